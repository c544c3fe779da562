/*
 * Holds one comment as eight strings fixed by the constructor. There are no setters, and only
 * nick, comment text, creation time and photo have getters.
 */
package com.dravalio.huipinzhe.bean;

/**
 * 商品评论
 */
public class CommentsBean {
	private String id;
	private String nick;
	private String comments;
	private String createtime;
	private String createip;
	private String pid;
	private String ip;
	private String photo;

	/**
	 * Every parameter is a String, so swapped arguments still compile; callers must keep this
	 * exact order.
	 */
	public CommentsBean(String id, String nick, String comments, String createtime, String createip, String pid,
			String ip, String photo) {
		this.id = id;
		this.nick = nick;
		this.comments = comments;
		this.createtime = createtime;
		this.createip = createip;
		this.pid = pid;
		this.ip = ip;
		this.photo = photo;
	}

	public String getNick() {
		return nick;
	}

	public String getComments() {
		return comments;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getPhoto() {
		return photo;
	}
}
