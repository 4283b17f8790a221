/*
 * Runs the launch screen. It collects device identifiers, the stored token and the app version
 * into static fields and the shared Application object, then, when a network is present, starts
 * location updates and sends those values to a startup endpoint on a background task. The JSON
 * reply fills splashBean. A newer server version opens an update dialog that may download,
 * signature-check and install a package; most other outcomes pass through applySplashData, which
 * copies shared texts and user details into the Application and calls navigateNext. navigateNext
 * picks the next screen from stored flags and starts it after three seconds.
 */
package com.dallavo.shiyao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bjldwx.ugo.R;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.application.Application;
import com.dallavo.bean.CommonData;
import com.dallavo.bean.SplashBean;
import com.dallavo.bean.Student;
import com.dallavo.bean.UserInfoBean;
import com.dallavo.net.HttpRequestFacade;
import com.dallavo.utils.BaseTools;
import com.dallavo.utils.PromptManager;

import java.io.File;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 程序加载界面
 */
public class SplashActivity extends Activity implements PointsChangeNotify {
	/** 本地全局Application */
	private static Application app;
	/** 配置信息 */
	public static SharedPreferences prefs;
	/** 蓝牙地址 */
	public static String bluetoothAddress;
	/** 网卡地址 */
	public static String macAddress = "";
	/**
	 * Filled by initDeviceInfo from the current Wi-Fi connection, or a placeholder text when no
	 * address is reported; macAddress then takes the same value and both reach the startup request
	 * and the Application.
	 */
	public static String wifiMacAddress = "";
	/** 当前版本号 */
	private int versionCode = 0;

	/**
	 * Read from the "token" preference in initDeviceInfo, empty when never stored, and sent
	 * unchanged as the token query parameter.
	 */
	public static String token;
	/** 引导页标识 */
	boolean guideNeeded = false;
	/**
	 * Set when the "pop" preference is "0" or missing; navigateNext then routes by the server's r
	 * and m values and writes "1", so this branch runs until that commit succeeds.
	 */
	boolean popNeeded = false;
	boolean orangeNeeded = false;
	private String orangeKey = "";
	/**
	 * Copied from splashBean's r and m inside navigateNext; the values 1014, 1015 and 1016 each
	 * select a target screen through the properties lookup.
	 */
	private int splashType=0;
	private String splashContent="";
	/** 启动请求返回数据类 */
	private SplashBean splashBean;
	/** 百度定位客户端 */
	private LocationClient locationClient;

	private WifiManager wifiManager;

	private BluetoothAdapter bluetoothAdapter;

	/**
	 * Telephony device ID, stored in the Application and sent as the imei query parameter.
	 */
	private String imei;
	
	/**
	 * Shows download progress while the update package is fetched.
	 */
	private TextView statusText;
	private DbUtils dbUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		JPushInterface.resumePush(getApplicationContext());
		initAds();
		MobclickAgent.openActivityDurationTrack(false);
		app = (Application) getApplicationContext();
		// app and prefs must be assigned before initDeviceInfo, loadGuideFlag and loadPopFlag,
		// because those read the token and flags from this store and write into app.
		prefs = getSharedPreferences("config", 0);
		app.setPreferences(prefs);
		app.setSessionId(getResources().getString(R.string.app_name));
		statusText = (TextView) findViewById(R.id.tv_splash_status);
		/** 获取手机相关参数 */
		initDeviceInfo();
		loadGuideFlag();
		loadPopFlag();
		// The location client and SplashTask start only with a usable network; otherwise only the
		// dialog appears, no request is sent and navigateNext is never reached.
		if (BaseTools.isValidNet(SplashActivity.this)) {
			locationClient = ((Application) getApplication()).locationClient;
			vibrator = (Vibrator) getApplication().getSystemService(
					Context.VIBRATOR_SERVICE);
			((Application) getApplication()).vibrator = vibrator;
			LocationClientOption option = new LocationClientOption();
			option.setCoorType("bd09ll");
			option.setServiceName("com.baidu.location.service_v4.0");
			option.setPoiExtraInfo(true);
			option.setAddrType("all");
			option.setPoiNumber(10);
			option.disableCache(true);
			locationClient.setLocOption(option);
			locationClient.start();
			// The empty String array becomes the varargs parameter; fetchSplashData builds its
			// request only from fields set by initDeviceInfo.
			new SplashTask().execute(new String[0]);
		} else {
			showNoNetworkDialog();
		}
		dbUtils = DbUtils.create(getApplicationContext(), "test");
		saveTestStudents();
		try {
			// Selects rows whose id is below 10; after saveTestStudents that means ids 0 to 9,
			// with ages 10 to 19.
			List<Student> all = dbUtils.findAll(Selector.from(Student.class).where("id","<",10));
			for(Student stu :all){
				Log.i("学生信息", stu.getName()+"-----"+stu.getAge());
			}
			Log.i("学生信息", "over");
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public void saveTestStudents(){
		// Writes twenty rows, ids 0 to 19, age 10 plus i and name jack plus i; a failure on one
		// row is printed and the loop goes on to the next.
		for(int i =0;i<20;i++){
			Student stu = new Student();
			stu.setId(i);
			stu.setAge(10 + i);
			stu.setName("jack"+i);
			try {
				dbUtils.save(stu);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 加载是否显示弹出页面标识
	 */
	private void loadPopFlag() {
		// A missing key defaults to "0", so a first launch counts as needing the pop screen.
		if ("0".equals(prefs.getString("pop", "0"))) {
			popNeeded = true;
		}
	}
	/**
	 * 加载是否显示指南页面标识
	 */
	private void loadGuideFlag() {
		// Same rule for the "guid" key: absent or "0" means the guide is shown; navigateNext
		// stores "1" after routing there.
		if ("0".equals(prefs.getString("guid", "0"))) {
			guideNeeded = true;
		}
	}

	/**
	 * 初始化广告
	 */
	private void initAds() {
		EcomManager.getInstance(this).init("YOUR_APP_ID",
				"YOUR_APP_SECRET", false, false);
		EcManager.setTitleBarStyle(1);
		/** 初始化有米广告 */
		AdManager.getInstance(this).init("YOUR_APP_ID ",
				"YOUR_APP_SECRET", false);
		AdManager.getInstance(this).setUserDataCollect(true);
		AdManager.getInstance(this).setEnableDebugLog(true);
		OffersManager.getInstance(this).onAppLaunch();
		// Registers this activity as the points listener; onDestroy unregisters it, so the two
		// calls stay paired.
		PointsManager.getInstance(this).registerNotify(this);
	}

	@Override
	public void onPointBalanceChange(int arg0) {

	}
	private Vibrator vibrator = null;
	/**
	 * 初始化获取设备相关参数
	 */
	private void initDeviceInfo() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		imei = telephonyManager.getDeviceId();
		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// Without a Bluetooth adapter a fixed text is stored instead of an address, so the query
		// parameter is never null from this path.
		if (bluetoothAdapter != null) {
			bluetoothAddress = bluetoothAdapter.getAddress();
		} else {
			bluetoothAddress = "No Bluetooth Device!";
		}
		wifiMacAddress = info.getMacAddress();
		if (wifiMacAddress == null) {
			wifiMacAddress = "No Wifi Device";
		}
		macAddress = wifiMacAddress;
		// Zero when the package lookup fails, which makes any positive server version look newer.
		versionCode = getVersionCode();
		token = prefs.getString("token", "");
		/** 设置全局应用属性 */
		app.setImei(imei);
		app.setBluetooth(bluetoothAddress);
		app.setMac(macAddress);
		app.setDeviceType("android");
		// Stored as decimal text, e.g. versionCode 12 becomes "12".
		app.setAppVersion(versionCode + "");
	}

	/**
	 * 为全局赋值
	 */
	private void applySplashData() {
		// Each block is skipped when its part of the reply is null, leaving the Application's
		// earlier values as they were.
		if (splashBean.getCommonData() != null) {
			CommonData commonData = splashBean.getCommonData();
			app.setDownloadImage(commonData.getDownloadImage());
			app.setShareCommodity(commonData.getShareCommodity());
			app.setShareCommodityUrl(commonData.getShareCommodityUrl());
			app.setShareNewsStr(commonData.getShareNewsStr());
			app.setShareNewsUrl(commonData.getShareNewsUrl());
			app.setShareSoftwareStr(commonData.getShareSoftwareStr());
			app.setShareSoftwareUrl(commonData.getShareSoftwareUrl());
			app.setShareSoldOutStr(commonData.getShareSoldOutStr());
			app.setShareSoldOutUrl(commonData.getShareSoldOutUrl());
			app.setShareSoftwareLoginStr(commonData.getShareSoftwareLoginStr());
			app.setShareSoftwareLoginUrl(commonData.getShareSoftwareLoginUrl());
			app.setShareExchangeGoodsStr(commonData.getShareExchangeGoodsStr());
			app.setShareExchangeGoodsUrl(commonData.getShareExchangeGoodsUrl());
		}
		if (splashBean.getUser() != null) {
			UserInfoBean userInfoBean = splashBean.getUser();
			app.setUserName(userInfoBean.getUserName());
			app.setNickName(userInfoBean.getNickName());
			app.setUserMobile(userInfoBean.getUserMobile());
			app.setEmail(userInfoBean.getEmail());
			app.setQq(userInfoBean.getQq());
			app.setPhoto(userInfoBean.getPhoto());
			app.setInviteCode(userInfoBean.getInviteCode());
			app.setInvitedCode(userInfoBean.getInvitedCode());
			app.setUserId(userInfoBean.getUserId());
		}
		// Every path into this method ends in navigation, so splashBean must already be non-null
		// when it is called.
		navigateNext();
	}


	/**
	 * 获取应用程序的版本号
	 */
	private int getVersionCode() {
		PackageManager pm = getPackageManager();
		int versionCode = 0;
		try {
			versionCode = pm.getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	/**
	 * 校验安装包与当前应用的包名及签名是否一致
	 */
	private boolean hasMatchingSignature(File apkFile) {
		// Returns false for a null or non-file path, an unreadable archive, an archive without
		// signatures, or a different package name, before comparing anything.
		if (apkFile == null || !apkFile.isFile()) {
			return false;
		}
		PackageManager pm = getPackageManager();
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(
				apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archiveInfo == null || archiveInfo.signatures == null
				|| archiveInfo.signatures.length == 0
				|| !getPackageName().equals(archiveInfo.packageName)) {
			return false;
		}
		try {
			PackageInfo installedInfo = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the signature arrays element by element, so they must match
			// in length and order.
			return Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * 获取应用程序的版本名称
	 */
	private String getVersionName() {
		PackageManager pm = getPackageManager();
		String versionName = "";
		try {
			// Empty on lookup failure; the result is sent as the subVersion query parameter.
			versionName = pm.getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}


	@Override
	protected void onResume() {
		JPushInterface.onResume(SplashActivity.this);
		MobclickAgent.onPageStart("安全优购启动界面");
		MobclickAgent.onResume(SplashActivity.this);
		super.onResume();
	}

	/**
	 * 页面跳转
	 */
	private void navigateNext() {
		final Intent intent = new Intent();
		// Priority is guide first, then orange, then pop, then the main tab; only one branch fills
		// the intent.
		if (guideNeeded) {
			intent.setClass(SplashActivity.this, GuideActivity.class);
			intent.putExtra("r", splashBean.getR());
			intent.putExtra("m", splashBean.getM());
			Editor editor = prefs.edit();
			editor.putString("guid", "1");
			editor.commit();
		} else if (orangeNeeded) {
			intent.setClass(SplashActivity.this, OrangeDetailActivity.class);
			intent.putExtra("token", 1);
			Editor editor = prefs.edit();
			editor.putString(orangeKey, "1");
			editor.commit();
		}else if(popNeeded){
			splashType = splashBean.getR();
			splashContent = splashBean.getM();
			if(splashType==1016){
				// The target class name is read from the properties lookup keyed by the type as
				// text, e.g. "1016".
				String targetClass = BaseTools.getProperties(SplashActivity.this)
						.getProperty(splashType+"");
				intent.setComponent(new ComponentName(SplashActivity.this,targetClass));
				intent.putExtra("url", splashContent);
				intent.putExtra("splash", 1);
			}else if(splashType ==1015){
				String targetClass = BaseTools.getProperties(SplashActivity.this)
						.getProperty(splashType+"");
				intent.setComponent(new ComponentName(SplashActivity.this,targetClass));
				intent.putExtra("splash", 1);
			}else if(splashType==1014){
				// The content is split on '&' and its first three parts become id, category and sn
				// through BaseTools.pairValue; e.g. "x&y" gives two parts and falls back to the
				// main tab.
				String[] array = splashContent.split("&");
				if(array.length<3){
					intent.setClass(SplashActivity.this, MainTabActivity.class);
				}else{
				String targetClass = BaseTools.getProperties(SplashActivity.this)
						.getProperty(splashType+"");
				Bundle bundle = new Bundle();
				bundle.putString("id", BaseTools.pairValue(array[0]));
				bundle.putString("category", BaseTools.pairValue(array[1]));
				bundle.putString("sn", BaseTools.pairValue(array[2]));
				bundle.putInt("splash", 1);
				intent.putExtras(bundle);
				intent.setComponent(new ComponentName(SplashActivity.this,targetClass));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("jiguantuisong", 1);
				}
			}else {
				intent.setClass(SplashActivity.this, MainTabActivity.class);
			}
			// "pop" is set to "1" whichever type was chosen, including the main-tab fallbacks, so
			// the pop route runs at most once per stored flag.
			Editor editor = prefs.edit();
			editor.putString("pop", "1");
			editor.commit();
		}
		else {
			intent.setClass(SplashActivity.this, MainTabActivity.class);
		}
		// Navigation waits 3000 ms; the isFinishing check skips it when the activity is already
		// finishing, e.g. after onPause called finish.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (SplashActivity.this.isFinishing()) {
					return;
				}
				startActivity(intent);
				SplashActivity.this.finish();
			}
		}, 3000);
	}

	@Override
	protected void onPause() {
		JPushInterface.onPause(SplashActivity.this);
		// Finishing here means the splash never resumes from the background, and it makes both the
		// delayed navigation and handleSplashResult return early.
		finish();
		super.onPause();
		MobclickAgent.onPageEnd("安全优购启动界面");
		MobclickAgent.onPause(SplashActivity.this);
	}

	@Override
	protected void onDestroy() {
		PointsManager.getInstance(this).unregisterNotify(this);
		super.onDestroy();
	}

	/**
	 * 网络提示框
	 */
	private void showNoNetworkDialog() {
		new AlertDialog.Builder(SplashActivity.this)
				.setTitle("没有可用的网络").setMessage("是否对网络进行设置？")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent mIntent = new Intent("/");
						ComponentName comp = new ComponentName(
								"com.android.settings",
								"com.android.settings.Settings");
						// Above API level 13 the general settings screen is opened, otherwise the
						// wireless settings screen.
						if (android.os.Build.VERSION.SDK_INT > 13) {
							comp = new ComponentName("com.android.settings",
									"com.android.settings.Settings");
						} else {
							comp = new ComponentName("com.android.settings",
									"com.android.settings.WirelessSettings");
						}
						mIntent.setComponent(comp);
						mIntent.setAction("android.intent.action.VIEW");
						startActivity(mIntent);
						// The process exits right after launching settings, so reopening the app
						// starts again from onCreate.
						System.exit(0);
					}
				})
				.setNeutralButton("否", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						System.exit(0);
					}
				}).show();
	}
	/**
	 * 升级提示框
	 */
	@SuppressLint("NewApi")
	private void showUpdateDialog() {
		AlertDialog.Builder builder2 = new AlertDialog.Builder(SplashActivity.this);
		// Back cannot dismiss the dialog; the cancel listener continues with applySplashData if a
		// cancel does happen.
		builder2.setCancelable(false);
		builder2.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				applySplashData();
			}
		});
		builder2.setTitle("更新提醒");
		builder2.setPositiveButton("立刻升级", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The package is saved as update.apk in the external storage root only
						// while that storage is mounted; otherwise a toast is shown and startup
						// goes on.
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							// 判断文件名
							File apkFile = new File(Environment
									.getExternalStorageDirectory(),
									"update.apk");
							// 开始下载最新版本
							FinalHttp fh = new FinalHttp();
							fh.download(splashBean.getVersion().getDownload(),apkFile.getAbsolutePath(),new AjaxCallBack() {

								@Override
								public void onSuccess(Object t) {
									File file = (File) t;
									// Installs only when the package name and signatures match the
									// installed app; any other file is refused and startup
									// continues as if no update were offered.
									if (hasMatchingSignature(file)) {
										installApk(file);
									} else {
										PromptManager.showToast(SplashActivity.this,"下载失败");
										applySplashData();
									}
								}

								@Override
								public void onFailure(Throwable t,
										String strMsg) {
									super.onFailure(t, strMsg);
									PromptManager.showToast(SplashActivity.this,"下载失败");
									applySplashData();
									if (t != null) {
										t.printStackTrace();
									}
								}

								@Override
								public void onLoading(long count,
										long current) {
									super.onLoading(count, current);
									// Multiplying before dividing keeps integer precision, e.g.
									// current 512 of count 2048 gives 51200 / 2048 = 25 percent.
									int progress = (int) (current * 100 / count);
									statusText.setText("下载进度:"+progress+"%");
								}

								public void installApk(
										File file) {
									Intent intent = new Intent();
									intent.setAction("android.intent.action.VIEW");
									intent.addCategory(Intent.CATEGORY_DEFAULT);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.setDataAndType(Uri
											.fromFile(file),
											"application/vnd.android.package-archive");
									startActivity(intent);
									// On this path applySplashData is not called; the installer
									// takes over and the splash stays until onPause finishes it.
									super.onSuccess(file);
								}
							});
						} else {
							PromptManager.showToast(SplashActivity.this,"下载失败");
							dialog.dismiss();
							applySplashData();
						}
					}
				});
		// Declining the update continues startup with the data already parsed.
		builder2.setNegativeButton("下次再说",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						applySplashData();
					}
				});
		builder2.show();
	}
	
	/**
	 * 加载启动相关信息
	 */
	class SplashTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			// Cast back to String[], the array type passed to execute in onCreate.
			return fetchSplashData((String[])params);
		}

		@Override
		protected void onPostExecute(Object result) {
			// The result is the response text returned by HttpRequestFacade.httpPost, passed to
			// handleSplashResult on the main thread.
			handleSplashResult((String)result);
		}

	    protected String fetchSplashData(String... urls) {
	        return HttpRequestFacade.httpPost("http://api.vendor.example:8002/fooddrug2ugo/splash.do?imei="+imei+"&mac="+macAddress+"&bluetooth="+bluetoothAddress+"&deviceType="+"android"+"&token="+token+"&appVersion="+versionCode+ "&comeFromTag=" + "SYUGO" + "&subVersion=" + getVersionName(), null, null);
	    }

	    protected void handleSplashResult(String splashData) {
	    	// Skips all handling once the activity is finishing, e.g. after the user left during
	    	// the request.
	    	if (SplashActivity.this.isFinishing()) {
	    		return;
	    	}
	    	if (!TextUtils.isEmpty(splashData)) {
	    		try {
	    			// 去掉返回数据首尾各一个字符后再解析
	    			JSONObject jsonObject = new JSONObject(splashData.substring(1,splashData.length()-1));
	    			// The trimmed object is serialized again and mapped onto SplashBean fields.
	    			splashBean = JSON.parseObject(jsonObject.toString(), SplashBean.class);
	    			if (splashBean!=null) {
	    				if (splashBean.getVersion()!=null) {
	    					app.setDeviceId(splashBean.getDeviceId());
	    					Editor editor = prefs.edit();
	    					editor.putString("deviceid", splashBean.getDeviceId());
	    					editor.commit();
	    					// A userStatus of 0 with a user object marks the session as logged in
	    					// and stores that user's token in the Application.
	    					if (splashBean.getUserStatus() == 0 && splashBean.getUser()!=null) {
	    						app.setLoggedIn(true);
	    						app.setToken(splashBean.getUser().getToken());
	    					}
	    					// Server version 5 against installed 5 continues startup; 6 against 5
	    					// opens the update dialog.
	    					if (splashBean.getVersion().getVersion() <= getVersionCode()) {
	    						applySplashData();
	    					} else {
	    						showUpdateDialog();
	    					}
	    				} else {
	    					// Without a version object the device ID and login steps are skipped
	    					// and startup continues directly.
	    					applySplashData();
	    				}
	    			} else {
	    				PromptManager.showToast(SplashActivity.this, "网络状态不佳，请稍后重试...");
	    			}
				} catch (JSONException e) {
					e.printStackTrace();
					PromptManager.showToast(SplashActivity.this, "网络状态不佳，请稍后重试...");
				}
			} else {
				// An empty reply, a null bean or a JSON error each show only a toast, with no
				// navigation, so the screen stays on the splash.
				PromptManager.showToast(SplashActivity.this, "网络状态不佳，请稍后重试...");
			}
	    }
	}
}
