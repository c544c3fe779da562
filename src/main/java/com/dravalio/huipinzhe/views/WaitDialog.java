/*
 * A ProgressDialog that adds nothing beyond requiring an Activity as context.
 */
package com.dravalio.huipinzhe.views;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 等待对话框
 */
public class WaitDialog extends ProgressDialog {

	public WaitDialog(Activity activity) {
		super(activity);
	}
}
