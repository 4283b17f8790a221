/*
 * Fetches the advertising list for one ad id and reports it to a ListResultListener, falling back
 * to a locally cached copy. load stores the listener in a field and only then builds the request,
 * because the anonymous PageResultListener reads that field when JsonListLoader reports back. Text
 * handed to onWarning is cached under the ad id, and onError reads it back through
 * BaseLoader.loadFromCache.
 */
package com.dallavo.home.loader;

import android.app.Activity;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.dallavo.application.Application;
import com.dallavo.bean.viewpagerGG;
import com.dallavo.listener.ListResultListener;
import com.dallavo.listener.PageResultListener;
import com.dallavo.parser.JsonListLoader;
import com.dallavo.utils.localCacheUtils;

import java.util.ArrayList;

public class AdLoader extends BaseLoader {
    private String adId;
    private Activity activity;
    private ListResultListener callback;
    private Application application;

    public AdLoader(Activity activity, Application application, String adId) {
        this.adId = adId;
        this.activity = activity;
        this.application = application;
    }

    private void loadAds(Application application, String adId) {
        RequestParams rp = new RequestParams();
        rp.put("id", adId);
        rp.put("deviceId", application.getAppDeviceId());
        rp.put("platformVersion", "3.0");
        rp.put("appVersion", application.getAppVersion());
        rp.put("subVersion", application.appVersion);
        Log.d("info", "------deviceId:" + application.getAppDeviceId());
        JsonListLoader<viewpagerGG> loader = new JsonListLoader<viewpagerGG>(
                "http://api.foodinfo.example:8002/fooddrug2ugo/getAdvertisingListV4.do", rp, "advertising", viewpagerGG.class);
        loader.setCallback(new PageResultListener() {

            @Override
            public void onError(String error) {
                // On an error the stored copy, if any, is parsed and delivered through onFailure;
                // an empty or unreadable cache delivers nothing.
                String cache = localCacheUtils.getCacheData(activity, adId);
                loadFromCache(cache, callback, "advertising", viewpagerGG.class);
            }

            @Override
            public void onPageLoaded(ArrayList list) {
                // A null page is dropped, so in that case the listener hears nothing at all.
                if (list != null) {
                    callback.onSuccess(list);
                }
            }

            @Override
            public void onWarning(String warning) {
                localCacheUtils.cacheData(activity, adId, warning);
            }
        });
    }

    public void load(ListResultListener listener) {
        callback = listener;
        loadAds(application, adId);
    }
}
