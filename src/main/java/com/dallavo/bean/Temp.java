/*
 * Holds a sub-order's amount, supplier name and image URL as strings. The fields are public and
 * also have accessors, so both routes read the same value.
 */
package com.dallavo.bean;

/**
 * 
 * 订单的基本信息
 *
 */
public class Temp {

	public String subOrderMoney;
	public String supplierName;

	public String imageURL;

	public String getSubOrderMoney() {
		return subOrderMoney;
	}

	public void setSubOrderMoney(String subOrderMoney) {
		this.subOrderMoney = subOrderMoney;
	}

	public String getSupplierName() {
		return supplierName;
	}

	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

}
