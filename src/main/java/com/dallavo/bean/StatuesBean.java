package com.dallavo.bean;

/**
 * The status of a plain request ("status", "addScore"). score is the points added, as text.
 */
public class StatuesBean {
	private String status;
	private String score;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}
}
