/*
 * Holds one scanned product: its id, name, barcode and image as given, plus three int counts and
 * an int isValid field, each with a plain getter and setter. Int fields start at 0, so an unset id
 * equals the value the class comment gives for an unknown barcode.
 */
package com.dallavo.bean;

/**
 * One product of a batch scan ("commoditylist"). The counts are numbers; id is 0 for a barcode
 * the server does not know.
 */
public class ScannerMoreInfo {
	private int id;
	private String name;
	private String barcode;
	private String productImage;
	private int unsafeQualityCount;
	private int unsafeIdentifyCount;
	private int licenseCount;
	/**
	 * isValid is an int, not a boolean. This class gives its values no meaning beyond storing
	 * them.
	 */
	private int isValid;

	public int getId() {
		return id;
	}

	public void setId(int id) {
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

	public String getProductImage() {
		return productImage;
	}

	public void setProductImage(String productImage) {
		this.productImage = productImage;
	}

	public int getUnsafeQualityCount() {
		return unsafeQualityCount;
	}

	public void setUnsafeQualityCount(int unsafeQualityCount) {
		this.unsafeQualityCount = unsafeQualityCount;
	}

	public int getUnsafeIdentifyCount() {
		return unsafeIdentifyCount;
	}

	public void setUnsafeIdentifyCount(int unsafeIdentifyCount) {
		this.unsafeIdentifyCount = unsafeIdentifyCount;
	}

	public int getLicenseCount() {
		return licenseCount;
	}

	public void setLicenseCount(int licenseCount) {
		this.licenseCount = licenseCount;
	}

	public int getIsValid() {
		return isValid;
	}

	public void setIsValid(int isValid) {
		this.isValid = isValid;
	}
}
