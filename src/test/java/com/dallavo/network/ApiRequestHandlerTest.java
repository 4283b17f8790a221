/*
 * Checks ApiRequestHandler against the stub server by making the test itself the listener. Each
 * callback appends its arguments to results, and the tests read results by index right after the
 * request call returns, so the callbacks must have run by then. The login test uses the phone-info
 * path twice on one handler, first against the stub's base address and then against another port.
 * The third-party test uses the barcode path, and the banner test calls ResponseParser directly
 * with hand-made JSON.
 */
package com.dallavo.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.dallavo.TestSupport;
import com.dallavo.bean.PhoneInfoBean;
import com.dallavo.bean.ThirdBarcodeCenterBean;
import com.dallavo.bean.ZLGGbean;
import com.dallavo.callback.PhoneInfoListener;
import com.dallavo.callback.ThirdBarcodeCenterListener;
import com.dallavo.parser.ResponseParser;

/**
 * The request helper's rules that the screens rest on: a reply reaches the listener parsed with the
 * result code 1, no reply gives 2 with the last good list, and the status branches of the parsers.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestHandlerTest implements PhoneInfoListener, ThirdBarcodeCenterListener {

	/**
	 * Base address of the stub API; the failing call in the login test swaps port 8002 for 8003.
	 */
	private static final String BASE = "http://api.service.example:8002/fooddrug2ugo/";
	/**
	 * One entry per callback, in call order; each test method runs on a fresh instance, so it
	 * starts with an empty list.
	 */
	private final List<Object[]> results = new ArrayList<Object[]>();

	@BeforeClass
	public static void startServer() {
		TestSupport.startServer();
	}

	@Override
	public void onListResult(Context context, PhoneInfoBean item, List<PhoneInfoBean> list, int requestId, int result) {
		// Stores list, requestId and result code, so results.get(n)[2] is the code of the n-th
		// callback.
		results.add(new Object[] { list, requestId, result });
	}

	/**
	 * Left empty, so such callbacks leave no entry in results.
	 */
	@Override
	public void onListResult(Context context, ArrayList<ZLGGbean> list, int requestId, int result) {
	}

	@Override
	public void onItemResult(Context context, ThirdBarcodeCenterBean item, int requestId) {
		results.add(new Object[] { item, requestId });
	}

	@Test
	public void loginReplyIsParsedAndAFailedCallKeepsTheLastList() {
		ApiRequestHandler handler = new ApiRequestHandler(RuntimeEnvironment.getApplication(), null, this);
		handler.requestPhoneInfo(BASE + "login.do?imei=1&deviceType=android&comeFromTag=SYUGO"
				+ "&loginName=zhangsan@example.com&password=abc123", 7, null, null);
		List<?> list = (List<?>) results.get(0)[0];
		PhoneInfoBean user = (PhoneInfoBean) list.get(0);
		assertEquals("0", user.getStatus());
		assertEquals("zhangsan", user.getUserName());
		assertTrue(user.getToken().length() > 0);
		// Code 1 marks a reply that arrived and was parsed.
		assertEquals(1, results.get(0)[2]);

		// Same handler, request id 8, but port 8003 instead of 8002; the asserted code 2 and the
		// unchanged list show the call failed.
		handler.requestPhoneInfo("http://api.service.example:8003/fooddrug2ugo/login.do", 8, null, null);
		assertEquals(2, results.get(1)[2]);
		// The failed call hands back a list equal to the first call's list, not an empty one.
		assertEquals(list, results.get(1)[0]);
	}

	@Test
	public void thirdPartyProductReachesTheListener() {
		new ApiRequestHandler(RuntimeEnvironment.getApplication(), this)
				.requestThirdBarcodeInfo("http://webapi.chinatrace.org/api/getProductData?productCode=6922266446672", 1, "d1");
		ThirdBarcodeCenterBean item = (ThirdBarcodeCenterBean) results.get(0)[0];
		assertNotNull(item);
		assertEquals("6922266446672", item.getProductCode());

		new ApiRequestHandler(RuntimeEnvironment.getApplication(), this)
				.requestThirdBarcodeInfo("http://webapi.chinatrace.org/api/getProductData?productCode=6900000000007", 1, "d1");
		// An unknown code still reaches onItemResult, with a null item.
		assertNull(results.get(1)[0]);
	}

	@Test
	public void bannerStatusBranches() {
		// Status "1" and "-1" each make the parser return null, status "9" an empty list, and only
		// "0" reads the advertising array, whose one entry gives size 1.
		assertNull(ResponseParser.parseAdsBanners("[{\"status\":\"1\"}]"));
		assertNull(ResponseParser.parseAdsBanners("[{\"status\":\"-1\"}]"));
		assertEquals(0, ResponseParser.parseAdsBanners("[{\"status\":\"9\"}]").size());
		assertEquals(1, ResponseParser.parseAdsBanners(
				"[{\"status\":\"0\",\"advertising\":[{\"imageUrl\":\"a.jpg\"}]}]").size());
	}
}
