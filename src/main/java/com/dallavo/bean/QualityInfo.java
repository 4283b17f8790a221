package com.dallavo.bean;

/**
 * One row of "qualityJsonList": a quality check of a product and its company.
 */
public class QualityInfo {
	private String id;
	private String name;
	private String companyName;
	private String fakeType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getFakeType() {
		return fakeType;
	}

	public void setFakeType(String fakeType) {
		this.fakeType = fakeType;
	}
}
