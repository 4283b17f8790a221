/*
 * Hosts the warning screen: a tab strip over a ViewPager of six lazily built fragments, plus a
 * city label, a filter button and a report button. initViews must run before initTabs, because
 * initViews injects the pager and tab strip and sets the displayMetrics that initTabs reads.
 * Tapping the filter button or the city label stacks two popups: a full-screen dimming popup in
 * areaPopup and a list popup in sortPopup, whose dismissal also closes the dimming one. onResume
 * can jump to a page chosen through a one-shot "type" entry in shared preferences. Four views are
 * kept in static fields, and onDestroy releases them only when this instance owns them.
 */
package com.dallavo.shiyao.yu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dallavo.adapter.AffectAdapter;
import com.dallavo.adapter.SortAdapter;
import com.dallavo.activity.BaseFragmentActivity;
import com.dallavo.activity.Login;
import com.dallavo.application.Application;
import com.dallavo.data.DataManager;
import com.dallavo.data.PageTitles;
import com.dallavo.bean.affectBean;
import com.dallavo.bean.sortBean;
import com.dallavo.shiyao.woyaojubaoAcitivity;
import com.dallavo.utils.DipPxExchange;
import com.dallavo.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

/**
 * 预警主界面   Tab+ViewPage+FragMent
 */
public class YuActivity_new extends BaseFragmentActivity implements
		OnClickListener {

	/** 筛选区域按钮 */
	public static Button filterButton;
	/** 我要举报按钮 */
	public static Button reportButton;
	/** 推荐区域 */
	public static TextView areaText;
	public static View recommendArea;

	/**
	 * Filled by ViewUtils.inject in initViews, so these annotated fields stay null until that
	 * call.
	 */
	@ViewInject(R.id.mViewPager)
	private ViewPager viewPager;
	@ViewInject(R.id.tabs)
	private PagerSlidingTabStrip tabStrip;
	/**
	 * Set in initViews and read by initTabs to turn dp and sp sizes into pixels.
	 */
	private DisplayMetrics displayMetrics;
	@ViewInject(R.id.left_arrow)
	private ImageView leftArrow;
	@ViewInject(R.id.right_arrow)
	private ImageView rightArrow;

	private static String defaultValue = "0";

	/**
	 * The application object, the source of the chosen city, the login state and the activity
	 * manager.
	 */
	private Application app6;
	/** 当前fragment标识 */
	public static int currentPage = 0;

	/**
	 * Each fragment field is created at most once by TabPagerAdapter.getItem; recommendFragment is
	 * also replaced by instantiateItem and refreshed after a city is picked.
	 */
	AreaFragment recommendFragment;
	RecommendFragment listFragment;
	NearbyFragment shopFragment;
	ListFragment nearbyFragment;
	DetailFragment detailFragment;
	ShopFragment areaFragment;
	private View indexPage;

	/** 背景遮罩popup */
	private PopupWindow areaPopup;
	/** 弹出列表 */
	private ListView filterList;
	/**
	 * Rebuilt over affectList each time the area popup opens.
	 */
	private AffectAdapter areaAdapter;

	/** 分类popup及视图 */
	private PopupWindow sortPopup;
	/**
	 * These views are bound from the filter popup layout each time showFilterPopup runs; fenlei
	 * reads them.
	 */
	private RelativeLayout searchLayout;
	/** 排序按钮 */
	private TextView sortButton;
	/** 搜索框 */
	private EditText keywordInput;

	/** 分类 */
	private ImageButton categoryButton;
	/** 影响力 */
	private ImageButton affectButton;
	/** 排序 */
	private SortAdapter sortAdapter;
	/** 是否是在筛选 */
	private boolean isFiltering = false;
	/** 区域数据 */
	private ArrayList<affectBean> affectList = DataManager.getInstance()
			.getAffects();
	/** 分类数据 */
	private ArrayList<sortBean> sortList = DataManager.getInstance().getSorts();
	/** 影响力 */
	private ArrayList<affectBean> affectItems = DataManager.getInstance()
			.getAffectItems();

	private String pendingType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is set, hence this sits between
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_yu_new);

		// Order matters: initTabs uses displayMetrics and the injected tab strip, which initViews
		// sets up.
		initViews();
		initTabs();
		findViewById(R.id.img_btn_goback).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						finish();
					}
				});

	}

	public void detail_page_goback(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static views belong to this window, so they are let go when it is destroyed,
		// unless a newer instance has already set its own.
		if (areaText != null && areaText.getContext() == this) {
			filterButton = null;
			reportButton = null;
			areaText = null;
			recommendArea = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Starts from the page the pager already shows, so the current tab is kept when no type is
		// stored.
		currentPage = viewPager.getCurrentItem();
		SharedPreferences sp = null;
		try {
			sp = getSharedPreferences("shiyaoyujing1", MODE_PRIVATE);
			// When "type" is absent, getString returns null and type.equals throws; a number
			// outside 0 to 5 throws in the array lookup. In both cases the empty catch leaves
			// currentPage as read from the pager.
			String type = sp.getString("type", null);
			if (!type.equals("")) {
				int i = Integer.valueOf(sp.getString("type", null));
				// pageMapping turns the stored type into a page: a stored "2" gives pageMapping[2]
				// = 3, and "5" gives page 2.
				currentPage = pageMapping[i];
			}
		} catch (Exception e) {

		}
		// The type is blanked after every read, so a stored value causes one page jump only.
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("type", "");
		editor.commit();

		// Passing false jumps straight to the page without the smooth scroll.
		viewPager.setCurrentItem(currentPage, false);
	}

	/**
	 * 初始化标签
	 */
	private void initTabs() {
		tabStrip.setTabPaddingLeftRight(15);
		tabStrip.setShouldExpand(true);
		tabStrip.setDividerColor(Color.TRANSPARENT);
		// Underline height 0 dp hides it; the indicator is 4 dp high and tab text 18 sp, all
		// converted with the screen metrics.
		tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, displayMetrics));
		tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, displayMetrics));
		tabStrip.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 18, displayMetrics));
		tabStrip.setIndicatorColor(this.getResources().getColor(
				R.color.blue_title_text));
		tabStrip.setSelectedTextColor(this.getResources().getColor(
				R.color.blue_title_text));
		tabStrip.setTabBackground(0);
		// Scroll offset is half the screen width, for example 540 px on a 1080 px screen.
		tabStrip.setScrollOffset(getScreenWidth(this) / 2);
		tabStrip.setupArrows(this, tabStrip, getScreenWidth(this), leftArrow,
				rightArrow);

	}

	/**
	 * 初始化视图
	 */
	public void initViews() {
		indexPage = findViewById(R.id.yujingpage_index);

		// The static views are bound with findViewById before ViewUtils.inject; only the annotated
		// fields depend on that call.
		areaText = (TextView) findViewById(R.id.jingpintuijian_area);
		recommendArea = findViewById(R.id.tuijian_area);
		areaText.setOnClickListener(this);

		filterButton = (Button) findViewById(R.id.top_shaixuan);
		filterButton.setOnClickListener(this);

		reportButton = (Button) findViewById(R.id.woyaojubao);
		reportButton.setOnClickListener(this);

		app6 = (Application) getApplicationContext();

		ViewUtils.inject(this);

		displayMetrics = getResources().getDisplayMetrics();

		// The pager and tab strip can be used only after the inject call above.
		viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));

		tabStrip.setViewPager(viewPager);

		// A null or empty city is shown as "全国".
		if (TextUtils.isEmpty(app6.getCity()))
			areaText.setText("全国");
		else
			areaText.setText(app6.getCity());

		recommendArea.setVisibility(View.GONE);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_btn_goback:
			app6.getActivityManager().finishAll();
			break;
		
		case R.id.top_shaixuan:
			// popupShowing blocks a second stack of popups while the dimming layer is still up.
			if(!popupShowing){
				showPopup(this, indexPage, R.layout.pop_heisebeiing);
				showFilterPopup(this, indexPage, R.layout.popwindow_shaixuan_main);
			}
			break;
		
		case R.id.woyaojubao:
			// Without a login the user is sent to Login instead of the report screen.
			if (!app6.isLoggedIn()) {
				Intent loginIntent = new Intent(this, Login.class);
				startActivity(loginIntent);
			} else {
				Intent mainIntent = new Intent(this,
						woyaojubaoAcitivity.class);
				startActivity(mainIntent);
			}
			break;
		
		case R.id.jingpintuijian_area:
			showPopup(this, indexPage, R.layout.pop_heisebeiing);
			showAreaPopup(this, indexPage, R.layout.popwindow_area);
			break;

		}
	}

	public static int getScreenWidth(Context context) {
		WindowManager windowManager = (WindowManager) context
				.getSystemService("window");
		Display display = windowManager.getDefaultDisplay();
		int width = display.getWidth();
		return width;
	}

	/**
	 * 全屏背景遮罩 popup弹出
	 */
	public void showPopup(Context ctx, View parent, int res) {
		// Set before showing; the dismiss listener below clears it, so the filter button works
		// again once the dimming layer is gone.
		popupShowing = true;
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService("layout_inflater");
		View layout = inflater.inflate(res, null, false);
		areaPopup = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		DipPxExchange.getInstance();
		// The same 13 dp offset below parent is used by the list popups, so the layers line up.
		int dip = DipPxExchange.dip2px(getApplicationContext(), 13.0f);
		areaPopup.setOutsideTouchable(true);
		// An empty BitmapDrawable background lets outside touches and the back key dismiss the
		// popup on older platforms.
		areaPopup.setBackgroundDrawable(new BitmapDrawable());
		areaPopup.showAsDropDown(parent, 0, dip);

		areaPopup.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				popupShowing = false;
			}
		});
	}

	/**
	 * 区域 popup弹出
	 */
	public void showAreaPopup(final Context ctx, View parent, int res) {
		isFiltering = false;
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService("layout_inflater");
		View layout = inflater.inflate(res, null, false);
		filterList = (ListView) layout.findViewById(R.id.shaixuan_content_listview);

		String area = app6.getCity();
		// Entry 0 of affectList is reused as an unselected header showing the current city;
		// tapping it changes nothing but closes the popup.
		affectBean entity = affectList.get(0);
		entity.setPitchOn(false);
		
		if (TextUtils.isEmpty(area)) {
			entity.setTitle("当前位置：全国");
		} else {
			entity.setTitle("当前位置：" + area);
		}
		
		areaAdapter = new AffectAdapter(getApplicationContext(), affectList);
		filterList.setAdapter(areaAdapter);
		
		filterList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView,
					int position, long id) {

				// Example: tapping row 3 makes that row's title the app city, then updates both
				// the label and the header row.
				if (position != 0) {
					app6.setCity(affectList.get(position).getTitle());
					areaText.setText(app6.getCity());
					affectList.get(0).setTitle(app6.getCity());
				}

				// sortPopup is reassigned to this popup below, and its dismiss listener closes the
				// dimming layer too.
				sortPopup.dismiss();
				// recommendFragment stays null until the pager has built page 0.
				if (recommendFragment != null) {
					recommendFragment.refresh();
				}

			}
		});
		WindowManager mImpl = (WindowManager) getApplicationContext()
				.getSystemService("window");
		Display display = mImpl.getDefaultDisplay();
		DipPxExchange.getInstance();
		int dip = DipPxExchange.dip2px(getApplicationContext(), 13.0f);
		// The width is 5/6 of the display, dividing first: 1080 px gives 1080 / 6 * 5 = 900 px.
		sortPopup = new PopupWindow(layout, display.getWidth() / 6 * 5,
				LayoutParams.WRAP_CONTENT, true);
		sortPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
		sortPopup.setOutsideTouchable(true);
		sortPopup.setBackgroundDrawable(new BitmapDrawable());
		sortPopup.showAsDropDown(parent, 0, dip);

		sortPopup.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				areaPopup.dismiss();
			}
		});
	}

	/**
	 * 分类 popup弹出
	 */
	
	private boolean popupShowing = false;
	@SuppressLint("NewApi")
	public void showFilterPopup(Context ctx, View parent, int res) {
		isFiltering = false;
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService("layout_inflater");
		View layout = inflater.inflate(res, null, false);
		filterList = (ListView) layout.findViewById(R.id.shaixuan_content_listview);
		searchLayout = (RelativeLayout) layout
				.findViewById(R.id.shaixuan_sousuokuang);
		sortButton = (TextView) layout.findViewById(R.id.shaixuan_sort_button);
		keywordInput = (EditText) layout
				.findViewById(R.id.et_input_guanjianzi);

		categoryButton = (ImageButton) layout
				.findViewById(R.id.fenlei_iamgebutton);
		affectButton = (ImageButton) layout
				.findViewById(R.id.affect_imagebutton);
		LinearLayout mLayout = (LinearLayout) layout.findViewById(R.id.title_ll);

		// The title row appears only when currentPage, as recorded in onResume, is 2.
		if (currentPage == 2) {
			mLayout.setVisibility(View.VISIBLE);
		} else {
			mLayout.setVisibility(View.GONE);
		}

		sortAdapter = new SortAdapter(getApplicationContext(), sortList);
		sortAdapter.notifyDataSetChanged();
		filterList.setAdapter(sortAdapter);

		// The listener edits sortList in place, so selections stay set across openings of the
		// popup.
		filterList.setOnItemClickListener(sortItemClickListener);

		WindowManager mImpl = (WindowManager) getApplicationContext()
				.getSystemService("window");
		Display display = mImpl.getDefaultDisplay();
		DipPxExchange.getInstance();
		int dip = DipPxExchange.dip2px(getApplicationContext(), 13.0f);
		sortPopup = new PopupWindow(layout, display.getWidth() / 6 * 5,
				LayoutParams.WRAP_CONTENT, true);
		sortPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
		sortPopup.setOutsideTouchable(true);
		sortPopup.setBackgroundDrawable(new BitmapDrawable());
		sortPopup.showAsDropDown(parent, 0, dip);

		sortPopup.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Closing the list also closes the dimming layer and re-enables the filter button.
				areaPopup.dismiss();
				popupShowing = false;
			}
		});
	}

	public void fenlei(View v) {
		// Switches the list back to the sort adapter and listener only while isFiltering is set;
		// showAreaPopup and showFilterPopup both reset it to false.
		if (isFiltering) {

			searchLayout.setVisibility(View.VISIBLE);
			sortButton.setVisibility(View.VISIBLE);
			categoryButton.setVisibility(View.VISIBLE);
			affectButton.setVisibility(View.INVISIBLE);

			filterList.setAdapter(sortAdapter);
			filterList.setOnItemClickListener(sortItemClickListener);

			isFiltering = false;
		}
	}

	/**
	 * 排序点击事件
	 */
	private OnItemClickListener sortItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View itemView,
				int position, long id) {

			// Rows 1 to 5 toggle their own flag; row 0 acts as select-all.
			if (position != 0) {
				if (sortList.get(position).isIsclick()) {
					sortList.get(position).setIsclick(false);
				} else {
					sortList.get(position).setIsclick(true);
				}
			}

			// 第0项为全选，其余全部选中时同步选中第0项
			if (position == 0) {

				// If row 0 was on, rows 0 to 5 are all cleared, otherwise all are set; the loop
				// needs at least six entries in sortList.
				if (sortList.get(0).isIsclick()) {
					for (int i = 0; i < 6; i++) {
						sortList.get(i).setIsclick(false);
					}
				} else {
					for (int i = 0; i < 6; i++) {
						sortList.get(i).setIsclick(true);
					}
				}
			} else {
				// Example: with rows 1 to 4 on, tapping row 5 turns it on and so turns row 0 on;
				// tapping row 3 again turns row 0 off.
				if (sortList.get(1).isIsclick() && sortList.get(2).isIsclick()
						&& sortList.get(3).isIsclick()
						&& sortList.get(4).isIsclick()
						&& sortList.get(5).isIsclick()) {
					sortList.get(0).setIsclick(true);
				} else {
					sortList.get(0).setIsclick(false);
				}
			}

			// Redraws the rows so the new checked states show.
			sortAdapter.notifyDataSetChanged();
		}
	};

	private Boolean isSearching = false;

	/** 预警类型到页面下标的映射 */
	private int[] pageMapping = { 1, 1, 3, 4, 5, 2 };

	public class TabPagerAdapter extends FragmentPagerAdapter {

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Object instantiateItem(android.view.ViewGroup container, int position) {
			// After a recreation the FragmentManager returns the restored fragment without calling
			// getItem, so page 0 is captured here to keep recommendFragment pointing at the live
			// instance.
			Object item = super.instantiateItem(container, position);
			if (position == 0) {
				recommendFragment = (AreaFragment) item;
			}
			return item;
		}

		@Override
		public int getCount() {
			// The tab count follows PageTitles.titles, while getItem has a fragment only for
			// positions 0 to 5.
			return PageTitles.titles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return PageTitles.titles[position];
		}

		@Override
		public Fragment getItem(int position) {
			// Each case builds its fragment on first request and reuses the cached field
			// afterwards.
			Fragment fragment = null;
			switch (position) {
			case 0:
				if (recommendFragment == null) {
					recommendFragment = new AreaFragment();
				}
				fragment = recommendFragment;
				break;
			case 1:
				if (listFragment == null) {
					listFragment = new RecommendFragment();
				}
				fragment = listFragment;
				break;
			case 2:
				if (shopFragment == null) {
					shopFragment = new NearbyFragment();
				}
				fragment = shopFragment;
				break;
			case 3:
				if (detailFragment == null) {
					detailFragment = new DetailFragment();
				}
				fragment = detailFragment;
				break;
			case 4:
				if (nearbyFragment == null) {
					nearbyFragment = new ListFragment();
				}
				fragment = nearbyFragment;
				break;
			case 5:
				if (areaFragment == null) {
					areaFragment = new ShopFragment();
				}
				fragment = areaFragment;
				break;
			}
			return fragment;
		}
	}

}
