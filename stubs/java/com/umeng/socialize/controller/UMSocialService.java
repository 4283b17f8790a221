// Stand-in for the UMeng social sharing SDK (not rebuilt): keeps the share content and listeners,
// and reports each share as completed (status 200) to them; sign-in is not rebuilt: it completes
// without an account (no data), as a failed authorization does.
package com.umeng.socialize.controller;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.media.BaseShareContent;

public class UMSocialService {

	/** Status code of a share that went through. */
	private static final int STATUS_OK = 200;
	/** Status code when no account is signed in (sign-in is not rebuilt). */
	private static final int STATUS_NO_SIGN_IN = -1;

	private final SocializeEntity entity = new SocializeEntity();
	private final SocializeConfig config = new SocializeConfig();
	private final Set<SnsPostListener> listeners = new LinkedHashSet<SnsPostListener>();

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		entity.setShareContent(content);
	}

	public void setShareMedia(BaseShareContent media) {
		entity.setShareMedia(media);
	}

	public void registerListener(SnsPostListener listener) {
		listeners.add(listener);
	}

	public void unregisterListener(SnsPostListener listener) {
		listeners.remove(listener);
	}

	/** There is no share panel: the share goes to the platform whose content was set last. */
	public void openShare(Activity activity, boolean closeAfterShare) {
		share(entity.getLastPlatform(), null);
	}

	public void postShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
		share(platform, listener);
	}

	public void doOauthVerify(Context context, SHARE_MEDIA platform, UMAuthListener listener) {
		listener.onStart(platform);
		listener.onComplete(null, platform);
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform, UMDataListener listener) {
		listener.onStart();
		listener.onComplete(STATUS_NO_SIGN_IN, null);
	}

	private void share(SHARE_MEDIA platform, SnsPostListener listener) {
		Set<SnsPostListener> told = new LinkedHashSet<SnsPostListener>();
		if (listener != null) {
			told.add(listener);
		}
		told.addAll(listeners);
		for (SnsPostListener l : new ArrayList<SnsPostListener>(told)) {
			l.onStart();
		}
		for (SnsPostListener l : new ArrayList<SnsPostListener>(told)) {
			l.onComplete(platform, STATUS_OK, entity);
		}
	}
}
