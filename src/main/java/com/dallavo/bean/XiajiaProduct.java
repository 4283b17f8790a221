/*
 * Carries one product row for either kind of query result in a single shape. A field that does not
 * apply to the current kind keeps its default, null for text and 0 for the ints. province and
 * isValid have setters but no getters in this class.
 */
package com.dallavo.bean;

/**
 * One product of the query results: a scanned commodity (with its counts) or an unsafe product
 * (with province and nonconformance).
 */
public class XiajiaProduct {
	/**
	 * Unlike the int ids of the notice and news beans, this id is text, so comparisons must use
	 * equals rather than ==.
	 */
	private String id;
	private String name;
	private String barcode;
	private String category;
	/**
	 * Kept in whatever text format the source sends.
	 */
	private String createtime;
	private String productImage;
	private String province;
	private String nonconformance;
	/**
	 * The three counts are primitive ints, so a missing value reads as 0 and cannot be told apart
	 * from a real zero.
	 */
	private int licenseCount;
	private int unsafeIdentifyCount;
	private int unsafeQualityCount;
	private int isValid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getProductImage() {
		return productImage;
	}

	public void setProductImage(String productImage) {
		this.productImage = productImage;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getNonconformance() {
		return nonconformance;
	}

	public void setNonconformance(String nonconformance) {
		this.nonconformance = nonconformance;
	}

	public int getLicenseCount() {
		return licenseCount;
	}

	public void setLicenseCount(int licenseCount) {
		this.licenseCount = licenseCount;
	}

	public int getUnsafeIdentifyCount() {
		return unsafeIdentifyCount;
	}

	public void setUnsafeIdentifyCount(int unsafeIdentifyCount) {
		this.unsafeIdentifyCount = unsafeIdentifyCount;
	}

	public int getUnsafeQualityCount() {
		return unsafeQualityCount;
	}

	public void setUnsafeQualityCount(int unsafeQualityCount) {
		this.unsafeQualityCount = unsafeQualityCount;
	}

	public void setIsValid(int isValid) {
		this.isValid = isValid;
	}
}
