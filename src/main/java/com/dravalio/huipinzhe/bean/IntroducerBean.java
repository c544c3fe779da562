/*
 * Holds one recommender entry built in a single constructor call: profile strings, the
 * recommendation text and the recommended products as a raw JSONArray. Only uid, photo, nick,
 * createtime, the recommendation and the list have getters.
 */
package com.dravalio.huipinzhe.bean;

import org.json.JSONArray;

/**
 * 达人推荐
 */
public class IntroducerBean {
	private String id;
	private String recommendation;
	private String createtime;
	private String uid;
	private String createip;
	private String nick;
	private String photo;
	private JSONArray list;// 推荐的商品
	private String attention;// 是否已关注："1"/"0"

	public IntroducerBean(String id, String recommendation, String createtime, String uid, String createip,
			String nick, String photo, JSONArray list, String attention) {
		this.id = id;
		this.recommendation = recommendation;
		this.createtime = createtime;
		this.uid = uid;
		this.createip = createip;
		this.nick = nick;
		this.photo = photo;
		this.list = list;
		this.attention = attention;
	}

	public String getUid() {
		return uid;
	}

	public String getPhoto() {
		return photo;
	}

	public String getNick() {
		return nick;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getRecommnedation() {
		return recommendation;
	}

	/**
	 * Returns the stored JSONArray itself, so edits made through it change this bean's list.
	 */
	public JSONArray getList() {
		return list;
	}
}
