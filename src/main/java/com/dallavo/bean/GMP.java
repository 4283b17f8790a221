/*
 * Plain holder of three Strings: a certification scope, a certificate number and a manufacturer
 * name. Getters and setters store and return values unchanged, and the class is not Serializable,
 * unlike its neighbours.
 */
package com.dallavo.bean;

public class GMP {

	private String certificationScope;

	private String gmpNumber;

	private String manufacturerName;

	public String getCertificationScope() {
		return certificationScope;
	}

	public void setCertificationScope(String certificationScope) {
		this.certificationScope = certificationScope;
	}

	public String getGmpNumber() {
		return gmpNumber;
	}

	public void setGmpNumber(String gmpNumber) {
		this.gmpNumber = gmpNumber;
	}

	public String getManufacturerName() {
		return manufacturerName;
	}

	public void setManufacturerName(String manufacturerName) {
		this.manufacturerName = manufacturerName;
	}

}
