/*
 * Shows one product's detail page: reads the product identifiers from the launching intent, then
 * on every resume fetches the detail JSON in a background task and fills the views with it. The
 * parsed goodsDetail bean is shared state that the click handlers, sharing and add-to-cart all
 * read after loading. Favorite toggles only change favoriteState and favoriteChanged locally, and
 * onStop later sends the pending change to the server. Adding to the cart posts in the background,
 * stores the returned count in cartCount and shows it once a small icon has flown from the buy
 * button to the cart icon.
 */
package com.dallavo.shiyao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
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
import com.dallavo.application.Application;
import com.dallavo.bean.GoodsDetailBean;
import com.dallavo.bean.LogNewsRating;
import com.dallavo.net.HttpRequestFacade;
import com.dallavo.utils.BaseTools;
import com.dallavo.utils.GetScoreUtils;
import com.dallavo.utils.ImageLoader;
import com.dallavo.utils.PromptManager;
import com.dallavo.widget.DuiGridView;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrangeDetailActivity extends Activity implements View.OnClickListener {

	private Dialog qrCodeDialog;
	private ImageView logoView;
	private LinearLayout shareLayout;
	private UMSocialService shareService;
	private SocializeListeners.SnsPostListener shareListener;
	private ImageButton collectButton;
	private LinearLayout progressLayout;
	private RelativeLayout goodsDetailLayout;
	private TextView usernameView;

	private LinearLayout descLayout;
	private ImageView userPhotoView;
	private ImageView companyRankView;

	private TextView goodsNameView;
	private String goodsId;

	/**
	 * Set from "mallCartCount" in handleCartResponse and written to the cart badge only when the
	 * fly animation ends.
	 */
	public int cartCount;
	private TextView scoreView;
	/**
	 * Status from the last add-to-cart response; only 0 starts the success toast and the fly
	 * animation.
	 */
	public int cartStatus;
	private TextView cityView;
	private TextView contentView;
	private TextView companyNameView;
	private LinearLayout ratingContainer;
	private Button buyButton;
	/**
	 * Each loader falls back to its own placeholder drawable, a big one for the product image and
	 * a small one for the logo and user photo.
	 */
	private ImageLoader bigImageLoader = new ImageLoader(this, R.drawable.orangedefault_big);
	private ImageLoader smallImageLoader = new ImageLoader(this, R.drawable.orangedefault_small);
	private String goodsCategory;
	private Application app;
	private String goodsSn;
	private TextView priceView;
	private DuiGridView recommendGrid;
	private TextView descView;
	private TextView cartCountView;
	private ImageView cartIconView;
	private TextView sellCountView;
	/**
	 * When this equals "1", initViews hides the share entry.
	 */
	private String pushFlag;
	private ImageView flyImage;
	private ViewGroup overlayLayer;
	private TextView createTimeView;
	/**
	 * Read from the int extra "token", defaulting to 0; 1 makes the collect button unclickable,
	 * and onStop syncs favorites only when it is 0.
	 */
	private int entryMode;
	private ImageView goodsImage;
	private RelativeLayout commentMoreLayout;
	private LinearLayout cartLayout;
	private ImageView qqButton;

	/**
	 * -1：无效判断 1：收藏 0：取消收藏
	 */
	private int favoriteState = -1;

	/**
	 * 是否改变收藏状态
	 */
	private boolean favoriteChanged = false;

	/**
	 * The share service must exist before any share click, because shareGoods configures it and
	 * registers the listener that initViews creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orangedetail);
		shareService = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
		initViews();
	}

	/**
	 * Reads the intent extras into fields, finds the views, attaches this activity as the click
	 * listener and sizes the main image; it runs once from onCreate.
	 */
	@SuppressLint("NewApi")
	private void initViews() {
		app = (Application) this.getApplicationContext();
		// Read from the intent itself rather than the extras bundle, so it is 0 even when no
		// extras were passed.
		entryMode = getIntent().getIntExtra("token", 0);
		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			goodsId = extras.getString("id");
			goodsCategory = extras.getString("category");
			goodsSn = extras.getString("sn");
			// Decides where goBack goes after finishing; with no extras it keeps its default of 0.
			launchTarget = extras.getInt("splash", 0);
			// An empty or missing sn falls back to a fixed default, so the detail URL and the
			// comment-list check always have a value to use.
			if (TextUtils.isEmpty(goodsSn)) {
				goodsSn = "3C798E48836C2356E498D422BADCE5D59AD0"; // 默认商品编号
			}
			pushFlag = extras.getString("jiguantuisong"); // 1：机关推送的信息
		}

		cityView = (TextView) this.findViewById(R.id.city_tv);
		usernameView = (TextView) this.findViewById(R.id.username_iv);
		createTimeView = (TextView) this.findViewById(R.id.creattime_tv);
		contentView = (TextView) this.findViewById(R.id.content_tv);

		goodsNameView = (TextView) this.findViewById(R.id.goodsName_tv);
		sellCountView = (TextView) this.findViewById(R.id.number_tv);
		priceView = (TextView) this.findViewById(R.id.price_tv);
		scoreView = (TextView) this.findViewById(R.id.score_tv);
		descView = (TextView) this.findViewById(R.id.desc_tv);
		cartCountView = (TextView) this.findViewById(R.id.cartNum_tv);

		ImageView backButton = (ImageView) this.findViewById(R.id.image_goback);
		companyRankView = (ImageView) this.findViewById(R.id.companyrank_iv);
		companyRankView.setOnClickListener(this);

		userPhotoView = (ImageView) this.findViewById(R.id.userphoto_iv); // 用户
		cartIconView = (ImageView) this.findViewById(R.id.car_iv);

		goodsDetailLayout = (RelativeLayout) this.findViewById(R.id.goodsdetail_rl);
		goodsDetailLayout.setOnClickListener(this);
		commentMoreLayout = (RelativeLayout) this.findViewById(R.id.commentmore_ll);
		commentMoreLayout.setOnClickListener(this);
		descLayout = (LinearLayout) this.findViewById(R.id.desc_ll);
		cartLayout = (LinearLayout) this.findViewById(R.id.car_ll);
		ratingContainer = (LinearLayout) this.findViewById(R.id.ratparent_ll);

		cartLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);

		progressLayout = (LinearLayout) this.findViewById(R.id.progressBar);
		goodsImage = (ImageView) this.findViewById(R.id.img_iv);

		collectButton = (ImageButton) this.findViewById(R.id.collect_ib);
		collectButton.setOnClickListener(this);
		// The button still shows the favorite state, but clicks on it no longer reach onClick.
		if (entryMode == 1) {
			collectButton.setClickable(false);
		}

		recommendGrid = (DuiGridView) this.findViewById(R.id.tuijian_gv);

		qqButton = (ImageView) this.findViewById(R.id.qq_bt);
		buyButton = (Button) this.findViewById(R.id.buy_bt);
		buyButton.setOnClickListener(this);
		qqButton.setOnClickListener(this);
		companyNameView = (TextView) this.findViewById(R.id.companyname_tv);
		logoView = (ImageView) this.findViewById(R.id.logo_iv);

		shareLayout = (LinearLayout) this.findViewById(R.id.share_ll);
		shareLayout.setOnClickListener(this);
		if ("1".equals(pushFlag)) {
			shareLayout.setVisibility(View.INVISIBLE);
		}
		
		// Despite the variable name, this is the window width; the image becomes as wide as the
		// window and 4/5 as tall, e.g. 1080 wide gives 864 high.
		float height2 = BaseTools.getWindowsWidth(OrangeDetailActivity.this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(((int) height2), (int) ((height2 * 4) / 5));
		goodsImage.setLayoutParams(params);

		recommendGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});

		// Registered with the share service in shareGoods just before the share panel opens.
		shareListener = new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
			}
		};
	}

	/**
	 * Sends an add-favorite request for the current goodsId with type "4"; the title comes from
	 * goodsDetail, so it is only meaningful after a detail load.
	 */
	private void addCollect() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("rowId", goodsId);
		params.put("type", "4");
		params.put("deviceId", app.getAppDeviceId());
		params.put("rowTitle", goodsDetail.getGoodsName());
		params.put("category", goodsCategory);
		params.put("token", app.getToken());
		client.get("http://api.shop.example:8002/fooddrug2ugo/addCollect.do", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				try {
					new JSONArray(content).getJSONObject(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// Marks the change as pending again, so the next onStop resends it through
				// saveCollectChange.
				favoriteChanged = true;
			}

		});
	}

	/**
	 * Same request shape as addCollect without the title and category, sent to the delete
	 * endpoint.
	 */
	private void delCollect() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("rowId", goodsId);
		params.put("type", "4");
		params.put("deviceId", app.getAppDeviceId());
		params.put("token", app.getToken());

		client.get("http://api.shop.example:8002/fooddrug2ugo/delCollect.do", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				try {
					new JSONArray(content).getJSONObject(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				favoriteChanged = true;
			}
		});
	}

	/**
	 * Both the detail and the cart count are reloaded on every return to the page, not only on
	 * first creation.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		new LoadDetailTask().execute();
		// uiHandler is handed over so the badge can be updated through its cases 10 (show count)
		// and 11 (hide).
		GetScoreUtils.getCartCount(app, app.getToken(), app.getAppDeviceId(), uiHandler);
		// Paired with onPageEnd in onPause so each visit is counted as one page session.
		MobclickAgent.onPageStart("购买橙子页面"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("购买橙子页面"); // 保证 onPageEnd 在onPause 之前调用
		MobclickAgent.onPause(this);
	}

	/**
	 * Single dispatch point for the page's views and also for the popup items that showSharePopup
	 * wires to this listener.
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.image_goback:
			goBack();
			break;
		case R.id.share_ll:
			showSharePopup();
			break;
		case R.id.collect_ll:
		// Offline clicks do nothing; online clicks only flip the local state and the button look,
		// and the server call is deferred to onStop. From the unknown state -1 a click goes to 1,
		// because only 1 counts as favorited.
		case R.id.collect_ib: // 收藏
			if (PromptManager.IsOnline(OrangeDetailActivity.this)) {
				favoriteChanged = true;
				if (favoriteState == 1) {
					favoriteState = 0;
					PromptManager.showToast(OrangeDetailActivity.this, "取消收藏");
					collectButton.setBackgroundResource(R.drawable.goodscollect_bt);
				} else {
					favoriteState = 1;
					PromptManager.showToast(OrangeDetailActivity.this, "收藏成功");
					collectButton.setBackgroundResource(R.drawable.goodscollect_press_bt);
				}
			}
			break;
		// Opens the company ranking URL only when the detail has loaded with a non-empty value.
		case R.id.companyrank_iv: // 厂家查询
			if(goodsDetail != null){
				if(!TextUtils.isEmpty(goodsDetail.getCompanyCommentRank())){
					Intent intent = new Intent(OrangeDetailActivity.this, ActivityEntryWebsite.class);
					intent.putExtra("url", goodsDetail.getCompanyCommentRank());
					intent.putExtra("from", 1);
					startActivity(intent);
				}
				
			}
			break;
		case R.id.goodsdetail_rl: // 查看商品详情
			if (goodsDetail != null) {
				if (!TextUtils.isEmpty(goodsDetail.getContent())) {
					Intent weView = new Intent(OrangeDetailActivity.this, WebView_Open_Activity.class);
					weView.putExtra("image", goodsDetail.getContent());
					weView.putExtra("mark", 1);
					weView.putExtra("title", "图文详情");
					weView.putExtra("from", 1);
					startActivity(weView);
				}
			}
			break;
		case R.id.commentmore_ll: // 商品评价列表
			// Requires an sn longer than five characters and passes it without its first four
			// characters, e.g. "ABCD12" becomes "12".
			if(!TextUtils.isEmpty(goodsSn))
			if (goodsSn.length() > 5) {
				Z_ShopCommentListActivity.start(OrangeDetailActivity.this, goodsSn.substring(4));
			}
			break;
		case R.id.qq_bt:
			// Opens the chat URI only when that package is installed; otherwise it shows a hint
			// and opens the download page in a browser.
			if (isAppInstalled(OrangeDetailActivity.this, "com.tencent.mobileqq")) {
				String url = "mqqwpa://im/chat?chat_type=wpa&uin=100000001&version=1";
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} else {
				PromptManager.showToast(OrangeDetailActivity.this, "安装小Q才能聊天哟~");
				Uri uri = Uri.parse("http://im.qq.com/download/mobile.shtml");
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
			break;
		case R.id.buy_bt:
			// Disabled here and re-enabled in handleCartResponse, so a second tap cannot start a
			// second add while one is in flight.
			buyButton.setClickable(false);
			MobclickAgent.onEvent(OrangeDetailActivity.this, "添加到购物车");
			new AddToCartTask().execute();
			break;
		case R.id.car_ll:
			startActivity(new Intent(OrangeDetailActivity.this, Z_ShoppingCartActivity.class));
			break;
		case R.id.shar_ll:
			shareGoods();
			break;
		case R.id.erweima_ll:
			showQrCode();
			break;
		default:
			break;
		}
	}

	/**
	 * 判断相对应的APP是否存在
	 */
	private boolean isAppInstalled(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		boolean installed = false;
		List<PackageInfo> packs = pm.getInstalledPackages(0);

		for (int i = 0; i < packs.size(); i++) {
			if (packs.get(i).packageName.equalsIgnoreCase(packageName)) {
				installed = true;
				break;
			}
		}
		return installed;
	}

	/**
	 * Builds a new popup on each call, wires its share, collect and QR items to onClick, and drops
	 * it below the share entry. The focusable flag and the background drawable together let a
	 * touch outside the popup dismiss it.
	 */
	public void showSharePopup() {
		PopupWindow pop;
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menu = inflater.inflate(R.layout.popgooddetail, null, false);
		// 分享按钮
		LinearLayout share_ll = (LinearLayout) menu.findViewById(R.id.shar_ll);
		share_ll.setOnClickListener(this);

		// 收藏按钮
		LinearLayout collect_ll = (LinearLayout) menu.findViewById(R.id.collect_ll);
		collect_ll.setOnClickListener(this);

		// 二维码按钮
		LinearLayout erweima_ll = (LinearLayout) menu.findViewById(R.id.erweima_ll);
		erweima_ll.setOnClickListener(this);

		ImageView share_iv = (ImageView) menu.findViewById(R.id.share_iv);
		ImageView erweima_iv = (ImageView) menu.findViewById(R.id.erweima_iv);

		pop = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pop.setBackgroundDrawable(new BitmapDrawable());

		pop.showAsDropDown(shareLayout, 0, 0);
	}

	/**
	 * The app's URL template is formatted with goodsSn, and the message template is formatted with
	 * that URL. The same title, link and logo image are then set on each platform's share content
	 * before the panel opens.
	 */
	public void shareGoods() {
		String title = goodsDetail.getGoodsName();
		String url = app.getShareExchangeGoodsUrl();

		String message = app.getShareExchangeGoodsStr();
		MobclickAgent.onEvent(OrangeDetailActivity.this, "share_goods");

		String shareUrl = String.format(url, goodsSn);
		String shareMessage = String.format(message, shareUrl);

		// 微信
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(title);
		weixinContent.setTitle(app.getSessionId());
		weixinContent.setTargetUrl(shareUrl);
		UMImage image = new UMImage(OrangeDetailActivity.this, "http://img.shop.example/uploadfile/bride/ic_launcher_logo.png");
		weixinContent.setShareImage(image);
		shareService.setShareMedia(weixinContent);
		shareService.getConfig().supportWXPlatform(OrangeDetailActivity.this, "YOUR_WEIXIN_APP_ID", shareUrl);

		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(title);
		qqShareContent.setTargetUrl(shareUrl);
		qqShareContent.setTitle(app.getSessionId());
		qqShareContent.setShareImage(new UMImage(OrangeDetailActivity.this, "http://img.shop.example/uploadfile/bride/ic_launcher_logo.png"));
		shareService.getConfig().setMailSubject(app.getSessionId());
		shareService.setShareMedia(qqShareContent);

		// QQ空间
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(title);
		qzone.setTargetUrl(shareUrl);
		qzone.setTitle(app.getSessionId());
		qzone.setShareImage(new UMImage(OrangeDetailActivity.this, "http://img.shop.example/uploadfile/bride/ic_launcher_logo.png"));
		shareService.getConfig().setMailSubject(title);
		shareService.setShareMedia(qzone);
		shareService.getConfig().supportQQPlatform(OrangeDetailActivity.this, "YOUR_QQ_APP_ID", shareUrl, "");

		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setTitle(title);

		if (shareMessage.contains("http")) {
			String[] array = shareMessage.split("http");
			circleMedia.setShareContent(array[0]);
		} else {
			circleMedia.setShareContent(shareMessage);
		}

		circleMedia.setShareImage(new UMImage(OrangeDetailActivity.this, "http://img.shop.example/uploadfile/bride/ic_launcher_logo.png"));
		circleMedia.setTargetUrl(shareUrl);
		shareService.setShareMedia(circleMedia);
		shareService.getConfig().supportWXCirclePlatform(OrangeDetailActivity.this, "YOUR_WEIXIN_APP_ID", shareUrl);

		// 移除某个平台
		shareService.getConfig().removePlatform(SHARE_MEDIA.DOUBAN);
		shareService.getConfig().removePlatform(SHARE_MEDIA.RENREN);

		// The plain message is the default text for platforms without their own content object.
		shareService.setShareContent(shareMessage);
		shareService.registerListener(shareListener);
		shareService.openShare(OrangeDetailActivity.this, false);
	}

	/**
	 * Creates a new cancelable dialog without a title on each call and shows the QR layout in it.
	 */
	public void showQrCode() {
		qrCodeDialog = new Dialog(this);
		qrCodeDialog.setCancelable(true);
		qrCodeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout dialogv = (LinearLayout) View.inflate(OrangeDetailActivity.this, R.layout.qrcodedialog, null);
		qrCodeDialog.setContentView(dialogv);// 设置布局
		qrCodeDialog.show();
	}

	/**
	 * The back key is consumed and routed through goBack, so the launch-dependent navigation also
	 * applies to the hardware key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean status;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			status = true;
		} else {
			status = super.onKeyDown(keyCode, event);
		}
		return status;
	}

	/**
	 * 0 is the default; 1 means the page must reopen the main tabs when the user leaves.
	 */
	private int launchTarget = 0;

	/**
	 * With target 0, it opens the splash screen only when the app is not located yet. With target
	 * 1, it opens the main tabs, and any other value just closes the page.
	 */
	public void goBack() {
		if (launchTarget == 0) {
			Intent intent = new Intent();
			if (!app.isLocated()) {
				intent.setClass(OrangeDetailActivity.this, SplashActivity.class);
				startActivity(intent);
			}
		} else if (launchTarget == 1) {
			startActivity(new Intent(OrangeDetailActivity.this, MainTabActivity.class));
		}
		// Runs on every path, so this page is always closed.
		finish();
	}

	/**
	 * Adds a full-size transparent layer to the window's decor view, so the flying icon can move
	 * over all page content.
	 */
	private ViewGroup createOverlay() {
		ViewGroup hostView = (ViewGroup) getWindow().getDecorView();
		LinearLayout overlay = new LinearLayout(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		overlay.setLayoutParams(params);
		overlay.setId(Integer.MAX_VALUE);
		overlay.setBackgroundResource(android.R.color.transparent);
		hostView.addView(overlay);
		return overlay;
	}

	/**
	 * Places the view at the given window position by using the x and y values as left and top
	 * margins in wrap-content params, then returns the same view.
	 */
	private View positionView(ViewGroup overlay, View view, int[] location) {
		int x = location[0];
		int y = location[1];

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = x;
		layoutParams.topMargin = y;
		view.setLayoutParams(layoutParams);
		return view;
	}

	/**
	 * Any earlier overlay is removed first, so repeated adds leave at most one extra layer in the
	 * window. The X part moves at constant speed while the Y part speeds up, which bends the path
	 * over 600 ms. For example, a button at (100, 1500) and a cart at (900, 100) give X from 170
	 * to 800 and Y from -70 to -1400.
	 */
	private void flyToCart(final View itemView, int[] startLocation) {
		if (overlayLayer != null) {
			((ViewGroup) getWindow().getDecorView()).removeView(overlayLayer);
		}
		overlayLayer = createOverlay();
		overlayLayer.addView(itemView);
		View view = positionView(overlayLayer, itemView, startLocation);
		int[] endLocation = new int[2];
		cartIconView.getLocationInWindow(endLocation);

		int endX = endLocation[0] - startLocation[0];
		int endY = endLocation[1] - startLocation[1];

		TranslateAnimation translateAnimationX = new TranslateAnimation(startLocation[0] + 70, endX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, -70, endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		AnimationSet set = new AnimationSet(false);

		set.setFillAfter(false);

		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(600);// 动画的执行时间

		view.startAnimation(set);

		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				itemView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			// Hides the icon and only now shows the count stored by handleCartResponse, so the
			// badge changes when the icon arrives.
			@Override
			public void onAnimationEnd(Animation animation) {
				itemView.setVisibility(View.GONE);
				cartCountView.setText(cartCount + "");
				cartCountView.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Runs on the main thread: 10 shows msg.obj as the badge text, 11 hides the badge, and 2 shows
	 * a centered "+n" toast for a nonzero Integer count.
	 */
	private Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10: // 显示购物车数量
				cartCountView.setVisibility(View.VISIBLE);
				cartCountView.setText(msg.obj + "");
				break;
			case 11: // 隐藏购物车数量
				cartCountView.setVisibility(View.GONE);
				break;
			case 2: // 显示赠送积分
				int count = (Integer) msg.obj;
				// A zero count shows nothing, and any failure while building the toast is dropped
				// without a message.
				if (count != 0) {
					try {
						ViewGroup toastView = (ViewGroup) View.inflate(OrangeDetailActivity.this, R.layout.id_my_toast_layout1, null);
						LinearLayout mainlayout = (LinearLayout) toastView.findViewById(R.id.ii_my_toast_ll);
						TextView text = (TextView) toastView.findViewById(R.id.text2);
						text.setText("+" + count);
						Toast toast = new Toast(OrangeDetailActivity.this);
						toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
						toast.setDuration(Toast.LENGTH_LONG);
						toast.setView(toastView);
						toast.show();

					} catch (Exception e) {
					}
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Starts as an empty bean, so handlers and the parse's getClass() call have an object before
	 * the first load; a successful load replaces it.
	 */
	public GoodsDetailBean goodsDetail = new GoodsDetailBean();

	/**
	 * onPreExecute shows the progress view and blocks buying, the request runs off the main
	 * thread, and showDetail runs back on the main thread.
	 */
	class LoadDetailTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			return requestDetail(params);
		}

		@Override
		protected void onPostExecute(String result) {
			showDetail(result);
		};

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressLayout.setVisibility(View.VISIBLE);
			buyButton.setClickable(false);
		}

		protected String requestDetail(String... params) {
			// The token is added only for a logged-in user; both branches overwrite this first
			// value.
			String url = "http://api.shop.example:8002/fooddrug2ugo/getGoodsDetailV4.do?deviceId=" + app.getAppDeviceId() + "&sn=" + goodsSn;
			if (app.isLoggedIn()) {
				url = "http://api.shop.example:8002/fooddrug2ugo/getGoodsDetailV4.do?deviceId=" + app.getAppDeviceId() + "&token=" + app.getToken() + "&sn=" + goodsSn;
			} else {
				url = "http://api.shop.example:8002/fooddrug2ugo/getGoodsDetailV4.do?deviceId=" + app.getAppDeviceId() + "&sn=" + goodsSn;
			}
			String result = HttpRequestFacade.httpPost(url, null, null);
			return result;
		}

		/**
		 * Always hides progress and re-enables buying first, even when the result is empty or
		 * cannot be parsed.
		 */
		protected void showDetail(String result) {
			progressLayout.setVisibility(View.GONE);
			buyButton.setClickable(true);
			boolean isValidString = !TextUtils.isEmpty(result);
			JSONObject object;
			try {
				if (isValidString) {
					// Drops the first and last character, so a body like [{...}] is parsed as the
					// single object inside it.
					object = new JSONObject(result.substring(1, result.length() - 1));
					JSONObject goodsDetailJSON = object.getJSONObject("goodsDetail");
					goodsDetail = JSON.parseObject(goodsDetailJSON.toString(), goodsDetail.getClass());
					
					if (goodsDetail != null) {
						bigImageLoader.setSize(800);
						bigImageLoader.DisplayImage("http://img.shop.example/" + goodsDetail.getBasicImgUrl(), goodsImage);
						smallImageLoader.DisplayImage("http://img.shop.example/" + goodsDetail.getLogoIcon(), logoView);
						
						// The server's favorite flag replaces the local state on each load; -1
						// leaves the button's current look unchanged.
						favoriteState = goodsDetail.getIsFavorite();
						if (favoriteState != -1) {
							if (favoriteState == 1) {
								collectButton.setBackgroundResource(R.drawable.goodscollect_press_bt);
							} else if (favoriteState == 0) {
								collectButton.setBackgroundResource(R.drawable.goodscollect_bt);
							}
						}

						companyNameView.setText(goodsDetail.getCompanyName());
						goodsNameView.setText(goodsDetail.getGoodsName());
						sellCountView.setText(goodsDetail.getInventorySellingCount());
						
						// Shows the price with two decimals, e.g. "12.5" becomes "12.50".
						String giftPrice = new DecimalFormat("0.00").format(Double.parseDouble(goodsDetail.getShopPrice()));
						priceView.setText("￥" + giftPrice);
						
						scoreView.setText(goodsDetail.getGivenPv1());
						if (TextUtils.isEmpty(goodsDetail.getActDesc())) {
							descLayout.setVisibility(View.GONE);
						}
						
						if (!TextUtils.isEmpty(goodsDetail.getActDesc())) {
							descView.setText(Html.fromHtml(goodsDetail.getActDesc()));
						}
						// The id from the server replaces the one from the intent, so later
						// favorite requests use it.
						goodsId = goodsDetail.getId();
						cityView.setText(goodsDetail.getProductAddress());
						
						// A missing "logNewsRating" key throws and ends parsing in the catch, but
						// the product fields already set stay visible.
						JSONObject logNewsRatingJSON = object.getJSONObject("logNewsRating");
						LogNewsRating logNewsRating = new LogNewsRating();
						logNewsRating = JSON.parseObject(logNewsRatingJSON.toString(), logNewsRating.getClass());

						if (logNewsRating != null) {
							smallImageLoader.DisplayImage("http://img.shop.example/" + logNewsRating.getPhoto(), userPhotoView);
							usernameView.setText(logNewsRating.getUserName());
							contentView.setText(logNewsRating.getContent());
							// Keeps only the text before the first space of the creation time.
							createTimeView.setText(logNewsRating.getCreatetime().split(" ")[0]);

							// The old stars are cleared first so a reload on resume does not add
							// more; then one star is added per rank point, e.g. rank 4 gives four
							// icons.
							ratingContainer.removeAllViews();
							for (int i = 0; i < logNewsRating.getCommentRank(); i++) {
								ImageView imageView = new ImageView(OrangeDetailActivity.this);
								imageView.setBackgroundResource(R.drawable.icon_score_small);
								ratingContainer.addView(imageView);
							}
						}
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Adds one unit of the loaded product, identified by goodsDetail's guid, to the cart; the
	 * token is added only when logged in.
	 */
	class AddToCartTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			return postCartRequest(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleCartResponse(result);
		};

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressLayout.setVisibility(View.VISIBLE);
		}

		protected String postCartRequest(String... params) {
			String url = "http://api.shop.example:8002/fooddrug2ugo/addMallCart.do?deviceId=" + app.getAppDeviceId() + "&guid=" + goodsDetail.getGuid() + "&count=1";
			if (app.isLoggedIn()) {
				url = "http://api.shop.example:8002/fooddrug2ugo/addMallCart.do?deviceId=" + app.getAppDeviceId() + "&token=" + app.getToken() + "&guid=" + goodsDetail.getGuid() + "&count=1";
			} else {
				url = "http://api.shop.example:8002/fooddrug2ugo/addMallCart.do?deviceId=" + app.getAppDeviceId() + "&guid=" + goodsDetail.getGuid() + "&count=1";
			}
			String result = HttpRequestFacade.httpPost(url, null, null);
			return result;
		}

		/**
		 * Re-enables buying and hides progress, then reads status and count. A parse error returns
		 * before any toast or animation, leaving the old count in place.
		 */
		protected void handleCartResponse(String result) {
			progressLayout.setVisibility(View.GONE);
			buyButton.setClickable(true);

			JSONObject object = null;
			if (!TextUtils.isEmpty(result)) {
				try {
					object = new JSONObject(result.substring(1, result.length() - 1));
					cartStatus = object.getInt("status");
					cartCount = object.getInt("mallCartCount");
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}

				// On success the icon starts from the buy button's window position and flies to
				// the cart icon.
				if (cartStatus == 0) {
					PromptManager.showToast(OrangeDetailActivity.this, "成功加入购物车");
					int[] startLocation = new int[2];
					buyButton.getLocationInWindow(startLocation);
					flyImage = new ImageView(OrangeDetailActivity.this);
					flyImage.setImageResource(R.drawable.sign);
					flyToCart(flyImage, startLocation);

				}
			}
		}
	}

	/**
	 * A pending favorite change is sent only in entry mode 0, where the collect button can be
	 * clicked.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if(entryMode == 0 && favoriteChanged)
		saveCollectChange();
	}

	/**
	 * The flag is cleared before sending and set again by either request's failure handler. A
	 * state of -1 sends nothing.
	 */
	private void saveCollectChange() {
		favoriteChanged = false;
		if (favoriteState == 1) {
			addCollect();
		} else if (favoriteState == 0) {
			delCollect();
		}
	}
}
