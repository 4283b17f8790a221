/*
 * Gathers device identifiers and the app version when the object is built, and stores them on the
 * Application object. On request, it posts them with a user token to a server on a background
 * thread. The parsed reply is then copied into Application state. Saved data covers the device id,
 * sharing texts and URLs, login state, the user profile and a score. The splash-loaded flag is
 * then set and location data is requested. Any exception while parsing or saving is printed, and
 * the rest of that reply handler is skipped.
 */
package com.dallavo.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.TabHost;

import com.alibaba.fastjson.JSON;
import com.baidu.location.LocationClient;
import com.dallavo.application.Application;
import com.dallavo.bean.CommonData;
import com.dallavo.bean.ImproveCommodityScoreBean;
import com.dallavo.bean.SplashBean;
import com.dallavo.bean.UserInfoBean;
import com.dallavo.http.FormPoster;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录获取数据的工具类
 *
 */
public class GetSplashDataUtil{

    /**
     * After initPhone, mac and wifiMac hold the same value: the Wi-Fi address or a fixed message.
     */
    private String mac = "";
    private String wifiMac = "";
    private String imei;
    /**
     * Package versionCode, left at 0 if the package lookup fails.
     */
    private int appVersion = 0;
    /**
     * When empty, it is replaced by the value saved under "token" in preferences. getSplashData
     * sends it to the server.
     */
    private String token;
    private String bluetooth;
    private WifiManager mWifi;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Written by the background thread in getSplashData and read by initAllData on that same
     * thread.
     */
    private SplashBean splashBenInfo;
    private Application application;
    private Context context;
    private LocationClient mLocClient;
    private Activity activity;
    private Vibrator vibrator;
    /**
     * Private "config" preferences, also handed to the Application. They are read for "token" and
     * "device_id" and written with a new device id.
     */
    public SharedPreferences sp;
    private TabHost tabHost;

    /**
     * Order matters: sp and application must be set before initPhone, which reads sp for the token
     * and writes the device identifiers to application.
     */
    public GetSplashDataUtil(Context context, String token,Activity activity) {
        this.context = context;
        this.token = token;
        this.activity = activity;
        sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        application = (Application) context.getApplicationContext();
        application.setSharedPreferences(sp);
        tabHost = application.getTabHost();
        initPhone();
    }
    /**
     * 从服务器获取启动页数据
     */
    public void getSplashData(){
        // Same fallback as in initPhone. The token stays empty if none was ever saved.
        if (TextUtils.isEmpty(token)){
            token = sp.getString("token", "");
        }
        // Runs off the calling thread, so nothing is stored when getSplashData returns. Results
        // arrive later through Application setters, the handler message and the splash-loaded
        // flag.
        new Thread(){
            @Override
            public void run() {
                FormPoster poster = new FormPoster();
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("imei", imei);
                parameters.put("mac", mac);
                parameters.put("bluetooth", bluetooth);
                parameters.put("deviceType", "android");
                parameters.put("appVersion", appVersion + "");//当前应用版本号
                // Sends versionName next to the numeric versionCode in appVersion.
                parameters.put("subVersion", getAppVersionName());
                parameters.put("token", token);//用户令牌
                String result = poster.post("http://api.foodsafety.example:8002/fooddrug2ugo/splash.do", parameters);

                // A null or empty reply skips all processing, so nothing is stored and the
                // splash-loaded flag is not touched.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        // Drops the first and last characters of the reply before parsing it as a
                        // JSON object. A reply shorter than two characters throws and ends in the
                        // catch.
                        JSONObject o = new JSONObject(result.substring(1, result.length() - 1));
                        // The org.json object is turned back into text and parsed again with
                        // fastjson into the bean.
                        splashBenInfo = JSON.parseObject(o.toString(), SplashBean.class);// 基本数据
                        if (splashBenInfo != null) {
                            // Saving happens only when the reply has common data, while
                            // initLocClient runs once the bean is not null. The device id set here
                            // is the server's when non-empty, otherwise the one saved earlier
                            // under "device_id", or empty.
                            if (splashBenInfo.getCommonData() != null) {
                                // 保存设备id
                                if (splashBenInfo.getDeviceId() != null && !"".equals(splashBenInfo.getDeviceId())) {
                                    ((Application) context.getApplicationContext()).setDeviceId(splashBenInfo.getDeviceId());
                                } else {
                                    ((Application) context.getApplicationContext()).setDeviceId(sp.getString("device_id", ""));
                                }

                                application.setShareMassesReportStr(splashBenInfo.getCommonData().getShareMassesReportStr());// 分享民意的描述
                                application.setShareMassesReportUrl(splashBenInfo.getCommonData().getShareMassesReportUrl());// 分享民意的Url
                                application.setTempScoreRemind(splashBenInfo.getCommonData().getTempScoreRemind());
                                application.setDisclaimerHint(splashBenInfo.getCommonData().getDisclaimerHint());
                                SharedPreferences.Editor editor;
                                // 保存设备id
                                if (splashBenInfo.getDeviceId() != null && !"".equals(splashBenInfo.getDeviceId())) {
                                    // Saves the server's device id so a later reply without one
                                    // can fall back to it. commit writes synchronously, which is
                                    // acceptable on this background thread.
                                    editor = sp.edit();
                                    editor.putString("device_id", splashBenInfo.getDeviceId());
                                    editor.commit();
                                }
                                // userStatus is turned into text before the comparison with "0".
                                // Only status 0 with a user present marks the login and replaces
                                // the token. Message 20 is sent only if a handler is registered.
                                if (TextUtils.equals(splashBenInfo.getUserStatus() + "", "0") && splashBenInfo.getUser() != null) {
                                    application.setLogin(true);
                                    application.setToken(splashBenInfo.getUser().getToken());// 保存用户token
                                    if (application.getHandler() != null) {
                                        application.getHandler().sendEmptyMessage(20);
                                    }
                                }
                                // Must follow the parse, since initAllData reads splashBenInfo.
                                // The splash-loaded flag is set only after the data is stored.
                                initAllData();// 初始化数据
                                application.setSplashLoaded(true);
                            }
                            initLocClient();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * 获取手机相关配置
     */
    private void initPhone() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		imei = tm.getDeviceId(); // 获取IMEI号

        mWifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = mWifi.getConnectionInfo();
        // 获取bluetooth mac地址
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without an adapter, a fixed message is sent and stored instead of an address.
        if (bluetoothAdapter != null) {
            bluetooth = bluetoothAdapter.getAddress();
        } else {
            bluetooth = "No Bluetooth Device!";
        }

        // 获取Wifi mac地址
        wifiMac = wifiInfo.getMacAddress();
        // A null Wi-Fi address is replaced by a fixed message, so mac is never null.
        if (wifiMac == null) {
            wifiMac = "No Wifi Device";
        }
        mac = wifiMac;
        appVersion = getAppVersion();// 版本
        if (TextUtils.isEmpty(token)) {
            token = sp.getString("token", "");// 获取本地保存在的token
        }

        application.setImei(imei);
        application.setBluetooth(bluetooth);
        application.setMac(mac);
        application.setDeviceType("android");
        application.setAppVersion(appVersion + "");

    }
    // 初始化定位客户端
    private void initLocClient() {
        // Uses the location manager and listener held as public fields on the Application. It is
        // called from the background thread.
        application.locationManager.requestLocationData("lbs", -1L, 15.0F, application.locationListener);
    }

    /**
     * Copies each group only when it is present, so groups missing from the reply leave earlier
     * Application values unchanged.
     */
    private void initAllData() {
        if (splashBenInfo.getCommonData() != null) {
            CommonData cd = splashBenInfo.getCommonData();
            application.setDownloadImage(cd.getDownloadImage());
            application.setShareCommodity(cd.getShareCommodity());
            application.setShareNewsStr(cd.getShareNewsStr());
            application.setShareNewsUrl(cd.getShareNewsUrl());
            application.setShareSoftwareStr(cd.getShareSoftwareStr());
            application.setShareSoftwareUrl(cd.getShareSoftwareUrl());
            application.setShareSoldOutStr(cd.getShareSoldOutStr());
            application.setShareSoldOutUrl(cd.getShareSoldOutUrl());
            application.setShareSoftwareLoginStr(cd.getShareSoftwareLoginStr());
            application.setShareSoftwareLoginUrl(cd.getShareSoftwareLoginUrl());
            application.setShareExchangeGoodsStr(cd.getShareExchangeGoodsStr());
            application.setShareExchangeGoodsUrl(cd.getShareExchangeGoodsUrl());
            application.setShareScanCommodityStr(cd.getShareScanCommodityStr());
            application.setShareScanCommodityUrl(cd.getShareScanCommodityUrl());
            application.setCommodityQrcode(cd.getCommodityQrcode());
        }
        if (splashBenInfo.getUser() != null) {
            UserInfoBean u = splashBenInfo.getUser();
            // A null or blank user name keeps the name already on the Application, while the other
            // profile fields are copied even when null.
            if (u.getUserName() != null && u.getUserName().trim().length() != 0) {
                application.setUserName(u.getUserName());
            }
            application.setNickName(u.getNickName());
            application.setUserMobile(u.getUserMobile());
            application.setEmail(u.getEmail());
            application.setQq(u.getQq());
            application.setPhoto(u.getPhoto());
            application.setInviteCode(u.getInviteCode());
            application.setInvitedCode(u.getInvitedCode());
            application.setUserId(u.getUserId());
        }
        if (splashBenInfo.getImproveCommodityScore() != null) {
            ImproveCommodityScoreBean i = splashBenInfo.getImproveCommodityScore();
            application.setImproveCommodityScore(i.getScore());
        }
    }

    /**
     * Returns 0 when the package lookup fails.
     */
    private int getAppVersion() {
        int versionCode = 0;
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * Returns an empty string when the lookup fails.
     */
    private String getAppVersionName() {
        String versionName = "";
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
