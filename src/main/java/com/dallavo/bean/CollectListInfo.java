/*
 * Plain row for the favourites list: the text fields of a favourite plus a delete flag that the
 * screen changes.
 */
package com.dallavo.bean;

/**
 * One row of the favourites screen, copied from a CollectInfoBean; delete marks the row as
 * ticked for removal.
 */
public class CollectListInfo {
	private String id;
	private String rowId;
	private String type;
	private String rowTitle;
	private String url;
	private String category;
	private String creatTime;
	/**
	 * Starts false on every new row, so no row is marked until setDelete(true) is called.
	 */
	private boolean delete;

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

	public String getCreatTime() {
		return creatTime;
	}

	public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;
	}

	public boolean isDelete() {
		return delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}
}
