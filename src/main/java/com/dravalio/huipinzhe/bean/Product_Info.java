/*
 * Holds one page of products with total_count and total_page counts. The counts read 0 and
 * products reads null until set, and the list is stored by reference as given.
 */
package com.dravalio.huipinzhe.bean;

import java.util.List;

/**
 * 商品列表及分页信息
 */
public class Product_Info {

	private int total_count;
	private int total_page;
	private List<NewProduct> products;

	public int getTotal_count() {
		return total_count;
	}

	public void setTotal_count(int total_count) {
		this.total_count = total_count;
	}

	public int getTotal_page() {
		return total_page;
	}

	public void setTotal_page(int total_page) {
		this.total_page = total_page;
	}

	public List<NewProduct> getProducts() {
		return products;
	}

	public void setProducts(List<NewProduct> products) {
		this.products = products;
	}
}
