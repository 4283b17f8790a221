/*
 * Runs the app's main tabbed screen, with a left sliding menu for account actions, a bottom radio
 * group that picks tabs, and avatar upload. onCreate must run first: it sets the shared app
 * object, then builds the share service and uiHandler, the sliding menu and content view, the
 * views, the tabs, and finally the tab listeners. When the user is logged in, onResume refreshes
 * the score and today's tasks; results reach uiHandler, which updates the menu texts on the main
 * thread. A picked or camera photo is cropped, then posted as multipart form data from a worker
 * thread, and the reply is reported back through messageHandler and uiHandler.
 */
package com.dallavo.shiyao;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.dallavo.network.ApiRequestHandler;
import com.dallavo.utils.GetScoreUtils;
import com.dallavo.utils.ImageLoaderYuanTu;
import com.dallavo.utils.PromptManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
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
public class MainTabActivityCopy extends TabActivity implements OnClickListener, OnCheckedChangeListener, TodayTaskListener{

	/**
	 * Assigned at the start of onCreate; almost every other method reads it, so none of them may
	 * run before onCreate.
	 */
	private static Application app;
	/**
	 * Set true by fetchTempScore and reset by the dialogs' cancel or negative handlers; the logout
	 * entry starts a new temp-score request only while it is false, so repeated taps send one
	 * request.
	 */
	private Boolean scoreRequesting = false;
	private TabHost tabHost;
	private RadioGroup tabRadioGroup;
	private RadioButton zhishiRadio, yuRadio, thirdRadio, xiaoxiRadio,duiRadio;
	private CheckBox captureCheckBox;
	private TextView scoreText, taskNumText;
	private LinearLayout pointsLayout, userInfoLayout, collectLayout,
			layout4, feedbackLayout, shareLayout, aboutLayout, logoutLayout, loadingLayout, messageLayout,orderLayout,friendsLayout;
	/**
	 * Assigned in initViews; onResume and the handlers rewrite their text and images as login
	 * state changes.
	 */
	public static TextView welcomeText, nameText, registerText;
	public static TextView tempScoreText,extraText;
	/**
	 * Starts as "0"; fetchTempScore replaces it with the server's pv1 + pv2 sum, and
	 * showTempScoreDialog treats "0" as nothing worth saving.
	 */
	private static String tempScore = "0";
	private Dialog logoutDialog, tempScoreDialog;
	/**
	 * Last value passed to setTouchMode, reapplied to the menu in initSlidingMenu.
	 */
	public static int touchMode;
	private ApiRequestHandler serverRequest;
	/**
	 * Recomputed from todayTasks each time uiHandler receives message 3.
	 */
	private int unfinishedTaskCount = 0;
	/**
	 * 0 after the "yu" radio is chosen and 1 after the "zhishi" radio; sent to Login as
	 * "currentPage" when a tab needs login.
	 */
	private int currentTabIndex = 0;
	public static ImageView avatarView;
	private ImageView dividerView;
	/**
	 * outputUri is the crop target for gallery picks, pickedUri the data URI a gallery result
	 * returns, and cameraUri the file the camera and its later crop both write.
	 */
	private Uri outputUri,pickedUri,cameraUri;
	/**
	 * Replaced by cameraUri each time a camera photo is uploaded.
	 */
	private Uri lastPhotoUri = Uri.parse("file:///sdcard/temp.jpg");
	protected String imageType = "image/*";
	protected int flag = 0;
	private LinearLayout taskLayout;
	private static SlidingMenu slidingMenu;
	private List<TodayTaskBean> todayTasks;
	public static UMSocialService shareService;
	/**
	 * Target of the multipart POST used for both gallery and camera avatar uploads.
	 */
	private String uploadUrl = "http://api.appserver.example:8002/fooddrug2ugo/UserPhoto.df";
	private String photoPath,uploadStatus;
	/**
	 * The boundary must match the one written into the Content-Type header, or the server cannot
	 * split the parts.
	 */
	private String boundary =  "*****";
    private String lineEnd = "\r\n"; 
    private String twoHyphens = "--"; 
    private File photoFile;
    private HashMap<String, String> formFields;
    private boolean uploading;
	/**
	 * Created in initShareService on the onCreate thread's looper, so worker threads can post UI
	 * updates to it.
	 */
	private UiHandler uiHandler;
	
	/**
	 * Stores the mode and applies it at once; slidingMenu must already exist, so this only works
	 * once initSlidingMenu has created it.
	 */
	public static void setTouchMode(int touchMode){
		MainTabActivityCopy.touchMode = touchMode;
		slidingMenu.setTouchModeAbove(touchMode);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so texts, click targets and data follow a login or logout that
		// happened on another screen.
		if(app.isLoggedIn()){
			// The name opens the profile when logged in and Login otherwise; the listener is
			// replaced on each resume to match the current state.
			nameText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(MainTabActivityCopy.this, MyUserInfo.class);
					startActivity(intent);
				}
			});

			ImageLoaderYuanTu loader = new ImageLoaderYuanTu(this,
					R.drawable.id_slid_unlogin_photo);
			
			// The avatar address is the image host prefix followed by the photo name the app
			// holds, which an upload may just have changed.
			String url = "http://img.appserver.example/"+app.getPhoto();
			loader.DisplayImage(url, avatarView);
			
			taskLayout.setVisibility(View.VISIBLE);
			dividerView.setVisibility(View.VISIBLE);
            // Both requests report back asynchronously: the score through uiHandler and the daily
            // tasks through onListResult.
            GetScoreUtils.getScore(app.getToken(), app.getAppDeviceId(), uiHandler);
            loadDailyScores();
		}else{
			nameText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(MainTabActivityCopy.this, Login.class);
					startActivity(intent);
				}
			});
		}
		
		//标记推送状态为活动
		SharedPreferences touPreferences = this.getApplicationContext().getSharedPreferences("shiY", Context.MODE_PRIVATE);
		Editor editor = touPreferences.edit();
		editor.putString("tuisong_active", "1");
		editor.commit();
		
	    //存有 type 时切换到第一个标签
	    try {
			// getString returns null when "type" was never stored; calling equals on it then
			// throws, and the empty catch leaves the tab as it was.
			SharedPreferences info1 = getSharedPreferences("shiyaoyujing1", MODE_PRIVATE);
			String	type1 = info1.getString("type", null);
			if(!type1.equals("")){
				// Index 0 is the first tab added in initTabs, tagged "yu".
				tabHost.setCurrentTab(0);
				zhishiRadio.setChecked(true);
				yuRadio.setChecked(false);
				captureCheckBox.setChecked(false);
				xiaoxiRadio.setChecked(false);
				duiRadio.setChecked(false);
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
		
		//标记推送状态为非活动
				SharedPreferences touPreferences = this.getApplicationContext().getSharedPreferences("shiY", Context.MODE_PRIVATE);
				Editor editor = touPreferences.edit();
				editor.putString("tuisong_active", "2");
				editor.commit();
		
		// 释放积分墙资源
		OffersManager.getInstance(this).onAppExit();
		
	    AppConnect.getInstance(this).close();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come first: the push registration and every init method below read app.
		app = (Application) getApplicationContext();
		app.setMainActivity(this);
		
		  // The device id is used as both the push alias and the only tag; the callback ignores
		  // the registration result.
		  TreeSet<String> tag = new TreeSet<String>();
		  tag.add(app.getAppDeviceId()+"");
		  JPushInterface.setAliasAndTags(getApplicationContext(), app.getAppDeviceId()+"", tag,new TagAliasCallback() {
				@Override
				public void gotResult(int arg0, String arg1, Set<String> arg2) {
				}
			});
		  
		  
		// Order matters: initShareService creates uiHandler, initSlidingMenu calls setContentView
		// before initViews and initTabs look up views, and initTabs assigns the radio group and
		// check box that initCheckBox wires up.
		initShareService();
		initSlidingMenu();
		initViews();
		initTabs();
		initCheckBox();
	}
	
	private void initShareService(){
		shareService = UMServiceFactory.getUMSocialService("com.umeng.share",RequestType.SOCIAL);
		shareService.getConfig().closeToast();
		// Called on the onCreate thread, so this is the main looper and uiHandler's messages run
		// on the UI thread.
		Looper looper = Looper.myLooper();
		uiHandler = new UiHandler(looper);
	}
	
	/**
	 * Each call builds a new request handler with this activity as context and listener; the "1"
	 * argument selects the today-tasks request inside DailyScoreTask.
	 */
	protected void loadDailyScores(){
		serverRequest = new ApiRequestHandler(this, this);
		String url = "http://api.appserver.example:8002/fooddrug2ugo/getScoreSourceDailyList.do?deviceId="+app.getAppDeviceId()+"&token="+app.getToken();
		DailyScoreTask task = new DailyScoreTask();
		task.execute(url,"1");
	}
	
	/**
	 * Also stores the URI in outputUri, which onActivityResult checks before uploading a gallery
	 * pick.
	 */
	private Uri getOutputUri() {
		outputUri = Uri.fromFile(createTempFile());
		return outputUri;
	}

	/**
	 * Uses the fixed name temp.jpg in external storage; createNewFile keeps an existing file, an
	 * IOException is ignored, and null is returned when storage is not mounted.
	 */
	private File createTempFile() {
		File photo = null;
		if (isSdCardMounted()) {
			photo = new File(Environment.getExternalStorageDirectory(),
					"temp.jpg");
			try {
				photo.createNewFile();
			} catch (IOException e) {
			}
		}
		return photo;
	}

	private boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * Relies on setContentView having run in initSlidingMenu; without it every lookup below
	 * returns null.
	 */
	private void initViews() {
		taskLayout = (LinearLayout) findViewById(R.id.myscore_task_ll);
		dividerView = (ImageView) findViewById(R.id.divideline_iv);
	    scoreText = (TextView) findViewById(R.id.myscore_tv);
		scoreText.setOnClickListener(this);
	    taskNumText = (TextView) findViewById(R.id.tasknum_tv);
	    taskNumText.setOnClickListener(this);
		pointsLayout = (LinearLayout) findViewById(R.id.ii_home_main_slid_ll1);
		userInfoLayout = (LinearLayout) findViewById(R.id.ii_home_main_slid_ll2);
		collectLayout = (LinearLayout) findViewById(R.id.ii_home_main_slid_ll3);
		layout4 = (LinearLayout) findViewById(R.id.ii_home_main_slid_ll4);
		feedbackLayout = (LinearLayout) findViewById(R.id.ii_home_main_slid_ll5);
		shareLayout = (LinearLayout) findViewById(R.id.ii_home_main_slid_ll6);
		aboutLayout = (LinearLayout) findViewById(R.id.ii_home_main_slid_ll7);
		logoutLayout = (LinearLayout) findViewById(R.id.ii_home_main_slid_ll8);
		loadingLayout = (LinearLayout) findViewById(R.id.ii_home_main_slid_ll9);
		messageLayout = (LinearLayout) findViewById(R.id.ii_home_main_slid_ll10);
		orderLayout   = (LinearLayout) findViewById(R.id.ii_home_main_slid_ll11);
		friendsLayout = (LinearLayout) findViewById(R.id.ii_home_main_slid_myfriend);//我的好友
		welcomeText = (TextView) findViewById(R.id.ii_home_main_slid_tv1);
		nameText = (TextView) findViewById(R.id.ii_home_main_slid_tv2);
		tempScoreText = (TextView) findViewById(R.id.ii_home_main_slid_tv4);
		extraText = (TextView) findViewById(R.id.ii_home_main_slid_tv5);
		registerText = (TextView) findViewById(R.id.ii_home_main_slid_tv3);
		avatarView = (ImageView) findViewById(R.id.ii_home_main_slid_iv);
		// Logged-out taps set the app flag and go to Login with a hint; logged-in taps offer two
		// image sources.
		avatarView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(!app.isLoggedIn()){
					app.setFlag(true);
					Intent intent = new Intent(MainTabActivityCopy.this,Login.class);
					startActivity(intent);
					Toast.makeText(MainTabActivityCopy.this, "您还没有登录，请登录后修改头像",
							Toast.LENGTH_SHORT).show();
				}else{
					AlertDialog.Builder builder = new AlertDialog.Builder(
							MainTabActivityCopy.this);
					//返回键：侧滑菜单打开时先收起菜单，否则关闭对话框
					builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
						// Any other key returns false so the dialog's default handling still
						// applies.
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event){
							if(keyCode== KeyEvent.KEYCODE_BACK){
								if (app.getSlidingMenu().isMenuShowing()) {
									app.getSlidingMenu().toggle();
									return true;
								} else {
									dialog.dismiss();
									return true;
								}
							}else{
								return false;
							}
						}
					});
					
					builder.setTitle("选择图片来源");
					// The item index passed to onClick follows this array: 0 is the gallery, 1 is
					// the camera.
					builder.setItems(new String[] { "从手机相册上传", "拍照" },
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									switch (which) {
									// Gallery pick with a square crop (1:1, 1000 by 1000) written
									// to temp.jpg through EXTRA_OUTPUT; "return-data" false keeps
									// the bitmap out of the result, which arrives as request 1000.
									case 0:
										Intent intent = new Intent(
												Intent.ACTION_GET_CONTENT, null);
										intent.setType("image/*");
										intent.putExtra("crop", "true");
										intent.putExtra("aspectX", 1);
										intent.putExtra("aspectY", 1);
										intent.putExtra("outputX", 1000);
										intent.putExtra("outputY", 1000);
										intent.putExtra("scale", true);
										intent.putExtra("return-data", false);
										intent.putExtra(MediaStore.EXTRA_OUTPUT,
												getOutputUri());
										intent.putExtra("outputFormat",
												CompressFormat.JPEG.toString());
										intent.putExtra("noFaceDetection", true);
										startActivityForResult(Intent
												.createChooser(intent, "选择图片"),
												1000);
										break;
									// The camera writes tempphoto.jpg, and request 1001 then
									// starts a crop of the same file; cameraUri is set before the
									// storage check.
									case 1:
										File photo = new File(
												Environment
														.getExternalStorageDirectory(),
												"tempphoto.jpg");
										cameraUri = Uri.fromFile(photo);
										String sd = Environment
												.getExternalStorageState();
										if (sd.equals(Environment.MEDIA_MOUNTED)) {
											Intent intent11 = new Intent(
													MediaStore.ACTION_IMAGE_CAPTURE);
											intent11.putExtra(
													MediaStore.EXTRA_OUTPUT,
													cameraUri);
											startActivityForResult(intent11,
													1001);
										} else {
											Toast.makeText(
													MainTabActivityCopy.this,
													"请插入SD卡", 1)
													.show();
										}
										break;
									default:
										break;
									}
								}
							});
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			}
		});

		// Display name falls back in order: nickname, user name, email, then a bare "nickname:"
		// label, taking the first non-empty value.
		if (app.isLoggedIn()) {
			welcomeText.setText("亲~欢迎进入食药总动员");
			
			if(app.getNickName().length() !=0){
				nameText.setText(app.getNickName());
			}else if(app.getUserName().length() !=0){
				nameText.setText(app.getUserName());
			}else if(app.getEmail().length() !=0){
				nameText.setText(app.getEmail());
			}else{
			
			nameText.setText("昵称：");
			}
			nameText.setFocusable(false);
			nameText.setFocusableInTouchMode(false);
			// INVISIBLE hides the register link but keeps its space in the layout.
			registerText.setVisibility(View.INVISIBLE);
			//设置显示头像
			try {
				ImageLoaderYuanTu loader = new ImageLoaderYuanTu(this,
						R.drawable.id_slid_unlogin_photo);
				
				String url = "http://img.appserver.example/"+app.getPhoto();
				loader.DisplayImage(url, avatarView);
			} catch (Exception e) {
				System.out.println(e);
			}
			//设置显示头像end
		} else {
			welcomeText.setText("亲~您还没有登录");
			nameText.setText("我要登录");
			nameText.setClickable(true);
			registerText.setVisibility(View.VISIBLE);
			tempScoreText.setText("临时积分");
		}
		registerText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainTabActivityCopy.this, Register.class);
				startActivity(intent);
			}
		});
		pointsLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (app.isLoggedIn()) {
					Intent intent = new Intent();
					intent.setClass(MainTabActivityCopy.this, MyPoints.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(MainTabActivityCopy.this, Login.class);
					startActivity(intent);
				}
			}
		});
		userInfoLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (app.isLoggedIn()) {
					Intent intent = new Intent();
					intent.setClass(MainTabActivityCopy.this, MyUserInfo.class);
					// REORDER_TO_FRONT brings an existing MyUserInfo in the task forward instead
					// of stacking a new one.
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
				} else {
					Toast.makeText(MainTabActivityCopy.this, "您还没有登录，请先登录",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.setClass(MainTabActivityCopy.this, Login.class);
					startActivity(intent);
				}
			}
		});
		collectLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The row is highlighted while it starts the next screen, then cleared to 0 in
				// both branches.
				collectLayout.setBackgroundColor(getResources().getColor(
						R.color.slid_bg));
				if (app.isLoggedIn()) {
					Intent intent = new Intent(MainTabActivityCopy.this,
							CollectListActivity.class);
					startActivity(intent);
					collectLayout.setBackgroundColor(0);
				} else {
					Toast.makeText(MainTabActivityCopy.this, "您还没有登录，请先登录",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.setClass(MainTabActivityCopy.this, Login.class);
					startActivity(intent);
					collectLayout.setBackgroundColor(0);
				}
			}
		});
		feedbackLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainTabActivityCopy.this, MyFeedBack.class);
				startActivity(intent);
			}
		});
		
		//分享按钮
		shareLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(MainTabActivityCopy.this, ShareSoftware.class);
				startActivity(i);
			}
		});
		aboutLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainTabActivityCopy.this,
						activity_about_us.class);
				startActivity(intent);
			}
		});
		logoutLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Logged in, this entry confirms logout; logged out, it first asks for the
				// temporary score, and the response decides which dialog appears.
				if (app.isLoggedIn()) {
					showLogoutDialog();
				} else {
					if (scoreRequesting == false) {
						fetchTempScore();
					}
				}
			}
		});
		
		messageLayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// These three entries only open their screen when PromptManager reports the device
				// online; otherwise the tap does nothing here.
				if(PromptManager.IsOnline(MainTabActivityCopy.this)){
					Intent intent=new Intent();
					intent.setClass(MainTabActivityCopy.this, XiaoXiActivity.class);
					startActivity(intent);
				}
			}
			
		});
		
		orderLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(PromptManager.IsOnline(MainTabActivityCopy.this)){
					Intent it=new Intent();
					it.setClass(MainTabActivityCopy.this, Z_MyOrderList_new.class);
					startActivity(it);
				}
			}
		});
		
		friendsLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(PromptManager.IsOnline(MainTabActivityCopy.this)){
					Intent it=new Intent();
					it.setClass(MainTabActivityCopy.this, MyFriends.class);
					startActivity(it);
				}
				
				
			}
		});
	}

	/**
	 * Sets the content view as well as the menu, so it must run before any findViewById.
	 */
	public void initSlidingMenu() {
		setTitle(R.string.app_name);

		setContentView(R.layout.tab);

		// 加载侧滑菜单
		slidingMenu = new SlidingMenu(this);
		app.setSlidingMenu(slidingMenu);
		// Called only after slidingMenu is assigned, since setTouchMode applies the mode to it at
		// once.
		setTouchMode(SlidingMenu.TOUCHMODE_FULLSCREEN);
		slidingMenu.setMode(SlidingMenu.LEFT);

		slidingMenu.setTouchModeAbove(touchMode);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset1);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setMenu(R.layout.menu_frame);
	}

	/**
	 * The capture check box behaves as a button: checking it clears the tab radios, unchecks
	 * itself, which re-enters this listener with false and does nothing, and opens the capture
	 * screen.
	 */
	private void initCheckBox() {
		tabRadioGroup.setOnCheckedChangeListener(this);
		captureCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked == true) {
							tabRadioGroup.clearCheck();
							captureCheckBox.setChecked(false);
							Intent intent = new Intent();
							intent.setClass(MainTabActivityCopy.this,
									CaptureActivity.class);
							startActivity(intent);
						}
					}
				});
	}

	/**
	 * Tab "yu" shows MainActivity and "zhishi" shows YuActivity; "dui" (MyPoints) and "xiaoxi"
	 * (DuiActivity) are added only when logged in when the activity is created.
	 */
	private void initTabs() {

		tabHost = getTabHost();
		app.setTabHost(tabHost);
		tabRadioGroup = (RadioGroup) findViewById(R.id.main_radio);
		app.setTabGroup(tabRadioGroup);
		zhishiRadio = (RadioButton) findViewById(R.id.radio_button1);
		yuRadio = (RadioButton) findViewById(R.id.radio_button2);
		thirdRadio = (RadioButton) findViewById(R.id.radio_button3);
		xiaoxiRadio = (RadioButton) findViewById(R.id.radio_button4);
		duiRadio = (RadioButton) findViewById(R.id.radio_button5);
		captureCheckBox = (CheckBox) findViewById(R.id.checkbox3);
		app.setMenuCheckBox(captureCheckBox);

		tabHost.addTab(tabHost.newTabSpec("yu").setIndicator("yu")
				.setContent(new Intent(this, MainActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("zhishi").setIndicator("zhishi")
				.setContent(new Intent(this, YuActivity.class)));
		if (app.isLoggedIn()) {
			tabHost.addTab(tabHost
						.newTabSpec("dui")
						.setIndicator("dui")
						.setContent(
								new Intent(this,
										MyPoints.class)));
		}
		if (app.isLoggedIn()) {
			tabHost.addTab(tabHost.newTabSpec("xiaoxi").setIndicator("xiaoxi")
					.setContent(new Intent(this, DuiActivity.class)));
		}
	}

	/**
	 * The score text opens its history; the task count posts message 11 so switchToDuiTab runs
	 * through uiHandler.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.myscore_tv:
			startActivity(new Intent(MainTabActivityCopy.this, ScoreHistoryActivity.class));
			break;
		case R.id.tasknum_tv:
			uiHandler.sendEmptyMessage(11);
			break;
		}
	}
	
	/**
	 * Toggles the sliding menu, selects the "dui" tab and marks the fourth child of the radio
	 * group, so the group's first four children must be RadioButtons.
	 */
	private void switchToDuiTab(){
		slidingMenu.toggle();
		app.getTabHost().setCurrentTabByTag("dui");
		((RadioButton)(app.getTabGroup().getChildAt(0))).setChecked(false);
		((RadioButton)(app.getTabGroup().getChildAt(1))).setChecked(false);
		((RadioButton)(app.getTabGroup().getChildAt(2))).setChecked(false);
		((RadioButton)(app.getTabGroup().getChildAt(3))).setChecked(true);
	}

	/**
	 * clearCheck from the capture box arrives here with id -1 and ends in default.
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radio_button2:
			currentTabIndex = 0;
			if (yuRadio.isChecked() == true) {
				tabHost.setCurrentTabByTag("yu");
				zhishiRadio.setChecked(false);
				yuRadio.setChecked(true);
				captureCheckBox.setChecked(false);
				xiaoxiRadio.setChecked(false);
				duiRadio.setChecked(false);
			}
			break;
		case R.id.radio_button1:
			currentTabIndex = 1;
			if (zhishiRadio.isChecked() == true) {
				// Only this tab changes the menu to margin touch mode; the other tabs here do not
				// set it back.
				setTouchMode(SlidingMenu.TOUCHMODE_MARGIN);
				tabHost.setCurrentTabByTag("zhishi");
				zhishiRadio.setChecked(true);
				yuRadio.setChecked(false);
				captureCheckBox.setChecked(false);
				xiaoxiRadio.setChecked(false);
				duiRadio.setChecked(false);
			}
			break;
		case R.id.radio_button5:
			// Logged out: Login gets "token" 1 and the current page, the radio is unchecked, and
			// the method returns without switching tabs.
			if (!app.isLoggedIn()) {
				Toast.makeText(MainTabActivityCopy.this, "请先登录",
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(MainTabActivityCopy.this,Login.class);
				intent.putExtra("token", 1);
				intent.putExtra("currentPage", currentTabIndex);
				startActivity(intent);
				duiRadio.setChecked(false);
				return;
			}else{
				tabHost.setCurrentTabByTag("dui");
				zhishiRadio.setChecked(false);
				yuRadio.setChecked(false);
				captureCheckBox.setChecked(false);
				xiaoxiRadio.setChecked(false);
				duiRadio.setChecked(true);
			}
			break;
		case R.id.radio_button4:
			// Same as the tab above but with "token" 2 for this tab.
			if (!app.isLoggedIn()) {
				Toast.makeText(MainTabActivityCopy.this, "请先登录",
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(MainTabActivityCopy.this,Login.class);
				intent.putExtra("token", 2);
				intent.putExtra("currentPage", currentTabIndex);
				startActivity(intent);
				xiaoxiRadio.setChecked(false);
				return;
			}else{
				tabHost.setCurrentTabByTag("xiaoxi");
				zhishiRadio.setChecked(false);
				yuRadio.setChecked(false);
				captureCheckBox.setChecked(false);
				xiaoxiRadio.setChecked(true);
				duiRadio.setChecked(false);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Each field becomes one part: a boundary line, a Content-Disposition line naming the field, a
	 * blank line and the URL-encoded value, so a value "a b" is sent as "a+b".
	 */
	private void writeFormFields(Map<String, String> fields,DataOutputStream out) throws Exception {
        for (String key : fields.keySet()) {
            String value = fields.get(key);
            out.writeBytes(twoHyphens + boundary + lineEnd);
            out.writeBytes("Content-Disposition: form-data; name=\""  + key + "\"" + lineEnd);
            out.writeBytes(lineEnd);
            out.writeBytes(URLEncoder.encode(value)+lineEnd);
        }
    }
	
	/**
	 * Each file becomes one part whose header carries the URL-encoded file name and a content
	 * type, followed by the raw bytes and a CRLF.
	 */
	private void writeFiles(Map<String,File> files,DataOutputStream out)  throws Exception{
		for(String key:files.keySet()){
			File file = files.get(key);
			out.writeBytes(twoHyphens + boundary + lineEnd);
			out.writeBytes("Content-Disposition: form-data; name=\""+key+"\"; filename=\""+URLEncoder.encode(file.getName())+"\""+lineEnd);
			out.writeBytes("Content-Type: " + getMimeType(file) + lineEnd); 
			out.writeBytes(lineEnd); 
			out.write(readFileBytes(file));
			out.writeBytes(lineEnd); 
		}
	}
	
	/**
	 * Returns the same generic binary type for any file.
	 */
	private String getMimeType(File file) throws Exception{
		return "application/octet-stream";
	}
	
	/**
	 * Reads the whole file into memory in 1024-byte steps: a 2500-byte file takes reads of 1024,
	 * 1024 and 452 bytes, then read returns -1.
	 */
	private byte[] readFileBytes(File file) throws Exception{
		FileInputStream fis = new FileInputStream(file); 
		ByteArrayOutputStream bos = new ByteArrayOutputStream(); 
		byte[] buffer = new byte[1024]; 
		int done;
		while ((done = fis.read(buffer)) != -1) { 
			bos.write(buffer, 0, done); 
		} 
		fis.close();
		
		return bos.toByteArray();
	}
	
	/**
	 * Writes the closing delimiter "--*****--" and a trailing blank line; it must follow the last
	 * part.
	 */
	private void writeMultipartEnd(DataOutputStream out) throws Exception{
		out.writeBytes(twoHyphens + boundary + twoHyphens+lineEnd); 
		out.writeBytes(lineEnd);
	}
	
	/**
	 * Request codes 1000 (gallery crop), 1001 (camera) and 1002 (crop after camera) come from this
	 * class; any other code finishes the activity before the sharing SSO check below.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		try {
			if (requestCode == 1000) {
				// A null result ends the method here, so the SSO handler below is also skipped.
				if(intent == null) return;
				pickedUri = intent.getData();
				// Without outputUri no gallery pick was started in this instance, and nothing is
				// uploaded.
				if(outputUri!=null){
					if(pickedUri!=null){
						photoPath = pickedUri.getPath();
					}else{
						photoPath = (outputUri+"").substring(7);
					}
					formFields = new HashMap<String, String>();
					photoFile = new File(photoPath);
					// The network work runs on a new thread; message 0 to messageHandler shows the
					// loading overlay before connecting.
					new Thread(){
						public void run(){
							messageHandler.sendEmptyMessage(0);
							try{
								URL url = new URL(uploadUrl);
								HttpURLConnection con = (HttpURLConnection)url.openConnection();
								
								con.setDoInput(true);
								con.setDoOutput(true);
								con.setUseCaches(false);
								con.setRequestMethod("POST");
								con.setRequestProperty("Connection", "Keep-Alive");
								con.setRequestProperty("Charset", "UTF-8");
								// The header names the same boundary that writeFiles,
								// writeFormFields and writeMultipartEnd write into the body.
								con.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);
								DataOutputStream out = new DataOutputStream(con.getOutputStream());
								
								HashMap<String,File> files = new HashMap<String,File>();
								files.put("photo",new File(photoPath));
								// The file part goes first, then deviceId and token, then the
								// closing delimiter.
								writeFiles(files,out);
								
								HashMap<String, String> fields = new HashMap<String, String>();
				                fields.put("deviceId", app.getAppDeviceId());
				                fields.put("token", app.getToken());
								writeFormFields(fields,out);
								
								writeMultipartEnd(out);
								
								out.flush();
								
							    // Reading the response completes the request.
							    InputStream in = con.getInputStream();
							    StringBuffer sb = new StringBuffer();
							    int ch;
							    while((ch=in.read())!=-1){
							    	sb.append((char)ch);
							    }					    
							    
							    try {
							    	// The reply is read as a JSON array whose first object holds
							    	// status and the new photo name; if parsing fails,
							    	// uploadStatus keeps its earlier value.
							    	JSONArray jsonArray = new JSONArray(sb.toString().trim());
							    	JSONObject jsonObject = jsonArray.getJSONObject(0);
							    	uploadStatus = jsonObject.getInt("status")+"";
							    	String imageName = jsonObject.getString("photo");
							    	app.setPhoto(imageName);
								} catch (Exception e) {
								}
							    
							    // Message 0 makes uiHandler hide the overlay and judge
							    // uploadStatus.
							    Message msg = Message.obtain();
							    msg.what=0;
							    uiHandler.sendMessage(msg);
							    out.close();
							}catch(Exception e){
								System.out.println(e);
							}
						}
					}.start();
				}
			} else if (requestCode == 1001) {
				// Only a confirmed capture is cropped; the crop is 80 by 80 and writes back to
				// cameraUri, reporting as request 1002.
				if (resultCode == RESULT_OK) {
					Intent intent0 = new Intent("com.android.camera.action.CROP");
					intent0.setDataAndType(cameraUri, "image/*");
					intent0.putExtra("crop", "true");
					intent0.putExtra("aspectX", 80);
					intent0.putExtra("aspectY", 80);
					intent0.putExtra("outputX", 80);
					intent0.putExtra("outputY", 80);
					intent0.putExtra("scale", true);
					intent0.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
					intent0.putExtra("return-data", false);
					intent0.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());
					intent0.putExtra("noFaceDetection", true);
					startActivityForResult(intent0, 1002);
				}
			} else if (requestCode == 1002) {
				// Uploads the file at cameraUri, which the crop just overwrote, using the same
				// multipart steps as the gallery branch.
				new Thread(){
					public void run(){
						messageHandler.sendEmptyMessage(0);
						try{
							URL url = new URL(uploadUrl);
							HttpURLConnection con = (HttpURLConnection)url.openConnection();
							
							con.setDoInput(true);
							con.setDoOutput(true);
							con.setUseCaches(false);
							con.setRequestMethod("POST");
							con.setRequestProperty("Connection", "Keep-Alive");
							con.setRequestProperty("Charset", "UTF-8");
							con.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);
							DataOutputStream out = new DataOutputStream(con.getOutputStream());
							
							HashMap<String,File> files = new HashMap<String,File>();
							files.put("photo",new File(cameraUri.getPath()));
							
							lastPhotoUri = cameraUri;
							
							writeFiles(files,out);
							
							HashMap<String, String> fields = new HashMap<String, String>();
							fields.put("deviceId", app.getAppDeviceId());
							fields.put("token", app.getToken());
							writeFormFields(fields,out);

							writeMultipartEnd(out);
							out.flush();
							
							System.out.println(con.getResponseCode());
						    InputStream in = con.getInputStream();
						    StringBuffer sb = new StringBuffer();
						    int ch;
						    while((ch=in.read())!=-1){
						    	sb.append((char)ch);
						    }
						    
						    try {
						    	JSONArray jsonArray = new JSONArray(sb.toString().trim());
						    	JSONObject jsonObject = jsonArray.getJSONObject(0);
						    	uploadStatus = jsonObject.getInt("status")+"";
						    	String imageName = jsonObject.getString("photo");
						    	app.setPhoto(imageName);
							} catch (Exception e) {
							}
						    
						    Message msg = Message.obtain();
						    msg.what=0;
						    uiHandler.sendMessage(msg);
						    out.close();
						}catch(Exception e){
							System.out.println(e);
						}
					}
				}.start();
			} else {
				finish();
			}		
		} catch (Exception e) {
		}
		// Lets the sharing SDK finish a login started for this request code; it returns null for
		// codes it does not own.
		UMSsoHandler ssoHandler = MainTabActivityCopy.shareService
				.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, intent);
		}
	}
	
	/**
	 * A score of "0" goes straight to the plain logout dialog; otherwise the user can save the
	 * score by logging in or leave and lose it.
	 */
	private void showTempScoreDialog() {

		if (tempScore.equals("0")) {
			showLogoutDialog();
		} else {
			tempScoreDialog = new Dialog(this);
			tempScoreDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							scoreRequesting = false;
						}
					});
			tempScoreDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			RelativeLayout layout = (RelativeLayout) View.inflate(this,
					R.layout.il_alert_dialog_view, null);
			Button positiveButton = (Button) layout.findViewById(R.id.button1);
			Button negativeButton = (Button) layout.findViewById(R.id.button2);
			TextView scoreText = (TextView) layout.findViewById(R.id.textView2);
			scoreText
					.setText("您已经赚了"
							+ tempScore
							+ "积分，赶快存入账户，存入账户后积分可兑换商品或参加抽奖活动哦！");
			positiveButton.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					// Clears login state and the saved user name and password, shows the home
					// screen, then ends the process with System.exit.
					app.setLoggedIn(false);
					Editor editor = SplashActivity.prefs.edit();
					editor.putString("username", "");
					editor.putString("password", "");
					editor.commit();
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_HOME);
					startActivity(intent);
					System.exit(0);
				}
			});

			negativeButton.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					Intent intent = new Intent();
					// Login receives the score under "tempscore"; the flag is reset so the logout
					// entry can ask again.
					intent.putExtra("tempscore", tempScore);
					intent.setClass(MainTabActivityCopy.this, Login.class);
					startActivity(intent);
					tempScoreDialog.dismiss();
					scoreRequesting = false;
				}
			});

			tempScoreDialog.setContentView(layout);
			tempScoreDialog.show();
		}
	}
	
	/**
	 * Confirming clears login state and saved credentials and exits the process; cancelling or the
	 * negative button only resets scoreRequesting.
	 */
	public void showLogoutDialog() {
		logoutDialog = new Dialog(this);
		logoutDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						scoreRequesting = false;
					}
				});
		logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		RelativeLayout layout = (RelativeLayout) View.inflate(this,
				R.layout.il_alert_dialog_view2, null);
		Button positiveButton = (Button) layout.findViewById(R.id.button1);
		Button negativeButton = (Button) layout.findViewById(R.id.button2);
		positiveButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				logoutDialog.dismiss();
				app.setLoggedIn(false);
				Editor editor = SplashActivity.prefs.edit();
				editor.putString("username", "");
				editor.putString("password", "");
				editor.commit();
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				startActivity(intent);
				System.exit(0);
			}
		});

		negativeButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				logoutDialog.dismiss();
				scoreRequesting = false;
			}
		});

		logoutDialog.setContentView(layout);
		logoutDialog.show();
	}
	
    /**
     * The request is asynchronous, so the returned value is tempScore as it was before this
     * response; the real result is shown by the callbacks.
     */
    public String fetchTempScore(){
    	scoreRequesting = true;
    	
    	HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        
        // 2000 ms timeout; on failure the plain logout dialog is shown instead of the score.
        httpUtils.configTimeout(2000);
        
        params.addBodyParameter("deviceId", app.getAppDeviceId());
            
        String scoreUrl = "http://api.appserver.example:8002/fooddrug2ugo/getUserTempScore.do?";
          
        httpUtils.send(HttpRequest.HttpMethod.POST,
        		scoreUrl,
                params,
                 new RequestCallBack<String>(){
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                    	showLogoutDialog();
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                   	   	// Drops the body's first and last characters, such as the brackets of a
                   	   	// one-element JSON array, and parses the rest as one TempScore.
                   	   	String result = arg0.result.substring(1, arg0.result.length()-1);
		                TempScore tempScoreBean = new TempScore();
                        tempScoreBean = JSON.parseObject(result, TempScore.class);
          	            int singleScore1=Integer.valueOf(tempScoreBean.getPv1());
          	            int singleScore2=Integer.valueOf(tempScoreBean.getPv2());
          	            // The temporary score is pv1 plus pv2: "3" and "5" give "8".
          	            int singleScore = singleScore1+singleScore2;
          	            int num = singleScore;
          	            String here= num+"";
          	            tempScore = here;
          	            
          	            System.out.println("tempscore="+tempScore);
          	            showTempScoreDialog();
                    }
                });
        return tempScore;
    }
	
	/**
	 * Called by the request handler for today's tasks; it posts a message so uiHandler updates the
	 * view on the main thread, whatever thread calls this.
	 */
	@Override
    public void onListResult(Context context, TodayTaskBean task, List<TodayTaskBean> tasks, int type, int result) {
       
    	if (type == 1 && result == 1) {
    		todayTasks = tasks;
    		todayTasks.size();
    		todayTasks.size();
    		Message message = new Message();
    		message.what = 3;
			uiHandler.sendMessage(message);
		}else if (type == 1 && result == 2) {
			Message message1 = new Message();
			message1.what = 4;
			uiHandler.sendMessage(message1);
		}
    }
	
	/**
	 * params[0] is the request URL and params[1] the type as a String; the result always comes
	 * back through onListResult, not from the return value, which is null.
	 */
	public class DailyScoreTask extends AsyncTask<Object, Integer, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			return fetchInBackground(params);
		}

		protected String fetchInBackground(Object... params) {
			int taskType = Integer.parseInt((String) params[1]);

			if (taskType == 1) {
				serverRequest.requestTodayTasks((String)params[0], taskType,null, null);
			}
			return null;
		}
	}
	
	/**
	 * Created by a field initializer, so it is bound to the thread that builds the activity;
	 * message 0 shows the loading overlay, other codes clear uploading.
	 */
	Handler messageHandler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			try{
				if(msg.what==0){
            		loadingLayout.setVisibility(View.VISIBLE);
            		return;
            	}
			}catch(Exception e){
			}
			uploading = false;
		}
	};
	
	/**
	 * Codes: 0 upload finished, 1 network problem, 3 tasks loaded, 10 score text in obj, 11 switch
	 * to the "dui" tab.
	 */
	class UiHandler extends Handler{
		public UiHandler(Looper looper){
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				loadingLayout.setVisibility(View.GONE);
				// Only status "0" counts as success; a null uploadStatus, when no reply was
				// parsed, falls to the failure toast.
				if("0".equals(uploadStatus)){
					Toast.makeText(MainTabActivityCopy.this, "上传成功！", Toast.LENGTH_SHORT).show();
					try{
						if(app.isLoggedIn()){
							ImageLoaderYuanTu loader = new ImageLoaderYuanTu(MainTabActivityCopy.this,
									R.drawable.id_slid_unlogin_photo);
							
							String url = "http://img.appserver.example/"+app.getPhoto();
							loader.DisplayImage(url, avatarView);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}else{
					Toast.makeText(MainTabActivityCopy.this, "修改失败，请重新上传照片", Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				Toast.makeText(MainTabActivityCopy.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				//未完成的任务个数
				unfinishedTaskCount = 0;
				// Counts tasks whose finished value is 0: finished values 1, 0, 0, 1, 0 give 3 and
				// the text "3任务".
				if(todayTasks != null){
					for (int i = 0; i < todayTasks.size(); i++) {
						if (todayTasks.get(i).getFinished() == 0) 
						{	
							unfinishedTaskCount++;
						}
					}
					
					taskNumText.setText(String.valueOf(unfinishedTaskCount)+"任务");
				}
				break;
			case 10:
				// obj must be a String here, or the cast throws.
				String s = (String) msg.obj;
				scoreText.setText(s);
				break;
			case 11:
				switchToDuiTab();
			default:
				break;
			}
        };
	}
}
