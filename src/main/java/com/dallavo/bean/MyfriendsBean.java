package com.dallavo.bean;

/**
 * One invited friend of "FriendList": nickname and registration date.
 */
public class MyfriendsBean {
	private String nickName;
	private String registerDate;

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getRegisterDate() {
		return registerDate;
	}

	public void setRegisterDate(String registerDate) {
		this.registerDate = registerDate;
	}
}
