package com.dallavo.shiyao;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;

import com.dallavo.TestSupport;

/** Nothing in the app starts this screen; it still opens when Android is asked for it, with its layout. */
@RunWith(RobolectricTestRunner.class)
public class Z_Modify_AddressActivityTest {

	@Test
	public void opensWhenAskedFor() {
		Intent asked = new Intent().setClassName(RuntimeEnvironment.getApplication(), Z_Modify_AddressActivity.class.getName());
		assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(asked, 0));
		Activity screen = Robolectric.buildActivity(Z_Modify_AddressActivity.class, asked).setup().get();
		assertTrue(TestSupport.texts(screen.getWindow().getDecorView()).contains("修改收货地址"));
	}
}
