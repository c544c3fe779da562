/*
 * Mutable holder for one goods entry on the home page. Every value, including numeric-looking ones
 * such as price, discount and sells, is stored as a String. All of them are filled at once by the
 * constructor, then read or replaced one at a time through getters and setters. The only
 * non-String state is the alarm flag, which the constructor never sets, so each new object starts
 * with it false until setHasSetAlarmClock is called.
 */
package com.dravalio.huipinzhe.bean;

public class HomeGoods {

	private String id;

	private String item_id;

	private String item_name;

	private String item_shortname;

	private String brand_id;

	private String nick;

	/**
	 * Kept as text, so sorting or arithmetic on it must parse it first; nothing here checks that
	 * it is numeric or non-null.
	 */
	private String price;

	/**
	 * Held as text like price; the two are never compared or checked against each other in this
	 * class.
	 */
	private String taobao_price;

	private String imgurl;

	private String detail_url;

	private String android_url;

	private String discount;

	private String source;

	private String is_hot;

	private String state;

	private String sells;

	private String fav;

	private String short_desc;

	private String openauctioniid;

	private String favstate;

	/**
	 * Raw start-time text with no format enforced; turning it into a real time is left to callers.
	 */
	private String starttime;

	// 表示该商品在首页，是否已经设定闹钟
	private boolean hasSetAlarmClock = false;

	/**
	 * Arguments must come in exactly this order: since all are Strings, swapping two still
	 * compiles and silently stores values in the wrong fields. Nulls are accepted and stored as
	 * given.
	 */
	public HomeGoods(String id, String item_id, String item_name, String item_shortname, String brand_id, String nick,
			String price, String taobao_price, String imgurl, String detail_url, String android_url, String discount,
			String source, String is_hot, String state, String sells, String fav, String short_desc,
			String openauctioniid, String favstate, String starttime) {
		// Explicit call to Object's constructor; it does nothing beyond what the implicit call
		// would.
		super();
		this.id = id;
		this.item_id = item_id;
		this.item_name = item_name;
		this.item_shortname = item_shortname;
		this.brand_id = brand_id;
		this.nick = nick;
		this.price = price;
		this.taobao_price = taobao_price;
		this.imgurl = imgurl;
		this.detail_url = detail_url;
		this.android_url = android_url;
		this.discount = discount;
		this.source = source;
		this.is_hot = is_hot;
		this.state = state;
		this.sells = sells;
		this.fav = fav;
		this.short_desc = short_desc;
		this.openauctioniid = openauctioniid;
		this.favstate = favstate;
		this.starttime = starttime;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	/**
	 * Returns only what was last set through the setter; it never consults the alarm database, so
	 * callers must keep the two in step.
	 */
	public boolean getHasSetAlarmClock() {
		return hasSetAlarmClock;
	}

	public void setHasSetAlarmClock(boolean hasSetAlarmClock) {
		this.hasSetAlarmClock = hasSetAlarmClock;
	}

	public String getFavstate() {
		return favstate;
	}

	public void setFavstate(String favstate) {
		this.favstate = favstate;
	}

	public String getOpenauctioniid() {
		return openauctioniid;
	}

	public void setOpenauctioniid(String openauctioniid) {
		this.openauctioniid = openauctioniid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getItem_id() {
		return item_id;
	}

	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}

	public String getItem_name() {
		return item_name;
	}

	public void setItem_name(String item_name) {
		this.item_name = item_name;
	}

	public String getItem_shortname() {
		return item_shortname;
	}

	public void setItem_shortname(String item_shortname) {
		this.item_shortname = item_shortname;
	}

	public String getBrand_id() {
		return brand_id;
	}

	public void setBrand_id(String brand_id) {
		this.brand_id = brand_id;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTaobao_price() {
		return taobao_price;
	}

	public void setTaobao_price(String taobao_price) {
		this.taobao_price = taobao_price;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getDetail_url() {
		return detail_url;
	}

	public void setDetail_url(String detail_url) {
		this.detail_url = detail_url;
	}

	public String getAndroid_url() {
		return android_url;
	}

	public void setAndroid_url(String android_url) {
		this.android_url = android_url;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getIs_hot() {
		return is_hot;
	}

	public void setIs_hot(String is_hot) {
		this.is_hot = is_hot;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getSells() {
		return sells;
	}

	public void setSells(String sells) {
		this.sells = sells;
	}

	public String getFav() {
		return fav;
	}

	public void setFav(String fav) {
		this.fav = fav;
	}

	public String getShort_desc() {
		return short_desc;
	}

	public void setShort_desc(String short_desc) {
		this.short_desc = short_desc;
	}

}
