/*
 * Plain data holder for one favourite: String fields only, filled by a parser through the setters.
 */
package com.dallavo.bean;

/**
 * One favourite of the "Collect" reply. A reply without favourites gives a single bean with
 * only status set.
 */
public class CollectInfoBean {
	/**
	 * On the placeholder bean every field but this one is null, so code reading id, rowTitle or
	 * url must handle null.
	 */
	private String status;
	private String id;
	private String rowId;
	private String type;
	private String rowTitle;
	private String url;
	private String category;
	private String createtime;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRowTitle() {
		return rowTitle;
	}

	public void setRowTitle(String rowTitle) {
		this.rowTitle = rowTitle;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * Spelled createtime here but creatTime in CollectListInfo, so a copy goes from getCreatetime
	 * into setCreatTime.
	 */
	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
