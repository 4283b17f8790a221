/*
 * Holds counts for a date range: begin and end dates as strings and five int counters. Nothing
 * checks that the begin date precedes the end date or that counts are non-negative. An unset
 * counter reads as 0, which cannot be told apart from a real count of zero.
 */
package com.dallavo.bean;

public class Yu_Exponent {

	private int meitibaodao;
	
	public int getMeitibaodao() {
		return meitibaodao;
	}
	public void setMeitibaodao(int meitibaodao) {
		this.meitibaodao = meitibaodao;
	}
	private String beginDate;
	private String endDate;
	private int exposureColumn;
	private int massesReport;
	private int qualityNotice;
	private int region;
	public String getBeginDate() {
		return beginDate;
	}
	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public int getExposureColumn() {
		return exposureColumn;
	}
	public void setExposureColumn(int exposureColumn) {
		this.exposureColumn = exposureColumn;
	}
	public int getMassesReport() {
		return massesReport;
	}
	public void setMassesReport(int massesReport) {
		this.massesReport = massesReport;
	}
	public int getQualityNotice() {
		return qualityNotice;
	}
	public void setQualityNotice(int qualityNotice) {
		this.qualityNotice = qualityNotice;
	}
	public int getRegion() {
		return region;
	}
	public void setRegion(int region) {
		this.region = region;
	}
	
}
