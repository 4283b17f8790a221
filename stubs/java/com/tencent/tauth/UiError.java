// Stand-in for the Tencent QQ sign-in SDK (not rebuilt): an error reported to an IUiListener.
package com.tencent.tauth;

public class UiError {
}
