package com.dallavo.bean;

/**
 * One banner of the "advertising" list. r is the numeric jump code (1014, 1015, 1016) that
 * config.properties maps to a screen, and m is the text handed to that screen.
 */
public class AdsBannerInfo {
	private String imageUrl;
	private String advertiseType;
	private String linkUrl;
	private int r;
	private String m;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getAdvertiseType() {
		return advertiseType;
	}

	public void setAdvertiseType(String advertiseType) {
		this.advertiseType = advertiseType;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public int getR() {
		return r;
	}

	public void setR(int r) {
		this.r = r;
	}

	public String getM() {
		return m;
	}

	public void setM(String m) {
		this.m = m;
	}
}
