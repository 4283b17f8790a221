/*
 * Tree node whose children have the same type, each with a description, a value and an image
 * string. Nesting depth is set only by how callers fill the lists.
 */
package com.dallavo.bean;

import java.util.List;

public class ClassificationBean {
	/**
	 * Children of this node. It stays null until setList is called, so leaf nodes may return null
	 * instead of an empty list.
	 */
	private List<ClassificationBean> DDSBeanList;
	private String ddDesc;
	private String ddValue;
	private String img;
	public String getDdDesc() {
		return ddDesc;
	}
	public void setDdDesc(String ddDesc) {
		this.ddDesc = ddDesc;
	}
	public String getDdValue() {
		return ddValue;
	}
	public void setDdValue(String ddValue) {
		this.ddValue = ddValue;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	/**
	 * Exposed as getList and setList, not named after the field. Bean mapping that goes by
	 * accessor names sees a property called list.
	 */
	public List<ClassificationBean> getList() {
		return DDSBeanList;
	}
	public void setList(List<ClassificationBean> list) {
		this.DDSBeanList = list;
	}
	
}
