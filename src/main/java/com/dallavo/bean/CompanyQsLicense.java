/*
 * Serializable record of one QS licence entry. Its accessors store and return values unchanged.
 * licenseDate and validDate are Strings, while updateDate is a java.sql.Timestamp, so only
 * updateDate can be compared in time without parsing. sfdaId is an Integer, while Bigmedical keeps
 * a field of the same name as a String, so values moved between the two need converting.
 */
package com.dallavo.bean;

import java.io.Serializable;
import java.sql.Timestamp;

public class CompanyQsLicense implements Serializable {

	/**
	 * Fixed serialVersionUID, so Java serialization keeps reading objects written before
	 * compatible field changes. Changing this number makes previously serialized objects fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -2844379309197473687L;

	private String qsnumber;

	private String companyName;

	private String productName;

	private String companyAddress;

	private String productAddress;

	private String checkMode;

	private String licenseDate;

	private String validDate;

	private String licenseUnit;

	/**
	 * Timestamp holds date and time to nanosecond precision. The setter keeps the caller's
	 * instance, so changing that Timestamp later also changes this record.
	 */
	private Timestamp updateDate;

	/**
	 * Integer, so a missing id is null and must be checked before unboxing.
	 */
	private Integer sfdaId;

	private String companyCode;

	public String getQsnumber() {
		return qsnumber;
	}

	public void setQsnumber(String qsnumber) {
		this.qsnumber = qsnumber;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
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

	public String getCheckMode() {
		return checkMode;
	}

	public void setCheckMode(String checkMode) {
		this.checkMode = checkMode;
	}

	public String getLicenseDate() {
		return licenseDate;
	}

	public void setLicenseDate(String licenseDate) {
		this.licenseDate = licenseDate;
	}

	public String getValidDate() {
		return validDate;
	}

	public void setValidDate(String validDate) {
		this.validDate = validDate;
	}

	public String getLicenseUnit() {
		return licenseUnit;
	}

	public void setLicenseUnit(String licenseUnit) {
		this.licenseUnit = licenseUnit;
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
