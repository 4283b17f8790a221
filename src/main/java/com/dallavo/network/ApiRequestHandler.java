/*
 * Turns HTTP responses into typed results for listeners. Each request method calls
 * HttpRequestFacade, treats a null or empty response as failure, passes any other text to a
 * parser, and hands the outcome to a listener stored at construction. Each constructor stores the
 * Context and one to five listeners, and a request method works only on an instance built with the
 * listener it calls. Several results live in fields, so a failed call may pass on a list stored by
 * an earlier success on the same instance. The barcode method chains a GET for third-party data
 * with a POST that forwards its fields.
 */
package com.dallavo.network;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.umeng.socom.Log;
import com.dallavo.bean.AddressListBean;
import com.dallavo.bean.AdsBannerInfo;
import com.dallavo.bean.AdvertiseBean;
import com.dallavo.bean.CitySelectBean;
import com.dallavo.bean.CollectInfoBean;
import com.dallavo.bean.CommentListItemBean;
import com.dallavo.bean.CommonData;
import com.dallavo.bean.GetVersion;
import com.dallavo.bean.GoodsDetailBean;
import com.dallavo.bean.GoodsOrderBean;
import com.dallavo.bean.GuaJiangResultBean;
import com.dallavo.bean.MyfriendsBean;
import com.dallavo.bean.PhoneInfoBean;
import com.dallavo.bean.QianDaoBean;
import com.dallavo.bean.RuleOfGoodsBean;
import com.dallavo.bean.ScanResult;
import com.dallavo.bean.ScoreHistoryBean;
import com.dallavo.bean.StatuesBean;
import com.dallavo.bean.SystemMessageBean;
import com.dallavo.bean.SystemMessageDetailBean;
import com.dallavo.bean.ThirdBarcodeCenterBean;
import com.dallavo.bean.TodayTaskBean;
import com.dallavo.bean.UserInfoBean;
import com.dallavo.bean.YuExponet_DetailBean;
import com.dallavo.bean.Yu_Exponent;
import com.dallavo.bean.ZLGGbean;
import com.dallavo.callback.AddressListListener;
import com.dallavo.callback.AdsBannerListener;
import com.dallavo.callback.CitySelectListener;
import com.dallavo.callback.CollectInfoListener;
import com.dallavo.callback.CommentListItemListener;
import com.dallavo.callback.CommonDataListener;
import com.dallavo.callback.GetVersionListener;
import com.dallavo.callback.GoodsDetailListener;
import com.dallavo.callback.GoodsOrderListener;
import com.dallavo.callback.GuaJiangResultListener;
import com.dallavo.callback.MarkerListener;
import com.dallavo.callback.MyFriendsListener;
import com.dallavo.callback.PhoneInfoListener;
import com.dallavo.callback.QianDaoListener;
import com.dallavo.callback.RuleOfGoodsListener;
import com.dallavo.callback.ScanResultListener;
import com.dallavo.callback.ScoreHistoryListener;
import com.dallavo.callback.StatuesListener;
import com.dallavo.callback.StringListActionListener;
import com.dallavo.callback.StringListChangeListener;
import com.dallavo.callback.StringListDeleteListener;
import com.dallavo.callback.StringListListener;
import com.dallavo.callback.StringListLoadListener;
import com.dallavo.callback.StringListRefreshListener;
import com.dallavo.callback.StringListSelectListener;
import com.dallavo.callback.SystemMessageListener;
import com.dallavo.callback.ThirdBarcodeCenterListener;
import com.dallavo.callback.TodayTaskListener;
import com.dallavo.callback.UserInfoListener;
import com.dallavo.callback.YuExponentDetailListener;
import com.dallavo.callback.YuExponentListener;
import com.dallavo.parser.CollectParser;
import com.dallavo.parser.CommonDataParser;
import com.dallavo.parser.FriendListParser;
import com.dallavo.parser.GoodsParser;
import com.dallavo.parser.PhoneInfoParser;
import com.dallavo.parser.ResponseParser;
import com.dallavo.parser.SignInParser;
import com.dallavo.parser.StatusListParser;
import com.dallavo.parser.StatusParser;
import com.dallavo.parser.StatusParser2;
import com.dallavo.parser.StatusReader;
import com.dallavo.parser.StatusStringListParser;
import com.dallavo.parser.StatusTextListParser;
import com.dallavo.parser.SystemMessageParser;
import com.dallavo.parser.ThirdBarcodeCenterParser;
import com.dallavo.parser.UserInfoParser;
import com.dallavo.parser.VersionParser;
import com.dallavo.parser.ZlggListParser;
import com.dallavo.net.HttpRequestFacade;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

/**
 * The caller supplies the URL, body and encoding on each call; the constructor chosen decides
 * which request methods can be used. Every request method runs synchronously on the calling
 * thread: it waits for HttpRequestFacade, parses, and fires the listener before it returns, so the
 * listener runs on that same thread.
 */
public class ApiRequestHandler {
    /**
     * Passed unchanged as the first argument of every listener call made by this instance.
     */
    private Context context;
    
    /**
     * String-list results of the status and label parsers. Each starts null and is reassigned only
     * after a non-empty response. A failed call therefore passes null if the instance has never
     * succeeded, and otherwise the list stored by its last successful call.
     */
    private List<String> keyNames;
    private List<String> labelTexts;
    private List<String> stringItems;
    private List<String> nameItems;
    private List<String> textItems;
    private List<String> collectIds;
    private List<String> labels;
    /**
     * yuExponent and phoneInfo are replaced by a fresh empty bean at the start of each of their
     * requests, so their listeners never receive a bean left over from an earlier call.
     */
    private Yu_Exponent yuExponent;
    /**
     * No method of this class assigns it, so the banner listener receives null as its single-item
     * argument.
     */
    private AdvertiseBean advertise;
    /**
     * Like the string lists above, these list fields start null and keep the last successful
     * parse, so they also carry over into failed calls.
     */
    private List<AdsBannerInfo> adsBanners;
    private PhoneInfoBean phoneInfo;
    private List<PhoneInfoBean> phoneInfos;
    private List<UserInfoBean> userInfos;
    private List<CommonData> commonDataList;
    private List<GetVersion> versions;
    private List<CollectInfoBean> collectInfos;
    /**
     * Cleared at the start of each requestThirdBarcodeInfo call and set only when the reply to
     * that call's second request parses.
     */
    private ScanResult scanResult;
    private List<TodayTaskBean> todayTasks;
    /**
     * Listener slots. Each constructor fills a subset and leaves the rest null. A request method
     * that calls an unfilled slot throws NullPointerException, except requestAdsBanners, which
     * checks first, and requestThirdBarcodeInfo, which chooses between two slots.
     */
    private StringListLoadListener textCallback;
    private StringListRefreshListener collectIdCallback;
    private YuExponentListener yuExponentCallback;
    private AdsBannerListener adsBannerCallback;
    private PhoneInfoListener phoneInfoCallback;
    private UserInfoListener userInfoCallback;
    private CommonDataListener commonDataCallback;
    private GetVersionListener versionCallback;
    private StringListActionListener urlListCallback;
    private StringListChangeListener nameListCallback;
    private StringListDeleteListener textListCallback;
    private StringListListener stringListCallback;
    private CollectInfoListener collectInfoCallback;
    private StringListSelectListener nameCallback;
    private CitySelectListener citySelectCallback;
    private AddressListListener addressCallback;
    private CommentListItemListener commentCallback;
    private YuExponentDetailListener exponentDetailCallback;
    private StatuesListener statusCallback;
    private RuleOfGoodsListener ruleCallback;
    private GuaJiangResultListener guaJiangCallback;
    private ScoreHistoryListener scoreHistoryCallback;
    private QianDaoListener signInCallback;
    private ThirdBarcodeCenterListener zlggCallback;
    private MyFriendsListener friendsCallback;
    private SystemMessageListener systemMessageCallback;
    private GoodsDetailListener goodsDetailCallback;
    private GoodsOrderListener goodsOrderCallback;
    private ScanResultListener scanResultCallback;
    private TodayTaskListener todayTaskCallback;
    private MarkerListener dataCallback;
    
    /**
     * Pairs the comment listener with the status listener, so one instance can serve both
     * requestComments and requestStatues.
     */
    public ApiRequestHandler(Context context, CommentListItemListener commentCallback,
            StatuesListener statusCallback) {
        super();
        this.context = context;
        this.commentCallback = commentCallback;
        this.statusCallback = statusCallback;
    }
    
    /**
     * Of the request methods in this class, this instance can run requestStatues, since
     * statusCallback is the only slot here that they call.
     */
    public ApiRequestHandler(Context context, MarkerListener dataCallback,
            StatuesListener statusCallback) {
        super();
        this.context = context;
        this.dataCallback = dataCallback;
        this.statusCallback = statusCallback;
    }
    
    /**
     * Enables requestGoodsOrder only; every other listener slot stays null.
     */
    public ApiRequestHandler(Context context, GoodsOrderListener goodsOrderCallback) {
        super();
        this.context = context;
        this.goodsOrderCallback = goodsOrderCallback;
    }
    
    /**
     * Enables requestGoodsDetail and requestGoodsDetailList, which report to the same listener
     * with different argument shapes.
     */
    public ApiRequestHandler(Context context, GoodsDetailListener goodsDetailCallback) {
        super();
        this.context = context;
        this.goodsDetailCallback = goodsDetailCallback;
    }
    
    /**
     * Minimal handler for requestStatues alone.
     */
    public ApiRequestHandler(Context context, StatuesListener statusCallback) {
        super();
        this.context = context;
        this.statusCallback = statusCallback;
    }
    
    /**
     * Enables requestAddressList and requestStatues on one instance.
     */
    public ApiRequestHandler(Context context, AddressListListener addressCallback,
            StatuesListener statusCallback) {
        super();
        this.context = context;
        this.addressCallback = addressCallback;
        this.statusCallback = statusCallback;
    }
    
    /**
     * Enables requestRuleOfGoods, requestGuaJiangResult and requestStatues together.
     */
    public ApiRequestHandler(Context context, RuleOfGoodsListener ruleCallback,
            GuaJiangResultListener guaJiangCallback, StatuesListener statusCallback) {
        super();
        this.context = context;
        this.ruleCallback = ruleCallback;
        this.guaJiangCallback = guaJiangCallback;
        this.statusCallback = statusCallback;
    }
    
    /**
     * Enables requestYuExponent only.
     */
    public ApiRequestHandler(Context context, YuExponentListener yuExponentCallback) {
        super();
        this.context = context;
        this.yuExponentCallback = yuExponentCallback;
    }
    
    /**
     * Enables requestScoreHistory only.
     */
    public ApiRequestHandler(Context context, ScoreHistoryListener scoreHistoryCallback) {
        super();
        this.context = context;
        this.scoreHistoryCallback = scoreHistoryCallback;
    }
    
    /**
     * Enables the three region requests, which all share this listener.
     */
    public ApiRequestHandler(Context context, CitySelectListener citySelectCallback) {
        super();
        this.context = context;
        this.citySelectCallback = citySelectCallback;
    }
    
    /**
     * Enables the three exponent list requests, which all share this listener.
     */
    public ApiRequestHandler(Context context, YuExponentDetailListener exponentDetailCallback) {
        super();
        this.context = context;
        this.exponentDetailCallback = exponentDetailCallback;
    }
    
    /**
     * Enables requestAdsBanners and requestYuExponent.
     */
    public ApiRequestHandler(Context context, AdsBannerListener adsBannerCallback,
            YuExponentListener yuExponentCallback) {
        super();
        this.context = context;
        this.adsBannerCallback = adsBannerCallback;
        this.yuExponentCallback = yuExponentCallback;
    }
    
    /**
     * Status 1 follows a non-empty response and 2 an empty or null one. On 2 the listener gets
     * whatever adsBanners held before: null on a fresh instance, or the previous parsed list. This
     * is the only request method that checks its listener for null; without a banner listener it
     * performs the request and discards the result.
     */
    public void requestAdsBanners(String url, int requestId, String data, String encoding) {
        String json = HttpRequestFacade.httpPost(url, data, encoding);
        // "".equals(null) is false, so a null response passes the first test and is rejected by
        // the second. Example: a response of "" or null goes to the else branch, and any other
        // text, even "[]", is parsed.
        if (!"".equals(json) && json != null) {
            adsBanners = ResponseParser.parseAdsBanners(json);
            if (adsBannerCallback != null)
                adsBannerCallback.onListResult(context, advertise, adsBanners, requestId, 1);
        } else if (adsBannerCallback != null) {
            adsBannerCallback.onListResult(context, advertise, adsBanners, requestId, 2);
        }
    }
    
    /**
     * Enables requestAdsBanners and requestPhoneInfo.
     */
    public ApiRequestHandler(Context context, AdsBannerListener adsBannerCallback,
            PhoneInfoListener phoneInfoCallback) {
        super();
        this.context = context;
        this.adsBannerCallback = adsBannerCallback;
        this.phoneInfoCallback = phoneInfoCallback;
    }
    
    /**
     * The single-item argument is always the empty bean made on the next line; parsed data reaches
     * the listener only through the list argument.
     */
    public void requestPhoneInfo(String url, int requestId, String data, String encoding) {
        phoneInfo = new PhoneInfoBean();
        String json = HttpRequestFacade.httpPost(url, data, encoding);
        if (!"".equals(json) && json != null) {
            // phoneInfos is not cleared before the request, so a later status 2 call passes the
            // list from the last success, or null if there was none.
            phoneInfos = PhoneInfoParser.parsePhoneInfo(json);
            phoneInfoCallback.onListResult(context, phoneInfo, phoneInfos, requestId, 1);
        } else {
            phoneInfoCallback.onListResult(context, phoneInfo, phoneInfos, requestId, 2);
        }
    }
    
    /**
     * Uses a local list, so unlike the field-backed methods a failed call passes a new empty list,
     * never a stale one. Example: an empty response gives the listener (context, null, [],
     * requestId, 2).
     */
    public void requestScoreHistory(String url, int requestId, String data, String encoding) {
        List<ScoreHistoryBean> scoreHistoryItems = new ArrayList<ScoreHistoryBean>();
        String json = HttpRequestFacade.httpPost(url, data, encoding);
        if (!"".equals(json) && json != null) {
            scoreHistoryItems = ResponseParser.parseScoreHistory(json);
            scoreHistoryCallback.onListResult(context, null, scoreHistoryItems, requestId, 1);
        } else {
            scoreHistoryCallback.onListResult(context, null, scoreHistoryItems, requestId, 2);
        }
    }
    
    /**
     * Single-result shape: the parsed bean goes in the item slot and the list slot is null. On
     * failure the listener receives a freshly constructed default bean rather than null, so the
     * status argument of 2 is the only sign of failure.
     */
    public void requestGuaJiangResult(String url, int requestId, String data, String encoding) {
        GuaJiangResultBean result = new GuaJiangResultBean();
        String json = HttpRequestFacade.httpPost(url, data, encoding);
        if (!"".equals(json) && json != null) {
            result = ResponseParser.parseGuaJiangResult(json);
            guaJiangCallback.onListResult(context, result, null, requestId, 1);
        } else {
            guaJiangCallback.onListResult(context, result, null, requestId, 2);
        }
    }
    
    /**
     * Same shape as requestGuaJiangResult: the parsed bean on success, a default RuleOfGoodsBean
     * on failure, and a null list either way.
     */
    public void requestRuleOfGoods(String url, int requestId, String data, String encoding) {
        RuleOfGoodsBean result = new RuleOfGoodsBean();
        String json = HttpRequestFacade.httpPost(url, data, encoding);
        if (!"".equals(json) && json != null) {
            result = ResponseParser.parseRuleOfGoods(json);
            result.getRuleDesc();
            ruleCallback.onListResult(context, result, null, requestId, 1);
        } else {
            ruleCallback.onListResult(context, result, null, requestId, 2);
        }
    }
    
    /**
     * Many constructors pair statusCallback with another listener, so this request is usable on
     * any instance built with a StatuesListener. Failure passes a new empty StatuesBean, not null.
     */
    public void requestStatues(String url, int requestId, String data, String encoding) {
        StatuesBean status = new StatuesBean();
        String json = HttpRequestFacade.httpPost(url, data, encoding);
        if (!"".equals(json) && json != null) {
            status = ResponseParser.parseStatues(json);
            statusCallback.onListResult(context, status, null, requestId, 1);
        } else {
            statusCallback.onListResult(context, status, null, requestId, 2);
        }
    }
    
    /**
     * goodsDetailCallback also receives list results from requestGoodsDetailList. Here the list
     * slot is null and the item slot holds the parsed bean, or a default bean on failure, with the
     * status code telling them apart.
     */
    public void requestGoodsDetail(String url, int requestId, String data, String encoding) {
        GoodsDetailBean goodsDetail = new GoodsDetailBean();
        String json = HttpRequestFacade.httpPost(url, data, encoding);
        if (!"".equals(json) && json != null) {
            goodsDetail = GoodsParser.parseGoodsDetail(json);
            goodsDetailCallback.onListResult(context, goodsDetail, null, requestId, 1);
        } else {
            goodsDetailCallback.onListResult(context, goodsDetail, null, requestId, 2);
        }
    }
    
    /**
     * This request sends an empty body and an empty encoding. A failed call passes null as the
     * list, not an empty one. Any exception, including one thrown inside the listener, is
     * swallowed and reported to the listener as a failed call.
     */
    public void requestGoodsDetailList(String url, int requestId) {
        // This starting list is only replaced by the parser's result and is never passed on; every
        // failure path passes null instead.
        List<GoodsDetailBean> exchangeHistoryBeans = new ArrayList<GoodsDetailBean>();
        try {
            String json = HttpRequestFacade.httpPost(url, "", "");
            if (!"".equals(json) && json != null) {
                exchangeHistoryBeans = GoodsParser.parseGoodsList(json);
                goodsDetailCallback.onListResult(context, null, exchangeHistoryBeans, requestId, 1);
            } else {
                goodsDetailCallback.onListResult(context, null, null, requestId, 2);
            }
        } catch (Exception e) {
            // If the listener throws during the status 1 call, control lands here and calls it
            // again with status 2, so a listener can see two calls for one request.
            goodsDetailCallback.onListResult(context, null, null, requestId, 2);
        }
    }
    
    /**
     * Item-shaped like requestGoodsDetail: the parsed order or a default GoodsOrderBean, with a
     * null list.
     */
    public void requestGoodsOrder(String url, int requestId, String data, String encoding) {
        GoodsOrderBean goodsOrder = new GoodsOrderBean();
        String json = HttpRequestFacade.httpPost(url, data, encoding);
        if (!"".equals(json) && json != null) {
            goodsOrder = ResponseParser.parseGoodsOrder(json);
            goodsOrderCallback.onListResult(context, goodsOrder, null, requestId, 1);
        } else {
            goodsOrderCallback.onListResult(context, goodsOrder, null, requestId, 2);
        }
    }
    
    /**
     * Provinces, cities and districts all report to citySelectCallback in the same shape, so the
     * caller's requestId is the only way the listener can tell which level arrived. A failed call
     * passes an empty list.
     */
    public void requestProvinces(String url, int requestId, String data, String encoding) {
        List<CitySelectBean> citySelectItems = new ArrayList<CitySelectBean>();
        String json = HttpRequestFacade.httpPost(url, data, encoding);
        if (!"".equals(json) && json != null) {
            citySelectItems = ResponseParser.parseProvinces(json);
            citySelectCallback.onListResult(context, null, citySelectItems, requestId, 1);
        } else {
            citySelectCallback.onListResult(context, null, citySelectItems, requestId, 2);
        }
    }
    
    /**
     * Same flow as requestProvinces, with parseCities as the parser.
     */
    public void requestCities(String url, int requestId, String data, String encoding) {
        List<CitySelectBean> citySelectItems = new ArrayList<CitySelectBean>();
        String json = HttpRequestFacade.httpPost(url, data, encoding);
        if (!"".equals(json) && json != null) {
            citySelectItems = ResponseParser.parseCities(json);
            citySelectCallback.onListResult(context, null, citySelectItems, requestId, 1);
        } else {
            citySelectCallback.onListResult(context, null, citySelectItems, requestId, 2);
        }
    }
    
    /**
     * Same flow as requestProvinces, with parseCounties as the parser.
     */
    public void requestDistricts(String url, int requestId, String data, String encoding) {
        List<CitySelectBean> citySelectItems = new ArrayList<CitySelectBean>();
        String json = HttpRequestFacade.httpPost(url, data, encoding);
        if (!"".equals(json) && json != null) {
            citySelectItems = ResponseParser.parseCounties(json);
            citySelectCallback.onListResult(context, null, citySelectItems, requestId, 1);
        } else {
            citySelectCallback.onListResult(context, null, citySelectItems, requestId, 2);
        }
    }
    
    /**
     * The local list means failure passes an empty list, not null and not an earlier result.
     */
    public void requestAddressList(String url, int requestId, String data, String encoding) {
        List<AddressListBean> addressItems = new ArrayList<AddressListBean>();
        String json = HttpRequestFacade.httpPost(url, data, encoding);
        if (!"".equals(json) && json != null) {
            addressItems = ResponseParser.parseAddresses(json);
            addressCallback.onListResult(context, null, addressItems, requestId, 1);
        } else {
            addressCallback.onListResult(context, null, addressItems, requestId, 2);
        }
    }
    
    /**
     * The listener receives the parsed bean, or on failure the empty bean created on the next
     * line.
     */
    public void requestYuExponent(String url, int requestId, String data, String encoding) {
        yuExponent = new Yu_Exponent();
        String json = HttpRequestFacade.httpPost(url, data, encoding);
        if (!"".equals(json) && json != null) {
            yuExponent = ResponseParser.parseExponent(json);
            yuExponentCallback.onListResult(context, yuExponent, null, requestId, 1);
        } else {
            yuExponentCallback.onListResult(context, yuExponent, null, requestId, 2);
        }
    }
    
    /**
     * Comment lists use a local list, so status 2 always comes with an empty list.
     */
    public void requestComments(String url, int requestId, String data, String encoding) {
        List<CommentListItemBean> commentItems = new ArrayList<CommentListItemBean>();
        String json = HttpRequestFacade.httpPost(url, data, encoding);
        if (!"".equals(json) && json != null) {
            commentItems = ResponseParser.parseComments(json);
            commentCallback.onListResult(context, null, commentItems, requestId, 1);
        } else {
            commentCallback.onListResult(context, null, commentItems, requestId, 2);
        }
    }
    
    /**
     * The three exponent list methods share exponentDetailCallback and differ only in parser
     * (parseNews, parseUnsafeReports, parseReports). The listener can tell them apart only by
     * requestId. Each fails with an empty list.
     */
    public void requestExponentDetails(String url, int requestId, String data, String encoding) {
        List<YuExponet_DetailBean> exponentDetailItems = new ArrayList<YuExponet_DetailBean>();
        String json = HttpRequestFacade.httpPost(url, data, encoding);
        if (!"".equals(json) && json != null) {
            exponentDetailItems = ResponseParser.parseNews(json);
            exponentDetailCallback.onListResult(context, null, exponentDetailItems, requestId, 1);
        } else {
            exponentDetailCallback.onListResult(context, null, exponentDetailItems, requestId, 2);
        }
    }
    
    /**
     * Same flow as requestExponentDetails, with parseUnsafeReports as the parser.
     */
    public void requestExponentRecords(String url, int requestId, String data, String encoding) {
        List<YuExponet_DetailBean> exponentDetailItems = new ArrayList<YuExponet_DetailBean>();
        String json = HttpRequestFacade.httpPost(url, data, encoding);
        if (!"".equals(json) && json != null) {
            exponentDetailItems = ResponseParser.parseUnsafeReports(json);
            exponentDetailCallback.onListResult(context, null, exponentDetailItems, requestId, 1);
        } else {
            exponentDetailCallback.onListResult(context, null, exponentDetailItems, requestId, 2);
        }
    }
    
    /**
     * Same flow as requestExponentDetails, with parseReports as the parser.
     */
    public void requestExponentHistory(String url, int requestId, String data, String encoding) {
        List<YuExponet_DetailBean> exponentDetailItems = new ArrayList<YuExponet_DetailBean>();
        String json = HttpRequestFacade.httpPost(url, data, encoding);
        if (!"".equals(json) && json != null) {
            exponentDetailItems = ResponseParser.parseReports(json);
            exponentDetailCallback.onListResult(context, null, exponentDetailItems, requestId, 1);
        } else {
            exponentDetailCallback.onListResult(context, null, exponentDetailItems, requestId, 2);
        }
    }
    
    /**
     * Adds the user info listener to the banner and phone listeners.
     */
    public ApiRequestHandler(Context context, AdsBannerListener adsBannerCallback,
            PhoneInfoListener phoneInfoCallback, UserInfoListener userInfoCallback) {
        super();
        this.context = context;
        this.adsBannerCallback = adsBannerCallback;
        this.phoneInfoCallback = phoneInfoCallback;
        this.userInfoCallback = userInfoCallback;
    }
    
    /**
     * userInfos persists on the instance, so status 2 passes the previous successful list or null.
     */
    public void requestUserInfoList(String url, int requestId, String data, String encoding) {
        String json = HttpRequestFacade.httpPost(url, data, encoding);
        if (!"".equals(json) && json != null) {
            userInfos = UserInfoParser.parseUserInfo(json);
            userInfoCallback.onListResult(context, null, userInfos, requestId, 1);
        } else {
            userInfoCallback.onListResult(context, null, userInfos, requestId, 2);
        }
    }
    
    /**
     * Adds the common data listener to the four-listener set above.
     */
    public ApiRequestHandler(Context context, AdsBannerListener adsBannerCallback,
            PhoneInfoListener phoneInfoCallback, UserInfoListener userInfoCallback,
            CommonDataListener commonDataCallback) {
        super();
        this.context = context;
        this.adsBannerCallback = adsBannerCallback;
        this.phoneInfoCallback = phoneInfoCallback;
        this.userInfoCallback = userInfoCallback;
        this.commonDataCallback = commonDataCallback;
    }
    
    /**
     * A new empty CommonData is made on every call and passed as the item argument, so parsed
     * values arrive only through commonDataList. That list keeps its last successful value across
     * failures.
     */
    public void requestCommonData(String url, int requestId, String data, String encoding) {
        CommonData commonData = new CommonData();
        String json = HttpRequestFacade.httpPost(url, data, encoding);
        if (!"".equals(json) && json != null) {
            commonDataList = CommonDataParser.parseCommonData(json);
            commonDataCallback.onListResult(context, commonData, commonDataList, requestId, 1);
        } else {
            commonDataCallback.onListResult(context, commonData, commonDataList, requestId, 2);
        }
    }
    
    /**
     * Largest listener set: banner, phone, user info, common data and version listeners together.
     */
    public ApiRequestHandler(Context context, AdsBannerListener adsBannerCallback,
            PhoneInfoListener phoneInfoCallback, UserInfoListener userInfoCallback,
            CommonDataListener commonDataCallback, GetVersionListener versionCallback) {
        super();
        this.context = context;
        this.adsBannerCallback = adsBannerCallback;
        this.phoneInfoCallback = phoneInfoCallback;
        this.userInfoCallback = userInfoCallback;
        this.commonDataCallback = commonDataCallback;
        this.versionCallback = versionCallback;
    }
    
    /**
     * versions keeps the last parsed list, so a failed check after a success passes the earlier
     * versions with status 2.
     */
    public void requestVersions(String url, int requestId, String data, String encoding) {
        String json = HttpRequestFacade.httpPost(url, data, encoding);
        if (!"".equals(json) && json != null) {
            versions = VersionParser.parseVersions(json);
            versionCallback.onListResult(context, null, versions, requestId, 1);
        } else {
            versionCallback.onListResult(context, null, versions, requestId, 2);
        }
    }
    
    /**
     * Enables requestStringList only.
     */
    public ApiRequestHandler(Context context, StringListActionListener urlListCallback) {
        super();
        this.context = context;
        this.urlListCallback = urlListCallback;
    }
    
    /**
     * The URL and raw response are logged before the emptiness check. Java string concatenation
     * turns a null response into the text "JSON:null". String-list listeners get "" as their item
     * argument in every method of this group.
     */
    public void requestStringList(String url, int requestId, String data, String encoding) {
        String json = HttpRequestFacade.httpPost(url, data, encoding);
        Log.d("ShiYao", "Url:" + url);
        Log.d("ShiYao", "JSON:" + json);
        if (!"".equals(json) && json != null) {
            stringItems = StatusTextListParser.parseStatusTexts(json);
            urlListCallback.onListResult(context, "", stringItems, requestId, 1);
        } else {
            urlListCallback.onListResult(context, "", stringItems, requestId, 2);
        }
    }
    
    /**
     * Enables requestNameList only.
     */
    public ApiRequestHandler(Context context, StringListChangeListener nameListCallback) {
        super();
        this.context = context;
        this.nameListCallback = nameListCallback;
    }
    
    /**
     * Enables requestNameList and requestUserInfoList.
     */
    public ApiRequestHandler(Context context, StringListChangeListener nameListCallback,
            UserInfoListener userInfoCallback) {
        super();
        this.context = context;
        this.nameListCallback = nameListCallback;
        this.userInfoCallback = userInfoCallback;
    }
    
    /**
     * Parses with StatusListParser into nameItems; requestNameListByKey uses the same parser but a
     * separate field and listener, so the two results never overwrite each other.
     */
    public void requestNameList(String url, int requestId, String data, String encoding) {
        String json = HttpRequestFacade.httpPost(url, data, encoding);
        if (!"".equals(json) && json != null) {
            nameItems = StatusListParser.parseStatus(json);
            nameListCallback.onListResult(context, "", nameItems, requestId, 1);
        } else {
            nameListCallback.onListResult(context, "", nameItems, requestId, 2);
        }
    }
    
    /**
     * Enables requestTextList only.
     */
    public ApiRequestHandler(Context context, StringListDeleteListener textListCallback) {
        super();
        this.context = context;
        this.textListCallback = textListCallback;
    }
    
    /**
     * textItems holds the last successful parse, so status 2 may carry it forward.
     */
    public void requestTextList(String url, int requestId, String data, String encoding) {
        String json = HttpRequestFacade.httpPost(url, data, encoding);
        if (!"".equals(json) && json != null) {
            textItems = StatusStringListParser.parseStatusList(json);
            textListCallback.onListResult(context, "", textItems, requestId, 1);
        } else {
            textListCallback.onListResult(context, "", textItems, requestId, 2);
        }
    }
    
    /**
     * Enables requestNameListByKey only.
     */
    public ApiRequestHandler(Context context, StringListSelectListener nameCallback) {
        super();
        this.context = context;
        this.nameCallback = nameCallback;
    }
    
    /**
     * Stores into keyNames, independent of nameItems, and reports through nameCallback.
     */
    public void requestNameListByKey(String url, int requestId, String data, String encoding) {
        String json = HttpRequestFacade.httpPost(url, data, encoding);
        if (!"".equals(json) && json != null) {
            keyNames = StatusListParser.parseStatus(json);
            nameCallback.onListResult(context, "", keyNames, requestId, 1);
        } else {
            nameCallback.onListResult(context, "", keyNames, requestId, 2);
        }
    }
    
    /**
     * Enables requestNameListByKey and requestTextListByKey on one instance.
     */
    public ApiRequestHandler(Context context, StringListSelectListener nameCallback,
            StringListLoadListener textCallback) {
        super();
        this.context = context;
        this.nameCallback = nameCallback;
        this.textCallback = textCallback;
    }
    
    /**
     * Parses with StatusReader; status 2 passes labelTexts as it stood after the last success, or
     * null.
     */
    public void requestTextListByKey(String url, int requestId, String data, String encoding) {
        String json = HttpRequestFacade.httpPost(url, data, encoding);
        if (!"".equals(json) && json != null) {
            labelTexts = StatusReader.parseStatus(json);
            textCallback.onListResult(context, "", labelTexts, requestId, 1);
        } else {
            textCallback.onListResult(context, "", labelTexts, requestId, 2);
        }
    }
    
    /**
     * Enables requestCollectInfo only.
     */
    public ApiRequestHandler(Context context, CollectInfoListener collectInfoCallback) {
        super();
        this.context = context;
        this.collectInfoCallback = collectInfoCallback;
    }
    
    /**
     * The item argument is always a new empty CollectInfoBean; the parsed records reach the
     * listener through collectInfos.
     */
    public void requestCollectInfo(String url, int requestId, String data, String encoding) {
        CollectInfoBean collectInfo = new CollectInfoBean();
        String json = HttpRequestFacade.httpPost(url, data, encoding);
        if (!"".equals(json) && json != null) {
            collectInfos = CollectParser.parseCollects(json);
            collectInfoCallback.onListResult(context, collectInfo, collectInfos, requestId, 1);
        } else {
            collectInfoCallback.onListResult(context, collectInfo, collectInfos, requestId, 2);
        }
    }
    
    /**
     * Enables requestCollectInfo and requestCollectIds.
     */
    public ApiRequestHandler(Context context, CollectInfoListener collectInfoCallback,
            StringListRefreshListener collectIdCallback) {
        super();
        this.context = context;
        this.collectInfoCallback = collectInfoCallback;
        this.collectIdCallback = collectIdCallback;
    }
    
    /**
     * Parses with StatusParser into collectIds, which persists across calls like the other
     * string-list fields.
     */
    public void requestCollectIds(String url, int requestId, String data, String encoding) {
        String json = HttpRequestFacade.httpPost(url, data, encoding);
        if (!"".equals(json) && json != null) {
            collectIds = StatusParser.parseStatus(json);
            collectIdCallback.onListResult(context, "", collectIds, requestId, 1);
        } else {
            collectIdCallback.onListResult(context, "", collectIds, requestId, 2);
        }
    }
    
    /**
     * Enables requestLabels only.
     */
    public ApiRequestHandler(Context context, StringListListener stringListCallback) {
        super();
        this.context = context;
        this.stringListCallback = stringListCallback;
    }
    
    /**
     * Parses with StatusParser2; the listener gets "" as item and labels as list.
     */
    public void requestLabels(String url, int requestId, String data, String encoding) {
        String json = HttpRequestFacade.httpPost(url, data, encoding);
        if (!"".equals(json) && json != null) {
            labels = StatusParser2.parseStatus(json);
            stringListCallback.onListResult(context, "", labels, requestId, 1);
        } else {
            stringListCallback.onListResult(context, "", labels, requestId, 2);
        }
    }
    
    /**
     * Enables requestTodayTasks only.
     */
    public ApiRequestHandler(Context context, TodayTaskListener todayTaskCallback) {
        super();
        this.context = context;
        this.todayTaskCallback = todayTaskCallback;
    }
    
    /**
     * todayTasks keeps the last successful list, so a failure after a success repeats it with
     * status 2.
     */
    public void requestTodayTasks(String url, int requestId, String data, String encoding) {
        String json = HttpRequestFacade.httpPost(url, data, encoding);
        if (!"".equals(json) && json != null) {
            todayTasks = ResponseParser.parseTodayTasks(json);
            todayTaskCallback.onListResult(context, null, todayTasks, requestId, 1);
        } else {
            todayTaskCallback.onListResult(context, null, todayTasks, requestId, 2);
        }
    }
    
    /**
     * Enables requestSignIn and requestSignInWithLog.
     */
    public ApiRequestHandler(Context context, QianDaoListener signInCallback) {
        super();
        this.context = context;
        this.signInCallback = signInCallback;
    }
    
    
    /**
     * url is cast to String, so it must be a String or null; any other type throws
     * ClassCastException before the request is sent. The body and encoding are empty. onItemResult
     * has no status argument: a parsed bean means success and null means failure.
     */
    public void requestSignIn(Object url, int requestId) {
    	String json = HttpRequestFacade.httpPost((String)url, "", "");
    	QianDaoBean bean=new QianDaoBean();
		if (!"".equals(json) && json != null) {
	   	           bean=SignInParser.parseSignIn(json);
	   	           signInCallback.onItemResult(context, bean, requestId);
		} else {
		           signInCallback.onItemResult(context, null, requestId);
		}
	}
    
    /**
     * Same flow as requestSignIn, but the raw response is logged first; a null response is logged
     * as "result:null".
     */
    public void requestSignInWithLog(Object url, int requestId) {
    	String json = HttpRequestFacade.httpPost((String)url, "", "");
    	Log.d("ShiYao", "result:"+json);
    	QianDaoBean bean=new QianDaoBean();
		if (!"".equals(json) && json != null) {
	   	           bean=SignInParser.parseSignIn(json);
	   	           signInCallback.onItemResult(context, bean, requestId);
		} else {
		           signInCallback.onItemResult(context, null, requestId);
		}
	}
    
    /**
     * Enables requestZlggList, and gives requestThirdBarcodeInfo its fallback listener.
     */
    public ApiRequestHandler(Context context, ThirdBarcodeCenterListener zlggCallback) {
    	super();
        this.context=context;
        this.zlggCallback = zlggCallback;
	}
    
    /**
     * The last argument is 0 in both branches, so the listener can detect failure only through the
     * null list.
     */
    public void requestZlggList(Object url, int requestId) {
    	String json = HttpRequestFacade.httpPost((String)url, "", "");
    	ArrayList<ZLGGbean> zlggList = new ArrayList<ZLGGbean>();
		if (!"".equals(json) && json != null) {
			zlggList = ZlggListParser.parseZlggList(json);
            zlggCallback.onListResult(context,zlggList, requestId,0);
		} else {
	            zlggCallback.onListResult(context, null, requestId,0);
		}
	}
    
    /**
     * Enables requestFriends only.
     */
    public ApiRequestHandler(Context context, MyFriendsListener friendsCallback) {
    	super();
        this.context=context;
        this.friendsCallback = friendsCallback;
	}
   
    /**
     * The listener has no status parameter. Any non-null list means the response was non-empty,
     * and null means it was empty or null.
     */
    public void requestFriends(Object url, int requestId) {
    	String json = HttpRequestFacade.httpPost((String)url, "", "");
    	List<MyfriendsBean> list = new ArrayList<MyfriendsBean>();
		if (!"".equals(json) && json != null) {
			list = FriendListParser.parseFriends(json);
            friendsCallback.onListResult(context, list, requestId);
		} else {
	            friendsCallback.onListResult(context, null, requestId);
		}
	}
    
    /**
     * Enables requestSystemMessages and requestSystemMessageDetail, which use different methods of
     * the same listener.
     */
    public ApiRequestHandler(Context context, SystemMessageListener systemMessageCallback) {
    	super();
    	this.context = context;
    	this.systemMessageCallback = systemMessageCallback;
    }
    
    /**
     * pageIndex is not sent to the server; it is echoed back to the listener in both branches so
     * the result can be matched to the page that asked for it. Example: pageIndex 3 with an empty
     * response gives (context, null, requestId, 3).
     */
    public void requestSystemMessages(Object url, int requestId, int pageIndex) {
    	String json = HttpRequestFacade.httpPost((String)url, "", "");
    	List<SystemMessageBean> list = new ArrayList<SystemMessageBean>();
		if (!"".equals(json) && json != null) {
			list = SystemMessageParser.parseSystemMessages(json);
            systemMessageCallback.onListResult(context, list, requestId, pageIndex);
		} else {
			systemMessageCallback.onListResult(context, null, requestId, pageIndex);
		}
	}
    
    /**
     * Reports through onDetailResult instead of onListResult; a null item means the response was
     * empty or null.
     */
    public void requestSystemMessageDetail(Object url, int requestId) {
    	String json = HttpRequestFacade.httpPost((String)url, "", "");
    	SystemMessageDetailBean item = new SystemMessageDetailBean();
		if (!"".equals(json) && json != null) {
			item = SystemMessageParser.parseSystemMessageDetail(json);
            systemMessageCallback.onDetailResult(context, item, requestId);
		} else {
			systemMessageCallback.onDetailResult(context, null, requestId);
		}
    }
    
    /**
     * Enables requestThirdBarcodeInfo with a direct scan result and requestStatusFromResult.
     */
    public ApiRequestHandler(Context context, ScanResultListener scanResultCallback) {
    	super();
    	this.context = context;
    	this.scanResultCallback = scanResultCallback;
    }
    //获取第三方厂商数据并去后台请求详细信息
   public void requestThirdBarcodeInfo(Object url,int requestId,String deviceID) 
   {
	   // The third-party data is fetched with a GET; nearly every other method here uses POST.
	   String thirdInfoResult=HttpRequestFacade.httpGet((String)url);
	   ThirdBarcodeCenterBean item=new ThirdBarcodeCenterBean();
	   // Reset so that a result from an earlier call on this instance cannot reach the listener
	   // when this call's second request fails.
	   scanResult = null;
       if(!"".equals(thirdInfoResult)&&thirdInfoResult!=null)
       {
     	  // A null parse result skips the second request. The fallback listener then receives that
     	  // null item, and the scan listener receives a null scanResult.
     	  item=ThirdBarcodeCenterParser.parseBarcodeCenter(thirdInfoResult);
     	  if(item!=null)
     	  {
     	       SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
       	   	   Date curDate=new Date(System.currentTimeMillis());      
       	   	   String time=formatter.format(curDate);//获得系统时间
       	   	   // Each field of the parsed item goes through encodeParam, so a null field is sent
       	   	   // as the text "null". The appendStr() text is attached last without encoding.
       	   	   String urlPath="http://api.scanservice.example:8002/fooddrug2ugo/insertOtherCommodity.do?"
       	   			+"deviceId="+encodeParam(deviceID)
       	   			+"&productEx="+encodeParam(item.getProductEx())
       	   			+"&itemHeight="+encodeParam(item.getItemHeight())
       	   			+"&honestCount="+encodeParam(item.getHonestCount())
       	   			+"&itemNetContent="+encodeParam(item.getItemNetContent())
       	   			+"&itemPackagingMaterialCode="+encodeParam(item.getItemPackagingMaterialCode())
       	   			+"&firmContactMan="+encodeParam(item.getFirmContactMan())
       	   			+"&qSCode="+encodeParam(item.getQsCode())
       	   			+"&qSDescription="+encodeParam(item.getQsDescription())
       	   			+"&itemGrossweight="+encodeParam(item.getItemGrossweight())
       	   			+"&imageUrl="+encodeParam(item.getImageUrl())
       	   			+"&imageDescription="+encodeParam(item.getImageDescription())
       	   			+"&itemName="+encodeParam(item.getItemName())
       	   			+"&productFangWei="+encodeParam(item.getProductFangWei())
       	   			+"&itemClassCode="+encodeParam(item.getItemClassCode())
       	   			+"&itemPackagingTypeCode="+encodeParam(item.getItemPackagingTypeCode())
       	   			+"&itemDescription="+encodeParam(item.getItemDescription())
       	   			+"&firmValidDate="+encodeParam(item.getFirmValidDate())
       	   			+"&firmContactPhone="+encodeParam(item.getFirmContactPhone())
       	   			+"&productCode="+encodeParam(item.getProductCode())
       	   			+"&itemNetWeight="+encodeParam(item.getItemNetWeight())
       	   			+"&itemShortDescription="+encodeParam(item.getItemShortDescription())
       	   			+"&firmName="+encodeParam(item.getFirmName())
       	   			+"&firmAddress="+encodeParam(item.getFirmAddress())
       	   			+"&alermCount="+encodeParam(item.getAlermCount())
       	   			+"&recallCount="+encodeParam(item.getRecallCount())
       	   			+"&batch="+encodeParam(item.getBatch())
       	   			+"&itemSpecification="+encodeParam(item.getItemSpecification())
       	   			+"&firmStatus="+encodeParam(item.getFirmStatus())
       	   			+"&firmLogoutDate="+encodeParam(item.getFirmLogoutDate())
       	   			+"&itemWidth="+encodeParam(item.getItemWidth())
       	   			+"&brandName="+encodeParam(item.getBrandName())
       	   			+"&itemDepth="+encodeParam(item.getItemDepth())
       	   			+"&price="+encodeParam(item.getPrice())
       	   			+item.appendStr();
       	   // Logs the appended text and the full URL at info level.
       	   android.util.Log.i("info","-----appendString:"+item.appendStr());
       	   android.util.Log.i("info","-----path:"+urlPath);
       	     // Sent with an empty body and encoding; all data travels in the query string.
       	     String scanResultJson=HttpRequestFacade.httpPost(urlPath, "", "");
       	     JSONArray resultArray = null;
    		try
    	    {
    		  	   	 resultArray = new JSONArray(scanResultJson);
    			     // Only the first element of the returned array is used. An empty array, a
    			     // non-array response or a mapping error lands in the catch, and scanResult
    			     // then stays null.
    			     scanResult = JSON.parseObject(resultArray.getJSONObject(0).toString(), ScanResult.class);
    	    }  
    	     catch (Exception e)
    	    {
    			 // The stack trace is the only record of the failure; the listener sees it only as
    			 // a null scanResult.
    			 e.printStackTrace();
    		}
     	  }
     	  // If no ScanResultListener was supplied, the parsed item (null when it did not parse) goes
     	  // to zlggCallback. An instance must therefore hold one of the two listeners, or this line
     	  // throws NullPointerException.
     	  if(scanResultCallback==null)
            zlggCallback.onItemResult(context, item, requestId);
           else
            scanResultCallback.onScanResult(context, scanResult, requestId);
       }
       else
       {
     	  // For an empty or null third-party response, the listener receives a null scanResult.
     	  if(scanResultCallback==null)
             zlggCallback.onItemResult(context, null, requestId);
            else
             scanResultCallback.onScanResult(context, scanResult, requestId);
       }        
	}
    
    /**
     * Turns any value into a query-parameter-safe string. Example: "a b&c" becomes "a+b%26c", the
     * number 12.5 becomes "12.5", and null becomes "null".
     */
    private static String encodeParam(Object value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this fallback to the raw
            // text does not run in practice.
            return String.valueOf(value);
        }
    }
    
    /**
     * Uses a GET and reports through scanResultCallback.onStatusResult, so it needs the
     * ScanResultListener constructor.
     */
    public void requestStatusFromResult(Object url, int requestId) {
    	String result = HttpRequestFacade.httpGet((String)url);
        // parseStatues runs before the emptiness check, on any response including an empty or null
        // one.
        StatuesBean t = ResponseParser.parseStatues(result);
		if (!"".equals(result) && result != null) {
			// Both branches forward the same parse result to onStatusResult.
			scanResultCallback.onStatusResult(context, t, requestId);
		} else {
			scanResultCallback.onStatusResult(context, t, requestId);
		}
	}
}
