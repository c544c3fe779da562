/*
 * Stacks a header tip, the subclass's refreshable view and a footer tip vertically, and turns an
 * over-scroll drag into a refresh. onInterceptTouchEvent takes the gesture from the child once
 * startPull sees a drag past the touch slop toward an end the subclass reports reached.
 * onTouchEvent then sizes the tip during the drag and, on release, either collapses it or locks it
 * at refreshHeight and calls the listener. Touches are ignored while refreshing, until a complete
 * method resets the shared state.
 */
package com.dravalio.huipinzhe.views.pullrefresh.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新 / 上拉加载更多的容器：上面是头部提示，中间是可刷新的控件，下面是底部提示。
 * 在顶部继续下拉松手后回调 OnHeaderRefreshListener，在底部继续上拉松手后回调 OnFooterRefreshListener。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	private static final int STATE_NONE = 0;// 无
	private static final int STATE_PULL_DOWN = 1;// 正在下拉
	private static final int STATE_PULL_UP = 2;// 正在上拉
	private static final int STATE_REFRESHING = 3;// 刷新中

	private T refreshableView;
	private TextView headerView, footerView;
	/**
	 * 50 dp in pixels, e.g. 100 px at density 2; also the height a tip holds while refreshing.
	 */
	private int refreshHeight;// 拉出超过此高度松手即刷新
	private int touchSlop;
	private float downY;
	private int state = STATE_NONE;

	private OnHeaderRefreshListener onHeaderRefreshListener;
	private OnFooterRefreshListener onFooterRefreshListener;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshHeight = (int) (50 * getResources().getDisplayMetrics().density);
		headerView = createTipView(context, "下拉刷新");
		footerView = createTipView(context, "上拉加载更多");
		// Called from this constructor, so a subclass's own fields are not yet initialized when
		// createRefreshableView runs.
		refreshableView = createRefreshableView(context);
		addView(headerView);
		// Zero height with weight 1 gives this view the space the tips leave, so a growing tip
		// shrinks it.
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footerView);
	}

	/** 创建可刷新的控件 */
	protected abstract T createRefreshableView(Context context);

	/** 可刷新控件是否已在顶部 */
	protected abstract boolean isReadyForPullDown();

	/** 可刷新控件是否已到底部 */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		onHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		onFooterRefreshListener = listener;
	}

	/** 头部刷新完成 */
	public void onHeaderRefreshComplete() {
		headerView.setText("下拉刷新");
		setTipHeight(headerView, 0);
		state = STATE_NONE;
	}

	/** 底部加载完成 */
	public void onFooterRefreshComplete() {
		footerView.setText("上拉加载更多");
		setTipHeight(footerView, 0);
		state = STATE_NONE;
	}

	private TextView createTipView(Context context, String text) {
		TextView tip = new TextView(context);
		tip.setText(text);
		tip.setGravity(Gravity.CENTER);
		tip.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		return tip;
	}

	private void setTipHeight(TextView tip, int height) {
		tip.getLayoutParams().height = height;
		tip.requestLayout();
	}

	// 判断是否开始下拉或上拉
	private boolean startPull(MotionEvent event) {
		float dy = event.getY() - downY;
		// E.g. slop 16, downY 100 and y 120 give dy 20, which is a pull down if a header listener
		// is set and the view is at its top.
		if (dy > touchSlop && onHeaderRefreshListener != null && isReadyForPullDown()) {
			state = STATE_PULL_DOWN;
		} else if (dy < -touchSlop && onFooterRefreshListener != null && isReadyForPullUp()) {
			state = STATE_PULL_UP;
		}
		return state == STATE_PULL_DOWN || state == STATE_PULL_UP;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (state == STATE_REFRESHING) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Once this returns true, the child gets ACTION_CANCEL and the rest of the gesture
			// goes to onTouchEvent.
			return startPull(event);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (state == STATE_REFRESHING) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:// 子控件不接收时由这里接着判断
			downY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (state == STATE_NONE && !startPull(event)) {
				return true;
			}
			// Half the finger distance, e.g. a 240 px drag gives 120 px; the absolute value makes
			// a drag back past downY grow the tip again.
			setTipHeight(state == STATE_PULL_DOWN ? headerView : footerView, (int) Math.abs(event.getY() - downY) / 2);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (state == STATE_NONE) {
				return true;
			}
			TextView tip = state == STATE_PULL_DOWN ? headerView : footerView;
			// The height set by the last move decides, e.g. 90 px against a refreshHeight of 100
			// collapses.
			if (tip.getLayoutParams().height < refreshHeight) {// 拉得不够，收回
				setTipHeight(tip, 0);
				state = STATE_NONE;
				return true;
			}
			setTipHeight(tip, refreshHeight);
			tip.setText("加载中…");
			// The side is read before state changes, and STATE_REFRESHING is set first so a
			// listener that completes at once ends in STATE_NONE.
			boolean header = state == STATE_PULL_DOWN;
			state = STATE_REFRESHING;
			if (header) {
				onHeaderRefreshListener.onHeaderRefresh();
			} else {
				onFooterRefreshListener.onFooterRefresh();
			}
			return true;
		}
		return true;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh();
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh();
	}
}
