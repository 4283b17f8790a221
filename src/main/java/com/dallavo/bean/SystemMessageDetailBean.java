/*
 * A mutable record of one message's detail, filled through its setters. Only userName, area,
 * content and createTime also have getters, so those four are the fields a caller can read back
 * through this class.
 */
package com.dallavo.bean;

/**
 * One system message in full: the report it answers and the reply (suggestion) to it.
 */
public class SystemMessageDetailBean {
	/**
	 * status and msgStatus are two independent text values, and neither is checked against a set
	 * of codes here.
	 */
	private String status;
	private String msgStatus;
	private String userId;
	private String userName;
	private String area;
	private String content;
	private String suggestion;
	/**
	 * Stored as given, with no parsing or format check.
	 */
	private String createTime;
	private String auditTime;

	public void setStatus(String status) {
		this.status = status;
	}

	public void setMsgStatus(String msgStatus) {
		this.msgStatus = msgStatus;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setSuggestion(String suggestion) {
		this.suggestion = suggestion;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setAuditTime(String auditTime) {
		this.auditTime = auditTime;
	}
}
