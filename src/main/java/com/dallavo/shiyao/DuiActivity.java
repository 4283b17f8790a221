/*
 * Shows the points-exchange home screen as a grid that starts with four fixed entries, adds the
 * goods the server returns, and shows the user's current points. onCreate fills the local list and
 * wires the clicks, then starts a background task that asks ApiRequestHandler for the goods list.
 * The reply comes back through onListResult, which appends the goods and sends a message to the
 * handler, and the handler then builds the grid adapter. Tapping a grid cell opens the activity
 * named in that cell's bean, passing the bean's fields as extras.
 */
package com.dallavo.shiyao;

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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.activity.MyPoints;
import com.dallavo.adapter.GoodsGridAdapter;
import com.dallavo.application.Application;
import com.dallavo.bean.GoodsDetailBean;
import com.dallavo.callback.GoodsDetailListener;
import com.dallavo.network.ApiRequestHandler;
import com.dallavo.utils.GetScoreUtils;
import com.dallavo.widget.DuiGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 兑换首页
 */
public class DuiActivity extends Activity implements View.OnClickListener, GoodsDetailListener{
	private DuiGridView goodsGrid;
	private TextView scoreView;
	
	private ApiRequestHandler apiClient;
	/**
	 * Holds the four fixed entries first and the server goods after them; grid positions index
	 * straight into this list, so its order is the display order.
	 */
	private List<GoodsDetailBean> goodsList;
	private static int sRequestCount = 0;
	private Application app;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dui);
		app=(Application) getApplicationContext();
		// The activity is passed both as context and as the GoodsDetailListener, so list results
		// arrive in onListResult.
		apiClient = new ApiRequestHandler(this,this);
		// Must run before initViews, which starts the load; onListResult only appends when
		// goodsList is non-null, so results arriving earlier would be dropped.
		initGoodsList();
		initViews();
		findViewById(R.id.rl_top_back).setOnClickListener(this);
	}

	private void initViews() {
		ImageView back = (ImageView) findViewById(R.id.image_goback);
		Button zenmewan = (Button) findViewById(R.id.zenmewan_bt);
		TextView go = (TextView) findViewById(R.id.go_myscore_tv);
		goodsGrid = (DuiGridView) findViewById(R.id.gv_dui_goods);
		back.setOnClickListener(this);
		zenmewan.setOnClickListener(this);
		go.setOnClickListener(this);
		goodsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter is built from this same list, so position N in the grid is goodsList
				// index N.
				GoodsDetailBean bean = goodsList.get(position);
				String activity = bean.getActivityName();
				// Entries with no activity name do nothing when tapped.
				if (!TextUtils.isEmpty(activity)) {
					ComponentName cmp = new ComponentName(DuiActivity.this, activity);
					if ("EG_QUAN".equals(bean.getGoodsType())) {
						// The id is parsed as an int here, so a non-numeric id for an EG_QUAN item
						// throws NumberFormatException.
						KeJiaActivity.start(DuiActivity.this, Integer.parseInt(bean.getId()));
					}else{
					// Targets read these extras; DuiQBiActivity, for example, reads goodsId,
					// goodsName and pv1.
					Intent intent = new Intent();
					intent.setComponent(cmp);
					intent.putExtra("goodsId", bean.getId());
					intent.putExtra("goodsName", bean.getGoodsName());
					intent.putExtra("pv1", bean.getPv1());
					intent.putExtra("goodsType", bean.getGoodsType());
					startActivity(intent);
					
					}
				}
			}
		});
		scoreView=(TextView) findViewById(R.id.score);

		loadGoodsList();
	}

	/**
	 * Builds the fixed entries: three use id "0" and the buy-goods entry uses "62", each tied to a
	 * goodsType code and an image path.
	 */
	private void initGoodsList() {
		goodsList = new ArrayList<GoodsDetailBean>();
		
		GoodsDetailBean guajiang = new GoodsDetailBean();
		guajiang.setActivityName("com.dallavo.shiyao.GuaJiangActivity");
		guajiang.setGoodsName("积分刮刮奖");
		guajiang.setId("0");
		guajiang.setGoodsType("GJ");
		guajiang.setImgUrl("/uploadfile/exchangegoods/dui_guajiang_img.png");
		goodsList.add(guajiang);

		GoodsDetailBean huafei = new GoodsDetailBean();
		huafei.setActivityName("com.dallavo.shiyao.SlotMachineActivity");
		huafei.setGoodsName("积分抽话费");
		huafei.setId("0");
		huafei.setGoodsType("HF");
		huafei.setImgUrl("/uploadfile/exchangegoods/dui_huafei_img.png");
		goodsList.add(huafei);

		GoodsDetailBean mianmo = new GoodsDetailBean();
		mianmo.setActivityName("com.dallavo.shiyao.QiangMianMoActivity");
		mianmo.setGoodsName("积分抢面膜");
		mianmo.setId("0");
		mianmo.setGoodsType("MM");
		mianmo.setImgUrl("/uploadfile/exchangegoods/dui_mianmo_img.png");
		goodsList.add(mianmo);

		GoodsDetailBean shangpin = new GoodsDetailBean();
		shangpin.setActivityName("com.dallavo.shiyao.BuyGoodsActivity");
		shangpin.setGoodsName("积分买商品");
		shangpin.setId("62");
		shangpin.setGoodsType("SHANGPIN");
		shangpin.setImgUrl("/uploadfile/exchangegoods/dui_shangpin_img.png");
		goodsList.add(shangpin);
	}

	/**
	 * 加载商品列表
	 */
	private void loadGoodsList() {
	String url = "http://api.points.example:8002/fooddrug2ugo/getGoodsList.do?deviceId="
					+ app.getAppDeviceId() + "&positions=2";
			// The "1" is the page number, which GoodsListTask parses from params[1].
			new GoodsListTask().execute(url, "1");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The score is fetched again on every resume; its reply comes to the handler as what 10,
		// with the points string in obj.
		GetScoreUtils.getScore(app.getToken(),app.getAppDeviceId(),handler);
		MobclickAgent.onPageStart("兑换首页");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("兑换首页");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.image_goback:
			finish();
			break;
		case R.id.zenmewan_bt:
			Z_MyOrderList_new.startActivity(this);
			break;
		case R.id.rl_top_back:
			Intent intent = new Intent(this, MyPoints.class);
			startActivity(intent);
			break;
		case R.id.go_myscore_tv:
			startActivity(new Intent(this, MyPoints.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Created along with the activity, so handleMessage runs on the activity's thread, where
	 * touching the views is allowed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message message) {
			switch (message.what) {
			case 10:
				String wxpointst = (String) message.obj;
				scoreView.setText( wxpointst+ "积分");
				break;
			case 0:
			case 1:
				// Both the empty (0) and filled (1) results rebuild the adapter, so the four fixed
				// entries show even when the server returns nothing.
				goodsGrid.setAdapter(new GoodsGridAdapter(DuiActivity.this, goodsList));
				break;
			}
		};
	};

	private class GoodsListTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object... params) {
			return requestGoodsList(params);
		}

		protected String requestGoodsList(Object... params) {
			try {
				String url = (String) params[0];
				// Prefixing "" turns either a String or an Integer parameter into text before
				// parsing.
				int page = Integer.parseInt("" + params[1]);
				apiClient.requestGoodsDetailList(url, page);
			} catch (Exception e) {
			}
			return null;
		}
	}

	@Override
	public void onListResult(Context context, GoodsDetailBean bean, List<GoodsDetailBean> infos, int requestCode, int ret) {
		Message message = Message.obtain();
		// New goods are added after whatever is already in the list, never replacing it.
		if (goodsList != null && infos != null) {
			goodsList.addAll(infos);
		}
		
		if (infos == null) {
			message.what = 0;
			handler.sendMessage(message);
		} else {
			message.what = 1;
			handler.sendMessage(message);
		}
	}

	
	
}
