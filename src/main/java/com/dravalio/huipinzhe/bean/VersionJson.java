/*
 * Jackson target for a version check with version, desc and url strings. Unknown JSON fields are
 * skipped, and version stays text, so comparing versions needs parsing by the caller.
 */
package com.dravalio.huipinzhe.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 版本检查的返回
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VersionJson {
	private String version;// 最新版本号，如 2.5
	private String desc;// 更新说明
	private String url;// 安装包下载地址

	public VersionJson() {
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
