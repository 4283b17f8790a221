/*
 * Holds one delivery address as plain String fields with no logic of its own, filled by a JSON
 * parser through the setters. The receiver's name, phone and mobile sit next to the province,
 * city, county and street parts, and id identifies the address.
 */
package com.dallavo.bean;

/**
 * One delivery address of the user, from the "addressList" replies (fastjson or ResponseParser).
 * primaryAddress is "1" for the default address; every field is a String.
 */
public class AddressListBean {
	private String address;
	private String city;
	private String county;
	private String email;
	/**
	 * Kept as text, so ids compare as strings.
	 */
	private String id;
	private String mobile;
	private String phone;
	/**
	 * A String rather than a boolean: anything other than the text "1", including null, means the
	 * address is not the default.
	 */
	private String primaryAddress;
	private String province;
	private String receiverName;
	private String shortName;
	private String userId;
	private String userName;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCounty() {
		return county;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * phone and mobile are separate fields; getPhone returns phone, not mobile.
	 */
	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPrimaryAddress() {
		return primaryAddress;
	}

	public void setPrimaryAddress(String primaryAddress) {
		this.primaryAddress = primaryAddress;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
