package com.dallavo.bean;

/**
 * One step of a walking or driving route: the instruction and the turn it asks for.
 */
public class RoadStepBean {
	private String title;
	private String action;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}
}
