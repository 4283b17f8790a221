/*
 * Holds one cart line as plain mutable fields. Each field has a getter and a setter that store and
 * return the value unchanged, so whatever a JSON mapper or caller supplies is read back as is.
 */
package com.dallavo.bean;

/**
 * One line of the shopping cart ("mallCartList"). goodsNumber is a boxed count; prices and the
 * discount (actTypeExt) are kept as text.
 */
public class ShopCartInfo {
	private String exchangeGoodsId;
	private String exchangeGoodsName;
	private String imgUrl;
	/**
	 * Boxed, so this stays null when the reply carries no count, and unboxing it into an int
	 * without a null check throws.
	 */
	private Integer goodsNumber;
	/**
	 * A caller that totals the cart must parse this text and multiply by goodsNumber itself,
	 * because nothing here checks that the price is numeric.
	 */
	private String goodsPrice;
	private String actName;
	private String actDesc;
	/**
	 * The discount text is neither parsed nor validated here, so a caller applying it must handle
	 * text that is not a number.
	 */
	private String actTypeExt;
	private String supplierName;
	private String supplierCode;

	public String getExchangeGoodsId() {
		return exchangeGoodsId;
	}

	public void setExchangeGoodsId(String exchangeGoodsId) {
		this.exchangeGoodsId = exchangeGoodsId;
	}

	public String getExchangeGoodsName() {
		return exchangeGoodsName;
	}

	public void setExchangeGoodsName(String exchangeGoodsName) {
		this.exchangeGoodsName = exchangeGoodsName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public Integer getGoodsNumber() {
		return goodsNumber;
	}

	public void setGoodsNumber(Integer goodsNumber) {
		this.goodsNumber = goodsNumber;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public String getActName() {
		return actName;
	}

	public void setActName(String actName) {
		this.actName = actName;
	}

	public String getActDesc() {
		return actDesc;
	}

	public void setActDesc(String actDesc) {
		this.actDesc = actDesc;
	}

	public String getActTypeExt() {
		return actTypeExt;
	}

	public void setActTypeExt(String actTypeExt) {
		this.actTypeExt = actTypeExt;
	}

	public String getSupplierName() {
		return supplierName;
	}

	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}

	public String getSupplierCode() {
		return supplierCode;
	}

	public void setSupplierCode(String supplierCode) {
		this.supplierCode = supplierCode;
	}
}
