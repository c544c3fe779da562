/*
 * Single-method callback that receives the pid whose home notice should be removed.
 */
package com.dravalio.huipinzhe.callback;

public interface HomeRemoveNoticeCallback {
	void homeRemoveNotice(String pid);
}
