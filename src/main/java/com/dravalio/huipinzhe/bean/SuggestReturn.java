/*
 * Jackson target with state and message strings. ignoreUnknown lets extra JSON fields pass
 * silently, and the empty constructor lets Jackson create the object before calling the setters.
 */
package com.dravalio.huipinzhe.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 意见反馈的返回：state 为 "ok" 表示成功
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SuggestReturn {
	private String state;
	private String message;

	public SuggestReturn() {
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
