package com.dallavo.bean;

/**
 * One quality notice in full: the notice plus its approval number, source page and whether the
 * user keeps it as a favourite (isFavorite 1).
 */
public class ZLGGdetailBean extends ZLGGbean {
	private String approvalNumber;
	private String infoUrl;
	private int isFavorite;

	public String getApprovalNumber() {
		return approvalNumber;
	}

	public void setApprovalNumber(String approvalNumber) {
		this.approvalNumber = approvalNumber;
	}

	public String getInfoUrl() {
		return infoUrl;
	}

	public void setInfoUrl(String infoUrl) {
		this.infoUrl = infoUrl;
	}

	public int getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(int isFavorite) {
		this.isFavorite = isFavorite;
	}
}
