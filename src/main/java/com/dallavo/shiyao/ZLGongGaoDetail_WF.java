/*
 * Shows the details of one quality notice that a server returns for an id passed in the launching
 * intent, and lets the user share the notice, mark it as a favorite or jump to a search list.
 * onCreate reads the extras, builds the views and calls loadDetail. The loader's callback fills
 * the views on the UI thread and sets favoriteState, which is -1 until a detail has arrived.
 * Favorite toggles only change local state, and onStop sends an add or delete request when that
 * state differs from the last known server state. After a successful share, a background thread
 * reports it to the server and hands the reply to the handler.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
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

public class ZLGongGaoDetail_WF extends Activity {

	private String itemId = "";
	private String guid = "";
	private String qqAppKey = "";
	private String title = "";
	private String tag = "";
	private String imagePath;
	private String sourceType;
	private String category = "";

	/**
	 * Local favorite state: 1 is on, 0 is off and -1 means no detail has loaded yet, which the
	 * popup and toggle treat as "please log in".
	 */
	private int favoriteState = -1;
	/**
	 * Last favorite state known to the server. It starts at 2, which matches neither branch of
	 * syncFavorite, so nothing is sent before a detail arrives.
	 */
	private int serverFavoriteState = 2;
	private int favoriteOn = 1;
	private int favoriteOff = 0;

	private String deviceId = "";
	private String token = "";
	private JSONObject detailJson;
	private String status;
	private int jumpCount;
	protected int addScore;

	/**
	 * Both share formats are replaced in onCreate with the strings the Application object
	 * supplies, so these initial values only hold until then.
	 */
	private String shareTextFormat = "《%s》，欲查看详情，请点击链接：%s 【来自：食药安全优购】";
	private String shareUrlFormat = "HTTP://192.168.1.47:8081/fooddrug2/Share/shareSoldOut.jsp?uid=%s&nid=%s&guid=%s";
	private String agencyPush = "";
	private SnsPostListener shareListener;

	/* UI components */
	private TextView titleView;
	private TextView subTitleView;
	private LinearLayout titleLayout;
	private TextView batchView;
	private TextView batchTitleView;
	private LinearLayout manufacturerLayout;
	private TextView manufacturerView;
	private TextView checkUnitView;
	private TextView checkResultView;
	private TextView nonconformanceView;
	private TextView sourceView;
	private ImageView warningImage;
	private LinearLayout shareLayout;
	private ImageView favoriteImage;
	private ProgressBar progressBar;
	private ImageView backImage;
	private PopupWindow popupWindow;
	private TextView approvalNumberView;

	/**
	 * Stays null until the detail request succeeds, and the title and manufacturer click handlers
	 * check for that.
	 */
	private ZLGGdetailBean detailBean;

	UMSocialService socialService = UMServiceFactory.getUMSocialService(
			"com.umeng.share", RequestType.SOCIAL);
	private Application app;
	private String appName = "ShiYao";

	/**
	 * Created on the main thread as a field initializer, so messages from the share-report thread
	 * are handled on the UI thread. What 1 shows: a share report parsed into detailJson. What 2
	 * shows: a favorite success, with the score as an Integer in obj. What 3 shows: a favorite
	 * failure.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (detailJson != null) {
					try {
						status = detailJson.getString("status");
						addScore = detailJson.getInt("addScore");
					} catch (Exception e) {
					}
					// The custom "+N" toast appears only when the server status is "0" and it
					// awarded a non-zero score.
					if (status.equals("0")) {
						try {
							if (addScore != 0) {
								ViewGroup view1 = (ViewGroup) View
										.inflate(ZLGongGaoDetail_WF.this,
												R.layout.id_my_toast_layout1,
												null);
								LinearLayout ll = (LinearLayout) view1
										.findViewById(R.id.ii_my_toast_ll);
								((TextView) view1.findViewById(R.id.text2))
										.setText("+" + addScore);
								Toast tst = new Toast(ZLGongGaoDetail_WF.this);
								tst.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
								tst.setDuration(Toast.LENGTH_LONG);
								tst.setView(view1);
								tst.show();
							}
						} catch (Exception e) {

						}
					}

				}
				break;
			case 2:
				showToast("收藏成功");
				// The sender must put an Integer in obj, or this cast fails.
				int score_fav = (Integer) msg.obj;
				if (score_fav != 0) {
					try {
						ViewGroup view = (ViewGroup) View.inflate(
								ZLGongGaoDetail_WF.this,
								R.layout.id_my_toast_layout1, null);
						LinearLayout ll = (LinearLayout) view
								.findViewById(R.id.ii_my_toast_ll);
						((TextView) view.findViewById(R.id.text2))
								.setText("+" + score_fav);
						Toast tst = new Toast(ZLGongGaoDetail_WF.this);
						tst.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
						tst.setDuration(Toast.LENGTH_LONG);
						tst.setView(view);
						tst.show();
					} catch (Exception e) {

					}
				}
				break;

			case 3:
				showToast("收藏失败");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhilianggonggao_wf);

		// Cleared first so that a missing "imagepath" extra falls back to the default logo below.
		imagePath="";

		app = (Application) getApplicationContext();

		Bundle bundle = this.getIntent().getExtras();

		itemId = bundle.getString("id");
		guid = bundle.getString("guid");
		sourceType = bundle.getString("type");
		jumpCount = bundle.getInt("jumpcount", 0);

		initViews();

		progressBar.setVisibility(View.VISIBLE);
		// The "title" extra gets a fixed prefix and is then used both as the share text and as
		// rowTitle when a favorite is added.
		title = "质量公告：" + bundle.getString("title");
		imagePath = bundle.getString("imagepath");
		bundle.getString("deviceId");

		// The extra is present when the screen was opened from a push notification. A value of "1"
		// hides the share entry and changes how goBack leaves the screen.
		if(bundle.containsKey("jiguantuisong")){
			agencyPush = bundle.getString("jiguantuisong");
			if (agencyPush.equals("1")) {
				shareLayout.setVisibility(View.INVISIBLE);
			}
	}

		shareTextFormat = app.getShareNewsStr();
		shareUrlFormat = app.getShareSoldOutUrl();
		app.getShareSoldOutUrl();

		// For example, an "imagepath" of "a/b.png" becomes the image host plus "a/b.png", and an
		// empty value uses the fixed logo on the same host.
		if (TextUtils.isEmpty(imagePath)) {
			imagePath = "http://img.foodapp.example/uploadfile/logo_ugo.png";
		} else {
			imagePath = "http://img.foodapp.example/" + imagePath;
		}

		if (itemId != null) {
			loadDetail(itemId, app.getAppDeviceId());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("质量公告详情页");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("质量公告详情页");
		MobclickAgent.onPause(this);
	}

	private void initViews() {
		// The share callback only acts on code 200. It shows a toast, then makes a blocking HTTP
		// call on a new thread so that the UI thread is not held up.
		shareListener = new SnsPostListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				if (eCode == 200) {
					Toast.makeText(ZLGongGaoDetail_WF.this, "分享成功！",
							Toast.LENGTH_SHORT).show();
					new Thread() {
						public void run() {
							HttpHelper httpHelper = new HttpHelper();
							HashMap<String, String> hm = new HashMap<String, String>();
							// Falls back to "0" when the application has no device id.
							String deviceId1 = "";
							if (app.getAppDeviceId() != null) {
								deviceId1 = app.getAppDeviceId();
							} else {
								deviceId1 = "0";
							}

							if (app.getToken() != null) {
								app.getToken();
							}
							String jsonStr = httpHelper
									.request(
											"http://api.foodapp.example:8002/fooddrug2ugo/"
													+ "shareInfo.do?deviceId="
													+ deviceId1 + "&rowId="
													+ itemId
													+ "&title=title&tableType=2&shareType=分享&token="
													+ app.getToken(), hm);
							// Takes the first object of the JSON array reply. A reply that cannot
							// be parsed is dropped without sending a message.
							try {
								JSONArray jsonsArray = new JSONArray(jsonStr);
								detailJson = jsonsArray.getJSONObject(0);
								handler.sendEmptyMessage(1);
							} catch (Exception e) {
							}
						}
					}.start();
				}
			}
		};
		titleView = (TextView) findViewById(R.id.tv_title);
		subTitleView = (TextView) findViewById(R.id.tv_title1);
		batchView = (TextView) findViewById(R.id.tv_pici);
		batchTitleView = (TextView) findViewById(R.id.tv_pici_title);
		manufacturerView = (TextView) findViewById(R.id.tv_qiye);
		checkUnitView = (TextView) findViewById(R.id.tv_checkdanwei);
		checkResultView = (TextView) findViewById(R.id.checkjieguo);
		nonconformanceView = (TextView) findViewById(R.id.tv_buhegexiang);
		sourceView = (TextView) findViewById(R.id.tv_zlgg_source);
		warningImage = (ImageView) findViewById(R.id.image_tanhao);
		shareLayout = (LinearLayout) findViewById(R.id.zlgg_infopage_share);
		titleLayout = (LinearLayout) findViewById(R.id.ll_zlgg_title);
		manufacturerLayout = (LinearLayout) findViewById(R.id.ll_zlgg_qiye);
		backImage = (ImageView) findViewById(R.id.img_btn_goback);
		approvalNumberView = (TextView) findViewById(R.id.tv_approval_number);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		// A jumpCount of 1 marks a screen opened from another detail or query flow. It shows a
		// close icon, the back button finishes directly and openQuery finishes this screen.
		if (jumpCount == 1) {
			backImage.setImageResource(R.drawable.img_btn_close);
		}

		// The manufacturer row searches by manufacturer with key type "2", and the title row
		// searches by product name with key type "1".
		manufacturerLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (detailBean != null) {
					openQuery(detailBean.getManufacturer(), "2");
				}
			}
		});

		titleLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (detailBean != null) {
					openQuery(detailBean.getName(), "1");
				}
			}
		});

		shareLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				View popupView = inflater.inflate(
						R.layout.pop_share_and_shoucang, null, false);

				// Focusable popup holding the share and favorite actions, rebuilt on each tap. A
				// background drawable is set so that touches outside the popup dismiss it.
				popupWindow = new PopupWindow(popupView,
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						true);

				// Hides the font-size row that this shared popup layout also contains.
				popupView.findViewById(R.id.fontsize_ll)
						.setVisibility(View.GONE);
				popupWindow.setOutsideTouchable(true);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				favoriteImage = (ImageView) popupView
						.findViewById(R.id.samrtimg_favorite);

				popupWindow.showAsDropDown(shareLayout, 0, 0);

				// The icon reflects the current local favorite state. While no detail has loaded
				// (-1), only a login prompt is shown.
				if (favoriteState == 0) {
					favoriteImage
							.setBackgroundResource(R.drawable.image_shoucang);
				} else if (favoriteState == 1) {
					favoriteImage
							.setBackgroundResource(R.drawable.image_shoucang_press);
				} else if (favoriteState == -1) {
					showToast("请先登录");
				}

			}
		});

	}

	/**
	 * Click handler for sharing. If the user is not logged in it opens Login; otherwise it
	 * configures each share platform and opens the share panel.
	 */
	public void shareclick(View v) {
		MobclickAgent.onEvent(ZLGongGaoDetail_WF.this,
				"share_info_quality");
		/* Check user state */
		if (app.isLoggedIn()) {
			String url = "http://"
					+ String.format(shareUrlFormat, app.getAppUserId(), 0, guid)
							.split("//")[1];

			String shareCotent = String.format(shareTextFormat, title, url);

			// 微信
			WeiXinShareContent weixinContent = new WeiXinShareContent();
			weixinContent.setShareContent(title);
			weixinContent.setTitle("食药安全优购");
			weixinContent.setTargetUrl(url);
			weixinContent.setShareImage(new UMImage(ZLGongGaoDetail_WF.this,
					imagePath));
			socialService.setShareMedia(weixinContent);
			socialService.getConfig().supportWXPlatform(ZLGongGaoDetail_WF.this,
					"YOUR_WECHAT_APP_ID", url);

			QQShareContent qqShareContent = new QQShareContent();
			qqShareContent.setShareContent(title);
			qqShareContent.setTargetUrl(url);
			qqShareContent.setTitle("食药安全优购");
			qqShareContent.setShareImage(new UMImage(ZLGongGaoDetail_WF.this,
					imagePath));
			socialService.getConfig().setMailSubject("食药安全优购");
			socialService.setShareMedia(qqShareContent);
			QZoneShareContent qzone = new QZoneShareContent();
			qzone.setShareContent(title);
			qzone.setTargetUrl(url);
			qzone.setTitle("食药安全优购");
			qzone.setShareImage(new UMImage(ZLGongGaoDetail_WF.this, imagePath));
			socialService.getConfig().setMailSubject(title);
			socialService.setShareMedia(qzone);
			socialService.getConfig().supportQQPlatform(ZLGongGaoDetail_WF.this,
					"YOUR_QQ_APP_ID", qqAppKey,"");

			// Moments content drops the link from the text, because the target URL is set
			// separately. Splitting on "http" keeps everything before the first occurrence, and
			// the URL above always starts with lowercase "http".
			CircleShareContent circleMedia = new CircleShareContent();
			circleMedia.setTitle(title);
			if (shareCotent.contains("http")) {
				circleMedia.setShareContent(shareCotent.split("http")[0]);
			} else {
				circleMedia.setShareContent(shareCotent);
			}
			circleMedia.setShareImage(new UMImage(ZLGongGaoDetail_WF.this,
					imagePath));
			circleMedia.setTargetUrl(url);
			socialService.setShareMedia(circleMedia);

			socialService.getConfig().supportWXCirclePlatform(
					ZLGongGaoDetail_WF.this, "YOUR_WECHAT_APP_ID", url);

			// Douban and Renren are removed from the share panel, and the full text with its link
			// becomes the default content for the other platforms.
			socialService.getConfig().removePlatform(SHARE_MEDIA.DOUBAN);
			socialService.getConfig().removePlatform(SHARE_MEDIA.RENREN);
			socialService.setShareContent(shareCotent);
			socialService.registerListener(shareListener);
			socialService.openShare(ZLGongGaoDetail_WF.this, false);

		} else {
			Toast.makeText(ZLGongGaoDetail_WF.this, "请先登录", Toast.LENGTH_SHORT)
					.show();
			Intent intentlogin = new Intent(ZLGongGaoDetail_WF.this,
					Login.class);
			startActivity(intentlogin);
		}
	}

	/**
	 * Back button handler. With jumpCount 1 it simply closes; otherwise it goes through goBack,
	 * which handles the push-notification case.
	 */
	public void ll_bxjb_detail_goback(View v) {
		if (jumpCount == 1) {
			finish();
		} else {
			goBack();
		}
	}

	/**
	 * When opened from a push notification, it starts the main tabs if the "tuisong_active"
	 * preference is "1" or the splash screen if it is "2", then finishes. Otherwise it just
	 * finishes.
	 */
	public void goBack() {
		if (agencyPush != null && agencyPush.equals("1")) {
			Intent intent11 = new Intent();
			String tuisongActive = "";
			try {
				tuisongActive = getApplicationContext().getSharedPreferences(
						"shiY", 0).getString(
						"tuisong_active", null);
			} catch (Exception e) {
			}
			if (tuisongActive.equals("1")) {
				intent11.setClass(ZLGongGaoDetail_WF.this, MainTabActivity.class);
			} else if (tuisongActive.equals("2")) {
				intent11.setClass(ZLGongGaoDetail_WF.this, SplashActivity.class);
			}
			startActivity(intent11);
			finish();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		// Returns false for every key, so even the back key is not marked as consumed after goBack
		// runs.
		return false;
	}

	/**
	 * Requests the notice detail for the id. The device id comes from the Application object, or
	 * from the "deviceId" shared preference when that is empty.
	 */
	public void loadDetail(String id, String deviceId) {
		RequestParams param = new RequestParams();
		String deviceId1 = "";
		if (TextUtils.isEmpty(app.getAppDeviceId())) {
			try {
				deviceId1 = getApplicationContext().getSharedPreferences(
						"shiY", 0).getString("deviceId",
						null);
			} catch (Exception e) {
			}
		} else {
			deviceId1 = app.getAppDeviceId();
		}
		if (id != null || id.length() > 0) {
			param.put("id", id);
			param.put("deviceId", deviceId1);
			param.put("token", app.getToken());
			// The loader is given the JSON key "unsafe" and the bean class. Its listener callbacks
			// may arrive off the UI thread, which is why both callbacks post their view work
			// through runOnUiThread.
			ZlggDetailLoader<ZLGGdetailBean> loader = new ZlggDetailLoader<ZLGGdetailBean>(
					"http://api.foodapp.example:8002/fooddrug2ugo/getNewUnsafeInfo.do",
					param, "unsafe", ZLGGdetailBean.class);

			loader.setCallback(new ZLGGDetailListener() {
				@Override
				public void onSuccess(final ZLGGdetailBean detail) {
					ZLGongGaoDetail_WF.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							// A null detail closes the screen instead of showing empty fields.
							if (detail == null) {
								finish();
							} else {
								detailBean = detail;
								titleView.setText("商品名称：" + detail.getName());
								if ("".equals(detail.getTitle())) {
									subTitleView.setText(detail.getName());
								} else {
									subTitleView.setText(detail.getTitle());
								}

								if ("违法广告".equals(detail.getFakeType())) {
									batchView
											.setText(Html.fromHtml("<font color=red>"
													+ detail.getBatchNumber()
													+ "</font>"));
								} else {
									batchView
											.setText(Html.fromHtml("<font color=red>"
													+ detail.getBatchNumber()
													+ "</font>"));
								}

								// Hides the whole approval-number row when the number is empty
								// rather than showing a blank value.
								if (detail.getApprovalNumber().length() != 0) {
									approvalNumberView.setText(detail
											.getApprovalNumber());
								} else {
									findViewById(R.id.ll_approval_number)
											.setVisibility(View.GONE);
								}

								manufacturerView.setText("生产企业："
										+ detail.getManufacturer());

								sourceView.setText(Html
										.fromHtml("<u><font color=#1e90ff>来源："
												+ detail.getDataFrom()
												+ "</font></u>"));

								nonconformanceView.setText(detail
										.getNonconformance());

								checkResultView.setText(Html
										.fromHtml("<font color=red>"
												+ detail.getFakeType()
												+ "</font>"));

								final String checkResult = detail
										.getCheckResult();
								detail.getBatchNumber();
								// The warning icon is shown for the "不合格" and "已下架" results and
								// hidden for "合格" and any other value.
								if ("不合格".equals(checkResult)) {
									warningImage.setVisibility(View.VISIBLE);
								} else if ("合格".equals(checkResult)) {
									warningImage.setVisibility(View.GONE);
								} else if ("已下架".equals(checkResult)) {
									warningImage.setVisibility(View.VISIBLE);
								} else {
									warningImage.setVisibility(View.GONE);
								}
								category = detail.getCategory() + "";
								// The server and local favorite states both start from the
								// server's isFavorite value, so syncFavorite sends nothing unless
								// the user toggles.
								serverFavoriteState = detail.getIsFavorite();

								favoriteState = detail.getIsFavorite();
								sourceView
										.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												if (!TextUtils.isEmpty(detail
														.getInfoUrl())) {
													  // Tries the stock browser component first. If that
													  // activity is not installed, clearing the component
													  // lets any app that handles the URL open it.
													  Intent intent1=new Intent(Intent.ACTION_VIEW);
													  intent1.setClassName("com.android.browser",
													  "com.android.browser.BrowserActivity");
													  intent1
													  .setData(Uri.parse(detail.getInfoUrl()));
													  try {
														  startActivity(intent1);
													  } catch (ActivityNotFoundException e) {
														  intent1.setComponent(null);
														  startActivity(intent1);
													  }
												}

											}
										});

							}
						}
					});
				}

				@Override
				public void onFailure(String msg) {
					ZLGongGaoDetail_WF.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
						}
					});
					// Finishes at once without waiting for the UI-thread task that hides the
					// progress bar.
					finish();
					showToast("数据请求失败，请检查网络连接");
				}
			});

		}
	}

	/**
	 * Uses the application context, so the toast can still appear after this activity has
	 * finished.
	 */
	public void showToast(String msg) {
		PromptManager.showToast(getApplicationContext(), msg,
				Toast.LENGTH_SHORT);
	}

	/**
	 * Flips between on and off and updates the popup icon. The server is only told in
	 * syncFavorite, so favoriteImage must already have been set by opening the popup.
	 */
	private void toggleFavorite() {
		if (favoriteState == favoriteOff) {
			favoriteImage.setBackgroundResource(R.drawable.image_shoucang_press);
			showToast("收藏成功");
			favoriteState = favoriteOn;
		} else if (favoriteState == favoriteOn) {
			favoriteImage.setBackgroundResource(R.drawable.image_shoucang);
			showToast("取消收藏");
			favoriteState = favoriteOff;
		} else if (favoriteState == -1) {
			showToast("请先登录");
		}
	}

	/**
	 * Click handler for the favorite icon. Logged-out users are sent to Login instead of toggling.
	 */
	public void shoucang(View v) {
		if (app.isLoggedIn()) {
			toggleFavorite();
		} else {
			showToast("您还没有登录，请登录后收藏");
			Intent intentlogin = new Intent(ZLGongGaoDetail_WF.this,
					Login.class);
			startActivity(intentlogin);
		}

	}

	/**
	 * Sends at most one request per difference between the local and server states, and records
	 * the new server state right away. For example, with the server at 0: toggling on and stopping
	 * sends an add and sets the server state to 1. Toggling on and then off again sends nothing.
	 */
	private void syncFavorite() {
		if (favoriteState == favoriteOn && serverFavoriteState == 0) {
			// 添加收藏
			deviceId = app.getAppDeviceId();
			token = app.getToken();
			RequestParams params = new RequestParams();
			params.put("type", "3");
			params.put("rowTitle", title);
			params.put("rowId", itemId);
			params.put("token", token);
			params.put("deviceId", deviceId);
			params.put("category", category);
			postFavorite("http://api.foodapp.example:8002/fooddrug2ugo/addCollect.do",
					params);
			serverFavoriteState = favoriteOn;
		} else if (favoriteState == favoriteOff && serverFavoriteState == 1) {
			// 取消收藏
			RequestParams params = new RequestParams();
			// Delete request, sent with the same row id and type "3" as the add. Its reply is
			// ignored.
			params.put("rowId", itemId);
			params.put("type", "3");
			params.put("token", app.getToken());
			params.put("deviceId", app.getAppDeviceId());
			AsyncHttpClient client = new AsyncHttpClient();
			client.get("http://api.foodapp.example:8002/fooddrug2ugo/delCollect.do", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String response) {
						}

						@Override
						public void onFailure(Throwable t, String strMsg) {
						}
					});
			serverFavoriteState = favoriteOff;
		}
	}

	/**
	 * Sends the favorite request as a GET with the given parameters, and shows a toast if it
	 * fails.
	 */
	public void postFavorite(String url, RequestParams params) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			@Deprecated
			public void onSuccess(int arg0, String arg1) {

			}

			@Override
			public void onSuccess(String response) {
				Log.i("shiyao", "response:" + response);
				try {
					JSONArray jsonArray = new JSONArray(response);
					JSONObject obj = jsonArray.getJSONObject(0);
					int status = obj.getInt("status") + 2;
					int addScore = obj.getInt("addScore");
				} catch (Exception e) {
				}
			}

			// Runs on the loopj client's callback thread, and showToast uses the application
			// context.
			@Override
			public void onFailure(Throwable contacts, String response) {
				showToast("收藏内容提交失败");
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Favorite changes are flushed each time the screen stops, including when it goes to the
		// background or opens another screen.
		syncFavorite();
	}

	/**
	 * Opens the query list with the search key and its type, and also stores the key and source
	 * type in MyQuery's static fields for that screen to read.
	 */
	private void openQuery(String searchKey, String searchType) {
		Intent manufacturerIntent = new Intent(this, MyQueryList.class);
		Bundle manufacturerBundle = new Bundle();
		manufacturerBundle.putString("guanjianzi", searchKey);
		manufacturerBundle.putString("keytype", searchType);
		manufacturerBundle.putString("comefrom", "2");
		manufacturerBundle.putInt("jumpcount", 1);
		manufacturerBundle.putString("type", sourceType);
		MyQuery.queryText = searchKey;
		MyQuery.savedQuery = sourceType;
		manufacturerIntent.putExtras(manufacturerBundle);
		startActivity(manufacturerIntent);
		// Finishing here when jumpCount is 1 keeps repeated detail-to-query jumps from stacking
		// screens.
		if (jumpCount == 1) {
			finish();
		}
	}
}
