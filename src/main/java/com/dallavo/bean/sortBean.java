package com.dallavo.bean;

/**
 * One choice of the category filter; isclick marks it as ticked.
 */
public class sortBean {
	private String title;
	private boolean isclick;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isIsclick() {
		return isclick;
	}

	public void setIsclick(boolean isclick) {
		this.isclick = isclick;
	}
}
