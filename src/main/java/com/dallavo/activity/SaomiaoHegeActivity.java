/*
 * Shows the result screen for a scanned product barcode. It gets a commodity record in one of
 * three ways, chosen by the "type" extra, then fills in the name, category, image, rating,
 * per-shop price ranges and three safety rows (licence, quality, authenticity). Network work runs
 * off the main thread through the async HTTP client, AsyncTasks wrapping ApiRequestHandler, or a
 * plain thread. Results are posted to messageHandler as numbered messages, whose cases set the
 * commodity and price fields that refreshViews reads, so refreshViews must run after those fields
 * are set. The favourite flag is toggled locally from the options popup and pushed to the server
 * only in onStop, while rating and sharing send their own requests.
 */
package com.dallavo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bjldwx.ugo.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.CircleShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.WeiXinShareContent;
import com.dallavo.application.Application;
import com.dallavo.bean.CommodityPriceBean;
import com.dallavo.bean.SafeCommodityBean;
import com.dallavo.bean.ScanResult;
import com.dallavo.bean.StatuesBean;
import com.dallavo.bean.ThirdBarcodeCenterBean;
import com.dallavo.callback.ScanResultListener;
import com.dallavo.net.HttpHelper;
import com.dallavo.network.ApiRequestHandler;
import com.dallavo.shiyao.ActivityEntryWebsite;
import com.dallavo.shiyao.Activity_Goods_PriceList;
import com.dallavo.shiyao.Activity_goods_detail;
import com.dallavo.shiyao.EnterpriseQualiftDetailActivity;
import com.dallavo.shiyao.LookitUpActivity;
import com.dallavo.shiyao.ProductQualityActivity;
import com.dallavo.shiyao.SubmitCommodityActivity;
import com.dallavo.utils.BaseTools;
import com.dallavo.utils.DialogUtils;
import com.dallavo.utils.ImageLoader;
import com.dallavo.utils.PromptManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 扫描合格界面
 */
public class SaomiaoHegeActivity extends Activity implements ScanResultListener {

    /**
     * Last scan response. It is set either by scanCommodity's JSON parse or by onScanResult, and
     * message cases 3 and 5 read it, so it must be assigned before those messages are posted.
     */
    private ScanResult scanResult;

    private LinearLayout authenticityLayout;
    private LinearLayout qualityLayout;
    private LinearLayout qualificationLayout;
    private LinearLayout detailLayout;
    private LinearLayout buyButton1;
    private LinearLayout buyButton2;
    private LinearLayout buyButton3;
    private LinearLayout buyButton4;
    private View ratingRowLayout;
    private RelativeLayout optionsMenuLayout;

    private ImageView qualificationIcon;
    private ImageView qualityIcon;
    private ImageView authenticityIcon;
    private ImageView licenseWarningIcon;
    private ImageView qualityWarningIcon;
    private ImageView authenticityWarningIcon;
    private ImageView goodsImage;

    private TextView typeText;
    private TextView nameText;
    private TextView ratingText;
    private TextView qualificationText;
    private TextView qualityText;
    private TextView authenticityText;
    private TextView buyPriceText1;
    private TextView buyPriceText2;
    private TextView buyPriceText3;
    private TextView buyPriceText4;
    private RatingBar ratingBar;

    private LinearLayout resultLayout;
    private ProgressBar progressBar;

    /**
     * 返回
     */
    private ImageView backButton;

    /**
     * 补充商品信息
     */
    private Button supplementButton;

    /**
     * Taken from the "type" extra in onCreate. 2 rebuilds the screen from extras that already
     * carry the commodity, 1 queries the external product-data API, and any other value calls the
     * server's scan endpoint.
     */
    private int scanType;
    /**
     * Value of the "token" extra. Message 4 uses it to decide whether a missing external lookup
     * result still shows the extras-based view (1) or falls back to manual lookup.
     */
    private int resultCode;
    /**
     * Launch extras. Message 3 replaces them with a freshly built bundle, so restoreFromExtras can
     * read a server result through the same keys as a launching intent.
     */
    private Bundle extras;
    private String productCode;
    /**
     * Commodity shown on screen. Most click handlers do nothing while it is null.
     */
    private SafeCommodityBean commodity;
    private ThirdBarcodeCenterBean thirdBarcodeBean = null;
    private Application app;

    /**
     * Set by refreshViews from the licence count and validity flag; the quality and authenticity
     * flags below are set the same way from their unsafe counts.
     */
    private boolean licenseOk = true;

    // 质量合格
    private boolean qualityOk = true;
    // 真伪合格
    private boolean authenticityOk = true;
    /**
     * False when no licence records were found. The qualification row then opens the manual lookup
     * page instead of the enterprise detail page.
     */
    private boolean qualificationEnabled = true;

    /**
     * Value of the "source" extra. "1" makes back navigation reopen the capture screen before this
     * one finishes.
     */
    private String scanSource;

    /**
     * Set once the user confirms a non-zero rating in the dialog, which blocks a second rating
     * from this screen.
     */
    private boolean scoreSubmitted = false;
    private int score = 0;
    /**
     * Number of raters shown in the rating row. It is parsed in refreshViews and incremented after
     * a successful rating.
     */
    private int ratingCount;

    /**
     * Price ranges per shop as "low,high" strings. refreshViews shows them with the comma replaced
     * by "~", and buyClickListener searches priceList only for a shop whose range is non-empty.
     */
    private String jxPriceRegion;
    private String lfPriceRegion;
    private String yhdPriceRegion;
    private String jdPriceRegion;

    /**
     * Local favourite flag: -1 not yet known, 0 not a favourite, 1 a favourite. toggleFavorite
     * only flips between 0 and 1.
     */
    private int favoriteStatus = -1;
    /**
     * Favourite flag last known on the server. The initial 2 matches neither 0 nor 1, so
     * syncFavorite sends nothing until restoreFromExtras copies the commodity's flag here.
     */
    private int remoteFavoriteStatus = 2;

    private PopupWindow optionsPopup;
    private ImageView favoriteIcon;
    private Dialog scoreDialog;

    private String goodsName;
    private String goodsId;

    /**
     * Latest rating response, written by onStatusResult before message 2 reads it.
     */
    private StatuesBean statusBean;
    /**
     * shareTitle and shareId copy the commodity's name and id; sharing and favourite sync read
     * them.
     */
    private String shareTitle;
    private String shareId;
    private String productImageUrl;

    //分享内容模板
    private String shareContentTemplate = "《%s》，欲查看详情，请点击链接:%s 【来自:食药安全优购】";

    //分享链接
    private String shareUrlTemplate = "HTTP://192.168.1.47:8081/fooddrug2/Share/shareSoldOut.jsp?uid=%s&nid=%s";
    /**
     * First object of the share-record response, filled in by the share listener's background
     * thread.
     */
    private JSONObject shareInfo;
    /**
     * Commodity category string, sent with an add-favourite request. It defaults to an empty
     * string until a commodity is loaded.
     */
    private String category = "";
    private String qqAppKey = "";
    //购买来源 1：京东 2:一号店
    // 3：乐蜂 4: jxdyf

    private int fromSource = 0;

    /**
     * Rebuilt for each lookup or rating call with this activity for both constructor arguments.
     * The activity implements ScanResultListener, whose callbacks onScanResult and onStatusResult
     * post the outcomes to messageHandler.
     */
    private ApiRequestHandler requester;

    /**
     * Share controller. shareclick loads it with per-platform content before opening the share
     * panel.
     */
    UMSocialService socialService = UMServiceFactory.getUMSocialService("com.umeng.share",
            RequestType.SOCIAL);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before any loading path starts, because every path ends by writing to
        // the view fields it looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saomiao_hege);

        app = (Application) getApplicationContext();
        initViews();

        // 获取意图
        Intent intent = getIntent();
        // The launching intent must carry extras with a "code" string; spaces are stripped from
        // it, so "690 123 4" becomes "6901234".
        extras = intent.getExtras();
        productCode = extras.getString("code");
        productCode = productCode.replace(" ", "");
        scanSource = extras.getString("source");
        resultCode = extras.getInt("token");

        scanType = extras.getInt("type");

        // Type 2 already has its data and renders at once. The other two paths hide the result
        // area behind the progress bar until a message case reveals it.
        if (scanType == 2) {
            restoreFromExtras();
        } else if (scanType == 1) {
            resultLayout.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            this.queryChinaTrace();
        } else {
            resultLayout.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            scanCommodity();
        }

    }

    /**
     * When "hasSafe" is "1", copies a commodity, its price list and the four price ranges out of
     * extras, then derives the favourite and share fields from it, normalises the image URL and
     * redraws. It serves the type-2 launch path and message cases 3 and 4, which all rely on
     * extras holding these keys.
     */
    private void restoreFromExtras() {
        String code = extras.getString("hasSafe");
        if ("1".equals(code)) {
            commodity = (SafeCommodityBean) extras.getSerializable("safecommodity");
            priceList = (ArrayList<CommodityPriceBean>) extras.getSerializable("pricelist");
            jxPriceRegion = extras.getString("jxprice");
            lfPriceRegion = extras.getString("lfprice");
            yhdPriceRegion = extras.getString("yhdprice");
            jdPriceRegion = extras.getString("jdprice");
            if (!TextUtils.isEmpty(commodity.getIsFavorite())) {
                // 收藏状态
                favoriteStatus = (Integer.parseInt("0" + commodity.getIsFavorite()));
                remoteFavoriteStatus = favoriteStatus;
            }
            goodsId = commodity.getId();
            goodsName = commodity.getName();
            category = commodity.getCategory();
            shareTitle = commodity.getName();
            shareId = commodity.getId();
            productImageUrl = commodity.getProductImage();
        }

        // With no image, a default logo URL is used for sharing. A relative path such as
        // "pic/a.jpg" gets the image host prepended. Anything starting with "http", in any letter
        // case, is kept as is.
        if (TextUtils.isEmpty(productImageUrl)) {
            productImageUrl = "http://img.foodscan.example/uploadfile/logo_ugo.png";
        } else if (!productImageUrl.toLowerCase().startsWith("http")) {
            productImageUrl = "http://img.foodscan.example/" + productImageUrl;
        }

        // Share templates come from the application object only on this path; the message-5 path
        // keeps the field defaults.
        shareContentTemplate = app.getShareCommodity();
        shareUrlTemplate = app.getShareCommodityUrl();
        refreshViews();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        // 分享成功后开启线程，向服务器发送请求
        shareListener = new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {

            }

            // Only status 200 counts as success. A background thread then records the share on the
            // server with the device id ("0" when none), the URL-encoded commodity name, table
            // type 2 and the token, keeping the HttpHelper request off the main thread.
            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode,
                                   SocializeEntity entity) {
                if (eCode == 200) {
                    Toast.makeText(SaomiaoHegeActivity.this, "分享成功!",
                            Toast.LENGTH_SHORT).show();
                    new Thread() {
                        @Override
                        public void run() {
                            HttpHelper httpHelper = new HttpHelper();
                            HashMap<String, String> map = new HashMap<String, String>();
                            String deviceId = null;
                            String token = null;
                            if (app.getAppDeviceId() != null) {
                                deviceId = app.getAppDeviceId();
                            } else {
                                deviceId = "0";
                            }
                            if (app.getToken() != null) {
                                token = app.getToken();
                            } else {
                                token = null;
                            }
                            String title;
                            // If UTF-8 encoding fails, the raw name is sent instead.
                            try {
                                title = URLEncoder.encode(commodity.getName(), "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                title = commodity.getName();
                            }
                            String result = httpHelper
                                    .request("http://api.foodscan.example:8002/fooddrug2ugo/shareInfo.do?deviceId="
                                            + deviceId
                                            + "&rowId="
                                            + commodity.getId()
                                            + "&title="
                                            + title
                                            + "&tableType="
                                            + 2
                                            + "&shareType=" + "分享" + "&token="
                                            + app.getToken(), map);
                            // The response must be a JSON array whose first object is kept in
                            // shareInfo. Any parse failure is dropped and no message is posted.
                            try {
                                JSONArray jsonResult = new JSONArray(result);
                                shareInfo = jsonResult.getJSONObject(0);
                                messageHandler.sendEmptyMessage(1);
                            } catch (Exception ex) {
                            }
                        }
                    }.start();
                }
            }
        };

        // Views are looked up here before bindListeners runs, since it attaches listeners to these
        // fields.
        backButton = (ImageView) findViewById(R.id.image_goback);
        supplementButton = (Button) findViewById(R.id.buchong_bt);
        // Opens the submit page for the scanned code so the user can add product details.
        supplementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubmitCommodityActivity.start(SaomiaoHegeActivity.this, productCode);
            }
        });
        resultLayout = (LinearLayout) findViewById(R.id.ii_my_query_qualified);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        authenticityLayout = (LinearLayout) findViewById(R.id.ll_goods_productzw);
        qualityLayout = (LinearLayout) findViewById(R.id.ll_goods_productzl);
        qualificationLayout = (LinearLayout) findViewById(R.id.ll_goods_companyzz);
        detailLayout = (LinearLayout) findViewById(R.id.ll_goods_goto_detail);
        ratingRowLayout = findViewById(R.id.rl_goods_rating);

        authenticityIcon = (ImageView) findViewById(R.id.img_goods_company_zw);
        qualityIcon = (ImageView) findViewById(R.id.img_goods_company_zhil);
        qualificationIcon = (ImageView) findViewById(R.id.img_goods_company_zizhi);

        licenseWarningIcon = (ImageView) findViewById(R.id.imageView22);
        qualityWarningIcon = (ImageView) findViewById(R.id.imageView23);
        authenticityWarningIcon = (ImageView) findViewById(R.id.imageView24);

        goodsImage = (ImageView) findViewById(R.id.img_goods_pic);

        qualificationText = (TextView) findViewById(R.id.tv_goods_company_zz);
        qualityText = (TextView) findViewById(R.id.tv_goods_company_zl);
        authenticityText = (TextView) findViewById(R.id.tv_goods_company_zw);

        buyPriceText1 = (TextView) findViewById(R.id.tv_goods_buy_price1);
        buyPriceText2 = (TextView) findViewById(R.id.tv_goods_buy_price2);
        buyPriceText3 = (TextView) findViewById(R.id.tv_goods_buy_price3);
        buyPriceText4 = (TextView) findViewById(R.id.tv_goods_buy_price4);
        buyButton1 = (LinearLayout) findViewById(R.id.btn_goods_buy_web1);
        buyButton2 = (LinearLayout) findViewById(R.id.btn_goods_buy_web2);
        buyButton3 = (LinearLayout) findViewById(R.id.btn_goods_buy_web3);
        buyButton4 = (LinearLayout) findViewById(R.id.btn_goods_buy_web4);

        // All four shop buttons share one listener, which tells them apart by view id.
        buyButton1.setOnClickListener(buyClickListener);
        buyButton2.setOnClickListener(buyClickListener);
        buyButton3.setOnClickListener(buyClickListener);
        buyButton4.setOnClickListener(buyClickListener);

        typeText = (TextView) findViewById(R.id.tv_goods_type);
        ratingBar = (RatingBar) findViewById(R.id.rb_goods_ratingBar);
        nameText = (TextView) findViewById(R.id.tv_goods_name);
        ratingText = (TextView) findViewById(R.id.tv_goods_rating);

        optionsMenuLayout = (RelativeLayout) findViewById(R.id.rl_options_menu);

        // Each tap inflates a new popup, hides its font-size row and anchors it under the menu.
        // The background drawable lets a touch outside the popup dismiss it. The favourite icon
        // reflects favoriteStatus and keeps its layout default while the status is still -1.
        optionsMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater inflater = (LayoutInflater) SaomiaoHegeActivity.this
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popupContent = inflater.inflate(
                        R.layout.pop_share_and_shoucang, null, false);
                popupContent.findViewById(R.id.fontsize_ll).setVisibility(
                        View.GONE);
                optionsPopup = new PopupWindow(popupContent,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
                optionsPopup.setOutsideTouchable(true);
                optionsPopup.setBackgroundDrawable(new BitmapDrawable());
                favoriteIcon = (ImageView) popupContent
                        .findViewById(R.id.samrtimg_favorite);
                optionsPopup.showAsDropDown(optionsMenuLayout, 0, 0);
                if (favoriteStatus == 0) {
                    favoriteIcon.setBackgroundResource(R.drawable.image_shoucang);
                } else if (favoriteStatus == 1) {
                    favoriteIcon
                            .setBackgroundResource(R.drawable.image_shoucang_default_press);
                }
            }
        });

        // bindListeners must follow the lookups above because it dereferences those view fields.
        bindListeners();

    }

    /**
     * Flips only the local flag and the popup icon; nothing reaches the server until syncFavorite
     * runs in onStop. With the flag still -1 it only calls PromptManager.IsOnline. It uses
     * favoriteIcon from the popup, so the popup must have been opened at least once.
     */
    private void toggleFavorite() {
        if (favoriteStatus == 0) {
            favoriteIcon
                    .setBackgroundResource(R.drawable.image_shoucang_default_press);
            PromptManager.showToast(getApplicationContext(), "收藏成功");
            favoriteStatus = 1;
        } else if (favoriteStatus == 1) {
            favoriteIcon.setBackgroundResource(R.drawable.image_shoucang);
            PromptManager.showToast(getApplicationContext(), "取消收藏");
            favoriteStatus = 0;
        } else if (favoriteStatus == -1) {
            PromptManager.IsOnline(SaomiaoHegeActivity.this);
        }
    }

    /**
     * Public with a single View parameter, the signature a layout onClick attribute needs.
     * Logged-in users toggle the favourite. Other users get a prompt and are sent to the login
     * screen, and the flag is left unchanged.
     */
    public void shoucang(View v) {
        if (app.isLoggedIn()) {
            toggleFavorite();
        } else {
            PromptManager.showToast(getApplicationContext(), "您还没有登录，请登录后收藏");
            Intent intent = new Intent(SaomiaoHegeActivity.this, Login.class);
            startActivity(intent);
        }

    }

    /**
     * 同步收藏状态
     */
    private void syncFavorite() {
        // Sends only the difference between the local and server flags. Local 1 with server 0 adds
        // a favourite through sendRequest; local 0 with server 1 deletes it. Equal flags, or a
        // flag still at its unloaded value, send nothing. The delete call ignores both success and
        // failure.
        if (favoriteStatus == 1 && remoteFavoriteStatus == 0) {
            // 如果本地被选中，远程未被选中，执行收藏
            RequestParams params = new RequestParams();
            params.put("type", "1");
            params.put("rowTitle", shareTitle);
            params.put("rowId", shareId);
            params.put("token", app.getToken());
            params.put("deviceId", app.getAppDeviceId());
            params.put("category", category);
            sendRequest("http://api.foodscan.example:8002/fooddrug2ugo/addCollect.do", params);
        } else if (favoriteStatus == 0 && remoteFavoriteStatus == 1) {
            // 如果本地未被选中,远程被选中,取消收藏
            RequestParams params = new RequestParams();
            params.put("rowId", shareId);
            params.put("type", "1");
            params.put("token", app.getToken());
            params.put("deviceId", app.getAppDeviceId());
            AsyncHttpClient client = new AsyncHttpClient();
            client.get("http://api.foodscan.example:8002/fooddrug2ugo/delCollect.do", params,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(String content) {

                        }

                        @Override
                        public void onFailure(Throwable error, String content) {

                        }
                    });
        }
    }

    /**
     * Fires a GET and tells the user only about a failure. A successful body is logged and parsed
     * as an array whose first object holds status and addScore, and parse errors are dropped.
     */
    public void sendRequest(String url, RequestParams params) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, String response) {

            }

            @Override
            public void onSuccess(String response) {
                Log.i("shiyao", "response:" + response);
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject status = jsonArray.getJSONObject(0);
                    int code = 2 + status.getInt("status");
                    int score = status.getInt("addScore");
                } catch (Exception ex) {
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                PromptManager.showToast(getApplicationContext(), "收藏内容提交失败");
            }

        });
    }

    public void shareclick(View v) {
        if (app.isLoggedIn()) {
            String subContent = String.format(shareUrlTemplate, app.getAppUserId(), shareId);
            String shareUrl = "http://" + subContent.split("//")[1];
            // The share text fills the content template with the title and that normalised link.
            String shareText = String.format(shareContentTemplate, shareTitle, shareUrl);
            WeiXinShareContent weixinContent = new WeiXinShareContent();
            weixinContent.setShareContent(shareTitle);
            weixinContent.setTitle(app.getSessionId());
            weixinContent.setTargetUrl(shareUrl);
            weixinContent.setShareImage(new UMImage(this, productImageUrl));
            socialService.setShareMedia(weixinContent);
            // 设置微信好友分享内容
            socialService.getConfig().supportWXPlatform(
                    SaomiaoHegeActivity.this, "YOUR_WEIXIN_APP_ID", shareUrl);

            // QQ分享

            QQShareContent qqshareContent = new QQShareContent();
            qqshareContent.setShareContent(shareTitle);
            qqshareContent.setTargetUrl(shareUrl);
            qqshareContent.setTitle(app.getSessionId());
            qqshareContent.setShareImage(new UMImage(this, productImageUrl));
            socialService.getConfig().setMailSubject(app.getSessionId());

            socialService.setShareMedia(qqshareContent);
            // 设置QQ空间分享内容
            QZoneShareContent qZoneShareContent = new QZoneShareContent();
            qZoneShareContent.setShareContent(shareTitle);
            qZoneShareContent.setTargetUrl(shareUrl);
            qZoneShareContent.setTitle(app.getSessionId());
            qZoneShareContent.setShareImage(new UMImage(this, productImageUrl));
            socialService.getConfig().setMailSubject(shareTitle);

            socialService.setShareMedia(qZoneShareContent);
            socialService.getConfig()
                    .supportQQPlatform(SaomiaoHegeActivity.this, "YOUR_QQ_APP_ID",
                            qqAppKey, "d");
            CircleShareContent circleMedia = new CircleShareContent();

            circleMedia.setTitle(shareTitle);
            // The circle post keeps only the text before the first "http", so the link is carried
            // as the target URL rather than repeated inside the text.
            if (shareText.contains("http")) {
                circleMedia.setShareContent(shareText.split("http")[0]);
            } else {
                circleMedia.setShareContent(shareText);
            }
            circleMedia.setShareImage(new UMImage(this, productImageUrl));
            circleMedia.setTargetUrl(shareUrl);
            socialService.setShareMedia(circleMedia);

            // 设置微信朋友圈分享内容
            socialService.getConfig().supportWXCirclePlatform(
                    SaomiaoHegeActivity.this, "YOUR_WEIXIN_APP_ID", shareUrl);

            socialService.getConfig().removePlatform(SHARE_MEDIA.DOUBAN);

            socialService.getConfig().removePlatform(SHARE_MEDIA.RENREN);

            // 设置分享内容
            socialService.setShareContent(shareText);
            // Connects the panel to the listener created in initViews, whose success path records
            // the share on the server.
            socialService.registerListener(shareListener);

            socialService.openShare(this, false);
        } else {
            PromptManager.IsOnline(SaomiaoHegeActivity.this);
        }
    }

    /**
     * Created in initViews and registered in shareclick, so it is set before any share can start.
     */
    private SocializeListeners.SnsPostListener shareListener;

    /**
     * 绑定控件事件
     */
    private void bindListeners() {
        // When launched from the scanner (source "1"), back reopens the capture screen before
        // finishing; otherwise it just finishes.
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("1".equals(scanSource)) {
                    Intent intent = new Intent(SaomiaoHegeActivity.this, CaptureActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        });

        // The authenticity row opens the quality page in mode 2 and the quality row opens it in
        // mode 1, both keyed by the scanned code. Clicks before a commodity is loaded do nothing.
        authenticityLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (commodity != null) {
                    ProductQualityActivity.start(SaomiaoHegeActivity.this, 2, productCode);
                }
            }
        });

        qualityLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (commodity != null) {
                    ProductQualityActivity.start(SaomiaoHegeActivity.this, 1,
                            productCode);
                }
            }
        });

        qualificationLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (commodity != null) {
                    // An enabled qualification row opens the enterprise page with the commodity's
                    // eq row id and the commodity itself in a bundle; a disabled one opens manual
                    // lookup.
                    if (qualificationEnabled) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("safecommodity", commodity);
                        // Prefixing "0" turns an empty category into 0 rather than a parse error,
                        // while "5" becomes "05" and parses to 5.
                        int category = Integer.parseInt("0" + commodity
                                .getCategory());
                        EnterpriseQualiftDetailActivity
                                .start(SaomiaoHegeActivity.this, commodity
                                                .getEqRowId(), category, productCode, 1,
                                        bundle);
                    } else {
                        Intent intent = new Intent(SaomiaoHegeActivity.this,
                                LookitUpActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });

        ratingRowLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A rating is refused when one was already submitted here or when the commodity
                // carries a positive score; the score string must be empty or an integer.
                // Otherwise the dialog opens only if PromptManager.IsOnline returns true.
                if (commodity != null) {
                    int commodityScore=0;
                    if(!TextUtils.isEmpty(commodity.getScore())){
                        commodityScore = Integer.parseInt(commodity.getScore());
                    }
                    if (scoreSubmitted || commodityScore > 0) {
                        PromptManager.showToastTest(SaomiaoHegeActivity.this,
                                "您已经打过分了哦!");
                    } else {
                        if(PromptManager.IsOnline(SaomiaoHegeActivity.this)){
                            scoreDialog = DialogUtils
                                    .getCustomDialog(
                                            SaomiaoHegeActivity.this,
                                            R.layout.il_goods_score_dialog,
                                            new DialogUtils.BindEventView() {

                                                @Override
                                                public void bindEvent(View view) {
                                                    Button okButton = (Button) view
                                                            .findViewById(R.id.ok);
                                                    final RatingBar b = (RatingBar) view
                                                            .findViewById(R.id.ratingBar);
                                                    okButton.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            scoreDialog.dismiss();
                                                            // getRating is truncated, so 3.5 stars submits 3. A
                                                            // zero rating submits nothing and leaves the row
                                                            // usable again.
                                                            score = (int) b
                                                                    .getRating();
                                                            if (score > 0) {
                                                                scoreSubmitted = true;
                                                                submitRating(score
                                                                        + "");
                                                            }
                                                        }
                                                    });
                                                }
                                            });
                        }

                    }
                }
            }
        });

        // The detail row, the image and the name all open the same detail page.
        detailLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openDetail();
            }
        });

        goodsImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openDetail();
            }
        });

        nameText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openDetail();
            }
        });
    }

    /**
     * 浏览商品详情
     */
    private void openDetail() {
        // Does nothing until a commodity is loaded.
        if (commodity != null) {
            Activity_goods_detail.start(this, commodity);
        }
    }

    /**
     * 刷新视图组件
     */
    private void refreshViews() {
        // Redraws from commodity, priceList and the price-range fields, so callers set those
        // first. Prices are written only when priceList is non-null. Each empty range shows a
        // no-price label, and a range "12.5,30" shows as "￥12.5~30".
        if (priceList != null) {
            if (yhdPriceRegion == null || "".equals(yhdPriceRegion)) {
                buyPriceText1.setText("暂无价格");
            } else {
                buyPriceText1.setText("￥"
                        + yhdPriceRegion.replace(",", "~"));
            }
            if (lfPriceRegion == null || "".equals(lfPriceRegion)) {
                buyPriceText2.setText("暂无价格");
            } else {
                buyPriceText2.setText("￥"
                        + lfPriceRegion.replace(",", "~"));
            }
            if (jxPriceRegion == null || "".equals(jxPriceRegion)) {
                buyPriceText3.setText("暂无价格");
            } else {
                buyPriceText3.setText("￥"
                        + jxPriceRegion.replace(",", "~"));
            }
            if (jdPriceRegion == null || "".equals(jdPriceRegion)) {
                buyPriceText4.setText("暂无价格");
            } else {
                buyPriceText4.setText("￥"
                        + jdPriceRegion.replace(",", "~"));
            }
        }
        if (commodity != null) {
            // An empty name shows a placeholder instead.
            if (!"".equals(commodity.getName())) {
                nameText.setText(commodity.getName());
            } else {
                nameText.setText("未知商品");
            }
            // An empty category shows "other". Any other value must parse as an integer for
            // Application.getCategoryName.
            if ("".equals(commodity.getCategory())) {
                typeText.setText("类别:其他");
            } else {
                String categoryName = Application.getCategoryName(Integer
                        .parseInt(commodity.getCategory()));
                typeText.setText("类别:" + categoryName);
            }
            // Relative image paths get the image host prepended before loading, with the app logo
            // as placeholder. With no image the logo is set as the background.
            if (!TextUtils.isEmpty(commodity.getProductImage())) {
                ImageLoader ImageLoader = new ImageLoader(this,
                        R.drawable.ic_logo);
                if (commodity.getProductImage().toLowerCase()
                        .startsWith("http")) {
                    ImageLoader.DisplayImage(commodity.getProductImage(), goodsImage);
                } else {
                    ImageLoader.DisplayImage("http://img.foodscan.example/" + commodity.getProductImage(), goodsImage);
                }

            } else {
                goodsImage
                        .setBackgroundResource(R.drawable.ic_logo);
            }
            // Ratings that cannot be parsed fall back to 0 stars.
            if ("".equals(commodity.getRating())) {
                ratingBar.setRating(0);
            } else {
                try {
                    ratingBar
                            .setRating(Float.parseFloat(commodity.getRating()));
                } catch (Exception e) {
                    ratingBar.setRating(0);
                }
            }
            if ("".equals(commodity.getRatingCount())) {
                ratingText.setText("(共 0 人 参与评价)");
            } else {
                // The rater text shows the raw string, while ratingCount falls back to 0 when it
                // is not a number.
                try {
                    ratingCount = Integer
                            .parseInt(commodity.getRatingCount());
                } catch (Exception e) {
                    ratingCount = 0;
                }
                ratingText.setText("(共 " + commodity.getRatingCount() + " 人 参与评价)");
            }
            // A licence count of "0" turns off the enterprise-detail route. Otherwise an isValid
            // flag of "0" marks expired licences. Both non-zero cases keep the row clickable and
            // show the warning icon.
            if ("0".equals(commodity.getLicenseCount())) {
                // 没有资质信息
                qualificationIcon.setImageDrawable(getResources().getDrawable(
                        R.drawable.img_goods_unsafe));
                qualificationText.setText("企业资质:暂未查到该企业相关资质!");
                qualificationEnabled = false;
                licenseOk = false;
            } else {
                if ("0".equals(commodity.getIsValid())) {
                    // 资质过期
                    qualificationIcon.setImageDrawable(getResources()
                            .getDrawable(R.drawable.img_goods_unsafe));
                    qualificationText.setText("企业资质:经核查相关资质已过期!");
                    licenseWarningIcon.setVisibility(View.VISIBLE);
                    qualificationLayout.setEnabled(true);
                    licenseOk = false;
                    qualificationEnabled = true;
                } else {
                    // 资格合格
                    qualificationIcon.setImageDrawable(getResources()
                            .getDrawable(R.drawable.img_goods_safe));
                    qualificationText.setText("企业资质:已核查到相关资质,未过期!");
                    qualificationLayout.setEnabled(true);
                    licenseWarningIcon.setVisibility(View.VISIBLE);
                    licenseOk = true;
                    qualificationEnabled = true;
                }
            }
            // The quality row is disabled when the unsafe count is "0". Otherwise the count is
            // shown in red, with wording that depends on whether isBarcode is "0" (enterprise
            // records) or not (product records).
            if ("0".equals(commodity.getUnsafeQualityCount())) {
                // 质量合格
                qualityIcon.setImageDrawable(getResources().getDrawable(
                        R.drawable.img_goods_safe));
                qualityText.setText("产品质量:暂未发现相关质量信息!");
                qualityLayout.setEnabled(false);
                qualityWarningIcon.setVisibility(View.GONE);
                qualityOk = true;
            } else {
                // 质量不合格
                qualityIcon.setImageDrawable(getResources().getDrawable(
                        R.drawable.img_goods_unsafe));
                if ("0".equals(commodity.getIsBarcode())) {
                    qualityText.setText(Html.fromHtml("产品质量:发现 <font color=\"red\"> "
                            + commodity.getUnsafeQualityCount()
                            + " </font>条企业相关质量信息!"));
                } else {
                    qualityText.setText(Html.fromHtml("产品质量:发现 <font color=\"red\"> "
                            + commodity.getUnsafeQualityCount()
                            + " </font>条产品质量相关信息!"));
                }

                qualityWarningIcon.setVisibility(View.VISIBLE);
                qualityLayout.setEnabled(true);
                qualityOk = false;
            }
            // Authenticity follows the same pattern, driven by the unsafe-identify count.
            if ("0".equals(commodity.getUnsafeIdentifyCount())) {
                // 真伪合格
                authenticityIcon.setImageDrawable(getResources().getDrawable(
                        R.drawable.img_goods_safe));
                authenticityText.setText("真伪警示:暂未发现假冒伪劣相关信息!");
                authenticityLayout.setEnabled(false);
                authenticityWarningIcon.setVisibility(View.GONE);
                authenticityOk = true;
            } else {
                // 真伪不合格
                authenticityIcon.setImageDrawable(getResources().getDrawable(
                        R.drawable.img_goods_unsafe));
                authenticityText.setText(Html
                        .fromHtml("真伪警示:发现 "
                                + "<font color=\"red\"> "
                                + commodity.getUnsafeIdentifyCount()
                                + " </font>条假冒伪劣相关信息!"));

                authenticityLayout.setEnabled(true);
                authenticityWarningIcon.setVisibility(View.VISIBLE);
                authenticityOk = false;
            }
        }

    }

    /**
     * 从中华追溯查找
     */
    private void queryChinaTrace() {
        // Builds the lookup URL by appending productCode without encoding, then runs it in
        // ProductLookupTask with request code 1. onScanResult turns the outcome into message 5, or
        // 4 when it is null.
        StringBuilder sb = new StringBuilder();
        sb.append("http://webapi.chinatrace.org/api/getProductData");
        sb.append("?productCode=");
        sb.append(productCode);
        String url = sb.toString();
        requester = new ApiRequestHandler(this, this);
        ProductLookupTask lookupTask = new ProductLookupTask();
        lookupTask.execute(url, "1");
    }

    /**
     * 为商品评分
     */
    private void submitRating(String score) {
        // Builds the rating GET URL from goodsId, the URL-encoded goodsName, the score, the token
        // and the device id. RatingTask runs it with request code 2, and onStatusResult turns the
        // response into message 2.
        StringBuilder sb = new StringBuilder();
        sb.append("http://api.foodscan.example:8002/fooddrug2ugo/ratingCommodity.do");
        sb.append("?id=");
        sb.append(goodsId);
        sb.append("&title=");
        try {
            sb.append(URLEncoder.encode(goodsName, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            sb.append(goodsName);
        }
        sb.append("&rank=");
        sb.append(score);
        sb.append("&token=");
        sb.append(app.getToken());
        sb.append("&deviceId=");
        sb.append(app.getAppDeviceId());

        String url = sb.toString();
        requester = new ApiRequestHandler(this, this);
        RatingTask ratingTask = new RatingTask();
        ratingTask.execute(url, "2");
    }

    /**
     * Per-shop offers, each with an ecType code that buyClickListener matches and a wapUrl opened
     * in the in-app browser.
     */
    private ArrayList<CommodityPriceBean> priceList;

    /**
     * Each button maps to a fixed ecType code ("3", "1", "2", "4" for buttons 1 to 4) and a
     * fromSource value. Matching offers are collected only when that shop's range is non-empty.
     * Two or more open the price list, exactly one opens its wapUrl, and none opens the shop's
     * fixed mobile home page. For example, two ecType "3" offers on button 1 open the list with
     * from = 2.
     */
    private View.OnClickListener buyClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            String url = "";
            boolean isMore = false;
            String siteName = "";
            ArrayList<CommodityPriceBean> list = new ArrayList<CommodityPriceBean>();
            int siteCount = 0;
            switch (v.getId()) {
                case R.id.btn_goods_buy_web1:
                    siteName = "http://m.yhd.com/1";
                    fromSource = 2;
                    if (yhdPriceRegion != null && !"".equals(yhdPriceRegion)) {
                        for (CommodityPriceBean item : priceList) {
                            if ("3".equals(item.ecType)) {
                                url = item.wapUrl;
                                list.add(item);
                                siteCount += 1;
                            }
                        }
                    }
                    if (siteCount > 1) {
                        isMore = true;
                    }
                    break;
                case R.id.btn_goods_buy_web2:
                    siteName = "http://wap.lefeng.com/";
                    fromSource = 3;
                    if (lfPriceRegion != null && !"".equals(lfPriceRegion)) {
                        for (CommodityPriceBean item : priceList) {
                            if ("1".equals(item.ecType)) {
                                url = item.wapUrl;
                                list.add(item);
                                siteCount += 1;
                            }
                        }
                    }
                    if (siteCount > 1) {
                        isMore = true;
                    }
                    break;
                case R.id.btn_goods_buy_web3:
                    siteName = "http://m.jxdyf.com/";
                    fromSource = 4;
                    if (jxPriceRegion != null && !"".equals(jxPriceRegion)) {
                        for (CommodityPriceBean item : priceList) {
                            if ("2".equals(item.ecType)) {
                                url = item.wapUrl;
                                list.add(item);
                                siteCount += 1;
                            }
                        }
                    }
                    if (siteCount > 1) {
                        isMore = true;
                    }
                    break;
                case R.id.btn_goods_buy_web4:
                    siteName = "http://m.jd.com/";
                    fromSource = 1;
                    if (jdPriceRegion != null && !"".equals(jdPriceRegion)) {
                        for (CommodityPriceBean item : priceList) {
                            if ("4".equals(item.ecType)) {
                                url = item.wapUrl;
                                siteCount += 1;
                                list.add(item);
                            }
                        }
                    }
                    if (siteCount > 1) {
                        isMore = true;
                    }
                    break;
            }
            // isMore holds only when siteCount is above 1, so siteCount 0 falls through to the
            // shop home page.
            if (isMore) {
                Intent intent = new Intent(SaomiaoHegeActivity.this,
                        Activity_Goods_PriceList.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("pricelist", list);
                bundle.putInt("from", fromSource);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                Intent intent = new Intent(SaomiaoHegeActivity.this,
                        ActivityEntryWebsite.class);
                if (siteCount == 1) {
                    intent.putExtra("url", url);
                } else {
                    intent.putExtra("url", siteName);
                }
                intent.putExtra("from", 1);
                startActivity(intent);
            }

        }
    };
    /**
     * Bound to the main thread's looper because the activity is instantiated there, so background
     * callbacks post here and views are updated on that thread. Case 0 builds a commodity from
     * barcode data if none exists; 2 applies a rating response; 3 handles the server scan result;
     * 4 a missing external lookup result; 5 a present one. Other codes are ignored.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (commodity == null) {
                        fillCommodityFromBarcode();
                    }
                    break;
                case 2:
                    // 提交后
                    if ("13".equals(statusBean.getStatus())) {
                        PromptManager.showToast(SaomiaoHegeActivity.this,
                                "亲,你已经评价过嘛!");
                    } else if ("0".equals(statusBean.getStatus())) {
                        if (ratingCount == 0) {
                            RatingBar ratingBar = (RatingBar) findViewById(R.id.rb_goods_ratingBar);
                            ratingBar.setRating(score);
                            commodity.setRating(score + "");
                        }
                        ratingCount = ratingCount + 1;
                        ratingText.setText("(共 " + ratingCount
                                + " 人 参与评价)");

                        commodity.setRatingCount(ratingCount + "");
                        int scoreStatus = Integer.parseInt(statusBean.getScore());
                        PromptManager.showScore1(SaomiaoHegeActivity.this,
                                "评价成功!", scoreStatus);

                    }

                    break;
                case 3:
                    // Only status "0" with a named safe commodity renders directly: the result is
                    // repacked into a new extras bundle under the launch-intent keys and passed
                    // through restoreFromExtras. A missing commodity or an empty name falls back
                    // to the external lookup. The points toast appears for any non-null result,
                    // using addScore, or 0 when it is empty.
                    if (scanResult != null) {
                        String status = scanResult.getStatus();
                        int addScore = 0;
                        if (!TextUtils.isEmpty(scanResult.getAddScore())) {
                            addScore = Integer.valueOf(scanResult.getAddScore());
                        }
                        if (status.equals("0")) {
                            String unsafeCount = scanResult.getUnsafeCount();
                            extras = new Bundle();
                            extras.putString("code", productCode);
                            extras.putString("source", "1");
                            extras.putString("unsafeCount", unsafeCount);
                            if (scanResult.getSafeCommodity() == null) {
                                // 合格商品为空
                                extras.putString("hasSafe", "0");
                                queryChinaTrace();
                            } else {
                                if (TextUtils.isEmpty(scanResult
                                        .getSafeCommodity().getName())) {
                                    queryChinaTrace();
                                } else {
                                    resultLayout.setVisibility(View.VISIBLE);
                                    progressBar
                                            .setVisibility(View.INVISIBLE);

                                    extras.putString("hasSafe", "1");
                                    SafeCommodityBean tmpCommodity = scanResult
                                            .getSafeCommodity();
                                    extras.putSerializable("safecommodity",
                                            tmpCommodity);
                                    extras.putSerializable(
                                            "pricelist",
                                            scanResult
                                                    .getUnionCommodityList());
                                    extras.putString("jxprice",
                                            scanResult.JXPriceRegion);
                                    extras.putString("lfprice",
                                            scanResult.LFPriceRegion);
                                    extras.putString("yhdprice",
                                            scanResult.YHDPriceRegion);
                                    extras.putString("jdprice",
                                            scanResult.JDPriceRegion);
                                    restoreFromExtras();
                                }

                            }
                        }

                        PromptManager.showScore(SaomiaoHegeActivity.this,
                                "扫描成功，赚到", addScore);

                    }
                    break;
                case 4:
                    // When the external lookup returns nothing, a launch token of 1 shows the
                    // extras view. Otherwise this screen closes and manual lookup opens with the
                    // capture screen's last barcode.
                    if (resultCode == 1) {
                        progressBar.setVisibility(View.INVISIBLE);
                        resultLayout.setVisibility(View.VISIBLE);
                        restoreFromExtras();
                    } else {
                        PromptManager.showToast(
                                SaomiaoHegeActivity.this, "暂未查询到相关信息，请手动查询!");
                        progressBar.setVisibility(View.INVISIBLE);
                        finish();
                        LookitUpActivity.start(SaomiaoHegeActivity.this, 0,
                                CaptureActivity.lastBarcode);
                    }
                    break;
                case 5:
                    progressBar.setVisibility(View.INVISIBLE);
                    // With no commodity, the user goes to the submit page. A commodity without a
                    // name goes to manual lookup when it has no licences and an empty
                    // manufacturer, and to the enterprise page otherwise; either way this screen
                    // finishes. A named commodity fills the fields refreshViews reads, without
                    // touching the favourite flags or share templates.
                    commodity = scanResult.getSafeCommodity();
                    if (commodity == null) {
                        SubmitCommodityActivity.start(SaomiaoHegeActivity.this, productCode);
                        finish();
                    } else {
                        if (TextUtils.isEmpty(commodity.getName())) {
                            int category = Integer.parseInt("0" + commodity
                                    .getCategory());
                            String qualityId = commodity.getEqRowId();

                            if ("0".equals(commodity.getLicenseCount())
                                    && "".equals(commodity.getManufacture())) {
                                // 没有商品
                                LookitUpActivity.start(SaomiaoHegeActivity.this, 0,
                                        CaptureActivity.lastBarcode);
                            } else {
                                // 有企业信息
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("safecommodity",
                                        commodity);
                                EnterpriseQualiftDetailActivity.start(SaomiaoHegeActivity.this,
                                        qualityId, category, productCode, 0, bundle);
                            }
                            finish();
                        } else {
                            // 合格的商品
                            resultLayout.setVisibility(View.VISIBLE);
                            goodsId = commodity.getId();
                            goodsName = commodity.getName();
                            category = commodity.getCategory();
                            shareTitle = commodity.getName();
                            shareId = commodity.getId();
                            productImageUrl = commodity
                                    .getProductImage();
                            // Only a non-null relative path gets the host prefix; unlike
                            // restoreFromExtras, no default image is substituted.
                            if (productImageUrl != null
                                    && !productImageUrl.toLowerCase()
                                    .startsWith("http")) {
                                productImageUrl = "http://img.foodscan.example/"
                                        + productImageUrl;
                            }
                            jxPriceRegion = scanResult.JXPriceRegion;
                            lfPriceRegion = scanResult.LFPriceRegion;
                            yhdPriceRegion = scanResult.YHDPriceRegion;
                            jdPriceRegion = scanResult.JDPriceRegion;
                            priceList = scanResult.getUnionCommodityList();
                            refreshViews();
                        }
                    }
                    break;
            }
        }

    };

    /**
     * Runs the status request off the main thread. Its arguments are the URL and the request code
     * as a string, so ("…", "2") becomes code 2. It always returns null; the outcome arrives
     * through onStatusResult.
     */
    private class RatingTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object... arg0) {
            return runRating(arg0);
        }

        protected String runRating(Object... objects) {
            String url = (String) objects[0];
            String type = (String) objects[1];
            int code = Integer.parseInt(type);
            requester.requestStatusFromResult(url, code);
            return null;
        }
    }

    /**
     * Same pattern for the external lookup, which also passes the device id. Exceptions are caught
     * and dropped, and then this task posts no message to messageHandler.
     */
    private class ProductLookupTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object... arg0) {
            return runLookup(arg0);
        }

        protected String runLookup(Object... objects) {
            try {
                String url = (String) objects[0];
                String type = (String) objects[1];
                int code = Integer.parseInt(type);
                requester.requestThirdBarcodeInfo(url, code, app.getAppDeviceId());
            } catch (Exception e) {
            }
            return null;
        }
    }

    @Override
    protected void onResume() {
        // Page tracking starts here and ends in onPause under the same page name, so the two must
        // stay paired.
        MobclickAgent.onPageStart("扫描合格页面");
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("扫描合格页面");
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity. For scans from the capture screen (source
        // "1") that screen is reopened as well.
        super.onBackPressed();

        if ("1".equals(scanSource)) {
            Intent intent = new Intent(SaomiaoHegeActivity.this, CaptureActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onStatusResult(Context context, StatuesBean status, int token) {
        // Stores the rating response for message 2. A null status becomes message 1, which
        // messageHandler ignores.
        statusBean = status;
        Message message = Message.obtain();
        if (status != null) {
            // 提交后
            message.what = 2;
        } else {
            // 提交失败
            message.what = 1;
        }
        messageHandler.sendMessage(message);
    }

    @Override
    public void onScanResult(Context context, ScanResult result, int token) {
        // Stores the external lookup result for the handler, then posts message 5 when it is
        // present or 4 when it is null.
        scanResult = result;
        Message message = Message.obtain();
        if (scanResult != null) {
            message.what = 5;
        } else {
            message.what = 4;
        }
        messageHandler.sendMessage(message);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Favourite changes are pushed after every stop, including when another screen covers this
        // one.
        syncFavorite();
    }

    /**
     * 扫描商品接口
     */
    public void scanCommodity() {
        // POSTs the barcode, token and device id to the scan endpoint. The body must be a
        // one-element JSON array: the first and last characters are cut off, so "[{...}]" becomes
        // "{...}" before fastjson maps it to ScanResult and message 3 is posted. A network failure
        // hides the progress bar and shows a retry toast.
        RequestParams params = new RequestParams();
        params.put("barcode", productCode);
        params.put("token", app.getToken());
        params.put("deviceId", app.getAppDeviceId());
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(
                "http://api.foodscan.example:8002/fooddrug2ugo/scanCommodity.do?",
                params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onFailure(Throwable arg0, String arg1) {
                        progressBar.setVisibility(View.INVISIBLE);
                        PromptManager.showToast(SaomiaoHegeActivity.this, "网络连接失败，请稍后重试");
                    }

                    @Override
                    public void onSuccess(String jsonString) {
                        Log.d("ShiYao", "jsonstring=" + jsonString);
                        try {
                            jsonString = jsonString.substring(1, jsonString.length() - 1);

                            scanResult = new ScanResult();
                            scanResult = JSON.parseObject(jsonString, ScanResult.class);
                            messageHandler.sendEmptyMessage(3);
                        } catch (Exception ex) {
                            // A parse failure posts message 1, which the handler ignores, hides
                            // the progress bar and shows a parse-error toast.
                            ex.printStackTrace();
                            messageHandler.sendEmptyMessage(1);
                            progressBar.setVisibility(View.INVISIBLE);
                            PromptManager.showToast(SaomiaoHegeActivity.this, "数据解析失败");
                        }
                    }
                });
    }

    /**
     * 从条码获取商品信息
     */
    private void fillCommodityFromBarcode() {
        // Builds a commodity from third-party barcode data only when thirdBarcodeBean is set. Each
        // non-empty field is passed through BaseTools.decode. An empty brand becomes "其他" and an
        // empty name "未知商品", while other empty fields stay empty strings.
        if (thirdBarcodeBean != null) {
            commodity = new SafeCommodityBean();
            if (!"".equals(thirdBarcodeBean.getBrandName())) {
                commodity.setBrand(BaseTools.decode(thirdBarcodeBean.getBrandName()));
            } else {
                commodity.setBrand("其他");
            }

            if (!"".equals(thirdBarcodeBean.getItemName())) {
                commodity.setName(BaseTools.decode(thirdBarcodeBean.getItemName()));
            } else {
                commodity.setName("未知商品");
            }
            if ("".equals(thirdBarcodeBean.getFirmName())) {
                commodity.setManufacture("");
            } else {
                commodity.setManufacture(BaseTools.decode(thirdBarcodeBean
                        .getFirmName()));
            }
            if ("".equals(thirdBarcodeBean.getFirmAddress())) {
                commodity.setProductAddress("");
            } else {
                commodity.setProductAddress(BaseTools.decode(thirdBarcodeBean
                        .getFirmAddress()));
            }
            if ("".equals(thirdBarcodeBean.getQsCode())) {
                commodity.setProductionLicence("");
            } else {
                commodity.setProductionLicence(BaseTools.decode(thirdBarcodeBean
                        .getQsCode()));
            }
            if ("".equals(thirdBarcodeBean.getItemSpecification())) {
                commodity.setSpecification("");
            } else {
                commodity.setSpecification(BaseTools.decode(thirdBarcodeBean
                        .getItemSpecification()));
            }
        }
    }


}
