/*
 * Runs the home screen: a pull-to-refresh list whose header holds a rotating banner pager,
 * shortcut buttons and an exponent image, and whose rows show goods grouped by category. Banner
 * and exponent results are handed to one Handler keyed by Message.arg1, so the views are updated
 * from its handleMessage. The banner result (arg1 1) also starts the goods-list load, the exponent
 * result (arg1 3) picks the exponent image, and a timer (arg1 0) pages the banner. The area popup
 * writes the chosen region into the shared Application.city and requests the exponent for it. The
 * back key closes the sliding menu, shows an exit dialog, or first fetches a temporary score and
 * offers to keep it by logging in.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.bjldwx.ugo.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.adapter.BannerAdapter;
import com.dallavo.adapter.AffectAdapter;
import com.dallavo.activity.CaptureActivity;
import com.dallavo.activity.Login;
import com.dallavo.activity.MyPoints;
import com.dallavo.application.Application;
import com.dallavo.bean.AdsBannerInfo;
import com.dallavo.bean.AdvertiseBean;
import com.dallavo.bean.GoodsDetailBean;
import com.dallavo.bean.TempScore;
import com.dallavo.bean.Yu_Exponent;
import com.dallavo.bean.affectBean;
import com.dallavo.callback.AdsBannerListener;
import com.dallavo.callback.YuExponentListener;
import com.dallavo.catalog.FilterOptions;
import com.dallavo.network.ApiRequestHandler;
import com.dallavo.utils.BaseTools;
import com.dallavo.utils.DialogUtils;
import com.dallavo.utils.DipPxExchange;
import com.dallavo.utils.ImageLoader;
import com.dallavo.utils.PromptManager;
import com.dallavo.utils.SPHelper;
import com.dallavo.widget.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click, touch, list-refresh and result listener, so every callback below runs
 * against the fields of this one instance.
 */
public class MainActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener, YuExponentListener, AdsBannerListener,
		XListView.XListViewListener {

	private XListView mainListView;
	private ImageView topHeadView, exponentView, keySearchView;
	private LinearLayout areaLayout;
	private TextView areaTv;
	private ImageView captureIv;
	private ImageView yuIv;
	private ImageView zhuanIv;
	private ImageView duiIv;
	private ViewPager vp_home;
	public Application mApplication;

	/** 放轮播图 */
	private List<String> imageBannerUrl = new ArrayList<String>();
	/** 定时刷新 */
	private Timer refreshTimer;

	/***************************************请求的数据****************************************************************/
	private List<AdsBannerInfo> adsBanners;
	/** 商品列表 */
	private GoodsDetailBean goodsDetail;
	/** 预览指数 */
	private Yu_Exponent exponent = new Yu_Exponent();
	/** 遍历开始日期 */
	private String beginDate;
	/** 遍历结束日期 */
	private String endDate;
	/**
	 * Resolved on each loadPrecautionData call: the application's device id, or the stored
	 * fallback when that id is null or empty.
	 */
	private String deviceId;
	/** 下拉框显示区 */
	private PopupWindow popwindow;
	/** 背景popWindow */
	private PopupWindow areaPopupWindow;
	/** 地区列表 */
	private ArrayList<affectBean> affectList = FilterOptions.getInstance()
			.getRegionBeans();
	/** 获取轮播接口 */
	private ApiRequestHandler requestHelper;
	/**
	 * Screen width in pixels, set in initView before MainAdapter is built, because both the banner
	 * size and the goods image height are derived from it.
	 */
	private int width;
	private int height;

	/** 一号店商品链接附加的uid */
	private String useradd;

	/**
	 * Time of the last ACTION_DOWN on the banner; onTouch compares it with the ACTION_UP time to
	 * tell a tap from a press or swipe.
	 */
	protected long time;

	/**
	 * X position of the last ACTION_DOWN; a tap counts only when the ACTION_UP x is exactly equal
	 * to it.
	 */
	private float xDown;

	/** 退出dialog */
	private Dialog builder;
	/** 积分dialog */
	private Dialog builderscore;

	/** 是否是弹出对话框 */
	private Boolean dialog = false;

	/** 暴露量分数 */
	private int fenshu = 0;

	/** 临时积分 */
	private static String tempscore = "0";

	/** 页码，用于加载更多时累加 */
	private int page = 1;

	/** 上次刷新时间 */
	private String htmltime = null;

	/**
	 * Adapter for the goods rows; it starts with a null bean and shows no rows until loadGoodsList
	 * hands it data.
	 */
	private MainAdapter mainAdapter;

	/**
	 * category=1 食品优购类 category=2 药品优购类 category=3 化妆品优购类
	 * 
	 */
	/************************************************************************************/
	public List<GoodsDetailBean> foodlist = new ArrayList<GoodsDetailBean>();
	public List<GoodsDetailBean> drulist = new ArrayList<GoodsDetailBean>();
	public List<GoodsDetailBean> makeuplist = new ArrayList<GoodsDetailBean>();
	/** 广告列表接口 */
	private String adsUrl;

	/**
	 * Created when the activity is constructed on the main thread, so handleMessage runs there
	 * even when messages come from the timer thread or a background task. It switches on arg1, not
	 * on what.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 0:// 定时刷新图片
				// Moves the banner one page forward on each timer tick; the page index only ever
				// increases here.
				vp_home.setCurrentItem(vp_home.getCurrentItem() + 1);
				break;
			case 1:// 图片轮播
				if (adsBanners != null) {
					// The list gets one empty placeholder in initView, so it is not empty by the
					// time banners arrive; if it were, this return would also skip the goods-list
					// load below.
					if (imageBannerUrl == null || imageBannerUrl.size() == 0) {
						return;
					}
					imageBannerUrl.clear();
					for (int i = 0; i < adsBanners.size(); i++) {
						// Each banner path from the server is relative, so the image host is
						// prefixed here; the placeholder entry is cleared first so only real
						// banners remain.
						imageBannerUrl.add("http://img.foodsafety.example/"
								+ adsBanners.get(i).getImageUrl());
					}
					// Banner size is full width by a third of it, so a 1080 px wide screen gives a
					// 1080 by 360 pager.
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							width, height);
					vp_home.setLayoutParams(layoutParams);
					BannerAdapter adapter = new BannerAdapter(
							MainActivity.this, imageBannerUrl);
					vp_home.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					// Refreshes the goods list as well because the pager sits in that list's
					// header view.
					mainAdapter.notifyDataSetChanged();
					vp_home.setOnTouchListener(MainActivity.this);
				}
				// 加载商品列表
				loadGoodsList();
				break;
			case 2:// 刷新
				loadGoodsList();
				break;
			case 3:// 获取预览指数
				// fenshu is reset to 0 in loadPrecautionData before each request, so it holds only
				// the latest result; counts of 1, 0, 2 and 1 give 4 and select main_yulv4.
				if (exponent != null) {
					// 预览指数分数为各项数量之和
					fenshu = fenshu + exponent.getExposureColumn()
							+ exponent.getMassesReport()
							+ exponent.getQualityNotice()
							+ exponent.getMeitibaodao();
				}
				// Each score from 0 to 5 has its own image; any other value, including a negative
				// sum, falls to the default branch and shows the level-5 image.
				switch (fenshu) {
				case 0:
					exponentView.setImageResource(R.drawable.home_exponet);// 设置暴露量为0的图片
					break;
				case 1:
					exponentView.setImageResource(R.drawable.main_yulv1);// 设置暴露量为1的图片
					break;
				case 2:
					exponentView.setImageResource(R.drawable.main_yulv2);// 设置暴露量为2的图片
					break;
				case 3:
					exponentView.setImageResource(R.drawable.main_yulv3);// 设置暴露量为3的图片
					break;
				case 4:
					exponentView.setImageResource(R.drawable.main_yulv4);// 设置暴露量为4的图片
					break;
				case 5:
					exponentView.setImageResource(R.drawable.main_yulv5);// 设置暴露量为5的图片
					break;
				default:
					exponentView.setImageResource(R.drawable.main_yulv5);// 设置暴露量为5的图片
					break;
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// The cast requires the manifest to declare this package's Application subclass as the app
		// class.
		mApplication = (Application) getApplicationContext();
		initView();
	}

	private void initView() {
		// Passes this activity as context and as both result listeners, so the two onListResult
		// overloads below receive what the request handler reports.
		requestHelper = new ApiRequestHandler(this, this, this);

		// Joined as user id, a pipe, then device id; appended as the uid parameter to goods links
		// of type EG_YIHAODIAN in MainAdapter.
		useradd = mApplication.getAppUserId() + "|"
				+ mApplication.getAppDeviceId();

		topHeadView = (ImageView) findViewById(R.id.top_head);

		topHeadView.setOnClickListener(this);
		areaLayout = (LinearLayout) this.findViewById(R.id.main_area_ll);
		areaLayout.setOnClickListener(this);
		areaTv = (TextView) this.findViewById(R.id.main_area_tv);

		// 加载头部
		View topView = View.inflate(MainActivity.this,
				R.layout.activity_home_top, null);
		// The pager lives inside the header view that is inflated here and added to the list
		// further down.
		vp_home = (ViewPager) topView.findViewById(R.id.vp_home);
		// 初始化轮播
		imageBannerUrl.add("");
		// The single empty URL gives the pager one page before any banner data arrives; the banner
		// message later replaces it.
		BannerAdapter bannerAdapter = new BannerAdapter(MainActivity.this, imageBannerUrl);
		vp_home.setAdapter(bannerAdapter);

		// 扫描二维码
		captureIv = (ImageView) topView.findViewById(R.id.cha_bt);
		captureIv.setOnClickListener(this);
		// 预览
		yuIv = (ImageView) topView.findViewById(R.id.yu_bt);
		yuIv.setOnClickListener(this);
		// 赚积分
		zhuanIv = (ImageView) topView.findViewById(R.id.zhuan_bt);
		zhuanIv.setOnClickListener(this);
		// 兑换砖
		duiIv = (ImageView) topView.findViewById(R.id.dui_bt);
		duiIv.setOnClickListener(this);
		// 预览指数图
		exponentView = (ImageView) topView.findViewById(R.id.yuexponent_iv);
		exponentView.setOnClickListener(this);
		// 关键字搜索
		keySearchView = (ImageView) this.findViewById(R.id.key_sear_iv);
		keySearchView.setOnClickListener(this);
		// Pull-to-refresh calls onRefresh; pull-to-load is disabled, so onLoadMore is not
		// triggered from the list here.
		mainListView = (XListView) this.findViewById(R.id.main_xlv);
		mainListView.setPullRefreshEnable(true);// 设置刷新
		mainListView.setPullLoadEnable(false);// 设置加载更多
		mainListView.addHeaderView(topView);// 添加头部
		mainListView.setXListViewListener(this);
		mainListView.setDividerHeight(0);

		// 获取屏幕宽度
		WindowManager WM = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = WM.getDefaultDisplay();
		// Display.getWidth is deprecated but still returns the width in pixels.
		width = display.getWidth();
		height = (int) ((float) width / 3);
		// Must come after width is set, since the adapter constructor reads it for the image
		// height; goodsDetail is still null, so getCount returns 0.
		mainAdapter = new MainAdapter(MainActivity.this, goodsDetail);
		mainListView.setAdapter(mainAdapter);

		// 加载广告
		adsUrl = "http://api.foodsafety.example:8002/fooddrug2ugo/getAdvertisingListV4.do?id=1&"
				+ "deviceId="
				+ mApplication.getAppDeviceId()
				+ "&"
				+ "platformVersion="
				+ 3.0
				+ "&"
				+ "appVersion="
				+ mApplication.getAppVersion()
				+ "&"
				+ "subVersion=" + getAppVersionName();
		// The second argument "1" makes LoadDataTask issue the banner request.
		LoadDataTask loadDataTask = new LoadDataTask();
		loadDataTask.execute(adsUrl, "1");
	}

	/**
	 * Returns the manifest versionName, or an empty string when the package lookup fails.
	 */
	private String getAppVersionName() {
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Application.city is static and is changed by the area popup, so the label is refreshed
		// whenever the screen returns.
		if (!TextUtils.isEmpty(Application.city)) {
			areaTv.setText(Application.city);
		} else {
			areaTv.setText("全国");
		}

		// periodically advance the view pager
		if (refreshTimer != null) {
			// Cancelling any earlier timer first keeps only one timer paging the banner after
			// repeated resumes.
			refreshTimer.cancel();
		}
		refreshTimer = new Timer();
		// sendEmptyMessage sets only what; arg1 stays at its default 0, which selects the
		// page-advance branch in handleMessage. The first tick comes after 4 s, then one every 4
		// s.
		refreshTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, 4000, 4000);
		// 友盟统计
		MobclickAgent.onPageStart("安全优购主页面");
		// Paired with the onPause calls below so the analytics session and the page timing start
		// and stop with the screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops banner paging while the screen is hidden; onResume builds a new timer.
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		// 友盟统计
		MobclickAgent.onPageEnd("安全优购主页面");
		MobclickAgent.onPause(this);
	}

	/**
	 * 请求预警指数接口
	 * 
	 * @param region
	 */
	protected void loadPrecautionData(String region) {
		// Replaces the helper built in initView with a new one that uses the same listeners.
		requestHelper = new ApiRequestHandler(this, this, this);
		// 本周的预警指数：上周日至本周六，与预警指数页的本周相同
		Calendar week = Calendar.getInstance();
		// Moves to the Sunday of the current calendar week, and with it -7 to the Sunday before;
		// which Sunday this is follows the Calendar's first-day-of-week setting.
		week.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		week.add(Calendar.DAY_OF_WEEK, -7);
		beginDate = new SimpleDateFormat("yyyy-MM-dd").format(week.getTime());
		// Adding 13 days to that earlier Sunday gives the Saturday after the current week's
		// Sunday: if that Sunday is day S, the range runs from S-7 to S+6, fourteen days in all.
		week.add(Calendar.DAY_OF_WEEK, 13);
		endDate = new SimpleDateFormat("yyyy-MM-dd").format(week.getTime());
		try {
			// The region may hold non-ASCII text such as "全国", so it is percent-encoded as UTF-8
			// before going into the query string; on failure the raw value is kept.
			region = URLEncoder.encode(region, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Both sides of the single | are evaluated; when the app has no device id, the id saved
		// under "deviceId" in the "shiY" preferences is used, or the literal default given here.
		if (mApplication.getAppDeviceId() == null
				| "".equals(mApplication.getAppDeviceId())) {

			deviceId = getSharedPreferences("shiY", MODE_PRIVATE).getString(
					"deviceId", "27");
		} else {
			deviceId = mApplication.getAppDeviceId();
		}
		String loadahopadUrl = "http://api.foodsafety.example:8002/fooddrug2ugo/getPrecautionIndex.do?deviceId="
				+ deviceId
				+ "&"
				+ "region="
				+ region
				+ "&"
				+ "beginDate="
				+ beginDate + "&" + "endDate=" + endDate;
		// Clears the score so handleMessage adds the new counts to zero rather than to the
		// previous region's total.
		fenshu = 0;
		LoadDataTask loadDataTask = new LoadDataTask();
		loadDataTask.execute(loadahopadUrl, "2");
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 打开左侧菜单
		case R.id.top_head:
			mApplication.getSlidingMenu().showMenu();
			break;
		case R.id.key_sear_iv:
			// 关键字搜索
			LookitUpActivity.start(MainActivity.this, 1, null);
			break;
		case R.id.main_area_ll:
			// The full-screen background popup is shown first so the area list, shown second, sits
			// above it; dismissing the list also dismisses the background.
			showBackgroundPopup(MainActivity.this, areaTv,
					R.layout.pop_heisebeiing);
			showAreaPopup(MainActivity.this, areaTv, R.layout.popwindow_area);
			break;
		case R.id.yuexponent_iv:
			// 预览指数
			Intent yuintent = new Intent(MainActivity.this,
					YuExponentActivity.class);
			startActivity(yuintent);
			break;
		case R.id.yu_bt:// 预览
			startActivity(new Intent(MainActivity.this, YuActivity.class));
			break;
		case R.id.cha_bt:// 扫描二维码
			startActivity(new Intent(MainActivity.this, CaptureActivity.class));
			break;
		case R.id.zhuan_bt:// 赚砖
			// The points and exchange screens open only when PromptManager.IsOnline returns true;
			// otherwise the tap does nothing here.
			if (PromptManager.IsOnline(MainActivity.this)) {
				startActivity(new Intent(MainActivity.this, MyPoints.class));
			}
			break;
		case R.id.dui_bt:// 兑换积分
			if (PromptManager.IsOnline(MainActivity.this)) {
				startActivity((new Intent(MainActivity.this, DuiActivity.class)));
			}
			break;
		}
	}

	/**
	 * 背景
	 * 
	 * @param context
	 *            引用的activity
	 * @param parent
	 *            popwindow出来的位置
	 * @param layout
	 *            popwindow中加载的内容布局
	 */
	@SuppressWarnings("deprecation")
	public void showBackgroundPopup(final Context context,
			final View parent, int layout) {
		// 获取LayoutInflater实例
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(layout, null, false);
		// 创建PopupWindow实例
		areaPopupWindow = new PopupWindow(view, -1, -1, true);
		DipPxExchange.getInstance();
		// Converts 13 dp to pixels so the popup sits the same visual distance below the anchor on
		// every screen density.
		int Ypiex = DipPxExchange.dip2px(MainActivity.this, 13);
		areaPopupWindow.setOutsideTouchable(true);
		// A non-null background lets outside touches dismiss the popup on older platform versions.
		areaPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		areaPopupWindow.showAsDropDown(parent, 0, Ypiex);
		// 关闭事件
		areaPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});
	}

	/**
	 * 显示popupWindow
	 * 
	 * @param context
	 *            引用的activity
	 * @param parent
	 *            popwindow出来的位置
	 * @param layout
	 *            popwindow中加载的内容布局
	 */
	@SuppressWarnings("deprecation")
	public void showAreaPopup(final Context context, final View parent,
			int layout) {
		// 获取LayoutInflater实例
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(layout, null, false);

		ListView listView = (ListView) view
				.findViewById(R.id.shaixuan_content_listview);

		String city = Application.city;
		// Entry 0 of the shared region list is reused as a header that shows the current location,
		// so its title is rewritten on every open.
		affectBean bean = affectList.get(0);
		bean.setPitchOn(false);
		if (TextUtils.isEmpty(city)) {
			bean.setTitle("当前位置：" + "全国");
			areaTv.setText("全国");
		} else {
			bean.setTitle("当前位置：" + city);
			areaTv.setText(city);
		}

		AffectAdapter adapter = new AffectAdapter(getApplicationContext(),
				affectList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Position 0 is the current-location header, so tapping it only closes the popup.
				if (position == 0) {// 返回

				} else if (position == 1) {// 全国
					// Stores the choice in the static Application.city, which onResume and the
					// next popup read, and requests the exponent for that region.
					Application.city = "全国";
					areaTv.setText("全国");
					loadPrecautionData(Application.city);
					affectList.get(0).setTitle(Application.city);

				} else {
					// For any other row the row title becomes the city, e.g. tapping row 3 uses
					// affectList.get(3).getTitle().
					Application.city = affectList.get(position).getTitle();
					areaTv.setText(Application.city);
					loadPrecautionData(Application.city);
					affectList.get(0).setTitle(Application.city);
				}
				// Every branch closes the list popup, and its dismiss listener then closes the
				// background popup too.
				popwindow.dismiss();
			}
		});
		WindowManager manager = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		int width = manager.getDefaultDisplay().getWidth();

		DipPxExchange.getInstance();
		// Popup width is five sixths of the screen with integer math: 1080 / 6 = 180, times 5 =
		// 900 px.
		int Ypiex = DipPxExchange.dip2px(MainActivity.this, 13);
		// 创建PopupWindow实例
		popwindow = new PopupWindow(view, width / 6 * 5,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);

		popwindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		// 点击外面消失
		popwindow.setOutsideTouchable(true);

		// 点击黑色部分是否消失
		popwindow.setBackgroundDrawable(new BitmapDrawable());

		// 在parent下方显示
		popwindow.showAsDropDown(parent, 0, Ypiex);

		// 关闭事件
		popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Takes the background popup down with the list, whether the list closed by a row
				// tap or by an outside touch.
				areaPopupWindow.dismiss();
			}
		});

	}

	@Override
	public void onListResult(Context context, AdvertiseBean be,
			List<AdsBannerInfo> adsBanner, int state, int flag) {
		// State 1 marks the banner request; flag 1 delivers banners, flag 2 still asks for the
		// goods list so the page is not left empty.
		if (state == 1 && flag == 1) {// 轮播
			adsBanners = adsBanner;
			Message message = new Message();
			message.arg1 = 1;
			handler.sendMessage(message);

		} else if (state == 1 && flag == 2) {// 轮播失败，加载商品列表

			// 加载商品列表
			Message message = new Message();
			message.arg1 = 2;
			handler.sendMessage(message);

		}
	}

	@Override
	public void onListResult(Context context, Yu_Exponent experont,
			List<Yu_Exponent> exponents, int state, int flag) {
		// 判断接口是否加载成功
		if (state == 2 && flag == 1) {
			// State 2 marks the exponent request; only flag 1 carries data for the image update.
			exponent = experont;
			Message msg = new Message();
			msg.arg1 = 3;
			handler.sendMessage(msg);
		} else if (state == 2 && flag == 2) {
			Message msg = new Message();
			msg.arg1 = 4;
			handler.sendMessage(msg);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false in every case so the pager still receives the events and can swipe
		// normally.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			time = System.currentTimeMillis();
			xDown = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			// A tap is a release within 150 ms at exactly the same x as the press; any drag or
			// long press opens nothing.
			long m = System.currentTimeMillis() - time;
			float xUp = event.getX();
			if ((m < 150) && (xUp == xDown) && (adsBanners != null)) {
				if (adsBanners.size() == 0) {
					break;
				}
				// The pager index keeps growing as the timer pages, so it is reduced modulo the
				// banner count: item 7 with 3 banners is banner 1.
				int k = vp_home.getCurrentItem() % adsBanners.size();
				adsBanners.get(k).getAdvertiseType();
				adsBanners.get(k).getLinkUrl();
				// The banner's r value picks the target: 1016, 1015 and 1014 each look up a class
				// name under that number in the app properties; other values open nothing.
				int d = adsBanners.get(k).getR();
				String m2 = adsBanners.get(k).getM();
				if (d == 1016) {
					String className = BaseTools.getProperties(MainActivity.this).getProperty(d + "");
					// The 1016 target gets the banner's m value with the platform and IMEI
					// appended as query parameters.
					Intent intent = new Intent();
					intent.setComponent(new ComponentName(MainActivity.this, className));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("url", m2 + "&c="
							+ DialogUtils.getPlatform(BaseTools.getProperties(this).getProperty("platform"))+"&imei="+mApplication.getImei());
					intent.putExtra("jiguantuisong", "1");
					startActivity(intent);
				}else if (d == 1015) {//安全优购二级页面,热销商品轮播图随意一张
					// The 1015 target gets no URL, only the same jiguantuisong flag.
					String className = BaseTools.getProperties(MainActivity.this).getProperty(d + "");
					Intent intent = new Intent();
					intent.setComponent(new ComponentName(MainActivity.this, className));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("jiguantuisong", "1");
					startActivity(intent);
				} else if (d == 1014) {// 预警资讯相关消息
					// m must split on "&" into at least three parts, read in order as id, category
					// and sn; with fewer parts the banner opens nothing.
					String[] ms = m2.split("&");
					String className = null;
					if (ms.length >= 3) {
						className = BaseTools.getProperties(MainActivity.this)
								.getProperty(d + "");
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("id", BaseTools.pairValue(ms[0]));
						bundle.putString("category", BaseTools.pairValue(ms[1]));
						bundle.putString("sn", BaseTools.pairValue(ms[2]));
						intent.putExtras(bundle);
						intent.setComponent(new ComponentName(MainActivity.this,
								className));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("jiguantuisong", "1");
						startActivity(intent);
					}
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			vp_home.requestDisallowInterceptTouchEvent(false);
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * 捕捉返回事件按钮
	 * 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu and back are consumed by returning true; other keys go to the default handling.
		boolean flag = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			break;
		case KeyEvent.KEYCODE_BACK:
			// An open sliding menu is closed first, so back never exits while the menu shows.
			if (mApplication.getSlidingMenu().isMenuShowing()) {
				mApplication.getSlidingMenu().toggle();
			} else {
				// 判断是否登录
				if (mApplication.isLoggedIn()) {

					showExitDialog();
				} else {
					// The dialog flag stops a second back press from starting another score
					// request while one is pending or its dialog is open.
					if (!dialog) {
						loadTempScore();
					}
				}
			}
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

	/**
	 * 退出dialog
	 * */
	public void showExitDialog() {
		// A new Dialog is built on each call and replaces the previous one in the builder field.
		builder = new Dialog(MainActivity.this);

		// Cancelling by back or an outside touch also clears the flag, so a later back press can
		// start the flow again.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialogInterface) {
				dialog = false;
			}
		});
		builder.requestWindowFeature(Window.FEATURE_NO_TITLE);

		RelativeLayout layout = (RelativeLayout) View.inflate(
				MainActivity.this, R.layout.il_alert_dialog_view2, null);
		Button exit = (Button) layout.findViewById(R.id.button1);
		Button cancel = (Button) layout.findViewById(R.id.button2);
		exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JPushInterface.clearAllNotifications(getApplicationContext());

				builder.dismiss();
				finish();
				// Clears notifications and then ends the whole process, not just this activity.
				System.exit(0);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				builder.dismiss();
				dialog = false;
			}
		});
		builder.setContentView(layout);
		builder.show();
	}

	/**
	 * 加载临时积分
	 * 
	 * @return
	 */
	public String loadTempScore() {
		// Set before the request so the guard in onKeyDown holds while the network call is in
		// flight.
		dialog = true;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// A 2 s timeout keeps the exit flow short; a timeout lands in onFailure and shows the
		// plain exit dialog.
		httpUtils.configTimeout(2000);
		params.addBodyParameter("deviceId", mApplication.getAppDeviceId());
		String url = "http://api.foodsafety.example:8002/fooddrug2ugo/getUserTempScore.do?";
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {

						showExitDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String jsonstr = responseInfo.result;
						// Drops the first and last characters, so a body such as [{...}] becomes
						// the single object {...} that fastjson parses.
						jsonstr = jsonstr.substring(1, jsonstr.length() - 1);
						TempScore tempScore = new TempScore();
						tempScore = JSON.parseObject(jsonstr, TempScore.class);

						// The score is the sum of pv1 and pv2 as integers: "3" and "5" give "8".
						// Either one missing leaves the previous score in place.
						if (tempScore.getPv1() != null
								&& tempScore.getPv2() != null) {
							String count = tempScore.getPv1();
							String result = tempScore.getPv2();
							int num = Integer.valueOf(count);
							String total = (num + Integer.valueOf(result))
									+ "";
							tempscore = total + "";
						}
						System.out.println("tempscore" + "=" + tempscore);
						// A score of "0" makes showScoreDialog fall back to the plain exit dialog.
						showScoreDialog();
					}

				});
		// The request is asynchronous, so this returns the score held before this response
		// arrives; the callback is where the new value is used.
		return tempscore + "";

	}

	private void showScoreDialog() {
		// tempscore is static, so a score fetched on an earlier run of this screen still counts
		// here.
		if (tempscore.equals("0")) {
			showExitDialog();
		} else {
			builderscore = new Dialog(MainActivity.this);

			builderscore.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialogInterface) {
					dialog = false;
				}
			});
			builderscore.requestWindowFeature(Window.FEATURE_NO_TITLE);

			RelativeLayout layout = (RelativeLayout) View.inflate(
					MainActivity.this, R.layout.il_alert_dialog_view, null);
			Button exit = (Button) layout.findViewById(R.id.button1);
			Button cancel = (Button) layout.findViewById(R.id.button2);
			TextView tv = (TextView) layout.findViewById(R.id.textView2);

			tv.setText("您已经赚了" + tempscore
					+ "积分，赶快存入账户，存入账户后积分可兑换商品或参加抽奖活动哦！");

			exit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					JPushInterface.clearAllNotifications(getApplicationContext());
					// Clears the login state in three places: the application flag, the saved
					// username and password, and the is_login and token values in SPHelper.
					mApplication.setLoggedIn(false);

					SharedPreferences.Editor editor = SplashActivity.prefs.edit();
					editor.putString("username", "");
					editor.putString("password", "");
					editor.commit();
					// the account BaseActivity would restore goes too
					SPHelper.getInstance(getApplicationContext()).setBoolean("is_login", false);
					SPHelper.getInstance(getApplicationContext()).setString("token", "");

					finish();
					System.exit(0);
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					Intent intent = new Intent();

					// Passes the score to the login screen; the dialog flag is cleared so back
					// works again after returning.
					intent.putExtra("tempscore", tempscore);

					intent.setClass(MainActivity.this, Login.class);
					startActivity(intent);
					builderscore.dismiss();
					dialog = false;
				}
			});
			builderscore.setContentView(layout);
			builderscore.show();
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {

		// 加载广告
		LoadDataTask loadDataTask = new LoadDataTask();
		// Refreshes banners and goods together; the banner result later starts a second goods load
		// through handleMessage.
		loadDataTask.execute(adsUrl, "1");
		// 加载商品列表
		loadGoodsList();

	}

	@Override
	public void onLoadMore() {
		// Only counts pages; no request is made here.
		page++;
	}

	/**
	 * <pre>
	 * 加载商品列表
	 * </pre>
	 */
	private void loadGoodsList() {
		// positions=3 is sent as given; the reply is a JSON array whose first object holds status
		// and goodsList.
		String url = "http://api.foodsafety.example:8002/fooddrug2ugo/getGoodsList.do?deviceId="
				+ mApplication.getAppDeviceId() + "&positions=3";

		AsyncHttpClient httpClient = new AsyncHttpClient();
		// A 10 s timeout; failure or timeout ends in onFailure, which still stops the refresh
		// spinner.
		httpClient.setTimeout(10000);
		httpClient.post(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				JSONArray jsonoj;
				try {
					jsonoj = new JSONArray(content);
					JSONObject dataarray = jsonoj.getJSONObject(0);
					int status = dataarray.getInt("status");
					/**
					 * status为0表示成功
					 */
					if (status == 0) {
						jsonoj = dataarray.getJSONArray("goodsList");
						// A new bean is built only when status is 0, so any other status keeps
						// showing the previous goods.
						goodsDetail = new GoodsDetailBean();
						// The three category lists are shared with earlier beans, so they are
						// cleared rather than replaced before refilling.
						foodlist.clear();// 清空原有数据
						drulist.clear();
						makeuplist.clear();
						for (int i = 0; i < jsonoj.length(); i++) {
							JSONObject succarray = (JSONObject) jsonoj.get(i);
							GoodsDetailBean goods = new GoodsDetailBean();
							goods = JSON.parseObject(succarray.toString(),
									goods.getClass());
							// Goods whose category is not 1, 2 or 3 are parsed but placed in no
							// list, so they are never shown.
							int category = succarray.getInt("category");
							if (category == 1) {
								foodlist.add(goods);
							} else if (category == 2) {
								drulist.add(goods);
							} else if (category == 3) {
								makeuplist.add(goods);
							}
						}
						goodsDetail.setList_Food(foodlist);
						goodsDetail.setList_Drug(drulist);
						goodsDetail.setList_Cosmetics(makeuplist);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after a JSON error too, handing the adapter whatever bean it last had.
				mainAdapter.setGoodsDetail(goodsDetail);
				mainAdapter.notifyDataSetChanged();
				stopListRefresh();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				error.toString();
				stopListRefresh();
			}
		});
	}

	/**
	 * 停止刷新
	 */
	private void stopListRefresh() {
		// Called after both success and failure of the goods load, so the list header always
		// leaves its refreshing state.
		mainListView.stopRefresh();
		mainListView.stopLoadMore();

		// 获取当前时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// 设置刷新时间
		if (htmltime == null) {
			htmltime = sdf.format(new Date(System.currentTimeMillis()));
		}
		// Shows the time of the previous refresh and then records now for the next one; on the
		// first call both are the current time.
		mainListView.setRefreshTime(htmltime);
		// 记录当前刷新时间
		htmltime = sdf.format(new Date(System.currentTimeMillis()));
	}

	/**
	 * Shows one row per non-empty category, each row laying its goods out in two columns.
	 */
	private class MainAdapter extends BaseAdapter {
		private Context context;
		private GoodsDetailBean goodsData;
		private ImageLoader imageLoader;
		private LayoutInflater inflater;
		private LinearLayout.LayoutParams itemParams;
		private LinearLayout.LayoutParams imageParams;
		/**
		 * Set by getView to the category list for the row being built and read right after in the
		 * same call.
		 */
		private List<GoodsDetailBean> currentGoods;

		public MainAdapter(Context context, GoodsDetailBean goodsDetail) {
			itemParams = new LinearLayout.LayoutParams(
					new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT));
			this.context = context;
			this.goodsData = goodsDetail;

			// 图片高度按照屏幕宽度的一半
			int imageHeight = (width / 2 - 40);
			// Image height is half the screen width minus 40 px: a 1080 px screen gives 500 px.
			// Margins below are raw pixels, not dp.
			imageParams = new LinearLayout.LayoutParams(
					new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							imageHeight));
			itemParams.bottomMargin = 12;
			imageParams.setMargins(8, 8, 8, 8);

			imageLoader = new ImageLoader(this.context,
					R.drawable.main_defalt);
			// Replaces the loader built just above, so goods images use main_goodsmall_default
			// while loading.
			imageLoader = new ImageLoader(this.context,
					R.drawable.main_goodsmall_default);
			inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void setGoodsDetail(GoodsDetailBean goodsDetail) {
			this.goodsData = goodsDetail;
		}

		@Override
		public int getCount() {
			// Counts only categories with at least one item, from 0 to 3; getView maps positions
			// onto these same non-empty lists.
			int count = 0;
			if (goodsData != null) {
				if ((goodsData.getList_Food() != null)
						&& (goodsData.getList_Food().size() != 0)) {
					count++;
				}
				if ((goodsData.getList_Drug() != null)
						&& (goodsData.getList_Drug().size() != 0)) {
					count++;
				}
				if ((goodsData.getList_Cosmetics() != null)
						&& (goodsData.getList_Cosmetics().size() != 0)) {
					count++;
				}
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused, so no views from
			// another row carry over.
			convertView = inflater.inflate(R.layout.activity_home_bottom, null);
			LinearLayout leftLayout = (LinearLayout) convertView
					.findViewById(R.id.left_ll);
			LinearLayout rightLayout = (LinearLayout) convertView
					.findViewById(R.id.right_ll);
			TextView goodsName = (TextView) convertView
					.findViewById(R.id.goods_title_tv);
			/**
			 * category=1 食品优购类 category=2 药品优购类 category=3 化妆品优购类
			 * 
			 */
			// 只有非空的分类各占一行，第position个非空分类
			List<List<GoodsDetailBean>> lists = Arrays.asList(goodsData.getList_Food(),
					goodsData.getList_Drug(), goodsData.getList_Cosmetics());
			String[] names = { "食品优购", "药品优购", "化妆品优购" };
			// Walks the three lists until the position-th non-empty one is found; with food empty,
			// position 0 gives the drug list and position 1 the cosmetics list.
			for (int k = 0, row = -1; row < position; k++) {
				if (lists.get(k) != null && lists.get(k).size() != 0) {
					row++;
					currentGoods = lists.get(k);
					goodsName.setText(names[k]);
				}
			}

			int size = currentGoods.size();
			for (int i = 0; i < size; i++) {
				final GoodsDetailBean goods = currentGoods.get(i);
				View itemView = inflater.inflate(
						R.layout.activity_home_bottomgoods, null);
				// Every item shares the same LayoutParams object, giving each a 12 px bottom
				// margin.
				itemView.setLayoutParams(itemParams);
				// 是否安全
				RelativeLayout price_rl = (RelativeLayout) itemView
						.findViewById(R.id.price_rl);
				LinearLayout mSafeInfoLayout = (LinearLayout) itemView
						.findViewById(R.id.safeInfo_ll);
				ImageView mSafeInfoImageView = (ImageView) itemView
						.findViewById(R.id.safeInfo_iv);
				ImageView goodsImage = (ImageView) itemView
						.findViewById(R.id.goodsImg_iv);
				goodsImage.setLayoutParams(imageParams);
				TextView goodsName1 = (TextView) itemView
						.findViewById(R.id.goodsName_tv);
				TextView goodsPrice = (TextView) itemView
						.findViewById(R.id.goodsPrice_tv);
				// 首页图片
				String url = "http://img.foodsafety.example/" + goods.getImgUrl();
				// Image paths are relative, so the image host is prefixed as for the banners.
				imageLoader.DisplayImage(url, goodsImage);

				goodsName1.setText(goods.getGoodsName());

				goodsPrice.setText("￥" + goods.getCost());

				itemView.setOnClickListener(new View.OnClickListener() {
					private String redirectUrl;

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MainActivity.this,
								ActivityEntryWebsite.class);
						/**
						 * 一号店商品链接添加uid
						 */
						if ("EG_YIHAODIAN".equals(goods.getGoodsType())) {
							// Links of goods typed EG_YIHAODIAN get the user and device id
							// appended as a uid parameter.
							redirectUrl = goods.getRedirectUrl() + "&uid="
									+ useradd;
						} else {
							redirectUrl = goods.getRedirectUrl();
						}
						if (redirectUrl != null
								&& !redirectUrl.toLowerCase()
										.startsWith("http")) {
							redirectUrl = "http://" + redirectUrl;
						}
						String name = goods.getGoodsName();
						String supplier = goods.getSupplier();
						int category = goods.getCategory();

						intent.putExtra("url", redirectUrl);
						intent.putExtra("name", name);
						intent.putExtra("category", category);
						intent.putExtra("supplier", supplier);
						// A null or empty link opens nothing.
						if (!TextUtils.isEmpty(redirectUrl)) {
							startActivity(intent);
						}
					}
				});

				mSafeInfoImageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
				mSafeInfoLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});

				// Items alternate by index, so items 0, 2 and 4 fill the left column and 1 and 3
				// the right.
				if (i % 2 == 0) {
					leftLayout.addView(itemView);
				} else {
					rightLayout.addView(itemView);
				}
			}
			return convertView;
		}
	}

	/**
	 * Frees the bitmap behind a BitmapDrawable; the image view must not be drawn with it
	 * afterwards, and a bitmap already recycled is skipped.
	 */
	public void recycleImageView(ImageView imageView) {
		if (imageView != null) {
			Drawable dra = imageView.getDrawable();
			if (dra != null && dra instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) dra).getBitmap();
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}
	}

	/**
	 * <pre>
	 * AsyncTask异步请求接口
	 * </pre>
	 * 
	 */
	public class LoadDataTask extends AsyncTask {

		/**
		 * Runs on a background thread and returns null; nothing is done with the result when the
		 * task finishes.
		 */
		@Override
		protected Object doInBackground(Object... params) {
			return requestData(params);
		}

		protected String requestData(Object... params) {
			// The second argument chooses the call: "1" requests banners, "2" requests the
			// exponent, and the number is passed on as the request's state; other values make no
			// request.
			int statue = Integer.parseInt((String) params[1]);
			if (statue == 1) {
				requestHelper.requestAdsBanners((String) params[0], statue, null, null);
			}
			if (statue == 2) {
				requestHelper.requestYuExponent((String) params[0], statue, null, null);
			}
			return null;
		}
	}

}
