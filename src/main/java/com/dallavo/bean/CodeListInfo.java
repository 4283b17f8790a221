package com.dallavo.bean;

/**
 * One exchange code of "ExchangeCodeList". isused is 0 while the code is still unused.
 */
public class CodeListInfo {
	private String code;
	private String expirationDate;
	private int isused;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(String expirationDate) {
		this.expirationDate = expirationDate;
	}

	public int getIsused() {
		return isused;
	}

	public void setIsused(int isused) {
		this.isused = isused;
	}
}
