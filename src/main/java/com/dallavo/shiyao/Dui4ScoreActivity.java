/*
 * Shows the points-exchange home screen: a grid of goods, the user's score, and buttons for back,
 * order list and return. `onCreate` fills `goodsList` with four fixed entries, then `initViews`
 * wires the views and starts a background goods request. `DataLoader` reports back through
 * `onGoodsLoaded`, which appends the fetched goods to the same list and signals the handler to
 * rebuild the grid adapter. Each `onResume` asks `GetScoreUtils` for the score, which comes back
 * through the same handler as message 10.
 */
package com.dallavo.shiyao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.adapter.DuiGoodsAdapter;
import com.dallavo.application.Application;
import com.dallavo.bean.GoodsDetailBean;
import com.dallavo.data.DataLoader;
import com.dallavo.listener.OnGoodsLoadedListener;
import com.dallavo.utils.GetScoreUtils;
import com.dallavo.widget.DuiGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 兑换首页
 * */
public class Dui4ScoreActivity extends Activity implements OnClickListener,
		OnGoodsLoadedListener {
	
	private Application app;
	private List<GoodsDetailBean> goodsList;
	private DuiGridView goodsGrid;
	private TextView scoreView;

	/**
	 * Runs on the main thread and is the only place the grid and score views change; background
	 * callbacks reach the UI only by posting here.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Codes 0 (nothing loaded) and 1 (goods loaded) both rebuild the adapter from the
			// whole list, so the four fixed entries still show when loading returns null.
			case 0:
			case 1:
				goodsGrid.setAdapter(new DuiGoodsAdapter(Dui4ScoreActivity.this, goodsList));
				break;
			case 10:
				// `msg.obj` must be a String here, or the cast throws.
				String score = (String) msg.obj;
				scoreView.setText(score + "积分");
				break;
			}
		}
	};

	private DataLoader dataLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dui);
		app = (Application) getApplicationContext();
		// Registers this screen with the application so the "my score" button can later finish it
		// through `getScoreActivity()`.
		app.setScoreActivity(this);
		dataLoader = new DataLoader(this, this);
		// Must run before `initViews`, because the click listener and `onGoodsLoaded` both need a
		// non-null `goodsList`; with a null list, `addAll` would be skipped and fetched goods
		// would be dropped.
		buildGoodsData();
		initViews();
	}

	private void initViews() {
		ImageView backView = (ImageView) findViewById(R.id.image_goback);
		Button duiBtn = (Button) findViewById(R.id.zenmewan_bt);
		TextView goMyScoreView = (TextView) findViewById(R.id.go_myscore_tv);
		goodsGrid = (DuiGridView) findViewById(R.id.gv_dui_goods);

		backView.setOnClickListener(this);
		duiBtn.setOnClickListener(this);
		goMyScoreView.setOnClickListener(this);
		goodsGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// `position` indexes `goodsList` directly, so the adapter must show entries in
				// list order.
				GoodsDetailBean bean = goodsList.get(position);
				String activityName = bean.getActivityName();
				// Entries with no activity name do nothing when tapped.
				if (!TextUtils.isEmpty(activityName)) {
					ComponentName comp = new ComponentName(
							Dui4ScoreActivity.this, activityName);
					if ("EG_QUAN".equals(bean.getGoodsType())) {
						// Only the "EG_QUAN" type goes to `KeJiaActivity`, so its id must be a
						// decimal integer string or `parseInt` throws.
						KeJiaActivity.start(Dui4ScoreActivity.this,
								Integer.parseInt(bean.getId()));
					} else {
						Intent intent = new Intent();
						intent.setComponent(comp);
						intent.putExtra("goodsId", bean.getId());
						intent.putExtra("goodsName", bean.getGoodsName());
						intent.putExtra("pv1", bean.getPv1());
						intent.putExtra("goodsType",bean.getGoodsType());
						startActivity(intent);
					}

				}
			}
		});
		scoreView = (TextView) findViewById(R.id.score);

		fetchGoodsList();
	}

	/**
	 * The four fixed entries always lead the grid, ahead of anything fetched. Three use id "0" and
	 * one uses id "62".
	 */
	private void buildGoodsData() {
		goodsList = new ArrayList<GoodsDetailBean>();
		GoodsDetailBean bean = new GoodsDetailBean();
		bean.setActivityName("com.dallavo.shiyao.GuaJiangActivity");
		bean.setGoodsName("积分刮刮奖");
		bean.setId("0");
		bean.setGoodsType("GJ");
		bean.setImgUrl("/uploadfile/exchangegoods/dui_guajiang_img.png");
		goodsList.add(bean);

		GoodsDetailBean bean2 = new GoodsDetailBean();
		bean2.setActivityName("com.dallavo.shiyao.SlotMachineActivity");
		bean2.setGoodsName("积分抽话费");
		bean2.setId("0");
		bean2.setGoodsType("HF");
		bean2.setImgUrl("/uploadfile/exchangegoods/dui_huafei_img.png");
		goodsList.add(bean2);

		GoodsDetailBean bean3 = new GoodsDetailBean();
		bean3.setActivityName("com.dallavo.shiyao.QiangMianMoActivity");
		bean3.setGoodsName("积分抢面膜");
		bean3.setId("0");
		bean3.setGoodsType("MM");
		bean3.setImgUrl("/uploadfile/exchangegoods/dui_mianmo_img.png");
		goodsList.add(bean3);

		GoodsDetailBean bean4 = new GoodsDetailBean();
		bean4.setActivityName("com.dallavo.shiyao.BuyGoodsActivity");
		bean4.setGoodsName("积分买商品");
		bean4.setId("62");
		bean4.setGoodsType("SHANGPIN");
		bean4.setImgUrl("/uploadfile/exchangegoods/dui_shangpin_img.png");
		goodsList.add(bean4);

	}

	private void fetchGoodsList() {
		String base = "http://api.server.example:8002/fooddrug2ugo/getGoodsList.do";
		StringBuilder stringBuilder = new StringBuilder();
		// Builds `base?deviceId=<device id>&positions=2`; the device id is appended without URL
		// encoding.
		String url = stringBuilder.append(base).append("?")
				.append("deviceId=").append(app.getAppDeviceId()).append("&")
				.append("positions=").append(2).toString();
		// The "1" becomes the task code that `LoadGoodsTask` passes to `DataLoader`.
		new LoadGoodsTask().execute(url, "1");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 获取积分
		GetScoreUtils.getScore(app.getToken(), app.getAppDeviceId(), handler);

		MobclickAgent.onPageStart("兑换首页"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("兑换首页");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_goback:
			finish();
			break;
		case R.id.zenmewan_bt:
			Z_MyOrderList.start(Dui4ScoreActivity.this);
			break;
		case R.id.go_myscore_tv:
			// The registered score activity is normally this same instance (set in `onCreate`), so
			// this button closes it either way.
			if (app.getScoreActivity() != null) {
				app.getScoreActivity().finish();
			}
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onGoodsLoaded(Context context, GoodsDetailBean goods,
			List<GoodsDetailBean> goodsList, int goodsCounts, int position) {
		Message msg = Message.obtain();

		// `goodsList` here is the parameter and `this.goodsList` is the field; fetched items are
		// appended after the fixed entries.
		if (this.goodsList != null && goodsList != null) {
			this.goodsList.addAll(goodsList);
		}

		if (goodsList == null) {
			msg.what = 0;
			handler.sendMessage(msg);
		} else {
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Raw `AsyncTask`: `params[0]` is the URL and `params[1]` is the task code; the request itself
	 * runs through `dataLoader`, and results come back via `onGoodsLoaded`, not through a return
	 * value.
	 */
	private class LoadGoodsTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object... params) {
			return runRequest(params);
		}

		protected String runRequest(Object... params) {
			try {
				String url = (String) params[0];
				// Appending "" turns any param into a String before parsing, so "1" becomes 1.
				int taskCode = Integer.parseInt(params[1] + "");
				dataLoader.loadGoodsList(url, taskCode);
			} catch (Exception error) {
			}
			// Any exception is discarded and the task returns null in every case, so on failure
			// the handler is never signalled.
			return null;
		}
	};
}
