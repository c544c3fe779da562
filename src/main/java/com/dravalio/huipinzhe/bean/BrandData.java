/*
 * Holds one brand page's data as plain fields with getter and setter pairs: a BrandInfo under
 * banner_info, filter options as FilterInfo, a Product_Info, an int request_type and a share_url
 * string. Nothing is checked or derived, so unset fields stay null, or 0 for request_type.
 */
package com.dravalio.huipinzhe.bean;

public class BrandData {

	
	private BrandInfo banner_info;
	private FilterInfo filter_info;
	private int request_type;
	private Product_Info product_info;
	private String share_url;
	
	public BrandInfo getBanner_info() {
		return banner_info;
	}
	public void setBanner_info(BrandInfo banner_info) {
		this.banner_info = banner_info;
	}
	public Product_Info getProduct_info() {
		return product_info;
	}
	public void setProduct_info(Product_Info product_info) {
		this.product_info = product_info;
	}
	public String getShare_url() {
		return share_url;
	}
	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}
	public FilterInfo getFilter_info() {
		return filter_info;
	}
	public void setFilter_info(FilterInfo filter_info) {
		this.filter_info = filter_info;
	}
	public int getRequest_type() {
		return request_type;
	}
	public void setRequest_type(int request_type) {
		this.request_type = request_type;
	}
}
