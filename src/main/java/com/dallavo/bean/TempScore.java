package com.dallavo.bean;

/**
 * The user's temporary points of today, as numeric text (pv1 and pv2 are summed).
 */
public class TempScore {
	private String pv1;
	private String pv2;

	public String getPv1() {
		return pv1;
	}

	public void setPv1(String pv1) {
		this.pv1 = pv1;
	}

	public String getPv2() {
		return pv2;
	}

	public void setPv2(String pv2) {
		this.pv2 = pv2;
	}
}
