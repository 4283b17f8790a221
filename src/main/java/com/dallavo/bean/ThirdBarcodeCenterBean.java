/*
 * Holds product, manufacturer and group details for a barcode, keeping raw strings from the
 * setters and URL-encoding them on the way out. Every string getter except getPrice passes its
 * field to getUtf8String. That helper maps null, empty or the literal text 'null' to an empty
 * string and otherwise form-encodes the value with URLEncoder in UTF-8. getFirmContactMan first
 * strips HTML with Android's Html.fromHtml. Because encoding happens on each read, copying a
 * getter's result back into a setter encodes it twice: 'a b' becomes 'a+b', then 'a%2Bb'.
 */
package com.dallavo.bean;

import android.text.Html;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ThirdBarcodeCenterBean {
	private String imageUrl; // 图片URL地址
	private String imageDescription; // 图片简单描述
	private String itemName; // 商品名称
	private String productFangWei; // 商品箱规
	private String itemClassCode; // 商品分类编号
	private String productCode; // 产品批号
	private String qsCode; // QS认证号
	private String qsDescription; // QS描述
	private String itemPackagingMaterialCode; // 包装材料
	private String itemPackagingTypeCode; // 包装类型
	private String itemShortDescription;// 简短规格
	private String itemDescription;//商品规格
    private String itemGrossweight; // 毛重
    private String itemNetWeight; // 净重
    private String itemWidth;  // 宽度
    private String itemHeight; // 高度
    private String itemDepth; // 深度

	
	/**********************厂商******************************/
	private String alermCount;// 预警公告数量
    private String itemSpecification;// 商品规格
    private String firmAddress;// 公司详细地址
    private String firmContactMan;// 公司联系人
    private String firmContactPhone;// 公司电话
    private String firmStatus;// 公司状况
	private String firmValidDate ;//有效时间
	private String honestCount;//诚信等级
	private String firmName;//厂商名称
	private String firmLogoutDate; // 数据的更新时间
 	private String itemNetContent;
	private String brandName; // 品牌名称
	private String productEx;//经手人

	
	/***********************集团************************************/
	private String recallCount;// 公告数量
	private String batch; // 批次
	

	
	
	/**
	 * Starts as an empty list, so appendStr works before any setter call. setShopList replaces the
	 * reference without copying, and after setShopList(null) appendStr throws a
	 * NullPointerException.
	 */
	private List<ShopInfo> shopList = new ArrayList<ShopInfo>();

	
	public List<ShopInfo> getShopList() {
		return shopList;
	}

	public void setShopList(List<ShopInfo> shopList) {
		this.shopList = shopList;
	}

	/**
	 * Price is the one string field whose getter returns the raw value, with neither the
	 * empty-string mapping nor encoding.
	 */
	private String price;
	/**
	 * Charset name passed to URLEncoder.encode in getUtf8String; changing it changes the percent
	 * escapes produced for every non-ASCII value.
	 */
	private String charSet = "utf-8";

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
	public String getProductEx() {
		// As with every encoded getter, a null field comes back as '' rather than null, so callers
		// cannot tell unset from empty.
		return getUtf8String(productEx);
	}

	public void setProductEx(String productEx) {
		this.productEx = productEx;
	}
	public String getItemHeight() {
		return getUtf8String(itemHeight);
	}

	public void setItemHeight(String itemHeight) {
		this.itemHeight = itemHeight;
	}
	
	public String getHonestCount() {
		return getUtf8String(honestCount);
	}

	public void setHonestCount(String honestCount) {
		this.honestCount = honestCount;
	}

	public String getItemNetContent() {
		return getUtf8String(itemNetContent);
	}

	public void setItemNetContent(String itemNetContent) {
		this.itemNetContent = itemNetContent;
	}

	public String getItemPackagingMaterialCode() {
		return getUtf8String(itemPackagingMaterialCode);
	}

	public void setItemPackagingMaterialCode(String itemPackagingMaterialCode) {
		this.itemPackagingMaterialCode = itemPackagingMaterialCode;
	}

	
	public String getFirmContactMan() {
		// Null and empty return '' before Html.fromHtml runs. The literal 'null' is not caught
		// here, but it passes through fromHtml unchanged and getUtf8String then maps it to ''.
		if (firmContactMan == null|| "".equals(firmContactMan)) {
			return "";
		} else {
			// Tags are removed and entities decoded before encoding: '<b>A&amp;B</b>' becomes
			// 'A&B', then 'A%26B'.
			return getUtf8String(Html.fromHtml(firmContactMan).toString());
		}

	}

	public void setFirmContactMan(String firmContactMan) {
		this.firmContactMan = firmContactMan;
	}

	public String getQsCode() {
		return getUtf8String(qsCode);
	}

	public void setQsCode(String qsCode) {
		this.qsCode = qsCode;
	}	
	public String getQsDescription() {
		return getUtf8String(qsDescription);
	}

	public void setQsDescription(String qsDescription) {
		this.qsDescription = qsDescription;
	}

	public String getItemGrossweight() {
		return getUtf8String(itemGrossweight);
	}

	public void setItemGrossweight(String itemGrossweight) {
		this.itemGrossweight = itemGrossweight;
	}

	public String getImageUrl() {
		return getUtf8String(imageUrl);
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageDescription() {
		return getUtf8String(imageDescription);
	}

	public void setImageDescription(String imageDescription) {
		this.imageDescription = imageDescription;
	}

	public String getItemName() {
		return getUtf8String(itemName);
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getProductFangWei() {
		return getUtf8String(productFangWei);
	}

	public void setProductFangWei(String productFangWei) {
		this.productFangWei = productFangWei;
	}

	public String getItemClassCode() {
		return getUtf8String(itemClassCode);
	}

	public void setItemClassCode(String itemClassCode) {
		this.itemClassCode = itemClassCode;
	}

	public String getItemPackagingTypeCode() {
		return getUtf8String(itemPackagingTypeCode);
	}

	public void setItemPackagingTypeCode(String itemPackagingTypeCode) {
		this.itemPackagingTypeCode = itemPackagingTypeCode;
	}

	public String getItemDescription() {
		return getUtf8String(itemDescription);
	}

	public void setItemDescription(String itemDescription) {
		this.itemDescription = itemDescription;
	}

	public String getFirmValidDate() {
		return getUtf8String(firmValidDate);
	}

	public void setFirmValidDate(String firmValidDate) {
		this.firmValidDate = firmValidDate;
	}
	public String getFirmContactPhone() {
		return getUtf8String(firmContactPhone);
	}

	public void setFirmContactPhone(String firmContactPhone) {
		this.firmContactPhone  = firmContactPhone ;
	}	
	public String getProductCode() {
		return getUtf8String(productCode);
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}	
	public String getItemNetWeight() {
		return getUtf8String(itemNetWeight);
	}

	public void setItemNetWeight(String itemNetWeight) {
		this.itemNetWeight = itemNetWeight;
	}	
	public String getItemShortDescription() {
		return getUtf8String(itemShortDescription);
	}

	public void setItemShortDescription(String itemShortDescription) {
		this.itemShortDescription = itemShortDescription;
	}	
	
	/************************厂商*********************************/
	public String getFirmName() {
		return getUtf8String(firmName);
	}

	public void setFirmName(String firmName) {
		this.firmName = firmName;
	}
	public String getFirmAddress() {
		return getUtf8String(firmAddress);
	}

	public void setFirmAddress(String firmAddress) {
		this.firmAddress = firmAddress;
	}

	public String getAlermCount() {
		return getUtf8String(alermCount);
	}

	public void setAlermCount(String alermCount) {
		this.alermCount = alermCount;
	}
	/*************************集团******************************/
	

	public String getRecallCount() {
		return getUtf8String(recallCount);
	}

	public void setRecallCount(String recallCount) {
		this.recallCount = recallCount;
	}

	
	public String getBatch() {
		return getUtf8String(batch);
	}

	public void setBatch(String batch) {
		this.batch = batch;
	}

	public String getItemSpecification() {
		return getUtf8String(itemSpecification);
	}

	public void setItemSpecification(String itemSpecification) {
		this.itemSpecification = itemSpecification;
	}


	public String getFirmStatus() {
		return getUtf8String(firmStatus);
	}

	public void setFirmStatus(String firmStatus) {
		this.firmStatus = firmStatus;
	}

	public String getFirmLogoutDate() {
		return getUtf8String(firmLogoutDate);
	}

	public void setFirmLogoutDate(String firmLogoutDate) {
		this.firmLogoutDate = firmLogoutDate;
	}
	public String getItemWidth() {
		return getUtf8String(itemWidth);
	}

	public void setItemWidth(String itemWidth) {
		this.itemWidth = itemWidth;
	}
	public String getBrandName() {
		return getUtf8String(brandName);
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}
	
	public String getItemDepth() {
		return getUtf8String(itemDepth);
	}

	public void setItemDepth(String itemDepth) {
		this.itemDepth = itemDepth;
	}

	// URL编码，空值或"null"返回空串
	private String getUtf8String(String str) {
		// Starts empty so that the skipped inputs and the exception path both return ''.
		String result = "";
		try {
			if(str!=null&&!"null".equals(str) && !"".equals(str)) {
				// Letters, digits and . - * _ stay as they are, a space becomes '+', and every
				// other character becomes %XX of its UTF-8 bytes. For example, 'a b&c' gives
				// 'a+b%26c' and '牛奶' gives '%E7%89%9B%E5%A5%B6'.
				result = URLEncoder.encode(str, charSet);
			}
		} catch (UnsupportedEncodingException e) {
			// Reached only if the charset name is unsupported; the trace is printed and '' is
			// returned instead of throwing.
			e.printStackTrace();
		}
		return result;
	}
	
	public String appendStr(){
		StringBuffer sb = new StringBuffer();
		// Pairs are numbered from 0 in list order and each begins with '&': two shops give
		// '&name0=A&price0=1&name1=B&price1=2', and an empty list gives ''.
		for (int i = 0; i < shopList.size(); i++) {
			// Name and price are appended as ShopInfo returns them, without getUtf8String, so a
			// null is written as the text 'null'.
			sb.append("&name"+i+"=").append(shopList.get(i).getName())
			.append("&price"+i+"=").append(shopList.get(i).getPrice());
		}
		return sb.toString()==null?"":sb.toString();
	}
}
