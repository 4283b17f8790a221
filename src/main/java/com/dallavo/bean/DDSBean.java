/*
 * Plain mutable holder for three strings, a description, a value and an image reference, each read
 * and written through its own getter and setter with no checks.
 */
package com.dallavo.bean;

public class DDSBean {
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
	
	
}
