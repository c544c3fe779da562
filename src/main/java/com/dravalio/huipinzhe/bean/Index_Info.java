/*
 * Pairs an int is_enable flag with a list of NewProduct items; NewIndexData uses this same shape
 * for seven of its sections.
 */
package com.dravalio.huipinzhe.bean;

import java.util.List;

public class Index_Info {
	
	
	private int is_enable;
	private List<NewProduct> items;
	
	public int getIs_enable() {
		return is_enable;
	}

	public void setIs_enable(int is_enable) {
		this.is_enable = is_enable;
	}

	public List<NewProduct> getItems() {
		return items;
	}

	public void setItems(List<NewProduct> items) {
		this.items = items;
	}

}
