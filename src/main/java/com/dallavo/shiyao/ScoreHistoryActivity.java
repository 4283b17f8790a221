/*
 * Shows the user's score history in three tabs (all, earned, redeemed), each with its own row
 * list, page counter and request type. A ScoreHistoryTask passes a formatted URL to
 * ApiRequestHandler off the main thread. Results come back through onListResult, which appends
 * rows to the matching list and posts a message code to the handler. On the main thread, the
 * handler hides the progress bar and refreshes the list only if that tab is still selected.
 * Pulling for more increments the tab's page and sends the oldest loaded row's date as beginDate,
 * while the total score arrives separately as message 10 after each onResume.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.ugo.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.adapter.ScoreHistoryAdapter;
import com.dallavo.application.Application;
import com.dallavo.bean.ScoreHistoryBean;
import com.dallavo.callback.PairActionListener;
import com.dallavo.callback.ScoreHistoryListener;
import com.dallavo.network.ApiRequestHandler;
import com.dallavo.utils.GetScoreUtils;
import com.dallavo.widget.MyListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ScoreHistoryActivity extends Activity implements View.OnClickListener, ScoreHistoryListener {

	private ProgressBar progressBar;
	private Button earnMoreButton;
	private MyListView listView;
	private TextView allTab, inTab, outTab, scoreText, earnMoreText;
	/**
	 * A single adapter is shared by all tabs, so the tab number passed with a list (0 all, 1
	 * earned, 2 redeemed) must match that list.
	 */
	private ScoreHistoryAdapter adapter;
	private Application app;
	/**
	 * 当前选中的，所有、获得、兑换
	 */
	private int currentTab = 0;
	/**
	 * Page numbers start at 1 and are raised before each load-more request. The failure messages
	 * lower them again when the list already has rows, so the next pull asks for the same page.
	 */
	private int allPage = 1, inPage = 1, outPage = 1;

	/**
	 * Loaded pages are appended here and never cleared in this class, so the last element is the
	 * oldest row loaded and its date seeds the next request.
	 */
	private List<ScoreHistoryBean> allList = new ArrayList<ScoreHistoryBean>();
	private List<ScoreHistoryBean> inList = new ArrayList<ScoreHistoryBean>();
	private List<ScoreHistoryBean> outList = new ArrayList<ScoreHistoryBean>();

	private ApiRequestHandler dataLoader;

	/**
	 * urlFormat fills three placeholders in order: page, beginDate and URL type (0 all, 1 earned,
	 * 2 redeemed). The task instead takes types 1, 2 and 3.
	 */
	private String currentUrl, inUrl, outUrl, currentDate, urlFormat;
	/**
	 * Message codes: 1, 3 and 5 mean success and 2, 4 and 6 mean failure for all, earned and
	 * redeemed, and 10 carries the total score. Views are touched only here, not in the listener
	 * callback.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 1:
				// 全部获得成功
				progressBar.setVisibility(View.GONE);
				// A response for a tab that is no longer selected has already been appended in
				// onListResult, so switching back to that tab shows those rows.
				if (currentTab != 0) break;
				// The check covers the whole accumulated list, not the last page. After a first
				// page with 20 rows, a later empty page adds nothing and shows no toast.
				if (allList == null || allList.size() == 0) {
					Toast.makeText(ScoreHistoryActivity.this, "没有更多数据啦", Toast.LENGTH_SHORT).show();
				}
				if (adapter == null) {
					adapter = new ScoreHistoryAdapter(ScoreHistoryActivity.this, allList, 0);
					listView.setAdapter(adapter);
				} else {
					adapter.updateScores(allList, 0);
					adapter.notifyDataSetChanged();
				}
				break;
			case 2:
				progressBar.setVisibility(View.GONE);
				// For example, allPage is 2 after a pull and that request fails, so it drops back
				// to 1. With an empty list the page is left alone, because the empty-list path
				// always requests page 1.
				if (allList.size() > 0) allPage = allPage - 1;
				break;
			case 3:
				// 获得记录请求成功
				progressBar.setVisibility(View.GONE);
				if (currentTab != 1) break;
				if (inList == null || inList.size() == 0) {
					Toast.makeText(ScoreHistoryActivity.this, "没有更多数据啦", Toast.LENGTH_SHORT).show();
				}
				if (adapter == null) {
					adapter = new ScoreHistoryAdapter(ScoreHistoryActivity.this, inList, 1);
					listView.setAdapter(adapter);
				} else {
					adapter.updateScores(inList, 1);
					adapter.notifyDataSetChanged();
				}
				break;
			case 4:
				progressBar.setVisibility(View.GONE);
				if (inList.size() > 0) inPage = inPage - 1;
				break;
			case 5:
				// 兑换记录请求成功
				progressBar.setVisibility(View.GONE);
				if (currentTab != 2) break;
				if (outList == null || outList.size() == 0) {
					Toast.makeText(ScoreHistoryActivity.this, "没有更多数据啦", Toast.LENGTH_SHORT).show();
				}
				if (adapter == null) {
					adapter = new ScoreHistoryAdapter(ScoreHistoryActivity.this, outList, 2);
					listView.setAdapter(adapter);
				} else {
					adapter.updateScores(outList, 2);
					adapter.notifyDataSetChanged();
				}
				break;
			case 6:
				progressBar.setVisibility(View.GONE);
				if (outList.size() > 0) outPage = outPage - 1;
				break;
			case 10:
				// GetScoreUtils is expected to put a String in obj; any other type fails this
				// cast.
				String totalScore = (String) message.obj;
				scoreText.setText(totalScore + "积分");
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scorehistory);

		initViews();
		findViewById(R.id.rl_top_back).setOnClickListener(this);

	}

	private void initViews() {
		app = (Application) getApplicationContext();
		app.setCurrentActivity(this);
		// Passing this as the ScoreHistoryListener routes every result to onListResult.
		dataLoader = new ApiRequestHandler(ScoreHistoryActivity.this, this);
		scoreText = (TextView) findViewById(R.id.score);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);
		// 返回
		ImageView goBackButton = (ImageView) findViewById(R.id.image_goback);
		goBackButton.setOnClickListener(this);
		earnMoreText = (TextView) findViewById(R.id.getMoreScore_tv);
		earnMoreText.setOnClickListener(this);
		allTab = (TextView) findViewById(R.id.all_tv);
		inTab = (TextView) findViewById(R.id.in_tv);
		outTab = (TextView) findViewById(R.id.out_tv);
		earnMoreButton = (Button) findViewById(R.id.zenmewan_bt);
		earnMoreButton.setOnClickListener(this);
		allTab.setOnClickListener(this);
		inTab.setOnClickListener(this);
		outTab.setOnClickListener(this);
		allTab.setTextColor(Color.parseColor("#0099ff"));
		listView = (MyListView) findViewById(R.id.df_listview);
		listView.onRefreshComplete();
		listView.setOnRefreshListener(new PairActionListener() {

			@Override
			public void onFirstAction() {
			}

			@Override
			public void onSecondAction() {
				// Example for the all tab: with rows loaded and the last one dated D, allPage goes
				// from 1 to 2 and the request is page=2, beginDate=D, type=0.
				switch (currentTab) {
				case 0:
					if (!(allList == null || allList.size() <= 0)) {
						allPage = allPage + 1;
						// 如果上次加载了List，并且有数据
						String lastDay = allList.get(allList.size() - 1).getScoreDate();
						currentUrl = String.format(urlFormat, allPage, lastDay, 0);
						new ScoreHistoryTask().execute(currentUrl, 1);
					} else {
						// 上次没有加载，或者上次没有数据了
						currentUrl = String.format(urlFormat, 1, currentDate, 0);
						new ScoreHistoryTask().execute(currentUrl, 1);
					}
					break;
				case 1:
					if (!(inList == null || inList.size() <= 0)) {
						inPage = inPage + 1;
						// 如果上次加载了List，并且有数据
						String lastDay = inList.get(inList.size() - 1).getScoreDate();
						inUrl = String.format(urlFormat, inPage, lastDay, 1);
						new ScoreHistoryTask().execute(inUrl, 2);
					} else {
						// 上次没有加载，或者上次没有数据了
						inUrl = String.format(urlFormat, 1, currentDate, 1);
						new ScoreHistoryTask().execute(inUrl, 2);
					}

					break;

				case 2:
					if (!(outList == null || outList.size() <= 0)) {
						outPage = outPage + 1;
						// 如果上次加载了List，并且有数据
						String lastDay = outList.get(outList.size() - 1).getScoreDate();
						currentUrl = String.format(urlFormat, outPage, lastDay, 2);
						new ScoreHistoryTask().execute(currentUrl, 3);
					} else {
						// 上次没有加载，或者上次没有数据了
						outUrl = String.format(urlFormat, 1, currentDate, 2);
						new ScoreHistoryTask().execute(outUrl, 3);
					}

					break;

				}

			}
		});
		// 获取当前日期，格式 yyyy-MM-dd
		Calendar cal = Calendar.getInstance();
		// The date uses the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		currentDate = sdf.format(cal.getTime());
		// The device id and token are read once here, so later requests keep the values present
		// when the activity was created.
		urlFormat = "http://api.scoreservice.example:8002/fooddrug2ugo/getUserScoreHistoryListV_1_2_0.do?deviceId="
				+ app.getAppDeviceId() + "&token=" + app.getToken() + "&rows=20&page=%s&beginDate=%s&type=%s";
		// 首次打开，从今天开始请求所有数据
		currentUrl = String.format(urlFormat, 1, currentDate, 0);
		new ScoreHistoryTask().execute(currentUrl, 1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 获取积分
		GetScoreUtils.getScore(app.getToken(), app.getAppDeviceId(), handler);
		MobclickAgent.onPageStart("积分历史记录页面");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("积分历史记录页面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_goback: // 返回
			finish();
			break;
		case R.id.zenmewan_bt:
			Intent intent = new Intent(ScoreHistoryActivity.this, DuiActivity.class);
			startActivity(intent);
			break;
		// 全部
		case R.id.all_tv:
			allTab.setTextColor(Color.parseColor("#0099ff"));
			inTab.setTextColor(Color.parseColor("#000000"));
			outTab.setTextColor(Color.parseColor("#000000"));
			currentTab = 0;
			if (allList == null || allList.size() <= 0) {
				progressBar.setVisibility(View.VISIBLE);
				currentUrl = String.format(urlFormat, 1, currentDate, 0);
				new ScoreHistoryTask().execute(currentUrl, 1);
			} else {
				adapter = new ScoreHistoryAdapter(ScoreHistoryActivity.this, allList, 0);
				listView.setAdapter(adapter);
				// This scrolls to the oldest cached row, the point where the next load-more
				// continues.
				listView.setSelection(allList.size() - 1);
			}
			break;
		// 获得
		case R.id.in_tv:
			inTab.setTextColor(Color.parseColor("#0099ff"));
			allTab.setTextColor(Color.parseColor("#000000"));
			outTab.setTextColor(Color.parseColor("#000000"));
			currentTab = 1;
			if (inList == null || inList.size() <= 0) {
				progressBar.setVisibility(View.VISIBLE);
				inUrl = String.format(urlFormat, 1, currentDate, 1);
				new ScoreHistoryTask().execute(inUrl, 2);
			} else {
				adapter = new ScoreHistoryAdapter(ScoreHistoryActivity.this, inList, 1);
				listView.setAdapter(adapter);
				listView.setSelection(inList.size() - 1);
			}
			break;
		case R.id.rl_top_back:
			onBackPressed();
			break;
		// 兑换
		case R.id.out_tv:
			outTab.setTextColor(Color.parseColor("#0099ff"));
			allTab.setTextColor(Color.parseColor("#000000"));
			inTab.setTextColor(Color.parseColor("#000000"));
			currentTab = 2;
			if (outList == null || outList.size() <= 0) {
				progressBar.setVisibility(View.VISIBLE);
				outUrl = String.format(urlFormat, 1, currentDate, 2);
				new ScoreHistoryTask().execute(outUrl, 3);
			} else {
				adapter = new ScoreHistoryAdapter(ScoreHistoryActivity.this, outList, 2);
				listView.setAdapter(adapter);
				listView.setSelection(outList.size() - 1);
			}
			break;

		case R.id.getMoreScore_tv:
			finish();
			break;
		}
	}

	@Override
	public void onListResult(Context context, ScoreHistoryBean scoreBean, List<ScoreHistoryBean> scoreList, int filter,
			int pageStatus) {
		if (filter == 1 && pageStatus == 1) {// 请求全部数据成功
			Message message = new Message();
			allList.addAll(scoreList);
			message.what = 1;
			handler.sendMessage(message);
		} else if (filter == 1 && pageStatus == 2) {// 请求全部数据失败
			Message message = new Message();
			message.what = 2;
			handler.sendMessage(message);
		} else if (filter == 2 && pageStatus == 1) {// 获得数据请求成功
			Message message = new Message();
			inList.addAll(scoreList);
			message.what = 3;
			handler.sendMessage(message);
		} else if (filter == 2 && pageStatus == 2) {// 获得数据请求失败
			Message message = new Message();
			message.what = 4;
			handler.sendMessage(message);
		} else if (filter == 3 && pageStatus == 1) {// 兑换数据请求成功
			Message message = new Message();
			outList.addAll(scoreList);
			message.what = 5;
			handler.sendMessage(message);
		} else if (filter == 3 && pageStatus == 2) {// 兑换数据请求失败
			Message message = new Message();
			message.what = 6;
			handler.sendMessage(message);
		}

	}

	/**
	 * The return value is not used, and results arrive only through the listener registered with
	 * dataLoader.
	 */
	public class ScoreHistoryTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected Object doInBackground(Object... params) {
			return fetchData(params);
		}

		protected String fetchData(Object... params) {
			// params[0] must be the URL String and params[1] an Integer from 1 to 3. Any other
			// type value sends no request, and all three branches make the same call.
			int type = (Integer) params[1];
			if (type == 1) {
				// 全部
				dataLoader.requestScoreHistory((String) params[0], type, null, null);
			} else if (type == 2) {
				// 获得
				dataLoader.requestScoreHistory((String) params[0], type, null, null);
			} else if (type == 3) {
				// 兑换
				dataLoader.requestScoreHistory((String) params[0], type, null, null);
			}
			return null;
		}
	}
}
