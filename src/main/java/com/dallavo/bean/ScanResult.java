/*
 * Carries the outcome of a commodity scan: a status code, the SafeCommodityBean found, a list of
 * CommodityPriceBean price entries, four price-range strings, an unsafe count and added score.
 * There is no logic. unionCommodityList and the price-range strings are public, and the range
 * strings have no accessors, so callers read and write them directly.
 */
package com.dallavo.bean;

import java.util.ArrayList;

/**
 * 是否是安全商品, 查询价格返回
 *
 */
public class ScanResult {
	private SafeCommodityBean safeCommodity;
	public ArrayList<CommodityPriceBean> unionCommodityList;//京东万象

	/**
	 * 0:查询正确
	 * 1:数据库没有此数据 查询用户权限你是否是最大
	 * 		0:查询用户权限成功 showDialog
	 * 		1:你的权限不足够大 不弹出dialog
	 * 2:查询用户权限失败，showDialog
	 * 9:扫描数据有误，prompt Error
	 *
	 */
	private String status;
	
	//京东价格区间
	public String JDPriceRegion;
	//一号店价格区间
	public String YHDPriceRegion;
	//乐范价格区间
	public String LFPriceRegion;
	//绩效价格区间
	public String JXPriceRegion;
	//违规数
	private String UnsafeCount;
	
	/**
	 * 增加的绩效分
	 */
	private String addScore;

	public SafeCommodityBean getSafeCommodity() {
		return safeCommodity;
	}

	public void setSafeCommodity(SafeCommodityBean safeCommodity) {
		this.safeCommodity = safeCommodity;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUnsafeCount() {
		return UnsafeCount;
	}

	public void setUnsafeCount(String unsafeCount) {
		// The field is spelled UnsafeCount with a capital U; this setter and getUnsafeCount are
		// the only accessors.
		UnsafeCount = unsafeCount;
	}

	public String getAddScore() {
		return addScore;
	}

	public void setAddScore(String addScore) {
		this.addScore = addScore;
	}

	public ArrayList<CommodityPriceBean> getUnionCommodityList() {
		return unionCommodityList;
	}

	public void setUnionCommodityList(ArrayList<CommodityPriceBean> unionCommodityList) {
		this.unionCommodityList = unionCommodityList;
	}
}
