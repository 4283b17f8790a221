/*
 * Shows the signed-in user's friends and their count. loadFriends shows the progress bar, builds
 * the request URL from the device id and token, and runs MyFriendsTask, which passes the URL and
 * type 1 to ApiRequestHandler on a background thread. Results come back through onListResult,
 * which stores the list in friends and posts a message whose what field is the type. handleMessage
 * then runs on the main thread, hides the progress bar, and either fills the list or shows a
 * clickable invite prompt.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.activity.ShareSoftware;
import com.dallavo.adapter.MyFriendsAdapter;
import com.dallavo.application.Application;
import com.dallavo.bean.MyfriendsBean;
import com.dallavo.callback.MyFriendsListener;
import com.dallavo.network.ApiRequestHandler;
import com.dallavo.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @此类简述 （我的好友）
 * 
 */

public class MyFriends extends Activity implements MyFriendsListener {
	private TextView countText;
	private MyListView friendsList;
	private LinearLayout progressBar;
	private ImageView backButton;
	private Application app;
	/**
	 * Written by onListResult before the message is posted and read by handleMessage, so it is set
	 * by the time the count is formatted.
	 */
	private ArrayList<MyfriendsBean> friends;
	private ApiRequestHandler friendListLoader;
	private String logTag = "Shiyao";
	private String countMessage = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_friends);
		app = (Application) getApplicationContext();
		initViews();
		loadFriends();
	}

	private void initViews() {
		friendsList = (MyListView) findViewById(R.id.lv_myfriends);
		friendsList.hideFooter();
		countText = (TextView) findViewById(R.id.tv_has_friends_count);
		progressBar = (LinearLayout) findViewById(R.id.il_public_progressbar);
		backButton = (ImageView) findViewById(R.id.image_goback);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的好友页面");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的好友页面");
		MobclickAgent.onPause(this);
	}

	/* 发送请求好友列表 */
	private void loadFriends() {
		progressBar.setVisibility(View.VISIBLE);
		String url = "http://api.drugcheck.example:8002/fooddrug/getFriendList.do?deviceId="
				+ app.getAppDeviceId() + "&token=" + app.getToken();
		// The activity serves as both the context and the MyFriendsListener that receives the
		// list.
		friendListLoader = new ApiRequestHandler(this, this);
		Log.d(logTag, "url:" + url);
		// The type is sent as a string and parsed back to an int in fetchFriends; only 1 starts a
		// request.
		new MyFriendsTask().execute(url, 1 + "");
	}

	/* 处理数据回执 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressBar.setVisibility(View.GONE);
			switch (msg.what) {
			case 1:// 朋友列表
				// The size is placed into the format string, so a list of 3 friends puts 3 in the
				// placeholder.
				countMessage = String.format(getResources().getString(
						R.string.my_friends_count_text), friends.size());
				// When there are friends, the count is rendered as HTML; when there are none, the
				// plain count plus an invite line becomes clickable, opens ShareSoftware, and
				// closes this screen.
				if (friends.size() > 0) {
					countText.setText(Html.fromHtml(countMessage));
					friendsList.setAdapter(new MyFriendsAdapter(MyFriends.this,
							friends));
				} else {
					String inviteText = getResources().getString(
							R.string.my_friends_invite_text);
					countText.setText(countMessage + "," + inviteText);
					countText.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(MyFriends.this,
									ShareSoftware.class);
							startActivity(intent);
							MyFriends.this.finish();
						}
					});
				}
				break;

			default:
				break;
			}

		}
	};

	/* 返回朋友列表 */
	@Override
	public void onListResult(Context ctx, List<MyfriendsBean> list, int to) {
		// The cast requires the loader to deliver an ArrayList.
		friends = (ArrayList<MyfriendsBean>) list;
		// 向主界面发送消息
		Message message = new Message();
		// what carries the request type, so a value of 1 selects the friend list branch in
		// handleMessage.
		message.what = to;
		handler.sendMessage(message);
	}

	private class MyFriendsTask extends AsyncTask<Object, Void, String> {

		@Override
		protected String doInBackground(Object... params) {
			return fetchFriends(params);
		}

		protected String fetchFriends(Object... params) {
			int type = Integer.parseInt((String) params[1]);
			switch (type) {
			case 1:
				friendListLoader.requestFriends(params[0], type);
				break;
			default:
				break;
			}
			// Always returns null; the list arrives only through onListResult.
			return null;
		}
	}
}
