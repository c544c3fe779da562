/*
 * Plain mutable holder for one option's id, title and hint_word; values are stored as given and
 * each field is null until its setter runs.
 */
package com.dravalio.huipinzhe.bean;

/**
 * 筛选选项：hint_word 为请求参数名，id 为参数值
 */
public class FilterItem {

	private String id;
	private String title;
	private String hint_word;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getHint_word() {
		return hint_word;
	}

	public void setHint_word(String hint_word) {
		this.hint_word = hint_word;
	}
}
