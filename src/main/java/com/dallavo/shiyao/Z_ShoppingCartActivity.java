/*
 * Shows the user's shopping cart, reloading it from the server each time the activity resumes, and
 * lets rows be deleted by swiping and the cart be paid for. LoadCartTask posts the device id and,
 * if the user is logged in, the token; it parses a status-0 response into cartItems, hands them to
 * the adapter and shows the total from sum. DeleteCartItemTask posts one goods id and on success
 * clears the list and starts LoadCartTask again. cartItems and totalPrice are shared by the tasks,
 * the pay button (which passes the joined ids and the total to order confirmation) and onLoaded,
 * the CartLoadListener callback that recomputes the total from a given list.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.ugo.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.activity.Login;
import com.dallavo.application.Application;
import com.dallavo.bean.ShopCartInfo;
import com.dallavo.parser.JsonBeanParser;
import com.dallavo.listener.CartLoadListener;
import com.dallavo.net.HttpRequestFacade;
import com.dallavo.swipemenu.SwipeMenu;
import com.dallavo.swipemenu.SwipeMenuCreator;
import com.dallavo.swipemenu.SwipeMenuItem;
import com.dallavo.swipemenu.SwipeMenuListView;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Z_ShoppingCartActivity extends Activity implements View.OnClickListener,
		CartLoadListener {
	/**
	 * Fields marked with ViewInject are filled by ViewUtils.inject in onCreate, so they are null
	 * before it runs.
	 */
	@ViewInject(R.id.lv_shop_cart)
	private SwipeMenuListView cartListView;
	private ShopCartAdapter adapter;

	@ViewInject(R.id.no_result_shop_card)
	private View emptyView;
	@ViewInject(R.id.rl_bottom_view)
	private View bottomView;
	@ViewInject(R.id.tv_total_price)
	private TextView totalPriceView;
	@ViewInject(R.id.tv_goago)
	private TextView goShopView;
	/**
	 * Set only by a successful load and read by deletion, paying and calculateTotal; it is null
	 * until the first such load.
	 */
	private List<ShopCartInfo> cartItems;
	@ViewInject(R.id.rl_loading)
	private View loadingView;

	private Application application;
	/**
	 * The last computed total as a float, which is passed to the order screen on pay.
	 */
	private float totalPrice = 0.0f;

	public static void launch(Context context) {
		Intent intent = new Intent(context, Z_ShoppingCartActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_shopping_cart);
		ViewUtils.inject(this);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate refreshes the cart every time the user comes back
		// from another screen.
		new LoadCartTask().execute();
		// Marks the start of the analytics page view, which onPause ends under the same page name.
		MobclickAgent.onPageStart("购物车页面"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("购物车页面");
		MobclickAgent.onPause(this);

	}

	private void initViews() {
		application = (Application) getApplicationContext();

		adapter = new ShopCartAdapter(this, application, Z_ShoppingCartActivity.this);
		cartListView.setAdapter(adapter);

		findViewById(R.id.tv_editor).setOnClickListener(this);
		findViewById(R.id.image_goback).setOnClickListener(this);
		findViewById(R.id.btn_pay).setOnClickListener(this);
		goShopView.setOnClickListener(this);

		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());

				// 80 dp is converted to pixels for the current screen density: at density 2.0 that
				// is 160 px.
				deleteItem.setWidth(dpToPx(80));

				deleteItem.setIcon(R.drawable.icon_del);

				menu.addMenuItem(deleteItem);

			}
		};
		cartListView.setMenuCreator(creator);

		cartListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Index 0 is the only menu item, the delete icon added by the creator; the row's
				// exchange goods id is passed to the delete task as a string.
				switch (index) {
				case 0:
					new DeleteCartItemTask()
							.execute(cartItems.get(position).getExchangeGoodsId() + "");
					break;
				}
				return false;
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_goback:
			onBackPressed();
			break;
		case R.id.btn_pay:
			// Paying needs a login; a guest is sent to the login screen and must press pay again
			// afterwards.
			if (!application.isLoggedIn()) {// 登录
				Intent intent = new Intent(this, Login.class);
				startActivity(intent);
			} else {
				Z_OrderSureActivity.start(this, joinGoodsIds(), totalPrice,cartItems);
			}
			break;
		case R.id.tv_goago:

			Intent product = new Intent(this, MainTabActivity.class);
			startActivity(product);

			break;
		default:
			break;
		}
	}

	private int dpToPx(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/** The sum of the items' prices, less each item's activity discount, in exact decimals. */
	private static BigDecimal sum(List<ShopCartInfo> cartItems) {
		BigDecimal price = BigDecimal.ZERO;
		for (ShopCartInfo cart : cartItems) {
			// The quantity is a whole number, and the price is built from its string form so
			// BigDecimal keeps the decimal digits as written.
			BigDecimal number = new BigDecimal(cart.getGoodsNumber().intValue());
			BigDecimal goodsPrice = new BigDecimal(cart.getGoodsPrice().toString().trim());
			// An empty activity name means no activity, so the line costs price times quantity.
			if (cart.getActName().trim().length()==0) {
				price = price.add(goodsPrice.multiply(number));
			} else {
				BigDecimal actPrice = goodsPrice.multiply(number);
				BigDecimal actTypeExt = new BigDecimal(String.valueOf(cart.getActTypeExt()).trim());
				// Otherwise actTypeExt is taken off per unit: price 12.50, quantity 3 and
				// actTypeExt 2 give 37.50 - 6 = 31.50.
				price = price.add(actPrice.subtract(number.multiply(actTypeExt)));
			}
		}
		return price;
	}

	/**
	 * Recomputes over cartItems, keeps the float copy in totalPrice for the pay button, and
	 * returns the double.
	 */
	public double calculateTotal() {
		BigDecimal price = sum(cartItems);
		totalPrice = price.floatValue();
		return price.doubleValue();
	}

	@Override
	public void onLoaded(List<ShopCartInfo> cartItems) {
		BigDecimal price = sum(cartItems);
		// Shows and stores the total of the given list without replacing cartItems.
		totalPriceView.setText("" + price.floatValue());
		totalPrice = price.floatValue();
	}

	/**
	 * Joins each item's exchange goods id with commas and cuts the trailing comma, so ids 5 and 9
	 * give "5,9".
	 */
	public String joinGoodsIds() {
		StringBuffer buffer = new StringBuffer();
		for (ShopCartInfo cart : cartItems) {
			buffer.append(cart.getExchangeGoodsId() + ",");
		}
		return buffer.toString()
				.substring(0, buffer.toString().length() - 1);
	}

	class LoadCartTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingView.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			return requestCart(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleCartResult(result);

		}

		protected String requestCart(String... params) {
			String token = "";
			// A guest's request carries only the device id and an empty token.
			if (application.isLoggedIn()) {
				token = application.getToken();
			}
			String path = "http://api.server.example:8002/fooddrug2ugo/getMallCart.do?deviceId="
					+ application.getAppDeviceId() + "&token=" + token;
			String result = HttpRequestFacade.httpPost(path, null, null);
			return result;
		}

		protected void handleCartResult(String result) {
			super.onPostExecute(result);
			Log.i("info", "-----result:" + result);
			loadingView.setVisibility(View.GONE);
			try {
				if (result.length() != 0) {
					// 去掉响应首尾各一个字符后再按 JSON 解析
					JSONObject jsonObject = new JSONObject(result.substring(1,
							result.length() - 1));
					// Items are replaced only when status is "0"; any other status keeps the
					// previous cartItems, which then drive the view below.
					if (jsonObject.has("status")
							&& TextUtils.equals(
									new JSONObject(result.substring(1,
											result.length() - 1))
											.getString("status"), "0")) {
						cartItems = JsonBeanParser.getInstance()
								.parseShopCartList(
										result.substring(1,
												result.length() - 1));
					}
				}
			} catch (JSONException e) {
				// Invalid JSON shows a retry toast but still falls through, so the view is redrawn
				// with whatever cartItems held.
				e.printStackTrace();
				Toast.makeText(Z_ShoppingCartActivity.this, "服务器开小差了，请重试！",
						Toast.LENGTH_LONG).show();
			}
			// A missing or empty cart shows the empty view and hides the bottom bar.
			if (cartItems == null || cartItems.size() == 0) {
				adapter.setCartItems(null);
				emptyView.setVisibility(View.VISIBLE);
				bottomView.setVisibility(View.GONE);
			} else {
				emptyView.setVisibility(View.GONE);
				bottomView.setVisibility(View.VISIBLE);
				adapter.setCartItems(cartItems);
				totalPriceView.setText((float) calculateTotal() + "");
			}

			adapter.notifyDataSetChanged();

		}
	}

	class DeleteCartItemTask extends AsyncTask<String, Integer, String> {
		/**
		 * Holds the id of the item being deleted; requestDelete sets it from the first task
		 * argument.
		 */
		private String goodsId = "";

		@Override
		protected String doInBackground(String... params) {
			return requestDelete(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleDeleteResult(result);
		}

		protected String requestDelete(String... params) {
			goodsId = params[0];
			String token = "";
			if (application.isLoggedIn()) {
				token = application.getToken();
			}
			String path = "http://api.server.example:8002/fooddrug2ugo/delMallCartGoods.do?deviceId="
					+ application.getAppDeviceId() + "&token=" + token
					+ "&goodsId=" + goodsId;
			String deleteResult = HttpRequestFacade.httpPost(path, null, null);
			return deleteResult;
		}

		protected void handleDeleteResult(String deleteResult) {
			super.onPostExecute(deleteResult);

			JSONObject jsonObject;
			try {
				// A response longer than one character loses its first and last characters before
				// parsing; a shorter one is parsed as it is.
				jsonObject = new JSONObject(deleteResult.length() > 1 ? deleteResult.substring(1,
						deleteResult.length() - 1) : deleteResult);
				if (TextUtils.equals(jsonObject.getString("status"), "0")) {
					// On success the list is shown empty at once, and a fresh LoadCartTask then
					// refills it from the server.
					cartItems.clear();
					adapter.setCartItems(cartItems);
					adapter.notifyDataSetChanged();
					new LoadCartTask().execute();
				} else {
					Toast.makeText(Z_ShoppingCartActivity.this, "服务器开小差了，请重试！",
							Toast.LENGTH_LONG).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(Z_ShoppingCartActivity.this, "服务器开小差了，请重试！",
						Toast.LENGTH_LONG).show();
			}
		}
	}

}
