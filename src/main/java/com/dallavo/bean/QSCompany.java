/*
 * Holds one company and product record as six plain string fields with paired getters and setters
 * and no checks, so any field may stay null.
 */
package com.dallavo.bean;

public class QSCompany {
	private String approvalNumber;
	private String certificateNumber;
	private String companyName;
	private String id;
	/**
	 * licenseNumberKey is stored like the other fields; this class defines no equals or hashCode,
	 * so instances are compared by reference and not by this value.
	 */
	private String licenseNumberKey;
	private String productName;
	
	public String getApprovalNumber() {
		return approvalNumber;
	}
	public void setApprovalNumber(String approvalNumber) {
		this.approvalNumber = approvalNumber;
	}
	public String getCertificateNumber() {
		return certificateNumber;
	}
	public void setCertificateNumber(String certificateNumber) {
		this.certificateNumber = certificateNumber;
	}
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getLicenseNumberKey() {
		return licenseNumberKey;
	}
	public void setLicenseNumberKey(String licenseNumberKey) {
		this.licenseNumberKey = licenseNumberKey;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	
}
