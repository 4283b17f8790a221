/*
 * Base class of the list loaders; its one helper rebuilds a list from cached response text, using
 * org.json to reach the array and fastjson to map it onto beans.
 */
package com.dallavo.home.loader;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dallavo.listener.ListResultListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseLoader {
    // Parses a cached response and hands the list to the listener's fallback callback.
    protected void loadFromCache(String cache, ListResultListener listener, String key, Class<?> cls) {
        if (!TextUtils.isEmpty(cache)) {
            try {
                // Example: cache [{"news":[...]}] with key "news" yields the inner array parsed as
                // cls; an empty array, a missing key, bad JSON or a failed cast throws and is only
                // logged.
                JSONArray ja = new JSONArray(cache);
                JSONObject jsonObj = ja.getJSONObject(0);
                listener.onFailure((ArrayList) castUnchecked(JSON.parseArray(jsonObj.getJSONArray(key).toString(), cls)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T castUnchecked(Object obj) {
        return (T) obj;
    }
}
