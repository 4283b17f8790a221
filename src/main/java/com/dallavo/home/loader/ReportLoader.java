/*
 * Fetches a page of public reports and passes it to a ListResultListener, falling back to cached
 * data on error. load assigns the callback field before loadReports runs, since the anonymous
 * PageResultListener reads that field whenever a result arrives. The request carries no filter
 * beyond page and device id.
 */
package com.dallavo.home.loader;

import android.app.Activity;

import com.loopj.android.http.RequestParams;
import com.dallavo.application.Application;
import com.dallavo.bean.BXJBbean;
import com.dallavo.listener.ListResultListener;
import com.dallavo.listener.PageResultListener;
import com.dallavo.parser.JsonListLoader;
import com.dallavo.utils.localCacheUtils;

import java.util.ArrayList;

/**
 * Asks for one page of ten rows. The fallback copy is kept under "baixing".
 */
public class ReportLoader extends BaseLoader {
    private String page;
    private Application application;
    private Activity activity;
    /**
     * Set by load; a second load on the same instance sends the results of both requests to the
     * newer listener.
     */
    private ListResultListener callback;

    public ReportLoader(Activity activity, Application application, String page) {
        this.application = application;
        this.activity = activity;
        this.page = page;
    }

    private void loadReports(Application application, String page) {
        RequestParams rp = new RequestParams();
        rp.put("page", page);
        rp.put("rows", "10");
        rp.put("deviceId", application.getAppDeviceId());
        JsonListLoader<BXJBbean> loader = new JsonListLoader<BXJBbean>(
                "http://api.foodinfo.example:8002/fooddrug2ugo/getMassesReportList.do", rp, "report", BXJBbean.class);
        loader.setCallback(new PageResultListener() {

            @Override
            public void onError(String error) {
                String cache = localCacheUtils.getCacheData(activity, "baixing");
                // An empty cache, or one whose first object lacks a "report" array, delivers
                // nothing to the listener.
                loadFromCache(cache, callback, "report", BXJBbean.class);
            }

            @Override
            public void onPageLoaded(ArrayList list) {
                if (list != null) {
                    callback.onSuccess(list);
                }
            }

            @Override
            public void onWarning(String warning) {
                localCacheUtils.cacheData(activity, "baixing", warning);
            }
        });
    }

    public void load(ListResultListener listener) {
        callback = listener;
        loadReports(application, page);
    }
}
