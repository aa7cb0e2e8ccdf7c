package com.hk.Obletix;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.homeking.client.R;

/**
 * 一排格子的密码/优惠码输入框。文字输入到内部的ImeDelBugFixedEditText(id为inputView)，
 * 每个格子显示一位。位数取布局的android:maxLength，默认4位。
 */
public class GridPasswordView extends LinearLayout implements PasswordView {
	private static final String PASSWORD_DOT = "●";
	private final TextView[] cells;
	private final ImeDelBugFixedEditText inputView;
	private boolean passwordVisible;
	private OnPasswordChangedListener listener;

	public interface OnPasswordChangedListener {
		/** 每次内容改变时回调，psw为当前全部内容 */
		void onChanged(String psw);

		/** 输满位数时回调 */
		void onMaxLength(String psw);
	}

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.maxLength });
		int length = a.getInt(0, 4);
		a.recycle();
		setOrientation(HORIZONTAL);
		LayoutInflater.from(context).inflate(R.layout.layout_grid_password, this);
		inputView = (ImeDelBugFixedEditText) findViewById(R.id.inputView);
		inputView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
		setPasswordType(PasswordType.TEXT);

		float density = getResources().getDisplayMetrics().density;
		cells = new TextView[length];
		for (int i = 0; i < length; i++) {
			TextView cell = new TextView(context);
			cell.setGravity(Gravity.CENTER);
			cell.setTextColor(Color.rgb(0x33, 0x33, 0x33));
			cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			GradientDrawable border = new GradientDrawable();
			border.setColor(Color.WHITE);
			border.setStroke((int) Math.max(1, density), Color.rgb(0xCC, 0xCC, 0xCC));
			cell.setBackground(border);
			LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
			if (i > 0) {
				params.leftMargin = (int) (6 * density);
			}
			addView(cell, params);
			cells[i] = cell;
		}

		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inputView.requestFocus();
				InputMethodManager imm = (InputMethodManager) getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(inputView, 0);
			}
		});
		inputView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				showCells();
				String psw = s.toString();
				if (listener != null) {
					listener.onChanged(psw);
					if (psw.length() == cells.length) {
						listener.onMaxLength(psw);
					}
				}
			}
		});
	}

	private void showCells() {
		String psw = inputView.getText().toString();
		for (int i = 0; i < cells.length; i++) {
			if (i < psw.length()) {
				cells[i].setText(passwordVisible ? String.valueOf(psw.charAt(i)) : PASSWORD_DOT);
			} else {
				cells[i].setText("");
			}
		}
	}

	@Override
	public String getPassWord() {
		return inputView.getText().toString();
	}

	@Override
	public void clearPassword() {
		inputView.setText("");
	}

	@Override
	public void setPassword(String strPass) {
		inputView.setText(strPass);
	}

	@Override
	public void setPasswordVisibility(boolean visible) {
		passwordVisible = visible;
		showCells();
	}

	@Override
	public void togglePasswordVisibility() {
		setPasswordVisibility(!passwordVisible);
	}

	@Override
	public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public void setPasswordType(PasswordType passwordType) {
		switch (passwordType) {
		case NUMBER:
			inputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
			break;
		case TEXTVISIBLE:
			inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			break;
		case TEXTWEB:
			inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
			break;
		default:
			inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			break;
		}
	}
}
