package com.dallavo.bean;

/**
 * One entry of the shop's menu module: its name, icon path and the page it opens (param).
 */
public class TopMenuBean {
	private String name;
	private String imgUrl;
	private String param;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}
}
