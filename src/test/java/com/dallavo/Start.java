package com.dallavo;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.bjldwx.ugo.R;
import com.dallavo.application.Application;
import com.dallavo.shiyao.MainTabActivity;

/**
 * The app's start, not a test (surefire leaves it out unless asked by name): starts the stand-in server, runs the app
 * from its launcher as a user does and prints what each screen shows. The app's preferences are kept in the build
 * folder (start-prefs/), so a second run goes from the splash straight to the main tabs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class Start {

	@Test
	public void start() throws Exception {
		Properties config = new Properties();
		config.load(Start.class.getResourceAsStream("/com/android/tools/test_config.properties"));
		File kept = new File(new File(config.getProperty("android_resource_apk")).getParentFile(), "start-prefs");
		File prefs = new File(RuntimeEnvironment.getApplication().getDataDir(), "shared_prefs");
		copy(kept, prefs);
		TestSupport.startServer();
		Application app = (Application) RuntimeEnvironment.getApplication();
		Activity splash = TestSupport.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		Intent next = settle(splash);
		print(splash, "device id " + app.getAppDeviceId() + (app.isLoggedIn() ? ", token " + app.getToken() : ", not logged in"));
		if (!next.getComponent().getClassName().equals(MainTabActivity.class.getName())) {
			Activity guide = TestSupport.start(next);
			ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
			for (int page = 0; page < pager.getAdapter().getCount(); page++) {
				pager.setCurrentItem(page, false);
				shadowOf(Looper.getMainLooper()).idle();
				print(guide, "page " + (page + 1));
			}
			guide.findViewById(R.id.startBtn).performClick();
			next = shadowOf(guide).getNextStartedActivity();
		}
		MainTabActivity main = TestSupport.start(next);
		settle(main);
		print(main, "tab " + main.getTabHost().getCurrentTabTag());
		Activity tab = TestSupport.start(shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent());
		settle(tab);
		print(tab, "the tab's content");
		copy(prefs, kept);
	}

	/** Runs the app until the screen starts another or its texts stay the same for a while; returns the started one. */
	static Intent settle(Activity screen) throws InterruptedException {
		String texts = "";
		Intent next = null;
		for (int same = 0; same < 20 && next == null; ) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(50);
			String now = TestSupport.texts(screen.getWindow().getDecorView());
			same = now.equals(texts) ? same + 1 : 0;
			texts = now;
			next = shadowOf(screen).getNextStartedActivity();
		}
		return next;
	}

	static void print(Activity screen, String note) {
		System.out.println("== " + screen.getClass().getSimpleName() + " (" + note + ")");
		System.out.print(TestSupport.texts(screen.getWindow().getDecorView()).replaceAll("(?m)^", "   "));
	}

	static void copy(File from, File to) throws java.io.IOException {
		to.mkdirs();
		for (File f : from.exists() ? from.listFiles() : new File[0]) {
			Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
