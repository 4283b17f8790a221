/*
 * Plain data holder for one shop: its code, name, address and phone as text, and its position as
 * two doubles.
 */
package com.dallavo.bean;

/**
 * One shop of "TaskCompanyAddressList", placed on the map by latitude and longitude.
 */
public class CompanyBean {
	private String taskCompanyCode;
	private String name;
	private String address;
	private String phone;
	/**
	 * latitude and longitude are primitive doubles, so a shop whose coordinates were never set
	 * sits at 0.0, 0.0 instead of being null.
	 */
	private double latitude;
	private double longitude;

	public String getTaskCompanyCode() {
		return taskCompanyCode;
	}

	public void setTaskCompanyCode(String taskCompanyCode) {
		this.taskCompanyCode = taskCompanyCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
