/*
 * Shows one system message in detail, using the values its launching intent carries. A message
 * whose row id is "0" is drawn at once from those values in the second panel. Any other message
 * fills the review header and then fetches its full record over the network. The fetch runs in an
 * AsyncTask through ApiRequestHandler, which reports back through the SystemMessageListener
 * callbacks this activity implements. onDetailResult stores the bean and posts a message, and the
 * handler then fills the first panel with the labels that bindViews chose before the fetch began.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.application.Application;
import com.dallavo.bean.SystemMessageBean;
import com.dallavo.bean.SystemMessageDetailBean;
import com.dallavo.callback.SystemMessageListener;
import com.dallavo.network.ApiRequestHandler;
import com.dallavo.utils.PromptManager;

import java.util.List;

public class ActivitySystemMessageDetail extends Activity implements
		SystemMessageListener {
	private String rowId;
	private String title;
	private String msgType;
	private String sendDate;
	private String tableName;
	/**
	 * Label prefixes chosen in bindViews from the table name, then put in front of the fetched
	 * values by the handler.
	 */
	private String dateLabel;
	private String somebodyLabel;
	private LinearLayout detailLayout1;
	private LinearLayout detailLayout2;
	private LinearLayout progressLayout;
	private TextView titleText;
	private TextView titleText1;
	private TextView titleText2;
	private TextView resultText;
	private TextView contentText;
	private TextView contentText1;
	private TextView contentText2;
	private TextView cityText;
	private TextView dateText;
	private TextView dateText1;
	private TextView dateText2;
	private TextView somebodyText;
	/**
	 * Written by onDetailResult and read by the handler; the message is posted after the write, so
	 * the handler sees the new value.
	 */
	private SystemMessageDetailBean detailBean;
	private ApiRequestHandler detailFetcher;
	private Application app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (Application) getApplicationContext();
		setContentView(R.layout.activity_xiaoxi_detail);
		TextView tv = (TextView) findViewById(R.id.txt_activity_title);
		ImageView gotoBack = (ImageView) findViewById(R.id.btn_go_back);
		tv.setText(getResources().getString(
				R.string.my_system_message_detail_title));
		gotoBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		bindViews();
	}

	/**
	 * Besides looking up views, reads the message extras and picks one of two display paths; it
	 * runs after setContentView so the lookups find the inflated views.
	 */
	private void bindViews() {
		detailLayout1 = (LinearLayout) findViewById(R.id.ll_sys_detail1);
		detailLayout2 = (LinearLayout) findViewById(R.id.ll_sys_detail2);
		titleText = (TextView) findViewById(R.id.tv_system_detail_title);
		titleText1 = (TextView) findViewById(R.id.tv_system_detail_title1);
		titleText2 = (TextView) findViewById(R.id.tv_system_detail_title2);
		resultText = (TextView) findViewById(R.id.tv_system_detail_result);
		contentText = (TextView) findViewById(R.id.tv_system_detail_content);
		contentText1 = (TextView) findViewById(R.id.tv_system_detail_content1);
		contentText2 = (TextView) findViewById(R.id.tv_system_detail_content2);
		cityText = (TextView) findViewById(R.id.tv_system_detail_city);
		dateText = (TextView) findViewById(R.id.tv_system_detail_date);
		dateText1 = (TextView) findViewById(R.id.tv_system_detail_date1);
		dateText2 = (TextView) findViewById(R.id.tv_system_detail_date2);
		somebodyText = (TextView) findViewById(R.id.tv_system_detail_somebody);
		progressLayout = (LinearLayout) findViewById(R.id.il_public_progressbar);
		Bundle bundle = getIntent().getExtras();
		rowId = bundle.getString("rowid");
		msgType = bundle.getString("msgtype");
		title = bundle.getString("title");
		sendDate = bundle.getString("senddate");
		String content = bundle.getString("desc");
		String situation = bundle.getString("subtitle");
		tableName = bundle.getString("tablename");
		rowId = bundle.getString("rowid");
		// Row id "0" means no server record is fetched: the text comes from the extras and shows
		// in the second panel, with no request and no progress bar.
		if ("0".equals(rowId)) {
			detailLayout1.setVisibility(View.GONE);
			detailLayout2.setVisibility(View.VISIBLE);
			titleText2.setText(title);
			contentText2.setText(Html.fromHtml(content));
			contentText2.setMovementMethod(ScrollingMovementMethod
					.getInstance());
			dateText2.setText("时间:" + sendDate);
		} else {
			// Both panels stay hidden until the detail arrives; the handler then shows the first
			// panel whether or not data came back.
			detailLayout1.setVisibility(View.GONE);
			detailLayout2.setVisibility(View.GONE);
			// The "masses_report" table is shown as a report with the city row visible; every
			// other table uses the feedback labels with the city row hidden.
			if ("masses_report".equals(tableName)) {
				titleText1.setText("举报内容:");
				cityText.setVisibility(View.VISIBLE);
				somebodyLabel = "举报人:";
				dateLabel = "举报时间:";
			} else {
				titleText1.setText("反馈内容:");
				cityText.setVisibility(View.GONE);
				somebodyLabel = "反馈人:";
				dateLabel = "反馈时间:";
			}
			titleText.setText(title);
			resultText.setText("审核结果:" + situation);
			contentText.setText(Html.fromHtml(content));
			dateText.setText("审核时间:" + sendDate);
			loadDetail();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page timing starts here and ends in onPause, so each visible period of the screen is one
		// analytics page view.
		MobclickAgent.onPageStart("系统消息详情页面");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("系统消息详情页面");
		MobclickAgent.onPause(this);
	}

	/**
	 * Shows the progress overlay and builds a GET URL from the table name, row id, and the token
	 * and device id held by Application. It then starts the fetch off the UI thread, with "1" as
	 * the request type.
	 */
	private void loadDetail() {
		progressLayout.setVisibility(View.VISIBLE);
		String url = "http://api.shop-service.example:8002/fooddrug2ugo/getSysMessageDetail.do?tableName="
				+ tableName
				+ "&rowid="
				+ rowId
				+ "&token="
				+ app.getToken() + "&deviceId=" + app.getAppDeviceId();
		// the request url carries the token, so it is not logged as a whole
		Log.d("ShiYao", "tableName : " + tableName + ", rowid : " + rowId);
		detailFetcher = new ApiRequestHandler(this, this);
		SystemMessageDetailTask task = new SystemMessageDetailTask();
		task.execute(url, "1");
	}

	private class SystemMessageDetailTask extends
			AsyncTask<Object, Void, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			return fetchDetail(params);
		}

		/**
		 * Runs on the AsyncTask worker thread; the result comes back through the listener
		 * callback, not through this return value.
		 */
		protected String fetchDetail(Object... params) {
			Object url = params[0];
			int type = Integer.parseInt((String) params[1]);
			detailFetcher.requestSystemMessageDetail(url, type);
			return null;
		}
	}

	/**
	 * Created while the activity is built on the main thread, so it is bound to the main looper
	 * and handleMessage can touch views.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			progressLayout.setVisibility(View.GONE);
			detailLayout1.setVisibility(View.VISIBLE);
			// what 0 means no detail came back, so the labels appear without values and a no-data
			// toast is shown; what 1 fills them with the fetched content, user name, area and
			// creation time.
			switch (msg.what) {
			case 0:
				contentText1.setText("");
				somebodyText.setText(somebodyLabel);
				cityText.setText("发生城市:");
				dateText1.setText(dateLabel);
				PromptManager.showToastTest(ActivitySystemMessageDetail.this,
						"暂无数据!");
				break;
			case 1:
				contentText1.setText(Html.fromHtml(detailBean.getContent()));
				somebodyText.setText(somebodyLabel
						+ detailBean.getUserName());
				cityText.setText("发生城市:" + detailBean.getArea());
				dateText1.setText(dateLabel + detailBean.getCreateTime());
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Required by SystemMessageListener; this screen requests only a single detail, so list
	 * results are ignored.
	 */
	@Override
	public void onListResult(Context ctx,
			List<SystemMessageBean> systemMessageList, int status, int currentVersion) {
	}

	/**
	 * Maps the result to a message code, 0 for a null bean and 1 otherwise, and hands it to the
	 * handler so the views are updated on the main thread whichever thread calls back. The status
	 * argument is not consulted.
	 */
	@Override
	public void onDetailResult(Context ctx,
			SystemMessageDetailBean systemMessageDetailBean, int status) {
		detailBean = systemMessageDetailBean;
		Message message = Message.obtain();
		if (detailBean == null) {
			message.what = 0;
		} else {
			message.what = 1;
		}
		handler.sendMessage(message);
	}
}
