/*
 * Presents a three-page swipeable lookup screen backed by a ViewPager of fragments, with three
 * header tabs and a back button. start6 places the title and launch values in static fields and
 * starts the activity; initViews reads the title from those fields, fills the fragment list and
 * pager, and builds a share listener that reports a successful share to a server on a background
 * thread. Tab styling is applied in two places: the page listener in onCreate restyles on any page
 * change, and onClick restyles directly as well as moving the pager.
 */
package com.dallavo.shiyao;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.ugo.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.dallavo.application.Application;
import com.dallavo.net.HttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class LookitUp_renzhenActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * Static so the share thread can reach the application through the class; each new instance
	 * overwrites it in initViews.
	 */
	public static Application app;
	// 相关信息分享
	private SocializeListeners.SnsPostListener shareListener;
	 public static String title = "";
		public static String subtitle = "";
		public static String deviceId = "";
		/**
		 * Set only by start6; the Intent it builds carries no extras, so these static fields are
		 * the only way launch values reach the activity.
		 */
		public static int initialTab = -1;

	private ViewPager pager;

	private List<Fragment> fragments = null;
	UMSocialService socialService = UMServiceFactory.getUMSocialService(
			"com.umeng.share", RequestType.SOCIAL);

	/**
	 * Assigns the fields before startActivity so the new instance's onCreate reads the values just
	 * passed; two launches in a row share the fields and the later one wins.
	 */
	public static void start6(Context context, String title, String subtitle,
			int initialTab) {
		LookitUp_renzhenActivity.title = title;
		LookitUp_renzhenActivity.subtitle = subtitle;
		LookitUp_renzhenActivity.initialTab = initialTab;
		Intent intent = new Intent(context, LookitUp_renzhenActivity.class);
		context.startActivity(intent);
	}
	 @Override 
	 protected void onCreate(Bundle savedInstanceState) {
	 super.onCreate(savedInstanceState);
	 setContentView(R.layout.activity_look_itup_renzhen_qs);
	 // initViews creates pager and fragments, so it must run before the adapter is set.
	 initViews();
	 pager.setAdapter(new FragmentListPagerAdapter3(
	 getSupportFragmentManager(), fragments));
	 pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	 @Override
	 public void onPageScrollStateChanged(int arg0) {
	 }
	 @Override
	 public void onPageScrolled(int arg0, float arg1, int arg2) {
	 }
	 @Override
	 public void onPageSelected(int position) {
	 // Exactly one underline is visible and one label highlighted per position; any position other
	 // than 0 or 1 falls to the last branch, which with three fragments means page 2.
	 if (position == 0) {
	 findViewById(R.id.qs_line).setVisibility(View.VISIBLE);
	 findViewById(R.id.quality_line).setVisibility(View.GONE);
	 findViewById(R.id.qs_company_line).setVisibility(View.GONE);
	 
	 ((TextView) findViewById(R.id.tv_qs))
	 .setTextColor(Color.parseColor("#1e90ff"));
	 ((TextView) findViewById(R.id.tv_quality))
	 .setTextColor(Color.parseColor("#3c3c3c"));
	 ((TextView) findViewById(R.id.tv_qs_company))
	 .setTextColor(Color.parseColor("#3c3c3c"));
	 // The share area is hidden on every page change, whichever page is chosen.
	 findViewById(R.id.ll_share).setVisibility(View.GONE);
	 } else if (position == 1) {
	 findViewById(R.id.qs_line).setVisibility(View.GONE);
	 findViewById(R.id.quality_line).setVisibility(View.VISIBLE);
	 findViewById(R.id.qs_company_line).setVisibility(View.GONE);
	 
	 ((TextView) findViewById(R.id.tv_qs))
	 .setTextColor(Color.parseColor("#3c3c3c"));
	 ((TextView) findViewById(R.id.tv_quality))
	 .setTextColor(Color.parseColor("#1e90ff"));
	 ((TextView) findViewById(R.id.tv_qs_company))
	 .setTextColor(Color.parseColor("#3c3c3c"));
	 findViewById(R.id.ll_share).setVisibility(View.GONE);
	 } else {
	 findViewById(R.id.qs_line).setVisibility(View.GONE);
	 findViewById(R.id.quality_line).setVisibility(View.GONE);
	 findViewById(R.id.qs_company_line).setVisibility(View.VISIBLE);
	 
	 ((TextView) findViewById(R.id.tv_qs))
	 .setTextColor(Color.parseColor("#3c3c3c"));
	 ((TextView) findViewById(R.id.tv_quality))
	 .setTextColor(Color.parseColor("#3c3c3c"));
	 ((TextView) findViewById(R.id.tv_qs_company))
	 .setTextColor(Color.parseColor("#1e90ff"));
	 findViewById(R.id.ll_share).setVisibility(View.GONE);
	 }
	 }
	 });
	 }
	/**
	 * 初始化控件
	 */
	private void initViews() {
		app = (Application) getApplication();
		deviceId = app.getAppDeviceId();
		((TextView) findViewById(R.id.tv_title)).setText(Html.fromHtml(title));
		findViewById(R.id.image_goback).setOnClickListener(this);
		findViewById(R.id.rl_qs).setOnClickListener(this);
		findViewById(R.id.rl_quality).setOnClickListener(this);
		findViewById(R.id.rl_qs_company).setOnClickListener(this);
		findViewById(R.id.ll_share).setOnClickListener(this);

		pager = (ViewPager) findViewById(R.id.pager);
		fragments = new ArrayList<Fragment>();
		// List order sets the page indices 0 to 2 that onPageSelected and onClick rely on.
		fragments.add(new QsInfoFragment());
		fragments.add(new QualityQueryFragment());
		fragments.add(new QsCompanyListFragment());
		// Only code 200 is acted on: a toast, then the report request on a new thread so the
		// network call stays off the thread that delivered the callback.
		shareListener = new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}
			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				if (eCode == 200) {
					Toast.makeText(LookitUp_renzhenActivity.this, "分享成功！",
							Toast.LENGTH_SHORT).show();
					new Thread() {
						public void run() {
							HttpHelper t = new HttpHelper();
							HashMap<String, String> map = new HashMap<String, String>();

							String DeviceId = "";
							if (LookitUp_renzhenActivity.app.getAppDeviceId() != null) {
								DeviceId = LookitUp_renzhenActivity.app
										.getAppDeviceId();
							} else {
								// A null device id is sent as "0".
								DeviceId = "0";
							}
							String list = "";
							if (LookitUp_renzhenActivity.app.getToken() != null) {
								list = LookitUp_renzhenActivity.app
										.getToken();
							}

							// The token is appended straight from getToken(); Java string
							// concatenation writes a null token into the query as the text "null".
							String res = t
									.request("http://api.foodapp.example:8002/fooddrug2ugo/shareInfo.do?"
											+ "deviceId="
											+ DeviceId
											+ "&rowId=id&title=title&tableType=2&shareType=分享&token="
											+ LookitUp_renzhenActivity.app
													.getToken(), map);
							// Any exception during parsing or afterwards is caught and dropped, so
							// a failed report is never shown.
							try {
								JSONArray json = new JSONArray(res);

								Looper.loop();// 进入loop中的循环，查看消息队列
							} catch (Exception e) {
							}
						};
					}.start();
				}
			}
		};
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_goback:
			onBackPressed();
			break;
		// The styling here repeats what onPageSelected does for the same index; the pager also
		// fires that listener when the page actually changes, so both paths leave the same state.
		// Tapping the current tab changes no page but still reapplies the styling.
		case R.id.rl_qs:
			pager.setCurrentItem(0);
			findViewById(R.id.qs_line).setVisibility(View.VISIBLE);
			findViewById(R.id.quality_line).setVisibility(View.GONE);
			findViewById(R.id.qs_company_line).setVisibility(View.GONE);

			((TextView) findViewById(R.id.tv_qs))
					.setTextColor(Color.parseColor("#1e90ff"));
			((TextView) findViewById(R.id.tv_quality))
					.setTextColor(Color.parseColor("#3c3c3c"));
			((TextView) findViewById(R.id.tv_qs_company))
					.setTextColor(Color.parseColor("#3c3c3c"));
			break;
		case R.id.rl_quality:
			pager.setCurrentItem(1);
			findViewById(R.id.qs_line).setVisibility(View.GONE);
			findViewById(R.id.quality_line).setVisibility(View.VISIBLE);
			findViewById(R.id.qs_company_line).setVisibility(View.GONE);

			((TextView) findViewById(R.id.tv_qs))
					.setTextColor(Color.parseColor("#3c3c3c"));
			((TextView) findViewById(R.id.tv_quality))
					.setTextColor(Color.parseColor("#1e90ff"));
			((TextView) findViewById(R.id.tv_qs_company))
					.setTextColor(Color.parseColor("#3c3c3c"));
			break;
		case R.id.rl_qs_company:
			pager.setCurrentItem(2);
			findViewById(R.id.qs_line).setVisibility(View.GONE);
			findViewById(R.id.quality_line).setVisibility(View.GONE);
			findViewById(R.id.qs_company_line).setVisibility(View.VISIBLE);

			((TextView) findViewById(R.id.tv_qs))
					.setTextColor(Color.parseColor("#3c3c3c"));
			((TextView) findViewById(R.id.tv_quality))
					.setTextColor(Color.parseColor("#3c3c3c"));
			((TextView) findViewById(R.id.tv_qs_company))
					.setTextColor(Color.parseColor("#1e90ff"));
			break;
		}
	}
}
