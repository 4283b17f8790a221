package com.dallavo.shiyao;

import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import com.dallavo.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class B8ExploreTest {
	public void home() throws Exception {
		Intent guide = TestSupport.splash();
		System.out.println("GUIDE " + guide);
		MainTabActivity tab = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		for (int i = 0; i < 40; i++) { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); Thread.sleep(30); }
		Activity home = Robolectric.buildActivity(MainActivity.class, new Intent(tab, MainActivity.class)).setup().get();
		for (int i = 0; i < 40; i++) { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); Thread.sleep(30); }
		System.out.println("HOME " + home + " tab " + tab.getTabHost().getCurrentTab() + " view " + tab.getTabHost().getCurrentView() + " " + tab.getTabHost().getTabWidget().getTabCount());
		if (home != null) print(home.getWindow().getDecorView(), "");
	}
	static void idle(int n) throws Exception { for (int i = 0; i < n; i++) { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); Thread.sleep(30); } }
	@Test public void yu() throws Exception {
		TestSupport.splash();
		MainTabActivity tab = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		Activity home = Robolectric.buildActivity(MainActivity.class, new Intent(tab, MainActivity.class)).setup().get();
		home.findViewById(com.bjldwx.ugo.R.id.yu_bt).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		YuActivity yu = Robolectric.buildActivity(YuActivity.class, next).setup().get();
		idle(30);
		for (int p = 0; p < 6; p++) {
			((android.support.v4.view.ViewPager) yu.findViewById(com.bjldwx.ugo.R.id.mViewPager)).setCurrentItem(p);
			idle(30);
			System.out.println("=== PAGE " + p + " city " + com.dallavo.application.Application.city);
			android.support.v4.view.ViewPager vp = (android.support.v4.view.ViewPager) yu.findViewById(com.bjldwx.ugo.R.id.mViewPager);
			for (int c = 0; c < vp.getChildCount(); c++) System.out.println(c + ": " + Screens.texts(vp.getChildAt(c)));
		}
	}
	static void print(View v, String in) {
		System.out.println(in + v.getClass().getSimpleName() + " " + (v.getId() > 0x7f000000 ? v.getResources().getResourceEntryName(v.getId()) : v.getId() > 0 ? "#" + v.getId() : "") + " " + (v instanceof TextView ? ((TextView) v).getText() : "") + (v.isShown() ? "" : " (hidden)"));
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), in + "  ");
	}
}
