/*
 * Plain data holder for one comment, filled through setters.
 */
package com.dallavo.bean;

/**
 * One comment of the "ratingList" reply. praiseCount is a number, so a new like adds one to it.
 */
public class CommentListItemBean {
	private String id;
	private String userName;
	private String photo;
	private String content;
	private String createtime;
	/**
	 * Defaults to 0; the bean has no increment method, so a caller adds a like through
	 * getPraiseCount and setPraiseCount.
	 */
	private int praiseCount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public int getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}
}
