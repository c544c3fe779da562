/*
 * Wraps a single Category_Info object behind a getter and setter; it stays null until set.
 */
package com.dravalio.huipinzhe.bean;

public class CateListData {
	
	private Category_Info category_info;

	public Category_Info getCategory_info() {
		return category_info;
	}

	public void setCategory_info(Category_Info category_info) {
		this.category_info = category_info;
	}
}
