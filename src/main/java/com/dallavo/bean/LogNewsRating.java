/*
 * Stores a comment's author, photo, text and time as Strings and the star count as an int, each
 * through a plain getter and setter.
 */
package com.dallavo.bean;

/**
 * The latest comment on a product ("logNewsRating"). commentRank is the number of stars.
 */
public class LogNewsRating {
	private String userName;
	private String photo;
	private String content;
	private String createtime;
	/**
	 * The int starts at 0, so an unset rank reads as zero stars. No range is enforced, so any int
	 * value is kept.
	 */
	private int commentRank;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public int getCommentRank() {
		return commentRank;
	}

	public void setCommentRank(int commentRank) {
		this.commentRank = commentRank;
	}
}
