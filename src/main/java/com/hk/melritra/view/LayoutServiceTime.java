/*
 * Switches the visibility of this layout and of a second layout it is given, based on a numeric
 * brand code.
 */
package com.hk.melritra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class LayoutServiceTime extends LinearLayout {

	public LayoutServiceTime(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LayoutServiceTime(Context context) {
		super(context);
	}

	
	/**
	 * 判断预约时间是否需要显示
	 * 
	 * @param brand
	 */
	public void showTime(int brand, LinearLayout layout_serviceTime) {
		// Brand 3 shows this layout and hides the given one. Brand 8 only hides the given one. Any
		// other value changes nothing.
		switch (brand) {
		case 3:
			this.setVisibility(View.VISIBLE);
			layout_serviceTime.setVisibility(View.GONE);
			break;

		case 8:
			layout_serviceTime.setVisibility(View.GONE);
			break;

		}
	}

}
