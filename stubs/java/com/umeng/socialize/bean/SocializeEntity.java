// Stand-in for the UMeng social sharing SDK (not rebuilt): what is to be shared, as the app set it.
package com.umeng.socialize.bean;

import java.util.LinkedHashMap;
import java.util.Map;

import com.umeng.socialize.media.BaseShareContent;

public class SocializeEntity {

	private String shareContent;
	/** The content set for each platform, the platform set last at the end. */
	private final Map<SHARE_MEDIA, BaseShareContent> shareMedia = new LinkedHashMap<SHARE_MEDIA, BaseShareContent>();

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setShareMedia(BaseShareContent media) {
		shareMedia.remove(media.getPlatform());
		shareMedia.put(media.getPlatform(), media);
	}

	/** The platform whose content was set last, or null when none was. */
	public SHARE_MEDIA getLastPlatform() {
		SHARE_MEDIA last = null;
		for (SHARE_MEDIA platform : shareMedia.keySet()) {
			last = platform;
		}
		return last;
	}
}
