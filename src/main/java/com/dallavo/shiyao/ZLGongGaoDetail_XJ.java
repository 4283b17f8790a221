/*
 * Shows one quality-announcement record. onCreate reads the id, guid, title, image path and jump
 * count from the Intent extras, wires the views, then calls loadDetail, which fetches the record
 * through ZlggDetailLoader and fills the views on the UI thread. Tapping the title, manufacturer,
 * sampled-unit or check-unit row opens MyQueryList with that field as the keyword. Favorite taps
 * change only favoriteState in memory; onStop compares it with favoriteAtLoad and sends at most
 * one add or delete request. After a successful share, a worker thread reports it and posts
 * message 1 to messageHandler, which shows a points toast.
 */
package com.dallavo.shiyao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
import com.dallavo.activity.Login;
import com.dallavo.activity.MyQuery;
import com.dallavo.activity.MyQueryList;
import com.dallavo.application.Application;
import com.dallavo.bean.ZLGGdetailBean;
import com.dallavo.callback.ZLGGDetailListener;
import com.dallavo.parser.ZlggDetailLoader;
import com.dallavo.net.HttpHelper;
import com.dallavo.utils.PromptManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 质量公告详情页
 */
public class ZLGongGaoDetail_XJ extends Activity {

	/** 分享接口返回的JSONObject */
	private JSONObject shareInfo;
	/** 分享状态码，若为0则积分分享成功 */
	private String status; 
	
	/**
	 * Read from the "jumpcount" extra (default 0). When it is 1, the back button shows a close
	 * icon, back just finishes, and openQuery also closes this screen after opening the list.
	 */
	private int jumpCount;
	
	/**
	 * A new instance is built on every tap of the share row.
	 */
	private PopupWindow sharePopup;
	/**
	 * Assigned only when the share popup opens, so toggleFavorite can touch it only after the
	 * popup has been shown once.
	 */
	private ImageView favoriteImage;
	private ImageView backImage;
	/** 详情对象**/
	private ZLGGdetailBean detailBean;
	/** 分享的基本数据 */
	private String rowId = "";
	/**
	 * Passed as the third placeholder of shareUrlFormat when the share link is built.
	 */
	private String guid = "";
	private String qqAppKey = "";
	/** 分享标题 */
	private String shareTitle = "";
	
	/**
	 * After onCreate this always holds a full image URL: a default logo when the extra is empty,
	 * otherwise a fixed host prefix plus the relative path from the extra.
	 */
	private String imageUrl;
    @SuppressWarnings("unused")
	private String pendingText = "";
	private ProgressBar progressBar;

	/** 公告类型，查询时传递 */
	@SuppressWarnings("unused")
	private String type;
    
	/**
	 * Points awarded by the share report, read from shareInfo in handler case 1 and shown as "+N".
	 */
	protected int addScore;
	private LinearLayout shareLayout;
	private LinearLayout manufacturerLayout;
	private LinearLayout samplUnitLayout;
	private LinearLayout checkUnitLayout;
	private LinearLayout titleLayout;
	private TextView titleView;
	private TextView subtitleView;
	private TextView batchView;
	private TextView manufacturerView;
	private TextView samplUnitView;
	private TextView checkUnitView;
	private TextView checkResultView;
	private TextView nonconformanceView;
	private TextView sourceView;
	private ImageView warningImage;
	/**
	 * Category of the loaded record, stored as text and sent with the add-favorite request.
	 */
	private String category = "";
	private Application app;
	/** 当前收藏状态。0未收藏，1已收藏，-1未登录*/
	private int favoriteState = -1;
	/** 进入界面时的收藏状态，退出时与之比较，用来判断是否相应的收藏和取消*/
	private int favoriteAtLoad = 2;
	/** 收藏 */
	@SuppressWarnings("unused")
	private int favoriteOn = 1;
	/** 手机设备ID */
	private String savedDeviceId = "";
	@SuppressWarnings("unused")
	private String savedToken = "";
	/** 取消收藏 */
	private int favoriteOff = 0;

	/**
	 * Two placeholders, title then link. onCreate replaces this default with the Application's
	 * share text.
	 */
	private String shareTextFormat = "《%s》，欲查看详情，请点击链接：%s 【来自：食药安全优购】";
	/**
	 * Three placeholders: user id, nid and guid, in that order. onCreate replaces this default
	 * with the Application's URL format.
	 */
	private String shareUrlFormat = "HTTP://192.168.1.47:8081/fooddrug2/Share/shareSoldOut.jsp?uid=%s&nid=%s&guid=%s";
  
	/**
	 * "1" marks a launch from a push message. The share row is then hidden, and goBack may start
	 * the splash screen.
	 */
	@SuppressWarnings("unused")
	private String pushSource = "";
	private SocializeListeners.SnsPostListener shareListener;

	/**
	 * One social-share service; shareclick reconfigures its media and platforms on every share.
	 */
	UMSocialService socialService = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhilianggonggao_detail);
		imageUrl = "";
		app = (Application) getApplicationContext();
		// 获取Intent中的数据
		Bundle extras = getIntent().getExtras();
		// id and guid drive the detail request, the favorite requests and the share link; a
		// missing id means no detail request is made.
		rowId = extras.getString("id");
		guid = extras.getString("guid");
		type = extras.getString("type");//将类型传入此界面，点击查看详情事件使用
		jumpCount = extras.getInt("jumpcount",0);

		// initViews runs after jumpCount is read, because it picks the back icon from it, and
		// before the progress bar is used below.
		initViews();

		// Stays visible until a loadDetail callback hides it; if no request is made it never
		// hides.
		progressBar.setVisibility(View.VISIBLE);

		// The title extra is prefixed with the "quality announcement" label and used as the share
		// title and the favorite title.
		shareTitle = "质量公告：" + extras.getString("title");
		imageUrl = extras.getString("imagepath");
		// 推送数据
		@SuppressWarnings("unused")
		String deviceId = extras.getString("deviceId");
		
		// The extra is checked first, so pushSource keeps "" on normal launches and the equals
		// call below never sees a missing key.
		if (extras.containsKey("jiguantuisong")) {
			pushSource = extras.getString("jiguantuisong");
			if (pushSource.equals("1")) {
				shareLayout.setVisibility(View.INVISIBLE);
			}
		}
		
		// The Application's strings must keep the placeholder order that shareclick fills.
		shareTextFormat = app.getShareNewsStr();
		shareUrlFormat = app.getShareSoldOutUrl();
		app.getShareSoldOutUrl();
		
		// For example, an imagepath of "a/b.jpg" becomes the image host prefix followed by
		// "a/b.jpg"; empty or null falls back to the logo.
		if (TextUtils.isEmpty(imageUrl)) {
			imageUrl = "http://img.foodsafety.example/uploadfile/logo_ugo.png";
		} else {

			imageUrl = "http://img.foodsafety.example/" + imageUrl;
		}

		// Without an id no request is sent and the screen keeps showing the progress bar.
		if (rowId != null) {
			loadDetail(rowId, app.getAppDeviceId());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("质量公告详情页"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("质量公告详情页");
		MobclickAgent.onPause(this);
	}

	/**
	 * Builds the share-result listener, looks up all views and attaches the row click handlers. It
	 * must run after setContentView, because findViewById needs the inflated layout.
	 */
	private void initViews() {
		// 初始化分享监听器
				shareListener = new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						// Only result code 200 counts as a successful share; other codes are
						// dropped without a message.
						if (eCode == 200) {
							Toast.makeText(ZLGongGaoDetail_XJ.this, "分享成功！",
									Toast.LENGTH_SHORT).show();
							// HttpHelper.request blocks, so the report runs off the main thread.
							// The result is handed back through the shareInfo field and message 1,
							// so all UI work stays on the handler's thread.
							new Thread() {
								@Override
								public void run() {
									HttpHelper httphelper = new HttpHelper();
									HashMap<String, String> params = new HashMap<String, String>();
									String deviceUUID = "0";
									if (app.getAppDeviceId() != null) {
										deviceUUID = app.getAppDeviceId();
									}
									if (app.getToken() != null) {
										app.getToken();
									}

									// Query string: deviceId ("0" when the app has none), rowId,
									// tableType 2, the share type and the token.
									String url = "http://api.foodsafety.example:8002/fooddrug2ugo/shareInfo.do?deviceId="
											+ deviceUUID
											+"&rowId="+rowId
											+"&title=" + "title"
											+"&tableType=2"
											+"&shareType="+"分享"
											+ "&token="+app.getToken();
									String result = httphelper.request(
											url, params);
									try {
										// Expects a JSON array whose first object carries status
										// and addScore. Any parse error leaves shareInfo unchanged
										// and sends no message.
										JSONArray jr = new JSONArray(result);
										JSONObject jb = jr.getJSONObject(0);
										shareInfo = jb;
										messageHandler.sendEmptyMessage(1);
									} catch (Exception e) {
									}
								};
							}.start();
						}
					}
				};
		titleView = (TextView) findViewById(R.id.tv_title);
		subtitleView = (TextView) findViewById(R.id.tv_title1);
		batchView = (TextView) findViewById(R.id.tv_pici);
		manufacturerView = (TextView) findViewById(R.id.tv_qiye);
		samplUnitView = (TextView) findViewById(R.id.tv_danwei);
		checkUnitView = (TextView) findViewById(R.id.tv_checkdanwei);
		checkResultView = (TextView) findViewById(R.id.checkjieguo);
		nonconformanceView = (TextView) findViewById(R.id.tv_buhegexiang);
		sourceView = (TextView) findViewById(R.id.tv_zlgg_source);
		warningImage = (ImageView) findViewById(R.id.image_tanhao);
		shareLayout = (LinearLayout) findViewById(R.id.zlgg_infopage_share);
		titleLayout = (LinearLayout) findViewById(R.id.ll_zlgg_title);
		manufacturerLayout = (LinearLayout) findViewById(R.id.ll_zlgg_qiye);
		samplUnitLayout = (LinearLayout) findViewById(R.id.ll_zlgg_danwei);
		checkUnitLayout = (LinearLayout) findViewById(R.id.ll_zlgg_checkdanwei);
		backImage = (ImageView) findViewById(R.id.img_btn_goback);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		
		// Shows the close icon when this screen was opened from a query list.
		if(jumpCount==1){
			backImage.setImageResource(R.drawable.img_btn_close);
		}
		

		
		// Key types passed to openQuery: 1 name (title row), 2 manufacturer, 3 sampled unit, 4
		// check unit. Taps before the detail has loaded do nothing.
		manufacturerLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(detailBean != null){
					openQuery(detailBean.getManufacturer(),"2");
				}
				
			}
		});
		checkUnitLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(detailBean != null){
					openQuery(detailBean.getCheckUnit(),"4");
				}
				
			}
		});
		titleLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(detailBean != null){
					openQuery(detailBean.getName(),"1");
				}
				
			}
		});
		samplUnitLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(detailBean != null){
					openQuery(detailBean.getSamplUnit(),"3");
				}
				
			}
		});
		// Inflates the share and favorite popup on each tap, hides its font-size row and anchors
		// it under the share row.
		shareLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// 获取自定义布局的视图
				View customView = inflater.inflate(
						R.layout.pop_share_and_shoucang, null, false);
				// 创建PopupWindow实例，宽高自适应内容
				sharePopup = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, true);

				customView.findViewById(R.id.fontsize_ll).setVisibility(View.GONE);
				sharePopup.setOutsideTouchable(true);
				// A background drawable is set so that, with outside-touchable, tapping outside
				// dismisses the popup.
				sharePopup.setBackgroundDrawable(new BitmapDrawable());
				// 点击其他地方消失

				favoriteImage = (ImageView) customView
						.findViewById(R.id.samrtimg_favorite);
				
				sharePopup.showAsDropDown(shareLayout, 0, 0);
				
				// Picks the icon from favoriteState; -1 (no data loaded or not logged in) shows a
				// login prompt instead of a state icon.
				if (favoriteState == 0) {
					//未收藏
					favoriteImage.setBackgroundResource(R.drawable.image_shoucang);
				} else if (favoriteState == 1) {
					//已收藏
					favoriteImage
							.setBackgroundResource(R.drawable.image_shoucang_press);
				} else if (favoriteState == -1) {
					showToast("请先登录");
				}
			}
		});
	}

	/**
	 * Click handler named in the layout. It shares only when logged in; otherwise it opens Login.
	 */
	public void shareclick(View view) {
		MobclickAgent.onEvent(this, "share_info_quality");
		if(app.isLoggedIn()){
			//已登录
			String uid = app.getAppUserId()+"";
			// nid is always 0 in the share link.
			int nid = 0;
			
			String url=String.format(shareUrlFormat, uid, nid+"", guid);
			String[] split = url.split("//");
			String tempUrl = split[1];
			url = "http://"+tempUrl;
			String shareText = String.format(shareTextFormat, shareTitle, url);

			WeiXinShareContent weixinContent = new WeiXinShareContent();
			weixinContent.setShareContent(shareTitle);
			weixinContent.setTitle("食药安全优购");
			weixinContent.setTargetUrl(url);
			weixinContent.setShareImage(new UMImage(this, imageUrl));
			socialService.setShareMedia(weixinContent);
			socialService.getConfig().supportWXPlatform(this, "YOUR_WEIXIN_APP_ID", url);

			QQShareContent qqContent = new QQShareContent();
			qqContent.setShareContent(shareTitle);
			qqContent.setTargetUrl(url);
			qqContent.setTitle("食药安全优购");
			qqContent.setShareImage(new UMImage(this, imageUrl));
			socialService.getConfig().setMailSubject("食药安全优购");
			socialService.setShareMedia(qqContent);

			QZoneShareContent qzoneContent = new QZoneShareContent();
			qzoneContent.setShareContent(shareTitle);
			qzoneContent.setTargetUrl(url);
			qzoneContent.setTitle("食药安全优购");
			qzoneContent.setShareImage(new UMImage(this, imageUrl));
			socialService.getConfig().setMailSubject(shareTitle);
			socialService.setShareMedia(qzoneContent);
			socialService.getConfig().supportQQPlatform(this, "YOUR_QQ_APP_ID", qqAppKey, "");

			CircleShareContent circleContent = new CircleShareContent();
			circleContent.setTitle(shareTitle);
			// 朋友圈只保留链接之前的文字
			if (shareText.contains("http")) {
				circleContent.setShareContent(shareText.split("http")[0]);
			} else {
				circleContent.setShareContent(shareText);
			}
			circleContent.setShareImage(new UMImage(this, imageUrl));
			circleContent.setTargetUrl(url);
			socialService.setShareMedia(circleContent);
			socialService.getConfig().supportWXCirclePlatform(this, "YOUR_WEIXIN_APP_ID", url);

			// Removes Douban and Renren from the share panel.
			socialService.getConfig().removePlatform(SHARE_MEDIA.DOUBAN);
			socialService.getConfig().removePlatform(SHARE_MEDIA.RENREN);
			socialService.setShareContent(shareText);
			// Registers shareListener so a successful share triggers the points report.
			socialService.registerListener(shareListener);
			socialService.openShare(this, false);
			
		}else{
			//未登录
			Toast.makeText(ZLGongGaoDetail_XJ.this, "请先登录", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(ZLGongGaoDetail_XJ.this, Login.class));
		}
	}

	/**
	 * Layout back-button handler: in list-jump mode it just closes, otherwise goBack decides.
	 */
	public void ll_bxjb_detail_goback(View v) {
		if(jumpCount == 1){
			finish();
		}else{
			goBack();
		}
		
	}

	/** 返回 */
	public void goBack() {

		// After a push launch, the splash screen is started first when the app has no location
		// yet; every branch ends in finish().
		if ((pushSource != null) && pushSource.equals("1")) {
			if(!app.isLocated()){
				//跳转启动欢迎页
				Intent intent = new Intent();
				intent.setClass(ZLGongGaoDetail_XJ.this, SplashActivity.class);
				startActivity(intent);
			}
			finish();
		}else if(jumpCount == 1){
			finish();
			
		}else{
			finish();
		}


	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every back press runs goBack. The method returns false for all keys, so the system's
		// default key handling still runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		return false;
	}

	/**
	 * 加载详情数据
	 */
	public void loadDetail(String rowId,String deviceId) {
		// The device id comes from the Application, or else from the "shiY" preferences key
		// "deviceId", which may be null.
		RequestParams params = new RequestParams();
		String newdeviceId = "";
		//获取手机串号
		if (TextUtils.isEmpty(app.getAppDeviceId())) {
			try {
				SharedPreferences preferences = getApplicationContext()
						.getSharedPreferences("shiY", 0);
				String ssss = preferences.getString("deviceId", null);
				newdeviceId = ssss;
			} catch (Exception e) {
				
			}
		} else {
			newdeviceId = app.getAppDeviceId();
		}
		
		// A null or empty rowId sends nothing, and the progress bar stays visible.
		if (rowId != null && rowId.length()>0) {
			params.put("id", rowId);
			params.put("deviceId", newdeviceId);
			params.put("token", app.getToken());
			// The loader posts to the detail endpoint and maps the "unsafe" part of the reply into
			// a ZLGGdetailBean. Callbacks may arrive off the main thread, hence runOnUiThread.
			new ZlggDetailLoader<ZLGGdetailBean>("http://api.foodsafety.example:8002/fooddrug2ugo/getNewUnsafeInfo.do", 
					params, "unsafe", ZLGGdetailBean.class).setCallback(new ZLGGDetailListener() {

				@Override
				public void onSuccess(final ZLGGdetailBean detail) {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							// A successful call with no record closes the screen.
							if (detail == null) {
								finish();
							} else {
							detailBean = detail;
							titleView.setText("商品名称："+detail.getName());
							final String title2 = detail.getTitle();
							// The subtitle falls back to the product name only when the title is
							// exactly the empty string.
							if ("".equals(title2)) {
								subtitleView.setText(detail.getName());
							} else {
								subtitleView.setText(detail.getTitle());
							}
							batchView.setText(Html.fromHtml("<font color=red>"
									+ detail.getBatchNumber() + "</font>"));
							manufacturerView.setText("生产企业："+detail.getManufacturer());
							samplUnitView.setText("被抽检单位："+detail.getSamplUnit());
							checkUnitView.setText("抽检单位："+detail.getCheckUnit());
							final String dataFrom = detail.getDataFrom();
							sourceView.setText(Html.fromHtml("<u><font color=#1e90ff>来源："
									+ dataFrom + "</font></u>"));
							nonconformanceView.setText(detail.getNonconformance());
							checkResultView.setText(detail.getCheckResult());

							String result = detail.getCheckResult();
							// The warning icon shows for failed ("不合格") and removed-from-sale
							// ("已下架") results and is hidden for all others.
							if ("不合格".equals(result)) {
								warningImage.setVisibility(View.VISIBLE);
							} else if ("合格".equals(result)) {
								warningImage.setVisibility(View.INVISIBLE);
							} else if ("已下架".equals(result)) {
								warningImage.setVisibility(View.VISIBLE);
							} else {
								warningImage.setVisibility(View.INVISIBLE);
							}
							category = detail.getCategory()+"";
							
							// Both fields start from the server's flag, so syncFavorite later
							// sends a request only if the user changed it.
							favoriteAtLoad=detail.getIsFavorite();
							favoriteState=detail.getIsFavorite();

							// Opens the info URL in the stock browser component first; if that
							// activity is missing, it clears the component and lets any VIEW
							// handler open it.
							sourceView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									if (!TextUtils.isEmpty(detail.getInfoUrl())) {
										Intent intent2 = new Intent(
												"android.intent.action.VIEW");
										intent2.setClassName(
												"com.android.browser",
												"com.android.browser.BrowserActivity");
										intent2.setData(Uri.parse(detail.getInfoUrl()));
										try {
											startActivity(intent2);
										} catch (ActivityNotFoundException e) {
											intent2.setComponent(null);
											startActivity(intent2);
										}
									}
								}
							});
							}
						}
					});
				}

				@Override
				public void onFailure(String errorCode) {
					runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						progressBar.setVisibility(View.INVISIBLE);
						
					}
				});
					// Closes the screen right away; the toast uses the application context, so it
					// still shows after finish.
					finish();
					showToast("数据请求失败，请检查网络连接");

				}
			});

		}

	}

	/**
	 * Uses the application context, so toasts outlive this activity.
	 */
	public void showToast(String message) {
		PromptManager.showToast(getApplicationContext(), message, Toast.LENGTH_SHORT);
	}

	/**
	 * 收藏功能，仅仅改变状态值，收藏或取消收藏功能实际在onStop()执行
	 */
	private void toggleFavorite() {
		// Flips 0 to 1 and 1 to 0, updating the popup icon; -1 only prompts for login. Only memory
		// changes here; the server learns the result in onStop.
		if (favoriteState == favoriteOff) {
			// 取消收藏到收藏
			favoriteImage.setBackgroundResource(R.drawable.image_shoucang_press);
			showToast("收藏成功");
			favoriteState = favoriteOn;

		} else if (favoriteState == favoriteOn) {
			// 收藏到取消收藏
			favoriteImage.setBackgroundResource(R.drawable.image_shoucang);
			showToast("取消收藏");
			favoriteState = favoriteOff;
		} else if (favoriteState == -1) {
			showToast("请先登录");
		}
	}

	/**
	 * Favorite click handler from the popup layout; logged-out users are sent to Login instead of
	 * toggling.
	 */
	public void shoucang(View view) {
		 if(!app.isLoggedIn()){
			 showToast("您还没有登录，请登录后收藏");
			startActivity(new Intent(ZLGongGaoDetail_XJ.this, Login.class));
		 }else{
			
		 	toggleFavorite();
		 }
	}

	/**
	 * 同步收藏信息，取消收藏或收藏此项<br>
	 * favoriteState != favoriteOff 代表收藏或已收藏 <br>
	 * favoriteState == favoriteOff 代表取消收藏 <br>
	 * favoriteAtLoad != favoriteOn 代表进入此页面未收藏 <br>
	 * 1、进入时未收藏，退出时收藏 <br>
	 * 2、进入时未收藏，退出时未收藏，无需同步服务器收藏与取消收藏 <br>
	 * 3、进入时已收藏，退出时取消收藏 <br>
	 * 4、进入时已收藏，退出时已收藏，无需同步服务器收藏与取消收藏 <br>
	 */
	private void syncFavorite() {
		// Trace: loaded 0 and now 1 sends addCollect; loaded 1 and now 0 sends delCollect. A
		// baseline of 2 (nothing loaded) or -1, or no net change, sends nothing.
		if ((favoriteState == favoriteOn)
				&& (favoriteAtLoad == 0)) {
			// 同步收藏，进入此页面时未收藏，退出时收藏 
			savedDeviceId = app.getAppDeviceId();
			savedToken = app.getToken();
			RequestParams params = new RequestParams();
			// Type "3" is the favorite category used by both the add and delete requests.
			params.put("type", "3");
			params.put("rowTitle", shareTitle); // 标题
			params.put("rowId", rowId); // 关键ID
			params.put("token", savedToken);
			params.put("deviceId", savedDeviceId); // 手机唯一串号
			params.put("category", category);
			String url = "http://api.foodsafety.example:8002/fooddrug2ugo/addCollect.do";
			requestCollect(url,params);
			// Moving the baseline prevents a second onStop from sending the same add again.
			favoriteAtLoad = favoriteOn;

		} else if ((favoriteState == favoriteOff) && (favoriteAtLoad == 1)) {
			// 同步取消收藏，进入此页面时收藏，退出时取消收藏 
			RequestParams params = new RequestParams();
			params.put("rowId", rowId);
			params.put("type", "3");
			params.put("token",app.getToken());
			params.put("deviceId", app.getAppDeviceId());
			String url = "http://api.foodsafety.example:8002/fooddrug2ugo/delCollect.do";
			AsyncHttpClient client = new AsyncHttpClient();

			// Delete replies are ignored; the baseline below is updated before any reply arrives.
			client.get(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(String response) {
					// 取消收藏成功
					
				}

				@Override
				public void onFailure(Throwable error, String content) {
					
				}

			});
			// Same reason as above: a later onStop with no new change sends nothing.
			favoriteAtLoad = favoriteOff;

		}
	
	}
   /**
    * Sends the add-favorite GET. The reply is logged and read as a JSON array whose first object
    * holds status and addScore; parse errors are swallowed.
    */
   public void requestCollect(String url,RequestParams params){
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			@Deprecated
			public void onSuccess(int statusCode, String content) {
			}

			@Override
			public void onSuccess(String responseString) {
				Log.i("shiyao", "response:"+responseString);
				
				try {
					JSONArray jsonArr = new JSONArray(responseString);
					JSONObject js = jsonArr.getJSONObject(0);
					int messageWhat = 2 + js.getInt("status");
					js.getInt("addScore");
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// Only a network or HTTP failure shows this toast.
				showToast("收藏内容提交失败");
			}

		});
	
   }
	@Override
	protected void onStop() {
		super.onStop();
		// Runs on every stop, including going to the background or opening MyQueryList, so pending
		// favorite changes are sent then.
		syncFavorite();
	}
	/**
	 * Opens MyQueryList with the keyword, key type, source "2", jumpcount 1 and this screen's
	 * type. It also sets MyQuery's static query fields before starting it.
	 */
	private void openQuery(String keyWord,String type){
		Intent intent = new Intent(this,MyQueryList.class);
		Bundle bundle = new Bundle();
		bundle.putString("guanjianzi", keyWord);
		bundle.putString("keytype", type);
		bundle.putString("comefrom", "2");
		bundle.putInt("jumpcount", 1);
		bundle.putString("type", this.type);
		MyQuery.queryText = keyWord;
		MyQuery.savedQuery = this.type;
		intent.putExtras(bundle);
		startActivity(intent);
		if (jumpCount==1) {
			finish();
		}
	}
	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			
			case 1:
				//分享接口
				if (shareInfo != null) {
					try {
						status = shareInfo.getString("status");
						addScore = shareInfo.getInt("addScore");
					} catch (Exception e) {
					}
					// Status "0" means the share was recorded; a points toast appears only when
					// addScore is nonzero.
					if ("0".equals(status)) {// 添加分享成功
						try {
							if (addScore != 0) {
								ViewGroup customToastroot = (ViewGroup) View
										.inflate(
												ZLGongGaoDetail_XJ.this,
												R.layout.id_my_toast_layout1, null);

								LinearLayout ll = (LinearLayout) customToastroot
										.findViewById(R.id.ii_my_toast_ll);

								TextView text = (TextView) customToastroot
										.findViewById(R.id.text2);

								text.setText("+" + addScore);

								// A custom centered, long-duration toast showing "+N" points.
								Toast mToast = new Toast(ZLGongGaoDetail_XJ.this);
								mToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
								mToast.setDuration(Toast.LENGTH_LONG);
								mToast.setView(customToastroot);
								mToast.show();
							}
						} catch (Exception e) {

						}
					}
				}
				break;
			case 2:
				//收藏成功
				showToast("收藏成功");
				// Expects msg.obj to be an Integer points value; other types would fail the cast.
				int addScore1 = (Integer)msg.obj;
				if (addScore1 !=0) {
					try {
						ViewGroup customToastroot = (ViewGroup) View
								.inflate(
										ZLGongGaoDetail_XJ.this,
										R.layout.id_my_toast_layout1, null);

						LinearLayout ll = (LinearLayout) customToastroot
								.findViewById(R.id.ii_my_toast_ll);

						TextView text = (TextView) customToastroot
								.findViewById(R.id.text2);
						text.setText("+" + addScore1);

						Toast mToast = new Toast(ZLGongGaoDetail_XJ.this);
						mToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
						mToast.setDuration(Toast.LENGTH_LONG);
						mToast.setView(customToastroot);
						mToast.show();
					} catch (Exception e) {

					}
				}
				break;
			case 3:
				// Add-favorite failure message.
				showToast("收藏失败");
				break;

			default:
				break;
			}
		}
	};

	@SuppressWarnings("unused")
	private String tag = "ShiYao";
}
