/*
 * Footer row with a small spinner and a text label, built in code. loading shows the spinner, and
 * reset hides it and restores the idle text.
 */
package com.dravalio.huipinzhe.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表底部的“加载更多”：loading() 显示加载中，reset() 恢复
 */
public class LoadMoreView extends LinearLayout {
	private ProgressBar progressBar;
	private TextView textView;

	public LoadMoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		// 10 dp in pixels, e.g. density 2.0 gives 20 px, used for the outer padding and for the
		// gap before the text.
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		textView = new TextView(context);
		textView.setPadding(padding, 0, 0, 0);
		addView(progressBar);
		addView(textView);
		// Starts in the idle state with the spinner hidden.
		reset();
	}

	/** 加载中 */
	public void loading() {
		progressBar.setVisibility(VISIBLE);
		textView.setText("加载中…");
	}

	/** 恢复为“上拉加载更多” */
	public void reset() {
		progressBar.setVisibility(GONE);
		textView.setText("上拉加载更多");
	}
}
