/*
 * Holds one health food product record as a flat set of string fields, each reached only through
 * its own getter and setter. No method validates, converts or combines values: every field starts
 * as null, and each setter stores exactly the reference it is given. Dates such as approvalDate,
 * changeDate, cancelDate and validUntil stay as raw strings, so date order and format are not
 * enforced here. The applicant, assignor and assignee name and address pairs are independent
 * fields that can be set partially.
 */
package com.dallavo.bean;

/**
 * Because equals and hashCode are inherited from Object, two records with the same approvalNumber
 * still compare unequal unless they are the same instance, which matters when records are placed
 * in sets or used as map keys.
 */
public class HealthFoodProductInfo {
	private String applicantAddress;
	private String applicantName;
	private String approvalDate;
	/**
	 * approvalNumber and oldApprovalNumber are separate fields. Setting a new number does not move
	 * the previous one into oldApprovalNumber, so a caller tracking a change must set both.
	 */
	private String approvalNumber;
	private String assigneeAddress;
	private String assigneeName;
	/**
	 * The assignor has both a name and an English name field, while the assignee has only one name
	 * field, so code that copies assignor data to the assignee has no English target.
	 */
	private String assignorAddress;
	private String assignorName;
	private String assignorNameEn;
	/**
	 * cancelDate and cancelReason are filled independently, so one may be set while the other
	 * stays null, and a reader should not infer one from the other.
	 */
	private String cancelDate;
	private String cancelReason;
	private String changeContent;
	private String changeDate;
	private String companyCode;
	private String effectiveComposition;
	/**
	 * Held as one string; this class does not split or normalise its content.
	 */
	private String healthFunction;
	private String id;
	private String notePoint;
	private String oldApprovalNumber;
	private String principalMaterial;
	private String productName;
	/**
	 * productName and productNameEn are independent; leaving the English one null is allowed, and
	 * nothing falls back to the other.
	 */
	private String productNameEn;
	private String productNumber;
	private String productStandard;
	private String recordContent;
	private String recordDate;
	private String reissueDate;
	private String remarks;
	/**
	 * sfdaId and id are distinct fields, and the class does not require either to be set.
	 */
	private String sfdaId;
	/**
	 * Kept as text, so a shelf life cannot be added to a date here without the caller parsing it
	 * first.
	 */
	private String shelfLife;
	private String storageMethod;
	/**
	 * suitableCrowd and unsuitCrowd are separate strings, and nothing checks that they do not
	 * overlap.
	 */
	private String suitableCrowd;
	private String techDemands;
	private String transferDate;
	private String unsuitCrowd;
	private String updateDate;
	private String usedMethod;
	/**
	 * Like the other dates, this value is not compared with approvalDate or reissueDate.
	 */
	private String validUntil;
	
	public String getApplicantAddress() {
		return applicantAddress;
	}
	public void setApplicantAddress(String applicantAddress) {
		this.applicantAddress = applicantAddress;
	}
	public String getApplicantName() {
		return applicantName;
	}
	public void setApplicantName(String applicantName) {
		this.applicantName = applicantName;
	}
	public String getApprovalDate() {
		return approvalDate;
	}
	public void setApprovalDate(String approvalDate) {
		this.approvalDate = approvalDate;
	}
	public String getApprovalNumber() {
		return approvalNumber;
	}
	public void setApprovalNumber(String approvalNumber) {
		this.approvalNumber = approvalNumber;
	}
	public String getAssigneeAddress() {
		return assigneeAddress;
	}
	public void setAssigneeAddress(String assigneeAddress) {
		this.assigneeAddress = assigneeAddress;
	}
	public String getAssigneeName() {
		return assigneeName;
	}
	public void setAssigneeName(String assigneeName) {
		this.assigneeName = assigneeName;
	}
	public String getAssignorAddress() {
		return assignorAddress;
	}
	public void setAssignorAddress(String assignorAddress) {
		this.assignorAddress = assignorAddress;
	}
	public String getAssignorName() {
		return assignorName;
	}
	public void setAssignorName(String assignorName) {
		this.assignorName = assignorName;
	}
	public String getAssignorNameEn() {
		return assignorNameEn;
	}
	public void setAssignorNameEn(String assignorNameEn) {
		this.assignorNameEn = assignorNameEn;
	}
	public String getCancelDate() {
		return cancelDate;
	}
	public void setCancelDate(String cancelDate) {
		this.cancelDate = cancelDate;
	}
	public String getCancelReason() {
		return cancelReason;
	}
	public void setCancelReason(String cancelReason) {
		this.cancelReason = cancelReason;
	}
	public String getChangeContent() {
		return changeContent;
	}
	public void setChangeContent(String changeContent) {
		this.changeContent = changeContent;
	}
	public String getChangeDate() {
		return changeDate;
	}
	public void setChangeDate(String changeDate) {
		this.changeDate = changeDate;
	}
	public String getCompanyCode() {
		return companyCode;
	}
	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}
	public String getEffectiveComposition() {
		return effectiveComposition;
	}
	public void setEffectiveComposition(String effectiveComposition) {
		this.effectiveComposition = effectiveComposition;
	}
	public String getHealthFunction() {
		return healthFunction;
	}
	public void setHealthFunction(String healthFunction) {
		this.healthFunction = healthFunction;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getNotePoint() {
		return notePoint;
	}
	public void setNotePoint(String notePoint) {
		this.notePoint = notePoint;
	}
	public String getOldApprovalNumber() {
		return oldApprovalNumber;
	}
	public void setOldApprovalNumber(String oldApprovalNumber) {
		this.oldApprovalNumber = oldApprovalNumber;
	}
	public String getPrincipalMaterial() {
		return principalMaterial;
	}
	public void setPrincipalMaterial(String principalMaterial) {
		this.principalMaterial = principalMaterial;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getProductNameEn() {
		return productNameEn;
	}
	public void setProductNameEn(String productNameEn) {
		this.productNameEn = productNameEn;
	}
	public String getProductNumber() {
		return productNumber;
	}
	public void setProductNumber(String productNumber) {
		this.productNumber = productNumber;
	}
	public String getProductStandard() {
		return productStandard;
	}
	public void setProductStandard(String productStandard) {
		this.productStandard = productStandard;
	}
	public String getRecordContent() {
		return recordContent;
	}
	public void setRecordContent(String recordContent) {
		this.recordContent = recordContent;
	}
	public String getRecordDate() {
		return recordDate;
	}
	public void setRecordDate(String recordDate) {
		this.recordDate = recordDate;
	}
	public String getReissueDate() {
		return reissueDate;
	}
	public void setReissueDate(String reissueDate) {
		this.reissueDate = reissueDate;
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
	public String getShelfLife() {
		return shelfLife;
	}
	public void setShelfLife(String shelfLife) {
		this.shelfLife = shelfLife;
	}
	public String getStorageMethod() {
		return storageMethod;
	}
	public void setStorageMethod(String storageMethod) {
		this.storageMethod = storageMethod;
	}
	public String getSuitableCrowd() {
		return suitableCrowd;
	}
	public void setSuitableCrowd(String suitableCrowd) {
		this.suitableCrowd = suitableCrowd;
	}
	public String getTechDemands() {
		return techDemands;
	}
	public void setTechDemands(String techDemands) {
		this.techDemands = techDemands;
	}
	public String getTransferDate() {
		return transferDate;
	}
	public void setTransferDate(String transferDate) {
		this.transferDate = transferDate;
	}
	public String getUnsuitCrowd() {
		return unsuitCrowd;
	}
	public void setUnsuitCrowd(String unsuitCrowd) {
		this.unsuitCrowd = unsuitCrowd;
	}
	public String getUpdateDate() {
		return updateDate;
	}
	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
	public String getUsedMethod() {
		return usedMethod;
	}
	public void setUsedMethod(String usedMethod) {
		this.usedMethod = usedMethod;
	}
	public String getValidUntil() {
		return validUntil;
	}
	public void setValidUntil(String validUntil) {
		this.validUntil = validUntil;
	}
}
