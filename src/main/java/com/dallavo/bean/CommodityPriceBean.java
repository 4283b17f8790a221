/*
 * Serializable price record whose data lives only in public String fields, with no accessors. Even
 * memberPrice is text, so callers must parse it before doing arithmetic.
 */
package com.dallavo.bean;

import java.io.Serializable;

public class CommodityPriceBean implements Serializable {

	private static final long serialVersionUID = 1L;

	// 商品名称
	public String name;
	public String category;
	public String productImage;
	public String memberPrice;
	public String barcode;
	public String specification;
	public String ecType;
	public String wapUrl;
}
