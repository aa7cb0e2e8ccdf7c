/*
 * Shows a text block cut to a fraction of its full height, with a button below that animates it to
 * full height and back. The first onMeasure records the full width and height (unless setWidth or
 * setHeight set them), stores the button height, and shrinks the text to mHeight / times. A click
 * starts mScroller between the short and full heights. computeScroll then copies the scroller's
 * current Y into the text height on each frame and keeps invalidating until the scroll ends.
 */
package com.hk.melritra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

public class ExpandableTextView extends RelativeLayout {

	/**
	 * A fixed id lets the button's BELOW rule find the text view, since the view is created in
	 * code and has no id from a layout.
	 */
	private int mTextViewId = 567576458;
	private TextView mTextView;
	private Button mButton;
	private int paddingSize = 1;
	private boolean isExpanded;
	private int mHeight;// 展开后显示全部高度
	private boolean HSettedFlag;
	private int mWidth;// 控件宽度
	private Scroller mScroller;
	/**
	 * With the default of 2 and a full height of 400, the collapsed text is 200 tall.
	 */
	private int times = 2;// 当前可见高度的 1/times
	private boolean WSettedFlag;
	private int mButtonHeight;
	private boolean onceFlag;

	public ExpandableTextView(Context context) {
		this(context, null);
	}

	public ExpandableTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ExpandableTextView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mTextView = new TextView(context);
		mTextView.setId(mTextViewId);

		mButton = new Button(context);
		mButton.setText("扩    展");

		mScroller = new Scroller(context);

		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.BELOW, mTextViewId);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

		mButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Collapsed → expand, expanded → shrink back.
				if (!isExpanded) {
					// Expands from mHeight / times by the rest of the height; with mHeight 400 and
					// times 2 it runs from 200 by +200 to 400.
					mScroller.startScroll(0, mHeight / times, 0,
							mHeight - mHeight / times);
					// Invalidating leads to a redraw, which calls computeScroll, and that is what
					// drives the animation.
					ExpandableTextView.this.postInvalidate();
					isExpanded = true;
				} else {
					// Collapses from the full height by a negative delta; with the same numbers it
					// runs from 400 by -200 back to 200.
					mScroller.startScroll(0, mHeight, 0, mHeight / times - mHeight);
					ExpandableTextView.this.postInvalidate();
					isExpanded = false;
				}
			}
		});

		this.addView(mTextView);
		this.addView(mButton, lp);
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// computeScrollOffset advances getCurrY and returns false once the scroll has finished, so
		// the invalidation loop stops there.
		if (mScroller.computeScrollOffset()) { // 判断滚动是否完成
			mTextView.setHeight(mScroller.getCurrY()); // 按当前滚动值重置 mTextView 的高度
			ExpandableTextView.this.postInvalidate();
		}
	}

	public void setTimes(int times) {
		// Zero is rejected because times is the divisor in mHeight / times.
		if (times == 0)
			throw new ArithmeticException("倍数不能为0");
		this.times = times;
	}

	/**
	 * @param px
	 *            在 左右，上面 设置内边距
	 */
	public void setTextViewPadding(int px) {
		mTextView.setPadding(px, px, px, 0);
		// Stored so that setWidth can take the padding off both sides; it only affects widths set
		// after this call.
		paddingSize = px;
	}

	/**
	 * @param text
	 *            设置按钮文字
	 */
	public void setButtonTips(CharSequence text) {
		mButton.setText(text);
	}

	/**
	 * @param text
	 *            设置文字内容
	 */
	public void setText(CharSequence text) {
		mTextView.setText(text);
	}

	/**
	 * @param color
	 *            设置文字颜色
	 */
	public void setTextColor(int color) {
		mTextView.setTextColor(color);
	}

	/**
	 * @param size
	 *            设置文字大小
	 */
	public void setTextSize(float size) {
		mTextView.setTextSize(size);
	}

	/**
	 * Colours only the inner text view, not the whole layout or the button.
	 */
	@Override
	public void setBackgroundColor(int color) {
		mTextView.setBackgroundColor(color);
	}

	/**
	 * @param width
	 *            设置宽
	 */
	public void setWidth(int width) {
		// Padding is taken off both sides.
		mWidth = width;
		mTextView.setWidth(mWidth - paddingSize * 2);
		WSettedFlag = true;
	}

	/**
	 * @param height
	 *            设置全部展开时的高度
	 */
	public void setHeight(int height) {
		// mButtonHeight is 0 until the first measure.
		mHeight = height - mButtonHeight;
		HSettedFlag = true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Each flag lets the measured value be taken only once. Later passes keep the first width
		// and height, and an explicit setWidth or setHeight suppresses them entirely.
		if (!WSettedFlag) {
			WSettedFlag = true;
			mWidth = mTextView.getMeasuredWidth();
		}
		if (!HSettedFlag) {
			HSettedFlag = true;
			mHeight = mTextView.getMeasuredHeight();
		}

		// The collapse to mHeight / times happens only on the first pass, so a setTimes after that
		// only changes the click animations.
		if (!onceFlag) {
			onceFlag = true;
			mButtonHeight = mButton.getMeasuredHeight();
			mTextView.setHeight(mHeight / times);
		}

		// The width is mWidth rather than a value from the measure spec. The height is the button
		// plus the current, possibly animating, text height.
		setMeasuredDimension(mWidth, mButtonHeight
				+ mTextView.getMeasuredHeight());
	}

}
