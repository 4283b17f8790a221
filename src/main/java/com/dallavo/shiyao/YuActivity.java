/*
 * Hosts a six-page tabbed screen: a horizontal tab strip above a ViewPager whose pages are list
 * fragments built in initFragments, each loading its own data. A page change, from a swipe or a
 * tab tap, runs onPageSelected, which asks TabPreloader to load that page, highlights and centres
 * its tab, resets the filter state and shows the toolbar control that page uses. The filter
 * control opens a full-screen mask popup and a filter popup on top of it. Dismissing the filter
 * popup also dismisses the mask, and the mask's dismiss listener reloads the current page through
 * loadCurrentPage using the chosen categories, keyword, city and affect code. Selection state is
 * kept on the sortBean and affectBean objects from FilterOptions, so it survives between popups
 * until a page change clears it.
 */
package com.dallavo.shiyao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.ugo.R;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.dallavo.adapter.AffectRangeAdapter;
import com.dallavo.adapter.FragmentsAdapter;
import com.dallavo.adapter.SortAdapter;
import com.dallavo.activity.Login;
import com.dallavo.application.Application;
import com.dallavo.bean.BXJBbean;
import com.dallavo.bean.JPTJBean;
import com.dallavo.bean.NewsClassify;
import com.dallavo.bean.SaleOFFBean;
import com.dallavo.bean.affectBean;
import com.dallavo.bean.safeknowledgeBean;
import com.dallavo.bean.sortBean;
import com.dallavo.catalog.FilterOptions;
import com.dallavo.fragment.NewsListFragment;
import com.dallavo.fragment.QualityNoticeFragment;
import com.dallavo.fragment.RecommendFragment;
import com.dallavo.fragment.ReportListFragment;
import com.dallavo.home.loader.TabPreloader;
import com.dallavo.utils.BaseTools;
import com.dallavo.utils.DipPxExchange;
import com.dallavo.utils.PromptManager;
import com.dallavo.widget.ColumnHorizontalScrollView;

import java.util.ArrayList;

public class YuActivity extends FragmentActivity implements OnClickListener {

	//标签集合
	private ArrayList<NewsClassify> columns = new ArrayList<NewsClassify>();
	//当前标签索引基数
	private int currentIndex = 0;
	//屏幕宽度
	private int screenWidth = 0;
	//标签视图滑动辅助
	private ColumnHorizontalScrollView columnScroll;
	//标签视图容器
	LinearLayout tabContainer;
	/** 标签栏布局 **/
	RelativeLayout columnLayout;
	/** 左右导航按钮 **/
	public ImageView leftArrow;
	public ImageView rightArrow;

	//页面集合
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	//type值对应的页面索引
	private int[] typeCodes = {1,1,3,4,5,2};
	//当前选中的页面索引
	private int currentPage = 0;
	private Boolean flagBoxed=false;
	private SharedPreferences prefs=null;
	private ImageView topHead;
	private Button filterButton;
	//每页显示数量
	private int pageSize=500;

	/** Whether tab 1..5 still waits for its first load; TabPreloader clears each once it starts. */
	public static boolean needLoadTab1 = true;
	public static boolean needLoadTab2 = true;
	public static boolean needLoadTab3 = true;
	public static boolean needLoadTab4 = true;
	/** 各页面 **/
	RecommendFragment<JPTJBean> recommendLoader;
	NewsListFragment<safeknowledgeBean> exposeNewsLoader;
	NewsListFragment<safeknowledgeBean> knowledgeNewsLoader;
	QualityNoticeFragment<SaleOFFBean> unsafeLoader;
	ReportListFragment<BXJBbean> reportLoader;
	NewsListFragment<safeknowledgeBean> mediaNewsLoader;
	public static boolean needLoadTab5 = true;
	public static boolean flagJ = true;
	public static boolean flagK = true;

	//页面适配器
	private FragmentsAdapter pagerAdapter;
	private ViewPager viewPager;

	private static String defaultTypeCode = "0";
	private String categoryCode="";
	private String regionName="";
	private TextView pageIndexView;
	private Button reportButton;
	/**
	 * Registered on the ViewPager in initFragments; it runs for swipes as well as for
	 * setCurrentItem calls from tab taps and onResume.
	 */
	public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Loads the newly selected page with the current region and a page size of 500 before
			// the filter state below is reset.
			pageLoader.preload(YuActivity.this, fragments, position, regionName, pageSize,"","");
			selectTab(position);
			// Clears every sort tick, the affect choice and categoryCode, so a filter chosen on
			// one page never carries into the next page's popup or reload.
			if(sortItems!=null){
				for (int i = 0; i < sortItems.size(); i++) {
					sortItems.get(i).setIsclick(false);
				}
			}
			currentPage = position;
			clearPitchOn();
			categoryCode="";
			if (position==0) {
				MainTabActivity.setTouchMode(1);
			} else {
				MainTabActivity.setTouchMode(2);
			}
			// Page 0 shows the index link, page 5 shows the report button and pages 1 to 4 show
			// the filter bar; these indices follow the add order in initFragments.
			if(position == 0){
				filterBar.setVisibility(View.INVISIBLE);
				pageIndexView.setVisibility(View.VISIBLE);
				reportButton.setVisibility(View.INVISIBLE);
			}else if(position == 5){
				filterBar.setVisibility(View.INVISIBLE);
				pageIndexView.setVisibility(View.INVISIBLE);
				reportButton.setVisibility(View.VISIBLE);
			}else{
				filterBar.setVisibility(View.VISIBLE);
				pageIndexView.setVisibility(View.INVISIBLE);
				reportButton.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
								   int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int positionOffset) {
		}
	};

	private ListView filterListView;//筛选内容
	/**
	 * Index 0 is the select-all entry and indices 1 to 5 are the individual categories, as
	 * sortItemClickListener and loadCurrentPage assume; each bean's isclick flag holds the tick.
	 */
	private ArrayList<sortBean> sortItems=FilterOptions.getInstance().getSortBeans();//排序数据源
	private RelativeLayout searchLayout;//搜索框
	private EditText keywordInput;//搜索输入框
	private TextView sortButton;//排序按钮
	private ImageButton categoryButton;//分类按钮
	private ImageButton affectButton;//影响范围按钮
	private PopupWindow maskPopup;
	/**
	 * Set by showMaskPopup and cleared when the filter popup closes; top_shaixuan_onclick checks
	 * it so a second tap cannot stack another pair of popups.
	 */
	private boolean popupShowing=false;
	private boolean flagP=true;
	private boolean filterOpen=false;//是否正在显示影响范围列表
	private View filterBar;

	private static Application app;
	private TabPreloader pageLoader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yu);
		app = (Application)getApplicationContext();
		pageLoader = new TabPreloader(this, app);
		// These three views are looked up before initViews because initViews attaches the
		// index-link listener to pageIndexView, and onPageSelected toggles all three.
		filterBar = findViewById(R.id.top_shaixuan);
		pageIndexView = (TextView) findViewById(R.id.yujingpage_index);
		reportButton = (Button) findViewById(R.id.woyaojubao);
		reportButton.setOnClickListener(this);
		// Both start hidden because the first page shown is page 0, which uses only the index
		// link.
		filterBar.setVisibility(View.INVISIBLE);
		reportButton.setVisibility(View.INVISIBLE);
		screenWidth = BaseTools.getWindowsWidth(this);
		// initViews must run before initFragments because it assigns viewPager, which
		// initFragments configures; initTabs inside it selects tab currentPage, which is still 0
		// at this point.
		initViews();
		initFragments();
		initShare();
	}

	@Override
	protected void onResume() {
		// Starts from the pager's current page and lets a pending "type" preference override it;
		// when none was stored, getString returns null and the resulting exception is caught, as
		// are non-numeric or out-of-range values, leaving the page unchanged. An empty type is
		// skipped.
		currentPage = viewPager.getCurrentItem();
		try {
			prefs=getSharedPreferences("shiyaoyujing1", MODE_PRIVATE);
			if(!prefs.getString("type",null).equals("")){
				currentPage=typeCodes[Integer.valueOf(prefs.getString("type", null))];
			}
		} catch (Exception e) {
		}
		// The type is cleared after it is read, so the jump happens once; later resumes keep
		// whatever page the user was on.
		SharedPreferences.Editor editor=prefs.edit();//通过实例取得编辑器
		editor.putString("type", "");//清空type
		editor.commit();//提交修改

		viewPager.setCurrentItem(currentPage,false);
		super.onResume();
		MobclickAgent.onPageStart("预警信息");	//统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("预警信息");
		MobclickAgent.onPause(this);
	}

	/**
	 * 初始化分享插件
	 */
	private void initShare(){
		UMSocialService controller = UMServiceFactory.getUMSocialService("com.umeng.share",RequestType.SOCIAL);
		/**关闭分享回调提示*/
		controller.getConfig().closeToast();
		// The listener is only stored: onStart prints to standard output and onComplete does
		// nothing.
		shareListener = new SocializeListeners.SnsPostListener(){
			@Override
			public void onStart() {
				System.out.println("开始");
			}
			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,SocializeEntity entity) {
			}
		};
	}
	private SocializeListeners.SnsPostListener shareListener;

	/**
	 * 初始化实例
	 */
	@SuppressWarnings("deprecation")
	private void initViews(){
		pageIndexView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(YuActivity.this,YuExponentActivity.class);
				startActivity(intent);
			}
		});
		//标签视图控件，包含左右滑动视图，底部滑块移动视图
		columnScroll = (ColumnHorizontalScrollView)findViewById(R.id.mColumnHorizontalScrollView);
		//底部滑块移动视图
		tabContainer = (LinearLayout)findViewById(R.id.mRadioGroup_content);
		/** 标签栏布局 **/
		columnLayout = (RelativeLayout) findViewById(R.id.rl_column);
		//页面容器
		viewPager = (ViewPager)findViewById(R.id.mViewPager);
		leftArrow = (ImageView) findViewById(R.id.left_arrow);
		rightArrow = (ImageView) findViewById(R.id.right_arrow);
		topHead = (ImageView) findViewById(R.id.top_head);
		filterButton = (Button)findViewById(R.id.top_shaixuan);
		areaText=(TextView)findViewById(R.id.jingpintuijian_area);
		// Falls back to the nationwide label when Application.city is null or empty.
		if(!TextUtils.isEmpty(Application.city)){
			areaText.setText(Application.city);
		}else{
			areaText.setText("全国");
		}
		areaLayout = (LinearLayout) findViewById(R.id.tuijian_area);
		areaText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		topHead.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shares its rule with the back key: with no location yet it opens SplashActivity
				// before finishing, otherwise it just finishes.
				if(!app.isLocated()){
					//启动欢迎启动页面
					Intent intent = new Intent();
					intent.setClass(YuActivity.this, SplashActivity.class);
					startActivity(intent);
				}
				finish();
			}
		});
		//初始化标签栏
		initTabs();
	}

	/**
	 * 初始化标签栏
	 */
	private void initTabs(){
		loadColumns();
		buildColumnTabs();
		selectTab(currentPage);
	}

	/**
	 * 加载标签内容
	 */
	private void loadColumns(){
		columns = com.dallavo.application.Application.getNewsClassifies();
	}

	/**
	 * 建立标签栏部分
	 */
	private void buildColumnTabs(){
		// Rebuilds the strip from scratch, one inflated item per column. Each title gets its
		// column index as its view id, so the click listener passes event.getId() straight to the
		// pager as the page index; this relies on columns being in the same order as the
		// fragments.
		tabContainer.removeAllViews();
		int count = columns.size();
		columnScroll.init(this, screenWidth, tabContainer, leftArrow, rightArrow);
		for(int i = 0;i < count;++i)
		{
			//填充标签页的布局
			View tabView = View.inflate(this, R.layout.column_radio_item, null);
			//获取标签上的文字
			TextView tab = (TextView) tabView.findViewById(R.id.daohangtiao);
			tabUnderline = (ImageButton) tabView.findViewById(R.id.daohangxiahuaxian);
			tab.setId(i);
			tab.setText(columns.get(i).getTitle());
			tab.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
			// Only the tab at currentIndex starts selected; selectTab updates the selection state
			// afterwards.
			if(currentIndex == i){
				tab.setSelected(true);
			}

			tab.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View event) {
					viewPager.setCurrentItem(event.getId(),false);
				}
			});
			tabContainer.addView(tabView, i);
		}
	}

	private ImageButton tabUnderline;

	@SuppressWarnings("deprecation")
	private void selectTab(int tabId){
		currentIndex = tabId;
		for (int i = 0; i < tabContainer.getChildCount(); i++) {
			View checkView = tabContainer.getChildAt(tabId);
			int k = checkView.getMeasuredWidth();
			int l = checkView.getLeft();
			int i2 = l + k / 2 - screenWidth / 2;
			columnScroll.smoothScrollTo(i2, 0);
		}
		for (int j = 0; j < tabContainer.getChildCount(); j++) {
			View checkView = tabContainer.getChildAt(j);
			boolean ischeck;
			if(j == tabId){
				ischeck = true;
			}else{
				ischeck = false;
			}
			checkView.setSelected(ischeck);
		}
	}

	private void initFragments(){
		columns.size();
		// The add order fixes page indices 0 to 5 as recommendLoader, exposeNewsLoader,
		// unsafeLoader, mediaNewsLoader, knowledgeNewsLoader and reportLoader; onPageSelected,
		// loadCurrentPage and the page-2 check in showFilterPopup all depend on it.
		fragments.clear();
		// regionName is read once here and used by preload on every page change, while
		// loadCurrentPage rereads Application.city on each call.
		regionName=Application.city;
		recommendLoader = new RecommendFragment<JPTJBean>(getApplicationContext(),"recommand","http://api.foodsafety.example:8002/fooddrug2ugo/getRecommandDailyList.do",JPTJBean.class);
		fragments.add(recommendLoader);
		exposeNewsLoader = new NewsListFragment<safeknowledgeBean>(getApplicationContext(), "news","28","14");
		exposeNewsLoader.setPageTag("bgl");
		fragments.add(exposeNewsLoader);
		// The unsafe list request asks for page 1 with 10 rows and includes the device id.
		RequestParams params2=new RequestParams();
		params2.put("page","1");
		params2.put("rows","10");
		params2.put("deviceId",app.getAppDeviceId());
		unsafeLoader =  new QualityNoticeFragment<SaleOFFBean>(getApplicationContext(),"unsafe", "http://api.foodsafety.example:8002/fooddrug2ugo/getUnsafeInfoList.do",	params2, SaleOFFBean.class);
		fragments.add(unsafeLoader);
		mediaNewsLoader = new NewsListFragment<safeknowledgeBean>(getApplicationContext(), "news","27","10");
		mediaNewsLoader.setPageTag("mtbd");
		fragments.add(mediaNewsLoader);
		knowledgeNewsLoader = new NewsListFragment<safeknowledgeBean>(getApplicationContext(), "news","4","8");
		knowledgeNewsLoader.setPageTag("jksh");
		fragments.add(knowledgeNewsLoader);
		reportLoader = new ReportListFragment<BXJBbean>(getApplicationContext(), "report", "http://api.foodsafety.example:8002/fooddrug2ugo/getMassesReportList.do", BXJBbean.class);
		fragments.add(reportLoader);

		pagerAdapter = new FragmentsAdapter(getSupportFragmentManager(), fragments);//ViewPager适配器
		// With six pages, an offscreen limit of 5 keeps every page within range, so the pager
		// never destroys any of them while switching.
		viewPager.setOffscreenPageLimit(5);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	//监听返回键功能
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed and ignored, back follows the same splash-or-finish rule as the
		// top image, and all other keys get the default handling.
		switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:

				break;
			case KeyEvent.KEYCODE_BACK:
				if(!app.isLocated()){
					//启动欢迎启动页面
					Intent intent = new Intent();
					intent.setClass(this, SplashActivity.class);
					startActivity(intent);
				}
				finish();
				break;
			default:
				return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	/*
* 顶端筛选按钮点击弹出PopupWindow
*/
	public void top_shaixuan_onclick(View view) {
		// The mask must be created first: the filter popup's dismiss listener dismisses maskPopup,
		// and that dismissal is what triggers the reload.
		if(!popupShowing){
			showMaskPopup(this,filterBar,R.layout.pop_heisebeiing);
			showFilterPopup(this, filterBar,R.layout.popwindow_shaixuan_main);
		}
	}

	public void fenlei(View view){
		// Switches the popup from the affect list back to the sort list and restores the search
		// box, sort button and category button; it does nothing when the sort list is already
		// showing.
		if (filterOpen) {
			searchLayout.setVisibility(view.VISIBLE);
			sortButton.setVisibility(view.VISIBLE);
			categoryButton.setVisibility(view.VISIBLE);
			affectButton.setVisibility(view.INVISIBLE);

			filterListView.setAdapter(sortAdapter);
			filterListView.setOnItemClickListener(sortItemClickListener);
			filterOpen=false;
		}
	}

	private SortAdapter sortAdapter;
	//选择排序查询
	public void sortSubmit(View view){
		// Dismissing is enough to apply the filter, because the dismiss chain closes the mask and
		// runs loadCurrentPage.
		dismissSortPopup();
	}
	public void dismissSortPopup(){
		filterPopup.dismiss();
	}

	private AffectRangeAdapter affectAdapter;

	//影响范围查询选项
	public void affectrange(View view) {
		// The adapter is rebuilt on every call, but the list switches to the affect view only when
		// the sort list is showing.
		affectAdapter = new AffectRangeAdapter(getApplicationContext(),
				affectItems);
		if (!filterOpen) {
			affectButton.setVisibility(view.VISIBLE);
			categoryButton.setVisibility(view.INVISIBLE);
			searchLayout.setVisibility(view.GONE);
			sortButton.setVisibility(view.GONE);
			filterListView.setAdapter(affectAdapter);

			filterListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// Only one affect item can be chosen: all flags are cleared before the tapped
					// item is marked. Its title maps to categoryCode 5, 6, 8 or 10, and any other
					// title maps to "". Closing the popup then reloads the page with that code.
					clearPitchOn();
					affectItems.get(position).setPitchOn(true);
					affectAdapter.notifyDataSetChanged();
					String affect = affectItems.get(position).getTitle();
					if ("下架商品".equals(affect)) {
						categoryCode = "5";
					} else if ("产品召回".equals(affect)) {
						categoryCode = "6";
					} else if ("违法广告".equals(affect)) {
						categoryCode = "8";
					} else if ("真伪警示".equals(affect)) {
						categoryCode = "10";
					} else {
						categoryCode = "";
					}
					dismissSortPopup();
				}
			});
			filterOpen = true;
		}
	}

	ArrayList<affectBean> affectItems = FilterOptions.getInstance()
			.getAffectBeans();
	private void clearPitchOn(){
		for (int i = 0; i < affectItems.size(); i++) {
			affectItems.get(i).setPitchOn(false);
		}
	}
	private PopupWindow filterPopup;
	/*
* 显示筛选内容
*/
	@SuppressLint("NewApi") public void showFilterPopup(Context context,View parent,int resource) {
		// Each call inflates a fresh popup and rebinds the popup fields; filterOpen is reset
		// because the new popup starts on the sort list. The title row is shown only on page 2.
		filterOpen = false;
		LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mLayoutInflater.inflate(resource, null,false);

		filterListView = (ListView)view.findViewById(R.id.shaixuan_content_listview);
		searchLayout = (RelativeLayout) view.findViewById(R.id.shaixuan_sousuokuang);
		sortButton = (TextView) view.findViewById(R.id.shaixuan_sort_button);
		keywordInput = (EditText) view.findViewById(R.id.et_input_guanjianzi);
		categoryButton = (ImageButton) view.findViewById(R.id.fenlei_iamgebutton);
		affectButton = (ImageButton) view.findViewById(R.id.affect_imagebutton);

		LinearLayout ll = (LinearLayout) view.findViewById(R.id.title_ll);

		if(currentPage == 2){
			ll.setVisibility(View.VISIBLE);
		}else{
			ll.setVisibility(View.GONE);
		}
		// Built over the shared sortItems, so ticks made in earlier popups on the same page show
		// again.
		sortAdapter = new SortAdapter(getApplicationContext(), sortItems);
		sortAdapter.notifyDataSetChanged();
		filterListView.setAdapter(sortAdapter);
		filterListView.setOnItemClickListener(sortItemClickListener);

		WindowManager manager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		//控制popupWindow宽度
		int width = manager.getDefaultDisplay().getWidth();
		int xoffset = DipPxExchange.getInstance().dip2px(getApplicationContext(), 13);
		/******设置宽**************/
		filterPopup = new PopupWindow(view,width/6*5,LayoutParams.WRAP_CONTENT,true);

		filterPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
		filterPopup.setOutsideTouchable(true);
		// Setting a background drawable together with outside touch lets taps outside the popup
		// dismiss it.
		filterPopup.setBackgroundDrawable(new BitmapDrawable());
		filterPopup.showAsDropDown(parent, 0, xoffset);

		// Closing the filter popup also closes the mask and clears popupShowing, which lets the
		// filter button open the popups again.
		filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				maskPopup.dismiss();
				popupShowing=false;
			}
		});
	}


	@SuppressLint("NewApi") public void showMaskPopup(Context context,View parent,int resource){
		// A focusable full-screen popup drawn beneath the filter popup; when it closes, the page
		// reloads with categoryCode as it stands at that moment.
		popupShowing=true;
		LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mLayoutInflater.inflate(resource, null,false);
		maskPopup = new PopupWindow(view,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,true);
		int xoffset = DipPxExchange.getInstance().dip2px(getApplicationContext(), 13);
		maskPopup.setOutsideTouchable(true);
		maskPopup.setBackgroundDrawable(new BitmapDrawable());
		maskPopup.showAsDropDown(parent, 0, xoffset);

		maskPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				loadCurrentPage(categoryCode);
			}
		});
	}
	private String keyword="";
	StringBuilder selectedTitles;
	private String regionCode="";
	private String type="";
	/**
	 * Builds the category filter from the ticked sortItems: the titles are joined with commas,
	 * mapped to their codes and the trailing comma is dropped. For example, ticked titles 保健食品 and
	 * 药品 give "保健食品,药品,", then "5,2". If 全部 is among them, the result contains 0 and is emptied,
	 * so no category filter is applied.
	 */
	public void loadCurrentPage(String affect){
		if (keywordInput!=null) {
			keyword=keywordInput.getText().toString();
		}
		selectedTitles = new StringBuilder();
		for (int i = 0; i < sortItems.size(); i++) {
			if(sortItems.get(i).isIsclick()){
				selectedTitles.append(sortItems.get(i).getTitle());
				selectedTitles.append(",");
			}
		}
		// Only pages 1 to 4 use the category and keyword; page 0 reloads by region only, and page
		// 5 is not reloaded. The affect code goes only to unsafeLoader on page 2.
		int index = viewPager.getCurrentItem();
		regionCode = Application.city;
		type = selectedTitles.toString();
		if(type.length()>0){
			//分类名称换成对应编号，"保健食品"需先于"食品"替换
			type=type.replace("全部","0");
			type=type.replace("保健食品","5");
			type=type.replace("食品","1");
			type=type.replace("药品","2");
			type=type.replace("化妆品","3");
			type=type.replace("医疗器械","4");
			type = type.substring(0, type.length()-1);
		}

		if(type.contains("0")){
			type = "";
		}
		switch (index) {
			case 0:
				recommendLoader.reloadByKey(regionCode);
				break;
			case 1:
				exposeNewsLoader.loadFiltered(regionCode,type,keyword);
				break;
			case 2:
				unsafeLoader.search(regionCode,type,keyword, affect);
				break;
			case 3:
				mediaNewsLoader.loadFiltered(regionCode,type,keyword);
				break;
			case 4:
				knowledgeNewsLoader.loadFiltered(regionCode,type,keyword);
				break;
			default:
				break;
		}
	}

	private LinearLayout areaLayout;
	private TextView areaText;

	private int adIndex=0;
	//列表项监听器
	private AdapterView.OnItemClickListener sortItemClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(position==0){
			}else{
				if(sortItems.get(position).isIsclick()){
					sortItems.get(position).setIsclick(false);
				}else{
					sortItems.get(position).setIsclick(true);
				}
			}

			if(position==0){
				if(sortItems.get(0).isIsclick()){
					for (int i = 0; i <6; i++) {
						sortItems.get(i).setIsclick(false);
					}
				}else{
					for (int i = 0; i <6; i++) {
						sortItems.get(i).setIsclick(true);
					}
				}
			}else{
				if(sortItems.get(1).isIsclick()&&sortItems.get(2).isIsclick()&&sortItems.get(3).isIsclick()
						&&sortItems.get(4).isIsclick()&&sortItems.get(5).isIsclick()){
					sortItems.get(0).setIsclick(true);
				}else{
					sortItems.get(0).setIsclick(false);
				}
			}
			sortAdapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onClick(View view) {
		// Only the report button is handled. When the user is not logged in, it shows a toast and
		// opens Login instead of the report form.
		switch (view.getId()) {
			case R.id.woyaojubao://我要举报
				if(!app.isLoggedIn()){
					showToast("您还没有登录，请登录后举报");
					startActivity(new Intent(this,Login.class));
					return;
				}
				Intent intent2 = new Intent();
				intent2.setClass(getApplicationContext(), woyaojubaoAcitivity.class);
				startActivity(intent2);
				break;
		}
	}
	public void showToast(String text) {
		PromptManager.showToast(getApplicationContext(), text, Toast.LENGTH_SHORT);
	}
}
