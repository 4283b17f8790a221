/*
 * Holds one goods line together with its order's receiver, address, payment, freight and delivery
 * fields, so a screen can read all of them from one object. Every field is a String with a plain
 * getter and setter. None is computed from another, and unset fields stay null. Money, points and
 * counts are text and must be parsed before any arithmetic or numeric comparison.
 */
package com.dallavo.bean;

/**
 * One goods line of an order ("orderBean" or "orderDetailList"), with the order's address,
 * money and delivery data. Amounts and counts are kept as text.
 */
public class OrderDetailInfo {
	/**
	 * orderId and orderStatus describe the whole order, while subOrderId and subOrderStatus
	 * describe the sub-order. The two pairs are set separately, and nothing here keeps them
	 * consistent.
	 */
	private String orderId;
	private String orderStatus;
	private String subOrderId;
	private String subOrderStatus;
	private String payTypeStr;
	private String discountMoney;
	/**
	 * freight and supplierFreight are separate fields. This class states no relation between them
	 * and derives neither from the other.
	 */
	private String freight;
	private String supplierFreight;
	/**
	 * usedPv1 is text like the other amounts, so it has to be parsed before any arithmetic.
	 */
	private String usedPv1;
	private String receiverName;
	private String mobile;
	/**
	 * province, city, county and address are four separate parts. Joining them into one line is
	 * left to the caller, which must handle any part that is null.
	 */
	private String province;
	private String city;
	private String county;
	private String address;
	private String goodsId;
	private String goodsName;
	/**
	 * goodsNumber is a String, so "10" sorts before "9" when compared as text; parse it before
	 * comparing counts.
	 */
	private String goodsNumber;
	private String cost;
	private String imgUrl;
	private String actDesc;
	private String supplierName;
	/**
	 * expressNumber and expressCompany stay null until set, and a reader must allow for that.
	 */
	private String expressNumber;
	private String expressCompany;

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

	public String getPayTypeStr() {
		return payTypeStr;
	}

	public void setPayTypeStr(String payTypeStr) {
		this.payTypeStr = payTypeStr;
	}

	public String getDiscountMoney() {
		return discountMoney;
	}

	public void setDiscountMoney(String discountMoney) {
		this.discountMoney = discountMoney;
	}

	public String getFreight() {
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public String getSupplierFreight() {
		return supplierFreight;
	}

	public void setSupplierFreight(String supplierFreight) {
		this.supplierFreight = supplierFreight;
	}

	public String getUsedPv1() {
		return usedPv1;
	}

	public void setUsedPv1(String usedPv1) {
		this.usedPv1 = usedPv1;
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

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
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

	public String getSupplierName() {
		return supplierName;
	}

	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}

	public String getExpressNumber() {
		return expressNumber;
	}

	public void setExpressNumber(String expressNumber) {
		this.expressNumber = expressNumber;
	}

	public String getExpressCompany() {
		return expressCompany;
	}

	public void setExpressCompany(String expressCompany) {
		this.expressCompany = expressCompany;
	}
}
