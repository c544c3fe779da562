/*
 * Single-method callback that receives the pid to add a home notice for.
 */
package com.dravalio.huipinzhe.callback;

public interface HomeAddNoticeCallback {
	void homeAddNotice(String pid);
}
