/*
 * Serializable record of one company certificate, with getters and setters and no logic. Date
 * fields differ in type: issueDate and validUntil are Strings, while updateDate is a
 * java.sql.Timestamp. The province accessors come first but behave like the rest, storing and
 * returning values unchanged.
 */
package com.dallavo.bean;

import java.io.Serializable;
import java.sql.Timestamp;

public class CosmeticsCompany implements Serializable {
	
	/**
	 * Explicit serialVersionUID keeps stored serialized objects readable after compatible field
	 * changes. Editing this number breaks deserialization of those objects.
	 */
	private static final long serialVersionUID = -1541343541313568958L;
	
	private String certificateNumber;
	private String company;
	private String productName;
	private String companyAddress;
	private String productAddress;
	/**
	 * productMaterial is only in this record. CompanyQsLicense has the other product and address
	 * fields but not this one.
	 */
	private String productMaterial;
	private String issueDate;
	private String validUntil;
	private Timestamp updateDate;
	/**
	 * Integer id, so null means unset. Unboxing it without a check throws NullPointerException.
	 */
	private Integer sfdaId;
	private String companyCode;
	private String province;
	
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCertificateNumber() {
		return certificateNumber;
	}
	public void setCertificateNumber(String certificateNumber) {
		this.certificateNumber = certificateNumber;
	}
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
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
	public String getProductMaterial() {
		return productMaterial;
	}
	public void setProductMaterial(String productMaterial) {
		this.productMaterial = productMaterial;
	}
	public String getIssueDate() {
		return issueDate;
	}
	public void setIssueDate(String issueDate) {
		this.issueDate = issueDate;
	}
	public String getValidUntil() {
		return validUntil;
	}
	public void setValidUntil(String validUntil) {
		this.validUntil = validUntil;
	}
	public Timestamp getUpdateDate() {
		return updateDate;
	}
	public void setUpdateDate(Timestamp updateDate) {
		this.updateDate = updateDate;
	}
	public Integer getSfdaId() {
		return sfdaId;
	}
	public void setSfdaId(Integer sfdaId) {
		this.sfdaId = sfdaId;
	}
	public String getCompanyCode() {
		return companyCode;
	}
	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}
	
}
