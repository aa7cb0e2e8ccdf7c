package com.hk.Calnovan;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

/**
 * 颜色渐变动画。成对调用: 第一次渐变背景色,第二次渐变文字颜色(TextViewAnimator.startColorAnimator)
 */
public class AnimatorUtilsList {

	private static final AnimatorUtilsList instance = new AnimatorUtilsList();
	private static final long DURATION = 1000;
	private boolean textColor;// 下一次调用是否渐变文字颜色

	private AnimatorUtilsList() {
	}

	public static AnimatorUtilsList getInstance() {
		return instance;
	}

	public void setColorGradient(Context context, View view, int fromColor, int toColor) {
		ObjectAnimator animator = ObjectAnimator.ofInt(view, textColor ? "textColor" : "backgroundColor",
				fromColor, toColor);
		animator.setEvaluator(new ArgbEvaluator());
		animator.setDuration(DURATION);
		animator.start();
		textColor = !textColor;
	}
}
