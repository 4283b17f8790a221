// Stand-in for the Tencent QQ sign-in SDK (not rebuilt): the result listener the app implements.
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
