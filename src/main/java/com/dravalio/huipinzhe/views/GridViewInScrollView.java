/*
 * Lets layouts use the views package name for view.GridViewInScrollView; it only passes its
 * constructor through.
 */
package com.dravalio.huipinzhe.views;

import android.content.Context;
import android.util.AttributeSet;

/** 同 view.GridViewInScrollView（旧界面用的包名） */
public class GridViewInScrollView extends com.dravalio.huipinzhe.view.GridViewInScrollView {

	public GridViewInScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
