/*
 * Hosts the app's main screen: a TabActivity with four content tabs driven by a bottom RadioGroup
 * and a scan CheckBox, wrapped in a left SlidingMenu whose side panel shows login state, score,
 * pending-task count and links to account screens. onCreate must build things in order (share
 * service and UiHandler, then the sliding menu that sets the content view, then views, tabs and
 * listeners), because each step uses fields or views the one before it set. Avatar changes go from
 * a gallery pick, or a camera capture and crop, through onActivityResult to a background thread
 * that posts a hand-built multipart request and reports back through two handlers via the shared
 * uploadStatus field. Score and task data reach the side panel as messages to UiHandler, so views
 * change only on the main looper. Logout clears stored credentials in two preference stores and
 * ends the process.
 */
package com.dallavo.shiyao;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.waps.AppConnect;

import com.alibaba.fastjson.JSON;
import com.bjldwx.ugo.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.dallavo.activity.CaptureActivity;
import com.dallavo.activity.CollectListActivity;
import com.dallavo.activity.Login;
import com.dallavo.activity.MyFeedBack;
import com.dallavo.activity.MyPoints;
import com.dallavo.activity.MyUserInfo;
import com.dallavo.activity.Register;
import com.dallavo.activity.ShareSoftware;
import com.dallavo.application.Application;
import com.dallavo.bean.TempScore;
import com.dallavo.bean.TodayTaskBean;
import com.dallavo.callback.TodayTaskListener;
import com.dallavo.net.HttpRequestFacade;
import com.dallavo.network.ApiRequestHandler;
import com.dallavo.utils.BaseTools;
import com.dallavo.utils.GetScoreUtils;
import com.dallavo.utils.ImageLoaderYuanTu;
import com.dallavo.utils.PromptManager;
import com.dallavo.utils.SPHelper;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.youmi.android.offers.OffersManager;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class MainTabActivity extends TabActivity implements OnClickListener,
		OnCheckedChangeListener, TodayTaskListener {

	/**
	 * Guards fetchTempScore against repeat taps: set true when the request starts, and reset only
	 * when a score or logout dialog is cancelled or its button2 is pressed.
	 */
	private Boolean busy = false;
	private Dialog scoreDialog;
	private Dialog logoutDialog;
	/**
	 * Temporary score for a logged-out device, kept as a decimal string; static, so every instance
	 * shares it for the life of the process. The value "0" makes showScoreDialog fall through to
	 * the logout dialog.
	 */
	private static String tempScore = "0";
	/**
	 * Today's task list from onListResult; UiHandler case 3 counts its unfinished entries.
	 */
	private List<TodayTaskBean> todayTasks;
	private int unfinishedCount = 0;
	/**
	 * Created in selectHomeTab with this activity as its TodayTaskListener, and used by
	 * ScoreSourceTask in the background.
	 */
	private ApiRequestHandler scoreService;
	private static Application appInstance;
	/**
	 * Bound in initShare to the looper of the thread running onCreate, which is the main thread,
	 * so messages posted from upload threads and callbacks are handled where views may be touched.
	 */
	private UiHandler uiHandler;
	/**
	 * Static share service; onActivityResult reads it through the class to forward SSO results, so
	 * initShare must have run first.
	 */
	public static UMSocialService shareService;

	/**
	 * Static so the static setTouchMode can reach it; it holds the menu of the most recently
	 * created instance and is null until initSlidingMenu assigns it.
	 */
	private static SlidingMenu slidingMenu;
	private int selectedTab = 0;
	/**
	 * Last mode passed to setTouchMode, kept so initSlidingMenu can apply it again after
	 * configuring the menu.
	 */
	public static int touchMode;
	private TabHost tabHost;
	private RadioGroup mainRadioGroup;
	private RadioButton tabRadio1;
	private RadioButton tabRadio2;
	private RadioButton tabRadio3;
	private RadioButton tabRadio4;
	private RadioButton tabRadio5;
	/**
	 * Scan entry in the bottom bar; it never stays checked, because its listener unchecks it at
	 * once and opens CaptureActivity.
	 */
	private CheckBox scanCheckBox;

	private LinearLayout pointsLayout;
	private LinearLayout userInfoLayout;
	private LinearLayout collectLayout;
	private LinearLayout registerLayout;
	private LinearLayout feedbackLayout;
	private LinearLayout shareLayout;
	private LinearLayout aboutLayout;
	private LinearLayout avatarChangeLayout;
	private LinearLayout uploadProgressLayout;
	private LinearLayout messageLayout;
	private LinearLayout orderLayout;
	private LinearLayout friendsLayout;

	// 侧栏
	public static TextView greetingTv;
	/**
	 * These side-panel views are public static, so they point at the views of whichever instance
	 * ran initViews last.
	 */
	public static TextView userNameTv;
	public static TextView registerTv;
	public static TextView tempScoreTv;
	public static TextView labelTv;
	public static ImageView avatarIv;
	private TextView taskNumTv;
	private TextView scoreTv;
	private LinearLayout taskLayout;
	private ImageView dividerIv;

	// 相机、相册相关变量
	private Uri lastPhotoUri = Uri.parse("file:///sdcard/temp.jpg");
	/**
	 * Set by createTempUri when the gallery option is chosen; the request 1000 branch of
	 * onActivityResult does nothing unless it is set, and copies content-scheme picks into its
	 * file.
	 */
	private Uri tempFileUri;
	/**
	 * Target of the camera capture, reused as both input and output of the crop step and then
	 * uploaded.
	 */
	private Uri cameraUri;
	private File pickedFile;
	private Uri pickedUri;
	private String pickedPath;
	/**
	 * Type filter for the gallery chooser intent.
	 */
	protected String mimeType = "image/*";
	protected int cropMode = 0;
	private boolean uploading;

	// 提交到服务器的资源地址
	private String uploadUrl = "http://api.drugsafety.example:8002/fooddrug2ugo/UserPhoto.df";
	/**
	 * Multipart boundary; the Content-Type header, every part delimiter and the closing delimiter
	 * must all use this same string.
	 */
	private String boundary = "*****";
	private String lineEnd = "\r\n";
	private String boundaryPrefix = "--";
	/**
	 * Written by an upload thread and read by UiHandler case 0: "0" means success, null means the
	 * request or its parsing failed.
	 */
	private String uploadStatus;
	private HashMap<String, String> uploadParams;

	/**
	 * Built with the no-argument Handler constructor during field setup, so it runs on the thread
	 * that created the activity. Message 0 shows the upload progress row and returns early; any
	 * other what code, or an exception, reaches the line that clears uploading.
	 */
	Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				case 0:
					uploadProgressLayout.setVisibility(View.VISIBLE);
					return;
				}
			} catch (Exception e) {
			}
			uploading = false;
		}

	};

	/**
	 * Stores the mode and applies it to the menu above the content at once, so slidingMenu must
	 * already exist.
	 */
	public static void setTouchMode(int touchMode) {
		MainTabActivity.touchMode = touchMode;
		slidingMenu.setTouchModeAbove(touchMode);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Each resume refreshes the side panel for the current login state, so a login done in
		// another screen shows here on return.
		if (appInstance.isLoggedIn()) {
			userNameTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(MainTabActivity.this, MyUserInfo.class);
					startActivity(intent);
				}
			});
			greetingTv.setText("亲~欢迎进入食药总动员");
			// INVISIBLE hides the register link but keeps its space in the layout.
			registerTv.setVisibility(View.INVISIBLE);
			// Display name falls back from nickname to user name to email; unlike initViews, if
			// all three are empty the label keeps its previous text.
			if (appInstance.getNickName().length() != 0) {
				userNameTv.setText(appInstance.getNickName());
			} else if (appInstance.getUserName().length() != 0) {
				userNameTv.setText(appInstance.getUserName());
			} else if (appInstance.getEmail().length() != 0) {
				userNameTv.setText(appInstance.getEmail());
			}

			new ImageLoaderYuanTu(this, R.drawable.id_slid_unlogin_photo)
					.DisplayImage(
							"http://img.drugsafety.example/" + appInstance.getPhoto(),
							avatarIv);
			// Task row and divider are shown only in the logged-in branch; the other branch does
			// not hide them again.
			taskLayout.setVisibility(View.VISIBLE);
			dividerIv.setVisibility(View.VISIBLE);

			// Hands uiHandler to GetScoreUtils, whose score text UiHandler case 10 can show, then
			// selectHomeTab asks for today's tasks.
			GetScoreUtils.getScore(appInstance.getToken(),
					appInstance.getAppDeviceId(), uiHandler);
			selectHomeTab();
		} else {
			userNameTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(MainTabActivity.this, Login.class);
					startActivity(intent);
				}
			});
		}
		// Writes "1" under tuisong_active in the shiY store on every resume, while onDestroy
		// writes "2", so readers of that store can tell whether this activity has been destroyed.
		SharedPreferences sharedPreferences = this.getApplicationContext()
				.getSharedPreferences("shiY", Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString("tuisong_active", "1");
		editor.commit();

		// A missing type key returns null and the equals call then throws into the empty catch, so
		// only a stored non-empty type switches to tab 0 and rechecks the first radio button.
		try {
			SharedPreferences sharedPreferences2 = getSharedPreferences(
					"shiyaoyujing1", 0);
			String type = sharedPreferences2.getString("type", null);
			if (!type.equals("")) {
				tabHost.setCurrentTab(0);
				tabRadio1.setChecked(true);
				tabRadio2.setChecked(false);
				scanCheckBox.setChecked(false);
				tabRadio4.setChecked(false);
				tabRadio5.setChecked(false);
			}
		} catch (Exception e) {

		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the located flag that onCreate set before recording "2" for tuisong_active.
		appInstance.setLocated(false);
		
		SharedPreferences sharedPreferences = this.getApplicationContext()
				.getSharedPreferences("shiY", Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString("tuisong_active", "2");
		editor.commit();

		OffersManager.getInstance(this).onAppExit();
		AppConnect.getInstance(this).close();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The Application object is cast from the application context and kept statically; the
		// handlers throughout this class read login state, device id and token from it.
		appInstance = (Application) this.getApplicationContext();
		appInstance.setLocated(true);
		// Fetches the primary address in the background; AddressTask stores the reply in
		// Application.regionCode afterwards on the main thread.
		AddressTask task = new AddressTask();
		task.execute();
		appInstance.setMainActivity(this);

	     // Tags go into a TreeSet, so duplicates collapse and order is sorted; concatenating with
	     // "" turns a null id, city or version into the text "null".
	     Set<String> tags = new TreeSet<String>();
	        tags.add(appInstance.getAppDeviceId()+"");// 设备标识
	        tags.add(Application.city+"");// 版本城市
	        tags.add(""+BaseTools.getAppVersion(this));// 软件版本
	        tags.add(""+BaseTools.getAppVersionName(this));// 软件版本名称
	        tags.add("SYUGO");// 别名类型
	        tags.add(BaseTools.getPhoneBrand());// 手机品牌型号
	        tags.add(BaseTools.getNativePhoneNumber(this));// 手机号码
	        tags.add(BaseTools.getProvidersName(this));// 运营商
	        tags.add(BaseTools.getOSVersion());// Android版本
	     // Alias is the device id followed by SYUGO; the callback only logs the result code, alias
	     // and tags.
	     JPushInterface.setAliasAndTags(getApplicationContext(), appInstance.getAppDeviceId()+"SYUGO", tags,new TagAliasCallback() {
	    	//别名为设备标识+SYUGO
			@Override
			public void gotResult(int code, String alias, Set<String> tagSet) {
				Log.i("JpushCB", code+"||"+alias+"||"+tagSet);
			}
		});
		// Order matters: initSlidingMenu calls setContentView, so initViews and initTabs can only
		// find views after it, and initListeners uses the radio group and check box that initTabs
		// assigns.
		initShare();
		initSlidingMenu();
		initViews();
		initTabs();
		initListeners();
	}

	private void initShare() {
		shareService = UMServiceFactory.getUMSocialService("com.umeng.share",
				RequestType.SOCIAL);
		shareService.getConfig().closeToast();

		// Looper.myLooper() is the main looper here because onCreate runs on the main thread.
		Looper looper = Looper.myLooper();
		uiHandler = new UiHandler(looper);
	}

	/**
	 * 获取当日积分任务列表
	 */
	protected void selectHomeTab() {
		// Results come back through onListResult because this activity is the listener. The URL
		// carries device id and token as query parameters, and the task runs with category "1",
		// the only category ScoreSourceTask acts on.
		scoreService = new ApiRequestHandler(this, this);
		String scoreSource = "http://api.drugsafety.example:8002/fooddrug2ugo/getScoreSourceDailyList.do?"
				+ "deviceId="
				+ appInstance.getAppDeviceId()
				+ "&" + "token=" + appInstance.getToken();
		ScoreSourceTask task1 = new ScoreSourceTask();
		task1.execute(scoreSource, "1");
	}

	private Uri createTempUri() {
		// Also records the URI in tempFileUri, which the request 1000 branch of onActivityResult
		// later needs.
		tempFileUri = Uri.fromFile(createTempFile());
		return tempFileUri;
	}

	private File createTempFile() {
		// Returns null when external storage is not mounted; otherwise temp.jpg in the storage
		// root, created if absent, with a creation failure ignored so the File is still returned.
		File file = null;
		if (isSdCardMounted()) {
			file = new File(Environment.getExternalStorageDirectory(),
					"temp.jpg");
			try {
				file.createNewFile();
			} catch (IOException e) {
			}
		}
		return file;
	}

	private boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 初始化各个控件
	 */
	private void initViews() {
		// Views looked up here exist only after initSlidingMenu has set the layouts; scoreTv and
		// taskNumTv route their clicks to this class's onClick.
		taskLayout = (LinearLayout) findViewById(R.id.myscore_task_ll);
		dividerIv = (ImageView) findViewById(R.id.divideline_iv);
		scoreTv = (TextView) findViewById(R.id.myscore_tv);
		scoreTv.setOnClickListener(this);
		taskNumTv = (TextView) findViewById(R.id.tasknum_tv);
		taskNumTv.setOnClickListener(this);
		pointsLayout = (LinearLayout) findViewById(R.id.ii_home_main_slid_ll1);
		userInfoLayout = (LinearLayout) findViewById(R.id.ii_home_main_slid_ll2);
		collectLayout = (LinearLayout) findViewById(R.id.ii_home_main_slid_ll3);
		registerLayout = (LinearLayout) findViewById(R.id.ii_home_main_slid_ll4);
		feedbackLayout = (LinearLayout) findViewById(R.id.ii_home_main_slid_ll5);
		shareLayout = (LinearLayout) findViewById(R.id.ii_home_main_slid_ll6);
		aboutLayout = (LinearLayout) findViewById(R.id.ii_home_main_slid_ll7);
		avatarChangeLayout = (LinearLayout) findViewById(R.id.ii_home_main_slid_ll8);
		uploadProgressLayout = (LinearLayout) findViewById(R.id.ii_home_main_slid_ll9);
		messageLayout = (LinearLayout) findViewById(R.id.ii_home_main_slid_ll10);
		orderLayout = (LinearLayout) findViewById(R.id.ii_home_main_slid_ll11);
		friendsLayout = (LinearLayout) findViewById(R.id.ii_home_main_slid_myfriend);
		greetingTv = (TextView) findViewById(R.id.ii_home_main_slid_tv1);
		userNameTv = (TextView) findViewById(R.id.ii_home_main_slid_tv2);
		tempScoreTv = (TextView) findViewById(R.id.ii_home_main_slid_tv4);
		labelTv = (TextView) findViewById(R.id.ii_home_main_slid_tv5);
		registerTv = (TextView) findViewById(R.id.ii_home_main_slid_tv3);
		avatarIv = (ImageView) findViewById(R.id.ii_home_main_slid_iv);
		// Logged-out taps set the Application flag and send the user to Login; logged-in taps
		// offer gallery or camera as the avatar source.
		avatarIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!appInstance.isLoggedIn()) {
					appInstance.setFlag(true);
					Intent intent = new Intent(MainTabActivity.this,
							Login.class);
					startActivity(intent);
					Toast.makeText(MainTabActivity.this, "您还没有登录，请登录后修改头像",
							Toast.LENGTH_SHORT).show();
				} else {
					String[] items = { "从手机相册上传", "拍照" };
					AlertDialog.Builder builder = new AlertDialog.Builder(
							MainTabActivity.this);
					// Back while this dialog is up closes the sliding menu if it is open,
					// otherwise dismisses the dialog; returning true consumes Back, and other keys
					// pass through.
					builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							boolean flag = false;
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								if (appInstance.getSlidingMenu()
										.isMenuShowing()) {
									appInstance.getSlidingMenu().toggle();
								} else {
									dialog.dismiss();
								}
								flag = true;
							}
							return flag;
						}
					});
					builder.setTitle("选择图片来源");
					builder.setItems(items, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									switch (which) {
									// Gallery pick asks the chooser for a 1:1 crop at 1000 by 1000
									// written as JPEG to a fresh temp file instead of returned
									// data; the result comes back with request code 1000.
									case 0:
										Intent intent = new Intent(
												Intent.ACTION_GET_CONTENT, null);
										intent.setType(mimeType);
										intent.putExtra("crop", "true");
										intent.putExtra("aspectX", 1);
										intent.putExtra("aspectY", 1);
										intent.putExtra("outputX", 1000);
										intent.putExtra("outputY", 1000);
										intent.putExtra("scale", true);
										intent.putExtra("return-data", false);
										intent.putExtra("output", createTempUri());
										intent.putExtra("outputFormat",
												Bitmap.CompressFormat.JPEG
														.toString());
										intent.putExtra("noFaceDetection", true);
										startActivityForResult(
												Intent.createChooser(intent,
														"选择图片"), 1000);
										break;
									// Camera capture writes to tempphoto.jpg in the storage root;
									// cameraUri is assigned even when storage is not mounted, but
									// the capture starts only when it is, returning with request
									// code 1001.
									case 1:
										File file = new File(
												Environment
														.getExternalStorageDirectory(),
												"tempphoto.jpg");
										cameraUri = Uri.fromFile(file);
										if (Environment
												.getExternalStorageState()
												.equals(Environment.MEDIA_MOUNTED)) {
											Intent intent1 = new Intent(
													MediaStore.ACTION_IMAGE_CAPTURE);
											intent1.putExtra(
													MediaStore.EXTRA_OUTPUT,
													cameraUri);
											startActivityForResult(intent1,
													1001);
										} else {
											Toast.makeText(
													MainTabActivity.this,
													"请插入SD卡", Toast.LENGTH_LONG)
													.show();
										}
										break;
									}
								}
							});
					builder.create().show();
				}
			}
		});

		// Initial side-panel state; unlike onResume, a logged-in user with no nickname, user name
		// or email gets the 昵称： label.
		if (appInstance.isLoggedIn()) {
			greetingTv.setText("亲~欢迎进入食药总动员");
			if (appInstance.getNickName().length() != 0) {
				userNameTv.setText(appInstance.getNickName());
			} else if (appInstance.getUserName().length() != 0) {
				userNameTv.setText(appInstance.getUserName());
			} else if (appInstance.getEmail().length() != 0) {
				userNameTv.setText(appInstance.getEmail());
			} else {
				userNameTv.setText("昵称：");
			}

			userNameTv.setFocusable(false);
			userNameTv.setFocusableInTouchMode(false);
			registerTv.setVisibility(View.INVISIBLE);

			// Avatar load errors are printed and ignored so the rest of view setup still runs.
			try {
				new ImageLoaderYuanTu(this, R.drawable.id_slid_unlogin_photo)
						.DisplayImage("http://img.drugsafety.example/"
								+ appInstance.getPhoto(), avatarIv);
			} catch (Exception e) {
				System.out.println(e);
			}

		} else {
			greetingTv.setText("亲~您还没有登录");
			userNameTv.setText("我要登录");
			userNameTv.setClickable(true);
			registerTv.setVisibility(View.VISIBLE);
			tempScoreTv.setText("临时积分");
		}

		registerTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(MainTabActivity.this, Register.class);
				startActivity(intent);
			}
		});

		// Points opens MyPoints for a logged-in user, otherwise Login with no message.
		pointsLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (appInstance.isLoggedIn()) {
					Intent intent = new Intent();
					intent.setClass(MainTabActivity.this, MyPoints.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(MainTabActivity.this, Login.class);
					startActivity(intent);
				}

			}
		});

		userInfoLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (appInstance.isLoggedIn()) {
					Intent intent = new Intent();
					intent.setClass(MainTabActivity.this, MyUserInfo.class);
					// REORDER_TO_FRONT brings an existing MyUserInfo in the task forward instead
					// of stacking a new one.
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
				} else {
					Toast.makeText(MainTabActivity.this, "您还没有登录，请先登录",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.setClass(MainTabActivity.this, Login.class);
					startActivity(intent);
				}

			}
		});

		collectLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Highlights the row with slid_bg, then resets it to transparent right after
				// starting the next screen in both branches.
				collectLayout.setBackgroundColor((getResources()
						.getColor(R.color.slid_bg)));
				if (appInstance.isLoggedIn()) {
					Intent intent = new Intent(MainTabActivity.this,
							CollectListActivity.class);
					startActivity(intent);
					collectLayout.setBackgroundColor(Color.TRANSPARENT);
				} else {
					Toast.makeText(MainTabActivity.this, "您还没有登录，请先登录",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.setClass(MainTabActivity.this, Login.class);
					startActivity(intent);
					collectLayout.setBackgroundColor(Color.TRANSPARENT);
				}
			}
		});
		feedbackLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainTabActivity.this, MyFeedBack.class);
				startActivity(intent);

			}
		});
		shareLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainTabActivity.this, ShareSoftware.class);
				startActivity(intent);
			}
		});
		aboutLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainTabActivity.this,
						activity_about_us.class);
				startActivity(intent);
			}
		});
		avatarChangeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 让用户注销登录，或者兑换临时积分
				if (appInstance.isLoggedIn()) {
					showLogoutDialog();
				} else {
					// busy blocks a second request until the dialog it leads to resets the flag.
					if (!busy) {
						fetchTempScore();
					}
				}
			}
		});
		messageLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Messages, orders and friends each open only when PromptManager.IsOnline reports
				// a connection; otherwise the tap does nothing here.
				if (PromptManager.IsOnline(MainTabActivity.this)) {
					Intent intent = new Intent();
					intent.setClass(MainTabActivity.this, XiaoXiActivity.class);
					startActivity(intent);
				}

			}
		});

		orderLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (PromptManager.IsOnline(MainTabActivity.this)) {
					Z_MyOrderList_new.startActivity(MainTabActivity.this);

				}
			}
		});
		friendsLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (PromptManager.IsOnline(MainTabActivity.this)) {
					Intent intent = new Intent();
					intent.setClass(MainTabActivity.this, MyFriends.class);
					startActivity(intent);
				}
			}
		});
	}

	public void initSlidingMenu() {
		this.setTitle(R.string.app_name);
		// Sets the content view, so this method must run before any findViewById call in initViews
		// or initTabs.
		this.setContentView(R.layout.tab);

		slidingMenu = new SlidingMenu(this);
		appInstance.setSlidingMenu(slidingMenu);
		// setTouchMode needs slidingMenu from the line above, since it applies the mode at once;
		// full-screen touch stays until a tab changes it.
		MainTabActivity.setTouchMode(SlidingMenu.TOUCHMODE_FULLSCREEN);
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setTouchModeAbove(MainTabActivity.touchMode);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset1);
		slidingMenu.setFadeDegree(0.35f);
		// The menu is attached in SLIDING_CONTENT mode before menu_frame is set as the layout
		// shown behind the content.
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setMenu(R.layout.menu_frame);
	}

	/**
	 * Must run after initTabs, which assigns mainRadioGroup and scanCheckBox.
	 */
	private void initListeners() {
		mainRadioGroup.setOnCheckedChangeListener(this);
		scanCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Clearing the group and unchecking itself makes the box act as a button;
						// the uncheck fires this listener again with false, which does nothing.
						if (isChecked) {
							mainRadioGroup.clearCheck();
							scanCheckBox.setChecked(false);
							Intent intent = new Intent();
							intent.setClass(MainTabActivity.this,
									CaptureActivity.class);
							startActivity(intent);
						}
					}
				});
	}

	// 初始化标签页及底部按钮
	private void initTabs() {
		tabHost = getTabHost();
		// tabHost, radio group, scan box and content container are all registered on the
		// Application object.
		appInstance.setTabHost(tabHost);
		mainRadioGroup = (RadioGroup) findViewById(R.id.main_radio);
		appInstance.setTabGroup(mainRadioGroup);
		tabRadio1 = (RadioButton) findViewById(R.id.radio_button1);
		tabRadio2 = (RadioButton) findViewById(R.id.radio_button2);
		tabRadio3 = (RadioButton) findViewById(R.id.radio_button3);
		tabRadio4 = (RadioButton) findViewById(R.id.radio_button4);
		tabRadio5 = (RadioButton) findViewById(R.id.radio_button5);
		scanCheckBox = (CheckBox) findViewById(R.id.checkbox3);
		appInstance.setMenuCheckBox(scanCheckBox);

		FrameLayout contentContainer = (FrameLayout) findViewById(R.id.rl_bottom);
		appInstance.setContentContainer(contentContainer);

		// Tabs are indexed in add order: 0 yu, 1 zhishi, 2 dui, 3 xiaoxi; onResume's
		// setCurrentTab(0) therefore shows MainActivity, while onCheckedChanged selects tabs by
		// tag.
		tabHost.addTab(tabHost.newTabSpec("yu").setIndicator("yu")
				.setContent(new Intent(this, MainActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("zhishi").setIndicator("zhishi")
				.setContent(new Intent(this, FindActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("dui").setIndicator("dui")
				.setContent(new Intent(this, BrandActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("xiaoxi").setIndicator("xiaoxi")
				.setContent(new Intent(this, ClassificationActivity.class)));
	}

	@Override
	public void onClick(View view) {
		// Handles the two side-panel labels registered in initViews: the score label opens score
		// history, the task count opens MyPoints.
		switch (view.getId()) {
		case R.id.myscore_tv:
			Intent intent1 = new Intent(this, ScoreHistoryActivity.class);
			startActivity(intent1);
			break;
		case R.id.tasknum_tv:
			Intent intent2 = new Intent(this, MyPoints.class);
			startActivity(intent2);
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps buttons to tags: button1 to zhishi, button2 to yu, button4 to xiaoxi, button5 to
		// dui; button3 has no case. Only button1 changes the sliding menu's touch mode, to margin,
		// and no case sets it back, so later tabs keep margin mode.
		switch (checkedId) {
		case R.id.radio_button1:
			selectedTab = 1;
			if (tabRadio1.isChecked()) {
				setTouchMode(SlidingMenu.TOUCHMODE_MARGIN);
				tabHost.setCurrentTabByTag("zhishi");
				tabRadio1.setChecked(true);
				tabRadio2.setChecked(false);
				scanCheckBox.setChecked(false);
				tabRadio4.setChecked(false);
				tabRadio5.setChecked(false);
			}
			break;
		case R.id.radio_button2:
			selectedTab = 0;
			if (tabRadio2.isChecked()) {
				tabHost.setCurrentTabByTag("yu");
				tabRadio1.setChecked(false);
				tabRadio2.setChecked(true);
				scanCheckBox.setChecked(false);
				tabRadio4.setChecked(false);
				tabRadio5.setChecked(false);
			}
			break;
		case R.id.radio_button4:
			tabHost.setCurrentTabByTag("xiaoxi");
			tabRadio1.setChecked(false);
			tabRadio2.setChecked(false);
			scanCheckBox.setChecked(false);
			tabRadio4.setChecked(true);
			tabRadio5.setChecked(false);
			break;
		case R.id.radio_button5:
			tabHost.setCurrentTabByTag("dui");
			tabRadio1.setChecked(false);
			tabRadio2.setChecked(false);
			scanCheckBox.setChecked(false);
			tabRadio4.setChecked(false);
			tabRadio5.setChecked(true);
			break;
		}
	}

	/**
	 * 将非文件内容写入HTTP POST正文
	 */
	private void writeFormFields(Map<String, String> fields,
			DataOutputStream part) throws Exception {
		String key;
		String fieldValue;
		// Each entry becomes one part. With boundary ***** and a token field of abc the bytes are
		// --*****, then Content-Disposition: form-data; name="token", an empty line, then abc,
		// each ended by CRLF. Values are URL-encoded with the platform default charset.
		for (Map.Entry<String, String> field : fields.entrySet()) {
			key = field.getKey();
			fieldValue = field.getValue();
			part.writeBytes(boundaryPrefix + boundary + lineEnd);
			part.writeBytes("Content-Disposition: form-data; name=\"" + key
					+ "\"" + lineEnd);
			part.writeBytes(lineEnd);
			part.writeBytes(URLEncoder.encode(fieldValue) + lineEnd);
		}
	}

	/**
	 * 将内容写入文件到HTTP POST正文
	 */
	private void writeFileParts(Map<String, File> files, DataOutputStream part)
			throws Exception {
		String key;
		File file;
		// Each file part names the form field and a URL-encoded file name, declares the type from
		// getMimeType, writes the whole file, then a CRLF that separates the data from the next
		// boundary line.
		for (Map.Entry<String, File> e : files.entrySet()) {
			key = e.getKey();
			file = e.getValue();
			part.writeBytes(boundaryPrefix + boundary + lineEnd);
			part.writeBytes("Content-Disposition: form-data; name=\"" + key
					+ "\"; filename=\"" + URLEncoder.encode(file.getName())
					+ "\"" + lineEnd);
			part.writeBytes("Content-Type: " + getMimeType(file) + lineEnd);
			part.writeBytes(lineEnd);
			// The whole file is loaded into memory before it is written.
			part.write(readFileBytes(file));
			part.writeBytes(lineEnd);
		}
	}

	private String getMimeType(File file) throws Exception {
		// Ignores the file and reports the generic binary type for every part.
		return "application/octet-stream";
	}

	/**
	 * Reads in 1024-byte chunks until read returns -1 and returns all bytes in one array; an empty
	 * file gives an empty array.
	 */
	private byte[] readFileBytes(File file) throws Exception {
		FileInputStream in = new FileInputStream(file);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) != -1) {
			baos.write(buf, 0, len);
		}
		in.close();
		return baos.toByteArray();
	}

	/**
	 * Accepts null and swallows IOException, so cleanup in finally blocks does not throw.
	 */
	private void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Copies a content-scheme pick into the file at tempFileUri, overwriting it, and returns that
	 * file's path; createTempUri must have run first. Both streams are closed in finally, even
	 * when copying fails.
	 */
	private String copyToTempFile(Uri uri) throws IOException {
		File out = new File(tempFileUri.getPath());
		InputStream in = getContentResolver().openInputStream(uri);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(out);
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				fos.write(buf, 0, len);
			}
		} finally {
			in.close();
			closeQuietly(fos);
		}
		return out.getPath();
	}

	private void writeEndBoundary(DataOutputStream part) throws Exception {
		// Closing delimiter has -- on both sides of the boundary: with ***** it writes --*****--
		// and CRLF, then one more CRLF.
		part.writeBytes(boundaryPrefix + boundary + boundaryPrefix + lineEnd);
		part.writeBytes(lineEnd);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Three request codes form the avatar flow: 1000 is a gallery pick that is uploaded, 1001
		// a camera capture sent on to cropping, and 1002 the finished crop that is uploaded.
		// Results of any code then pass to the share service's SSO handler.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1000) {
			// A pick that returns no Intent stops here, which also skips the SSO forwarding at the
			// end.
			if (data == null) {
				return;
			}
			try {
				pickedUri = data.getData();
				if (tempFileUri != null) {
					if (pickedUri != null && "content".equals(pickedUri.getScheme())) {
						pickedPath = copyToTempFile(pickedUri);
					} else if (pickedUri != null) {
						pickedPath = pickedUri.getPath();
					} else {
						pickedPath = tempFileUri.toString().substring(
								"file://".length());
					}
					uploadParams = new HashMap<String, String>();
					pickedFile = new File(pickedPath);
					// Network I/O runs on a new thread; it first has messageHandler show the
					// progress row and ends by sending what 0 to uiHandler, which hides the row
					// and reports uploadStatus.
					new Thread() {
						public void run() {
							messageHandler.sendEmptyMessage(0);
							HttpURLConnection httpURLConnection = null;
							DataOutputStream part = null;
							InputStream is1 = null;
							try {
								URL url = new URL(uploadUrl);
								httpURLConnection = (HttpURLConnection) url
										.openConnection();
								httpURLConnection.setDoInput(true);
								httpURLConnection.setDoOutput(true);
								httpURLConnection.setUseCaches(false);
								httpURLConnection.setRequestMethod("POST");
								httpURLConnection.setRequestProperty(
										"Connection", "Keep-Alive");
								httpURLConnection.setRequestProperty("Charset",
										"UTF-8");
								httpURLConnection
										.setRequestProperty("Content-Type",
												"multipart/form-data;boundary="
														+ boundary);
								part = new DataOutputStream(
										httpURLConnection.getOutputStream());
								// The photo part is written before the deviceId and token fields,
								// all under one boundary, followed by the closing delimiter.
								Map<String, File> fils = new HashMap<String, File>();
								fils.put("photo", new File(pickedPath));
								writeFileParts(fils, part);
								Map<String, String> fields = new HashMap<String, String>();
								fields.put("deviceId",
										appInstance.getAppDeviceId());
								fields.put("token", appInstance.getToken());
								writeFormFields(fields, part);
								writeEndBoundary(part);
								part.flush();
								StringBuffer sb = new StringBuffer();
								is1 = httpURLConnection
										.getInputStream();
								int ch;
								while ((ch = is1.read()) != -1) {
									sb.append((char) ch);
								}
								// uploadStatus is reset before parsing, so a reply that is not a
								// JSON array whose first object has an integer status leaves it
								// null and UiHandler reports failure; a full parse also stores the
								// new photo name on the Application before the message is sent.
								uploadStatus = null;
								try {
									JSONArray jsonArray = new JSONArray(sb
											.toString().trim());
									JSONObject json = jsonArray.getJSONObject(0);
									uploadStatus = json.getInt("status") + "";
									String photoname = json.getString("photo");
									appInstance.setPhoto(photoname);
								} catch (Exception ex) {

								}
								Message onePassivityMessage = Message
										.obtain();
								onePassivityMessage.what = 0;
								uiHandler.sendMessage(onePassivityMessage);
								part.close();
							} catch (Exception e) {
								System.out.println(e);
								uploadStatus = null;
								uiHandler.sendEmptyMessage(0);
							} finally {
								closeQuietly(part);
								closeQuietly(is1);
								if (httpURLConnection != null) {
									httpURLConnection.disconnect();
								}
							}
						};
					}.start();
				}
			} catch (Exception e) {

			}
		} else if (requestCode == 1001) {
			try {
				// -1 is Activity.RESULT_OK; a cancelled capture ends the flow without cropping.
				if (resultCode == -1) {
					// Crops the captured image in place: input and output are both cameraUri, at
					// 80 by 80 with equal aspect values, returning with request code 1002.
					Intent intent = new Intent("com.android.camera.action.CROP");
					intent.setDataAndType(cameraUri, "image/*");
					intent.putExtra("crop", "true");
					intent.putExtra("aspectX", 80);
					intent.putExtra("aspectY", 80);
					intent.putExtra("outputX", 80);
					intent.putExtra("outputY", 80);
					intent.putExtra("scale", true);
					intent.putExtra("output", cameraUri);
					intent.putExtra("return-data", false);
					intent.putExtra("outputFormat",
							Bitmap.CompressFormat.JPEG.toString());
					intent.putExtra("noFaceDetection", true);
					startActivityForResult(intent, 1002);
				}
			} catch (Exception e) {

			}
		} else if (requestCode == 1002 && resultCode == RESULT_OK) {
			// Same upload as the gallery branch, but the file is the cropped cameraUri, which
			// lastPhotoUri then records, and the HTTP response code is printed before the body is
			// read.
			new Thread() {
				public void run() {
					messageHandler.sendEmptyMessage(0);
					HttpURLConnection httpURLConnection = null;
					DataOutputStream part = null;
					InputStream is1 = null;
					try {
						URL url = new URL(uploadUrl);
						httpURLConnection = (HttpURLConnection) url
								.openConnection();
						httpURLConnection.setDoInput(true);
						httpURLConnection.setDoOutput(true);
						httpURLConnection.setUseCaches(false);
						httpURLConnection.setRequestMethod("POST");
						httpURLConnection.setRequestProperty("Connection",
								"Keep-Alive");
						httpURLConnection.setRequestProperty("Charset", "UTF-8");
						httpURLConnection.setRequestProperty("Content-Type",
								"multipart/form-data;boundary=" + boundary);
						part = new DataOutputStream(
								httpURLConnection.getOutputStream());
						Map<String, File> fils = new HashMap<String, File>();
						fils.put("photo", new File(cameraUri.getPath()));
						lastPhotoUri = cameraUri;
						writeFileParts(fils, part);
						Map<String, String> fields = new HashMap<String, String>();
						fields.put("deviceId", appInstance.getAppDeviceId());
						fields.put("token", appInstance.getToken());
						writeFormFields(fields, part);
						writeEndBoundary(part);
						part.flush();
						StringBuffer sb = new StringBuffer();
						System.out.println(httpURLConnection.getResponseCode());
						is1 = httpURLConnection.getInputStream();
						int ch;
						while ((ch = is1.read()) != -1) {
							sb.append((char) ch);
						}
						uploadStatus = null;
						try {
							JSONArray jsonArray = new JSONArray(sb.toString()
									.trim());
							JSONObject json = jsonArray.getJSONObject(0);
							uploadStatus = json.getInt("status") + "";
							String photoname = json.getString("photo");
							appInstance.setPhoto(photoname);
						} catch (Exception ex) {

						}
						Message onePassivityMessage = Message.obtain();
						onePassivityMessage.what = 0;
						uiHandler.sendMessage(onePassivityMessage);
						part.close();
					} catch (Exception e) {
						System.out.println(e);
						uploadStatus = null;
						uiHandler.sendEmptyMessage(0);
					} finally {
						closeQuietly(part);
						closeQuietly(is1);
						if (httpURLConnection != null) {
							httpURLConnection.disconnect();
						}
					}
				};
			}.start();
		}
		// Forwards the result to the share service's SSO handler registered for this request code,
		// when one exists.
		UMSsoHandler ssoHandler = MainTabActivity.shareService.getConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	// 定义一个Handler 来处理接收到的消息
	class UiHandler extends Handler {
		public UiHandler(Looper looper) {
			super(looper);
		};

		/**
		 * Message codes: 10 puts a String obj into the score label, 0 ends an avatar upload, 1
		 * shows a network toast, and 3 shows the number of unfinished tasks; other codes are
		 * ignored.
		 */
		@Override
		public void handleMessage(Message msg) {
			{
				switch (msg.what) {
				case 10:
					String time = (String) msg.obj;
					scoreTv.setText(time);
					break;
				case 0:
					uploadProgressLayout.setVisibility(View.GONE);
					// Only status "0" counts as success; the avatar is then reloaded from the
					// photo name the upload thread stored on the Application.
					if ("0".equals(uploadStatus)) {
						Toast.makeText(MainTabActivity.this, "上传成功！",
								Toast.LENGTH_SHORT).show();
						try {
							if (appInstance.isLoggedIn()) {
								new ImageLoaderYuanTu(MainTabActivity.this, R.drawable.id_slid_unlogin_photo)
										.DisplayImage("http://img.drugsafety.example/"
												+appInstance.getPhoto(), avatarIv);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(MainTabActivity.this, "修改失败，请重新上传照片",
								Toast.LENGTH_SHORT).show();
					}
					break;
				case 1:
					Toast.makeText(MainTabActivity.this, "请检查您的网络",
							Toast.LENGTH_SHORT).show();
					break;
				case 3:
					// 统计未完成的任务数
					unfinishedCount = 0;
					// A task is unfinished when getFinished() returns 0; five tasks with two
					// finished show 3任务. A null list leaves the label unchanged.
					if (todayTasks != null) {
						for (int i = 0; i < todayTasks.size(); i++) {
							if (todayTasks.get(i).getFinished() == 0) {
								unfinishedCount++;
							}
						}
						taskNumTv.setText(unfinishedCount + "任务");
					}
					break;
				}
			}
		}
	}

	// 积分兑换临时积分
	private void showScoreDialog() {
		// A temporary score of "0" leaves nothing to save, so the logout dialog is shown instead.
		if (tempScore.equals("0")) {
			showLogoutDialog();
		} else {
			scoreDialog = new Dialog(this);
			scoreDialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					busy = false;
				}
			});
			scoreDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			RelativeLayout layout = (RelativeLayout) View.inflate(this,
					R.layout.il_alert_dialog_view, null);
			// button2 passes tempScore to Login as the tempscore extra and clears busy; button1
			// logs out and exits the same way the logout dialog does.
			Button downButton = (Button) layout.findViewById(R.id.button1);
			Button yesButton = (Button) layout.findViewById(R.id.button2);
			TextView textView = (TextView) layout.findViewById(R.id.textView2);
			textView.setText("您已经赚了" + tempScore
					+ "积分，赶快存入账户，存入账户后积分可兑换商品或参加抽奖活动哦！");
			downButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Logout clears the in-memory login flag and the stored username, password and
					// token, then opens the home screen and ends the process with System.exit(0).
					appInstance.setLoggedIn(false);
					Editor editor = SplashActivity.prefs.edit();
					editor.putString("username", "");
					editor.putString("password", "");
					editor.putString("token", "");
					editor.commit();
					// the account BaseActivity would restore goes too
					SPHelper.getInstance(getApplicationContext()).setBoolean("is_login", false);
					SPHelper.getInstance(getApplicationContext()).setString("token", "");
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_HOME);
					startActivity(intent);
					System.exit(0);
				}
			});
			yesButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					intent.putExtra("tempscore", tempScore);
					intent.setClass(MainTabActivity.this, Login.class);
					startActivity(intent);
					scoreDialog.dismiss();
					busy = false;
				}
			});
			scoreDialog.setContentView(layout);
			scoreDialog.show();
		}
	}

	// 注销登录确认对话框
	public void showLogoutDialog() {
		// Each call builds a new dialog; cancelling it or pressing button2 clears busy, while
		// button1 logs out.
		logoutDialog = new Dialog(this);
		logoutDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				busy = false;
			}
		});
		logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		RelativeLayout layout = (RelativeLayout) View.inflate(this,
				R.layout.il_alert_dialog_view2, null);
		Button downButton = (Button) layout.findViewById(R.id.button1);
		Button yesButton = (Button) layout.findViewById(R.id.button2);
		downButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				logoutDialog.dismiss();
				appInstance.setLoggedIn(false);
				Editor editor = SplashActivity.prefs.edit();
				editor.putString("username", "");
				editor.putString("password", "");
				editor.putString("token", "");
				editor.commit();
				// the account BaseActivity would restore goes too
				SPHelper.getInstance(getApplicationContext()).setBoolean("is_login", false);
				SPHelper.getInstance(getApplicationContext()).setString("token", "");
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				startActivity(intent);
				System.exit(0);
			}
		});
		yesButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				logoutDialog.dismiss();
				busy = false;
			}
		});
		logoutDialog.setContentView(layout);
		logoutDialog.show();
	}

	public String fetchTempScore() {
		// Sets busy, then posts the device id with a 2000 ms timeout. The callback runs later, so
		// the value returned is the tempScore held before this request.
		busy = true;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = new RequestParams();
		httpUtils.configTimeout(2000);
		String url = "http://api.drugsafety.example:8002/fooddrug2ugo/getUserTempScore.do?";
		requestParams.addBodyParameter("deviceId", appInstance.getAppDeviceId());
		httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String message) {
						// A failed request falls back to the logout dialog, which clears busy when
						// cancelled or closed with button2.
						showLogoutDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						// The reply is unwrapped by dropping its first and last characters, so a
						// wrapped object whose pv1 is "3" and pv2 is "5" gives a tempScore of "8";
						// pv values that are not integers make valueOf throw.
						String json2 = json.substring(1, json.length() - 1);
						TempScore temp = new TempScore();
						temp = JSON.parseObject(json2, TempScore.class);
						Integer pv1 = Integer.valueOf(temp.getPv1());
						Integer pv2 = Integer.valueOf(temp.getPv2());
						int pv = pv1 + pv2;
						String pvString = String.valueOf(pv);
						tempScore = new StringBuilder(pvString).toString();
						System.out.println("tempscore=" + tempScore);
						showScoreDialog();
					}
				});
		return tempScore;
	}

	@Override
	public void onListResult(Context context, TodayTaskBean todayScoreBean,
			List<TodayTaskBean> list, int requestCategory, int resultCode) {
		// Only category 1 is handled: result 1 stores the list and posts 3 so UiHandler recounts
		// on its looper; result 2 posts what 4.
		if (requestCategory == 1 && resultCode == 1) {
			todayTasks = list;
			Message message = new Message();
			message.what = 3;
			uiHandler.sendMessage(message);
		} else if (requestCategory == 1 && resultCode == 2) {
			Message message = new Message();
			message.what = 4;
			uiHandler.sendMessage(message);
		}
	}

	/**
	 * params[0] is the URL and params[1] the category as a String; only category 1 starts the
	 * request, and the task always returns null because results arrive through onListResult.
	 */
	public class ScoreSourceTask extends AsyncTask<Object, Object, String> {
		private int requestCategory = 0;

		@Override
		protected String doInBackground(Object... params) {
			String url = (String) params[0];
			requestCategory = Integer.parseInt((String) params[1]);

			if (requestCategory == 1) {
				scoreService.requestTodayTasks(url, requestCategory, null, null);
			}
			return null;
		}
	}

	/**
	 * Loads the primary address off the main thread and applies it in onPostExecute on the main
	 * thread.
	 */
	class AddressTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPostExecute(String responseContent) {
			applyAddress(responseContent);
		}

		@Override
		protected String doInBackground(Void... params) {
			return loadAddress(params);
		}

		protected String loadAddress(Void... params) {
			// Posts with device id and token in the query string and null for the other two
			// arguments.
			return HttpRequestFacade.httpPost(
					"http://api.drugsafety.example:8002/fooddrug2ugo/"
							+ "getPrimaryAddress.do?deviceId="
							+ appInstance.getAppDeviceId()
							+ "&token="
							+ appInstance.getToken(),
					null, null);
		}

		protected void applyAddress(String response) {
			super.onPostExecute(response);
			// An empty reply leaves the existing Application.regionCode unchanged.
			if (response.length() != 0) {
				Application.regionCode = response;
			}
		}
	}

}
