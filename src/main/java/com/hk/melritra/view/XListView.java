/*
 * A ListView with a text header for pull-to-refresh and a text footer for load-more. Touch moves
 * at the top of the list grow a pull distance that drives the header hint; releasing past 60 dp
 * calls reflushData, which shows the header and fires onRefresh. Load-more starts when the footer
 * is clicked, or when scrolling stops with the last row visible, and only while it is enabled,
 * idle and not refreshing. The caller ends each phase with stopRefresh, stopLoadMore or
 * noMoreData, and the refreshing and loading flags keep the two requests from overlapping.
 */
package com.hk.melritra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的ListView。
 * 头部占第0行，所以数据行的position从1开始；头部和底部本身不触发OnItemClickListener。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	private final TextView headerText;
	private final TextView footerText;
	/**
	 * 15 dp in pixels, used as the vertical padding of both hint texts and as the header's base
	 * padding.
	 */
	private final int padding;
	/**
	 * The pull distance needed to trigger a refresh: 60 dp, measured after the finger travel is
	 * halved.
	 */
	private final int refreshDistance;
	private IXListViewListener listener;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable;
	private boolean refreshing;
	private boolean loading;
	/**
	 * -1 means no gesture is being tracked; it is reset on up or cancel so the next gesture starts
	 * from its own position.
	 */
	private float lastY = -1;
	/**
	 * The accumulated pull in pixels, half of the finger's net downward travel; 0 means the header
	 * is not being pulled.
	 */
	private int pullDistance;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		padding = (int) (15 * density);
		refreshDistance = (int) (60 * density);

		headerText = newHintText(context);
		headerText.setVisibility(View.GONE);
		LinearLayout header = new LinearLayout(context);
		// The hint is wrapped in a LinearLayout so the text can be set to GONE while the header
		// row itself stays in the list.
		header.addView(headerText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		addHeaderView(header, null, false);

		footerText = newHintText(context);
		footerText.setVisibility(View.GONE);
		footerText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		LinearLayout footer = new LinearLayout(context);
		footer.addView(footerText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		addFooterView(footer, null, false);

		// super is used because the list listens to its own scroll state to start load-more.
		super.setOnScrollListener(this);
	}

	/**
	 * Reads the padding field, so it must be called only after padding is assigned in the
	 * constructor.
	 */
	private TextView newHintText(Context context) {
		TextView text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setPadding(0, padding, 0, padding);
		text.setTextColor(0xFF999999);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		return text;
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	/**
	 * Also clears the loading flag and restores the footer's default label.
	 */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		loading = false;
		footerText.setVisibility(enable ? View.VISIBLE : View.GONE);
		footerText.setText("查看更多");
	}

	/**
	 * 显示刷新中并调用onRefresh
	 */
	public void reflushData() {
		// Set before the listener is called, so startLoadMore is blocked for the whole refresh
		// even if onRefresh returns at once.
		refreshing = true;
		headerText.setVisibility(View.VISIBLE);
		// Removes the extra top padding added while pulling.
		headerText.setPadding(0, padding, 0, padding);
		headerText.setText("正在刷新...");
		if (listener != null) {
			listener.onRefresh();
		}
	}

	public void stopRefresh() {
		refreshing = false;
		headerText.setVisibility(View.GONE);
	}

	public void stopLoadMore() {
		// Acts only while a load is running, so it does not overwrite a label set by noMoreData,
		// which has already cleared loading.
		if (loading) {
			loading = false;
			footerText.setText("查看更多");
		}
	}

	/**
	 * 底部显示没有更多数据的提示
	 */
	public void noMoreData(String text) {
		// Clears loading but leaves pullLoadEnable as it is, so a later footer click or scroll to
		// the end can still start a load.
		loading = false;
		footerText.setVisibility(View.VISIBLE);
		footerText.setText(text);
	}

	public TextView getFootViewText() {
		return footerText;
	}

	private void startLoadMore() {
		// Any one of these blocks a start: loading disabled, a load already running, a refresh
		// running, or no listener to call.
		if (!pullLoadEnable || loading || refreshing || listener == null) {
			return;
		}
		loading = true;
		footerText.setText("正在加载...");
		listener.onLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pullDistance = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// A move with no recorded start takes its own position as the start, so its dy is 0.
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The pull is tracked only while the first row, the header, is visible, and it shrinks
			// on upward moves only while some pull remains, so ordinary upward scrolling is left
			// alone.
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& (dy > 0 || pullDistance > 0)) {
				// Half of the finger travel counts, and the total never goes below 0; for example,
				// moves totalling 240 px down on a density-2 screen give about 120 px, which
				// equals refreshDistance there.
				pullDistance = Math.max(0, pullDistance + (int) (dy / 2));
				headerText.setVisibility(pullDistance > 0 ? View.VISIBLE : View.GONE);
				// The header gains only half of the pull as top padding, so the hint slides down
				// more slowly than the finger.
				headerText.setPadding(0, padding + pullDistance / 2, 0, padding);
				headerText.setText(pullDistance >= refreshDistance ? "松开刷新数据" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			// A release with no pull leaves the header alone, so the hint of a refresh already
			// running stays shown.
			if (pullDistance > 0) {
				if (pullDistance >= refreshDistance) {
					reflushData();
				} else {
					headerText.setVisibility(View.GONE);
				}
				pullDistance = 0;
			}
			break;
		}
		// Every event still reaches ListView, so normal scrolling and clicks keep working during a
		// pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer, so this fires when the footer row is on screen
		// as scrolling stops.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
