package com.dallavo.bean;

/**
 * A recommended item as the list shows it: the FU_JPTJBean record plus its area and date.
 */
public class JPTJBean extends FU_JPTJBean {
	private String area;
	private String publishTime;

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}
}
