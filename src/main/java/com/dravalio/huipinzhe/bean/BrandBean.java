/*
 * Response holder pairing an int errno with a BrandData payload, each read and set through plain
 * accessors.
 */
package com.dravalio.huipinzhe.bean;

/**
 * 聚合页接口的返回
 */
public class BrandBean {

	private int errno;
	private BrandData data;

	public int getErrno() {
		return errno;
	}

	public void setErrno(int errno) {
		this.errno = errno;
	}

	public BrandData getData() {
		return data;
	}

	public void setData(BrandData data) {
		this.data = data;
	}
}
