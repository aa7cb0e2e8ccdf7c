/*
 * A FrameLayout that inserts itself between an activity's window decor view and that decor's first
 * child, so the activity's content ends up inside this layout.
 */
package com.hk.melritra.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 包住Activity内容的根布局
 */
public class SwipeBackLayout extends FrameLayout {

	public SwipeBackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 把DecorView的内容移到本布局中，再把本布局放回DecorView
	 */
	public void attachToActivity(Activity activity) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View content = decor.getChildAt(0);
		// The content must be detached first because a view can have only one parent, and addView
		// throws for a child that already has one.
		decor.removeView(content);
		addView(content);
		decor.addView(this);
	}
}
