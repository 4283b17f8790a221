/*
 * Static pass-throughs that forward each call to HttpRequestUtil with the same arguments and
 * return its result unchanged, including null or "" on failure.
 */
package com.dallavo.net;

import org.apache.http.NameValuePair;

public class HttpRequestFacade {

    public static String httpPost(String url, String content, String contentEntity) {
        return HttpRequestUtil.httpPost(url,content,contentEntity);
    }

    /**
     * params are forwarded as given, but HttpRequestUtil.httpGet never reads them, so any query
     * must already be in getUrl.
     */
    public static String httpGet(String getUrl, NameValuePair... params) {
        return HttpRequestUtil.httpGet(getUrl,params);
    }

      // 静态代理

}
