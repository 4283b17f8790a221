/*
 * Holds one cosmetic licence record as plain text fields, each with a getter and setter that store
 * and return the value unchanged. Nothing is validated or parsed here, so a field that is never
 * set stays null, and any date or number must be read by the caller.
 */
package com.dallavo.bean;

/**
 * One cosmetic product licence ("combinationCosmetics"). appprovalStatus keeps the reply's
 * spelling.
 */
public class CosmeticProductInfo {
	private String productName;
	private String productCategory;
	private String company;
	private String companyAddress;
	private String licenseNumber;
	/**
	 * The triple p is also in getAppprovalStatus and setAppprovalStatus. Renaming only the field
	 * leaves callers untouched. Renaming the accessors breaks every caller that uses them.
	 */
	private String appprovalStatus;
	private String approvalDate;
	private String productRemarks;

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductCategory() {
		return productCategory;
	}

	public void setProductCategory(String productCategory) {
		this.productCategory = productCategory;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getCompanyAddress() {
		return companyAddress;
	}

	public void setCompanyAddress(String companyAddress) {
		this.companyAddress = companyAddress;
	}

	public String getLicenseNumber() {
		return licenseNumber;
	}

	public void setLicenseNumber(String licenseNumber) {
		this.licenseNumber = licenseNumber;
	}

	public String getAppprovalStatus() {
		return appprovalStatus;
	}

	public void setAppprovalStatus(String appprovalStatus) {
		this.appprovalStatus = appprovalStatus;
	}

	public String getApprovalDate() {
		return approvalDate;
	}

	public void setApprovalDate(String approvalDate) {
		this.approvalDate = approvalDate;
	}

	public String getProductRemarks() {
		return productRemarks;
	}

	public void setProductRemarks(String productRemarks) {
		this.productRemarks = productRemarks;
	}
}
