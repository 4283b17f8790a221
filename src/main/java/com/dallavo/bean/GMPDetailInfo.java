/*
 * Holds one GMP entry as a set of string fields, filled and read only through paired getters and
 * setters with no other logic. Every field starts as null, and each setter stores its argument as
 * given, so null, empty or malformed text is accepted. Dates are kept as raw strings. Nothing here
 * parses them, checks their format, or compares issueDate, approvalDate, validUntil and
 * validDelayedDate against each other, so any such checks fall to the caller.
 */
package com.dallavo.bean;

/**
 * The class does not override equals or hashCode, so two instances with the same field values are
 * still different objects, and duplicates are found only by reference.
 */
public class GMPDetailInfo {
	private String address;
	private String approvalDate;
	private String certificationScope;
	private String delayedScope;
	private String gmpNumber;
	private String gmpVersion;
	private String id;
	private String issueDate;
	private String manufacturerName;
	private String mmId;
	private String province;
	private String remarks;
	private String sfdaId;
	private String updateDate;
	private String validDelayedDate;
	/**
	 * This field is stored apart from validDelayedDate, and setting one leaves the other
	 * unchanged, so a reader who wants the later of the two must compare them itself.
	 */
	private String validUntil;
	
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getApprovalDate() {
		return approvalDate;
	}
	public void setApprovalDate(String approvalDate) {
		this.approvalDate = approvalDate;
	}
	public String getCertificationScope() {
		return certificationScope;
	}
	public void setCertificationScope(String certificationScope) {
		this.certificationScope = certificationScope;
	}
	public String getDelayedScope() {
		return delayedScope;
	}
	public void setDelayedScope(String delayedScope) {
		this.delayedScope = delayedScope;
	}
	public String getGmpNumber() {
		return gmpNumber;
	}
	public void setGmpNumber(String gmpNumber) {
		this.gmpNumber = gmpNumber;
	}
	public String getGmpVersion() {
		return gmpVersion;
	}
	public void setGmpVersion(String gmpVersion) {
		this.gmpVersion = gmpVersion;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getIssueDate() {
		return issueDate;
	}
	public void setIssueDate(String issueDate) {
		this.issueDate = issueDate;
	}
	public String getManufacturerName() {
		return manufacturerName;
	}
	public void setManufacturerName(String manufacturerName) {
		this.manufacturerName = manufacturerName;
	}
	public String getMmId() {
		return mmId;
	}
	public void setMmId(String mmId) {
		this.mmId = mmId;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getRemarks() {
		return remarks;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	public String getSfdaId() {
		return sfdaId;
	}
	public void setSfdaId(String sfdaId) {
		this.sfdaId = sfdaId;
	}
	public String getUpdateDate() {
		return updateDate;
	}
	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
	public String getValidDelayedDate() {
		return validDelayedDate;
	}
	public void setValidDelayedDate(String validDelayedDate) {
		this.validDelayedDate = validDelayedDate;
	}
	public String getValidUntil() {
		return validUntil;
	}
	public void setValidUntil(String validUntil) {
		this.validUntil = validUntil;
	}
	
}
