/*
 * Response holder pairing an int errno with a CateListData payload; errno reads 0 and data null
 * until set.
 */
package com.dravalio.huipinzhe.bean;

/**
 * 今日推荐分类接口的返回
 */
public class CateListBean {

	private int errno;
	private CateListData data;

	public int getErrno() {
		return errno;
	}

	public void setErrno(int errno) {
		this.errno = errno;
	}

	public CateListData getData() {
		return data;
	}

	public void setData(CateListData data) {
		this.data = data;
	}
}
