/*
 * Holds one full quality check record as thirteen String fields, each with a getter and setter
 * that store and return the value unchanged. Nothing is parsed or checked. publishTime stays text,
 * infoUrl is not validated as a link, and unset fields read as null.
 */
package com.dallavo.bean;

/**
 * One quality check record in full ("unsafeCommodity"). infoUrl links to the source page.
 */
public class QualityDetailInfo {
	private String name;
	private String publishTime;
	private String infoUrl;
	/**
	 * fakeType is also a field of QualityInfo. Both are plain Strings, so matching them is a text
	 * comparison.
	 */
	private String fakeType;
	private String batchNumber;
	private String manufacturer;
	/**
	 * samplUnit has this spelling in getSamplUnit and setSamplUnit as well, so a rename must
	 * change all three and their callers.
	 */
	private String samplUnit;
	private String checkUnit;
	/**
	 * checkResult and nonconformance are stored separately. No rule here ties a result to whether
	 * a nonconformance text is present.
	 */
	private String checkResult;
	private String nonconformance;
	private String dataFrom;
	private String approvalNumber;
	private String province;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getInfoUrl() {
		return infoUrl;
	}

	public void setInfoUrl(String infoUrl) {
		this.infoUrl = infoUrl;
	}

	public String getFakeType() {
		return fakeType;
	}

	public void setFakeType(String fakeType) {
		this.fakeType = fakeType;
	}

	public String getBatchNumber() {
		return batchNumber;
	}

	public void setBatchNumber(String batchNumber) {
		this.batchNumber = batchNumber;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getSamplUnit() {
		return samplUnit;
	}

	public void setSamplUnit(String samplUnit) {
		this.samplUnit = samplUnit;
	}

	public String getCheckUnit() {
		return checkUnit;
	}

	public void setCheckUnit(String checkUnit) {
		this.checkUnit = checkUnit;
	}

	public String getCheckResult() {
		return checkResult;
	}

	public void setCheckResult(String checkResult) {
		this.checkResult = checkResult;
	}

	public String getNonconformance() {
		return nonconformance;
	}

	public void setNonconformance(String nonconformance) {
		this.nonconformance = nonconformance;
	}

	public String getDataFrom() {
		return dataFrom;
	}

	public void setDataFrom(String dataFrom) {
		this.dataFrom = dataFrom;
	}

	public String getApprovalNumber() {
		return approvalNumber;
	}

	public void setApprovalNumber(String approvalNumber) {
		this.approvalNumber = approvalNumber;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}
}
