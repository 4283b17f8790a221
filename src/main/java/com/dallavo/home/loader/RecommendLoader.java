/*
 * Loads one page of daily recommendations for an area and reports it to a ListResultListener, with
 * a cached fallback. load sets the callback field first, then builds the request; its anonymous
 * PageResultListener forwards non-null pages to onSuccess, stores onWarning text under "jptj", and
 * on error replays that text via loadFromCache as onFailure.
 */
package com.dallavo.home.loader;

import android.app.Activity;

import com.loopj.android.http.RequestParams;
import com.dallavo.application.Application;
import com.dallavo.bean.JPTJBean;
import com.dallavo.listener.ListResultListener;
import com.dallavo.listener.PageResultListener;
import com.dallavo.parser.JsonListLoader;
import com.dallavo.utils.localCacheUtils;

import java.util.ArrayList;

public class RecommendLoader extends BaseLoader {
    private String area;
    private Application application;
    private Activity activity;
    private String page;
    private ListResultListener callback;

    public RecommendLoader(Activity activity, Application application, String area, String page) {
        this.area = area;
        this.application = application;
        this.activity = activity;
        this.page = page;
    }

    private void loadRecommend(Application application, String area, String page) {
        RequestParams rp = new RequestParams();
        rp.put("page", page);
        rp.put("rows", "10");
        rp.put("deviceId", application.getAppDeviceId());
        rp.put("area", area);
        JsonListLoader<JPTJBean> loader = new JsonListLoader<JPTJBean>(
                "http://api.foodinfo.example:8002/fooddrug2ugo/getRecommandDailyList.do", rp, "recommand", JPTJBean.class);
        loader.setCallback(new PageResultListener() {

            @Override
            public void onError(String error) {
                // One key is shared by every area and page, so a failed request can receive rows
                // cached for a different area or page.
                String cache = localCacheUtils.getCacheData(activity, "jptj");
                loadFromCache(cache, callback, "recommand", JPTJBean.class);
            }

            @Override
            public void onPageLoaded(ArrayList list) {
                // Null pages are dropped and the listener is not called.
                if (list != null) {
                    callback.onSuccess(list);
                }
            }

            @Override
            public void onWarning(String warning) {
                localCacheUtils.cacheData(activity, "jptj", warning);
            }
        });
    }

    public void load(ListResultListener listener) {
        callback = listener;
        loadRecommend(application, area, page);
    }
}
