/*
 * Runs a three-reel slot game: tapping the spin button fetches a draw result from the server, and
 * the reels are scrolled by distances chosen from that result's cost so that they stop on matching
 * symbols. Network calls run in RequestTask, off the UI thread, through ownRequester. The two
 * onListResult callbacks store the response and post Messages to handler, which updates the views
 * and starts the spins. The scroll listener counts the running reels; once the last one stops, it
 * shows the success or fail dialog and re-enables the button. lastResult and requester are static,
 * so any code that reads them shares them.
 */
package com.dallavo.shiyao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.ugo.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.activity.MyPoints;
import com.dallavo.application.Application;
import com.dallavo.bean.GoodsDetailBean;
import com.dallavo.bean.GuaJiangResultBean;
import com.dallavo.bean.RuleOfGoodsBean;
import com.dallavo.callback.GuaJiangResultListener;
import com.dallavo.callback.RuleOfGoodsListener;
import com.dallavo.network.ApiRequestHandler;
import com.dallavo.utils.GetScoreUtils;
import com.dallavo.wheeltest.AbstractWheelAdapter;
import com.dallavo.wheeltest.WheelChangedListener;
import com.dallavo.wheeltest.WheelScrollListener;
import com.dallavo.wheeltest.WheelView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class SlotMachineActivity extends Activity implements
		GuaJiangResultListener, RuleOfGoodsListener {
	public static Application application;
	/**
	 * Static and reassigned in initViews on every onCreate; onDestroy clears it only while it
	 * still holds this instance's ownRequester.
	 */
	public static ApiRequestHandler requester;
	/**
	 * Per-instance copy, so RequestTask and onDestroy use this activity's requester even after
	 * another instance has replaced the static one.
	 */
	private ApiRequestHandler ownRequester;

	private TextView ruleText;
	/**
	 * Template with one %s slot; handler case 1 overwrites this field with the formatted rule
	 * text.
	 */
	String ruleHtml = "<font>%s</font>";
	private RuleOfGoodsBean ruleOfGoods;
	private TextView scoreText;
	private TextView rollInfoText;

	private ImageView mixButton;
	private boolean resultPending = false;
	private Dialog notEnoughDialog;
	private Dialog failDialog;
	private Dialog successDialog;
	/**
	 * Shared draw result. Its cost is reset to 0 before every request, so if a callback brings no
	 * new bean, spinWheel falls back to the "thank you" distance.
	 */
	public static GuaJiangResultBean lastResult = new GuaJiangResultBean();
	private TextView huafeiText;
	private Dialog telNumDialog;
	private TextView telNumText;
	private TextView orderNumText;
	private TextView dialogScoreText;
	/**
	 * Accumulates user and goods entries from the rule response; it is passed on to
	 * AddTelNumActivity.
	 */
	private String rollInfo = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slot_machine_layout);
		initViews();
		initNotEnoughDialog(this);
		initFailDialog();
		initSuccessDialog();
		initTelNumDialog();
		setupWheel(R.id.slot_1);
		setupWheel(R.id.slot_2);
		setupWheel(R.id.slot_3);

		mixButton = (ImageView) findViewById(R.id.btn_mix);
		mixButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stays unclickable until the reels stop or the request reports a non-spinning
				// status, so a second tap cannot start an overlapping draw.
				mixButton.setClickable(false);
				if (lastResult != null) {
					lastResult.setCost(0);
				}
				resultPending = false;
				requestExchange();
			}
		});

		((ImageView) findViewById(R.id.image_goback))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		
		// The handler is passed in; its case 10 puts a String score from msg.obj into scoreText.
		GetScoreUtils.getScore(application.getToken(), application.getAppDeviceId(), handler);
		loadRuleDesc();
	}

	private void initViews() {
		application = (Application) getApplicationContext();
		// The activity is passed as three of the arguments; it implements both listener
		// interfaces, whose results arrive in the onListResult overloads below.
		requester = new ApiRequestHandler(SlotMachineActivity.this,
				SlotMachineActivity.this, SlotMachineActivity.this, null);
		ownRequester = requester;
		ruleText = (TextView) findViewById(R.id.rule_tv);
		scoreText = (TextView) findViewById(R.id.score);
		rollInfoText = (TextView) findViewById(R.id.rollInfo_tv);

		TextView go_myscore = (TextView) findViewById(R.id.go_myscore_tv);
		go_myscore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes whatever activity the application records as current, opens MyPoints,
				// then closes this one too.
				if (application.getCurrentActivity() != null) {
					application.getCurrentActivity().finish();
				}
				openMyScoreTab();
				finish();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		rollInfoText.requestFocus();
		MobclickAgent.onPageStart("抽话费页面");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("抽话费页面");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static handle only if no newer instance has replaced it, so destroying an old
		// activity does not null a live one's requester.
		if (requester == ownRequester) {
			requester = null;
		}
	}

	@SuppressWarnings("rawtypes")
	protected void loadRuleDesc() {
		String url = "http://api.shop.example:8002/fooddrug2ugo/getRuleDescByGoodsType.do?goodsType=HUAFEI&deviceId="
				+ application.getAppDeviceId() + "&token="
				+ application.getToken() + "&imei="
				+ application.getImei();
		// Type 1 makes RequestTask call requestRuleOfGoods; the answer arrives in the
		// RuleOfGoodsBean onListResult.
		new RequestTask().execute(url, Integer.valueOf(1));
	}

	@SuppressWarnings("rawtypes")
	protected void requestExchange() {
		// Repeats the click handler's steps because the fail dialog's retry button calls this
		// method directly.
		mixButton.setClickable(false);
		if(lastResult != null){
			lastResult.setCost(0);
		}
		String url = "http://api.shop.example:8002/fooddrug2ugo/getExchangeGoods.do?goodsType=HUAFEI&deviceId="
				+ application.getAppDeviceId() + "&token="
				+ application.getToken() + "&imei="
				+ application.getImei();
		// Type 2 routes to requestGuaJiangResult; handler case 3 spins the reels, and case 4
		// re-enables the button.
		new RequestTask().execute(url, Integer.valueOf(2));
	}

	private void openMyScoreTab() {
		startActivity(new Intent(this, MyPoints.class));
	}

	private void showResult(int status) {
		// Decides from the reels' resting items: a win needs all three equal and not on item 2.
		// For example, items 0,0,0 show the success dialog, while 2,2,2 or 0,1,0 show the fail
		// dialog.
		TextView pwdStatus = (TextView) findViewById(R.id.pwd_status);
		// item 2 is the "thank you" symbol, so three of it is not a win
		if (allSlotsMatch() && findWheel(R.id.slot_1).getCurrentItem() != 2) {
			pwdStatus.setText("Congratulation!");
			if (successDialog != null) {
				successDialog.show();
			}
		} else if (failDialog != null) {
			failDialog.show();
		}
	}

	public void initNotEnoughDialog(Context context) {
		notEnoughDialog = new Dialog(context);
		// Not cancelable, so the back key and outside touches don't close it; only button1
		// dismisses it.
		notEnoughDialog.setCancelable(false);
		notEnoughDialog.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
			}
		});
		notEnoughDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = (LinearLayout) View.inflate(context,
				R.layout.scorenotenoughdialog, null);
		Button button1 = (Button) layout.findViewById(R.id.button1);

		button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				notEnoughDialog.dismiss();
			}
		});
		notEnoughDialog.setContentView(layout);
	}

	public void initFailDialog() {
		failDialog = new Dialog(this);
		failDialog.setCancelable(false);
		failDialog.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
			}
		});
		failDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = (LinearLayout) View.inflate(
				SlotMachineActivity.this, R.layout.slotmanhine_failddialog,
				null);
		Button button1 = (Button) layout.findViewById(R.id.button1);
		Button button2 = (Button) layout.findViewById(R.id.button2);
		// Retry: clears the old cost and starts a new request straight away.
		button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(lastResult != null){
					lastResult.setCost(0);
				}
				failDialog.dismiss();
				requestExchange();
				resultPending = false;
			}
		});
		button2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				failDialog.dismiss();
				resultPending = true;
				// Returns all reels to item 2, the "thank you" symbol, which is also the position
				// every spin counts from.
				findWheel(R.id.slot_1).setCurrentItem(2);
				findWheel(R.id.slot_2).setCurrentItem(2);
				findWheel(R.id.slot_3).setCurrentItem(2);
			}
		});
		failDialog.setContentView(layout);
	}

	public void initSuccessDialog() {
		successDialog = new Dialog(this);
		successDialog.setCancelable(false);
		successDialog.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
			}
		});
		successDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = (LinearLayout) View.inflate(
				SlotMachineActivity.this, R.layout.slotmachine_sucessdialog,
				null);
		// Filled with the order tip in handler case 3 before the reels spin.
		huafeiText = (TextView) layout.findViewById(R.id.huafei_tv);

		Button button1 = (Button) layout.findViewById(R.id.button1);
		button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lastResult != null) {
					// Request code 1; onActivityResult acts only on RESULT_OK with a non-empty
					// telnum1 extra.
					Intent intent1 = new Intent(SlotMachineActivity.this,
							AddTelNumActivity.class);
					intent1.putExtra("orderId", lastResult.getOrderId());
					intent1.putExtra("rollInfo", rollInfo);
					// Null when the rule response has not arrived yet.
					intent1.putExtra("ruleInfo", ruleOfGoods != null ? ruleOfGoods.getRuleDesc() : null);
					startActivityForResult(intent1, 1);
				}
			}
		});
		successDialog.setContentView(layout);
	}

	public void initTelNumDialog() {
		telNumDialog = new Dialog(this);
		telNumDialog.setCancelable(false);
		telNumDialog.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
			}
		});
		telNumDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = (LinearLayout) View.inflate(
				SlotMachineActivity.this, R.layout.slotmachine_telnumdialog,
				null);
		telNumText = (TextView) layout.findViewById(R.id.telNum_tv);
		orderNumText = (TextView) layout.findViewById(R.id.orderNum_tv);
		dialogScoreText = (TextView) layout.findViewById(R.id.score_tv);
		Button button1 = (Button) layout.findViewById(R.id.button1);
		Button button2 = (Button) layout.findViewById(R.id.button2);
		button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				telNumDialog.dismiss();
				Intent intent1 = new Intent(SlotMachineActivity.this,
						Z_MyOrderList_new.class);
				startActivity(intent1);
			}
		});
		button2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				telNumDialog.dismiss();
			}
		});
		telNumDialog.setContentView(layout);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode only, so any request code that returns RESULT_OK goes through
		// here.
		switch (resultCode) {
		case RESULT_OK:
			String telNum1 = data.getStringExtra("telnum1");
			if (!TextUtils.isEmpty(telNum1)) {
				successDialog.dismiss();
				if (lastResult != null) {
					// Replaces the success dialog with the summary dialog, showing the number, the
					// order id and the amount taken from lastResult's cost.
					telNumText.setText("充值手机号码：" + telNum1);
					orderNumText.setText("" + lastResult.getOrderId());
					dialogScoreText.setText("恭喜您，抽中了" + lastResult.getCost()
							+ "元话费");
					telNumDialog.show();
				}
			}
			break;
		default:
			break;
		}
	}

	private void setupWheel(int id) {
		WheelView wheel = findWheel(id);
		// Each wheel gets its own adapter and bitmap cache. Starting at item 2 is what the
		// distances in spinWheel are counted from.
		wheel.setViewAdapter(new ReelImageAdapter(SlotMachineActivity.this));
		wheel.setCurrentItem(2);

		wheel.addChangingListener(changeListener);
		wheel.addScrollingListener(scrollListener);
		wheel.setCyclic(true);
		// Disabled so the user cannot drag the reels; they move only through spinWheel.
		wheel.setEnabled(false);
	}

	private WheelView findWheel(int id) {
		return (WheelView) findViewById(id);
	}

	private boolean wheelScrolling = false;
	/**
	 * Counts reels still scrolling. Three spins push it to 3, and the result is shown only when
	 * the third finish brings it back to 0.
	 */
	private int scrollingWheels = 0;
	WheelScrollListener scrollListener = new WheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
			scrollingWheels++;
			wheelScrolling = true;
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// Keeps the count from going below zero if a finish arrives without a matching start.
			if (scrollingWheels > 0) {
				scrollingWheels--;
			}
			if (scrollingWheels > 0) {
				return;
			}
			resultPending = false;
			wheelScrolling = false;
			showResult(lastResult.getCost());
			mixButton.setClickable(true);
		}
	};

	private WheelChangedListener changeListener = new WheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
		}
	};

	private boolean allSlotsMatch() {
		// Slot 1's item is the reference that slots 2 and 3 must equal.
		int slotCurrentId = findWheel(R.id.slot_1).getCurrentItem();
		return isSlotAt(R.id.slot_2, slotCurrentId)
				&& isSlotAt(R.id.slot_3, slotCurrentId);
	}

	private boolean isSlotAt(int which, int value) {
		return findWheel(which).getCurrentItem() == value;
	}

	// the scroll distance decides on which symbol the reel stops: 5 yuan, 10 yuan or "thank you"
	private void spinWheel(int wheel) {
		// From item 2 on a three-item cyclic reel, 181 lands on (2+181)%3 = 0 (yuan5) and 182
		// lands on 1 (yuan10). 180, a multiple of 3, lands back on 2 (thank), matching drawableIds
		// order when the distance counts items.
		WheelView wheelcenter = findWheel(wheel);
		if (lastResult != null) {
			if (lastResult.getCost() == 5) {
				wheelcenter.scroll(181, 4000);
			} else if (lastResult.getCost() == 10) {
				wheelcenter.scroll(182, 4000);
			} else {
				wheelcenter.scroll(180, 4000);
			}
		}
	}

	/**
	 * Supplies three 107x107 symbol images in index order 0 yuan5, 1 yuan10, 2 thank; the win
	 * check and the spin distances rely on that order.
	 */
	private class ReelImageAdapter extends AbstractWheelAdapter {
		private Context context;
		private final int itemWidth = 107;// 107
		private final int itemHeight = 107;// 107
		private final int[] drawableIds = { R.drawable.yuan5,
				R.drawable.yuan10, R.drawable.thank };
		/**
		 * Soft references let the system free decoded bitmaps under memory pressure; getItem
		 * re-decodes and re-caches any that were cleared.
		 */
		private List<SoftReference<Bitmap>> bitmapCache;
		final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				itemWidth, itemHeight);

		public ReelImageAdapter(Context context) {
			this.context = context;
			bitmapCache = new ArrayList<SoftReference<Bitmap>>(
					drawableIds.length);
			for (int i = 0; i < drawableIds.length; i++) {
				bitmapCache.add(new SoftReference<Bitmap>(
						decodeScaled(drawableIds[i])));
			}
		}

		private Bitmap decodeScaled(final int resourceId) {
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
					resourceId);
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, itemWidth,
					itemHeight, true);
			// createScaledBitmap can return the source itself when sizes already match, and
			// recycling it then would break the returned bitmap.
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			return scaled;
		}

		@Override
		public int getItemsCount() {
			return drawableIds.length;
		}

		@Override
		@SuppressLint("NewApi")
		public View getItem(int index, View cachedView, ViewGroup parent) {
			ImageView img;

			// Reuses the wheel's recycled view when one is given; the cast expects it to be an
			// ImageView created here.
			if (cachedView != null) {
				img = (ImageView) cachedView;
			} else {
				img = new ImageView(context);
			}
			img.setLayoutParams(layoutParams);
			Bitmap softBitmap = bitmapCache.get(index).get();
			if (softBitmap == null) {
				softBitmap = decodeScaled(drawableIds[index]);
				bitmapCache.set(index, new SoftReference<Bitmap>(softBitmap));
			}
			img.setImageBitmap(softBitmap);
			// setTop needs a newer API level, hence the NewApi lint suppression on this method.
			img.setTop(10);
			return img;
		}
	}

	/**
	 * Created with the activity on the UI thread, so Messages posted from the request callbacks
	 * are handled there: 10 score, 1 rules and roll info, 3 draw result, 4 failed draw request.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				String score = (String) msg.obj;
				scoreText.setText(score + "积分");
				break;
			case 1:
				// The field now holds the filled text rather than the template.
				ruleHtml = String.format(ruleHtml, ruleOfGoods.getRuleDesc());
				ruleText.setText(Html.fromHtml(ruleHtml));
				List<GoodsDetailBean> goodsList = ruleOfGoods.getGoodsList();
				if(goodsList != null){
					for (int i = 0; i < goodsList.size(); i++) {
						String userName = goodsList.get(i).getUserName();
						String goodsName = goodsList.get(i).getGoodsName();
						// Appends to rollInfo, so each call adds to earlier entries instead of
						// replacing them.
						rollInfo += userName + "获得" + goodsName + "     ";
					}
				}
				// Leaves the view's text unchanged when no entries were built.
				if (!TextUtils.isEmpty(rollInfo.trim()))
					rollInfoText.setText(rollInfo);
				break;
			case 3:
				// Refreshes the score after every draw response, whatever its status.
				GetScoreUtils.getScore(application.getToken(), application.getAppDeviceId(), handler);
				// Status "0" starts a draw. The reels go back to item 2, and each gets the same
				// distance from the cost, so all three stop on one symbol. The button stays
				// unclickable until the scroll listener re-enables it.
				if ("0".equals(lastResult.getStatus())) {
					if (lastResult != null) {
						huafeiText.setText(lastResult.getOrderTip());
						findWheel(R.id.slot_1).setCurrentItem(2);
						findWheel(R.id.slot_2).setCurrentItem(2);
						findWheel(R.id.slot_3).setCurrentItem(2);
						spinWheel(R.id.slot_1);
						spinWheel(R.id.slot_2);
						spinWheel(R.id.slot_3);
					} else {
						Toast.makeText(SlotMachineActivity.this, "网络异常，请重试...",
								Toast.LENGTH_SHORT).show();
					}
				} else if ("5".equals(lastResult.getStatus())) {
					// This status shows a message and re-enables the button without spinning.
					Toast.makeText(SlotMachineActivity.this, "您的帐号在别的设备已登录，请重新登录", Toast.LENGTH_SHORT).show();
					mixButton.setClickable(true);
				} else if ("16".equals(lastResult.getStatus())) {
					mixButton.setClickable(true);
					if (!SlotMachineActivity.this.isFinishing()) {
						// Status "16" opens the not-enough dialog, skipped while the activity is
						// finishing so no dialog is shown on a closing window.
						notEnoughDialog.show();
					}
				} else {
					mixButton.setClickable(true);
				}
				break;
			case 4:
				// Step 2 of the draw request only re-enables the button.
				mixButton.setClickable(true);
				break;
			}
		}
	};

	@Override
	public void onListResult(Context context, RuleOfGoodsBean objResult,
			List<RuleOfGoodsBean> listResults, int type, int step) {
		if (type == 1 && step == 1) {
			// Stored before posting, so handler case 1 reads this bean on the UI thread.
			ruleOfGoods = objResult;
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		} else if (type == 1 && step == 2) {
			Message message = new Message();
			message.what = 2;
			handler.sendMessage(message);
		}
	}

	@Override
	public void onListResult(Context context, GuaJiangResultBean objResult,
			List<GuaJiangResultBean> listResults, int type, int step) {
		if (type == 2 && step == 1) {
			if (objResult != null) {
				// Keeps the previous bean when objResult is null. Its cost was zeroed before the
				// request, so the spin lands on "thank you".
				lastResult = objResult;
			}
			Message message = new Message();
			message.what = 3;
			handler.sendMessage(message);
		} else if (type == 2 && step == 2) {
			Message message = new Message();
			message.what = 4;
			handler.sendMessage(message);
		}
	}

	/**
	 * Raw AsyncTask whose params are a URL String and an Integer type. The result is always null,
	 * because the requester reports through the listener callbacks.
	 */
	public class RequestTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			return executeRequest(params);
		}

		protected String executeRequest(Object... args) {
			int type = (Integer) args[1];
			// Any type other than 1 or 2 sends nothing.
			if (type == 1) {
				ownRequester.requestRuleOfGoods((String) args[0], type, null, null);
			} else if (type == 2) {
				ownRequester.requestGuaJiangResult((String) args[0], type, null,
						null);
			}

			return null;
		}
	}
}
