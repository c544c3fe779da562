/*
 * Single-method, argument-free callback signalling that a count should start.
 */
package com.dravalio.huipinzhe.callback;

public interface StartCountCallBack {
	void startCount();
}
