/*
 * Holds the display data for one group row of the order lists as text, plus the subOrder flag. The
 * amounts (discountMoney, fregith, subOrderMoney) are Strings, so no arithmetic or formatting
 * happens here; callers show or parse them. Fields that are not set stay null, and subOrder stays
 * false until setSubOrder(true) is called.
 */
package com.dallavo.bean;

/**
 * A group row of the order lists: an order or one of its sub-orders. title holds the order or
 * sub-order id; subOrder is true when the order has no sub-order id.
 */
public class Group {
	private String title;
	private String status;
	/**
	 * status and statusStr are stored independently, so setting one never changes the other.
	 */
	private String statusStr;
	private String discountMoney;
	/**
	 * fregith has this spelling in getFregith and setFregith too. Any rename has to cover both
	 * accessors and their callers.
	 */
	private String fregith;
	private String receiverName;
	private String address;
	private String phone;
	private String submitTitle;
	private String subOrderMoney;
	private String mainOrderId;
	/**
	 * Defaults to false, so a row built without calling setSubOrder reads as false.
	 */
	private boolean subOrder;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatusStr() {
		return statusStr;
	}

	public void setStatusStr(String statusStr) {
		this.statusStr = statusStr;
	}

	public String getDiscountMoney() {
		return discountMoney;
	}

	public void setDiscountMoney(String discountMoney) {
		this.discountMoney = discountMoney;
	}

	public String getFregith() {
		return fregith;
	}

	public void setFregith(String fregith) {
		this.fregith = fregith;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSubmitTitle() {
		return submitTitle;
	}

	public void setSubmitTitle(String submitTitle) {
		this.submitTitle = submitTitle;
	}

	public String getSubOrderMoney() {
		return subOrderMoney;
	}

	public void setSubOrderMoney(String subOrderMoney) {
		this.subOrderMoney = subOrderMoney;
	}

	public void setMainOrderId(String mainOrderId) {
		this.mainOrderId = mainOrderId;
	}

	public boolean isSubOrder() {
		return subOrder;
	}

	public void setSubOrder(boolean subOrder) {
		this.subOrder = subOrder;
	}
}
