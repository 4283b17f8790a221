package com.dallavo.bean;

import java.io.Serializable;

/**
 * One failed quality check of a product. Serializable, since a list of them travels in a Bundle.
 */
public class UnSafe implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String batchNumber;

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

	public String getBatchNumber() {
		return batchNumber;
	}

	public void setBatchNumber(String batchNumber) {
		this.batchNumber = batchNumber;
	}
}
