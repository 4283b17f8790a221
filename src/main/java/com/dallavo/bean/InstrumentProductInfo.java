/*
 * Holds one medical device registration as eleven text fields, each with a getter and setter that
 * only store and return the value. MedicalInstruments extends this class without adding fields, so
 * every accessor here serves both types. Unset fields read as null.
 */
package com.dallavo.bean;

/**
 * One medical device registration ("medicalInstruments").
 */
public class InstrumentProductInfo {
	private String registerCode;
	private String productName;
	private String productCompany;
	private String companyAddress;
	private String productAddress;
	private String productStandard;
	private String productStructure;
	/**
	 * applicationRange and productStructure hold free text as received; no length or content check
	 * is made.
	 */
	private String applicationRange;
	private String productModel;
	/**
	 * approvalDate and validDate are plain Strings, so no date is parsed or compared here.
	 * Deciding whether a registration is still valid means parsing validDate first.
	 */
	private String approvalDate;
	private String validDate;

	public String getRegisterCode() {
		return registerCode;
	}

	public void setRegisterCode(String registerCode) {
		this.registerCode = registerCode;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductCompany() {
		return productCompany;
	}

	public void setProductCompany(String productCompany) {
		this.productCompany = productCompany;
	}

	public String getCompanyAddress() {
		return companyAddress;
	}

	public void setCompanyAddress(String companyAddress) {
		this.companyAddress = companyAddress;
	}

	public String getProductAddress() {
		return productAddress;
	}

	public void setProductAddress(String productAddress) {
		this.productAddress = productAddress;
	}

	public String getProductStandard() {
		return productStandard;
	}

	public void setProductStandard(String productStandard) {
		this.productStandard = productStandard;
	}

	public String getProductStructure() {
		return productStructure;
	}

	public void setProductStructure(String productStructure) {
		this.productStructure = productStructure;
	}

	public String getApplicationRange() {
		return applicationRange;
	}

	public void setApplicationRange(String applicationRange) {
		this.applicationRange = applicationRange;
	}

	public String getProductModel() {
		return productModel;
	}

	public void setProductModel(String productModel) {
		this.productModel = productModel;
	}

	public String getApprovalDate() {
		return approvalDate;
	}

	public void setApprovalDate(String approvalDate) {
		this.approvalDate = approvalDate;
	}

	public String getValidDate() {
		return validDate;
	}

	public void setValidDate(String validDate) {
		this.validDate = validDate;
	}
}
