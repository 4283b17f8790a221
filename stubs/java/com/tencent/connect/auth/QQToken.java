// Stand-in for the Tencent QQ sign-in SDK (not rebuilt): a sign-in token; none is ever granted.
package com.tencent.connect.auth;

public class QQToken {
}
