/*
 * Shows four guide pages in a ViewPager. The start button on the last page picks the next screen
 * and finishes this one. Push type and parameters arrive as intent extras "r" and "m". They are
 * honoured only while the "pop" preference in SplashActivity.prefs is "0" or absent, and once they
 * have been used that preference is set to "1". Leaving the screen in any way finishes it, because
 * onPause calls finish.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.bjldwx.ugo.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.adapter.ViewPagerAdapter;
import com.dallavo.utils.BaseTools;

import java.util.ArrayList;

public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener{
	
	private ViewPager pager;
	private ViewPagerAdapter pagerAdapter;
	private Button startButton;
	/**
	 * Starts false. When true, enterApp opens OrangeDetailActivity and writes "1" under prefKey.
	 */
	boolean openOrange = false;
	boolean showPop = false;
	private String prefKey = "";
	private int pushType = 0;
	private String pushParams = "";
	private View firstPage,secondPage,thirdPage,fourthPage;
	private ArrayList<View> pageViews;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		pushType = this.getIntent().getIntExtra("r", 0);
		pushParams = this.getIntent().getStringExtra("m");
		initViews();
		setupPager();
		checkPopFlag();
	}
	
	
	private void checkPopFlag() {
		// A missing "pop" key defaults to "0", so the first run routes the push.
		if("0".equals(SplashActivity.prefs.getString("pop", "0"))) {
			showPop = true;
		}
	}


	private void initViews() {
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		firstPage = layoutInflater.inflate(R.layout.guide_view01, null);
		secondPage = layoutInflater.inflate(R.layout.guide_view02, null);
		thirdPage = layoutInflater.inflate(R.layout.guide_view03, null);
		fourthPage = layoutInflater.inflate(R.layout.guide_view04, null);
		pager = (ViewPager) findViewById(R.id.viewpager);
		pageViews= new ArrayList<View>();
		// The adapter and this activity share the same list, so views added in setupPager become
		// the adapter's pages.
		pagerAdapter = new ViewPagerAdapter(pageViews);
		// The start button belongs to the fourth page's layout, so it is looked up in that
		// inflated view and not in the activity.
		startButton = (Button) fourthPage.findViewById(R.id.startBtn);
	}

	private void setupPager() {
		pager.setOnPageChangeListener(this);
		pager.setAdapter(pagerAdapter);
		pageViews.add(firstPage);
		pageViews.add(secondPage);
		pageViews.add(thirdPage);
		pageViews.add(fourthPage);
		// The pages are added after setAdapter, so the adapter must be told its data changed.
		pagerAdapter.notifyDataSetChanged();
		startButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				enterApp();
			}
		});
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
	}

	private void enterApp() {
		Intent i = new Intent();
		if(openOrange) {
			i.setClass(this, OrangeDetailActivity.class);
			i.putExtra("token", 1);
			SharedPreferences.Editor edit = SplashActivity.prefs.edit();
			edit.putString(prefKey, "1");
			edit.commit();
		}else if(showPop) {
			// For types 1016 and 1015, the target activity's class name is read from BaseTools
			// properties, keyed by the type as a string, for example "1016".
			if(pushType == 1016) {
				String activityName = BaseTools.getProperties(this).getProperty(pushType+"");
				i.setComponent(new ComponentName(GuideActivity.this, activityName));
				i.putExtra("url", pushParams);
				i.putExtra("splash", 1);
			}else if(pushType == 1015) {
				String activityName = BaseTools.getProperties(this).getProperty(pushType+"");
				i.setComponent(new ComponentName(GuideActivity.this, activityName));
				i.putExtra("splash", 1);
			}else if(pushType == 1014 && pushParams != null && pushParams.split("&").length >= 3) {
				String[] params = pushParams.split("&");
				String activityName = BaseTools.getProperties(this).getProperty(pushType+"");
				Bundle bundle = new Bundle();
				bundle.putString("id", BaseTools.pairValue(params[0]));
				bundle.putString("category", BaseTools.pairValue(params[1]));
				bundle.putString("sn", BaseTools.pairValue(params[2]));
				bundle.putInt("splash", 1);
				i.putExtras(bundle);
				i.setComponent(new ComponentName(this, activityName));
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("jiguantuisong", 1);
			}else {
				i.setClass(this, MainTabActivity.class);
			}
			// Written on every branch under showPop, so push routing happens only once.
			SharedPreferences.Editor edit = SplashActivity.prefs.edit();
			edit.putString("pop", "1");
			edit.commit();
		}else {
			i = new Intent(this, MainTabActivity.class);
		}
		startActivity(i);
		this.finish();
	}


	@Override
	protected void onPause() {
		 // Finishing on pause means the guide is never returned to after the user leaves it.
		 finish();
		MobclickAgent.onPageEnd("引导界面");
		MobclickAgent.onPause(this);
		super.onPause();
	}


	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("引导界面");
		MobclickAgent.onResume(this);
		super.onResume();
	}

}
