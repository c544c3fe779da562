package com.dravalio.huipinzhe.bean;

/**
 * 今日推荐分类接口的返回
 */
public class CateListBean {

	private int errno;
	private String msg;
	private CateListData data;

	public int getErrno() {
		return errno;
	}

	public void setErrno(int errno) {
		this.errno = errno;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public CateListData getData() {
		return data;
	}

	public void setData(CateListData data) {
		this.data = data;
	}
}
