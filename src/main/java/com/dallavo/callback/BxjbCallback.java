/*
 * Success callback receives a BXJB_bean; failure callback receives an error string.
 */
package com.dallavo.callback;

import com.dallavo.bean.BXJB_bean;

/**
 * 回调接口
 */
public  interface BxjbCallback<T> {


    void onSuccess(BXJB_bean response);

    void onFailure(String error);
}
