/*
 * Provides a search screen. The typed text is dispatched by searchMode either to a goods result
 * list or to a code detail screen, and two layouts open CaptureActivity for single or batch
 * scanning. A Timer raises the soft keyboard 200 ms after setup and stores the InputMethodManager
 * that the search button later uses to hide it. Handler message 1 re-enables the button and shows
 * a no-result dialog. The typed text is also kept in the static queryText.
 */
package com.dallavo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bjldwx.ugo.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.application.Application;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

@SuppressLint("HandlerLeak")
public class MyQuery extends Activity implements OnClickListener {

	private EditText searchEdit;
	private ImageView backButton;
	private Button advancedSearchButton;
	private LinearLayout categoryLayout;
	private View inflatedView;
	private LinearLayout resultLayout;
	private Application app;
	private boolean searchPending = false;
	protected InputMethodManager inputMethodManager;
	private Dialog noResultDialog;
	private LinearLayout quickScanLayout;
	private LinearLayout batchScanLayout;
	public static String savedQuery;
	private String initialCode;

	/**
	 * Selects the search branch: 0 opens the goods list by keyword, 1 opens the code detail screen
	 * after a pattern check, 2 and 3 open it for any non-empty text, and 4 shows the no-result
	 * dialog.
	 */
	private int searchMode = 0;
	private int screenWidth;
	/**
	 * A value of 1 replaces the search box hint.
	 */
	private int hintMode = 0;

	/**
	 * Only message 1 is handled. It restores the button that the search click disabled and shows
	 * the dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {

			case 1:
				MyQuery.this.advancedSearchButton.setClickable(true);
				showNoResultDialog();
				break;
			default:
				break;

			}

		}

	};
	
	/**
	 * Overwritten on every search click and readable from other classes without an instance.
	 */
	public static String queryText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_query);
		initialCode = getIntent().getStringExtra("code");
		app = (Application) this.getApplicationContext();
		Bundle b = getIntent().getExtras();	
		
		if (b!=null){
			hintMode = b.getInt("", 0);
		}
	
		initViews();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.image_goback);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A second, detached inflation of the same layout, used only to supply a window token when
		// hiding the keyboard.
		inflatedView = View.inflate(MyQuery.this, R.layout.activity_my_query, null);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		
		//一键扫描
		quickScanLayout = (LinearLayout)findViewById(R.id.quickscan_ll);
		quickScanLayout.setOnClickListener(this);
		//批量扫描
		batchScanLayout = (LinearLayout)findViewById(R.id.batchscan_ll);
		batchScanLayout.setOnClickListener(this);
		categoryLayout = (LinearLayout) findViewById(R.id.ii_lottery_category);
		// Stretches the category row to the full display width returned by the window manager.
		categoryLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth,LinearLayout.LayoutParams.WRAP_CONTENT));
		
		resultLayout = (LinearLayout) findViewById(R.id.il_my_query_ll1);

		searchEdit = (EditText) findViewById(R.id.edittext_guanjianzi);//在这里设置Edittext的hint
		if(hintMode==1)
		 searchEdit.setHint(""); 
	
		advancedSearchButton = (Button) findViewById(R.id.button_gaojichaxun);// 高级查询

		// Runs once on the Timer's own thread after 200 ms, and is the only place that assigns
		// inputMethodManager.
		new Timer().schedule(new TimerTask() {
			public void run() {
				inputMethodManager = (InputMethodManager) searchEdit.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.showSoftInput(searchEdit, 0);
			}

		}, 200);		

		advancedSearchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {		
				// Disabled at the start of each click. Only mode 0 and handler message 1 turn it
				// back on.
				advancedSearchButton.setClickable(false);        		
        		queryText = searchEdit.getText().toString();
				// Depends on the timer task having already set inputMethodManager.
				inputMethodManager.hideSoftInputFromWindow(inflatedView.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				
				String reg = "";
		  		Pattern p = Pattern.compile(reg);		  		
		  		
				switch (searchMode) {					
				case 0:
				
					advancedSearchButton.setClickable(true);
					 // Empty input only shows a toast, otherwise the text is passed to
					 // MyQueryList_Goods under "key".
					 if (queryText.length() == 0) {
						Toast.makeText(MyQuery.this, "\u8bf7\u60a8\u8f93\u5165\u8981\u67e5\u8be2\u7684\u5185\u5bb9", Toast.LENGTH_SHORT).show();				
		
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("key", queryText);
						Intent intent = new Intent(MyQuery.this, MyQueryList_Goods.class);
						intent.putExtras(bundle);				
						startActivity(intent);
					}					
					break;
					
				case 1:
					// Opens the detail screen only when the whole input matches the pattern,
					// otherwise it shows a toast.
					if(!p.matcher(queryText).matches())					
						Toast.makeText(MyQuery.this, "", Toast.LENGTH_SHORT).show();					
						else {
						Bundle bundle = new Bundle();
						bundle.putString("code",queryText);
						Intent intent = new Intent();
						intent.putExtra("code",queryText);

						intent.setClass(MyQuery.this, MyQueryTurnToInfo.class);
						startActivity(intent);
					}		 
					break;		
				case 2:
					 // Same as mode 3: any non-empty text is sent to MyQueryTurnToInfo as the
					 // "code" extra.
					 if (queryText.length() == 0) 
						Toast.makeText(MyQuery.this, "\u8bf7\u60a8\u8f93\u5165\u8981\u67e5\u8be2\u7684\u5185\u5bb9", Toast.LENGTH_SHORT).show();					
					else {
						Bundle bundle = new Bundle();
						bundle.putString("code",queryText);
						Intent intent = new Intent();
						intent.putExtra("code",queryText);

						intent.setClass(MyQuery.this, MyQueryTurnToInfo.class);
						startActivity(intent);
					}		 
					break;
				case 3:
					if (queryText.length() == 0)
						Toast.makeText(MyQuery.this, "\u8bf7\u60a8\u8f93\u5165\u8981\u67e5\u8be2\u7684\u5185\u5bb9", Toast.LENGTH_SHORT).show();											
					else {
						Bundle bundle = new Bundle();
						bundle.putString("code",queryText);
						Intent intent = new Intent();
						intent.putExtra("code",queryText);

						intent.setClass(MyQuery.this, MyQueryTurnToInfo.class);
						startActivity(intent);
					}		 
					break;
				case 4:
					showNoResultDialog();
					break;	
				default:				
					break;
				}
			}
		});
	}

	/**
	 * Builds a new untitled dialog on each call. Both the continue button and cancelling dismiss
	 * it.
	 */
	private void showNoResultDialog() {
		Log.d("", "in show dialog method");
		noResultDialog = new Dialog(MyQuery.this);
		noResultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		RelativeLayout dialogView = (RelativeLayout) View.inflate(MyQuery.this, R.layout.dialog_query_none_result, null);		
		Button countinueQueryBtn = (Button) dialogView.findViewById(R.id.btn_countinue_query);	
		Log.d("", "has finish method");	
		countinueQueryBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {						
				noResultDialog.dismiss();
			}
		});		
		noResultDialog.setOnCancelListener(new OnCancelListener() {			
			@Override
			public void onCancel(DialogInterface arg0) {					
				noResultDialog.dismiss();
			}
		});
		noResultDialog.setContentView(dialogView);
		noResultDialog.show();
	}

	@Override
	protected void onResume() {		
		MobclickAgent.onPageStart("");
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("");//统计页面
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onClick(View view) {
		// One intent serves both scan entries, and the batch entry only adds an extra.
		Intent intent = new Intent(this,CaptureActivity.class);

		switch (view.getId()) {
		
		case R.id.quickscan_ll:
			// 一键扫描查询
			startActivity(intent);
			
			break;
			
		case R.id.batchscan_ll:
			// 批量扫描查询
			Bundle bundle = new Bundle();
			// "comf" set to 1 is the only difference between a batch scan launch and a quick scan.
			bundle.putInt("comf", 1);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	
}
