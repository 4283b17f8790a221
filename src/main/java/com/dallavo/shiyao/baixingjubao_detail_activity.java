/*
 * Shows one report, loaded by the id in the launching intent, and lets the user open its comment
 * thread, post a comment or praise it. The report loads once in onCreate, while the comment count
 * reloads on every onResume and after each accepted comment. Comment and praise requests run
 * through CommentPraiseTask on a worker thread. Their replies arrive in onListResult, which stores
 * the status bean in a shared field and posts a message code to messageHandler. The handler then
 * shows the matching toast on the main thread.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.ugo.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.activity.Login;
import com.dallavo.application.Application;
import com.dallavo.bean.BXJB_bean;
import com.dallavo.bean.StatuesBean;
import com.dallavo.callback.BxjbCallback;
import com.dallavo.callback.MarkerListener;
import com.dallavo.callback.StatuesListener;
import com.dallavo.network.ApiRequestHandler;
import com.dallavo.parser.HttpBeanLoader;
import com.dallavo.smart_imageview.SmartImageView;
import com.dallavo.utils.ImageLoader;
import com.dallavo.utils.PromptManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class baixingjubao_detail_activity extends Activity implements
		View.OnClickListener, StatuesListener, MarkerListener {
	private TextView category, title, batch, specification, enterprise,
			content, city, source, createTime;
	private SmartImageView photo1, photo2, photo3;
	private ProgressBar progressBar;
	private Application app;
	private EditText commentInput;
	private String reportId;
	private Button commentListButton;
	private ApiRequestHandler ratingRequester; // 评论&赞
	private StatuesBean statusBean;
	private LinearLayout commitLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baixingjubao_detail);
		app = (Application) getApplicationContext();
		// The activity serves as context, status listener and marker listener for the requester,
		// so comment and praise replies come back through onListResult.
		ratingRequester = new ApiRequestHandler(this, this, this); // 评论&赞
		bindViews();
		progressBar.setVisibility(View.VISIBLE);
		Bundle bundle = this.getIntent().getExtras();
		reportId = bundle.getString("id");
		// When the extras carry this key, the comment list button is hidden and the comment input
		// area is removed from the layout.
		if (bundle.containsKey("jiguantuisong")) {
			commentListButton.setVisibility(View.INVISIBLE);
			commitLayout.setVisibility(View.GONE);
		}
		loadReport(reportId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadRatingCount();
		MobclickAgent.onPageStart("举报的详情页");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("举报的详情页");
		MobclickAgent.onPause(this);
	}

	/**
	 * Must run before anything touches a view field; onCreate calls it before showing the progress
	 * bar.
	 */
	private void bindViews() {
		category = (TextView) findViewById(R.id.category);
		title = (TextView) findViewById(R.id.tv_title);
		batch = (TextView) findViewById(R.id.pici);
		specification = (TextView) findViewById(R.id.guige);
		enterprise = (TextView) findViewById(R.id.qiye);
		content = (TextView) findViewById(R.id.jubaocontent);
		city = (TextView) findViewById(R.id.city);
		source = (TextView) findViewById(R.id.report_source);
		createTime = (TextView) findViewById(R.id.createtime);
		commitLayout = (LinearLayout) findViewById(R.id.commit_ll);
		progressBar = (ProgressBar) findViewById(R.id.ProgressBar);
		photo1 = (SmartImageView) findViewById(R.id.photo1);
		photo2 = (SmartImageView) findViewById(R.id.photo2);
		photo3 = (SmartImageView) findViewById(R.id.photo3);
		// 添加评论或赞
		commentInput = (EditText) findViewById(R.id.commentcotent_et);
		commentListButton = (Button) findViewById(R.id.commentlist_bt);
		commentListButton.setOnClickListener(this);
		findViewById(R.id.comment_bt).setOnClickListener(this);
		findViewById(R.id.zan_bt).setOnClickListener(this);
	}

	/**
	 * 加载详细的举报信息
	 */
	public void loadReport(String reportId) {
		// The report id and the device id are the only parameters; the loader extracts the report
		// object and maps it onto BXJB_bean.
		RequestParams params = new RequestParams();
		params.put("id", reportId);
		params.put("deviceId", app.getAppDeviceId());

		final HttpBeanLoader<BXJB_bean> loader = new HttpBeanLoader<BXJB_bean>(
				"http://api.service.example:8002/fooddrug2ugo/getMassesReport.do",
				params, "report", BXJB_bean.class);
		loader.load(new BxjbCallback() {

			@Override
			public void onFailure(String msg) {
				// The failure path hides the spinner on the UI thread and then shows a toast.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						progressBar.setVisibility(View.INVISIBLE);
					}
				});
				showToast("数据请求失败，或者没有该商品的详情信息");
			}

			@Override
			public void onSuccess(final BXJB_bean bean) {
				// A null bean leaves the progress bar visible and the fields empty.
				if (bean != null) {
					category.setText("商品类别：" + bean.getCategory());
					title.setText("商品名称：" + bean.getCommodityName());
					batch.setText("生产批次：" + bean.getBatchNumber());
					specification.setText("规格：" + bean.getCommoditySpecification());
					enterprise.setText("生产企业：" + bean.getCommodityManufacture());
					content.setText("" + bean.getReportContent());
					city.setText("发生城市：" + bean.getReportArea());
					source.setText("商品来源：" + bean.getReportSource());
					createTime.setText("举报时间：" + bean.getCreatetime());
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							// A separate loader is created for each of the three photos. Each one
							// shows the default drawable as placeholder and appends the bean's
							// image name to the image host.
							ImageLoader imgLoader = new ImageLoader(
									getApplicationContext(),
									R.drawable.shiyao_default);
							imgLoader.DisplayImage("http://img.service.example/"
									+ bean.getReportImage1(), photo1);
							imgLoader = new ImageLoader(getApplicationContext(),
									R.drawable.shiyao_default);
							imgLoader.DisplayImage("http://img.service.example/"
									+ bean.getReportImage2(), photo2);
							imgLoader = new ImageLoader(getApplicationContext(),
									R.drawable.shiyao_default);
							imgLoader.DisplayImage("http://img.service.example/"
									+ bean.getReportImage3(), photo3);
						}
					});
				}
			}
		});
	}

	/* 显示 Toast */
	private void showToast(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	public void ll_bxjb_detail_goback(View v) {
		this.finish();
	}

	/**
	 * 获取评论总数
	 */
	private void loadRatingCount() {
		// type=1 is sent with every rating, comment and praise request this screen makes.
		String url = "http://api.service.example:8002/fooddrug2ugo/getRatingCount.do?deviceId="
				+ app.getAppDeviceId() + "&rowId=" + reportId + "&type=" + 1;
		AsyncHttpClient httpClient = new AsyncHttpClient();
		// The timeout is 8000 milliseconds.
		httpClient.setTimeout(8000); // 设置访问服务器的超时时间
		httpClient.post(url, null, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String result) {
				try {
					// Only the first object of the returned array is read. For example,
					// [{"status":0,"ratingCount":3}] sets the button text to 3跟帖. Any other status
					// leaves the text unchanged.
					JSONObject obj = new JSONArray(result).getJSONObject(0);
					if (obj.getInt("status") == 0) {
						commentListButton.setText(obj.getInt("ratingCount")
								+ "跟帖");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Failures are ignored, so the button keeps its previous text.
			@Override
			public void onFailure(Throwable error, String content) {

			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.commentlist_bt:
			// Opening the comment list requires login; otherwise the user is sent to the login
			// screen after a toast.
			if (app.isLoggedIn()) {
				Intent intent = new Intent(baixingjubao_detail_activity.this,
						InfoCommentListActivity.class);
				intent.putExtra("id", reportId);
				intent.putExtra("type", "1");
				startActivity(intent);
			} else {
				PromptManager.showToast(baixingjubao_detail_activity.this,
						"登录后才能评论");
				startActivity(new Intent(baixingjubao_detail_activity.this,
						Login.class));
			}
			break;
		case R.id.comment_bt:
			if (app.isLoggedIn()) {
				String deviceRegion = Application.city;
				// Appending an empty string turns the editable text into a String; an input with
				// no characters is rejected before any request is built.
				String content = commentInput.getText() + "";
				if (TextUtils.isEmpty(content)) {
					PromptManager.showToast(this, "评论内容不能为空");
					return;
				}
				// Both the comment and the region are URL-encoded because they go straight into
				// the query string.
				try {
					content = URLEncoder.encode(content, "UTF-8");
					deviceRegion = URLEncoder.encode(deviceRegion, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				String url = "http://api.service.example:8002/fooddrug2ugo/logNewsRating.do?deviceId="
						+ app.getAppDeviceId()
						+ "&token="
						+ app.getToken()
						+ "&rowId="
						+ reportId
						+ "&type="
						+ 1
						+ "&content="
						+ content
						+ "&deviceRegion="
						+ deviceRegion
						+ "&deviceType=android&appVersion=" + app.getAppVersion();
				// Request code 1 marks a comment, so its reply is handled by the comment branches
				// of onListResult.
				new CommentPraiseTask().execute(url, 1);
			} else {
				PromptManager.showToast(baixingjubao_detail_activity.this,
						"登录后才能评论");
				startActivity(new Intent(baixingjubao_detail_activity.this,
						Login.class));
			}
			break;
		// 赞
		case R.id.zan_bt:
			// String.valueOf turns a null city into the text null instead of throwing.
			String region = String.valueOf(Application.city);
			try {
				region = URLEncoder.encode(region, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Praise does not require login. A logged-in user's request carries the token, and an
			// anonymous one omits it; both send type 1, since +1 is just the number 1.
			String url = app.isLoggedIn() ? "http://api.service.example:8002/fooddrug2ugo/logNewsPraise.do?deviceId="
					+ app.getAppDeviceId()
					+ "&token="
					+ app.getToken()
					+ "&rowId="
					+ reportId
					+ "&type="
					+ 1
					+ "&deviceRegion="
					+ region
					+ "&deviceType=android&appVersion="
					+ app.getAppVersion()
					: "http://api.service.example:8002/fooddrug2ugo/logNewsPraise.do?deviceId="
							+ app.getAppDeviceId() + "&rowId=" + reportId + "&type="
							+ +1 + "&deviceRegion=" + region
							+ "&deviceType=android&appVersion=" + app.getAppVersion();
			// Request code 2 marks a praise, so its reply is handled by the praise branch of
			// onListResult.
			new CommentPraiseTask().execute(url, 2);
			break;
		}
	}

	@Override
	public void onListResult(Context arg0, StatuesBean bean,
			List<StatuesBean> list, int requestId, int resultCode) {
		// 请求评论返回
		if (requestId == 1 && resultCode == 1) {
			statusBean = bean;
			Message msg = new Message();
			msg.what = 8;
			messageHandler.sendMessage(msg);
		} else if (requestId == 1 && resultCode == 2) {
			Message msg = new Message();
			msg.what = 9;
			messageHandler.sendMessage(msg);
		}
		// 请求赞返回
		if (requestId == 2 && resultCode == 1) {
			statusBean = bean;
			Message msg = new Message();
			msg.what = 6;
			messageHandler.sendMessage(msg);
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may update views.
	 */
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 请求评论返回
			case 8:
				if (statusBean != null) {
					String status = statusBean.getStatus();
					// Status 0 means the comment was accepted: the count is reloaded and the input
					// is cleared. Status 1 reports an earlier comment, and any other status asks
					// the user to retry.
					if ("0".equals(status)) {
						loadRatingCount();
						PromptManager.showToast(
								baixingjubao_detail_activity.this, "评的漂亮!");
						commentInput.setText("");
					} else if ("1".equals(status)) {
						PromptManager.showToast(
								baixingjubao_detail_activity.this, "您已经评论过了");
					} else {
						PromptManager.showToast(
								baixingjubao_detail_activity.this, "服务器忙，请重试");
					}
				}
				break;
			case 9:
				PromptManager.showToast(baixingjubao_detail_activity.this,
						"服务器忙，请重试");
				break;
			// 请求赞返回
			case 6:
				if (statusBean != null) {
					String status = statusBean.getStatus();
					// Only statuses 0 and 1 get a toast; any other praise status is silent.
					if ("0".equals(status)) {
						PromptManager.showToast(
								baixingjubao_detail_activity.this, "赞的漂亮!");
					} else if ("1".equals(status)) {
						PromptManager.showToast(
								baixingjubao_detail_activity.this, "您已经赞过了");
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 评论，赞
	 */
	public class CommentPraiseTask extends AsyncTask<Object, Void, String> {
		/**
		 * Expects two arguments: the full request URL and an Integer request code (1 for comment,
		 * 2 for praise).
		 */
		@Override
		protected String doInBackground(Object... params) {
			return sendRequest(params);
		}

		protected String sendRequest(Object... params) {
			// The int passed to execute is boxed to Integer, so this cast unboxes it; a code other
			// than 1 or 2 sends nothing.
			final int requestCode = (Integer) params[1];
			if (requestCode == 1) {
				ratingRequester.requestStatues((String) params[0],
						requestCode, null, null);
			}
			if (requestCode == 2) {
				ratingRequester.requestStatues((String) params[0],
						requestCode, null, null);
			}
			// The result is not used; replies reach the activity through onListResult instead.
			return null;
		}
	}
}
