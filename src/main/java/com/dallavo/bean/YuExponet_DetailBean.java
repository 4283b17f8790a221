/*
 * Maps several kinds of warning record onto one flat set of fields, and a record that lacks a
 * field leaves it null. id is an int and defaults to 0. content, result, jianyan_company,
 * beichoujian_company, shengchan_company, failitem, guige and pici can be set but have no getter
 * in this class.
 */
package com.dallavo.bean;

/**
 * One record behind the warning index: a news item, a failed check or a citizens' report,
 * mapped onto the same fields. category is the category code as text.
 */
public class YuExponet_DetailBean {
	/**
	 * A record with no id reads back as 0 rather than null.
	 */
	private int id;
	private String title;
	private String content;
	private String time;
	private String region;
	private String url;
	private String imgPath;
	/**
	 * A caller compares this with equals against a string code. Comparing it with an int needs a
	 * parse that fails on non-numeric text.
	 */
	private String category;
	private String result;
	private String jianyan_company;
	private String beichoujian_company;
	private String shengchan_company;
	private String failitem;
	private String guige;
	private String pici;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setJianyan_company(String jianyan_company) {
		this.jianyan_company = jianyan_company;
	}

	public void setBeichoujian_company(String beichoujian_company) {
		this.beichoujian_company = beichoujian_company;
	}

	public void setShengchan_company(String shengchan_company) {
		this.shengchan_company = shengchan_company;
	}

	public void setFailitem(String failitem) {
		this.failitem = failitem;
	}

	public void setGuige(String guige) {
		this.guige = guige;
	}

	public void setPici(String pici) {
		this.pici = pici;
	}
}
