package com.dallavo.bean;

/**
 * One exchange order of the user: its id, status and goods name.
 */
public class MyOrderDetailBean {
	private String orderId;
	private String status;
	private String goodsName;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
}
