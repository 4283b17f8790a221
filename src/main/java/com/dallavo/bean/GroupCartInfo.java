package com.dallavo.bean;

/**
 * A group row of the cart and order detail screens: the goods of one supplier.
 */
public class GroupCartInfo {
	private String supplierName;

	public String getSupplierName() {
		return supplierName;
	}

	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}
}
