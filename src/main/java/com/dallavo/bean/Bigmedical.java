/*
 * Holds one flat record made of two groups of fields, with getters and setters that store and
 * return values unchanged. Every value is a String except id, id1 and mmId, which are Integer. The
 * first group runs from id to sfdaId. The second runs from id1 to updateDate1 and mostly uses the
 * manu prefix or a 1 suffix. Fields with a 1 suffix (id1, remarks1, relativeDb1, sfdaId1,
 * updateDate1) repeat a first-group name, so the two groups can carry parallel values in one
 * object. No method parses, validates or links fields, so a caller can set any mix of values,
 * nulls included.
 */
package com.dallavo.bean;

import java.io.Serializable;

public class Bigmedical implements Serializable {
	/**
	 * Integer rather than int, so a record with no id reads back as null; unboxing it into an int
	 * throws NullPointerException.
	 */
	private Integer id;
	private String approvalNumber;  
	private String productName; 
	private String productNameEn; 
	private String tradeName; 
	/**
	 * The name is spelled durgForm and is mirrored in getDurgForm and setDurgForm. Renaming it
	 * changes the accessor names and any mapping that matches on them.
	 */
	private String durgForm; 
	private String productStandard; 
	private String productUnit; 
	private String productAddresses; 
	private String productCategory; 
	private String oldApprovalNumber; 
	/**
	 * Kept as the raw text it was given, with no date parsing, so format checks and comparisons
	 * are up to the caller.
	 */
	private String approvalDate; 
	private String drugCode; 
	private String remarks; 
	private String relativeDb; 
	private String sfdaId; 

	/**
	 * Starts the second group. It is separate from id, so one object can hold two independent
	 * keys.
	 */
	private Integer id1;
	private String manuCode;  
	private String categoryCode;  
	private String province;  
	private String manuName; 
	private String legalRepresentative; 
	private String enterpriseOwner; 
	private String manuCategory; 
	private String registeredAddress; 
	private String manuAddress; 
	private String productionRange; 
	/**
	 * issueDate and validUntil are plain Strings. Any check that a record has expired has to parse
	 * them first.
	 */
	private String issueDate; 
	private String validUntil; 
	private String remarks1; 
	private String relativeDb1; 
	private String sfdaId1; 
	private String companyCode; 
	/**
	 * The only Integer in the second group besides id1. Its accessors sit between the first
	 * group's accessors and getId1, not next to the other second-group methods.
	 */
	private Integer mmId; 
	/**
	 * updateDate and updateDate1 are separate Strings, one per group. Setting one does not change
	 * the other.
	 */
	private String updateDate; 
	private String updateDate1; 

	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getApprovalNumber() {
		return approvalNumber;
	}
	public void setApprovalNumber(String approvalNumber) {
		this.approvalNumber = approvalNumber;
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
	public String getTradeName() {
		return tradeName;
	}
	public void setTradeName(String tradeName) {
		this.tradeName = tradeName;
	}
	public String getDurgForm() {
		return durgForm;
	}
	public void setDurgForm(String durgForm) {
		this.durgForm = durgForm;
	}
	public String getProductStandard() {
		return productStandard;
	}
	public void setProductStandard(String productStandard) {
		this.productStandard = productStandard;
	}
	public String getProductUnit() {
		return productUnit;
	}
	public void setProductUnit(String productUnit) {
		this.productUnit = productUnit;
	}
	public String getProductAddresses() {
		return productAddresses;
	}
	public void setProductAddresses(String productAddresses) {
		this.productAddresses = productAddresses;
	}
	public String getProductCategory() {
		return productCategory;
	}
	public void setProductCategory(String productCategory) {
		this.productCategory = productCategory;
	}
	public String getOldApprovalNumber() {
		return oldApprovalNumber;
	}
	public void setOldApprovalNumber(String oldApprovalNumber) {
		this.oldApprovalNumber = oldApprovalNumber;
	}
	public String getApprovalDate() {
		return approvalDate;
	}
	public void setApprovalDate(String approvalDate) {
		this.approvalDate = approvalDate;
	}
	public String getDrugCode() {
		return drugCode;
	}
	public void setDrugCode(String drugCode) {
		this.drugCode = drugCode;
	}
	public String getRemarks() {
		return remarks;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	public String getRelativeDb() {
		return relativeDb;
	}
	public void setRelativeDb(String relativeDb) {
		this.relativeDb = relativeDb;
	}
	public String getSfdaId() {
		return sfdaId;
	}
	public void setSfdaId(String sfdaId) {
		this.sfdaId = sfdaId;
	}
	/**
	 * These accessors are placed with the first group, but the field they touch is declared at the
	 * end of the second group.
	 */
	public Integer getMmId() {
		return mmId;
	}
	public void setMmId(Integer mmId) {
		this.mmId = mmId;
	}
	/**
	 * From here to the end, each accessor pair maps one-to-one onto a second-group field, in
	 * declaration order except for mmId.
	 */
	public Integer getId1() {
		return id1;
	}
	public void setId1(Integer id1) {
		this.id1 = id1;
	}
	public String getManuCode() {
		return manuCode;
	}
	public void setManuCode(String manuCode) {
		this.manuCode = manuCode;
	}
	public String getCategoryCode() {
		return categoryCode;
	}
	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getManuName() {
		return manuName;
	}
	public void setManuName(String manuName) {
		this.manuName = manuName;
	}
	public String getLegalRepresentative() {
		return legalRepresentative;
	}
	public void setLegalRepresentative(String legalRepresentative) {
		this.legalRepresentative = legalRepresentative;
	}
	public String getEnterpriseOwner() {
		return enterpriseOwner;
	}
	public void setEnterpriseOwner(String enterpriseOwner) {
		this.enterpriseOwner = enterpriseOwner;
	}
	public String getManuCategory() {
		return manuCategory;
	}
	public void setManuCategory(String manuCategory) {
		this.manuCategory = manuCategory;
	}
	public String getRegisteredAddress() {
		return registeredAddress;
	}
	public void setRegisteredAddress(String registeredAddress) {
		this.registeredAddress = registeredAddress;
	}
	public String getManuAddress() {
		return manuAddress;
	}
	public void setManuAddress(String manuAddress) {
		this.manuAddress = manuAddress;
	}
	public String getProductionRange() {
		return productionRange;
	}
	public void setProductionRange(String productionRange) {
		this.productionRange = productionRange;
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
	public String getRemarks1() {
		return remarks1;
	}
	public void setRemarks1(String remarks1) {
		this.remarks1 = remarks1;
	}
	public String getRelativeDb1() {
		return relativeDb1;
	}
	public void setRelativeDb1(String relativeDb1) {
		this.relativeDb1 = relativeDb1;
	}
	public String getSfdaId1() {
		return sfdaId1;
	}
	public void setSfdaId1(String sfdaId1) {
		this.sfdaId1 = sfdaId1;
	}
	public String getCompanyCode() {
		return companyCode;
	}
	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}
	public String getUpdateDate() {
		return updateDate;
	}
	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
	public String getUpdateDate1() {
		return updateDate1;
	}
	public void setUpdateDate1(String updateDate1) {
		this.updateDate1 = updateDate1;
	}
	
}
