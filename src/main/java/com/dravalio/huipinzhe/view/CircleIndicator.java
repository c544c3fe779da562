/*
 * Draws one dot per adapter page of the attached ViewPager, opaque white for the current page and
 * half-transparent white for the rest. setViewPager takes the pager's setOnPageChangeListener
 * slot. Each onPageSelected triggers a remeasure and a redraw, because the page count can change
 * when the pager swaps adapters.
 */
package com.dravalio.huipinzhe.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.dravalio.huipinzhe.utils.DisplayUtil;

/**
 * ViewPager 的圆点指示器：每页一个点，当前页高亮
 */
public class CircleIndicator extends View implements ViewPager.OnPageChangeListener {

	private ViewPager viewPager;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int radius;
	private int spacing;// 圆心间距

	public CircleIndicator(Context context) {
		this(context, null);
	}

	public CircleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = DisplayUtil.dip2px(context, 3);
		spacing = DisplayUtil.dip2px(context, 12);
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		viewPager.setOnPageChangeListener(this);
		requestLayout();
		invalidate();
	}

	private int getCount() {
		return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width spans from the first to the last dot centre plus one diameter, e.g. 4 pages
		// with radius 6 and spacing 24 give 3 * 24 + 12 = 84 px before padding.
		int width = getPaddingLeft() + getPaddingRight() + Math.max(getCount() - 1, 0) * spacing + 2 * radius;
		int height = getPaddingTop() + getPaddingBottom() + 2 * radius;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getCount();
		// Centres the row: with width 84 and 4 dots, startX = (84 - 72) / 2 = 6, which equals the
		// radius, so the first dot touches the left edge.
		float startX = (getWidth() - (count - 1) * spacing) / 2f;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == viewPager.getCurrentItem() ? 0xFFFFFFFF : 0x80FFFFFF);
			canvas.drawCircle(startX + i * spacing, cy, radius, paint);
		}
	}

	@Override
	public void onPageSelected(int position) {
		requestLayout();
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
