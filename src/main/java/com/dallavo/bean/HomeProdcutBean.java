/*
 * Holds one product of a list as strings plus two double prices, each read and written through a
 * plain getter and setter. No field is derived from another, so imgUrl and largeImgUrl must each
 * be set. The same holds for redirectType, redirectUrl and param. Unset strings stay null and
 * unset prices stay 0.0.
 */
package com.dallavo.bean;

/**
 * One product of the "more products" list. cost and marketPrice are prices in yuan; category is
 * the category code as text.
 */
public class HomeProdcutBean {
	private String id;
	private String title;
	private String goodsName;
	private String goodsType;
	private String category;
	private String supplier;
	private String imgUrl;
	private String largeImgUrl;
	/**
	 * redirectType, redirectUrl and param are stored as given; this class neither checks nor
	 * combines them.
	 */
	private String redirectType;
	private String redirectUrl;
	private String param;
	/**
	 * Prices are doubles, so a value such as 0.1 is held in binary floating point and is not
	 * exact. Showing or summing them needs rounding; for example, 0.1 + 0.2 gives
	 * 0.30000000000000004.
	 */
	private double cost;
	private double marketPrice;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsType() {
		return goodsType;
	}

	public void setGoodsType(String goodsType) {
		this.goodsType = goodsType;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getSupplier() {
		return supplier;
	}

	public void setSupplier(String supplier) {
		this.supplier = supplier;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getLargeImgUrl() {
		return largeImgUrl;
	}

	public void setLargeImgUrl(String largeImgUrl) {
		this.largeImgUrl = largeImgUrl;
	}

	public String getRedirectType() {
		return redirectType;
	}

	public void setRedirectType(String redirectType) {
		this.redirectType = redirectType;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}

	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public double getCost() {
		return cost;
	}

	public void setCost(double cost) {
		this.cost = cost;
	}

	public double getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(double marketPrice) {
		this.marketPrice = marketPrice;
	}
}
