/*
 * Extends BXJBbean with the product's batch number, maker and specification, the report text and
 * source, and the second and third photos. The list fields, including the first photo, come from
 * the parent, so one object carries the whole report.
 */
package com.dallavo.bean;

/**
 * One citizens' report in full ("report" of getMassesReport.do): the list row plus the product
 * details, the report text, its source and up to three photos.
 */
public class BXJB_bean extends BXJBbean {
	/**
	 * Like every String field here, it stays null until its setter runs.
	 */
	private String batchNumber;
	private String commodityManufacture;
	private String commoditySpecification;
	private String reportContent;
	private String reportSource;
	/**
	 * Numbering continues from reportImage1 in BXJBbean, so a report has three photo fields in
	 * all; either of these two may be null when it was never set.
	 */
	private String reportImage2;
	private String reportImage3;

	public String getBatchNumber() {
		return batchNumber;
	}

	public void setBatchNumber(String batchNumber) {
		this.batchNumber = batchNumber;
	}

	public String getCommodityManufacture() {
		return commodityManufacture;
	}

	public void setCommodityManufacture(String commodityManufacture) {
		this.commodityManufacture = commodityManufacture;
	}

	public String getCommoditySpecification() {
		return commoditySpecification;
	}

	public void setCommoditySpecification(String commoditySpecification) {
		this.commoditySpecification = commoditySpecification;
	}

	public String getReportContent() {
		return reportContent;
	}

	public void setReportContent(String reportContent) {
		this.reportContent = reportContent;
	}

	public String getReportSource() {
		return reportSource;
	}

	public void setReportSource(String reportSource) {
		this.reportSource = reportSource;
	}

	public String getReportImage2() {
		return reportImage2;
	}

	public void setReportImage2(String reportImage2) {
		this.reportImage2 = reportImage2;
	}

	public String getReportImage3() {
		return reportImage3;
	}

	public void setReportImage3(String reportImage3) {
		this.reportImage3 = reportImage3;
	}
}
