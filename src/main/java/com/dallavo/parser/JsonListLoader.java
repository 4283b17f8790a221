/*
 * Fetches a JSON list with a GET request and hands typed items to a PageResultListener.
 * setCallback stores the listener and then starts the request, so the listener is set before any
 * response arrives; the client times out after 8 s. On success the raw text goes to onWarning
 * first, then parseAndDeliver reads the array under jsonKey in the first element of the top-level
 * array as itemClass objects and calls onPageLoaded. Network failures reach onError; parse errors
 * are only printed, so the listener then gets no onPageLoaded.
 */
package com.dallavo.parser;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dallavo.listener.PageResultListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonListLoader<T> {
    private String url;
    private RequestParams params;
    private String jsonKey;
    private Class<?> itemClass;
    private PageResultListener callback;

    public JsonListLoader(String url, RequestParams params, String key, Class<?> clazz) {
        this.url = url;
        this.params = params;
        this.jsonKey = key;
        this.itemClass = clazz;
    }

    public void request(final Class<?> T2) {
    	
    	Log.d("info","-------url :"+ url);
    	Log.d("info","-------params :"+ params);
        AsyncHttpClient client=new AsyncHttpClient();
        client.setTimeout(8000);
    	client.get(url, params, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(String result) {
            	Log.d("shiyao", "数据请求成功 :" + result);
            	System.out.print("数据请求成功 :" + result);
            	callback.onWarning(result);
                parseAndDeliver(result);
            }

            @Override
            public void onFailure(Throwable t, String errorMsg) {
                t.printStackTrace();
                callback.onError("网络不给力");
            }
        });
    }

    /**
     * Can also be called directly with saved text, but callback must be set first.
     */
    public void parseAndDeliver(String result) {
        try{
            JSONArray array = new JSONArray(result);
            JSONObject info = array.getJSONObject(0);
            ArrayList<T> items = cast(JSON.parseArray(info.getJSONArray(jsonKey).toString(), itemClass));
            callback.onPageLoaded(items);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCallback(PageResultListener callback) {
        this.callback = callback;
        request(this.itemClass);
    }

    
    @SuppressWarnings("unchecked")
    private static <T> T cast(Object obj) {
    	return (T) obj; 
    }
}
