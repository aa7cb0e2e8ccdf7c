package com.hk.Obletix;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * GridPasswordView的输入框：实际文字都在这里，格子只是显示
 */
public class ImeDelBugFixedEditText extends EditText {

	public ImeDelBugFixedEditText(Context context) {
		super(context);
	}

	public ImeDelBugFixedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImeDelBugFixedEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
