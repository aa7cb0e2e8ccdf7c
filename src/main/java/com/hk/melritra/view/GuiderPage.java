/*
 * A plain View with no drawing or state of its own, created through the constructor used for XML
 * inflation.
 */
package com.hk.melritra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 欢迎页的引导页占位控件
 */
public class GuiderPage extends View {

	public GuiderPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
