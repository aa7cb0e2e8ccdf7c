package com.dranenex;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

/**
 * SlideListView的适配器：每行由前面布局和左/右背面布局叠成，getView中用createConvertView生成行
 */
public abstract class SlideBaseAdapter extends BaseAdapter {
	protected Context mContext;

	public SlideBaseAdapter(Context context) {
		mContext = context;
	}

	/** 前面布局id */
	public abstract int getFrontViewId(int position);

	/** 左侧背面布局id，0表示没有 */
	public abstract int getLeftBackViewId(int position);

	/** 右侧背面布局id，0表示没有 */
	public abstract int getRightBackViewId(int position);

	/**
	 * 该行可以滑出哪一侧的背面，默认按有无左右背面布局决定
	 */
	public SlideListView.SlideMode getSlideModeInPosition(int position) {
		boolean left = getLeftBackViewId(position) != 0;
		boolean right = getRightBackViewId(position) != 0;
		if (left && right) {
			return SlideListView.SlideMode.BOTH;
		}
		return left ? SlideListView.SlideMode.LEFT : (right ? SlideListView.SlideMode.RIGHT : SlideListView.SlideMode.NONE);
	}

	/**
	 * 生成一行：背面布局在下，前面布局在上
	 */
	protected View createConvertView(int position) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		SlideItemView item = new SlideItemView(mContext);
		item.leftBack = addBackView(inflater, item, getLeftBackViewId(position), Gravity.LEFT);
		item.rightBack = addBackView(inflater, item, getRightBackViewId(position), Gravity.RIGHT);
		item.front = inflater.inflate(getFrontViewId(position), item, false);
		item.addView(item.front);
		return item;
	}

	private View addBackView(LayoutInflater inflater, SlideItemView item, int layoutId, int gravity) {
		if (layoutId == 0) {
			return null;
		}
		View back = inflater.inflate(layoutId, item, false);
		back.setVisibility(View.INVISIBLE);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) back.getLayoutParams();
		if (params.width == ViewGroup.LayoutParams.MATCH_PARENT) {
			params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		params.gravity = gravity | Gravity.CENTER_VERTICAL;
		item.addView(back, params);
		return back;
	}

	/**
	 * 一行的容器，记住前面和背面布局
	 */
	static class SlideItemView extends FrameLayout {
		View front;
		View leftBack;
		View rightBack;

		SlideItemView(Context context) {
			super(context);
		}

		/** 前面布局向右(正)或向左(负)移开的距离，并只显示露出的那一侧背面 */
		void setOffset(float offset) {
			front.setTranslationX(offset);
			if (leftBack != null) {
				leftBack.setVisibility(offset > 0 ? View.VISIBLE : View.INVISIBLE);
			}
			if (rightBack != null) {
				rightBack.setVisibility(offset < 0 ? View.VISIBLE : View.INVISIBLE);
			}
		}
	}
}
