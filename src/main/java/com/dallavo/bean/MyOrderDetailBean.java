package com.dallavo.bean;

/**
 * One exchange order of the user: its id and status.
 */
public class MyOrderDetailBean {
	private String orderId;
	private String status;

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
}
