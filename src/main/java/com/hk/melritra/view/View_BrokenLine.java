/*
 * Inflates lable_linearlayout into this layout and fills its inner lin with alternating coloured
 * and white strips to draw a dashed line. Orientation set on this view is passed on to lin, and
 * setBackground recolours only the coloured strips.
 */
package com.hk.melritra.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.homeking.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Dashed line of 150 pairs: a 5×2 px green piece and a 5×2 px white piece.
 */
public class View_BrokenLine extends LinearLayout {

	/**
	 * Holds only the coloured strips, so setBackground leaves the white gaps white.
	 */
	private List<TextView> tvArray;

	LinearLayout lin;

	@SuppressLint("NewApi")
	public View_BrokenLine(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		View inflate = LayoutInflater.from(context).inflate(
				R.layout.lable_linearlayout, this, true);
		lin = (LinearLayout) inflate.findViewById(R.id.lin);
		lin.setOrientation(getOrientation());
		tvArray = new ArrayList<TextView>();
		for (int i = 0; i < 150; i++) {
			TextView tv = new TextView(context);
			// One LayoutParams serves both strips of a pair. Width is 5 and height is 2 in pixels
			// whatever the orientation, so 300 strips span 1500 px horizontally or 600 px
			// vertically.
			LayoutParams layoutParams = new LayoutParams(5, 2);
			tv.setBackgroundResource(R.color.youhuiquan_green);
			lin.addView(tv, layoutParams);

			TextView tv_white = new TextView(context);
			tv_white.setBackgroundResource(R.color.white);
			lin.addView(tv_white, layoutParams);

			tvArray.add(tv);
		}

	}

	public View_BrokenLine(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public View_BrokenLine(Context context) {
		this(context, null);
	}

	/**
	 * This is an int overload, separate from View.setBackground(Drawable), and it takes a resource
	 * id for the coloured strips.
	 */
	public void setBackground(int resid) {
		for (TextView tv : tvArray) {
			tv.setBackgroundResource(resid);
		}
	}

	/**
	 * The super constructor calls this for an orientation attribute before lin exists; the
	 * constructor then hands that orientation on to lin.
	 */
	@Override
	public void setOrientation(int orientation) {
		if (lin == null)
			super.setOrientation(orientation);
		else
			lin.setOrientation(orientation);
	}

}
