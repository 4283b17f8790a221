package com.dallavo.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.dallavo.TestSupport;
import com.dallavo.application.Application;

import stubserver.StubServer;

/**
 * A screen on BaseActivity, started after the app lost its session (fields empty, the server's token gone), restores
 * the saved account and logs in again with the saved name and password.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	@Test
	public void expiredSessionLogsInAgainSilently() {
		String email = TestSupport.newUser("pass123");
		Application app = TestSupport.login(email, "pass123");
		String old = app.getToken();
		StubServer.db.getJSONArray("tokens").removeIf(t -> old.equals(((JSONObject) t).getString("token")));
		app.clearUserInfo();
		app.setLoggedIn(false);

		Robolectric.buildActivity(BindEmail.class, new Intent(app, BindEmail.class)).setup();
		TestSupport.waitUntil(() -> !old.equals(app.getToken()) && app.isLoggedIn());
		JSONObject token = StubServer.find("tokens", "token", app.getToken());
		assertEquals(StubServer.userByLoginName(email).getString("userId"), token.getString("userId"));
		assertEquals(token.getString("deviceId"), app.getAppDeviceId());
	}
}
