/*
 * Holds one quality notice as a flat set of fields. Each field has a plain getter and setter,
 * except barcode and checkReport, which only have setters. Values are stored exactly as a mapper
 * or caller supplies them. The three int fields read 0 when absent, while absent text fields stay
 * null. ZLGGdetailBean extends this class with three more fields.
 */
package com.dallavo.bean;

/**
 * One quality notice ("unsafe"). id, category (1 food to 5 health food) and fakeTypeId are
 * numbers; fakeType names the kind of notice.
 */
public class ZLGGbean {
	private int id;
	/**
	 * A notice with no category reads as 0, which lies outside the documented 1 to 5 range, so
	 * code that maps it to a label needs a fallback for that case.
	 */
	private int category;
	/**
	 * fakeTypeId is the numeric form and fakeType the text form of the notice kind. Nothing keeps
	 * them in step, so setting one leaves the other unchanged.
	 */
	private int fakeTypeId;
	/**
	 * A second identifier, held as text beside the int id; nothing here ties the two together.
	 */
	private String guid;
	private String name;
	private String title;
	private String fakeType;
	private String batchNumber;
	private String checkResult;
	private String checkUnit;
	/**
	 * The accessors keep this spelling, getSamplUnit and setSamplUnit, so a mapper that matches by
	 * property name expects the key samplUnit.
	 */
	private String samplUnit;
	private String nonconformance;
	private String specification;
	private String manufacturer;
	private String province;
	private String trademark;
	private String productAddress;
	private String productImage;
	/**
	 * Kept as text. String order matches time order only for fixed-width formats, so sorting by
	 * time generally means parsing it.
	 */
	private String publishTime;
	private String mediaName;
	private String adName;
	/**
	 * dataFrom and comeFrom are separate text fields, and neither accessor falls back to the
	 * other.
	 */
	private String dataFrom;
	private String comeFrom;
	private String barcode;
	private String checkReport;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public int getFakeTypeId() {
		return fakeTypeId;
	}

	public void setFakeTypeId(int fakeTypeId) {
		this.fakeTypeId = fakeTypeId;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getCheckResult() {
		return checkResult;
	}

	public void setCheckResult(String checkResult) {
		this.checkResult = checkResult;
	}

	public String getCheckUnit() {
		return checkUnit;
	}

	public void setCheckUnit(String checkUnit) {
		this.checkUnit = checkUnit;
	}

	public String getSamplUnit() {
		return samplUnit;
	}

	public void setSamplUnit(String samplUnit) {
		this.samplUnit = samplUnit;
	}

	public String getNonconformance() {
		return nonconformance;
	}

	public void setNonconformance(String nonconformance) {
		this.nonconformance = nonconformance;
	}

	public String getSpecification() {
		return specification;
	}

	public void setSpecification(String specification) {
		this.specification = specification;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getTrademark() {
		return trademark;
	}

	public void setTrademark(String trademark) {
		this.trademark = trademark;
	}

	public String getProductAddress() {
		return productAddress;
	}

	public void setProductAddress(String productAddress) {
		this.productAddress = productAddress;
	}

	public String getProductImage() {
		return productImage;
	}

	public void setProductImage(String productImage) {
		this.productImage = productImage;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getMediaName() {
		return mediaName;
	}

	public void setMediaName(String mediaName) {
		this.mediaName = mediaName;
	}

	public String getAdName() {
		return adName;
	}

	public void setAdName(String adName) {
		this.adName = adName;
	}

	public String getDataFrom() {
		return dataFrom;
	}

	public void setDataFrom(String dataFrom) {
		this.dataFrom = dataFrom;
	}

	public String getComeFrom() {
		return comeFrom;
	}

	public void setComeFrom(String comeFrom) {
		this.comeFrom = comeFrom;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public void setCheckReport(String checkReport) {
		this.checkReport = checkReport;
	}
}
