/*
 * Stores a shop comment's author, image, text, star count and time, all as Strings with plain
 * getters and setters.
 */
package com.dallavo.bean;

/**
 * One shop comment of "ratingList". commentRank is the star count as text.
 */
public class RatingInfo {
	private String userName;
	private String imgUrl;
	private String content;
	/**
	 * This is text, unlike the int in LogNewsRating, so Integer.parseInt is needed to use it as a
	 * number. A null or non-numeric value makes that call throw NumberFormatException.
	 */
	private String commentRank;
	private String createtime;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCommentRank() {
		return commentRank;
	}

	public void setCommentRank(String commentRank) {
		this.commentRank = commentRank;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
