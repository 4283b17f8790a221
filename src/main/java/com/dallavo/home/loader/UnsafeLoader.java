/*
 * Requests one page from the unsafe-info list endpoint, filtered by province, name, categories and
 * a type id, and reports it to a ListResultListener. load stores the listener before building the
 * request, because the anonymous PageResultListener reads the callback field whenever
 * JsonListLoader reports. onWarning text is cached under "zhilian" only when fakeTypeId is empty,
 * while onError always reads that key and replays it through loadFromCache as onFailure.
 */
package com.dallavo.home.loader;

import android.app.Activity;

import com.loopj.android.http.RequestParams;
import com.dallavo.application.Application;
import com.dallavo.bean.SaleOFFBean;
import com.dallavo.listener.ListResultListener;
import com.dallavo.listener.PageResultListener;
import com.dallavo.parser.JsonListLoader;
import com.dallavo.utils.localCacheUtils;

import java.util.ArrayList;

public class UnsafeLoader extends BaseLoader {
    private String province = "";
    private String name;
    private String page;
    private String fakeTypeId;
    private String categoryIds;
    private Application application;
    private Activity activity;
    private ListResultListener callback;

    public UnsafeLoader(Activity activity, Application application, String province,
                        String name, String categoryIds, String page, String fakeTypeId) {
        this.province = province;
        this.application = application;
        this.categoryIds = categoryIds;
        this.activity = activity;
        this.name = name;
        this.page = page;
        this.fakeTypeId = fakeTypeId;
    }

    private void loadUnsafe(Application application, String province,
                            String name, String categoryIds, String page, final String fakeTypeId) {
        // A province of "全国" is sent as an empty string; the reassignment changes only this call's
        // parameter, not the province field.
        if ("全国".equals(province)) {
            province = "";
        }
        RequestParams rp = new RequestParams();
        rp.put("page", page);
        rp.put("rows", "10");
        rp.put("province", province);
        rp.put("deviceId", application.getAppDeviceId());
        rp.put("categoryIds", categoryIds);
        rp.put("name", name);
        rp.put("fakeTypeId", fakeTypeId);
        // fakeTypeId "10" sends an empty comeFrom; any other value, including "", sends "1".
        if ("10".equals(fakeTypeId)) {
            rp.put("comeFrom", "");
        } else {
            rp.put("comeFrom", "1");
        }
        JsonListLoader<SaleOFFBean> loader = new JsonListLoader<SaleOFFBean>(
                "http://api.foodinfo.example:8002/fooddrug2ugo/getNewUnsafeInfoList.do", rp, "unsafe", SaleOFFBean.class);
        loader.setCallback(new PageResultListener() {

            @Override
            public void onError(String error) {
                // The same "zhilian" key is read whatever fakeTypeId is, so a failed typed request
                // falls back to rows cached by an untyped one.
                String cache = localCacheUtils.getCacheData(activity, "zhilian");
                loadFromCache(cache, callback, "unsafe", SaleOFFBean.class);
            }

            @Override
            public void onPageLoaded(ArrayList list) {
                if (list != null) {
                    callback.onSuccess(list);
                }
            }

            @Override
            public void onWarning(String warning) {
                // Only an empty fakeTypeId writes the cache, as in the call from TabPreloader's
                // tab 2.
                if ("".equals(fakeTypeId)) {
                    localCacheUtils.cacheData(activity, "zhilian", warning);
                }
            }
        });
    }

    public void load(ListResultListener listener) {
        callback = listener;
        loadUnsafe(application, province, name, categoryIds, page, fakeTypeId);
    }
}
