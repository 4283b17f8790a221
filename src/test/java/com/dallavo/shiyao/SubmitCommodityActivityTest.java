package com.dallavo.shiyao;

import static com.dallavo.TestSupport.next;
import static com.dallavo.activity.CaptureActivityTest.scan;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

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
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;
import com.dallavo.activity.SaomiaoHegeActivity;

import stubserver.StubServer;

/** Supplementing a product: three photos and the barcode go to the server for points; a missing photo is caught first. */
@RunWith(RobolectricTestRunner.class)
public class SubmitCommodityActivityTest {

	/** Takes a photo for the slot: the camera app writes it where the screen asked, and hands back. */
	static void photo(SubmitCommodityActivity a, int slot) throws Exception {
		a.findViewById(slot).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.write(new File(out.getPath()).toPath(), new byte[] {1, 2, 3});
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
	}

	@Test
	public void threePhotosAreSentForPoints() throws Exception {
		// the manifest's target (the sandbox reads an older one, which has file addresses scanned by a media store it lacks)
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 34;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File storage = Environment.getExternalStorageDirectory();
		new File(storage, "DCIM/Camera").mkdirs();
		new File(storage, "dcim").mkdirs();
		String email = TestSupport.newUser("photo1");
		TestSupport.login(email, "photo1");
		// a product found at the third party, supplemented from its result
		SaomiaoHegeActivity result = Robolectric.buildActivity(SaomiaoHegeActivity.class, scan("692226644667")).setup().get();
		TestSupport.waitUntil(() -> ((TextView) result.findViewById(R.id.tv_goods_name)).getText().toString().equals("山楂片"));
		result.findViewById(R.id.buchong_bt).performClick();
		SubmitCommodityActivity a = Robolectric.buildActivity(SubmitCommodityActivity.class, next()).setup().get();
		a.findViewById(R.id.btn_goods_submit).performClick();
		assertEquals("请补充商品正面全图照片", ShadowToast.getTextOfLatestToast());
		photo(a, R.id.img_goods_submit_add1);
		photo(a, R.id.img_goods_submit_add2);
		a.findViewById(R.id.btn_goods_submit).performClick();
		assertEquals("请补充商品详图照片", ShadowToast.getTextOfLatestToast());
		photo(a, R.id.img_goods_submit_add3);
		a.findViewById(R.id.btn_goods_submit).performClick();
		TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "提交成功".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		JSONObject sent = StubServer.find("commoditySubmissions", "barcode", "6922266446672");
		assertEquals(3, sent.getIntValue("photos"));
		assertEquals("user" + StubServer.find("users", "email", email).getString("userId"), sent.getString("sender"));
	}
}
