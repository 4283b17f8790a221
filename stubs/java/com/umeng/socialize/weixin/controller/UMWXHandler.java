// Stand-in for the UMeng social sharing SDK (not rebuilt): WeChat setup; calls are accepted and do nothing.
package com.umeng.socialize.weixin.controller;

public class UMWXHandler {

	public void setWXTitle(String title) {
	}

	public void setCircleTitle(String title) {
	}
}
