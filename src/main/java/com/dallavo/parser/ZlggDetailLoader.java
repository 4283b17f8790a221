/*
 * Fetches one detail record by GET and reports it to a ZLGGDetailListener. setCallback stores the
 * listener and starts the request at once. A response is read as an array whose first object
 * carries an int status: 0 maps the object under jsonKey to the class passed to request, and any
 * other status calls onSuccess with null. Parse errors and network failures both reach onFailure,
 * each with its own message.
 */
package com.dallavo.parser;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dallavo.bean.ZLGGdetailBean;
import com.dallavo.callback.ZLGGDetailListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZlggDetailLoader<T> {
    private String url;
    private RequestParams params;
    private String jsonKey;
    /**
     * Class passed to request by setCallback for the fastjson mapping.
     */
    private Class<?> beanClass;
    private ZLGGDetailListener callback;

    public ZlggDetailLoader(String url, RequestParams params, String key, Class<?> clazz) {
        this.url = url;
        this.params = params;
        this.jsonKey = key;
        this.beanClass = clazz;
    }

    public void request(final Class<?> T2) {
        new AsyncHttpClient().get(url, params, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(String result) {
                try{
                    JSONArray array = new JSONArray(result);
                    JSONObject info = array.getJSONObject(0);
                    // A missing or non-integer status throws here and ends in onFailure, not
                    // onSuccess.
                    int status = info.getInt("status");
                    if(status == 0){
                        // The class passed in must yield a ZLGGdetailBean. Otherwise the cast
                        // throws and the listener's onFailure is called.
                        ZLGGdetailBean bean = (ZLGGdetailBean) JSON.parseObject(info.getJSONObject(jsonKey).toString(), T2);
                        callback.onSuccess(bean);
                    }else{
                        callback.onSuccess((ZLGGdetailBean) null);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    callback.onFailure("数据解析失败！！！");
                }
            }

            @Override
            public void onFailure(Throwable t, String errorMsg) {
                t.printStackTrace();
                callback.onFailure("网络连接失败！！！");
            }
        });
    }

    public void setCallback(ZLGGDetailListener callback) {
        this.callback = callback;
        request(this.beanClass);
    }
}
