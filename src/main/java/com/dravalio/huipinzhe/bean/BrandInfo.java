/*
 * Adds a total_page count to everything inherited from Index_Info; it reads 0 until set.
 */
package com.dravalio.huipinzhe.bean;

/**
 * 品牌团列表（品牌上下新）与轮播图，带总页数
 */
public class BrandInfo extends Index_Info {

	private int total_page;

	public int getTotal_page() {
		return total_page;
	}

	public void setTotal_page(int total_page) {
		this.total_page = total_page;
	}
}
