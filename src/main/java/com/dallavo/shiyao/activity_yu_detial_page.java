/*
 * Shows one news article in a WebView and lets the user comment on it, like it, favorite it, share
 * it and change its font size. onCreate reads the article's extras, fetches the favorite flag and
 * loads the page; replies from background threads and HTTP callbacks are sent to messageHandler,
 * which shows toasts and updates state on the main thread. A favorite tap changes only the local
 * favoriteState, and onStop sends the add or delete request when it differs from pendingState.
 * Comments and likes go out through RatingTask and come back via onListResult, and the font size
 * is kept under the "fontsize" preference.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.waps.AppConnect;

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
import com.dallavo.application.Application;
import com.dallavo.bean.StatuesBean;
import com.dallavo.callback.MarkerListener;
import com.dallavo.callback.StatuesListener;
import com.dallavo.net.HttpHelper;
import com.dallavo.network.ApiRequestHandler;
import com.dallavo.utils.NetUtil;
import com.dallavo.utils.PromptManager;
import com.dallavo.widget.MyWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 详情界面
 */
public class activity_yu_detial_page extends Activity implements
		View.OnClickListener, StatuesListener, MarkerListener {
	private Button commentListButton;
	private EditText commentEdit;
	private LinearLayout commitLayout;
	private LinearLayout adLayout;
	// 详情页分享view（分享、字体大小、列表）
	private View shareView;
	private ImageView favoriteImage;

	private Dialog fontSizeDialog;
	private String typeId = "";// 页面的栏目信息

	private String id = "";// 详情唯一标识
	private String title = "";// 详情标题 传递到分享界面
	private String category = "";// 详情栏目 名称
	private String url;// 详情请求地址
	private String detailTitle = "";// 详情 页头标题
	/**
	 * 推送标记，为"1"时隐藏分享和评论
	 */
	private String pushFlag = "";// 要求 默认 为“”
	private TextView titleView;

	private MyWebView webView;// 详情页wenview控件 http：需要打开的网址
	private WebSettings webSettings;
	private ProgressBar progressBar;

	/**
	 * 详情页分享 弹出 view
	 */
	private PopupWindow sharePopup;

	private Application app;
	private String imagePath;
	/**
	 * what code of a message whose obj holds the score awarded for favoriting; the handler shows a
	 * "+score" toast only when that score is non-zero.
	 */
	private final int COLLECT_ADD_SUCCESS = 2; // 收藏内容成功
	/**
	 * what code that loadFavoriteState uses to deliver the server's isFavorite value, which the
	 * handler copies into both favoriteState and pendingState.
	 */
	private final int COLLECT_DEL_SUCCESS = 5; // 收藏状态加载完成
	private static final int NONET = 9;

	private static final int RETURN_COMMENT = 8;// 评论提交结果
	private static final int RETURN_DINGYI = 6;// 点赞
	/**
	 * First object of the share-report reply, written by the background thread in the share
	 * listener and read by handler case 1.
	 */
	private JSONObject result;
	private String status;
	protected int score;
	/**
	 * 当前收藏状态 默认-1 0 未收藏 1 已收藏
	 */
	private int favoriteState = -1;
	/**
	 * 服务器上的收藏状态： 0 未收藏 1 已收藏
	 */
	private int pendingState = 2;
	/**
	 * 已收藏状态值
	 */
	private int collectedState = 1;
	/**
	 * 设备唯一标识
	 */
	private String deviceId = "";
	/**
	 * 注册时系统返回唯一标识
	 */
	private String token = "";

	/**
	 * Configured again on every shareclick call, which sets each platform's content and registers
	 * shareListener before opening the share panel.
	 */
	UMSocialService shareService = UMServiceFactory.getUMSocialService(
			"com.umeng.share", RequestType.SOCIAL);

	/**
	 * 未收藏状态值
	 */
	private int unfavoriteState = 0;
	/**
	 * 分享标题 格式 第二个参数 为url
	 */
	private String shareTitleFormat = "";
	/**
	 * 分享url地址 第二个参数为articleId
	 */
	private String shareUrlFormat = "";

	/**
	 * Set to 1 when the login screen is opened from this page, so onResume reloads the favorite
	 * state once on return and then resets it to 0.
	 */
	private int needRefresh = 0;
	private ApiRequestHandler requestSender;
	/**
	 * Written by onListResult before it posts RETURN_COMMENT or RETURN_DINGYI, so the handler
	 * reads the reply that belongs to that message.
	 */
	private StatuesBean statusBean;

	/**
	 * Runs on the main thread and is the single place where network results touch views and
	 * favorite state; messages come from the share thread, the favorite-state callback and
	 * onListResult.
	 */
	private Handler messageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Does the same as COLLECT_DEL_SUCCESS: local and server state both take the value in
			// obj, so nothing is pending.
			case 7:
				favoriteState = (Integer) msg.obj;
				pendingState = (Integer) msg.obj;
				break;
			// Status "0" means the comment was accepted, so the reply count is reloaded and the
			// input cleared; "1" means this user has already commented; any other value gets the
			// retry toast.
			case RETURN_COMMENT:
				if (statusBean != null) {
					String status = statusBean.getStatus();
					if ("0".equals(status)) {
						loadRatingCount();
						PromptManager.showToast(activity_yu_detial_page.this,
								"评的漂亮!");
						commentEdit.setText("");
					} else if ("1".equals(status)) {
						PromptManager.showToast(activity_yu_detial_page.this,
								"您已经评论过了");
					} else {

						PromptManager.showToast(activity_yu_detial_page.this,
								"服务器忙，请重试");
					}
				}

				break;
			case NONET:// 服务器网络出错
				PromptManager.showToast(activity_yu_detial_page.this,
						"服务器忙，请重试");
				break;
			case RETURN_DINGYI:
				if (statusBean != null) {
					String status = statusBean.getStatus();
					if ("0".equals(status)) {
						PromptManager.showToast(activity_yu_detial_page.this,
								"赞的漂亮!");
					} else if ("1".equals(status)) {

						PromptManager.showToast(activity_yu_detial_page.this,
								"您已经赞过了");
					}
				}
				break;
			// Reads status and addScore from the share-report reply; a "+score" toast appears only
			// when status is "0" and the score is not zero.
			case 1:// 分享成功后显示加分
				if (result != null) {
					try {
						status = result.getString("status");
						score = result.getInt("addScore");
					} catch (Exception e) {

					}
					if (status.equals("0")) {

						try {
							if (score != 0) {
								View toastView = (ViewGroup) View.inflate(
										activity_yu_detial_page.this,
										R.layout.id_my_toast_layout1, null);
								LinearLayout toastLayout = (LinearLayout) toastView
										.findViewById(R.id.ii_my_toast_ll);

								TextView t = (TextView) toastView
										.findViewById(R.id.text2);

								t.setText("+" + score);

								Toast myToastView = new Toast(
										activity_yu_detial_page.this);
								myToastView.setGravity(Gravity.CENTER_VERTICAL,
										0, 0);
								myToastView.setDuration(Toast.LENGTH_LONG);
								myToastView.setView(toastView);
								myToastView.show();
							}
						} catch (Exception e) {

						}
					}

				}
				break;
			case 3:
				/**
				 * 添加 收藏资讯到服务器 失败
				 */
				showToast("收藏失败");
				break;
			case COLLECT_ADD_SUCCESS:
				showToast("收藏成功");

				// obj must be an Integer; for example 5 shows "+5" in the custom toast layout, and
				// 0 shows only the "收藏成功" toast.
				int score = (Integer) msg.obj;
				if (score != 0) {
					try {
						View toastView = (ViewGroup) View.inflate(
								activity_yu_detial_page.this,
								R.layout.id_my_toast_layout1, null);
						LinearLayout toastLayout = (LinearLayout) toastView
								.findViewById(R.id.ii_my_toast_ll);

						TextView t = (TextView) toastView
								.findViewById(R.id.text2);

						t.setText("+" + score);

						Toast myToastView = new Toast(
								activity_yu_detial_page.this);
						myToastView.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
						myToastView.setDuration(Toast.LENGTH_LONG);
						myToastView.setView(toastView);
						myToastView.show();
					} catch (Exception e) {
					}
				}
				break;
			// Both fields get the same server value, so submitFavorite in onStop sends nothing
			// unless the user toggles afterwards.
			case COLLECT_DEL_SUCCESS:
				favoriteState = (Integer) msg.obj;
				pendingState = (Integer) msg.obj;
				break;

			}
		};
	};
	/**
	 * Read from the "splash" extra: 1 makes goBack open the main tab screen, and 0 (the default)
	 * opens the splash screen only when app.isLocated() is false.
	 */
	private int launchSource = 0;

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setContentView(R.layout.info_detail_page);
		imagePath = "";// 初始化属性值，防止存在前一次的有效值

		// Must run before the extras are read, because the push-flag branch below hides views that
		// bindViews looks up.
		bindViews();
		// Font size is stored as 1 (smaller), 2 (normal) or 3 (larger), with 2 when unset;
		// loadWebPage and showFontSizeDialog both read it.
		prefs = this.getSharedPreferences("fontsize", this.MODE_PRIVATE);
		requestSender = new ApiRequestHandler(this, activity_yu_detial_page.this,
				activity_yu_detial_page.this);
		// finish() does not return from onCreate; the code below still runs and the activity
		// closes afterwards.
		if (NetUtil.checkNet(getApplicationContext()) == false) {
			finish();
			showToast("网络连接失败,请检查网络连接");
		}

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (null != bundle) {
			launchSource = intent.getIntExtra("splash", 0);
			url = bundle.getString("url");
			title = bundle.getString("title");
			typeId = bundle.getString("typeId");
			id = bundle.getString("id");
			category = bundle.getString("category");
			imagePath = bundle.getString("imagepath");
			detailTitle = bundle.getString("yu_detail_title");

			// Any value of this extra hides the comment-list button, and the value "1" also hides
			// the share button and the comment bar.
			if (bundle.containsKey("jiguantuisong")) {// 推送打开时隐藏评论列表按钮
				commentListButton.setVisibility(View.INVISIBLE);
				pushFlag = bundle.getString("jiguantuisong");

				if (pushFlag.equals("1")) {// 隐藏分享和评论
					shareView.setVisibility(View.INVISIBLE);
					commitLayout.setVisibility(View.GONE);
				}
			}
			// An empty path falls back to a fixed logo image; otherwise the relative path is
			// appended to the image host, and the result is used as the share thumbnail.
			if (TextUtils.isEmpty(imagePath)) {
				imagePath = "http://img.foodnews.example/uploadfile/logo_ugo.png";
			} else {
				imagePath = "http://img.foodnews.example/" + imagePath;
			}
		}
		// A null id becomes "", so the concatenated request URLs carry an empty rowId instead of
		// the text "null".
		if (id == null)
			id = "";
		titleView.setText(detailTitle);

		app = (Application) this.getApplicationContext();
		shareTitleFormat = app.getShareNewsStr();
		shareUrlFormat = app.getShareNewsUrl();
		// Called even when url is empty, so favoriteState can still be filled from the server.
		loadFavoriteState(id);
		// The web page, share listener and banner ad are set up only when a url was passed in.
		if (TextUtils.isEmpty(url)) {
			showToast("没有详情内容");
		} else {
			loadWebPage(url);
			adLayout = (LinearLayout) findViewById(R.id.AdLinearLayout);
			AppConnect.getInstance(this).showBannerAd(this, adLayout);
		}

	}

	public void loadWebPage(String url) {
		System.out.println("资讯url" + url);
		/**
		 * 加载 网页
		 */
		webSettings = webView.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		// 请注意，添加JavascriptInterface给系统带来了安全隐患,在Android4.2后,谷歌提供了@JavascriptInterface
		// 来声明允许JS调用函数
		webView.addJavascriptInterface(new JavascriptInterface_(
				activity_yu_detial_page.this), "imagelistner");
		webView.setVerticalScrollBarEnabled(false);
		/**
		 * webViewClient帮助WebView去处理一些页面控制和请求通知
		 */
		webView.setWebViewClient(new WebViewClient() {
			// 在当前WebView中打开链接
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Every link the page navigates to is loaded in this same WebView instead of being
				// handed to another app.
				view.loadUrl(url);
				return true;
			}

			/**
			 * 启用JavaScript
			 */
			public void onPageFinished(WebView view, String url) {
				view.getSettings().setJavaScriptEnabled(true);

				super.onPageFinished(view, url);
			}
		});
		/**
		 * 覆写WebView的OnKeyListener
		 *           //android中webview返回键相应
		 */
		webView.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View currentView, int keyCode, KeyEvent event) {
				// Back steps through the WebView's history first; once there is no history,
				// returning false lets the key reach onKeyDown, which leaves the page.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						if (webView.canGoBack()) {

							webView.goBack();// 回退 点击后退
							return true;
						}
					}
				}
				return false;
			}
		});
		/**
		 * 覆写WebView的LWebChromeClient 获取结果显示进度
		 */

		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {

				// WebChromeClient reports 0–100 and Activity.setProgress expects 0–10000, so 45
				// becomes 4500.
				setProgress(progress * 100);
			}
		});
		webView.loadUrl(url);// 加载网址 显示进度条
		webView.requestFocus();
		// 监听分享结果
		shareListener = new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				// 200 is the success code from the share SDK; only then is the share reported to
				// the server on a new thread.
				if (eCode == 200) {
					Toast.makeText(activity_yu_detial_page.this, "分享成功！", 0)
							.show();
					new Thread() {
						public void run() {
							HttpHelper httpHelper = new HttpHelper();
							HashMap<String, String> parameter = new HashMap<>();
							// Missing values get defaults ("22" for the device id, "" for the
							// token) so the query string is still complete.
							String deviceId = app.getAppDeviceId();
							if (deviceId == null) {
								deviceId = "22";
							}
							String token = app.getToken();
							if (token == null) {
								token = "";
							}
							String json = httpHelper.request("http://api.foodnews.example:8002/fooddrug2ugo/shareInfo.do"
									+ "?deviceId=" + deviceId + "&rowId=" + id
									+ "&token=" + token
									+ "&title=title&tableType=1&shareType="
									+ "分享", parameter);
							try {
								// The reply is a JSON array whose first object has status and
								// addScore; any parse error is swallowed and no message is sent.
								JSONArray jsonArr = new JSONArray(json);
								result = jsonArr.getJSONObject(0);
								messageHandler.sendEmptyMessage(1);
							} catch (Exception e) {

							}
						}
					}.start();
				}

			}

		};

		initScrollListener();
		// 设置字体大小
		switch (prefs.getInt("fontsize", 2)) {
		// Applies the saved font size; values outside 1–3 leave the WebView's default size.
		case 1:
			webSettings.setTextSize(WebSettings.TextSize.SMALLER);
			break;
		case 2:
			webSettings.setTextSize(WebSettings.TextSize.NORMAL);
			break;
		case 3:
			webSettings.setTextSize(WebSettings.TextSize.LARGER);
			break;
		default:
			break;
		}
	}

	private SocializeListeners.SnsPostListener shareListener;

	private SharedPreferences.Editor prefsEditor;
	private SharedPreferences prefs;

	/**
	 * 初始化WebView 滑动监听
	 */
	private void initScrollListener() {
		// 第0步：获取Webview可视高度
		// 第1步：获取Webview内容高度
		// 第2步：计算Webview滚动高度
		// 第3步：判断Webview滚动高度

		webView.setOnCustomScroolChangeListener(new MyWebView.OnScrollChangedListener() {

			@Override
			public void onScrollChanged2(int newX, int newY, int oldX, int oldY) {
				// Content height is in CSS pixels, so it is multiplied by the scale to compare
				// with the on-screen height plus scroll offset.
				float webViewContentHeight = webView.getContentHeight()
						* webView.getScale();
				float webViewCurrentHeight = webView.getHeight()
						+ webView.getScrollY();

				System.out.println("webViewContentHeight="
						+ webViewContentHeight);
				System.out.println("webViewCurrentHeight="
						+ webViewCurrentHeight);
				// Exact equality is needed: content 2000 at scale 1.5 gives 3000, and height 800
				// plus scrollY 2200 also gives 3000, so the bottom is reached. The branch only
				// logs.
				if ((webViewContentHeight - webViewCurrentHeight) == 0) {

					// 滑动到底部
					System.out.println("WebView滑动到了底端");

				}
			}
		});
	}

	/**
	 * Looks up the views this activity uses and routes the comment-list, comment and like buttons
	 * to onClick.
	 */
	private void bindViews() {
		webView = (MyWebView) findViewById(R.id.webview_detail_page);// 获取资讯详情webview控件
		shareView = findViewById(R.id.infopage_share);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		titleView = (TextView) findViewById(R.id.yu_detail_title);
		commitLayout = (LinearLayout) findViewById(R.id.commit_ll);
		commentEdit = (EditText) findViewById(R.id.commentcotent_et);
		commentListButton = (Button) findViewById(R.id.commentlist_bt);
		commentListButton.setOnClickListener(this);
		findViewById(R.id.comment_bt).setOnClickListener(this);
		findViewById(R.id.zan_bt).setOnClickListener(this);
	}

	/***
	 * 退出详情页面
	 * 
	 * @param view
	 */
	public void detail_page_goback(View view) {
		goBack();
	}

	/**
	 * Decides which screen to open behind this one based on launchSource, then always finishes.
	 */
	public void goBack() {
		if (launchSource == 0) {
			Intent intent = new Intent();
			if (!app.isLocated()) {
				intent.setClass(this, SplashActivity.class);
				startActivity(intent);
			}
		} else if (launchSource == 1) {
			Intent intent = new Intent(this, MainTabActivity.class);
			startActivity(intent);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false after goBack lets the key event continue through the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		return false;
	}

	/**
	 * 详情页 分享
	 * 
	 * @param view
	 */
	public void detail_page_showshared(View view) {
		// Builds a new popup on every tap, and the popup's font-size row is routed to onClick.
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View parent = layoutInflater.inflate(R.layout.pop_share_and_shoucang,
				null, false);
		parent.findViewById(R.id.fontsize_ll).setOnClickListener(this);
		sharePopup = new PopupWindow(parent, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		sharePopup.setOutsideTouchable(true);
		// A background drawable is set so outside touches dismiss the popup.
		sharePopup.setBackgroundDrawable(new BitmapDrawable());
		// favoriteImage is assigned only here; toggleFavorite and shareclick draw into it, so they
		// rely on this popup having been shown first.
		favoriteImage = (ImageView) parent.findViewById(R.id.samrtimg_favorite);

		sharePopup.showAsDropDown(shareView, 0, 0);
		if (favoriteState == 0) {
			favoriteImage.setBackgroundResource(R.drawable.image_shoucang);
		} else if (favoriteState == 1) {
			favoriteImage.setBackgroundResource(R.drawable.image_shoucang_press);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the reply count on every resume, so it is current after returning from the
		// comment list.
		loadRatingCount();
		MobclickAgent.onPageStart("资讯的详情页"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		// Only after a trip to the login screen is the favorite state reloaded, because logging in
		// can change the server's answer.
		if (needRefresh == 1) {
			loadFavoriteState(id);
			needRefresh = 0;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("资讯的详情页"); // 保证 onPageEnd 在onPause
		// 之前调用,因为
		// onPause 中会保存信息
		MobclickAgent.onPause(this);
	}

	private void loadRatingCount() {
		// A JSON array reply whose first object has status 0 carries ratingCount, which becomes
		// the button text; for example 12 gives "12跟帖".
		String url = "http://api.foodnews.example:8002/fooddrug2ugo/getRatingCount.do" + "?deviceId="
				+ app.getAppDeviceId() + "&rowId=" + id + "&type=0";
		AsyncHttpClient client = new AsyncHttpClient();
		// 超时连接时间
		client.setTimeout(5000);
		// Failures and non-zero status leave the button text unchanged.
		client.post(url, null, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String arg0) {
				try {
					JSONArray json = new JSONArray(arg0);
					JSONObject result = json.getJSONObject(0);
					int status = result.getInt("status");
					if (status == 0) {// 返回的是成功状态
						int ratingCount = result.getInt("ratingCount");
						commentListButton.setText(ratingCount + "跟帖");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable arg0, String arg1) {
			}
		});
	}

	/**
	 * 加载收藏状态
	 * 
	 * @param id
	 */
	public void loadFavoriteState(String id) {
		// The server's favorite flag depends on the token and device id as well as the article id.
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("token", app.getToken());
		params.put("deviceId", app.getAppDeviceId());
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("http://api.foodnews.example:8002/fooddrug2ugo/getNewsInfo.do", params, new AsyncHttpResponseHandler() {
			int favorite = -1;

			@Override
			public void onSuccess(String response) {
				try {
					JSONArray jsonArray = new JSONArray(response);
					JSONObject jsonObj = jsonArray.getJSONObject(0)
							.getJSONObject("news");
					// isFavorite is read from the "news" object inside the first array element and
					// then sent to messageHandler.
					favorite = jsonObj.getInt("isFavorite");

					Message message = Message.obtain();
					message.what = COLLECT_DEL_SUCCESS;
					message.obj = favorite;
					messageHandler.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
					Log.i("shiyao", "解析出错！！！！！！！");
				}
			}

			@Override
			public void onFailure(Throwable arg0, String arg1) {
			}

		});

	}

	/**
	 * 将收藏 变成不收藏 反之--> 不收藏变成收藏
	 * 
	 */
	private void toggleFavorite() {
		// Only the local state and icon change here; the server is updated in onStop. While
		// favoriteState is still -1 (server state not loaded yet) neither branch runs and a tap
		// does nothing.
		if (favoriteState == unfavoriteState) {
			favoriteImage.setBackgroundResource(R.drawable.image_shoucang_press);
			showToast("收藏成功");
			favoriteState = collectedState;
		} else if (favoriteState == collectedState) {

			favoriteImage.setBackgroundResource(R.drawable.image_shoucang);
			showToast("取消收藏");
			favoriteState = unfavoriteState;
		}
	}

	// 收藏并提交收藏状态
	public void shoucang(View v) {
		// Entry point for the favorite button: a page without a url cannot be favorited, and a
		// logged-out user is sent to login with needRefresh set so the state reloads afterwards.
		if (TextUtils.isEmpty(url)) {
			showToast("没有详情内容 不能收藏");
		} else if (!app.isLoggedIn()) {
			sharePopup.dismiss();
			needRefresh = 1;
			Toast.makeText(activity_yu_detial_page.this, "您还没有登录，请登录后收藏", 0)
					.show();
			startActivity(new Intent(activity_yu_detial_page.this, Login.class));
		} else {
			toggleFavorite();
		}

	}

	/***
	 * 提交收藏 到服务器
	 */
	private void submitFavorite() {
		// Sends a request only when local and server state differ: local 1 and server 0 adds the
		// favorite, local 0 and server 1 deletes it. Toggling twice from 0 back to 0 sends
		// nothing.
		if (favoriteState == collectedState && pendingState == 0) {
			deviceId = app.getAppDeviceId();
			token = app.getToken();
			RequestParams params = new RequestParams();
			params.put("type", "2");
			params.put("rowTitle", title);
			params.put("rowId", id);
			params.put("token", token);
			params.put("deviceId", deviceId);
			params.put("category", category);
			params.put("url", url);
			submitCollect("http://api.foodnews.example:8002/fooddrug2ugo/addCollect.do", params);
			// The server state is updated as soon as the request is sent, without waiting for its
			// reply.
			pendingState = collectedState;
		} else if (favoriteState == unfavoriteState && pendingState == 1) {
			// The delete request carries only the row id, type and user identity, and its reply is
			// not read.
			RequestParams params = new RequestParams();
			params.put("rowId", id);
			params.put("type", "2");
			params.put("token", app.getToken());
			params.put("deviceId", app.getAppDeviceId());
			AsyncHttpClient client = new AsyncHttpClient();
			client.get("http://api.foodnews.example:8002/fooddrug2ugo/delCollect.do", params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String arg0) {

						}

						@Override
						public void onFailure(Throwable arg0, String arg1) {

						}
					});
			// As with the add branch, the server state is updated right after the request is sent.
			pendingState = unfavoriteState;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Favorite changes made on the page are sent here, once the activity is no longer visible.
		submitFavorite();
	};

	/***
	 * 网络数据请求 收藏内容提交
	 * 
	 * @param url
	 * @param params
	 */
	public void submitCollect(String url, RequestParams params) {
		// Sends the add-favorite request with the given parameters; a successful reply is logged,
		// and only a failure shows a toast.
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				Log.i("shiyao", "response:" + response);
				try {
					JSONArray jsonArr = new JSONArray(response);
					JSONObject result = jsonArr.getJSONObject(0);
					int status = result.getInt("status");
					int addScore = result.getInt("addScore");
				} catch (Exception e) {

				}

			}

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				showToast("收藏内容提交失败");
			}
		});
	}

	/**
	 * 详情页分享 分享处理
	 * 
	 * @param view
	 */
	public void shareclick(View view) {
		MobclickAgent.onEvent(this, "share_info_common"); // 统计事件
		// 点击各种分享方式事件

		if (app.isLoggedIn()) {
			// Refreshes the popup's favorite icon from favoriteState before sharing.
			if (favoriteState == 0) {
				favoriteImage.setBackgroundResource(R.drawable.image_shoucang);
			} else if (favoriteState == 1) {
				favoriteImage
						.setBackgroundResource(R.drawable.image_shoucang_press);
			}
			String shareUrl = "http://" + String.format(shareUrlFormat, app.getAppUserId(), id).split("//")[1];
			// Per the field's note the second argument of the title format is the link, so the
			// share text contains the article title and shareUrl.
			String shareTitle = String.format(shareTitleFormat, title, shareUrl);

			// 微信平台
			WeiXinShareContent weixinContent = new WeiXinShareContent();
			// For the first three platforms the article title is the share text and
			// app.getSessionId() is the title.
			weixinContent.setShareContent(title);
			weixinContent.setTitle(app.getSessionId());
			weixinContent.setTargetUrl(shareUrl);
			weixinContent.setShareImage(new UMImage(
					activity_yu_detial_page.this, imagePath));
			shareService.setShareMedia(weixinContent);
			shareService.getConfig().supportWXPlatform(
					activity_yu_detial_page.this, "YOUR_WEIXIN_APP_ID", shareUrl);
			// QQ平台
			QQShareContent qqShareContent = new QQShareContent();
			qqShareContent.setShareContent(title);
			qqShareContent.setTargetUrl(shareUrl);
			qqShareContent.setTitle(app.getSessionId());
			qqShareContent.setShareImage(new UMImage(
					activity_yu_detial_page.this, imagePath));
			shareService.getConfig().setMailSubject(app.getSessionId());
			shareService.setShareMedia(qqShareContent);

			// 腾讯空间
			QZoneShareContent qzone = new QZoneShareContent();
			qzone.setShareContent(title);
			qzone.setTargetUrl(shareUrl);
			qzone.setTitle(app.getSessionId());
			qzone.setShareImage(new UMImage(activity_yu_detial_page.this,
					imagePath));
			// This replaces the mail subject set a few lines above, so the article title is the
			// subject in effect.
			shareService.getConfig().setMailSubject(title);
			shareService.setShareMedia(qzone);
			shareService.getConfig().supportQQPlatform(
					activity_yu_detial_page.this, "YOUR_QQ_APP_ID", url, "");
			// 朋友圈
			CircleShareContent circleMedia = new CircleShareContent();
			circleMedia.setTitle(title);
			if (shareTitle.contains("http")) {
				circleMedia.setShareContent(shareTitle.split("http")[0]);
			} else {
				circleMedia.setShareContent(shareTitle);
			}
			circleMedia.setShareImage(new UMImage(activity_yu_detial_page.this,
					imagePath));
			circleMedia.setTargetUrl(shareUrl);
			shareService.setShareMedia(circleMedia);
			shareService.getConfig().supportWXCirclePlatform(
					activity_yu_detial_page.this, "YOUR_WEIXIN_APP_ID", shareUrl);
			// 移除第三方分享平台
			shareService.getConfig().removePlatform(SHARE_MEDIA.DOUBAN);
			// Two platforms are removed from the share panel before it opens.
			shareService.getConfig().removePlatform(SHARE_MEDIA.RENREN);
			shareService.setShareContent(shareTitle);
			// shareListener, created in loadWebPage, reports a successful share to the server.
			shareService.registerListener(shareListener);
			shareService.openShare(activity_yu_detial_page.this, false);
		} else {
			sharePopup.dismiss();
			needRefresh = 1;
			Toast.makeText(activity_yu_detial_page.this, "请先登录", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(activity_yu_detial_page.this, Login.class));
		}
	}

	/**
	 * Toast
	 * 
	 * @param message
	 */
	public void showToast(String message) {

		// Uses the application context, so the toast can still show during the close that follows
		// finish() in onCreate.
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG)
				.show();
	}

	@Override
	public void onClick(View v) {
		// Login is read once per click; only the like button works without it, and it then omits
		// the token.
		boolean isLogin = app.isLoggedIn();
		switch (v.getId()) {
		case R.id.commentlist_bt:
			if (isLogin) {
				Intent intent = new Intent(this, InfoCommentListActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("type", "0");
				startActivity(intent);
			} else {
				PromptManager.showToast(activity_yu_detial_page.this, "登录后才能评论");
				Intent intent = new Intent(activity_yu_detial_page.this, Login.class);
				startActivity(intent);
			}

			break;

		case R.id.comment_bt:
			// Application.city is URL-encoded and sent as deviceRegion.
			String appVersion = Application.city;
			if (isLogin) {
				String commentUtl = "http://api.foodnews.example:8002/fooddrug2ugo/logNewsRating.do";
				String commentStr = commentEdit.getText() + "";
				// The text is read as a string, so an empty field is rejected before any request.
				if (TextUtils.isEmpty(commentStr)) {
					PromptManager.showToast(activity_yu_detial_page.this,
							"评论内容不能为空");
				} else {
					try {
						// Both values go into a query string, so they are UTF-8 percent-encoded;
						// if encoding fails the raw text is sent.
						commentStr = URLEncoder.encode(commentStr, "UTF-8");
						appVersion = URLEncoder.encode(appVersion, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					String url = commentUtl + "?deviceId="
							+ app.getAppDeviceId() + "&token="
							+ app.getToken() + "&rowId=" + id
							+ "&type=0&content=" + commentStr
							+ "&deviceRegion=" + appVersion + "&deviceType="
							+ "android" + "&appVersion=" + app.getAppVersion();

					// Type 1 marks a comment; the reply arrives in onListResult with requestType
					// 1.
					new RatingTask().execute(url, 1);
				}
			} else {
				PromptManager.showToast(activity_yu_detial_page.this, "登录后才能评论");
				Intent intent = new Intent(activity_yu_detial_page.this, Login.class);
				startActivity(intent);
			}
			break;

		case R.id.zan_bt: {
			String url;
			String region = Application.city;
			try {
				region = URLEncoder.encode(region, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// A logged-in user's like carries the token; otherwise only the device id identifies
			// the liker.
			if (isLogin) {
				url = "http://api.foodnews.example:8002/fooddrug2ugo/logNewsPraise.do" + "?deviceId="
						+ app.getAppDeviceId() + "&token=" + app.getToken()
						+ "&rowId=" + id + "&type=0&deviceRegion="
						+ region + "&deviceType=" + "android"
						+ "&appVersion=" + app.getAppVersion();

			} else {
				url = "http://api.foodnews.example:8002/fooddrug2ugo/logNewsPraise.do" + "?deviceId="
						+ app.getAppDeviceId() + "&rowId=" + id
						+ "&type=0&deviceRegion=" + region + "&deviceType="
						+ "android" + "&appVersion=" + app.getAppVersion();
			}
			// Type 2 marks a like; the reply arrives in onListResult with requestType 2.
			new RatingTask().execute(url, 2);

		}

			break;
		case R.id.fontsize_ll:
			showFontSizeDialog();
			break;
		}
	}

	/**
	 * 供网页调用的图片打开接口
	 */
	public class JavascriptInterface_ {
		/**
		 * Exposed to page scripts as "imagelistner"; openImage opens the tapped image in a
		 * separate activity.
		 */
		private Context context;

		public JavascriptInterface_(Context context) {
			this.context = context;
		}

		@JavascriptInterface
		public void openImage(String img) {

			Intent intent = new Intent();
			intent.putExtra("image", img);
			// A null image argument starts nothing and only prints.
			if (img != null) {
				intent.setClass(context, WebView_Open_Activity.class);
				context.startActivity(intent);
			}
			System.out.println(img);
		}

	}

	/**
	 * Sends a comment (type 1) or like (type 2) off the main thread; the result is delivered to
	 * onListResult, and doInBackground returns null.
	 */
	public class RatingTask extends AsyncTask<Object, Integer, String> {

		@Override
		protected String doInBackground(Object... params) {

			return sendRequest(params);
		}

		protected String sendRequest(Object... params) {
			String response = null;
			// params[0] is the full request URL and params[1] the Integer type; other types send
			// nothing.
			int type = (Integer) params[1];
			if (type == 1) {
				requestSender.requestStatues((String) params[0], type, null,
						null);
			}
			if (type == 2) {
				requestSender.requestStatues((String) params[0], type, null,
						null);
			}
			return response;
		}
	}

	public void showFontSizeDialog() {

		// The editor is kept in a field so each radio button's listener saves through it.
		prefsEditor = prefs.edit();

		fontSizeDialog = new Dialog(activity_yu_detial_page.this);
		fontSizeDialog.setCancelable(true);
		fontSizeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout ll = (LinearLayout) LinearLayout.inflate(this,
				R.layout.changefontsizedialog, null);

		RadioButton fontsizebig = (RadioButton) ll.findViewById(R.id.fontbig_rb);
		RadioButton fontsizemiddle = (RadioButton) ll
				.findViewById(R.id.fontzhong_rb);
		RadioButton fontsizesmall = (RadioButton) ll
				.findViewById(R.id.fontsmall_rb);
		// Checks the radio button that matches the saved size, with medium when unset.
		switch (prefs.getInt("fontsize", 2)) {
		case 1:
			fontsizesmall.setChecked(true);
			break;
		case 2:
			fontsizemiddle.setChecked(true);
			break;
		case 3:
			fontsizebig.setChecked(true);
			break;
		default:
			break;
		}
		fontsizebig.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A choice is saved right away, and the other two buttons are unchecked by hand.
				prefsEditor.putInt("fontsize", 3);
				prefsEditor.commit();

				fontsizemiddle.setChecked(false);
				fontsizesmall.setChecked(false);
			}
		});
		fontsizemiddle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				prefsEditor.putInt("fontsize", 2);
				prefsEditor.commit();

				fontsizebig.setChecked(false);
				fontsizesmall.setChecked(false);
			}
		});
		fontsizesmall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				prefsEditor.putInt("fontsize", 1);
				prefsEditor.commit();

				fontsizebig.setChecked(false);
				fontsizemiddle.setChecked(false);
			}
		});

		// This button only closes the dialog; the saved size is applied the next time loadWebPage
		// runs.
		Button oneButton = (Button) ll.findViewById(R.id.button1);
		oneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fontSizeDialog.dismiss();
			}
		});

		Button twoButton = (Button) ll.findViewById(R.id.button2);
		twoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This button applies the saved size to the current page and then closes the
				// dialog.
				switch (prefs.getInt("fontsize", 2)) {
				case 1:
					webSettings.setTextSize(WebSettings.TextSize.SMALLER);
					break;
				case 2:
					webSettings.setTextSize(WebSettings.TextSize.NORMAL);
					break;
				case 3:
					webSettings.setTextSize(WebSettings.TextSize.LARGER);
					break;
				default:
					break;
				}
				fontSizeDialog.dismiss();
			}
		});

		fontSizeDialog.setContentView(ll);
		fontSizeDialog.show();
	}

	@Override
	public void onListResult(Context ctx, StatuesBean bean,
			List<StatuesBean> beanList, int requestType, int command) {
		// requestType is the type passed to RatingTask and command is the result: command 1 with
		// type 1 is a comment reply, and command 2 with type 1 is a network error.
		if (requestType == 1 && command == 1) {// 评论提交成功

			// The bean is stored before the message is sent so the handler reads this reply's
			// status.
			statusBean = bean;
			Message message = new Message();
			message.what = RETURN_COMMENT;
			messageHandler.sendMessage(message);
		} else if ((requestType == 1 && command == 2)) {// 评论提交失败
			// Shows the retry toast; no bean is stored in this case.
			Message message = new Message();
			message.what = NONET;
			messageHandler.sendMessage(message);
		}
		// A like reply: the handler shows a toast for status "0" or "1" and nothing for other
		// values.
		if (requestType == 2 && command == 1) {// 点赞
			statusBean = bean;
			Message message = new Message();
			message.what = RETURN_DINGYI;
			messageHandler.sendMessage(message);
		}
	}

}
