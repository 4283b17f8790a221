package com.dallavo.bean;

/**
 * One news column shown as a tab of the warnings screen.
 */
public class NewsClassify {
	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
