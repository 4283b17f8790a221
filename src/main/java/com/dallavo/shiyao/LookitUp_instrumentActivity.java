/*
 * Hosts a tabbed ViewPager for one product item. The first page depends on productType, followed
 * by a quality page and a company-list page. launch stores title, id and type in public static
 * fields before starting the activity, and onCreate and initViews read them, so launch must come
 * first. Tapping a tab header moves the pager, and the page listener then recolours the tab labels
 * and underlines. A successful share is reported on a background thread.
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
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.ugo.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.dallavo.application.Application;
import com.dallavo.bean.CosmeticProductFragment;
import com.dallavo.net.HttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class LookitUp_instrumentActivity extends FragmentActivity implements
		OnClickListener {
	/**
	 * Filled in initViews from the application's device id.
	 */
	public static String deviceId = "";

	private ViewPager pager;
	private List<Fragment> fragments = null;

	/**
	 * These statics are set by launch; onCreate reads title, initViews reads productType, and the
	 * share report reads itemId and title.
	 */
	public static String title = "";
	public static String itemId = "";
	public static int productType = -1;
	public static Application app;

	private SnsPostListener mShareListener;

	public static void launch(Context context, String title, String id,
			int productType) {
		LookitUp_instrumentActivity.title = title;
		LookitUp_instrumentActivity.itemId = id;
		LookitUp_instrumentActivity.productType = productType;
		Intent i = new Intent(context, LookitUp_instrumentActivity.class);
		context.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look_itup_instrument);

		TextView textView = (TextView) findViewById(R.id.tv_title);
		// The title passes through Html.fromHtml, so any markup in it is rendered, not shown as
		// text.
		textView.setText(Html.fromHtml(title));

		initViews();
		// initViews must run before this line, because it creates both pager and fragments.
		pager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragments));
		pager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Page 0 colours the product tab #1e90ff and the others #3c3c3c, showing only its
				// own underline; every branch hides ll_share.
				if (arg0 == 0) {
					findViewById(R.id.product_line)
							.setVisibility(View.VISIBLE);
					findViewById(R.id.quality_line).setVisibility(View.GONE);
					findViewById(R.id.comm_line).setVisibility(View.GONE);
					((TextView) findViewById(R.id.tv_product))
							.setTextColor(Color.parseColor("#1e90ff"));
					((TextView) findViewById(R.id.tv_quality))
							.setTextColor(Color.parseColor("#3c3c3c"));
					((TextView) findViewById(R.id.tv_comm))
							.setTextColor(Color.parseColor("#3c3c3c"));

					findViewById(R.id.ll_share).setVisibility(View.GONE);
				} else if (arg0 == 1) {
					findViewById(R.id.product_line).setVisibility(View.GONE);
					findViewById(R.id.quality_line).setVisibility(View.VISIBLE);
					findViewById(R.id.comm_line).setVisibility(View.GONE);
					((TextView) findViewById(R.id.tv_product))
							.setTextColor(Color.parseColor("#3c3c3c"));
					((TextView) findViewById(R.id.tv_quality))
							.setTextColor(Color.parseColor("#1e90ff"));
					((TextView) findViewById(R.id.tv_comm))
							.setTextColor(Color.parseColor("#3c3c3c"));

					findViewById(R.id.ll_share).setVisibility(View.GONE);
				} else {
					findViewById(R.id.product_line).setVisibility(View.GONE);
					findViewById(R.id.quality_line).setVisibility(View.GONE);
					findViewById(R.id.comm_line).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.tv_product))
							.setTextColor(Color.parseColor("#3c3c3c"));
					((TextView) findViewById(R.id.tv_quality))
							.setTextColor(Color.parseColor("#3c3c3c"));
					((TextView) findViewById(R.id.tv_comm))
							.setTextColor(Color.parseColor("#1e90ff"));

					findViewById(R.id.ll_share).setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	private void initViews() {
		// Kept in a static field so the share thread can read the device id and token.
		app = (Application) getApplication();
		deviceId = app.getAppDeviceId();

		findViewById(R.id.image_goback).setOnClickListener(this);
		findViewById(R.id.rl_product).setOnClickListener(this);
		findViewById(R.id.rl_quality).setOnClickListener(this);
		findViewById(R.id.rl_comm).setOnClickListener(this);
		findViewById(R.id.ll_share).setOnClickListener(this);

		pager = (ViewPager) findViewById(R.id.pager);

		fragments = new ArrayList<Fragment>();

		// Type 4, 5 or 3 picks the first page and relabels the third tab; any other value adds no
		// page here, so the pager has two pages and the quality page becomes index 0.
		if (productType == 4) {
			fragments.add(new InstrumentFragment());
			((TextView) findViewById(R.id.tv_comm)).setText("企业器械");
		} else if (productType == 5) {
			fragments.add(new HealthFoodFragment());
			((TextView) findViewById(R.id.tv_comm)).setText("企业保健品");
		} else if (productType == 3) {
			fragments.add(new CosmeticProductFragment());
			((TextView) findViewById(R.id.tv_comm)).setText("企业化妆品");
		}

		// The quality and company-list pages are always added, in this order, after the type page.
		fragments.add(new InstrumentQualityFragment());
		fragments.add(new CompanyListFragment());

		// 分享
		mShareListener = new SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int stCode,
					SocializeEntity entity) {
				if (stCode == 200) {
					Toast.makeText(LookitUp_instrumentActivity.this,
							"分享成功！", Toast.LENGTH_SHORT).show();
					// android上报
					new Thread() {
						@Override
						public void run() {
							HttpHelper httpHelper = new HttpHelper();
							Map<String, String> params = new HashMap<String, String>();
							String deviceIds = "";
							String token = "";
							// A missing device id is sent as "0" and a missing token as an empty
							// string.
							if (app.getAppDeviceId() != null) {
								deviceIds = app.getAppDeviceId();
							} else {
								deviceIds = "0";
							}
							if (app.getToken() != null) {
								token = app.getToken();
							} else {
								token = "";
							}

							String url = "http://api.lookup-service.example:8002/fooddrug2ugo/shareInfo.do?deviceId="
									+ deviceIds
									+ "&rowId="
									+ itemId
									+ "&title="
									+ title
									+ "&tableType=2&shareType=分享&token=" + token;
							String res = httpHelper.request(url, params);

							try {

								// The reply is parsed as a JSON array; any exception is caught and
								// dropped.
								JSONArray array = new JSONArray(res);

								Looper.loop();

							} catch (Exception e) {
							}

						};
					}.start();
				}
			}
		};
	}

	UMSocialService mShareService = UMServiceFactory.getUMSocialService(
			"com.umeng.share", RequestType.SOCIAL);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_goback:
			onBackPressed();
			break;
		case R.id.rl_product:
			// Tab clicks only move the pager; onPageSelected then updates the highlight.
			pager.setCurrentItem(0);
			break;
		case R.id.rl_quality:
			pager.setCurrentItem(1);
			break;
		case R.id.rl_comm:
			pager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}

}
