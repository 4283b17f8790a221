package com.dallavo.bean;

/**
 * One choice of the region and notice-type filters; pitchOn marks the chosen one.
 */
public class affectBean {
	private String title;
	private boolean pitchOn;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isPitchOn() {
		return pitchOn;
	}

	public void setPitchOn(boolean pitchOn) {
		this.pitchOn = pitchOn;
	}
}
