/*
 * Shows the home layout and reports page start and end to the analytics agent as the screen
 * resumes and pauses. Banner results arrive through onListResult, which stores or extends the
 * banner list and posts a message coded in arg1 to a handler. Every pause calls finish(), so
 * leaving the screen ends the activity.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bjldwx.ugo.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.bean.AdsBannerInfo;
import com.dallavo.bean.AdvertiseBean;
import com.dallavo.callback.AdsBannerListener;

import java.util.List;

public class Main_Activity extends Activity implements ViewPager.OnPageChangeListener,
		View.OnClickListener, AdsBannerListener {

	private int currentIndex = 0;
	private int loopLimit = Integer.MAX_VALUE;

	private boolean autoPlay = true;
	private List<AdsBannerInfo> banners;

	/**
	 * Every arg1 code reaches the default branch and is passed to the base Handler.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			default:
				super.handleMessage(msg);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
	}

	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}

	}

	/**
	 * Posts code 1 for a fresh list (success 1, type 1), 2 for success 1 with type 2, and 3 for an
	 * appended page (success 2, type 1); other combinations post nothing.
	 */
	@SuppressWarnings("static-access")
	@Override
	public void onListResult(final Context activity,
			final AdvertiseBean dataBean, List<AdsBannerInfo> banners,
			int success, int type) {
		/** banner incoming **/
		if (success == 1 && type == 1) {
			this.banners = banners;
			Message msg = new Message();
			msg.arg1 = 1;
			handler.sendMessage(msg);
		} else if (success == 1 && type == 2) {
			Message msg = new Message();
			msg.arg1 = 2;
			handler.sendMessage(msg);
		} else if (success == 2 && type == 1) {
			// Appends to the list stored by an earlier success 1, type 1 result, so that result
			// must arrive first or banners is still null.
			this.banners.addAll(banners);
			Message msg = new Message();
			msg.arg1 = 3;
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void onPause() {
		finish();
		// The page name must match the one passed to onPageStart in onResume so the agent can pair
		// start and end.
		MobclickAgent.onPageEnd("食药总动员主页");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	protected void onResume() {
		MobclickAgent.onPageStart("食药总动员主页");
		MobclickAgent.onResume(this);
		super.onResume();
	}
}
