/*
 * Response holder pairing an int errno with a NewIndexData payload, each read and set through
 * plain accessors.
 */
package com.dravalio.huipinzhe.bean;

/**
 * 首页接口的返回
 */
public class NewIndexBean {

	private int errno;
	private NewIndexData data;

	public int getErrno() {
		return errno;
	}

	public void setErrno(int errno) {
		this.errno = errno;
	}

	public NewIndexData getData() {
		return data;
	}

	public void setData(NewIndexData data) {
		this.data = data;
	}
}
