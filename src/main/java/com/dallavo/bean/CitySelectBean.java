package com.dallavo.bean;

/**
 * One entry of the province, city or county pick lists; a list fills only the names and ids of
 * its own level (a city also carries its provinceId, a county its city's id).
 */
public class CitySelectBean {
	private String province;
	private String provinceId;
	private String city;
	private String cityId;
	private String county;
	private String countyId;

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCounty() {
		return county;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public void setCountyId(String countyId) {
		this.countyId = countyId;
	}
}
