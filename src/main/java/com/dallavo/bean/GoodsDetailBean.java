/*
 * Carries the display and trade data of one goods item as mutable fields, with a getter and setter
 * for each field and no other behaviour. Most values, including prices, counts and costs, are
 * strings, so callers must parse them and handle null or non-numeric text themselves. Three list
 * fields hold further instances of this same class, so one instance can act as a container for
 * grouped items while still carrying its own fields. The int fields category and position default
 * to 0, while isFavorite is initialised to -1.
 */
package com.dallavo.bean;

import java.util.List;

/**
 * Field order in the class body has no effect; some fields are declared after the accessors that
 * use them, which Java permits.
 */
public class GoodsDetailBean {
	private String basicImgUrl;
	private String title;
	private String activityName;
	private String redirectUrl;
	private String largeImgUrl;
	private String goodsName;
	private String guid;
	private String userName;
	private String codeCount;
	private String content;
	/**
	 * cost, idealCost and shopPrice are independent strings, and nothing here derives one from
	 * another or checks that they hold numbers, so a value like "12.50" must be parsed by the
	 * caller.
	 */
	private String cost;
	private String goodsType;
	private String id;
	private String goods_code;
	private String imgUrl;
	/**
	 * Kept as a single string; any structure inside it is not parsed here.
	 */
	private String probabilitys;
	private String pv1;
	private String pv2;
	private String rownum;
	private String ruleDesc;
	private String supplier;
	private String supplierGoodsCode;
	private String idealCost;
	private String shopPrice;
	/**
	 * inventorySellingCount, inventoryCurrentCount and remainCount are separate strings with no
	 * link kept between them, so updating one does not change the others.
	 */
	private String inventorySellingCount;
	private String actDesc;
	private String inventoryCurrentCount;
	private String logoIcon;
	private String givenPv1;
	private String givenPv2;
	private String companyContent;
	private String companyName;
	/**
	 * Unset, this holds 0, which is not among the codes listed beside it, and setCategory accepts
	 * any int without checking it against those codes.
	 */
	private int category;//商品所属分类标识(1、健康食品;2、药品;3、化妆品;-1正常商品
	private String companyCommentRank;//企业排名
	private String productAddress;//原产地

	public String getProductAddress()
	{
		return productAddress;
	}

	public void setProductAddress(String productAddress)
	{
		this.productAddress = productAddress;
	}

	public LogNewsRating getLogNewsRating()
	{
		return logNewsRating;
	}

	public void setLogNewsRating(LogNewsRating logNewsRating)
	{
		this.logNewsRating = logNewsRating;
	}

	/**
	 * Holds a reference to a LogNewsRating object from the same package; it is null until
	 * setLogNewsRating is called, and the getter returns the stored reference itself.
	 */
	private LogNewsRating logNewsRating;
	
	public String getRemainCount() {
		return remainCount;
	}

	public void setRemainCount(String remainCount) {
		this.remainCount = remainCount;
	}

	/**
	 * Stored as a string, so a count such as 5 arrives as "5", and any arithmetic needs parsing
	 * first.
	 */
	private String remainCount;//库存
	
	public String getCompanyCommentRank() {
		return companyCommentRank;
	}

	public void setCompanyCommentRank(String companyCommentRank) {
		this.companyCommentRank = companyCommentRank;
	}

	/**
	 * The three lists nest beans of this same class and start as null. Each setter keeps the
	 * caller's list reference, so later changes to that list show through the getter and through
	 * every other holder of the list.
	 */
	private List<GoodsDetailBean> list_Food;// 保健食品
	private List<GoodsDetailBean> list_Drug;//药品
	private List<GoodsDetailBean> list_Cosmetics;//化妆品

	public String getShopPrice() {
		return shopPrice;
	}

	public void setShopPrice(String shopPrice) {
		this.shopPrice = shopPrice;
	}

	public String getInventorySellingCount() {
		return inventorySellingCount;
	}

	public void setInventorySellingCount(String inventorySellingCount) {
		this.inventorySellingCount = inventorySellingCount;
	}

	public String getActDesc() {
		return actDesc;
	}

	public void setActDesc(String actDesc) {
		this.actDesc = actDesc;
	}

	public String getInventoryCurrentCount() {
		return inventoryCurrentCount;
	}

	public void setInventoryCurrentCount(String inventoryCurrentCount) {
		this.inventoryCurrentCount = inventoryCurrentCount;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getLogoIcon() {
		return logoIcon;
	}

	public void setLogoIcon(String logoIcon) {
		this.logoIcon = logoIcon;
	}

	public String getGivenPv1() {
		return givenPv1;
	}

	public void setGivenPv1(String givenPv1) {
		this.givenPv1 = givenPv1;
	}

	public String getGivenPv2() {
		return givenPv2;
	}

	public void setGivenPv2(String givenPv2) {
		this.givenPv2 = givenPv2;
	}

	public String getCompanyContent() {
		return companyContent;
	}

	public void setCompanyContent(String companyContent) {
		this.companyContent = companyContent;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	/**
	 * An int lets the unset state -1 be told apart from 0, which a boolean could not do;
	 * setIsFavorite does not reject values outside -1, 0 and 1.
	 */
	private int  isFavorite = -1;//-1默认，0否，1是
	
	
	public int getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(int isFavorite) {
		this.isFavorite = isFavorite;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public List<GoodsDetailBean> getList_Food() {
		return list_Food;
	}

	public void setList_Food(List<GoodsDetailBean> list_Food) {
		this.list_Food = list_Food;
	}

	public List<GoodsDetailBean> getList_Drug() {
		return list_Drug;
	}

	public void setList_Drug(List<GoodsDetailBean> list_Drug) {
		this.list_Drug = list_Drug;
	}

	public List<GoodsDetailBean> getList_Cosmetics() {
		return list_Cosmetics;
	}

	public void setList_Cosmetics(List<GoodsDetailBean> list_Cosmetics) {
		this.list_Cosmetics = list_Cosmetics;
	}

	/**
	 * An int with default 0; nothing in this class sets or reads it besides its own accessors.
	 */
	private int position;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getBasicImgUrl() {
		return basicImgUrl;
	}

	public void setBasicImgUrl(String basicImgUrl) {
		this.basicImgUrl = basicImgUrl;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLargeImgUrl() {
		return largeImgUrl;
	}

	public void setLargeImgUrl(String largeImgUrl) {
		this.largeImgUrl = largeImgUrl;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}

	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCodeCount() {
		return codeCount;
	}

	public void setCodeCount(String codeCount) {
		this.codeCount = codeCount;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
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

	public String getGoods_code() {
		return goods_code;
	}

	public void setGoods_code(String goods_code) {
		this.goods_code = goods_code;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIdealCost() {
		return idealCost;
	}

	public void setIdealCost(String idealCost) {
		this.idealCost = idealCost;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getProbabilitys() {
		return probabilitys;
	}

	public void setProbabilitys(String probabilitys) {
		this.probabilitys = probabilitys;
	}

	public String getPv1() {
		return pv1;
	}

	public void setPv1(String pv1) {
		this.pv1 = pv1;
	}

	public String getPv2() {
		return pv2;
	}

	public void setPv2(String pv2) {
		this.pv2 = pv2;
	}

	public String getRownum() {
		return rownum;
	}

	public void setRownum(String rownum) {
		this.rownum = rownum;
	}

	public String getRuleDesc() {
		return ruleDesc;
	}

	public void setRuleDesc(String ruleDesc) {
		this.ruleDesc = ruleDesc;
	}

	public String getSupplier() {
		return supplier;
	}

	public void setSupplier(String supplier) {
		this.supplier = supplier;
	}

	public String getSupplierGoodsCode() {
		return supplierGoodsCode;
	}

	public void setSupplierGoodsCode(String supplierGoodsCode) {
		this.supplierGoodsCode = supplierGoodsCode;
	}
}
