// Stand-in for the UMeng social sharing SDK (not rebuilt): the share platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, SMS, EMAIL, DOUBAN, RENREN
}
