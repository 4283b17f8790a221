package com.dallavo.bean;

/**
 * The login reply: the user's account data plus the device id the server gives this phone.
 */
public class PhoneInfoBean extends UserInfoBean {
	private String deviceId;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
}
