/*
 * A plain record of one system message entry. Each of its eight text fields has a getter and a
 * setter that pass the value through unchanged, so a mapper can fill it and a list screen can read
 * it back.
 */
package com.dallavo.bean;

/**
 * One system message of the message list; tableName and rowId name the record it is about.
 */
public class SystemMessageBean {
	private String id;
	private String rowId;
	private String tableName;
	private String msgType;
	private String title;
	private String subtitle;
	private String desc;
	/**
	 * Held as received text, so ordering or formatting messages by date means parsing it first.
	 */
	private String sendDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRowId() {
		return rowId;
	}

	public void setRowId(String rowId) {
		this.rowId = rowId;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getSendDate() {
		return sendDate;
	}

	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}
}
