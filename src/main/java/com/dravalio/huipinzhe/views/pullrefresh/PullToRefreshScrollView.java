/*
 * Plugs a ScrollView into the pull-to-refresh container: the base class creates it through
 * createRefreshableView and asks the two readiness checks before it lets a drag become a pull.
 */
package com.dravalio.huipinzhe.views.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.dravalio.huipinzhe.views.pullrefresh.lib.PullToRefreshBase;

/**
 * 可下拉刷新的 ScrollView
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context) {
		return new ScrollView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		ScrollView scrollView = getRefreshableView();
		View child = scrollView.getChildAt(0);
		// At the bottom once the visible window reaches the content child's height, e.g. scrollY
		// 600 plus height 400 is at least a 1000 px child; with no child there is nothing to
		// scroll, so a pull up is allowed at once.
		return child == null || scrollView.getScrollY() + scrollView.getHeight() >= child.getHeight();
	}
}
