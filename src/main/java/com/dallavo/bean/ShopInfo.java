package com.dallavo.bean;

/**
 * One shop that sells a scanned product, with its price ("shopList").
 */
public class ShopInfo {
	private String name;
	private String price;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
