/*
 * Groups FilterItem options under one title. The list is stored by reference as given, and
 * getItems returns null until setItems is called.
 */
package com.dravalio.huipinzhe.bean;

import java.util.List;

/**
 * 一个筛选分类：标题与其选项
 */
public class FilterList {

	private String title;
	private List<FilterItem> items;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<FilterItem> getItems() {
		return items;
	}

	public void setItems(List<FilterItem> items) {
		this.items = items;
	}
}
