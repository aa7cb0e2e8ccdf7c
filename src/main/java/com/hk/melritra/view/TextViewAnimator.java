/*
 * A TextView that runs two colour gradients from the shared AnimatorUtilsList instance around each
 * text change.
 */
package com.hk.melritra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.example.homeking.client.R;
import com.hk.Calnovan.AnimatorUtilsList;

public class TextViewAnimator extends TextView {
	private AnimatorUtilsList animatorUtilsList=AnimatorUtilsList.getInstance();
	public TextViewAnimator(Context context,AttributeSet attributeSet) {
		super(context, attributeSet);
	}
	public TextViewAnimator(Context context) {
		super(context);
	}
	
	/**
	 * 执行动画
	 * @param mContext
	 * @param text
	 */
	public void startColorAnimator(Context mContext,String text){
		// Starts a gradient from tv_bule to qianhuise, sets the text, then starts a second
		// gradient from white to tv_six on the same view.
		animatorUtilsList.setColorGradient(mContext, this, getResources().getColor(R.color.tv_bule), getResources().getColor(R.color.qianhuise));
		setText(text);
		animatorUtilsList.setColorGradient(mContext, this,
				getResources().getColor(R.color.white), getResources().getColor(R.color.tv_six));
	}
	
}
