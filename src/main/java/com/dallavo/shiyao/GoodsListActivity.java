/*
 * Shows goods in a grid, selected by brand code, category or supplier goods code from the
 * launching intent. `onCreate` reads the extras and calls `loadGoods`, which builds one of three
 * request URLs, posts asynchronously and turns the "goodsList" array into beans for
 * `GoodsAdapter`. Tapping a cell opens `OrangeDetailActivity` with that item's identifiers. Each
 * `onResume` asks `GetScoreUtils.getCartCount` to refresh the cart badge through `messageHandler`,
 * and `onResume`/`onPause` bracket analytics page tracking.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bjldwx.ugo.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.adapter.GoodsAdapter;
import com.dallavo.application.Application;
import com.dallavo.bean.GoodsDetailBean;
import com.dallavo.utils.GetScoreUtils;
import com.dallavo.utils.PromptManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品列表
 */
public class GoodsListActivity extends Activity implements OnClickListener {
	private GridView brandGrid;
	private String goodsName;
	private String brandCode;
	private ImageView backButton;
	private TextView titleView;
	private List<GoodsDetailBean> goodsList;
	private LinearLayout progressBar;
	private ImageView cartButton;
	private TextView cartNumView;
	private String goodCategory;
	private String requestUrl;
	private Application app;
	private String taskCompanyCode;
	/**
	 * Passed to `GetScoreUtils.getCartCount`; `what` 10 shows the badge with `msg.obj` as its
	 * text, 11 hides it, and other codes are ignored.
	 */
	private Handler messageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 10:
				cartNumView.setVisibility(View.VISIBLE);
				cartNumView.setText(msg.obj + "");
				break;
			case 11:
				cartNumView.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodslist);
		app = (Application) getApplicationContext();
		cartNumView = (TextView) findViewById(R.id.cartNum_tv);
		progressBar = (LinearLayout) findViewById(R.id.progressBar);
		titleView = (TextView) findViewById(R.id.tv_title);
		backButton = (ImageView) findViewById(R.id.image_goback);
		backButton.setOnClickListener(this);

		brandGrid = (GridView) findViewById(R.id.brand_gv);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			brandCode = extras.getString("brandCode");
			goodCategory = extras.getString("goodCategory");
			goodsName = extras.getString("name");
			titleView.setText(goodsName);
		}

		// Read even without other extras; it is used only when both `brandCode` and `goodCategory`
		// are empty.
		taskCompanyCode = getIntent().getStringExtra("taskCompanyCode");

		loadGoods();
		brandGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// The "sn" extra joins the supplier goods code and the guid with no separator.
				// Clicks can only come after a successful load, since the grid has no adapter
				// before then.
				bundle.putString("sn", goodsList.get(position)
						.getSupplierGoodsCode()
						+ goodsList.get(position).getGuid());
				bundle.putString("id", goodsList.get(position).getId());
				bundle.putString("category", goodsList.get(position)
						.getCategory() + "");
				startActivity(new Intent(GoodsListActivity.this,
						OrangeDetailActivity.class).putExtras(bundle), null);
			}
		});
		cartButton = (ImageView) findViewById(R.id.iv_cart);
		cartButton.setOnClickListener(this);
	}

	private void loadGoods() {
		progressBar.setVisibility(View.VISIBLE);
		// Selection priority is `brandCode`, then `goodCategory`, then `taskCompanyCode` as the
		// fallback.
		if (!TextUtils.isEmpty(brandCode)) {
			requestUrl = "http://api.drugcheck.example:8002/fooddrug2ugo/getGoodsListV4.do?deviceId="
					+ app.getAppDeviceId() + "&brandCode=" + brandCode;
		} else if (!TextUtils.isEmpty(goodCategory)) {
			requestUrl = "http://api.drugcheck.example:8002/fooddrug2ugo/getGoodsListV4.do?deviceId="
					+ app.getAppDeviceId() + "&goodCategory=" + goodCategory;
		} else {
			requestUrl = "http://api.drugcheck.example:8002/fooddrug2ugo/getGoodsListV4.do?deviceId="
					+ app.getAppDeviceId() + "&supplierGoodsCode="
					+ taskCompanyCode;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		// A 5000 ms timeout ends up in `onFailure`, which hides the progress bar and shows the
		// empty-list toast.
		client.setTimeout(5000);
		client.post(requestUrl, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				progressBar.setVisibility(View.GONE);
				try {
					JSONArray jsonArray = new JSONArray(response);
					JSONObject json = jsonArray.getJSONObject(0);
					int status = json.getInt("status");
					// Only status 0 carries a list; any other status, a JSON error or a network
					// failure shows the same "暂无相关商品" (no related goods) toast.
					if (status == 0) {
						JSONArray goodsArray = json.getJSONArray("goodsList");
						goodsList = new ArrayList<GoodsDetailBean>();
						for (int i = 0; i < goodsArray.length(); i++) {
							JSONObject brand = (JSONObject) goodsArray.get(i);

							GoodsDetailBean goods = new GoodsDetailBean();
							// fastjson maps each object onto `GoodsDetailBean`; the freshly
							// created `goods` instance only supplies the target class.
							GoodsDetailBean bean = JSON.parseObject(
									brand.toString(), goods.getClass());
							goodsList.add(bean);
						}

						brandGrid.setAdapter(new GoodsAdapter(
								GoodsListActivity.this, goodsList));
					} else {
						PromptManager.showToast(GoodsListActivity.this,
								"暂无相关商品");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					PromptManager.showToast(GoodsListActivity.this,
							"暂无相关商品");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				progressBar.setVisibility(View.GONE);
				PromptManager
						.showToast(GoodsListActivity.this, "暂无相关商品");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_goback:
			finish();
			break;
		case R.id.iv_cart:
			startActivity(new Intent(this, Z_ShoppingCartActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the badge updates after returning from the cart screen opened
		// by `iv_cart`.
		GetScoreUtils.getCartCount(app, app.getToken(),
				app.getAppDeviceId(), messageHandler);
		// The page name must match the one passed to `onPageEnd` in `onPause`, so the analytics
		// start and end are paired.
		MobclickAgent.onPageStart("商品列表页面"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("商品列表页面");
		MobclickAgent.onPause(this);
	}

}
