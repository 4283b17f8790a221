package com.dallavo.bean;

/**
 * A group row of the confirm-receipt screen: the sub-order whose goods follow.
 */
public class Group_new {
	private String orderId;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
