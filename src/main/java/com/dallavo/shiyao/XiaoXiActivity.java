/*
 * A message screen with two tabs: system messages (type 1) and personal messages (type 2).
 * loadMessages records the requested page, builds the request URL and runs LoadMessagesTask, which
 * calls ApiRequestHandler in the background. Results return through onListResult, because this
 * activity is the SystemMessageListener. There withPage merges the new page into the tab's list,
 * and a Message code selects what to show: 0 for the empty view, 1 for the system list, 2 for the
 * personal list. messageHandler then switches layouts and adapters. Pull-to-refresh reloads page
 * 1, and the list's second action fetches the next page.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.adapter.SystemMessageAdapter;
import com.dallavo.application.Application;
import com.dallavo.bean.SystemMessageBean;
import com.dallavo.bean.SystemMessageDetailBean;
import com.dallavo.callback.PairActionListener;
import com.dallavo.callback.SystemMessageListener;
import com.dallavo.network.ApiRequestHandler;
import com.dallavo.utils.PromptManager;
import com.dallavo.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * **********页面初始化参数传递规格如下***********************
 * 
 * @param contentIntent.putExtra("splash", 0);// 表示该页面是SplashActivity（默认）或MainTabActivity
 * 
 */
public class XiaoXiActivity extends Activity implements SystemMessageListener {

	/** 标题 系统消息 */
	private TextView systemTabTitle;
	/** 标题 个人消息 */
	private TextView userTabTitle;

	private MyListView systemListView;
	private MyListView userListView;
	private LinearLayout systemEmptyLayout;
	private LinearLayout systemListLayout;
	private LinearLayout userListLayout;
	/** 提交加载之后的等待 */
	private LinearLayout progressLayout;
    private ImageView backButton;

	private ApiRequestHandler messageRequest;
	private ArrayList<SystemMessageBean> systemMessages;
	private ArrayList<SystemMessageBean> userMessages;
	private int systemPage;
	private int userPage;
	private SystemMessageAdapter systemAdapter;
	private SystemMessageAdapter userAdapter;

	/**
	 * Stays "" when the Intent has no extras, becomes null when extras lack "jiguantuisong", and
	 * otherwise takes that extra's value.
	 */
	private String pushSource = "";

	private String logTag = "ShiYao";

	/**
	 * Rows asked for per request; a first batch shorter than this hides the list footer.
	 */
	private int pageSize = 15;
	/**
	 * From the "splash" extra; goBack() picks the next screen by it.
	 */
	private int launchMode = 0;

	private Application app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiaoxi);
		app = (Application) getApplicationContext();
		Intent intent = getIntent();
		launchMode = intent.getIntExtra("splash", 0);
		backButton = (ImageView) findViewById(R.id.image_goback);
		backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
		readExtras();
		initViews();

	}

	private void readExtras() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("jiguantuisong")) {
				pushSource = extras.getString("jiguantuisong");
			} else {
				pushSource = null;
			}

		}

	}

	/**
	 * 初始化界面的各种Widget对象
	 */
	private void initViews() {
		systemTabTitle = (TextView) findViewById(R.id.tv_system_info_title);
		userTabTitle = (TextView) findViewById(R.id.tv_user_info_title1);
		
		systemListView = (MyListView) findViewById(R.id.lvSystemInfoList);
		userListView = (MyListView) findViewById(R.id.lvUserMsgList);
		systemEmptyLayout = (LinearLayout) findViewById(R.id.ll_none_system_message);
		systemListLayout = (LinearLayout) findViewById(R.id.llSystemMsg);
		userListLayout = (LinearLayout) findViewById(R.id.llUserMsg);
		progressLayout = (LinearLayout) findViewById(R.id.ll_progressBar_waiting);

		systemListView.onRefreshComplete();
        userListView.onRefreshComplete();
		
		systemTabTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userTabTitle.setTextColor(getResources().getColor(
						R.color.gray_96));
				systemTabTitle.setTextColor(getResources().getColor(
						R.color.blue_new));
				// The system tab reloads page 1 with no network check.
				loadMessages(1, 1);
			}
		});

		userTabTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When offline, a tap on the personal tab does nothing: the colors stay as they
				// were and nothing is requested.
				if (PromptManager.IsOnline(XiaoXiActivity.this)) {
					userTabTitle.setTextColor(getResources().getColor(
							R.color.blue_new));
					systemTabTitle.setTextColor(getResources().getColor(
							R.color.gray_96));
					loadMessages(2, 1);
				}
			}
		});

		systemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openDetail(systemMessages,position);
			}
		});
		systemListView.setOnRefreshListener(new PairActionListener() {

            @Override
            public void onFirstAction() {
                systemPage = 1;
                loadMessages(1, systemPage);
            }

            @Override
            public void onSecondAction() {
                // The page only advances when the list already holds items; for example, after a
                // first page of 15, systemPage goes from 1 to 2. An empty list restarts at page 1.
                if (systemMessages != null && systemMessages.size() > 0) {
                	systemPage++;
                } else {
                	systemPage = 1;
                }
                loadMessages(1, systemPage);
            }
        });

		userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openDetail(userMessages,position);
			}
		});
		userListView.setOnRefreshListener(new PairActionListener() {

            @Override
            public void onFirstAction() {
                userPage = 1;
                loadMessages(2, userPage);
            }

            @Override
            public void onSecondAction() {
                // The same paging rule as the system list, applied to userPage.
                if (userMessages != null && userMessages.size() > 0) {
                	userPage++;
                } else {
                	userPage = 1;
                }
                loadMessages(2, userPage);
            }
        });

		// 加载系统消息
		systemPage = 1;
		userPage = 1;
		// Only the system tab loads at start; personal messages wait for a tab tap or a refresh.
		loadMessages(1, systemPage);

	}

	private void loadMessages(int tab, int page) {
		progressLayout.setVisibility(View.VISIBLE);
		if (tab == 1) {
			// The page is stored before the request because onListResult reads systemPage or
			// userPage to decide whether to replace or append.
			systemPage = page;
		} else {
			userPage = page;
		}
		messageRequest = new ApiRequestHandler(this, this);
		// For tab 2, page 3, the query becomes message_type=2&page=3&rows=15, followed by the
		// token and device ID from the application.
		String url = "http://api.app-host.example:8002/fooddrug2ugo/getSysMessage.do"+"?message_type="+tab+"&page="+page+
                "&rows="+pageSize+"&token=" +app.getToken()+"&deviceId="+app.getAppDeviceId();
		// The tab is passed boxed as an Integer; runRequest turns it back into an int with
		// toString().
		new LoadMessagesTask().execute(url,"1",tab);
	}

	/**
	 * 监听手机按键
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Only the first event of a held back key counts, so holding the key does not call
		// goBack() again.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			goBack();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 统计时长
		MobclickAgent.onPageStart("系统消息");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("系统消息");
		MobclickAgent.onPause(this);
	}

	/**
	 * 重新显示主界面
	 */
	public void goBack() {
		// Same exit rule as WebViewShowActivity: SplashActivity opens only when app.isLocated() is
		// false, MainTabActivity opens for mode 1, and the activity finishes in every case.
		if(launchMode == 0){
			Intent intent = new Intent();
			if (!app.isLocated()) {
				intent.setClass(XiaoXiActivity.this, SplashActivity.class);
				startActivity(intent);
			}
		}else if(launchMode==1){
			Intent intent = new Intent(XiaoXiActivity.this, MainTabActivity.class);
			startActivity(intent);
		}
		finish();
		
	}

	/**
	 * The list to show: page 1 replaces the shown list, a later page comes below it, and an empty
	 * later page keeps it and sets msg.arg1 to 1.
	 */
	private ArrayList<SystemMessageBean> withPage(ArrayList<SystemMessageBean> shown,
			List<SystemMessageBean> msgs, int page, Message msg) {
		// On page 1 the result is cast straight to ArrayList, so msgs must be an ArrayList or
		// null. A later page with no list shown yet is also taken as it is.
		if (page <= 1 || shown == null) {
			return (ArrayList<SystemMessageBean>) msgs;
		}
		if (msgs == null || msgs.size() == 0) {
			msg.arg1 = 1;
			return shown;
		}
		// The merge goes into a fresh copy, so the list the current adapter holds is not changed;
		// 15 shown plus a page of 10 gives a new list of 25.
		ArrayList<SystemMessageBean> all = new ArrayList<SystemMessageBean>(shown);
		all.addAll(msgs);
		return all;
	}

	/**
	 * 加载消息回调函数
	 */
	@Override
	public void onListResult(Context context, List<SystemMessageBean> msgs, final int error, int msgType) {
		Message msg;
		msg = Message.obtain();
		// An empty list on page 1 gives code 0 (empty view). An empty later page keeps code 1 or
		// 2, so the tab stays visible and shows its "no more data" toast.
		if (msgType == 1) {
			systemMessages = withPage(systemMessages, msgs, systemPage, msg);
			if (systemMessages == null || systemMessages.size() == 0) {
				if (systemPage == 1) {
					msg.what = 0;
				} else {
					msg.what = 1;
				}
			} else {
				msg.what = 1;
			}
		} else if (msgType == 2) {
			userMessages = withPage(userMessages, msgs, userPage, msg);
			if (userMessages == null || userMessages.size() == 0) {
				if (userPage == 1) {
					msg.what = 0;
				} else {
					msg.what = 2;
				}
			} else {
				msg.what = 2;
			}
		}
		messageHandler.sendMessage(msg);
	}

	@Override
	public void onDetailResult(Context context, SystemMessageDetailBean msgDetail, int error) {

	}

	/**
	 * 消息加载处理器
	 */
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The loading overlay is hidden for every result, whichever case follows.
			progressLayout.setVisibility(View.GONE);

			super.handleMessage(msg);
			switch (msg.what) {
			/**
			 * 显示暂无任何数据
			 */
			case 0:
				// Code 0 hides both lists, even when the empty result came from the personal tab.
				systemEmptyLayout.setVisibility(View.VISIBLE);
				systemListView.setVisibility(View.GONE);
				systemListLayout.setVisibility(View.GONE);
				userListView.setVisibility(View.GONE);
				userListLayout.setVisibility(View.GONE);
				break;
			/**
			 * 系统消息
			 */
			case 1:
				systemListView.setVisibility(View.VISIBLE);
				systemListLayout.setVisibility(View.VISIBLE);
				userListView.setVisibility(View.GONE);
				userListLayout.setVisibility(View.GONE);
				systemEmptyLayout.setVisibility(View.GONE);
				// arg1 is 1 only when withPage got an empty later page.
				if (systemMessages == null || systemMessages.size() == 0 || msg.arg1 == 1) {
					PromptManager.showToast(XiaoXiActivity.this,"没有更多数据啦!");
					systemListView.hideFooter();
				}
				// The first result creates the adapter and hides the footer when it holds fewer
				// than pageSize rows, for example 8 of 15; later results get a fresh adapter over
				// the merged list.
				if (systemAdapter == null) {
					systemAdapter = new SystemMessageAdapter(XiaoXiActivity.this, systemMessages);
					systemListView.setAdapter(systemAdapter);
					if (systemMessages.size() < pageSize) {
						systemListView.hideFooter();
	                }
				} else {
					systemAdapter = new SystemMessageAdapter(XiaoXiActivity.this, systemMessages);
					systemListView.setAdapter(systemAdapter);
					systemAdapter.notifyDataSetChanged();
				}
				break;
			/**
			 * 个人消息
			 */
			case 2:
				systemListView.setVisibility(View.GONE);
				systemListLayout.setVisibility(View.GONE);
				userListView.setVisibility(View.VISIBLE);
				userListLayout.setVisibility(View.VISIBLE);
				systemEmptyLayout.setVisibility(View.GONE);
				if (userMessages == null || userMessages.size() == 0 || msg.arg1 == 1) {
					PromptManager.showToast(XiaoXiActivity.this,"没有更多数据啦!");
					userListView.hideFooter();
				}
				// Same adapter and footer rule as the system case, applied to the personal list.
				if (userAdapter == null) {
					userAdapter = new SystemMessageAdapter(XiaoXiActivity.this, userMessages);
					userListView.setAdapter(userAdapter);
					if (userMessages.size() < pageSize) {
						userListView.hideFooter();
	                }
				} else {
					userAdapter = new SystemMessageAdapter(XiaoXiActivity.this, userMessages);
					userListView.setAdapter(userAdapter);
					userAdapter.notifyDataSetChanged();
				}
				break;
			}
		}

	};

	/**
	 * Raw AsyncTask whose background step only fires the request; the data comes back through
	 * onListResult, not through onPostExecute.
	 */
	private class LoadMessagesTask extends AsyncTask{

		@Override
		protected Object doInBackground(Object... params) {
			return runRequest(params);
		}

		protected String runRequest(Object... params) {
			// With the arguments from loadMessages, params[1] is always the string "1" and
			// params[2] is the tab, so this passes 1 and the tab number on. The page reaches the
			// server only inside the URL.
			int tab = Integer.parseInt((String) params[1]);
			int page = Integer.parseInt(params[2].toString());
			messageRequest.requestSystemMessages(params[0], tab ,page);
			return null;
		}

	}

	/**
	 * position is used directly as an index into the given list. Eight fields of the chosen
	 * message are copied into extras for ActivitySystemMessageDetail.
	 */
	private void openDetail(ArrayList<SystemMessageBean> listData, int position){
		Intent intent = new Intent(XiaoXiActivity.this, ActivitySystemMessageDetail.class);
		SystemMessageBean bean = listData.get(position);
		Log.d(logTag, "position:" + position + "table:" + bean.getTableName());
		Bundle bundleData = new Bundle();
		bundleData.putString("title", bean.getTitle());
		bundleData.putString("id", bean.getId());
		bundleData.putString("rowid", bean.getRowId());
		bundleData.putString("msgtype", bean.getMsgType());
		bundleData.putString("senddate", bean.getSendDate());
		bundleData.putString("tablename", bean.getTableName());
		bundleData.putString("desc", bean.getDesc());
		bundleData.putString("subtitle", bean.getSubtitle());
		intent.putExtras(bundleData);
		startActivity(intent);
	}

}
