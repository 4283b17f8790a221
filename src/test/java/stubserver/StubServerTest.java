package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import com.dallavo.net.HttpRequestFacade;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The stand-in server, reached under one of the app's host names through stubs/hosts, logs a seeded user in with the
 * right password and refuses a wrong one.
 */
@RunWith(RobolectricTestRunner.class)
public class StubServerTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@Test
	public void loginChecksThePassword() throws Exception {
		String url = "http://server.example:8002/fooddrug2ugo/login.do?imei=&deviceType=android&comeFromTag=SYUGO"
				+ "&loginName=zhangsan@example.com&password=";
		JSONObject ok = JSON.parseArray(post(url + "abc123")).getJSONObject(0);
		assertEquals("0", ok.getString("status"));
		assertFalse(ok.getString("token").isEmpty());
		assertEquals("3", JSON.parseArray(post(url + "wrong1")).getJSONObject(0).getString("status"));
	}

	private static String post(String url) {
		return HttpRequestFacade.httpPost(url, null, null);
	}
}
