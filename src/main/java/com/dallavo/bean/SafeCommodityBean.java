/*
 * Holds one commodity record as plain properties: string fields plus an int isUpdate, each with a
 * getter and setter and no other logic. Many setters pass their argument through the private
 * getUtf8String helper, while setId, setBarcode and the setters from setIsValid down assign
 * directly. Because the helper returns its argument unchanged, both routes store exactly what the
 * caller passed, including null. The class implements java.io.Serializable, so a whole instance
 * can be written and read with Java serialization.
 */
package com.dallavo.bean;

import java.io.Serializable;

public class SafeCommodityBean implements Serializable {
	/**
	 * Java serialization compares this value when reading. Keeping it at 1L lets a stream written
	 * before a field was added or removed still load, with absent fields left at their defaults
	 * (null, or 0 for isUpdate).
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Kept verbatim: setBarcode assigns it directly with no trimming or validation, and since it
	 * is a String a code such as '0123' keeps its leading zero.
	 */
	private String barcode;
	private String brand;
	private String burdenSheet;
	private String businessCertificate;
	private String category;
	private String id;
	/**
	 * The ten image slots are separate fields, not a list. Each getter returns only its own slot,
	 * null until set, and the declaration order (1, 10, 2, ...) has no effect.
	 */
	private String imageurl1;
	private String imageurl10;
	private String imageurl2;
	private String imageurl3;
	private String imageurl4;
	private String imageurl5;
	private String imageurl6;
	private String imageurl7;
	private String imageurl8;
	private String imageurl9;
	private String informantPhone;
	private String manufacture;
	private String name;
	private String productAddress;
	private String productImage;
	private String productStandard;
	private String productionLicence;
	/**
	 * Rating, ratingCount, licenseCount, score and the two unsafe counts are held as text. Nothing
	 * here parses them, so a caller doing arithmetic must parse them and handle null or
	 * non-numeric values itself.
	 */
	private String rating;
	private String ratingCount;
	private String shelflife;
	private String specification;
	/**
	 * isValid, isFavorite and isBarcode are string flags stored without interpretation, so tests
	 * on them need equals(), not ==.
	 */
	private String isValid;
	private String licenseCount;
	private String healthTips;
	private String unsafeIdentifyCount;
	private String unsafeQualityCount;
	private String isFavorite;
	private String score;
	private String eqRowId;
	private String isBarcode;
	/**
	 * The only primitive field, so a bean that never had it set reports 0 rather than null.
	 */
	private int isUpdate;//0表示正常天气商品 1表示是附件天气商品

	private String charSet = "utf-8";
	
	
	public String getBarcode() {
		return barcode;
	}
	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}
	public String getBurdenSheet() {
		return burdenSheet;
	}
	public void setBurdenSheet(String burdenSheet) {
		// The value passes through getUtf8String, so the stored string is the same reference as
		// the argument; the same holds for every other setter that calls the helper.
		this.burdenSheet = getUtf8String(burdenSheet);
	}
	public String getBusinessCertificate() {
		return businessCertificate;
	}
	public void setBusinessCertificate(String businessCertificate) {
		this.businessCertificate = getUtf8String(businessCertificate);
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = getUtf8String(category);
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		// Assigned without the helper, which gives the same result as the routed setters because
		// the helper changes nothing.
		this.id = id;
	}
	public String getImageurl1() {
		return imageurl1;
	}
	public void setImageurl1(String imageurl1) {
		this.imageurl1 = getUtf8String(imageurl1);
	}
	public String getImageurl10() {
		return imageurl10;
	}
	public void setImageurl10(String imageurl10) {
		this.imageurl10 = getUtf8String(imageurl10);
	}
	public String getImageurl2() {
		return imageurl2;
	}
	public void setImageurl2(String imageurl2) {
		this.imageurl2 = getUtf8String(imageurl2);
	}
	public String getImageurl3() {
		return imageurl3;
	}
	public void setImageurl3(String imageurl3) {
		this.imageurl3 = getUtf8String(imageurl3);
	}
	public String getImageurl4() {
		return imageurl4;
	}
	public void setImageurl4(String imageurl4) {
		this.imageurl4 = getUtf8String(imageurl4);
	}
	public String getImageurl5() {
		return imageurl5;
	}
	public void setImageurl5(String imageurl5) {
		this.imageurl5 = getUtf8String(imageurl5);
	}
	public String getImageurl6() {
		return imageurl6;
	}
	public void setImageurl6(String imageurl6) {
		this.imageurl6 = getUtf8String(imageurl6);
	}
	public String getImageurl7() {
		return imageurl7;
	}
	public void setImageurl7(String imageurl7) {
		this.imageurl7 = getUtf8String(imageurl7);
	}
	public String getImageurl8() {
		return imageurl8;
	}
	public void setImageurl8(String imageurl8) {
		this.imageurl8 = getUtf8String(imageurl8);
	}
	public String getImageurl9() {
		return imageurl9;
	}
	public void setImageurl9(String imageurl9) {
		this.imageurl9 = getUtf8String(imageurl9);
	}
	public String getInformantPhone() {
		return informantPhone;
	}
	public void setInformantPhone(String informantPhone) {
		this.informantPhone = getUtf8String(informantPhone);
	}
	public String getManufacture() {
		return manufacture;
	}
	public void setManufacture(String manufacture) {
		this.manufacture = getUtf8String(manufacture);
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = getUtf8String(name);
	}
	public String getProductAddress() {
		return productAddress;
	}
	public void setProductAddress(String productAddress) {
		this.productAddress = getUtf8String(productAddress);
	}
	public String getProductImage() {
		return productImage;
	}
	public void setProductImage(String productImage) {
		this.productImage = getUtf8String(productImage);
	}
	public String getProductStandard() {
		return productStandard;
	}
	public void setProductStandard(String productStandard) {
		this.productStandard = getUtf8String(productStandard);
	}
	public String getProductionLicence() {
		return productionLicence;
	}
	public void setProductionLicence(String productionLicence) {
		this.productionLicence = getUtf8String(productionLicence);
	}
	public String getRating() {
		return rating;
	}
	public void setRating(String rating) {
		this.rating = getUtf8String(rating);
	}
	public String getRatingCount() {
		return ratingCount;
	}
	public void setRatingCount(String ratingCount) {
		this.ratingCount = getUtf8String(ratingCount);
	}
	public String getShelflife() {
		return shelflife;
	}
	public void setShelflife(String shelflife) {
		this.shelflife = getUtf8String(shelflife);
	}
	public String getSpecification() {
		return specification;
	}
	public void setSpecification(String specification) {
		this.specification = getUtf8String(specification);
	}
	public String getBrand() {
		return brand;
	}
	public void setBrand(String brand) {
		this.brand = getUtf8String(brand);
	}
	// 原样返回传入的字符串
	private String getUtf8String(String str){
		// Unlike the helper of the same name in ThirdBarcodeCenterBean, no URL encoding or null
		// mapping happens: 'a b' stays 'a b' and null stays null.
		return str;
	}
	public String getIsValid() {
		return isValid;
	}
	public void setIsValid(String isValid) {
		this.isValid = isValid;
	}
	public String getLicenseCount() {
		return licenseCount;
	}
	public void setLicenseCount(String licenseCount) {
		this.licenseCount = licenseCount;
	}
	public String getHealthTips() {
		return healthTips;
	}
	public void setHealthTips(String healthTips) {
		this.healthTips = healthTips;
	}
	public String getUnsafeIdentifyCount() {
		return unsafeIdentifyCount;
	}
	public void setUnsafeIdentifyCount(String unsafeIdentifyCount) {
		this.unsafeIdentifyCount = unsafeIdentifyCount;
	}
	public String getUnsafeQualityCount() {
		return unsafeQualityCount;
	}
	public void setUnsafeQualityCount(String unsafeQualityCount) {
		this.unsafeQualityCount = unsafeQualityCount;
	}
	public String getIsFavorite() {
		return isFavorite;
	}
	public void setIsFavorite(String isFavorite) {
		this.isFavorite = isFavorite;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getEqRowId() {
		return eqRowId;
	}
	public void setEqRowId(String eqRowId) {
		this.eqRowId = eqRowId;
	}
	public String getIsBarcode() {
		return isBarcode;
	}
	public void setIsBarcode(String isBarcode) {
		this.isBarcode = isBarcode;
	}
	public int getIsUpdate() {
		return isUpdate;
	}
	public void setIsUpdate(int isUpdate) {
		// Any int is accepted; no check limits it to the 0 and 1 that the field comment describes.
		this.isUpdate = isUpdate;
	}
	
}
