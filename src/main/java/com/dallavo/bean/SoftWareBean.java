package com.dallavo.bean;

/**
 * The reply to sharing the app: status and the points it added, as text.
 */
public class SoftWareBean {
	private String status;
	private String addScore;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAddScore() {
		return addScore;
	}

	public void setAddScore(String addScore) {
		this.addScore = addScore;
	}
}
