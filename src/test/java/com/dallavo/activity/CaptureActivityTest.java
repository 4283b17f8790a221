/*
 * Exercises the barcode scanner end to end under Robolectric. show renders an EAN-13 image into a
 * single preview frame and hands it to the shadow camera's preview callback, and the app then
 * starts the next screen, which waitForNext picks up. open prepares the scanner (media info for
 * its sound, the preview surface), and scan chains open, show and waitForNext, so every scan runs
 * on a fresh CaptureActivity. The tests cover which screen a result leads to, batch mode, the
 * torch and the back key.
 */
package com.dallavo.activity;

import static com.dallavo.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.widget.TabHost;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;
import com.dallavo.shiyao.BatchScanListActivity;
import com.dallavo.shiyao.EnterpriseQualiftDetailActivity;
import com.dallavo.shiyao.LookitUpActivity;
import com.dallavo.shiyao.MainTabActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import camera.CameraManager;

/** The scanner: a camera frame holding a barcode is decoded and the code's result screen opens. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	/**
	 * The one-element array lets the lambda keep the intent it polled, since a lambda cannot
	 * assign a local; TestSupport.next is polled until it returns a non-null intent.
	 */
	public static Intent waitForNext() {
		Intent[] opened = new Intent[1];
		TestSupport.waitUntil(() -> (opened[0] = next()) != null);
		return opened[0];
	}

	/**
	 * CameraManager's camera field is private, so it is read by reflection; its shadow is what
	 * show feeds frames to and what the torch test inspects.
	 */
	static Camera camera() {
		return ReflectionHelpers.getField(CameraManager.getInstance(), "camera");
	}

	/** Holds the code (12 digits: EAN-13 with its check digit added) before the camera: one preview frame, black bars on white. */
	public static void show(String code) throws Exception {
		// The barcode is drawn at three quarters of the preview width and half its height, then
		// centred. For example, a 640x480 preview gives a 480x240 bar matrix placed from x=80,
		// y=120.
		Camera.Size size = camera().getParameters().getPreviewSize();
		BitMatrix bars = new MultiFormatWriter().encode(code, BarcodeFormat.EAN_13, size.width * 3 / 4, size.height / 2);
		// The frame is an NV21-sized buffer: width*height luminance bytes followed by half as many
		// chroma bytes, e.g. 640*480*3/2 = 460800. Only the luminance plane is written here.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// bx and by are the pixel's position inside the centred bar matrix; outside it
				// they fall below zero or past its size, and the pixel stays white (255).
				int bx = x - (size.width - bars.getWidth()) / 2, by = y - (size.height - bars.getHeight()) / 2;
				boolean black = bx >= 0 && by >= 0 && bx < bars.getWidth() && by < bars.getHeight() && bars.get(bx, by);
				frame[y * size.width + x] = (byte) (black ? 0 : 255);
			}
		}
		shadowOf(camera()).invokePreviewCallback(frame);
	}

	/** Opens the scanner with the app's intent and lets its preview surface appear. */
	public static CaptureActivity open(Intent intent) {
		// The shadow MediaPlayer needs media info for any data source it is given, so every source
		// is answered with a 200 ms clip that prepares with no delay.
		ShadowMediaPlayer.setMediaInfoProvider(beep -> new ShadowMediaPlayer.MediaInfo(200, 0));
		CaptureActivity a = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
		// Robolectric does not create the SurfaceView's surface itself, so surfaceCreated is
		// called by hand with the preview view's holder.
		a.surfaceCreated(((SurfaceView) a.findViewById(R.id.preview_view)).getHolder());
		return a;
	}

	/** Scans the code with a fresh scanner and returns the screen it opens. */
	public static Intent scan(String code) throws Exception {
		open(new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class));
		show(code);
		return waitForNext();
	}

	/**
	 * Returns the class name the intent targets, which the tests compare with the screen they
	 * expect.
	 */
	public static String screen(Intent intent) {
		return intent.getComponent().getClassName();
	}

	@Test
	public void aScanOpensTheScreenTheAnswerCallsFor() throws Exception {
		// Each expected screen depends on StubServer's record for the code. A listed code opens
		// the pass screen with 13 digits: the EAN-13 check digit of 690123456789 is 2, since
		// (6+0+2+4+6+8)+3*(9+1+3+5+7+9)=128 and 10-8=2. A code with an unsafe record opens the
		// fail screen with its count.
		TestSupport.splash();
		Intent known = scan("690123456789");
		assertEquals(SaomiaoHegeActivity.class.getName(), screen(known));
		assertEquals("6901234567892", known.getStringExtra("code"));
		// the scan was felt
		assertEquals(200, shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		Intent noticed = scan("690102807586");
		assertEquals(SaomiaoBuhegeActivity.class.getName(), screen(noticed));
		assertEquals("1", noticed.getStringExtra("unsafeCount"));
		// an unlisted code of a known maker's prefix: the maker's licence
		assertEquals(EnterpriseQualiftDetailActivity.class.getName(), screen(scan("690123400001")));
		// a code nobody knows: the result screen looks it up at the third party, then hands on to the manual lookup
		Intent unknown = scan("400638133393");
		// The result screen does its lookup only once it is started, so it is built from the
		// scanner's intent before the hand-off to LookitUpActivity is awaited.
		Robolectric.buildActivity(SaomiaoHegeActivity.class, unknown).setup();
		assertEquals(LookitUpActivity.class.getName(), screen(waitForNext()));
		assertEquals("暂未查询到相关信息，请手动查询!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void batchModeCollectsUpToTenCodes() throws Exception {
		// rl_nums switches to batch mode, and tapping the title with nothing scanned only toasts.
		// Nine distinct codes raise the count one at a time. Then the first code is shown again
		// and the count is expected to stay at 9. The tenth distinct code opens the list holding
		// all ten codes.
		TestSupport.splash();
		CaptureActivity a = open(new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class));
		a.findViewById(R.id.rl_nums).performClick();
		TextView title = a.findViewById(R.id.tv_title);
		title.performClick();
		assertEquals("请选择一个商品扫描", ShadowToast.getTextOfLatestToast());
		for (int i = 1; i <= 9; i++) {
			show("69000000000" + i);
			int n = i;
			TestSupport.waitUntil(() -> title.getText().toString().equals("扫描数量(" + n + ")  点击查看>>"));
		}
		show("690000000001");
		TestSupport.waitUntil(() -> title.getText().toString().startsWith("扫描数量(9)"));
		show("690000000010");
		Intent list = waitForNext();
		assertEquals(BatchScanListActivity.class.getName(), screen(list));
		// The list screen receives the codes through a static comma-separated field, not through
		// the intent, so the field is read by reflection.
		String codes = ReflectionHelpers.getStaticField(BatchScanListActivity.class, "barcodes");
		assertEquals(10, codes.split(",").length);
	}

	@Test
	public void theLightToggles() throws Exception {
		// Two taps on the light button must switch the camera's flash mode to torch and then back
		// to off.
		TestSupport.splash();
		CaptureActivity a = open(new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class));
		a.findViewById(R.id.ii_zxing_bt2).performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
		a.findViewById(R.id.ii_zxing_bt2).performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera().getParameters().getFlashMode());
	}

	@Test
	public void backReturnsToTheHomeTab() throws Exception {
		// The scanner is opened from the zhishi tab through checkbox3; back must switch the tab
		// host to yu and finish the scanner.
		TestSupport.splash();
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		TabHost host = tabs.getTabHost();
		host.setCurrentTabByTag("zhishi");
		tabs.findViewById(R.id.checkbox3).performClick();
		CaptureActivity a = open(next());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("yu", host.getCurrentTabTag());
		assertTrue(a.isFinishing());
	}
}
