/*
 * Stores an int flag for whether filtering is enabled and the list of FilterList items, returning
 * both exactly as they were set.
 */
package com.dravalio.huipinzhe.bean;

import java.util.List;

/**
 * 筛选的相关内容：筛选是否可用，筛选分类
 */
public class FilterInfo {
	
	private int is_enable;
	private List<FilterList> items;
	
	public int getIs_enable() {
		return is_enable;
	}
	public void setIs_enable(int is_enable) {
		this.is_enable = is_enable;
	}
	public List<FilterList> getItems() {
		return items;
	}
	public void setItems(List<FilterList> items) {
		this.items = items;
	}
}
