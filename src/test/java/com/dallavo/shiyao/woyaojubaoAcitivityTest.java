/*
 * Robolectric test that fills the report form step by step, checking the toast each submit gives
 * for the first missing or wrong field. It then sends a complete report and checks the record on
 * StubServer and the three uploaded photos. Each photo is a camera result handed back to the form
 * after the chooser's second entry is picked.
 */
package com.dallavo.shiyao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class woyaojubaoAcitivityTest {

	/**
	 * The helpers act on this form, and it is replaced when the test opens a second one.
	 */
	private woyaojubaoAcitivity form;

	private void submit(String toast) {
		form.findViewById(R.id.btn_jubao_submit).performClick();
		// Waiting for the toast, rather than reading it once, also covers messages that appear
		// only after a reply.
		TestSupport.waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Takes a photo with the camera for the photo box. */
	private void photo(int box) {
		form.findViewById(box).performClick();
		// List position 1 is the entry that starts the camera, as the action checked next shows.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		// A 64 by 48 bitmap in the "data" extra is the camera's result; its width of 64 is checked
		// again on the uploaded files.
		Intent taken = new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, taken);
	}

	private void type(int field, String text) {
		((EditText) form.findViewById(field)).setText(text);
	}

	@Test
	public void submitsAReportWithItsPhotosOnceEveryFieldIsFilled() throws Exception {
		String email = TestSupport.newUser("pass123");
		TestSupport.login(email, "pass123");
		// the phone's memory card, with its camera folder
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(Environment.getExternalStorageDirectory(), "dcim").mkdirs();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), woyaojubaoAcitivity.class);
		// a photo taken on a form the user then left is not sent with the next report
		form = Robolectric.buildActivity(woyaojubaoAcitivity.class, open).setup().get();
		photo(R.id.jubaophote_one);
		form.finish();
		form = Robolectric.buildActivity(woyaojubaoAcitivity.class, open).setup().get();
		submit("请上传举报图片1");
		photo(R.id.jubaophote_one);
		photo(R.id.jubaophote_two);
		// With boxes one and two filled, the form asks for photo 3.
		submit("请上传举报图片3");
		photo(R.id.jubaophote_three);
		submit("请输入举报内容");
		type(R.id.edit_report_content, "饮料瓶里有异物");
		type(R.id.edit_report_source, "便利店");
		submit("请输入购买区域");
		type(R.id.edit_report_region, "上海市");
		type(R.id.edit_email, email);
		type(R.id.edit_telephone, "1380013");
		// Seven digits are refused; the eleven-digit number below is accepted.
		submit("输入的电话号码位数不正确，请重新输入");
		// Counted just before the accepted submit, so the new report sits at index reports in the
		// list.
		int reports = StubServer.list("reports").size();
		type(R.id.edit_telephone, "13800138000");
		submit("数据上传成功，请等待审核.");

		assertEquals(reports + 1, StubServer.list("reports").size());
		JSONObject report = StubServer.list("reports").getJSONObject(reports);
		// The fields are joined with "|" so one assertion checks them all; a new report is
		// expected with audit status "0".
		assertEquals(StubServer.userByLoginName(email).getString("userId") + "|饮料瓶里有异物|便利店|上海市|13800138000|" + email + "|0",
				report.getString("userId") + "|" + report.getString("reportContent") + "|" + report.getString("reportSource") + "|"
						+ report.getString("reportArea") + "|" + report.getString("phone") + "|" + report.getString("email") + "|"
						+ report.getString("auditStatus"));
		assertEquals("", ((EditText) form.findViewById(R.id.edit_report_content)).getText().toString());
		for (int i = 1; i <= 3; i++) {
			// Each reportImage1 to reportImage3 value is a file name under the service address;
			// decoding the download and finding width 64 shows the camera bitmap was sent.
			byte[] photo = new URL("http://img.service.example/" + report.getString("reportImage" + i)).openStream().readAllBytes();
			assertEquals(64, BitmapFactory.decodeByteArray(photo, 0, photo.length).getWidth());
		}
	}
}
