/*
 * Carries one recommended item. The int type and dataId together identify the record it points to,
 * and the strings give what a list row shows. Int fields start at 0 until set, so an unset type
 * reads as 0, which is none of the type values the class comment names.
 */
package com.dallavo.bean;

/**
 * One recommended item ("recommand" of getRecommandDailyList.do). type says what it points to
 * (2 a quality notice, 4, 27 and 28 a news page) and dataId is that record's id.
 */
public class FU_JPTJBean {
	private int type;
	private int dataId;
	private String title;
	private String url;
	private String imageUrl;
	private String category;
	/**
	 * ratingCount and praiseCount are plain ints with no bounds check, so a negative value is
	 * stored as given.
	 */
	private int ratingCount;
	private int praiseCount;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getDataId() {
		return dataId;
	}

	public void setDataId(int dataId) {
		this.dataId = dataId;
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

	public int getRatingCount() {
		return ratingCount;
	}

	public void setRatingCount(int ratingCount) {
		this.ratingCount = ratingCount;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}
}
