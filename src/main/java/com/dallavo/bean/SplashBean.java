package com.dallavo.bean;

/**
 * The start-up reply of splash.do. userStatus is 0 when the token still belongs to a user; r and
 * m are the jump code and text of the start picture.
 */
public class SplashBean {
	private String deviceId;
	private int userStatus;
	private UserInfoBean user;
	private CommonData commonData;
	private GetVersion version;
	private ImproveCommodityScoreBean improveCommodityScore;
	private int r;
	private String m;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public int getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(int userStatus) {
		this.userStatus = userStatus;
	}

	public UserInfoBean getUser() {
		return user;
	}

	public void setUser(UserInfoBean user) {
		this.user = user;
	}

	public CommonData getCommonData() {
		return commonData;
	}

	public void setCommonData(CommonData commonData) {
		this.commonData = commonData;
	}

	public GetVersion getVersion() {
		return version;
	}

	public void setVersion(GetVersion version) {
		this.version = version;
	}

	public ImproveCommodityScoreBean getImproveCommodityScore() {
		return improveCommodityScore;
	}

	public void setImproveCommodityScore(ImproveCommodityScoreBean improveCommodityScore) {
		this.improveCommodityScore = improveCommodityScore;
	}

	public int getR() {
		return r;
	}

	public void setR(int r) {
		this.r = r;
	}

	public String getM() {
		return m;
	}

	public void setM(String m) {
		this.m = m;
	}
}
