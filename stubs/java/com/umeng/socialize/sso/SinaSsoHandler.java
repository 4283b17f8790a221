// Stand-in for the UMeng social sharing SDK (not rebuilt): Sina Weibo sign-in handler; sign-in is not rebuilt.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
