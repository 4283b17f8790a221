// Stand-in for the UMeng social sharing SDK (not rebuilt): a platform sign-in handler; sign-in is not rebuilt.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
