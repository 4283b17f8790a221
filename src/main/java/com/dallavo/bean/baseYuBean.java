/*
 * Holds one news item as mutable fields with getters and setters that store and return values
 * unchanged. safeknowledgeBean extends it without adding anything, so both types share these
 * accessors.
 */
package com.dallavo.bean;

/**
 * One news item of the warnings tabs. id and the counts are numbers; category is the category
 * code as text.
 */
public class baseYuBean {
	private int id;
	private String title;
	private String url;
	private String imageUrl;
	private String category;
	private String region;
	private String createtime;
	/**
	 * An int flag, so an item whose reply omits it reads as 0, the same as an explicit 0.
	 */
	private int isFavorite;
	/**
	 * Both counts are primitive ints, and nothing here guards against negative values or overflow
	 * when a caller changes them.
	 */
	private int praiseCount;
	private int ratingCount;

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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public int getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(int isFavorite) {
		this.isFavorite = isFavorite;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	public int getRatingCount() {
		return ratingCount;
	}

	public void setRatingCount(int ratingCount) {
		this.ratingCount = ratingCount;
	}
}
