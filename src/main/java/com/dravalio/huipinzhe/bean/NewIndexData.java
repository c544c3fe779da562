/*
 * Groups the sections of an index page into one object, with a getter and setter per section.
 * Seven sections (event, banner, sub-banner, category, module, search key, discover) share the
 * Index_Info shape of an enable flag plus NewProduct items, so code reading any of them can treat
 * them alike. No field is initialized, so each section is null until its setter runs.
 */
package com.dravalio.huipinzhe.bean;

public class NewIndexData {
	
	
	private Index_Info event_info;
	private Index_Info banner_info;
	/**
	 * The only section typed as Product_Info rather than Index_Info, so it cannot be handled like
	 * its neighbours.
	 */
	private Product_Info product_info;
	private Index_Info sub_banner_info;
	private Index_Info category_info;
	private Index_Info module_info;
	private Index_Info search_key_info;
	private Index_Info discover_info;

	public Index_Info getEvent_info() {
		return event_info;
	}

	public void setEvent_info(Index_Info event_info) {
		this.event_info = event_info;
	}

	public Index_Info getBanner_info() {
		return banner_info;
	}

	public void setBanner_info(Index_Info banner_info) {
		this.banner_info = banner_info;
	}

	public Product_Info getProduct_info() {
		return product_info;
	}

	public void setProduct_info(Product_Info product_info) {
		this.product_info = product_info;
	}

	public Index_Info getSub_banner_info() {
		return sub_banner_info;
	}

	public void setSub_banner_info(Index_Info sub_banner_info) {
		this.sub_banner_info = sub_banner_info;
	}

	public Index_Info getCategory_info() {
		return category_info;
	}

	public void setCategory_info(Index_Info category_info) {
		this.category_info = category_info;
	}

	public Index_Info getModule_info() {
		return module_info;
	}

	public void setModule_info(Index_Info module_info) {
		this.module_info = module_info;
	}

	public Index_Info getSearch_key_info() {
		return search_key_info;
	}

	public void setSearch_key_info(Index_Info search_key_info) {
		this.search_key_info = search_key_info;
	}

	public Index_Info getDiscover_info() {
		return discover_info;
	}

	public void setDiscover_info(Index_Info discover_info) {
		this.discover_info = discover_info;
	}
}
