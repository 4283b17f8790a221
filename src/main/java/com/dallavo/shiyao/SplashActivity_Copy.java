/*
 * Runs the app's launch screen: it starts the ad, offer-wall, push and analytics SDKs, checks
 * connectivity, then drives a chain of server requests before opening the guide, detail or main
 * screen. Each request runs in a background RequestTask, and the matching onListResult callback
 * stores its list and posts a numbered message to messageHandler, which starts the next step on
 * the main thread. The order is version check (request flag 5, message 6), an optional update
 * download, device info and login (flag 2, message 3), optional user info (flag 3, message 4),
 * then common data (flag 4, message 5). Results are copied into the shared Application object, and
 * two preference flags decide which screen follows.
 */
package com.dallavo.shiyao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bjldwx.ugo.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.adapter.ImagePagerAdapter;
import com.dallavo.application.Application;
import com.dallavo.bean.AdsBannerInfo;
import com.dallavo.bean.AdvertiseBean;
import com.dallavo.bean.CommonData;
import com.dallavo.bean.GetVersion;
import com.dallavo.bean.PhoneInfoBean;
import com.dallavo.bean.UserInfoBean;
import com.dallavo.callback.AdsBannerListener;
import com.dallavo.callback.CommonDataListener;
import com.dallavo.callback.GetVersionListener;
import com.dallavo.callback.PhoneInfoListener;
import com.dallavo.callback.UserInfoListener;
import com.dallavo.network.ApiRequestHandler;
import com.dallavo.utils.ImageLoader;
import com.dallavo.utils.PromptManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.ecom.android.EcomManager;
import net.ecom.android.ecom.EcManager;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.youmi.android.AdManager;
import net.youmi.android.offers.OffersManager;
import net.youmi.android.offers.PointsChangeNotify;
import net.youmi.android.offers.PointsManager;

/**
 * Implements every result listener itself, so each ApiRequestHandler built here reports back to
 * this activity; the page-change listener drives the ad carousel.
 */
public class SplashActivity_Copy extends Activity implements
		ViewPager.OnPageChangeListener, UserInfoListener, AdsBannerListener,
		CommonDataListener, GetVersionListener, PhoneInfoListener,PointsChangeNotify {

	/**
	 * These ad lists are static, so they outlive this activity instance; onResume empties three of
	 * them but never adUris.
	 */
	private static List<String> imageUrls = new ArrayList<String>();
	private static List<String> extraUrls = new ArrayList<String>();
	private static List<View> adViews = new ArrayList<View>();
	private static List<Uri> adUris = new ArrayList<Uri>();

	/**
	 * Application singleton that receives device, login, version and sharing data for later
	 * screens.
	 */
	private static Application app;
	/**
	 * Public static handle on the "config" preferences file; it is assigned in onCreate before
	 * anything reads it.
	 */
	public static SharedPreferences preferences;
	private ViewPager viewPager;
	private ImagePagerAdapter pagerAdapter;
	private boolean adFinished = false;
	private TextView statusText;
	private String placeholder = "";
	private List<AdsBannerInfo> adsBanners;
	private List<PhoneInfoBean> phoneInfos;
	private List<UserInfoBean> userInfos;
	private List<CommonData> commonDataList;
	private List<GetVersion> versions;
	private ApiRequestHandler requestClient;

	private LocationClient locationClient;
	/**
	 * Installed version code, filled by collectDeviceInfo and sent as appVersion in the login URL.
	 */
	private int versionCode = 0;
	private BluetoothAdapter bluetoothAdapter;
	private String imei;
	/**
	 * Device identifiers are static and public so they persist after this activity finishes;
	 * collectDeviceInfo fills them with fallback text when no adapter or MAC is present.
	 */
	public static String macAddress = "";
	private static String deviceType = "android";
	public static String bluetoothAddress;
	private WifiManager wifiManager;
	public static String wifiMacAddress = "";
	private boolean enabled = true;
	/**
	 * Saved credentials read from "config", sent in the login URL and copied into the Application.
	 */
	public static String userName;
	public static String password;
	private Vibrator vibrator = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The SDKs start before the network check, so ads and points are set up even when offline.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		initSdks();
		MobclickAgent.openActivityDurationTrack(false);
		app = (Application) getApplicationContext();
		// Mode 0 is MODE_PRIVATE; preferences must be set here because both flag loaders below and
		// collectDeviceInfo read it.
		preferences = getSharedPreferences("config", 0);
		app.setPreferences(preferences);
		app.setSessionId(getResources().getString(R.string.app_name));
		// With no network, checkNetwork shows its own dialog and returns false, so location and
		// the whole request chain are skipped.
		if (checkNetwork()) {
			bindStatusView();
			locationClient = ((Application) getApplication()).locationClient;
			vibrator = (Vibrator) getApplication().getSystemService(
					Service.VIBRATOR_SERVICE);
			((Application) getApplication()).vibrator = vibrator;
			// The location client comes from the Application; it is set to return bd09ll
			// coordinates with full address and POI extras, up to 10 POIs, and no cached fixes,
			// then started.
			LocationClientOption locationOption = new LocationClientOption();
			locationOption.setCoorType("bd09ll");
			locationOption.setServiceName("com.baidu.location.service_v4.0");
			locationOption.setPoiExtraInfo(true);
			locationOption.setAddrType("all");
			locationOption.setPoiNumber(10);
			locationOption.disableCache(true);
			locationClient.setLocOption(locationOption);
			locationClient.start();
			// Starts the chain; every later request is triggered from messageHandler.
			requestVersion();
		}
		// Flags are read even without a network, because the offline "no" path still calls
		// startNextActivity.
		loadFirstLaunchFlag();
		loadOrangeFlag();
		
	}

	boolean orangeShown = false;
	boolean firstLaunch = false;
	private String flagKey = "";
	/**
	 * 加载青橙
	 */
	private void loadOrangeFlag() {
		// The key is stored in a field so startNextActivity writes to the same key it was read
		// from.
		flagKey = "cicheng";
		String flag = preferences.getString(flagKey, "0");
		// An absent key reads as "0", so on a fresh install orangeShown is true and the detail
		// screen is still due.
		if ("0".equals(flag)) {    //0 未显示过  1已显示过
			orangeShown = true;
		}
	}
	
	/**
	 * 加载首次启动（引导页）的标识
	 */
	private void loadFirstLaunchFlag() {
		// Same pattern with key "guid": missing or "0" means the guide has not been shown, and
		// startNextActivity later writes "1".
		String flag = preferences.getString("guid", "0");
		if ("0".equals(flag)) {
			firstLaunch = true;
		}
	}

	/**
	 * 初始化广告与积分墙SDK
	 */
	private void initSdks() {
		// Offer-wall SDK set up with two false options; the title bar style is then set to 1.
		EcomManager
				.getInstance(SplashActivity_Copy.this)
				.init("YOUR_APP_ID", "YOUR_APP_SECRET", Boolean.valueOf(false),
						Boolean.valueOf(false));
		EcManager.setTitleBarStyle(1);
		// 广告
		AdManager.getInstance(this).init("YOUR_APP_ID ",
				"YOUR_APP_SECRET", false);
		// User data collection and debug logging are switched on for the ad SDK.
		AdManager.getInstance(this).setUserDataCollect(true);
		AdManager.getInstance(this).setEnableDebugLog(true);
		// 积分墙
		OffersManager.getInstance(this).onAppLaunch();
		// 积分变动的回调
		PointsManager.getInstance(this).registerNotify(this);
	}
	
	/**
	 * 积分余额变动时的回调，此处不做处理
	 */
	@Override
	public void onPointBalanceChange(int pointBalance) {
	}

	/**
	 * Offers an update: the positive button downloads and installs, and any cancel, refusal or
	 * failure path falls back to collectDeviceInfo so launch continues.
	 */
	@SuppressLint("NewApi")
	private void showUpdateDialog() {
		AlertDialog.Builder alterDialog = new AlertDialog.Builder(this);
		alterDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				collectDeviceInfo();
			}
		});
		alterDialog.setTitle("更新提醒");
		alterDialog.setPositiveButton("立刻升级",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						// The APK is written to external storage, so the download only starts when
						// the card is mounted.
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							File file = new File(Environment
									.getExternalStorageDirectory(),
									"update.apk");
							FinalHttp http = new FinalHttp();
							// The download URL comes from the version info stored by message 6
							// before this dialog was shown.
							http.download(
									app.getVersionInfo().getDownload(),
									file.getAbsolutePath(), new AjaxCallBack() {
										@Override
										public void onSuccess(Object data) {
											File apk = (File) data;
											// The file is handed to the installer only when its
											// package name and signatures match this app;
											// otherwise it is deleted and launch continues.
											if (hasMatchingSignature(apk)) {
												installApk(apk);
											} else {
												apk.delete();
												Toast toast = Toast
														.makeText(
																getApplicationContext(),
																"下载失败", 0);
												toast.show();
												collectDeviceInfo();
											}
										}

										@Override
										public void onFailure(Throwable t,
												String strMsg) {
											super.onFailure(t, strMsg);
											Toast toast = Toast
													.makeText(
															getApplicationContext(),
															"下载失败", 0);
											toast.show();
											collectDeviceInfo();
											if (t != null) {
												t.printStackTrace();
											}
										}

										@Override
										public void onLoading(long count,
												long current) {
											super.onLoading(count, current);
											// Long arithmetic keeps current*100 from overflowing
											// before the cast; e.g. count 2,000,000 and current
											// 500,000 give 25, shown as "下载进度:25%".
											int progress = (int) (current * 100 / count);
											statusText.setText("下载进度:"
													+ progress + "%");
										}

										// Launches the system package installer for the file in a
										// new task; the activity then pauses, and onPause finishes
										// it.
										public void installApk(File file) {
											Intent intent = new Intent();
											intent.setAction(Intent.ACTION_VIEW);
											intent.addCategory(Intent.CATEGORY_DEFAULT);
											intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											String type = "application/vnd.android.package-archive";
											intent.setDataAndType(
													Uri.fromFile(file), type);
											startActivity(intent);
											super.onSuccess(file);
										}

									});
						} else {
							Toast toast = Toast.makeText(getApplicationContext(),
									"SD卡不可用，更新失败", Toast.LENGTH_SHORT);
							toast.show();
							dialog.dismiss();
							collectDeviceInfo();
						}
					}
				});
		alterDialog.setNegativeButton("下次再说",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
						collectDeviceInfo();
					}
				});
		alterDialog.show();
	}

	/**
	 * Loads the stored device id first, because the version URL includes app.getAppDeviceId().
	 */
	private void requestVersion() {
		restoreDeviceId();
		requestClient = new ApiRequestHandler(this, this, this,this, this, this);
		String url = "http://server.example:8002/fooddrug2ugo" + "/getVersion.do?"
				+ "deviceId="+app.getAppDeviceId()
				+"&deviceType=PhoneAndroid";
		// Flag "5" makes RequestTask call requestVersions, and its result arrives in the
		// GetVersion onListResult with code 5.
		new RequestTask().execute(url, "5");
	}

	private void requestCommonData() {
		requestClient = new ApiRequestHandler(this, this, this, this, this);
		String url = "http://server.example:8002/fooddrug2ugo" + "/getCommonData.do?"
				+ "deviceId=" + app.getAppDeviceId();
		// Flag "4" leads to the CommonData callback, whose message 5 ends the chain with
		// startNextActivity.
		new RequestTask().execute(url, "4");
	}

	// 设备信息的采集
	private void collectDeviceInfo() {
		// Reads IMEI, Wi-Fi MAC and Bluetooth address, stores them in the static fields and the
		// Application, and then logs in; every path out of the version check passes through here.
		TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		imei = manager.getDeviceId();
		wifiManager = (WifiManager) getSystemService(Service.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter != null) {
			bluetoothAddress = bluetoothAdapter.getAddress();
		} else {
			bluetoothAddress = "No Bluetooth Device!";
		}
		wifiMacAddress = wifiInfo.getMacAddress();
		if (wifiMacAddress == null) {
			wifiMacAddress = "No Wifi Device";
		}
		// The MAC sent to the server is the Wi-Fi MAC, or the "No Wifi Device" text when the
		// platform returns null.
		macAddress = wifiMacAddress;
		versionCode = getVersionCode();
		userName = preferences.getString("username", "");
		password = preferences.getString("password", "");
		app.setImei(imei);
		app.setBluetooth(bluetoothAddress);
		app.setMac(macAddress);
		app.setDeviceType(deviceType);
		app.setImei(versionCode + "");
		app.setUserName(userName);
		app.setPassword(password);
		login();
	}

	/**
	 * Login sends device identifiers, app version and saved credentials; Uri.encode keeps reserved
	 * characters in the name and password from breaking the query.
	 */
	private void login() {
		requestClient = new ApiRequestHandler(this, this, this);
		String url = "http://server.example:8002/fooddrug2ugo" + "/login.do?" + "imei=" + imei
				+ "&mac=" + macAddress + "&bluetooth=" + bluetoothAddress
				+ "&deviceType=" + deviceType + "&appVersion=" + versionCode
				+ "&loginName=" + Uri.encode(userName) + "&password=" + Uri.encode(password)
				+ "&comeFromTag=SYUGO" + "&SN="
				+ "YOUR_SERIAL_NUMBER";
		// Flag "2" routes to requestPhoneInfo, whose result becomes message 3.
		new RequestTask().execute(url, "2");
	}

	/**
	 * Returns true only for a readable archive that has the same package name as this app and the
	 * same signature array as the installed package.
	 */
	private boolean hasMatchingSignature(File apk) {
		if (apk == null) {
			return false;
		}
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Arrays.equals compares element by element and in order, so two signers listed in
			// different orders do not match.
			return Arrays.equals(own.signatures, archive.signatures);
		} catch (NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Falls back to 0 if the package lookup fails; message 6 compares the server version against
	 * this value.
	 */
	private int getVersionCode() {
		int versionCode = 0;
		PackageManager packetManager = getPackageManager();
		try {
			PackageInfo packageInfo = packetManager.getPackageInfo(
					getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	private void bindStatusView() {
		statusText = (TextView) findViewById(R.id.tv_splash_status);
	}

	/**
	 * Called only after login returns a non-empty token, which is sent alongside the device id.
	 */
	private void requestUserInfo() {
		requestClient = new ApiRequestHandler(this, this, this,
				this);
		String url = "http://server.example:8002/fooddrug2ugo" + "/getUserInfo.do?" + "deviceId="
				+ app.getAppDeviceId() + "&token=" + app.getToken();
		new RequestTask().execute(url, "3");
	}

	@Override
	protected void onResume() {
		// The lists are emptied before loading so ad pages from an earlier resume are not added
		// twice.
		JPushInterface.onResume(this);
		if (adViews != null) {
			extraUrls.clear();
			imageUrls.clear();
			adViews.clear();
		}
		super.onResume();
		MobclickAgent.onPageStart("安全优购启动界面");
		MobclickAgent.onResume(this);
	}

	/**
	 * Builds one pager page per ad URI, each numbered "n/total", and shows the pager; reaching the
	 * last page moves on through onPageSelected.
	 */
	public void loadAdPages() {
		for (String url : imageUrls) {
			// adUris is static and never cleared, so it is filled only until it matches imageUrls;
			// e.g. with 3 URLs and 3 URIs already kept, no URI is added.
			if (adUris.size() == imageUrls.size()) {
				break;
			}
			adUris.add(Uri.parse(url));
		}
		for (int i = 0; i < adUris.size(); i++) {
			RelativeLayout view = (RelativeLayout) View.inflate(this,
					R.layout.splash_ad, null);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.image_picture);
			TextView pageNoView = (TextView) view
					.findViewById(R.id.tv_picture);
			pageNoView.setText((i + 1) + "/" + adUris.size());
			try {
				ImageLoader imageLoader = new ImageLoader(this,
						R.drawable.ic_launcher);
				// Each image is fetched from the image host plus the stored path, with the
				// launcher icon used as the placeholder.
				imageLoader.DisplayImage("http://images.example/"
						+ String.valueOf(adUris.get(i)), imageView);

				// 设置图片点击事件
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				// A page is added only if loading raised no exception, so a failed page is
				// silently left out of the pager.
				adViews.add(view);
			} catch (Exception e) {
			}
		}
		pagerAdapter = new ImagePagerAdapter(adViews);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		viewPager.setVisibility(View.VISIBLE);
	}

	/**
	 * Blocks the calling thread for one second, then picks the next screen; the guide takes
	 * priority, so on a fresh install the detail screen waits until the next launch.
	 */
	private void startNextActivity() {
		SystemClock.sleep(1000);

		Intent intent;
		if(firstLaunch){ //首次启动
			intent = new Intent(SplashActivity_Copy.this, GuideActivity.class);
			Editor editor = preferences.edit();
			editor.putString("guid", "1");   //存1说明已经打开过App，下次就不显示引导页了
			editor.commit();
		}else { //不是第一次启动
			if(orangeShown){  //是青橙专用就显示青橙的详细页面
				intent = new Intent(SplashActivity_Copy.this, OrangeDetailActivity.class);
				// Because "1" is stored right away, the detail screen opens on only one launch.
				intent.putExtra("token", 1);
				
				Editor editor = preferences.edit();
				editor.putString(flagKey, "1");   
				editor.commit();
				
			}else {  //不是青橙专用就显示主界面
				intent = new Intent(SplashActivity_Copy.this, MainTabActivity.class);
			}
		}
		
		startActivity(intent);
		// finish removes the splash so Back from the next screen does not return here.
		finish();

	}

	@Override
	protected void onPause() {
		// Calling finish here ends the splash whenever it is covered, including by the installer
		// or the settings screen.
		JPushInterface.onPause(this);
		finish();
		super.onPause();
		MobclickAgent.onPageEnd("安全优购启动界面");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Matches the registration made in initSdks so the points SDK stops calling this destroyed
		// activity.
		PointsManager.getInstance(this).unregisterNotify(this);
		super.onDestroy();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// The last index is the size minus one; e.g. with 4 images, selecting position 3 waits a
		// second and opens the next screen.
		if (position == imageUrls.size() - 1) {
			SystemClock.sleep(1000);
			adFinished = true;
			startNextActivity();
		}
	}

	/**
	 * Returns whether an active network is available; when there is none it also offers to open
	 * system settings.
	 */
	private boolean checkNetwork() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		boolean state = false;
		if (manager.getActiveNetworkInfo() != null) {
			state = manager.getActiveNetworkInfo().isAvailable();
		}
		if (state == false) {
			new AlertDialog.Builder(this)
					.setTitle("没有可用的网络")
					.setMessage("是否对网络进行设置？")
					.setPositiveButton("是", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialog,
								int which) {
							Intent intent;
							// Above API 13 the main Settings screen is opened, otherwise the
							// wireless settings screen; either way the process then exits.
							if (Build.VERSION.SDK_INT > 13) {
								intent = new Intent("/");
								ComponentName cm = new ComponentName(
										"com.android.settings",
										"com.android.settings.Settings");
								intent.setComponent(cm);
								intent.setAction("android.intent.action.VIEW");
								startActivity(intent);
							} else {
								intent = new Intent("/");
								ComponentName cm = new ComponentName(
										"com.android.settings",
										"com.android.settings.WirelessSettings");
								intent.setComponent(cm);
								intent.setAction("android.intent.action.VIEW");
								startActivity(intent);
							}
							System.exit(0);
						}
					})
					.setNeutralButton("否",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialog,
								int which) {
							dialog.cancel();
							// Choosing "否" skips all server requests and goes straight to the next
							// screen.
							startNextActivity();
						}
					}).show();
		}
		return state;
	}

	@Override
	public void onListResult(Context context, AdvertiseBean bean,
			List<AdsBannerInfo> mAdsBannerInfoList, int dataAccessCode, int actionFlag) {
		// Each callback accepts only the data code equal to its request flag; success (actionFlag
		// 1) keeps the list and posts its own message, while failure posts 2, which has no case in
		// handleMessage.
		if (dataAccessCode == 1 && actionFlag == 1) {
			
			adsBanners = mAdsBannerInfoList;
			Message msg = new Message();
			msg.what = 1;
			messageHandler.sendMessage(msg);
		} else if (dataAccessCode == 1 && actionFlag == 2) {
			Message msg = new Message();
			msg.what = 2;
			messageHandler.sendMessage(msg);
		}
	}

	@Override
	public void onListResult(Context context, PhoneInfoBean bean,
			List<PhoneInfoBean> mPhoneInfoList, int dataAccessCode, int actionFlag) {
		if (dataAccessCode == 2 && actionFlag == 1) {
			phoneInfos = mPhoneInfoList;
			Message msg = new Message();
			msg.what = 3;
			messageHandler.sendMessage(msg);
		} else if (dataAccessCode == 2 && actionFlag == 2) {
			Message msg = new Message();
			msg.what = 2;
			messageHandler.sendMessage(msg);
		}
	}

	@Override
	public void onListResult(Context context, UserInfoBean bean,
			List<UserInfoBean> mUserInfoList, int dataAccessCode, int actionFlag) {
		if (dataAccessCode == 3 && actionFlag == 1) {
			userInfos = mUserInfoList;
			Message msg = new Message();
			msg.what = 4;
			messageHandler.sendMessage(msg);
		} else if (dataAccessCode == 3 && actionFlag == 2) {
			Message msg = new Message();
			msg.what = 2;
			messageHandler.sendMessage(msg);
		}
	}

	@Override
	public void onListResult(Context context, CommonData bean,
			List<CommonData> mCommonDataList, int dataAccessCode, int actionFlag) {
		if (dataAccessCode == 4 && actionFlag == 1) {
			commonDataList = mCommonDataList;
			Message msg = new Message();
			msg.what = 5;
			messageHandler.sendMessage(msg);
		} else if (dataAccessCode == 4 && actionFlag == 2) {
			Message msg = new Message();
			msg.what = 2;
			messageHandler.sendMessage(msg);
		}
	}

	@Override
	public void onListResult(Context context, GetVersion bean,
			List<GetVersion> mGetVersionList, int dataAccessCode, int actionFlag) {
		if (dataAccessCode == 5 && actionFlag == 1) {
			versions = mGetVersionList;
			Message msg = new Message();
			msg.what = 6;
			messageHandler.sendMessage(msg);
		} else if (dataAccessCode == 5 && actionFlag == 2) {
			Message msg = new Message();
			msg.what = 2;
			messageHandler.sendMessage(msg);
		}
	}

	/**
	 * Created when the activity is constructed, so it is bound to the main looper and results
	 * posted from any thread are handled there in order.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int length;
			int i;
			switch (msg.what) {
			// Posted after the login result is processed, so common data is requested whether or
			// not the user info request was made.
			case 0:
				requestCommonData();
				break;
			case 1:
				if (adsBanners != null) {
					for (i = 0, length = adsBanners.size(); i < length; i++) {
						imageUrls.add(adsBanners.get(i).getImageUrl());
					}
					loadAdPages();
				}
				break;
			case 3:
				if (phoneInfos != null) {
					// Status "0" with a non-empty device id saves that id to "shiY" so
					// restoreDeviceId finds it on later launches; any other outcome falls back to
					// the stored id and clears the session fields.
					PhoneInfoBean phoneInfo = phoneInfos.get(0);
					if ("0".equals(phoneInfo.getStatus())) {
						if (!phoneInfo.getDeviceId().equals("")) {
							SharedPreferences preferences = getApplicationContext().getSharedPreferences("shiY", MODE_PRIVATE);
							Editor editor = preferences.edit();
							editor.putString("deviceId", phoneInfo.getDeviceId());
							editor.commit();
							app.setDeviceId(phoneInfo.getDeviceId());
							app.setUserId(phoneInfo.getUserId());
							app.setToken(phoneInfo.getToken());
							app.setPhoto(phoneInfo.getPhoto());
							app.setInviteCode(phoneInfo.getInviteCode());
							app.setInvitedCode(phoneInfo.getInvitedCode());
						} else {
							restoreDeviceId();
						}
						// Only a login that returns a token marks the user as logged in and asks
						// for the profile.
						if (!"".equals(phoneInfo.getToken())&& phoneInfo.getToken() != null) {
							app.setLoggedIn(true);
							requestUserInfo();
						}
					} else {
						restoreDeviceId();
					}
				}else {
					restoreDeviceId();
				}
				messageHandler.sendEmptyMessage(0);
				break;
			case 4:
				if (userInfos != null) {
					UserInfoBean userInfo = userInfos.get(0);
					String flag = userInfo.getStatus();
					// Statuses "-1", "1" and "2" show a toast and return early, so
					// super.handleMessage is skipped for them; only "0" copies the profile.
					if ("-1".equals(flag)) {
						PromptManager.showToast(SplashActivity_Copy.this, "服务器错误");
						return;
					}
					if ("1".equals(flag)) {
						PromptManager.showToast(SplashActivity_Copy.this, "参数错误(1)");
						return;
					}
					if ("2".equals(flag)) {
						PromptManager.showToast(SplashActivity_Copy.this, "重新登录");
						return;
					}
					if ("0".equals(flag)) {
						app.setUserName(userInfo.getUserName());
						app.setNickName(userInfo.getNickName());
						app.setUserMobile(userInfo.getUserMobile());
						app.setEmail(userInfo.getEmail());
						app.setQq(userInfo.getQq());
						app.setPhoto(userInfo.getPhoto());
						app.setInviteCode(userInfo.getInviteCode());
						app.setInvitedCode(userInfo.getInvitedCode());
					}
				}
				break;
			case 5:
				if (commonDataList != null) {
					// When the status is "0" the sharing texts, URLs and download image are copied
					// to the Application; startNextActivity runs either way, so launch never stops
					// here.
					CommonData data = commonDataList.get(0);
					if ("0".equals(data.getStatus())) {
						app.setDownloadImage(data.getDownloadImage());
						app.setShareCommodity(data.getShareCommodity());
						app.setShareCommodityUrl(data.getShareCommodityUrl());
						app.setShareNewsStr(data.getShareNewsStr());
						app.setShareNewsUrl(data.getShareNewsUrl());
						app.setShareSoftwareStr(data.getShareSoftwareStr());
						app.setShareSoftwareUrl(data.getShareSoftwareUrl());
						app.setShareSoldOutStr(data.getShareSoldOutStr());
						app.setShareSoldOutUrl(data.getShareSoldOutUrl());
						app.setShareSoftwareLoginStr(data.getShareSoftwareLoginStr());
						app.setShareSoftwareLoginUrl(data.getShareSoftwareLoginUrl());
						app.setShareExchangeGoodsStr(data.getShareExchangeGoodsStr());
						app.setShareExchangeGoodsUrl(data.getShareExchangeGoodsUrl());
					}
				}
				startNextActivity();
				break;
			case 6:
				if (versions != null) {
					GetVersion getVersion = versions.get(0);
					if ("0".equals(getVersion.getStatus())) {
						app.setVersionInfo(getVersion);
						// A server version no newer than the installed one continues straight to
						// login; e.g. server 12 against installed 11 shows the update dialog.
						if (getVersion.getVersion() <= getVersionCode()) {
							collectDeviceInfo();
						} else {
							showUpdateDialog();
						}
					} else {
						collectDeviceInfo();
					}
				} else {
					collectDeviceInfo();
				}
			// Case 6 has no break, so it runs into default, which only breaks.
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Puts the stored device id into the Application, or "0" when none was saved, and resets user
	 * id, token and photo to an anonymous state.
	 */
	private void restoreDeviceId() {
		SharedPreferences preferences = getApplicationContext()
				.getSharedPreferences("shiY", MODE_PRIVATE);
		String deviceId = preferences.getString("deviceId", "0");
		app.setDeviceId(deviceId);
		app.setUserId("0");
		app.setToken("");
		app.setPhoto("");
	}

	/**
	 * Runs one request off the main thread; its first parameter is the URL and its second a
	 * numeric flag from "1" to "5" that selects the request method.
	 */
	public class RequestTask extends AsyncTask{
		protected String runRequest(Object... params) {
			String url = (String) params[0];
			String type = (String) params[1];
			// A non-numeric flag throws NumberFormatException, and a number outside 1 to 5 sends
			// no request, so no callback follows.
			int flag = Integer.parseInt(type);
			if (flag == 1) {
				requestClient.requestAdsBanners(url, flag, null, null);
			} else if (flag == 2) {
				requestClient.requestPhoneInfo(url, flag, null, null);
			} else if (flag == 3) {
				requestClient.requestUserInfoList(url, flag, null, null);
			} else if (flag == 4) {
				requestClient.requestCommonData(url, flag, null, null);
			} else if (flag == 5) {
				requestClient.requestVersions(url, flag, null, null);
			}
			return null;
		}

		@Override
		protected Object doInBackground(Object... params) {
			return runRequest(params);
		}
	}
}
