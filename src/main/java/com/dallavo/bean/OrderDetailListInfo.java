/*
 * Holds one goods line of the order list as Strings: its sub-order status, money and supplier. It
 * also holds a boolean and a list that the screen code sets. OrderListInfo keeps these lines in
 * its orderDetailList, so one order owns several of them. Unset strings are null and first starts
 * false.
 */
package com.dallavo.bean;

import java.util.List;

/**
 * One goods line of an order in the order list ("orderDetailList"). first marks the line that
 * opens its group; temp_list holds the supplier summary built by the list screen.
 */
public class OrderDetailListInfo {
	private String orderId;
	private String subOrderId;
	private String subOrderStatus;
	/**
	 * subOrderStatus and subOrderStatusStr are stored independently; setting one leaves the other
	 * unchanged.
	 */
	private String subOrderStatusStr;
	/**
	 * subOrderMoney, cost and freight are text. No total is formed here, so a caller that sums
	 * lines must parse each value first.
	 */
	private String subOrderMoney;
	private String supplierName;
	private String goodsName;
	private String goodsNumber;
	private String cost;
	private String freight;
	private String imgUrl;
	private String actDesc;
	/**
	 * Starts false for every line. Code that reads isFirst sees true only on lines where
	 * setFirst(true) was called.
	 */
	private boolean first;
	/**
	 * setTemp_list stores the list reference as passed, so later changes to that list show through
	 * this field.
	 */
	private List<Temp> temp_list;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getSubOrderId() {
		return subOrderId;
	}

	public void setSubOrderId(String subOrderId) {
		this.subOrderId = subOrderId;
	}

	public String getSubOrderStatus() {
		return subOrderStatus;
	}

	public void setSubOrderStatus(String subOrderStatus) {
		this.subOrderStatus = subOrderStatus;
	}

	public String getSubOrderStatusStr() {
		return subOrderStatusStr;
	}

	public void setSubOrderStatusStr(String subOrderStatusStr) {
		this.subOrderStatusStr = subOrderStatusStr;
	}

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

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsNumber() {
		return goodsNumber;
	}

	public void setGoodsNumber(String goodsNumber) {
		this.goodsNumber = goodsNumber;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public String getFreight() {
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getActDesc() {
		return actDesc;
	}

	public void setActDesc(String actDesc) {
		this.actDesc = actDesc;
	}

	public boolean isFirst() {
		return first;
	}

	public void setFirst(boolean first) {
		this.first = first;
	}

	public void setTemp_list(List<Temp> temp_list) {
		this.temp_list = temp_list;
	}
}
