/*
 * Runs the user's points page. A plain background thread fetches the user's rank and usable
 * points, while an AsyncTask asks ApiRequestHandler for today's score tasks. Both results come
 * back by posting numbered messages to one Handler, so every view update happens on the main
 * thread. onResume starts both loads each time the screen is shown, and the task result arrives
 * through onListResult, which swaps in the new list. Task rows and the invite entry open
 * Activity_ScoreTask_Detail with a task's class name, URL and title. Two other entries open offer
 * walls tagged with a "userId|deviceId" string built once in onCreate.
 */
package com.dallavo.activity;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.waps.AppConnect;

import com.bjldwx.ugo.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.adapter.TodayTaskAdapter;
import com.dallavo.application.Application;
import com.dallavo.bean.TodayTaskBean;
import com.dallavo.callback.TodayTaskListener;
import com.dallavo.net.HttpHelper;
import com.dallavo.network.ApiRequestHandler;
import com.dallavo.shiyao.Activity_ScoreTask_Detail;
import com.dallavo.shiyao.DuiActivity;
import com.dallavo.shiyao.ScoreHistoryActivity;
import com.dallavo.utils.ImageLoaderYuanTu;
import com.dallavo.utils.PromptManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.youmi.android.offers.OffersManager;
import net.youmi.android.offers.PointsChangeNotify;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyPoints extends Activity implements OnClickListener, TodayTaskListener,
		PointsChangeNotify {

	private Application app;

	private ImageView backButton;
	private LinearLayout loginLayout;
	private ImageView userPhoto;
	private TextView usernameText;
	private TextView rankText;
	private TextView pointsText;
	private LinearLayout scoreHistoryLayout;
	private ListView taskListView;
	/**
	 * Filled from the UserScore object only when the points response has status 0.
	 */
	private int rank;
	private int usablePoints;
	
	private int pageIndex = 1;

	private ApiRequestHandler taskLoader;
	private ProgressBar progressBar;
	
	/**
	 * Written by the loader thread in loadPoints and read on the main thread by handler case 1.
	 */
	private JSONObject response;
	/**
	 * Holds the response status code as text, not the task list.
	 */
	private String taskList;
	
	private String customUserId;

	/**
	 * Its parity decides whether the task list is shown: an odd count hides it and an even count
	 * shows it.
	 */
	private int listToggleCount = 0;
	/**
	 * Replaced by the last blank-title task that removeBlankTitleTask strips out; until a list
	 * loads it is an empty new bean.
	 */
	private TodayTaskBean todayTask = new TodayTaskBean();
	
	/**
	 * Message codes: 1 means the points response is ready, 3 means the task list is ready, 4 means
	 * the load failed and 5 means there is no more data. Any other value, including the 0 sent at
	 * the start of loadPoints, falls through to default and is ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				try {
					if (response != null) {
						// The int status is turned into a string so it can be compared with "0"
						// (success, fills the views), "2" (ignored) or anything else (shows a
						// toast).
						taskList = new StringBuilder().append("").append(
								response.getInt("status")).toString();
						if (taskList.equals("2")) {

						} else if (taskList.equals("0")) {
							JSONObject jsd = response
									.getJSONObject("UserScore");
							rank = jsd.getInt("userRank");
							usablePoints = jsd.getInt("useablePv1");

							rankText.setText(new StringBuilder().append(MyPoints.this.rank)
									.toString());
							pointsText
									.setText(new StringBuilder().append(MyPoints.this.usablePoints)
											.toString());
							// The drawable is passed as the placeholder image while the photo
							// loads.
							ImageLoaderYuanTu imageLoader = new ImageLoaderYuanTu(
									MyPoints.this, R.drawable.id_slid_unlogin_photo);
							imageLoader.DisplayImage(""
									+ app.getPhoto(),
									userPhoto);
						} else {
							Toast.makeText(MyPoints.this, "", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					System.out.println(e);
				}
				break;
				
			case 3: {
				progressBar.setVisibility(View.GONE);
				TodayTaskAdapter adapter = new TodayTaskAdapter(MyPoints.this);
				// Tasks with blank titles are removed from the list in place, so the adapter and
				// the later score total both work on the filtered list.
				adapter.replaceTasks(removeBlankTitleTask(tasks));
				
				// Sums every remaining task's score, e.g. scores 5 and 10 show "15" in
				// tv_total_score.
				int total = 0;
				for (int i = 0; i < removeBlankTitleTask(tasks).size(); i++) {
					total += removeBlankTitleTask(tasks).get(i).getScore();
				}
				TextView score = (TextView)findViewById(R.id.tv_total_score);
				score.setText(""+total+"");
			
				taskListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
				break;
			case 4: {
				progressBar.setVisibility(View.GONE);
				PromptManager.showToast(MyPoints.this,
						getString(R.string.load_data_failed));
			}
				break;
			case 5: {
				PromptManager.showToast(MyPoints.this,
						getString(R.string.no_more_data));
			}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Replaced by reference in onListResult and shortened in place by removeBlankTitleTask. The
	 * item-click guard reads it too.
	 */
	private List<TodayTaskBean> tasks = new ArrayList<TodayTaskBean>();

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		app = (Application) this.getApplicationContext();
		setupLayout();
		findViewById(R.id.ll_invite).setOnClickListener(this); 
		findViewById(R.id.ll_rich).setOnClickListener(this);  
		findViewById(R.id.ll_wang).setOnClickListener(this);  
		findViewById(R.id.ll_listView).setOnClickListener(this);
		// Computed once, e.g. user id 42 and device id abc give "42|abc". Later changes to the
		// app's ids do not update it.
		customUserId = new StringBuilder().append(app.getAppUserId()).append("|").append(app.getAppDeviceId()).toString();
	}

	private void setupLayout() {
		setContentView(R.layout.il_my_points);
		bindViews();
	}
	
	/**
	 * Starts the points request on a new thread and then, still on the calling thread, starts the
	 * task-list load, so both requests run at the same time.
	 */
	private void loadPoints() {
		new Thread() {
			public void run() {
				handler.sendEmptyMessage(0);
				HttpHelper http = new HttpHelper();
				String name = "http://api.foodshop.example:8002/fooddrug2ugo/getUserScore.do";
				Map<String, String> params = new HashMap<String, String>();
				// A null token is sent as an empty string rather than left out.
				String token = app.getToken() == null ? ""
						: app.getToken();
				params.put("deviceId", app.getAppDeviceId());
				params.put("token", token);
				String json = http.request(name, params);
				JSONArray results = null;
				// The body must be a JSON array whose first element is the score object. On any
				// parse failure no message is posted and the views are left unchanged.
				try {
					results = new JSONArray(json);
					response = results.getJSONObject(0);
					handler.sendEmptyMessage(1);
				} catch (Exception e) {
					
				}
			}
		}.start();
		loadTaskList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Hides the bar first, but loadTaskList, called through loadPoints, shows it again at once
		// until message 3 or 4 arrives.
		progressBar.setVisibility(View.GONE);
		
		pageIndex = 1;
		loadPoints();
		
		MobclickAgent.onPageStart("");
		MobclickAgent.onResume(this);

		// The display name falls back from nickname to user name to email, and an empty name at
		// each step moves on to the next.
		if (app.getNickName().length() != 0)
			usernameText.setText(app.getNickName());
		else if (app.getUserName().length() != 0)
			usernameText.setText(app.getUserName());
		else if (app.getEmail().length() != 0)
			usernameText.setText(app.getEmail());
		else
			usernameText.setText("");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("");//统计页面
		MobclickAgent.onPause(this);				
	}

	/**
	 * bind the widget with the view
	 */
	private void bindViews() {
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		TextView zenmewan_bt = (TextView) findViewById(R.id.zenmewan_bt);
		zenmewan_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyPoints.this,ScoreRule.class);
				MyPoints.this.startActivity(intent);
			}
		});
		TextView duihuan_bt = (TextView) findViewById(R.id.duihuan_bt);
		duihuan_bt.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyPoints.this,DuiActivity.class);
				MyPoints.this.startActivity(intent);
			}
		});
		rankText = (TextView) findViewById(R.id.ii_my_points_tv1);
		pointsText = (TextView) findViewById(R.id.ii_my_points_tv2);
		usernameText = (TextView) findViewById(R.id.image_username);
		loginLayout = (LinearLayout) findViewById(R.id.ii_login_ll2);
		backButton = (ImageView) findViewById(R.id.image_goback);
		userPhoto = (ImageView) findViewById(R.id.image_userphoto);
		taskListView = (ListView) findViewById(R.id.tastlist_lv);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {				
				finish();				
			}
		});
		

		taskListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Guards against a click on a row index beyond the current list, e.g. after the
				// list has shrunk.
				if (tasks != null && position < tasks.size()) {
				
				Intent intent = new Intent (MyPoints.this,
					Activity_ScoreTask_Detail.class);		
				
				TodayTaskBean task = tasks.get(position);
						
				String url = task.getUrl();			
				Bundle bundle = new Bundle();
														
				bundle.putString("class_name", task.getActivityName());
				bundle.putString("task_url", task.getUrl());
				bundle.putString("task_title", task.getTitle());
										
				intent.putExtras(bundle);

				startActivity(intent);
			} else {
			
				tasks.size();
			}
		}});
		
		scoreHistoryLayout = (LinearLayout) findViewById(R.id.scorehistory_lyout);
			findViewById(R.id.rl_my_points).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {			
				Intent intent = new Intent(MyPoints.this, ScoreHistoryActivity.class);
				MyPoints.this.startActivity(intent);
			}

			
		});
		scoreHistoryLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				
			}
		});

	}
	

	/**
	 * Shows the progress bar and runs the request through TaskListRequest with type "1". The
	 * activity is passed to ApiRequestHandler in both constructor arguments.
	 */
	protected void loadTaskList() {	

		progressBar.setVisibility(View.VISIBLE);
		taskLoader = new ApiRequestHandler(this, this);
			
		String json = "http://api.service.example:8002/fooddrug2ugo/getScoreSourceDailyList.do"
				+ "?deviceId=" + app.getAppDeviceId() + "&token=" +app.getToken();

		
		TaskListRequest request = new TaskListRequest();
		request.execute(json, "1");
	
	}


	/**
	 * Takes the URL as params[0] and the task type as a numeric string in params[1]. Only type 1
	 * makes a request, and it always returns null, so results reach the activity only through
	 * onListResult.
	 */
	public class TaskListRequest extends AsyncTask<Object, Integer, Object> {

		@Override
		protected Object doInBackground(Object... params) {

			return requestTaskList(params);
		}

		protected String requestTaskList(Object... params) {	
			// A non-numeric type string throws NumberFormatException on the background thread.
			int taskType = Integer.parseInt((String) params[1]);
			if (taskType == 1) {
				taskLoader.requestTodayTasks((String) params[0], taskType, null,
					null);
			} 
			return null;
		}
	}

	/**
	 * Called with count 1 and page index 1 on success or page index 2 on failure. Any other
	 * combination is ignored.
	 */
	@Override
	public void onListResult(Context context, TodayTaskBean task,
			List<TodayTaskBean> taskList, int count, int pindex) {
		if (count == 1 && pindex == 1) {
			// An empty list leaves the previous tasks and the visible progress bar as they are.
			if (taskList.size() > 0) {
				tasks.clear();
				// The old list is cleared before the field is pointed at the callback's list, so
				// the new list is used directly, without a copy.
				tasks = taskList;
				Message msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);

			}
		} else if (count == 1 && pindex == 2) {
			Message msg = new Message();
			msg.what = 4;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onPointBalanceChange(int balance) {
		
	}

	/**
	 * Dispatches the four entries bound in onCreate by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_invite: {
			
			Intent intent = new Intent (MyPoints.this,
					Activity_ScoreTask_Detail.class);
			
			// Uses the blank-title task that removeBlankTitleTask set aside. Before any list has
			// loaded, its fields are those of a new bean.
			TodayTaskBean task = todayTask;
						
			Bundle bundle = new Bundle();						
			
			bundle.putString("class_name", task.getActivityName());
			bundle.putString("task_url", task.getUrl());
			bundle.putString("task_title", task.getTitle());
									
			intent.putExtras(bundle);

			startActivity(intent);
			
		} break;
		case R.id.ll_rich: {
			try {
				// Fills empty ids on the application object before the offer wall is tagged. Any
				// exception is printed, and the wall is still shown.
				if(TextUtils.isEmpty(app.getAppUserId()))
					app.setUserId("");
				if(TextUtils.isEmpty(app.getAppDeviceId()))
					app.setDeviceId("1");
				OffersManager.getInstance(this).setCustomUserId(customUserId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			OffersManager.getInstance(this).showOffersWall();	
			
		} break;
		case R.id.ll_wang: {
			customUserId.toString();
			AppConnect.getInstance(this).showOffers(this, customUserId);
			
		} break;
		case R.id.ll_listView: {

			// Starting from 0, the first tap makes it 1 and hides the list, and the second makes
			// it 2 and shows it again.
			listToggleCount++;
			if(listToggleCount % 2 == 0){
				taskListView.setVisibility(View.VISIBLE);
				((ImageView)findViewById(R.id.iv_up_down)).setImageResource(R.drawable.icon_up_new_small);
			}
			else{
				taskListView.setVisibility(View.GONE);
				((ImageView)findViewById(R.id.iv_up_down)).setImageResource(R.drawable.icon_go_new_small);
			}
		}
			break;
		default:
			break;
		}	
	}
	
	@Override
	protected void onStop() {	
		super.onStop();
		// Resets the parity, so the first tap after returning to the screen hides the list again.
		listToggleCount = 0;
	}
	
	/**
	 * Removes, in place, each task whose title equals "" and keeps the last one removed in
	 * todayTask. It returns the same list object. Example: titles ["a", "", "b"] remove index 1
	 * and give ["a", "b"]. The title must be non-null or equals throws.
	 */
	public List<TodayTaskBean> removeBlankTitleTask(List<TodayTaskBean> tasks){
		for (int i = 0; i < tasks.size(); i++){
			if (tasks.get(i).getTitle().equals("")){
				todayTask  = tasks.get(i);
				tasks.remove(i);
			}
		}
		return tasks;
	}
	
}
