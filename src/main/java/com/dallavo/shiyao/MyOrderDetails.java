/*
 * Lists the user's exchange orders and opens an order's detail screen when it is tapped.
 * `initViews` binds views, sets up pull-to-refresh and calls `fetchOrders`, which builds a
 * device-and-token URL and runs `OrderLoadTask` in the background. `DataLoader` delivers results
 * to `onOrdersLoaded`, which replaces `orders` and posts the task code to the handler. The handler
 * then hides the progress bar and sets a new adapter on the list.
 */
package com.dallavo.shiyao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.adapter.MyOrderAdapter;
import com.dallavo.application.Application;
import com.dallavo.bean.MyOrderDetailBean;
import com.dallavo.callback.PairActionListener;
import com.dallavo.data.DataLoader;
import com.dallavo.event.callback.OnNothingLoadedListener;
import com.dallavo.listener.OnOrdersLoadedListener;
import com.dallavo.utils.PromptManager;
import com.dallavo.widget.MyListView;

import java.util.List;

/**
 * 我的订单列表页面
 * */
public class MyOrderDetails extends Activity implements OnNothingLoadedListener,
		OnOrdersLoadedListener {

	private TextView titleView;
	private ImageView backButton;
	private MyListView orderList;
	private DataLoader dataLoader;
	private List<MyOrderDetailBean> orders;
	private Application app;
	private LinearLayout progressBar;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Only task code 1 is handled; any other code sent from `onOrdersLoaded` is ignored,
			// leaving the progress bar visible.
			switch (msg.what) {
			case 1:
				progressBar.setVisibility(View.GONE);
				// An empty or null result still gets an adapter, after a toast and with the footer
				// hidden.
				if (orders == null || orders.size() == 0) {
					PromptManager.showToast(MyOrderDetails.this, "没有更多数据啦!");
					orderList.hideFooter();
				}
				orderList.setAdapter(new MyOrderAdapter(MyOrderDetails.this,
						orders, MyOrderDetails.this));
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_orders);
		initViews();

		// Registered after `initViews`, because `orderList` is null until `initViews` runs. A tap
		// reads `orders`, which is only set once a load has completed.
		orderList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Z_OrderDetailActivity.start(
						MyOrderDetails.this, orders
								.get(position).getOrderId(), orders.get(
								position).getStatus(), "", null);
			}
		});
	}

	private void initViews() {
		// `app` must be set before `fetchOrders` runs below, because the URL needs the device id
		// and token.
		app = (Application) getApplicationContext();
		titleView = (TextView) findViewById(R.id.txt_activity_title);
		backButton = (ImageView) findViewById(R.id.btn_go_back);

		titleView.setText(getResources().getString(R.string.wodeshangpin));
		orderList = (MyListView) findViewById(R.id.lst_my_order_details);
		progressBar = (LinearLayout) findViewById(R.id.ll_order_progressBar1);
		// Header and footer are hidden at first; only pull-to-refresh (first action) triggers a
		// new fetch.
		orderList.hideHeaderView();
		orderList.hideFooter();
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		progressBar.setVisibility(View.VISIBLE);// 显示进度框

		// 设置刷新回调
		orderList.setOnRefreshListener(new PairActionListener() {

			@Override
			public void onFirstAction() {
				fetchOrders();
			}

			@Override
			public void onSecondAction() {
			}
		});
		fetchOrders();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的订单列表页面"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的订单列表页面");
		MobclickAgent.onPause(this);
	}

	/**
	 * 我的兑换记录网络请求方法
	 * */
	private void fetchOrders() {
		// A new `DataLoader` is created on every fetch, including refreshes, with this activity as
		// both listeners.
		dataLoader = new DataLoader(this,
				this);
		String base = "http://api.server.example:8002/fooddrug2ugo/getMyExchangeGoods.do";
		StringBuilder urlBuilder = new StringBuilder();
		// Builds `base?deviceId=<device id>&token=<token>` with no URL encoding.
		String url = urlBuilder.append(base).append("?")
				.append("deviceId=").append(app.getAppDeviceId()).append("&")
				.append("token=").append(app.getToken()).toString();
		// the token is left out of the log
		Log.i("info", "-----url:" + base);
		new OrderLoadTask().execute(url, "1");
	}

	public class OrderLoadTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object... params) {
			return runRequest(params);
		}

		protected String runRequest(Object... params) {
			// `params[1]` must be a String, or the cast throws; `fetchOrders` always passes "1".
			int taskCode = Integer.parseInt((String) params[1]);
			switch (taskCode) {
			case 1:
				try {
					// The raw `Object` URL is passed as is; a failure is caught and the task
					// simply ends, so the progress bar stays visible.
					dataLoader.loadMyExchangeGoods(params[0], taskCode);
				} catch (Exception ex) {
					ex.getStackTrace();
				}
				break;

			default:
				break;
			}
			return null;
		}
	};

	@Override
	public void onOrdersLoaded(Context context,
			List<MyOrderDetailBean> orderList, int taskCode) {
		// The field is replaced, not appended to, so each refresh shows only the latest result.
		this.orders = orderList;
		Message msg = new Message();
		msg.what = taskCode;
		handler.sendMessage(msg);
	}

	@Override
	public void onNothingLoaded() {
	}
}
