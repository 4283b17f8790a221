package com.dallavo.bean;

/**
 * The newest app version: version is the build number compared with the installed one,
 * download the address of the package.
 */
public class GetVersion {
	private String status;
	private int version;
	private String download;
	private String uploadtime;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getDownload() {
		return download;
	}

	public void setDownload(String download) {
		this.download = download;
	}

	public void setUploadtime(String uploadtime) {
		this.uploadtime = uploadtime;
	}
}
