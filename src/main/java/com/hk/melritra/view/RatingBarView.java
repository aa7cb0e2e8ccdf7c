/*
 * Builds a horizontal row of five star images in the constructor. When clicking is enabled,
 * tapping the Nth star lights stars 1 to N and reports N to the listener. Taps are ignored until
 * setmClickable(true) is called, and the listener is always given a null bind object.
 */
package com.hk.melritra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 星级评分条：5颗星，点击第N颗星评N分
 */
public class RatingBarView extends LinearLayout {
	private static final int STAR_COUNT = 5;
	private boolean mClickable;
	private OnRatingListener onRatingListener;

	public interface OnRatingListener {
		void onRating(Object bindObject, int RatingScore);
	}

	public RatingBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// 36 dp in pixels, for example 108 px on a density-3 screen; each star is that size on
		// both sides.
		int size = (int) (36 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < STAR_COUNT; i++) {
			// Captured per star so its click handler knows its own 1-based score.
			final int score = i + 1;
			ImageView star = new ImageView(context);
			star.setImageResource(android.R.drawable.btn_star_big_off);
			star.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mClickable) {
						setStar(score);
						if (onRatingListener != null) {
							onRatingListener.onRating(null, score);
						}
					}
				}
			});
			addView(star, new LayoutParams(size, size));
		}
	}

	public void setmClickable(boolean clickable) {
		mClickable = clickable;
	}

	public void setOnRatingListener(OnRatingListener onRatingListener) {
		this.onRatingListener = onRatingListener;
	}

	/**
	 * Assumes the children are exactly the five stars added in the constructor; for example, score
	 * 3 turns on indices 0 to 2 and turns off 3 and 4.
	 */
	private void setStar(int score) {
		for (int i = 0; i < STAR_COUNT; i++) {
			((ImageView) getChildAt(i)).setImageResource(i < score
					? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
		}
	}
}
