/*
 * Shows a weekly warning index for one city. The screen has four category counts and a level image
 * picked from their sum. `updateDates` works out a two-week date window for the selected week and
 * then calls `loadData`. `loadData` builds the request URL and runs `YuExponentFetchTask`, which
 * hands it to `ApiRequestHandler`. The reply comes back through `onListResult`, which posts
 * messages to `handler` so the views change on the main thread. The left and right buttons move
 * `weekOffset`, the city picker resets it to zero, and each category row opens a detail screen for
 * the same window.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.ugo.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.application.Application;
import com.dallavo.bean.Yu_Exponent;
import com.dallavo.callback.YuExponentListener;
import com.dallavo.network.ApiRequestHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class YuExponentActivity extends Activity implements View.OnClickListener,
		YuExponentListener {

	/**
	 * Replaced with a new instance on every `loadData` call; the fetch task reads whichever
	 * instance is current when it runs.
	 */
	private ApiRequestHandler dataRequester;

	private ImageView backImage;
	private ImageView componentImage;

	private LinearLayout changeCityLayout;
	private TextView cityText;

	private TextView startMonth1, startMonth2, startDay1, startDay2;
	private TextView overMonth1, overMonth2, overDay1, overDay2;

	private Button leftButton, rightButton;

	private ImageView quanweiToken;
	private ImageView jubaoToken;
	private ImageView xiajiaToken;
	private ImageView meitiToken;

	private ProgressBar progressBar;

	private Application app;
	/**
	 * Holds the last successful reply. The category taps in `onClick` test its counts, so before
	 * any reply they see a freshly constructed object.
	 */
	private Yu_Exponent exposure = new Yu_Exponent();

	private RelativeLayout quanweiLayout;
	private RelativeLayout baixingLayout;
	private RelativeLayout xiajiaLayout;
	private RelativeLayout meitiLayout;
	
	/**
	 * `currentDate` is the Sunday of the selected week. `startDate` and `endDate` are the query
	 * window sent to the server and passed to the detail screens.
	 */
	private String currentDate;
	private String startDate;
	private String endDate;
	
	/**
	 * Single characters of the two-digit month and day, one per digit `TextView`.
	 */
	private String startMonthFirst;
	private String startMonthSecond;
	private String startDayFirst;
	private String startDaySecond;
	private String overMonthFirst;
	private String overMonthSecond;
	private String overDayFirst;
	private String overDaySecond;
	
	// 当前周
	private int weekOffset = 0;
	// 总数
	private int totalCount = 0;
	
	private String deviceId;
	/**
	 * `region` is URL-encoded only for the span of `loadData` and reset to `city` afterwards, so
	 * it holds the raw name between calls and is never encoded twice.
	 */
	private String region = "";
	private String city = "";

	/**
	 * The handler is created while the activity is constructed on the main thread. Message 0 shows
	 * the progress bar and locks the week buttons, 1 renders a successful reply, and 2 only
	 * unlocks after a failed one.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressBar.setVisibility(View.VISIBLE);
				leftButton.setClickable(false);
				rightButton.setClickable(false);
				break;
			case 1:
				// `totalCount` sums the four counts rather than counting the non-empty categories.
				// A category with zero is hidden instead of showing 0.
				totalCount = 0;
				if (exposure.getExposureColumn() != 0) {
					findViewById(R.id.rl_quanwei)
							.setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.tv_quanwei)).setText(exposure.getExposureColumn()+"");
					totalCount += exposure.getExposureColumn();
				} else {
					findViewById(R.id.rl_quanwei)
							.setVisibility(View.GONE);
				}
				if (exposure.getMassesReport() != 0) {
					findViewById(R.id.rl_jubao)
							.setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.tv_jubao)).setText(exposure.getMassesReport()+"");
					totalCount += exposure.getMassesReport();
				} else {
					findViewById(R.id.rl_jubao)
							.setVisibility(View.GONE);
				}
				if (exposure.getQualityNotice() != 0) {
					findViewById(R.id.rl_xiajia)
							.setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.tv_xiajia)).setText(exposure.getQualityNotice()+"");
					totalCount += exposure.getQualityNotice();
				} else {
					findViewById(R.id.rl_xiajia)
							.setVisibility(View.GONE);
				}
				if (exposure.getMeitibaodao() != 0) {
					findViewById(
							R.id.rl_meiti).setVisibility(
							View.VISIBLE);
					((TextView) findViewById(R.id.tv_meiti)).setText(exposure.getMeitibaodao()+"");
					totalCount += exposure.getMeitibaodao();
				} else {
					findViewById(
							R.id.rl_meiti).setVisibility(
							View.GONE);
				}
				
				// Counts of 2, 0, 1 and 0 give a total of 3 and `yu_level3`. Any total above 5
				// stays at `yu_level5`.
				switch (totalCount) {
				case 0:
					componentImage.setImageResource(R.drawable.yu_level0);
					break;
				case 1:
					componentImage.setImageResource(R.drawable.yu_level1);
					break;
				case 2:
					componentImage.setImageResource(R.drawable.yu_level2);
					break;
				case 3:
					componentImage.setImageResource(R.drawable.yu_level3);
					break;
				case 4:
					componentImage.setImageResource(R.drawable.yu_level4);
					break;
				case 5:
					componentImage.setImageResource(R.drawable.yu_level5);
					break;
				default:
					componentImage.setImageResource(R.drawable.yu_level5);
					break;
				}
				
				progressBar.setVisibility(View.GONE);
				leftButton.setClickable(true);
				rightButton.setClickable(true);
				break;
			case 2:
				progressBar.setVisibility(View.GONE);
				leftButton.setClickable(true);
				rightButton.setClickable(true);
				break;
			}
		}

	};

	/**
	 * The task's return value is always null. Results come back through the listener that
	 * `loadData` gave to `ApiRequestHandler`.
	 */
	public class YuExponentFetchTask extends AsyncTask<Object, Object, String> {

		@Override
		protected String doInBackground(Object... params) {
			return request(params);
		}

		/**
		 * `params[0]` is the URL and `params[1]` a numeric string. Only token "1" issues a
		 * request; any other token does nothing.
		 */
		protected String request(Object... params) {
			String address = (String) params[0];
			int token = Integer.parseInt((String) params[1]);
			switch (token) {
			case 1:
				dataRequester.requestYuExponent(address,
						token, null, null);
				break;
			}
			return null;
		}
	}

	/**
	 * Reset to 0 before each detail launch and reloaded from the launching intent in `onResume`.
	 */
	private int requestToken = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yu_exponent);

		// Both `region` and `city` start from the shared `Application.city`. If that is null they
		// stay empty strings.
		app = (Application) getApplicationContext();
		if (Application.city!=null) {
			region = Application.city;
			city = Application.city;
		}

		// Views must be bound before `updateDates(0)`, because it writes the date digits and
		// starts the first load.
		initViews();
		updateDates(0);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		YuExponentActivity.this.getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		int width = displayMetrics.widthPixels;
		width -= 40;
		// Keeps the image's aspect ratio at the screen width minus 40 px. For a 300×200 layout on
		// a 720 px screen, the width is 680 and the height is 680/300×200 = 453 after truncation.
		// This assumes the layout gives the image a fixed positive size.
		ViewGroup.LayoutParams params = componentImage.getLayoutParams();
		// 按屏幕宽度等比例缩放
		int height = (int)((width / (double)params.width) * params.height);
		params.width = width;
		params.height = height;
		componentImage.setLayoutParams(params);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		backImage = (ImageView) findViewById(R.id.back);
		backImage.setOnClickListener(this);
		changeCityLayout = (LinearLayout) findViewById(R.id.changecity);
		changeCityLayout.setOnClickListener(this);
		cityText = (TextView) findViewById(R.id.city);
		cityText.setText(region);

		componentImage = (ImageView) findViewById(R.id.yu_componet);
		
		startMonth1 = (TextView) findViewById(R.id.start_month1);
		startMonth2 = (TextView) findViewById(R.id.start_month2);
		startDay1 = (TextView) findViewById(R.id.start_day1);
		startDay2 = (TextView) findViewById(R.id.start_day2);
		overMonth1 = (TextView) findViewById(R.id.over_month1);
		overMonth2 = (TextView) findViewById(R.id.over_month2);
		overDay1 = (TextView) findViewById(R.id.over_day1);
		overDay2 = (TextView) findViewById(R.id.over_day2);

		leftButton = (Button) findViewById(R.id.left);
		rightButton = (Button) findViewById(R.id.right);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		// Starts greyed out because offset 0 is the current week and there is no later week to
		// move to.
		rightButton.setBackgroundResource(R.drawable.btn_unclick);
		quanweiToken = (ImageView) findViewById(R.id.quanwei_token);
		jubaoToken = (ImageView) findViewById(R.id.jubao_token);
		xiajiaToken = (ImageView) findViewById(R.id.xiajia_token);
		meitiToken = (ImageView) findViewById(R.id.meiti_token);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		quanweiLayout = (RelativeLayout) findViewById(R.id.quanwei_bt);
		baixingLayout = (RelativeLayout) findViewById(R.id.baixing_bt);
		xiajiaLayout = (RelativeLayout) findViewById(R.id.xiajia_bt);
		meitiLayout = (RelativeLayout) findViewById(R.id.meiti_bt);
		quanweiLayout.setOnClickListener(this);
		baixingLayout.setOnClickListener(this);
		xiajiaLayout.setOnClickListener(this);
		meitiLayout.setOnClickListener(this);
	}

	private void updateDates(int offset) {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		// 所选周的周日
		cal.set(cal.DAY_OF_WEEK, cal.SUNDAY);
		// Sets the day to Sunday of this calendar week, then moves back 7 days per step of
		// `offset`. With `offset` 2 it lands two Sundays earlier.
		cal.add(cal.DAY_OF_WEEK, offset * -7);
		currentDate = sdf.format(cal.getTime());

		// "yyyy-MM-dd" always pads month and day to two digits, so `substring(0,1)` and
		// `substring(1)` split "03" into "0" and "3".
		String[] current = currentDate.split("-");
		String startMonth = current[1];
		String startDay = current[2];

		int startMLength = startMonth.length();
		int startDLength = startDay.length();

		startMonthFirst = startMonth.substring(0, 1);
		startMonthSecond = startMonth.substring(1, startMLength);

		startDayFirst = startDay.substring(0, 1);
		startDaySecond = startDay.substring(1, startDLength);

		// 开始日期，再往前一周
		cal.add(cal.DAY_OF_WEEK, -7);
		// The query starts one week before the displayed Sunday.
		startDate = sdf.format(cal.getTime());

		// 截止日期
		cal.set(cal.DAY_OF_WEEK, cal.SUNDAY);
		// The day is already Sunday, so adding 13 to `startDate` gives the Saturday after
		// `currentDate`. The query covers 14 days, while the screen shows only `currentDate`
		// through `endDate`.
		cal.add(cal.DAY_OF_WEEK, 13);
		endDate = sdf.format(cal.getTime());

		String[] over = endDate.split("-");
		String overMonth = over[1];
		String overDay = over[2];

		int overMLength = overMonth.length();
		int overDLength = overDay.length();

		overMonthFirst = overMonth.substring(0, 1);
		overMonthSecond = overMonth.substring(1, overMLength);

		overDayFirst = overDay.substring(0, 1);
		overDaySecond = overDay.substring(1, overDLength);

		startMonth1.setText(startMonthFirst);
		startMonth2.setText(startMonthSecond);
		startDay1.setText(startDayFirst);
		startDay2.setText(startDaySecond);
		overMonth1.setText(overMonthFirst);
		overMonth2.setText(overMonthSecond);
		overDay1.setText(overDayFirst);
		overDay2.setText(overDaySecond);

		// Every date change, including the first one from `onCreate` and each city change,
		// triggers a fresh request.
		loadData();
	}

	protected void loadData() {
		dataRequester = new ApiRequestHandler(YuExponentActivity.this, this);
		String address;
		try {
			region = URLEncoder.encode(region, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// When the application has no device id, the value falls back to the "deviceId" stored in
		// the "shiY" preferences, with "27" as the default.
		if(app.getAppDeviceId()==null|"".equals(app.getAppDeviceId())){
			SharedPreferences Id = getApplicationContext().getSharedPreferences("shiY", Context.MODE_PRIVATE);
			deviceId = Id.getString("deviceId", "27");
		}else{
			deviceId = app.getAppDeviceId();
		}
		
		address = "http://api.foodwarning.example:8002/fooddrug2ugo/getPrecautionIndex.do?deviceId="+deviceId
				+ "&region="+ region +"&beginDate=" + startDate + "&endDate=" + endDate;
		Log.i("info", "-----url:"+address);
		// Posted before the task starts, so the buttons are locked while a request is in flight.
		Message msg = new Message();
		msg.what = 0;
		handler.sendMessage(msg);

		totalCount = 0;
		new YuExponentFetchTask().execute(address,
				"1");
		// Runs right after `execute`, whose URL string was already built, so restoring the
		// unencoded name does not affect the current request.
		region = city;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Left goes one week further back, which always leaves a later week to return to, so right
		// is enabled again.
		case R.id.left:
			rightButton.setClickable(true);
			rightButton.setBackgroundResource(R.drawable.bt_yu_bg);
			updateDates(++weekOffset);
			break;
		case R.id.right:
			// Right only moves forward while `weekOffset` is above zero. On reaching the current
			// week it greys itself out again, so the offset never goes negative.
			if (weekOffset > 0) {
				updateDates(--weekOffset);
				if (weekOffset == 0) {
					rightButton.setBackgroundResource(R.drawable.btn_unclick);	
					rightButton.setClickable(false);
				}
			} else {
				rightButton.setClickable(false);
				rightButton.setBackgroundResource(R.drawable.btn_unclick);
			}
			break;
		case R.id.back:
			finish();
			break;
		case R.id.changecity:
			startActivityForResult(new Intent(YuExponentActivity.this,
					Yu_city_changeActivity.class), 1);
			break;
		case R.id.quanwei_bt:
			// Each category opens the detail screen only when its count is non-zero, and passes
			// its own numeric token with `city` and the current query window.
			if (exposure.getExposureColumn() != 0) {
				requestToken = 0;
				Intent intent = new Intent(YuExponentActivity.this,
						YuExponent_DetailActivity.class);
				intent.putExtra("token", 28);
				intent.putExtra("city", city);
				intent.putExtra("start", startDate);
				intent.putExtra("over", endDate);
				startActivity(intent);
			} else {
				Toast.makeText(YuExponentActivity.this, "亲，没有预警信息哟~", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.meiti_bt:
			if (exposure.getMeitibaodao() != 0) {
				requestToken = 0;
				Intent intent = new Intent(YuExponentActivity.this,
						YuExponent_DetailActivity.class);
				intent.putExtra("token", 27);
				intent.putExtra("city", city);
				intent.putExtra("start", startDate);
				intent.putExtra("over", endDate);
				intent.putExtra("yu_detail_title", "媒体报道");
				startActivity(intent);
			} else {
				Toast.makeText(YuExponentActivity.this, "亲，没有预警信息哟~", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.baixing_bt:
			if (exposure.getMassesReport() != 0) {
				requestToken = 0;
				Intent intent = new Intent(YuExponentActivity.this,
						YuExponent_DetailActivity.class);
				intent.putExtra("token", 10);
				intent.putExtra("city", city);
				intent.putExtra("start", startDate);
				intent.putExtra("over", endDate);
				startActivity(intent);
			} else {
				Toast.makeText(YuExponentActivity.this, "亲，没有预警信息哟~", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.xiajia_bt:
			if (exposure.getQualityNotice() != 0) {
				requestToken = 0;
				Intent intent = new Intent(YuExponentActivity.this,
						YuExponent_DetailActivity.class);
				intent.putExtra("token", 2);
				intent.putExtra("city", city);
				intent.putExtra("start", startDate);
				intent.putExtra("over", endDate);
				intent.putExtra("yu_detail_title", "下架商品");
				startActivity(intent);
			} else {
				Toast.makeText(YuExponentActivity.this, "亲，没有预警信息哟~", Toast.LENGTH_SHORT).show();
			}
			break;
		}

	}

	// 接收城市选择结果后的回调方法
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case Activity.RESULT_OK:
			// Assumes the picker's result intent carries extras with a "city" string.
			// `requestCode` is not checked, so any `RESULT_OK` result is treated as a city choice.
			Bundle bundle = data.getExtras();
			city = bundle.getString("city");
			region = city;
			cityText.setText(city);
			// A new city always restarts at the current week.
			weekOffset = 0;
			totalCount = 0;
			updateDates(0);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press finishes the activity; repeats from a held key go to the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onListResult(Context context, Yu_Exponent exponent,
			List<Yu_Exponent> list, int type, int result) {

		// Type 1 with result 1 is success and result 2 is failure. Any other combination posts
		// nothing, so the progress bar and locked buttons stay as message 0 left them.
		if (type == 1
				&& result == 1) {
			// The reply is stored before message 1 is posted, because the handler reads the counts
			// from `exposure`.
			exposure = exponent;

			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		} else if (type == 1
				&& result == 2) {
			Message msg = new Message();
			msg.what = 2;
			handler.sendMessage(msg);
		}
	}

	// 友盟统计
	@Override
	public void onResume() {
		super.onResume();
		// Unlocks both week buttons on every return to the screen, whatever `weekOffset` is.
		leftButton.setClickable(true);
		rightButton.setClickable(true);
		MobclickAgent.onPageStart("预警指数首页");
		MobclickAgent.onResume(this);
		// Reads the "token" extra from the intent that launched this activity, defaulting to 0.
		requestToken = getIntent().getIntExtra("token", 0);
		
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics page session that `onResume` started, so each start has a matching
		// end.
		MobclickAgent.onPageEnd("预警指数首页");
		MobclickAgent.onPause(this);
	}
	
}
