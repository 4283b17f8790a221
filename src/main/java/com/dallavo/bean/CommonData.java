/*
 * Carries settings strings only, through getters and setters with no logic. Each accessor stores
 * or returns its field unchanged, and unset fields read back as null.
 */
package com.dallavo.bean;

/**
 * Sharing settings kept as text and URL pairs (for example shareNewsStr with shareNewsUrl), plus
 * the start-up texts tempScoreRemind and disclaimerHint. status is also a String, so callers
 * compare it textually.
 */
public class CommonData {
	private String shareSoftwareStr;
	/**
	 * downloadImage and commodityQrcode have no Str or Url partner.
	 */
	private String downloadImage;
	private String shareNewsUrl;
	/**
	 * Unlike most share texts, this one has no Str suffix, yet it still pairs with
	 * shareCommodityUrl.
	 */
	private String shareCommodity;
	private String shareCommodityUrl;
	private String shareSoftwareUrl;
	private String status;
	private String shareSoldOutStr;
	private String shareSoldOutUrl;
	private String shareNewsStr;
	private String shareSoftwareLoginStr;
	private String shareSoftwareLoginUrl;
	private String shareExchangeGoodsStr;
	private String shareExchangeGoodsUrl;
	private String shareMassesReportStr;
	private String shareMassesReportUrl;
	private String shareScanCommodityStr;
	private String shareScanCommodityUrl;
	private String commodityQrcode;
	/**
	 * tempScoreRemind and disclaimerHint are not part of any share pair.
	 */
	private String tempScoreRemind;
	private String disclaimerHint;

	/**
	 * Returns the raw status text. Empty and null are different values here, and no default is
	 * applied.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getShareExchangeGoodsStr() {
		return shareExchangeGoodsStr;
	}

	public void setShareExchangeGoodsStr(String shareExchangeGoodsStr) {
		this.shareExchangeGoodsStr = shareExchangeGoodsStr;
	}

	public String getShareExchangeGoodsUrl() {
		return shareExchangeGoodsUrl;
	}

	public void setShareExchangeGoodsUrl(String shareExchangeGoodsUrl) {
		this.shareExchangeGoodsUrl = shareExchangeGoodsUrl;
	}

	public String getShareSoftwareLoginUrl() {
		return shareSoftwareLoginUrl;
	}

	public void setShareSoftwareLoginUrl(String shareSoftwareLoginUrl) {
		this.shareSoftwareLoginUrl = shareSoftwareLoginUrl;
	}

	public String getShareSoftwareLoginStr() {
		return shareSoftwareLoginStr;
	}

	public void setShareSoftwareLoginStr(String shareSoftwareLoginStr) {
		this.shareSoftwareLoginStr = shareSoftwareLoginStr;
	}

	public String getShareSoftwareUrl() {
		return shareSoftwareUrl;
	}

	public void setShareSoftwareUrl(String shareSoftwareUrl) {
		this.shareSoftwareUrl = shareSoftwareUrl;
	}

	public String getShareSoldOutStr() {
		return shareSoldOutStr;
	}

	public void setShareSoldOutStr(String shareSoldOutStr) {
		this.shareSoldOutStr = shareSoldOutStr;
	}

	public String getShareSoldOutUrl() {
		return shareSoldOutUrl;
	}

	public void setShareSoldOutUrl(String shareSoldOutUrl) {
		this.shareSoldOutUrl = shareSoldOutUrl;
	}

	public String getShareNewsStr() {
		return shareNewsStr;
	}

	public void setShareNewsStr(String shareNewsStr) {
		this.shareNewsStr = shareNewsStr;
	}

	public String getShareCommodity() {
		return shareCommodity;
	}

	public void setShareCommodity(String shareCommodity) {
		this.shareCommodity = shareCommodity;
	}

	public String getShareCommodityUrl() {
		return shareCommodityUrl;
	}

	public void setShareCommodityUrl(String shareCommodityUrl) {
		this.shareCommodityUrl = shareCommodityUrl;
	}

	public String getShareSoftwareStr() {
		return shareSoftwareStr;
	}

	public void setShareSoftwareStr(String shareSoftwareStr) {
		this.shareSoftwareStr = shareSoftwareStr;
	}

	public String getDownloadImage() {
		return downloadImage;
	}

	public void setDownloadImage(String downloadImage) {
		this.downloadImage = downloadImage;
	}

	public String getShareNewsUrl() {
		return shareNewsUrl;
	}

	public void setShareNewsUrl(String shareNewsUrl) {
		this.shareNewsUrl = shareNewsUrl;
	}

	public String getShareMassesReportStr() {
		return shareMassesReportStr;
	}

	public void setShareMassesReportStr(String shareMassesReportStr) {
		this.shareMassesReportStr = shareMassesReportStr;
	}

	public String getShareMassesReportUrl() {
		return shareMassesReportUrl;
	}

	public void setShareMassesReportUrl(String shareMassesReportUrl) {
		this.shareMassesReportUrl = shareMassesReportUrl;
	}

	public String getShareScanCommodityStr() {
		return shareScanCommodityStr;
	}

	public void setShareScanCommodityStr(String shareScanCommodityStr) {
		this.shareScanCommodityStr = shareScanCommodityStr;
	}

	public String getShareScanCommodityUrl() {
		return shareScanCommodityUrl;
	}

	public void setShareScanCommodityUrl(String shareScanCommodityUrl) {
		this.shareScanCommodityUrl = shareScanCommodityUrl;
	}

	public String getCommodityQrcode() {
		return commodityQrcode;
	}

	public void setCommodityQrcode(String commodityQrcode) {
		this.commodityQrcode = commodityQrcode;
	}

	public String getTempScoreRemind() {
		return tempScoreRemind;
	}

	public void setTempScoreRemind(String tempScoreRemind) {
		this.tempScoreRemind = tempScoreRemind;
	}

	public String getDisclaimerHint() {
		return disclaimerHint;
	}

	public void setDisclaimerHint(String disclaimerHint) {
		this.disclaimerHint = disclaimerHint;
	}

}
