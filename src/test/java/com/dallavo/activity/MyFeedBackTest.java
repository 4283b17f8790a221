/*
 * Tests MyFeedBack. submit fills the content and phone fields, taps submit and reads the latest
 * dialog's message straight away, so it sees only messages shown at once by the form's checks. The
 * logged-in path waits for the server's reply instead. The form checks run in order: content
 * first, then phone, then login. Each failing check shows its own dialog.
 */
package com.dallavo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;
import com.dallavo.application.Application;
import com.dallavo.net.HttpRequestFacade;

import stubserver.StubServer;

/** Feedback: the form's checks, the submit for a logged-in user, and the questionnaire page. */
@RunWith(RobolectricTestRunner.class)
public class MyFeedBackTest {

	/** Fills the form, taps submit and returns the message of the dialog shown by then. */
	static String submit(MyFeedBack screen, String content, String phone) {
		((EditText) screen.findViewById(R.id.ii_my_feed_back_et1)).setText(content);
		((EditText) screen.findViewById(R.id.ii_my_user_in_et1)).setText(phone);
		screen.findViewById(R.id.ii_my_user_in_bt1).performClick();
		return message();
	}

	static String message() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Returns an empty string when no dialog has been shown yet, so the callers' startsWith
		// and equals never see null.
		return dialog == null ? "" : ((TextView) dialog.findViewById(R.id.textView2)).getText().toString();
	}

	@Test
	public void loggedInUserSubmitsFeedback() {
		String email = TestSupport.newUser("pass123");
		TestSupport.login(email, "pass123");
		MyFeedBack screen = Robolectric.buildActivity(MyFeedBack.class).setup().get();
		((EditText) screen.findViewById(R.id.ii_my_user_in_et3)).setText("王五");
		// The view with id 1 is created in code; the choice it makes shows up as the sex field of
		// the stored feedback.
		screen.findViewById(1).performClick();
		String content = "扫码后显示的生产日期与包装不符";
		submit(screen, content, "13800000009");
		TestSupport.waitUntil(() -> message().startsWith("反馈成功！"));
		// The feedback is found by its content. Name, phone, sex and the user's e-mail are then
		// joined with "|" so that one assertion covers all four.
		JSONObject kept = StubServer.find("feedback", "content", content);
		assertEquals("王五|13800000009|男|" + email, kept.getString("username") + "|" + kept.getString("phone") + "|"
				+ kept.getString("sex") + "|" + kept.getString("email"));
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void formChecksTheContentAndTheLogin() {
		TestSupport.splash();
		MyFeedBack screen = Robolectric.buildActivity(MyFeedBack.class).setup().get();
		// Each call must stop at the first failing check: empty content, then the five-digit phone
		// 12345, then the missing login.
		assertEquals("请输入您要反馈的内容，至少需要输入10个字符哦！", submit(screen, "", "13800000009"));
		assertEquals("请填写正确的手机号码", submit(screen, "扫码后显示的生产日期与包装不符", "12345"));
		assertEquals("请先登录！", submit(screen, "扫码后显示的生产日期与包装不符", "13800000009"));
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		// Confirming the login prompt must start the Login screen.
		assertEquals(Login.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void questionnairePageOpens() {
		TestSupport.splash();
		MyFeedBack screen = Robolectric.buildActivity(MyFeedBack.class).setup().get();
		screen.findViewById(R.id.tv_questionnaire).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.questionnaire_ll).getVisibility());
		// The questionnaire URL carries only the device id, and the page is also fetched over HTTP
		// to check its content.
		String url = shadowOf((WebView) screen.findViewById(R.id.questionnaire_wv)).getLastLoadedUrl();
		assertEquals("http://api.service.example:8002/fooddrug2ugo/Exchange/questionnaire.jsp?deviceId="
				+ ((Application) screen.getApplication()).getAppDeviceId(), url);
		assertTrue(HttpRequestFacade.httpGet(url).contains("用户满意度调查"));
	}
}
