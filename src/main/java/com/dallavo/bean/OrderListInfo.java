/*
 * Holds one order of the order list: its status, money, receiver and address as Strings, and its
 * goods lines as a list of OrderDetailListInfo. The list is stored and returned by reference, so a
 * caller that edits the list from getOrderDetailList changes this order's lines. Unset fields stay
 * null, the list included, so a reader must check it before iterating.
 */
package com.dallavo.bean;

import java.util.List;

/**
 * One order of "orderList" with its goods lines. A main order split by supplier has no
 * subOrderId.
 */
public class OrderListInfo {
	private String orderId;
	private String orderStatus;
	/**
	 * orderStatus and orderStatusStr are set separately; nothing here derives one from the other.
	 */
	private String orderStatusStr;
	private String subOrderId;
	private String discountMoney;
	/**
	 * freightTotal and discountMoney are text, so any sum that uses them needs parsing first.
	 */
	private String freightTotal;
	private String receiverName;
	private String mobile;
	private String province;
	private String city;
	private String county;
	private String address;
	/**
	 * Holds the very list given to setOrderDetailList, not a copy.
	 */
	private List<OrderDetailListInfo> orderDetailList;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getOrderStatusStr() {
		return orderStatusStr;
	}

	public void setOrderStatusStr(String orderStatusStr) {
		this.orderStatusStr = orderStatusStr;
	}

	public String getSubOrderId() {
		return subOrderId;
	}

	public void setSubOrderId(String subOrderId) {
		this.subOrderId = subOrderId;
	}

	public String getDiscountMoney() {
		return discountMoney;
	}

	public void setDiscountMoney(String discountMoney) {
		this.discountMoney = discountMoney;
	}

	public String getFreightTotal() {
		return freightTotal;
	}

	public void setFreightTotal(String freightTotal) {
		this.freightTotal = freightTotal;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCounty() {
		return county;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public List<OrderDetailListInfo> getOrderDetailList() {
		return orderDetailList;
	}

	public void setOrderDetailList(List<OrderDetailListInfo> orderDetailList) {
		this.orderDetailList = orderDetailList;
	}
}
