/*
 * Image carousel: setImgUrls installs a fresh adapter over a copy of the URLs. A Runnable on a
 * main-thread Handler then advances one page every interval milliseconds and wraps to the first
 * page. startAutoScroll and stopAutoScroll post and remove that Runnable, and a touch pauses it
 * between finger down and up. The listener passed to setOnPageChangeListener is also kept, so a
 * new URL list can prompt it to redraw; page taps go to OnPageClickListener.
 */
package com.dravalio.huipinzhe.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动轮播的图片 ViewPager：按间隔循环翻页，点击页面回调 OnPageClickListener
 */
public class AutoScrollViewPager extends ViewPager {

	private static final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	private List<String> imgUrls = new ArrayList<String>();
	private long interval = 3000;
	private boolean isAutoScroll;
	/**
	 * Bound to the main looper because scrollTask changes the current page, which must happen on
	 * the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private OnPageClickListener onPageClickListener;
	private OnPageChangeListener onPageChangeListener;

	// 翻到下一页，最后一页之后回到第一页
	private Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			int count = getAdapter() == null ? 0 : getAdapter().getCount();
			if (count > 1) {
				int next = (getCurrentItem() + 1) % count;
				// Animates forward moves but jumps without animation when wrapping, e.g. with 3
				// pages at index 2, next is 0 and is shown instantly.
				setCurrentItem(next, next != 0);
			}
			// Reposts even with 0 or 1 page, so the loop keeps ticking until stopAutoScroll
			// removes it. A changed interval takes effect from the next repost.
			handler.postDelayed(this, interval);
		}
	};

	public interface OnPageClickListener {
		void onPageClick(int position);
	}

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImgUrls(List<String> urls) {
		// Copies the list, so later changes by the caller do not reach the adapter unless this
		// method is called again.
		imgUrls = new ArrayList<String>(urls);
		setAdapter(new ImgPagerAdapter());
		// 页数变了，通知指示器（CircleIndicator）
		if (onPageChangeListener != null) {
			onPageChangeListener.onPageSelected(getCurrentItem());
		}
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void startAutoScroll() {
		isAutoScroll = true;
		// Removing first keeps repeated starts from stacking several pending tasks.
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, interval);
	}

	public void stopAutoScroll() {
		isAutoScroll = false;
		handler.removeCallbacks(scrollTask);
	}

	public void setOnPageClickListener(OnPageClickListener onPageClickListener) {
		this.onPageClickListener = onPageClickListener;
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		super.setOnPageChangeListener(listener);
		this.onPageChangeListener = listener;
	}

	/**
	 * 手指按住时暂停轮播，松开后继续
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// ACTION_DOWN cancels the pending step but leaves isAutoScroll unchanged. A following UP
		// or CANCEL restarts a full interval only if auto-scroll was on.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			handler.removeCallbacks(scrollTask);
		} else if (isAutoScroll && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)) {
			startAutoScroll();
		}
		return super.dispatchTouchEvent(ev);
	}

	private class ImgPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imgUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(imgUrls.get(position), imageView, options);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onPageClickListener != null) {
						onPageClickListener.onPageClick(position);
					}
				}
			});
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
