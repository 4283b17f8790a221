/*
 * Groups a category name with two lists, one of goods entries and one of DDSBean entries. Each
 * setter replaces its field wholesale without validation or copying.
 */
package com.dallavo.bean;

import java.util.ArrayList;
import java.util.List;

public class HomeDataBean {
	private String categoryName;
	/**
	 * Starts as an empty list, so getGoodsList returns null only after setGoodsList(null); ddsList
	 * has no default and stays null until set.
	 */
	private List<HomeProdcutBean> goodsList = new ArrayList<HomeProdcutBean>();
	private List<DDSBean> ddsList;
	
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public List<HomeProdcutBean> getGoodsList() {
		return goodsList;
	}
	public void setGoodsList(List<HomeProdcutBean> goodsList) {
		this.goodsList = goodsList;
	}
	public List<DDSBean> getDdsList() {
		return ddsList;
	}
	public void setDdsList(List<DDSBean> ddsList) {
		this.ddsList = ddsList;
	}
	
	
}
