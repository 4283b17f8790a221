/*
 * Success callback receives a ZLGGdetailBean; failure callback receives an error string.
 */
package com.dallavo.callback;

import com.dallavo.bean.ZLGGdetailBean;

/**
 * 回调接口
 */
public  interface ZLGGDetailListener<T> {


    void onSuccess(ZLGGdetailBean response);

    void onFailure(String error);
}
