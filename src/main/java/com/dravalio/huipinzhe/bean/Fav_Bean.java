/*
 * Holds one saved product as seven strings fixed by the constructor, each with a getter and none
 * with a setter. Prices stay text, so any arithmetic needs parsing by the caller.
 */
package com.dravalio.huipinzhe.bean;

/**
 * 收藏的商品
 */
public class Fav_Bean {
	private String imgurl;
	private String item_name;
	private String id;
	private String price;
	private String taobao_price;
	private String openauctioniid;
	private String source;

	/**
	 * Every parameter is a String, so arguments in the wrong order compile silently; keep this
	 * exact order.
	 */
	public Fav_Bean(String imgurl, String item_name, String id, String price, String taobao_price,
			String openauctioniid, String source) {
		this.imgurl = imgurl;
		this.item_name = item_name;
		this.id = id;
		this.price = price;
		this.taobao_price = taobao_price;
		this.openauctioniid = openauctioniid;
		this.source = source;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getItem_name() {
		return item_name;
	}

	public String getId() {
		return id;
	}

	public String getPrice() {
		return price;
	}

	public String getTaobao_price() {
		return taobao_price;
	}

	public String getOpenauctioniid() {
		return openauctioniid;
	}

	public String getSource() {
		return source;
	}
}
