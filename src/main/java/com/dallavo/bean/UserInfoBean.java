/*
 * A mutable holder for one account's fields, all of them text. Each field has a getter and a
 * setter that pass the value through unchanged, so callers read the token, ids and profile fields
 * back exactly as they were stored.
 */
package com.dallavo.bean;

/**
 * The user's account data ("user" of the user info and splash replies). status is a String, so
 * callers compare it textually.
 */
public class UserInfoBean {
	private String status;
	/**
	 * Nothing here checks or clears the token, so an old value stays until setToken replaces it.
	 */
	private String token;
	private String userId;
	private String userName;
	private String nickName;
	private String userMobile;
	private String email;
	private String qq;
	private String photo;
	/**
	 * inviteCode and invitedCode are separate fields whose names differ by one letter, and a
	 * mix-up of their accessors still compiles.
	 */
	private String inviteCode;
	private String invitedCode;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserMobile() {
		return userMobile;
	}

	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public String getInvitedCode() {
		return invitedCode;
	}

	public void setInvitedCode(String invitedCode) {
		this.invitedCode = invitedCode;
	}
}
