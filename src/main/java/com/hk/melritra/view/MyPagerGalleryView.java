/*
 * ViewPager that shows images, loaded from URLs through Glide or from resource ids, and turns one
 * page every switchMillis. A row of dot ImageViews marks the current page. start builds the pages
 * and dots together, sets a new adapter and schedules the turn runnable. The page-change listener
 * keeps the dots in step with both swipes and timed turns, and onDetachedFromWindow stops the
 * timer. showDot uses the dotsLayout and dot drawables stored by start.
 */
package com.hk.melritra.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.example.homeking.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动轮播的广告图，下方圆点指示当前页
 */
public class MyPagerGalleryView extends ViewPager {
	private LinearLayout dotsLayout;
	private int focusedDot;
	private int normalDot;
	private int switchMillis;
	private MyOnItemClickListener myOnItemClickListener;

	public interface MyOnItemClickListener {
		void onItemClick(int curIndex);
	}

	/**
	 * Self-rescheduling loop that moves to the next page and wraps with modulo; with 3 pages the
	 * order is 0, 1, 2, 0.
	 */
	private final Runnable turn = new Runnable() {
		@Override
		public void run() {
			setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount());
			// Reposting keeps the loop alive until removeCallbacks(turn) runs in start or
			// onDetachedFromWindow.
			postDelayed(this, switchMillis);
		}
	};

	public MyPagerGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Updates the dots on every page selection, whether it comes from a swipe or from the
		// timer.
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
	}

	/**
	 * @param imageUrls 图片地址，为null时用imageIds
	 * @param imageIds 图片资源id，可为null
	 * @param switchMillis 切换间隔
	 * @param dotsLayout 圆点容器
	 */
	public void start(Context context, String[] imageUrls, int[] imageIds, int switchMillis,
			LinearLayout dotsLayout, int focusedDot, int normalDot) {
		// Cancels the loop from an earlier start, so calling start again does not run two timers.
		removeCallbacks(turn);
		this.switchMillis = switchMillis;
		this.dotsLayout = dotsLayout;
		this.focusedDot = focusedDot;
		this.normalDot = normalDot;
		List<ImageView> images = new ArrayList<ImageView>();
		// Old dots are removed so the dot count matches the new image count.
		dotsLayout.removeAllViews();
		// URLs take precedence over resource ids; if both are null there are no pages.
		int count = imageUrls != null ? imageUrls.length : (imageIds != null ? imageIds.length : 0);
		// 4dp in pixels; for example, density 2.0 gives an 8px margin on each side of a dot.
		int margin = (int) (4 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (imageUrls != null) {
				// The application context ties the Glide request to the app's lifecycle rather
				// than to the passed context.
				Glide.with(context.getApplicationContext()).load(imageUrls[i]).placeholder(R.drawable.product_loading).into(image);
			} else {
				image.setImageResource(imageIds[i]);
			}
			// Copy of i, because the anonymous listener can only capture an effectively final
			// local.
			final int index = i;
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so setMyOnItemClickListener works
					// whether it is called before or after start.
					if (myOnItemClickListener != null) {
						myOnItemClickListener.onItemClick(index);
					}
				}
			});
			images.add(image);

			// Each dot starts with no image; the showDot(0) call below fills them in.
			ImageView dot = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(margin, 0, margin, 0);
			dotsLayout.addView(dot, params);
		}
		// showDot(0) is called directly because ViewPager does not report its first page through
		// onPageSelected.
		setAdapter(new GalleryAdapter(images));
		showDot(0);
		// With one image or none there is nothing to rotate, and with zero pages the modulo in
		// turn would divide by zero.
		if (count > 1) {
			postDelayed(turn, switchMillis);
		}
	}

	public void setMyOnItemClickListener(MyOnItemClickListener listener) {
		myOnItemClickListener = listener;
	}

	private void showDot(int position) {
		// Dot i gets focusedDot only when i equals position; for position 1 of 3 the dots show
		// normal, focused, normal.
		for (int i = 0; i < dotsLayout.getChildCount(); i++) {
			((ImageView) dotsLayout.getChildAt(i)).setImageResource(i == position ? focusedDot : normalDot);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the reposting loop so the runnable does not keep firing after the view leaves the
		// window.
		removeCallbacks(turn);
		super.onDetachedFromWindow();
	}

	/**
	 * Each page is one of the prebuilt ImageViews, and that view also serves as the page's key
	 * object.
	 */
	private static class GalleryAdapter extends PagerAdapter {
		private final List<ImageView> images;

		GalleryAdapter(List<ImageView> images) {
			this.images = images;
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity comparison works because instantiateItem returns the added view itself as
			// the key.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The views are built once in start and reused here; destroyItem only detaches them
			// from the container.
			container.addView(images.get(position));
			return images.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
