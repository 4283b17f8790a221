/*
 * Requests one page of news items filtered by region, type, categories and title, and passes the
 * result to a ListResultListener. load saves the listener in a field before building the request,
 * because the anonymous PageResultListener reads that field when a result arrives. Text passed to
 * onWarning is cached per type id, and onError falls back to that copy through
 * BaseLoader.loadFromCache.
 */
package com.dallavo.home.loader;

import android.app.Activity;

import com.loopj.android.http.RequestParams;
import com.dallavo.application.Application;
import com.dallavo.bean.safeknowledgeBean;
import com.dallavo.listener.ListResultListener;
import com.dallavo.listener.PageResultListener;
import com.dallavo.parser.JsonListLoader;
import com.dallavo.utils.localCacheUtils;

import java.util.ArrayList;

public class NewsLoader extends BaseLoader {
    /**
     * These empty-string defaults are always replaced by the constructor's arguments.
     */
    private String region = "";
    private String typeId;
    private String page;
    private String categoryIds = "";
    private String title = "";
    private Application application;
    private Activity activity;
    private ListResultListener callback;

    public NewsLoader(Activity activity, Application application, String region, String typeId,
                      String page, String categoryIds, String title) {
        this.activity = activity;
        this.region = region;
        this.application = application;
        this.typeId = typeId;
        this.page = page;
        this.categoryIds = categoryIds;
        this.title = title;
    }

    /**
     * typeId is final because the anonymous listener captures it to build the cache key; the other
     * parameters are only read here.
     */
    private void loadNews(Application application, String region, final String typeId,
                          String page, String categoryIds, String title) {
        RequestParams rp = new RequestParams();
        rp.put("typeId", typeId);
        rp.put("page", page);
        rp.put("rows", "10");
        rp.put("deviceId", application.getAppDeviceId());
        rp.put("region", region);
        rp.put("categoryIds", categoryIds);
        rp.put("title", title);
        JsonListLoader<safeknowledgeBean> loader = new JsonListLoader<safeknowledgeBean>(
                "http://api.foodinfo.example:8002/fooddrug2ugo/getNewsInfoList.do", rp, "news", safeknowledgeBean.class);
        loader.setCallback(new PageResultListener() {

            @Override
            public void onError(String error) {
                // The key is "shiyao" plus the type id, e.g. typeId "28" gives "shiyao28", so each
                // type keeps its own fallback copy.
                String cache = localCacheUtils.getCacheData(activity, "shiyao" + typeId);
                loadFromCache(cache, callback, "news", safeknowledgeBean.class);
            }

            @Override
            public void onPageLoaded(ArrayList list) {
                if (list != null) {
                    callback.onSuccess(list);
                }
            }

            @Override
            public void onWarning(String warning) {
                localCacheUtils.cacheData(activity, "shiyao" + typeId, warning);
            }
        });
    }

    public void load(ListResultListener listener) {
        callback = listener;
        loadNews(application, region, typeId, page, categoryIds, title);
    }
}
