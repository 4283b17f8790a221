package com.dallavo.bean;

/**
 * One brand of getBrandList.do: brandCode selects its goods, brandImg is a path on the media
 * host.
 */
public class BrandBean {
	private String brandCode;
	private String name;
	private String brandImg;

	public String getBrandCode() {
		return brandCode;
	}

	public void setBrandCode(String brandCode) {
		this.brandCode = brandCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBrandImg() {
		return brandImg;
	}

	public void setBrandImg(String brandImg) {
		this.brandImg = brandImg;
	}
}
