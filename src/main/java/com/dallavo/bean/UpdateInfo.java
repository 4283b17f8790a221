package com.dallavo.bean;

/**
 * The newest version on the about screen: version number as text and the package address.
 */
public class UpdateInfo {
	private String version;
	private String path;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
