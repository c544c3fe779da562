/*
 * Mutable holder for one home-page entry: display text and picture, several ids and links, and int
 * and long settings, each with a plain getter and setter. Nothing is checked or derived here, so
 * any meaning of event_type, request_type or sort lives in the code that reads them.
 */
package com.dravalio.huipinzhe.bean;

/**
 * 首页各模块通用的条目：展示内容、跳转类型（event_type）与链接
 */
public class Index_Item {

	private String id;
	private String title;
	private String subtitle;
	private String pic_url;
	private String item_id;
	private String mix_id;
	private String detail_url;
	/**
	 * Kept as a separate field beside detail_url and detail_url_ios; none of the three falls back
	 * to another here.
	 */
	private String detail_url_android;
	private String detail_url_ios;
	private String hint_word;
	/**
	 * The int fields read 0 when never set, so an absent value cannot be told apart from an
	 * explicit 0; the strings read null instead.
	 */
	private int event_type;
	private int request_type;
	private int sort;
	/**
	 * Typed long rather than int, so values above 2147483647 fit.
	 */
	private long start_time;
	private long end_time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public String getItem_id() {
		return item_id;
	}

	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}

	public String getMix_id() {
		return mix_id;
	}

	public void setMix_id(String mix_id) {
		this.mix_id = mix_id;
	}

	public String getDetail_url() {
		return detail_url;
	}

	public void setDetail_url(String detail_url) {
		this.detail_url = detail_url;
	}

	public String getDetail_url_android() {
		return detail_url_android;
	}

	public void setDetail_url_android(String detail_url_android) {
		this.detail_url_android = detail_url_android;
	}

	public String getDetail_url_ios() {
		return detail_url_ios;
	}

	public void setDetail_url_ios(String detail_url_ios) {
		this.detail_url_ios = detail_url_ios;
	}

	public String getHint_word() {
		return hint_word;
	}

	public void setHint_word(String hint_word) {
		this.hint_word = hint_word;
	}

	public int getEvent_type() {
		return event_type;
	}

	public void setEvent_type(int event_type) {
		this.event_type = event_type;
	}

	public int getRequest_type() {
		return request_type;
	}

	public void setRequest_type(int request_type) {
		this.request_type = request_type;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public long getStart_time() {
		return start_time;
	}

	public void setStart_time(long start_time) {
		this.start_time = start_time;
	}

	public long getEnd_time() {
		return end_time;
	}

	public void setEnd_time(long end_time) {
		this.end_time = end_time;
	}
}
