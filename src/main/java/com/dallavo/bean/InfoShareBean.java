/*
 * Bundles the text, link and score string for one share action in three plain fields; each is null
 * until its setter runs and is returned unchanged by its getter.
 */
package com.dallavo.bean;

public class InfoShareBean {
	private String shareNewsStr ;
	private String shareNewsUrl ;
	private String addScore ;
	public String getShareNewsStr() {
		return shareNewsStr;
	}
	public void setShareNewsStr(String shareNewsStr) {
		this.shareNewsStr = shareNewsStr;
	}
	public String getShareNewsUrl() {
		return shareNewsUrl;
	}
	public void setShareNewsUrl(String shareNewsUrl) {
		this.shareNewsUrl = shareNewsUrl;
	}
	public String getAddScore() {
		return addScore;
	}
	public void setAddScore(String addScore) {
		this.addScore = addScore;
	}
	
}
