/*
 * Holds process-wide state in one Application subclass reached through getInstance. It keeps
 * device identifiers, the logged-in user's account fields and session flags, and share texts and
 * settings from the splash reply. It also keeps the "config" preferences and references to the
 * main screen's tab host, tab group, sliding menu and activities. onCreate runs first: it stores
 * the instance and builds the image loader and location objects. Every other member is a plain
 * field that other screens read or write, so a value is only as fresh as the last setter call. A
 * few statics (city, cityLabel, firstLaunch and the region fields) live on the class and need no
 * instance.
 */
package com.dallavo.application;

import android.app.Activity;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.baidu.location.LocationClient;
import com.dallavo.bean.GetVersion;
import com.dallavo.bean.NewsClassify;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * The app's global state: the device and user session, the share texts from the splash reply, and
 * the main screen's views. Each value has one field; where it has more than one name, every name
 * reaches that field. The device id and user id getters are getAppDeviceId and getAppUserId, as
 * Context already has an int getDeviceId and getUserId.
 */
public class Application extends android.app.Application {

	/**
	 * Set in onCreate, so getInstance returns null if it is called before the framework has
	 * created this object.
	 */
	private static Application instance;

	/** Chosen region ("全国" is all regions), sent as region and deviceRegion. */
	public static String city = "全国";
	/** Province of the last location fix, sent at registration. */
	public static String cityLabel;
	/**
	 * Starts true in each new process; nothing in this class changes it.
	 */
	public static boolean firstLaunch = true;
	/** Raw reply of the default shipping address request. */
	public static String regionCode;
	/** Address and mobile of the chosen receiver. */
	public static String regionName;
	public static String regionId;

	/**
	 * onCreate only constructs locationClient, locationManager and locationListener; it starts no
	 * location updates itself.
	 */
	public LocationClient locationClient;
	public LocationManagerProxy locationManager;
	public AMapLocationListener locationListener;
	public Vibrator vibrator;
	/** Splash data loaded (setSplashLoaded). */
	public boolean dataLoaded;
	/**
	 * Public, and also reached through getAppVersion and setAppVersion; all of them touch this one
	 * field.
	 */
	public String appVersion;

	// device
	private String deviceId;
	private String imei;
	private String mac;
	private String bluetooth;
	private String deviceType;
	// session and user
	private String token;
	/**
	 * Shared by isLogin, isLoggedIn, setIsLogin, setLogin and setLoggedIn. clearUserInfo leaves it
	 * as it is, so clearing the account fields does not by itself mark the user logged out.
	 */
	private boolean loggedIn;
	private String userId;
	private String userName;
	private String nickName;
	private String mobile;
	private String email;
	private String qq;
	private String photo;
	private String inviteCode;
	private String invitedCode;
	private String password;
	private String sessionId;
	private String appName;
	private String auth;
	/**
	 * A boxed Boolean, so it is null rather than false until setNeedLogin is called.
	 */
	private Boolean needLogin;
	private boolean needMain;
	private boolean appActive;
	// share texts and settings from the splash reply
	private String downloadImage;
	/**
	 * Filled from the splash reply through the setters below; some of these fields have two setter
	 * names that write the same field.
	 */
	private String shareCommodity;
	private String shareCommodityUrl;
	private String shareNewsStr;
	private String shareNewsUrl;
	private String shareSoftwareStr;
	private String shareSoftwareUrl;
	private String shareSoldOutStr;
	private String shareSoldOutUrl;
	private String shareSoftwareLoginStr;
	private String shareSoftwareLoginUrl;
	private String shareExchangeGoodsStr;
	private String shareExchangeGoodsUrl;
	private String shareScanCommodityStr;
	private String shareScanCommodityUrl;
	private String shareMassesReportStr;
	private String shareMassesReportUrl;
	private String commodityQrcode;
	private String tempScore;
	private String tempScoreRemind;
	private String disclaimerHint;
	private String improveCommodityScore;
	private String softwareDownload;
	private String defaultAddress;
	private String mData;
	private String mData1;
	private GetVersion versionInfo;
	// main screen
	private SharedPreferences preferences;
	/**
	 * Main-screen views and activities are held as plain references on the Application, so they
	 * stay reachable until a setter replaces them.
	 */
	private TabHost tabHost;
	private RadioGroup tabGroup;
	private SlidingMenu slidingMenu;
	private CheckBox menuCheckBox;
	private View contentContainer;
	private Activity mainActivity;
	private Activity currentActivity;
	private Activity scoreActivity;
	private Handler handler;
	private boolean flag;
	/**
	 * A plain flag with no link to the location objects; only setLocated changes it.
	 */
	private boolean located;

	@Override
	public void onCreate() {
		super.onCreate();
		// Stored before the rest of setup, so getInstance already returns this object during the
		// steps below.
		instance = this;
		// The image loader singleton has to be initialised once before any image is displayed
		// through it; createDefault uses the library's default settings.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		locationClient = new LocationClient(this);
		locationManager = LocationManagerProxy.getInstance(this);
		// The listener writes only the province of each AMap fix into the static cityLabel.
		locationListener = new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation location) {
				// A null fix is skipped, so cityLabel keeps its last value, which is null before
				// the first fix.
				if (location != null) {
					cityLabel = location.getProvince();
				}
			}

			// The plain android Location overload is empty, so only AMap fixes change cityLabel.
			@Override
			public void onLocationChanged(Location location) {
			}
		};
	}

	public static Application getInstance() {
		return instance;
	}

	/** Category code 1-5 to its name, as in FilterOptions. */
	public static String getCategoryName(int category) {
		// Any code outside 1 to 5, including 0 and negatives, falls to the default; for example 3
		// gives "化妆品" and 9 gives "其他".
		switch (category) {
		case 1:
			return "食品";
		case 2:
			return "药品";
		case 3:
			return "化妆品";
		case 4:
			return "医疗器械";
		case 5:
			return "保健食品";
		default:
			return "其他";
		}
	}

	/** Columns of the warnings screen, in the order of its pages. */
	public static ArrayList<NewsClassify> getNewsClassifies() {
		// The index of a title in this array is its page index. A new list is built on every call,
		// so a caller may change its copy without affecting others.
		String[] titles = { "精品推荐", "曝光栏", "质量公告", "媒体报道", "健康生活", "百姓举报" };
		ArrayList<NewsClassify> list = new ArrayList<NewsClassify>();
		for (String title : titles) {
			// Only the title is set; the other NewsClassify fields keep their defaults.
			NewsClassify classify = new NewsClassify();
			classify.setTitle(title);
			list.add(classify);
		}
		return list;
	}

	/** Empties the account fields before a new login is stored. */
	public void clearUserInfo() {
		// The fields become empty strings, not null. sessionId, the device fields and the
		// preferences are left as they were.
		userId = "";
		token = "";
		userName = "";
		nickName = "";
		mobile = "";
		email = "";
		qq = "";
		photo = "";
		inviteCode = "";
		invitedCode = "";
		password = "";
	}

	// device id
	public String getAppDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	// IMEI
	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	// Wi-Fi MAC
	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	// Bluetooth address
	public String getBluetooth() {
		return bluetooth;
	}

	public void setBluetooth(String bluetooth) {
		this.bluetooth = bluetooth;
	}

	// device type
	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	// app version code
	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	// token
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	// logged in
	public boolean isLogin() {
		return loggedIn;
	}

	public void setIsLogin(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public void setLogin(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	// user id
	public String getAppUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	// user name
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/** The name typed at login, kept as "username" in the "config" preferences; the silent re-login sends it. */
	public String getLoginName() {
		// Reads the stored name on each call instead of a field, so setPreferences or
		// setSharedPreferences must have run first. Otherwise preferences is null and this throws
		// NullPointerException. A missing key gives "".
		return preferences.getString("username", "");
	}

	// nickname
	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	// mobile
	public String getPhone() {
		// Returns the mobile field, the same one setUserMobile writes; the class keeps no separate
		// phone field.
		return mobile;
	}

	public void setUserMobile(String mobile) {
		this.mobile = mobile;
	}

	// e-mail
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	// QQ
	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	// photo path
	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	// own invite code
	public String getInviteCode() {
		return inviteCode;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	// invite code entered
	public String getInvitedCode() {
		return invitedCode;
	}

	public void setInvitedCode(String invitedCode) {
		this.invitedCode = invitedCode;
	}

	// password
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/** The app name, used as the share title. */
	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public void setNeedLogin(Boolean needLogin) {
		this.needLogin = needLogin;
	}

	public void setNeedMain(boolean needMain) {
		this.needMain = needMain;
	}

	public void setAppActive(boolean appActive) {
		this.appActive = appActive;
	}

	/**
	 * Writes the public dataLoaded field, so reading that field directly gives the same value.
	 */
	public void setSplashLoaded(boolean dataLoaded) {
		this.dataLoaded = dataLoaded;
	}

	// share texts: each text is a format, its URL a format of user id and item
	public void setDownloadImage(String downloadImage) {
		this.downloadImage = downloadImage;
	}

	public String getShareCommodity() {
		return shareCommodity;
	}

	public void setShareCommodity(String shareCommodity) {
		this.shareCommodity = shareCommodity;
	}

	public String getShareCommodityUrl() {
		return shareCommodityUrl;
	}

	public void setShareCommodityUrl(String shareCommodityUrl) {
		this.shareCommodityUrl = shareCommodityUrl;
	}

	public String getShareNewsStr() {
		return shareNewsStr;
	}

	public void setShareNewsStr(String shareNewsStr) {
		this.shareNewsStr = shareNewsStr;
	}

	/**
	 * Both setShareNews and setShareNewsStr write shareNewsStr, so the later call wins.
	 */
	public void setShareNews(String shareNewsStr) {
		this.shareNewsStr = shareNewsStr;
	}

	public String getShareNewsUrl() {
		return shareNewsUrl;
	}

	public void setShareNewsUrl(String shareNewsUrl) {
		this.shareNewsUrl = shareNewsUrl;
	}

	public String getShareSoftwareStr() {
		return shareSoftwareStr;
	}

	public void setShareSoftwareStr(String shareSoftwareStr) {
		this.shareSoftwareStr = shareSoftwareStr;
	}

	/**
	 * Both setShareSoftware and setShareSoftwareStr write shareSoftwareStr.
	 */
	public void setShareSoftware(String shareSoftwareStr) {
		this.shareSoftwareStr = shareSoftwareStr;
	}

	public String getShareSoftwareUrl() {
		return shareSoftwareUrl;
	}

	public void setShareSoftwareUrl(String shareSoftwareUrl) {
		this.shareSoftwareUrl = shareSoftwareUrl;
	}

	public String getShareSoldOutStr() {
		return shareSoldOutStr;
	}

	public void setShareSoldOutStr(String shareSoldOutStr) {
		this.shareSoldOutStr = shareSoldOutStr;
	}

	/**
	 * setShareSoldoutStr and setShareSoldOutStr write the same field.
	 */
	public void setShareSoldoutStr(String shareSoldOutStr) {
		this.shareSoldOutStr = shareSoldOutStr;
	}

	public String getShareSoldOutUrl() {
		return shareSoldOutUrl;
	}

	public void setShareSoldOutUrl(String shareSoldOutUrl) {
		this.shareSoldOutUrl = shareSoldOutUrl;
	}

	/**
	 * setShareSoldoutUrl and setShareSoldOutUrl write the same field.
	 */
	public void setShareSoldoutUrl(String shareSoldOutUrl) {
		this.shareSoldOutUrl = shareSoldOutUrl;
	}

	public String getShareSoftwareLoginStr() {
		return shareSoftwareLoginStr;
	}

	public void setShareSoftwareLoginStr(String shareSoftwareLoginStr) {
		this.shareSoftwareLoginStr = shareSoftwareLoginStr;
	}

	public String getShareSoftwareLoginUrl() {
		return shareSoftwareLoginUrl;
	}

	public void setShareSoftwareLoginUrl(String shareSoftwareLoginUrl) {
		this.shareSoftwareLoginUrl = shareSoftwareLoginUrl;
	}

	public String getShareExchangeGoodsStr() {
		return shareExchangeGoodsStr;
	}

	public void setShareExchangeGoodsStr(String shareExchangeGoodsStr) {
		this.shareExchangeGoodsStr = shareExchangeGoodsStr;
	}

	public String getShareExchangeGoodsUrl() {
		return shareExchangeGoodsUrl;
	}

	public void setShareExchangeGoodsUrl(String shareExchangeGoodsUrl) {
		this.shareExchangeGoodsUrl = shareExchangeGoodsUrl;
	}

	public void setShareScanCommodityStr(String shareScanCommodityStr) {
		this.shareScanCommodityStr = shareScanCommodityStr;
	}

	public void setShareScanCommodityUrl(String shareScanCommodityUrl) {
		this.shareScanCommodityUrl = shareScanCommodityUrl;
	}

	public void setShareMassesReportStr(String shareMassesReportStr) {
		this.shareMassesReportStr = shareMassesReportStr;
	}

	public void setShareMassesReportUrl(String shareMassesReportUrl) {
		this.shareMassesReportUrl = shareMassesReportUrl;
	}

	public void setCommodityQrcode(String commodityQrcode) {
		this.commodityQrcode = commodityQrcode;
	}

	public void setTempScore(String tempScore) {
		this.tempScore = tempScore;
	}

	public void setTempScoreRemind(String tempScoreRemind) {
		this.tempScoreRemind = tempScoreRemind;
	}

	public void setDisclaimerHint(String disclaimerHint) {
		this.disclaimerHint = disclaimerHint;
	}

	public void setImproveCommodityScore(String improveCommodityScore) {
		this.improveCommodityScore = improveCommodityScore;
	}

	public void setSoftwareDownload(String softwareDownload) {
		this.softwareDownload = softwareDownload;
	}

	public void setDefaultAddress(String defaultAddress) {
		this.defaultAddress = defaultAddress;
	}

	public void setMData(String mData) {
		this.mData = mData;
	}

	public void setMData1(String mData1) {
		this.mData1 = mData1;
	}

	public GetVersion getVersionInfo() {
		return versionInfo;
	}

	public void setVersionInfo(GetVersion versionInfo) {
		this.versionInfo = versionInfo;
	}

	/** The region chosen on the warnings screen, the same value as city. */
	public String getCity() {
		return city;
	}

	/**
	 * Writes the static city, so the new region is seen through Application.city everywhere, not
	 * only through this instance.
	 */
	public void setCity(String region) {
		city = region;
	}

	// the "config" preferences
	public SharedPreferences getPreferences() {
		return preferences;
	}

	public void setPreferences(SharedPreferences preferences) {
		this.preferences = preferences;
	}

	/**
	 * setPreferences and setSharedPreferences write the same field, and getPreferences and
	 * getUserPreferences both return it.
	 */
	public void setSharedPreferences(SharedPreferences preferences) {
		this.preferences = preferences;
	}

	public SharedPreferences getUserPreferences() {
		return preferences;
	}

	// main screen
	public TabHost getTabHost() {
		return tabHost;
	}

	public void setTabHost(TabHost tabHost) {
		this.tabHost = tabHost;
	}

	public RadioGroup getTabGroup() {
		return tabGroup;
	}

	public void setTabGroup(RadioGroup tabGroup) {
		this.tabGroup = tabGroup;
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void setSlidingMenu(SlidingMenu slidingMenu) {
		this.slidingMenu = slidingMenu;
	}

	/**
	 * Returns the same object as getSlidingMenu.
	 */
	public SlidingMenu getMenu() {
		return slidingMenu;
	}

	public boolean isMenuShowing() {
		// Returns false, not an exception, while no sliding menu has been set.
		return slidingMenu != null && slidingMenu.isMenuShowing();
	}

	public void setMenuCheckBox(CheckBox menuCheckBox) {
		this.menuCheckBox = menuCheckBox;
	}

	public View getContentContainer() {
		return contentContainer;
	}

	public void setContentContainer(View contentContainer) {
		this.contentContainer = contentContainer;
	}

	public Activity getMainActivity() {
		return mainActivity;
	}

	public void setMainActivity(Activity mainActivity) {
		this.mainActivity = mainActivity;
	}

	/** The score history screen, finished when a prize screen goes back to the points. */
	public Activity getCurrentActivity() {
		return currentActivity;
	}

	/**
	 * currentActivity and scoreActivity are separate fields; setting one leaves the other
	 * unchanged.
	 */
	public void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

	public Activity getScoreActivity() {
		return scoreActivity;
	}

	public void setScoreActivity(Activity activity) {
		scoreActivity = activity;
	}

	public Handler getHandler() {
		return handler;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	/** The main tab screen is running. */
	public boolean isLocated() {
		return located;
	}

	public void setLocated(boolean located) {
		this.located = located;
	}
}
