/*
 * Lets layouts use the views package name for view.ResizableImageView; it only passes its
 * constructor through.
 */
package com.dravalio.huipinzhe.views;

import android.content.Context;
import android.util.AttributeSet;

/** 同 view.ResizableImageView（旧界面用的包名） */
public class ResizableImageView extends com.dravalio.huipinzhe.view.ResizableImageView {

	public ResizableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
