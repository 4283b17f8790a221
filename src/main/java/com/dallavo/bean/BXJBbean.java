/*
 * Plain data row for the report list, filled through setters and read back through getters;
 * BXJB_bean extends it with the detail fields.
 */
package com.dallavo.bean;

/**
 * One row of the citizens' report list ("report" of getMassesReportList.do). id and
 * ratingCount are numbers; the rest is shown as text.
 */
public class BXJBbean {
	/**
	 * An int, so a row whose id was never set reads as 0, not null.
	 */
	private int id;
	private String commodityName;
	private String category;
	private String reportArea;
	private String createtime;
	private String reportImage1;
	/**
	 * Also an int, defaulting to 0 until setRatingCount runs.
	 */
	private int ratingCount;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCommodityName() {
		return commodityName;
	}

	public void setCommodityName(String commodityName) {
		this.commodityName = commodityName;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getReportArea() {
		return reportArea;
	}

	public void setReportArea(String reportArea) {
		this.reportArea = reportArea;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getReportImage1() {
		return reportImage1;
	}

	public void setReportImage1(String reportImage1) {
		this.reportImage1 = reportImage1;
	}

	public int getRatingCount() {
		return ratingCount;
	}

	public void setRatingCount(int ratingCount) {
		this.ratingCount = ratingCount;
	}
}
