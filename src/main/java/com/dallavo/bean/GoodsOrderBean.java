package com.dallavo.bean;

/**
 * The reply to an exchange order: status "0" when placed, with the order id and a tip to show.
 */
public class GoodsOrderBean {
	private String status;
	private String orderId;
	private String orderTip;
	private String orderTime;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderTip() {
		return orderTip;
	}

	public void setOrderTip(String orderTip) {
		this.orderTip = orderTip;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
}
