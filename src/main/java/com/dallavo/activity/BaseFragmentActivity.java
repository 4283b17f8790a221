/*
 * FragmentActivity base with the same start-up and resume behaviour as BaseActivity, so screens
 * that host support fragments get it too. The first creation, while dataLoaded is false, triggers
 * a splash-data fetch and loads stored preferences into the shared Application. Every resume that
 * finds a token checks the daily score source in the background. A status 2 reply from that check
 * starts an automatic login, which on success refreshes the user id, token and profile fields held
 * by the Application.
 */
package com.dallavo.activity;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Base64;

import com.umeng.socialize.utils.Log;
import com.dallavo.application.Application;
import com.dallavo.bean.PhoneInfoBean;
import com.dallavo.net.HttpHelper;
import com.dallavo.parser.PhoneInfoParser;
import com.dallavo.utils.BaseTools;
import com.dallavo.utils.GetSplashDataUtil;
import com.dallavo.utils.PromptManager;
import com.dallavo.utils.SPHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseFragmentActivity extends FragmentActivity {

    /**
     * Process-wide Application; the nested tasks use it as both the source of request parameters
     * and the target for login results.
     */
    private Application app;
    private SPHelper spHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException unless the manifest names com.dallavo.application.Application
        // as the application class.
        app = (Application) getApplicationContext();
        // Set to true on each creation; nothing in this class ever sets it back to false.
        app.setAppActive(true);
        spHelper = SPHelper.getInstance(this);
        // Guarded by dataLoaded, which this method reads but never sets, so every creation repeats
        // the load until other code sets the flag.
        if(!app.dataLoaded) {
            // The token passed here is the value held before the stored token is restored below,
            // so on a cold start it may differ from the saved one.
            GetSplashDataUtil gs = new GetSplashDataUtil(getApplicationContext(), app.getToken(), this);
            gs.getSplashData();
            // Absent keys take the supplied default, which is an empty string, false, or the
            // explicit text given on a few lines.
            app.setIsLogin(spHelper.getBoolean("is_login", false));
            app.setShareExchangeGoodsUrl(spHelper.getString("share_exchange_goods_url", ""));
            app.setShareExchangeGoodsStr(spHelper.getString("share_exchange_goods_str", ""));
            app.setNeedMain(spHelper.getBoolean("need_main", false));
            app.setDeviceId(spHelper.getString("device_id", ""));
            app.setUserId(spHelper.getString("user_id", ""));
            app.setToken(spHelper.getString("token", ""));
            app.setShareScanCommodityStr(spHelper.getString("share_scan_commodity_str", ""));
            app.setShareScanCommodityUrl(spHelper.getString("share_scan_commodity_url", ""));
            app.setShareSoftwareLoginUrl(spHelper.getString("get_share_software_loginurl", ""));
            app.setAppName(spHelper.getString("app_name", ""));
            app.setShareSoftwareLoginStr(spHelper.getString("get_share_software_loginstr", ""));
            app.setInviteCode(spHelper.getString("invite_code", ""));
            app.setShareSoftwareUrl(spHelper.getString("share_software_url", ""));
            app.setShareSoldoutStr(spHelper.getString("share_soldout_str", ""));
            app.setShareSoldoutUrl(spHelper.getString("share_soldout_url", ""));
            app.setShareNewsUrl(spHelper.getString("share_news_url", ""));
            app.setTempScore(spHelper.getString("temp_score", ""));

            app.setSoftwareDownload(spHelper.getString("software_download", ""));

            app.setShareNews(spHelper.getString("share_news", ""));
            app.setShareCommodity(spHelper.getString("share_commodity", ""));
            app.setShareCommodityUrl(spHelper.getString("share_commodity_url", ""));
            app.setShareSoftware(spHelper.getString("share_software", ""));
            // Keys must match the spelling used where they are saved; a mismatch silently yields
            // the empty default.
            app.setDownloadImage(spHelper.getString("download_iamge", ""));

            app.setPhoto(spHelper.getString("photo", ""));
            app.setUserMobile(spHelper.getString("user_mobile", ""));

            app.setMac(spHelper.getString("mac", ""));
            app.setAppVersion(spHelper.getString("app_version", ""));
            app.setBluetooth(spHelper.getString("bluetooth", ""));
            app.setDeviceType(spHelper.getString("device_type", ""));
            app.setImei(spHelper.getString("imei", ""));
            app.setUserName(spHelper.getString("user_name", ""));
            app.setSessionId(spHelper.getString("session_id", ""));
            app.setAuth(spHelper.getString("auth",""));
            app.setNickName(spHelper.getString("nick_name",""));

            // Saved as Base64; it is decoded with Base64.DEFAULT and turned into a String using
            // the platform charset before being stored for the login request.
            String pass = spHelper.getString("password","");
            byte[] decode = Base64.decode(pass.getBytes(), Base64.DEFAULT);
            pass = new String(decode);
           app.setPassword(pass);

            app.setEmail(spHelper.getString("email",""));
            app.setCommodityQrcode(spHelper.getString("commodity_qrcode",""));
            // The default reminder text holds one %s placeholder for the earned score amount.
            app.setTempScoreRemind(spHelper.getString("temp_score_remind","您赚了%s积分，请尽快存入账户，临时积分当日清零哦！积分可兑换奖品或参加抽奖！"));
            //质量安全举报
            app.setShareMassesReportStr(spHelper.getString("share_masses_report_str", ""));
            app.setShareMassesReportUrl(spHelper.getString("share_masses_report_url", ""));
            //免责声明
            app.setDisclaimerHint(spHelper.getString("disclaimer_hint","" ));

            //地址选择器记住用户选择的地址
            app.setDefaultAddress(spHelper.getString("default_address",""));
            // Both address-picker values default to the same non-empty region text rather than an
            // empty string.
            app.setMData(spHelper.getString("mData","全国"));
            app.setMData1(spHelper.getString("mData1","全国"));

            // Kept as a String, with "0" as the default.
            app.setImproveCommodityScore(spHelper.getString("improveCommodityScore","0"));

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The score check happens before super.onResume and is skipped when the token is null or
     * empty; each resume launches another request.
     */
    @Override
    protected void onResume() {
        // 已有token时查询积分来源，必要时自动重新登录
        if (!TextUtils.isEmpty(app.getToken())){
            new ScoreSourceTask().execute();
        }
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //查询每日积分来源，status为2时重新登录
    public class ScoreSourceTask extends AsyncTask<String,Void,String>{

        /**
         * Runs on AsyncTask's background thread so the blocking HTTP call does not run on the main
         * thread.
         */
        @Override
        protected String doInBackground(String... params) {
            return requestScoreSource(params);
        }

        /**
         * Runs on the main thread once the request returns, which lets handleScoreResult start
         * LoginTask.
         */
        @Override
        protected void onPostExecute(String result) {
            handleScoreResult(result);
        }

        /**
         * The device id, token and version name are concatenated into the query as they stand.
         */
        protected String requestScoreSource(String... params) {
            String json = null;
            String request_url = "http://api.scoreapp.example:8002/fooddrug2ugo/getScoreSourceDailyList.do?"
                    +"deviceId="+app.getAppDeviceId()+"&token="+app.getToken()+"&subVersion="+ BaseTools.getAppVersionName(app);
            json = HttpHelper.request(request_url, null, null);
            return json;
        }
        protected void handleScoreResult(String json) {
            super.onPostExecute(json);
            try {
                // Only element 0 of the reply array is inspected. For example, [{"status":0}]
                // gives 0 and nothing happens, while [{"status":2}] gives 2 and starts a login.
                JSONArray jsonObjects = new JSONArray(json);
                JSONObject jsonObject = jsonObjects.getJSONObject(0);
                int status = jsonObject.getInt("status");
                // Zero needs no action, and any status besides 0 and 2 is ignored.
                if (status == 0){

                }else if (status == 2){
                    // A new task per login, since an AsyncTask cannot be executed twice.
                    new LoginTask().execute();
                }
            } catch (Exception e) {
                // Any parse failure, including a null body or an empty array, is only logged.
                Log.i("-----------SD--------", "解析错误");
                e.printStackTrace();
            }
        }
    }

    //用保存的账号信息自动登录
    public class LoginTask extends AsyncTask<String,Void,String>{

        @Override
        protected void onPreExecute() {

        }

        /**
         * Background step; the blocking login call runs here.
         */
        @Override
        protected String doInBackground(String... params) {
            return requestLogin(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleLoginResult(result);
        }

        /**
         * Uri.encode guards loginName and password against characters such as & and spaces; the
         * other fields are inserted as they are.
         */
        protected String requestLogin(String... params) {
            String json = null;
            String request_url = "http://api.scoreapp.example:8002/fooddrug2ugo/login.do?"
                    +"imei="+app.getImei() + "&mac=" + app.getMac() + "&bluetooth="
                    + app.getBluetooth() + "&deviceType=" + app.getDeviceType() + "&appVersion="
                    + app.getAppVersion() + "&loginName=" + Uri.encode(app.getLoginName())
                    +"&password="+Uri.encode(app.getPassword())+"&comeFromTag=SYUGO&subVersion="+ BaseTools.getAppVersionName(app);
            json = HttpHelper.request(request_url, null, null);
            return json;
        }
        protected void handleLoginResult(String json) {
            super.onPostExecute(json);
            // 自动登录，根据json串中status状态值判断并处理逻辑
            List<PhoneInfoBean> mListLoginInfo = new ArrayList<PhoneInfoBean>();
            // A null result from the parser skips all handling, leaving the previous login state.
            mListLoginInfo = PhoneInfoParser.parsePhoneInfo(json);
            if (mListLoginInfo != null) {
                // Only the first parsed entry is used.
                PhoneInfoBean listLoginInfo = mListLoginInfo.get(0);
                String status = listLoginInfo.getStatus();
                // Only "4" (toast) and "0" (session update) have effects; -1, 1, 3 and anything
                // else are ignored.
                if ("-1".equals(status)) {

                } else if ("1".equals(status)) {

                } else if ("3".equals(status)) {

                } else if("4".equals(status)){
                    PromptManager.showToast(app, "账号被禁用");
                }else if ("0".equals(status)) {
                    // Replaces the device id only when the server sends a non-empty one.
                    if (!"".equals(listLoginInfo.getDeviceId())) {
                        app.setDeviceId(listLoginInfo.getDeviceId());// 登录保存deviceId
                    }
                    app.setUserId(listLoginInfo.getUserId());
                    // The new token is what the next resume's score check will send.
                    app.setToken(listLoginInfo.getToken());
                    app.setPhoto(listLoginInfo.getPhoto());
                    app.setInviteCode(listLoginInfo.getInviteCode());//登录保存我的邀请码
                    app.setInvitedCode(listLoginInfo.getInvitedCode());//登录保存填写邀请码
                    app.setEmail(listLoginInfo.getEmail());//登录保存用户邮箱
                    app.setNickName(listLoginInfo.getNickName());//登录保存用户昵称
                    app.setQq(listLoginInfo.getQq());//登录保存用户qq
                    app.setUserMobile(listLoginInfo.getUserMobile());//登录保存用户手机号码
                    // The flag is set only after all fields above are copied.
                    app.setIsLogin(true);//标记为登录中
                }
            }
        }

    }
}
