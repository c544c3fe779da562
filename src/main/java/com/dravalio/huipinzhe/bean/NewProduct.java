/*
 * Extends Index_Item with the per-item values carried in Index_Info sections. Prices, score, coin
 * and discount are strings, while source, mark and cell type are ints. It also holds a brand id
 * and name, a share URL and two boolean flags. Every member is a plain field accessor with no
 * checks or conversion.
 */
package com.dravalio.huipinzhe.bean;

/**
 * 首页新的商品适配
 */
public class NewProduct extends Index_Item {

	private String share_url;
	/**
	 * The two boolean flags are read through is_sellout() and is_expire(), not get-prefixed
	 * getters, so code looking for getIs_ accessors will not find them.
	 */
	private boolean is_sellout;
	private int cell_type;
	private String score;
	private String coin;
	/**
	 * Prices are kept as strings, so any arithmetic or comparison needs the caller to parse them
	 * first.
	 */
	private String o_price;
	private String c_price;
	private int from_source;
	private String brand_id;
	private String brand_name;
	private int mark_type;
	private String discount;
	private boolean is_expire;

	public String getO_price() {
		return o_price;
	}

	public void setO_price(String o_price) {
		this.o_price = o_price;
	}

	public String getC_price() {
		return c_price;
	}

	public void setC_price(String c_price) {
		this.c_price = c_price;
	}

	public int getFrom_source() {
		return from_source;
	}

	public void setFrom_source(int from_source) {
		this.from_source = from_source;
	}

	public String getBrand_name() {
		return brand_name;
	}

	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}

	public String getBrand_id() {
		return brand_id;
	}

	public void setBrand_id(String brand_id) {
		this.brand_id = brand_id;
	}

	public int getMark_type() {
		return mark_type;
	}

	public void setMark_type(int mark_type) {
		this.mark_type = mark_type;
	}

	public boolean is_sellout() {
		return is_sellout;
	}

	public void setIs_sellout(boolean is_sellout) {
		this.is_sellout = is_sellout;
	}

	public int getCell_type() {
		return cell_type;
	}

	public void setCell_type(int cell_type) {
		this.cell_type = cell_type;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public boolean is_expire() {
		return is_expire;
	}

	public void setIs_expire(boolean is_expire) {
		this.is_expire = is_expire;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getCoin() {
		return coin;
	}

	public void setCoin(String coin) {
		this.coin = coin;
	}

}
