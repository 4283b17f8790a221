/*
 * Hosts a four-page swipeable lookup screen whose pages are fragments in a ViewPager, switched
 * either by swiping or by tapping one of four header tabs. The static start5 helper stores the
 * title and other launch values in static fields before starting the activity, and initViews reads
 * the title back from there, so launches must go through start5 or set the fields first. onCreate
 * builds the views, then attaches the pager adapter and a page listener that restyles the tabs
 * whenever the page changes. A share listener reports each successful share to a server on a
 * background thread.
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

/**
 * 在线查询--医疗
 **/

public class LookitUp_medicalActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * Static so the share thread can reach the application through the class; each newly created
	 * instance overwrites it in initViews.
	 */
	public static Application app;
	public static String deviceId = "";
	public static String title = "";
	public static String subtitle = "";
	/**
	 * Written by start5 together with title and subtitle; the launching Intent carries no extras,
	 * so these static fields are the only channel for launch values.
	 */
	public static int initialTab = -1;
	private ViewPager pager;
	private List<Fragment> fragments = null;

	// 相关信息分享
	private SocializeListeners.SnsPostListener shareListener;
	
	UMSocialService socialService = UMServiceFactory.getUMSocialService(
			"com.umeng.share", RequestType.SOCIAL);

	/**
	 * The fields are assigned before startActivity so they are in place when the new instance's
	 * onCreate runs; a second launch overwrites the values of the first.
	 */
	public static void start5(Context context, String title, String subtitle,
			int initialTab) {
		LookitUp_medicalActivity.title = title;
		LookitUp_medicalActivity.subtitle = subtitle;
		LookitUp_medicalActivity.initialTab = initialTab;
		Intent intent = new Intent(context, LookitUp_medicalActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look_itup_medical);
		// Must run first: it creates pager and fragments, and the next call dereferences both.
		initViews();
		// Fragments in list order become page indices 0 to 3, the same indices onClick passes to
		// setCurrentItem and onPageSelected tests.
		pager.setAdapter(new FragmentListPagerAdapter2(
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
				// Each branch shows exactly one underline and gives one tab label the highlight
				// color, so the tab styling mirrors the current page; for example, tapping rl_gmp
				// calls setCurrentItem(1), the pager fires this with position 1, and only gmp_line
				// and tv_gmp are marked.
				if (position == 0) {
					findViewById(R.id.quality_line).setVisibility(View.VISIBLE);
					findViewById(R.id.gmp_line).setVisibility(View.GONE);
					findViewById(R.id.gongao_line).setVisibility(View.GONE);
					findViewById(R.id.medical_line).setVisibility(View.GONE);

					((TextView) findViewById(R.id.tv_quality))
							.setTextColor(Color.parseColor("#1e90ff"));
					((TextView) findViewById(R.id.tv_gmp))
							.setTextColor(Color.parseColor("#3c3c3c"));
					((TextView) findViewById(R.id.tv_gonggao))
							.setTextColor(Color.parseColor("#3c3c3c"));
					((TextView) findViewById(R.id.tv_medical))
							.setTextColor(Color.parseColor("#3c3c3c"));

					// Every branch hides the share area, so it stays hidden after any page change.
					findViewById(R.id.ll_share).setVisibility(View.GONE);
				}
				else if (position == 1) {
					findViewById(R.id.quality_line).setVisibility(View.GONE);
					findViewById(R.id.gmp_line).setVisibility(View.VISIBLE);
					findViewById(R.id.gongao_line).setVisibility(View.GONE);
					findViewById(R.id.medical_line).setVisibility(View.GONE);

					((TextView) findViewById(R.id.tv_quality))
							.setTextColor(Color.parseColor("#3c3c3c"));
					((TextView) findViewById(R.id.tv_gmp))
							.setTextColor(Color.parseColor("#1e90ff"));
					((TextView) findViewById(R.id.tv_gonggao))
							.setTextColor(Color.parseColor("#3c3c3c"));
					((TextView) findViewById(R.id.tv_medical))
							.setTextColor(Color.parseColor("#3c3c3c"));

					findViewById(R.id.ll_share).setVisibility(View.GONE);
				}
				// 公告
				else if (position == 2) {
					findViewById(R.id.quality_line).setVisibility(View.GONE);
					findViewById(R.id.gmp_line).setVisibility(View.GONE);
					findViewById(R.id.gongao_line).setVisibility(View.VISIBLE);
					findViewById(R.id.medical_line).setVisibility(View.GONE);

					((TextView) findViewById(R.id.tv_quality))
							.setTextColor(Color.parseColor("#3c3c3c"));
					((TextView) findViewById(R.id.tv_gmp))
							.setTextColor(Color.parseColor("#3c3c3c"));
					((TextView) findViewById(R.id.tv_gonggao))
							.setTextColor(Color.parseColor("#1e90ff"));
					((TextView) findViewById(R.id.tv_medical))
							.setTextColor(Color.parseColor("#3c3c3c"));

					findViewById(R.id.ll_share).setVisibility(View.GONE);
				} else {
					findViewById(R.id.quality_line).setVisibility(View.GONE);
					findViewById(R.id.gmp_line).setVisibility(View.GONE);
					findViewById(R.id.gongao_line).setVisibility(View.GONE);
					findViewById(R.id.medical_line).setVisibility(View.VISIBLE);

					((TextView) findViewById(R.id.tv_quality))
							.setTextColor(Color.parseColor("#3c3c3c"));
					((TextView) findViewById(R.id.tv_gmp))
							.setTextColor(Color.parseColor("#3c3c3c"));
					((TextView) findViewById(R.id.tv_gonggao))
							.setTextColor(Color.parseColor("#3c3c3c"));
					((TextView) findViewById(R.id.tv_medical))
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
		((TextView) findViewById(R.id.tv_title)).setText(Html.fromHtml(title));
		app = (Application) getApplication();
		// The share thread does not use this copy; it re-reads the device id from app when it
		// builds its request.
		deviceId = app.getAppDeviceId();

		findViewById(R.id.image_goback).setOnClickListener(this);
		findViewById(R.id.rl_quality).setOnClickListener(this);
		findViewById(R.id.rl_gmp).setOnClickListener(this);
		findViewById(R.id.rl_gonggao).setOnClickListener(this);
		findViewById(R.id.rl_medical).setOnClickListener(this);
		findViewById(R.id.ll_share).setOnClickListener(this);

		pager = (ViewPager) findViewById(R.id.pager);
		// Adding order defines page positions; inserting or reordering here shifts which tab each
		// page index highlights.
		fragments = new ArrayList<Fragment>();
		fragments.add(new MedicalProductInfoFragment());
		fragments.add(new GmpFragment());
		fragments.add(new QualityListFragment());
		fragments.add(new CompanyMedicalFragment());

		// On success the listener shows a toast, then runs the report request on a new thread so
		// the network call stays off the thread that delivered the callback.
		shareListener = new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				// Any other result code is ignored, with no message and no report.
				if (eCode == 200) {
					Toast.makeText(LookitUp_medicalActivity.this, "分享成功！",
							Toast.LENGTH_SHORT).show();
					new Thread() {
						public void run() {
							HttpHelper t = new HttpHelper();
							HashMap<String, String> map = new HashMap<String, String>();
							String DeviceId = "";
							// A null device id is sent as "0" so the query never carries the text
							// "null" for it.
							if (LookitUp_medicalActivity.app.getAppDeviceId() != null) {
								DeviceId = LookitUp_medicalActivity.app
										.getAppDeviceId();
							} else {
								DeviceId = "0";
							}
							String list = "";
							if (LookitUp_medicalActivity.app.getToken() != null) {
								list = LookitUp_medicalActivity.app
										.getToken();
							}

							// rowId and title are sent as fixed literals. The token falls back to
							// an empty string when getPageCount() returns null.
							String res = t
									.request("http://api.foodapp.example:8002/fooddrug2ugo/shareInfo.do?"
											+ "deviceId="
											+ DeviceId
											+ "&rowId=id&title=title&tableType=2&shareType=分享&token="
											+ list, map);
							// The reply is only parsed as a JSON array; any exception from the
							// parse or after it is caught and dropped, so a failed report leaves
							// no trace.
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
		// Tab clicks only move the pager; the listener set in onCreate does the restyling, because
		// ViewPager reports a change of page to it. Tapping the tab of the page already shown
		// changes nothing.
		switch (v.getId()) {
		case R.id.image_goback:
			onBackPressed();
			break;
		case R.id.rl_quality:
			pager.setCurrentItem(0);
			break;
		case R.id.rl_gmp:
			pager.setCurrentItem(1);
			break;
		case R.id.rl_gonggao:
			pager.setCurrentItem(2);
			break;
		case R.id.rl_medical:
			pager.setCurrentItem(3);
			break;
		}
	}


}
