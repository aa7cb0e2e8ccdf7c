/*
 * Inflates lable_youhuiquan and fills its lin with 50 repeated line images next to a text view.
 * The setters change the text, its background and its visibility, or swap all 50 images at once.
 */
package com.hk.melritra.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.homeking.client.R;

import java.util.ArrayList;
import java.util.List;

public class View_YouHuiQuan extends LinearLayout {

	private List<ImageView> imgArray;
	private TextView tv;

	public View_YouHuiQuan(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public View_YouHuiQuan(Context context) {
		this(context, null);
	}

	@SuppressLint("NewApi")
	public View_YouHuiQuan(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		View inflate = LayoutInflater.from(context).inflate(
				R.layout.lable_youhuiquan, this, true);
		init(context, inflate);
	}

	private void init(Context context, View inflate) {
		LinearLayout lin = (LinearLayout) inflate.findViewById(R.id.lin);
		tv = (TextView) inflate.findViewById(R.id.tv);

		imgArray = new ArrayList<ImageView>();
		// Each image is sized to its drawable, so the row length is 50 times the image width or
		// height, depending on lin's orientation.
		for (int i = 0; i < 50; i++) {
			ImageView imageView = new ImageView(context);
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			imageView.setImageResource(R.drawable.youhuiquan_line);
			lin.addView(imageView, layoutParams);
			imgArray.add(imageView);
		}
	}

	/**
	 * An int overload, separate from View.setBackground(Drawable). It applies a resource id to the
	 * text view only.
	 */
	public void setBackground(int bg) {
		tv.setBackgroundResource(bg);
	}

	public void setText(String text) {
		tv.setText(text);
	}

	public void setImgs(int imgId) {
		for (ImageView i : imgArray) {
			i.setImageResource(imgId);
		}
	}

	/**
	 * Takes View.VISIBLE, INVISIBLE or GONE and applies it only to the text view.
	 */
	public void setTextViewVisible(int visible) {
		tv.setVisibility(visible);
	}
}
