/*
 * Runs a camera barcode scanner screen: once the preview surface exists it opens the camera and
 * creates a DecodeController, and decoded results come back through handleDecode. In single mode
 * the code is posted to a scan service. The network callback stores the parsed ScanResult in a
 * field and posts a numbered message to ResultHandler, which reads that field on the main looper
 * and opens the matching result screen. In batch mode, distinct 8- or 13-character codes are
 * collected locally until ten are gathered or the title is tapped, and then the comma-joined list
 * goes to the batch list screen. The decode controller is created in initCamera and torn down in
 * onPause and onDestroy.
 */
package com.dallavo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import camera.CameraManager;

import com.alibaba.fastjson.JSON;
import com.bjldwx.ugo.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.application.Application;
import com.dallavo.bean.SafeCommodityBean;
import com.dallavo.bean.ScanResult;
import com.dallavo.shiyao.BatchScanListActivity;
import com.dallavo.shiyao.EnterpriseQualiftDetailActivity;
import com.dallavo.shiyao.LookitUpActivity;
import com.dallavo.utils.PromptManager;

import decoding.DecodeController;
import decoding.InactivityTimer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import view.ViewfinderView;

public class CaptureActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener {

	private ViewfinderView viewfinderView;
	private TextView resultText;
	private LinearLayout loadingLayout;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed; onResume reads it to decide whether
	 * to open the camera at once or wait for the surface callback.
	 */
	private boolean hasSurface;
	/**
	 * Cleared in onResume when the ringer is not in normal mode, which both skips creating the
	 * beep player and suppresses playback.
	 */
	private boolean playBeep;
	private boolean vibrateOnScan;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private CheckBox batchCheckBox;
	private String unionCommodityCategory = "";
	private String categoryForeign = "";
	private String originPlace = "";
	private String originPlaceForeign = "";
	private String speType = "";
	private String speTypeForeign = "";
	private String commodityBarcode = ""; 
	private String address1 = "";
	private String email1 = "";
	private String phone1 = "";
	private String zipCode1 = "";
	private boolean hasLogin = false;
	
	
	private String barcode = "";
	private Application app;
	private String status;
	private ScanResult scanResult;
	private HttpUtils httpUtils;
	private DecodeController decodeController;
	private StringBuffer scanBuffer;
	private Handler handler;
	private String currentCode;
	/**
	 * Batch-mode cache keyed by barcode: holds the trimmed response JSON after a good result, or
	 * an empty string after a failed request; only the first entry for a code is stored.
	 */
	private HashMap<String, String> cachedResults;
	private boolean batchMode = false;
	/**
	 * Read from the "comf" intent extra in onResume; only the value 1 starts the screen in batch
	 * mode.
	 */
	private int comfMode;  // 判断是否是从批量进来
	/**
	 * Counts distinct accepted codes; reaching 10 in handleDecode hands the list to the batch
	 * screen.
	 */
	private int batchCount = 0;
	/**
	 * Kept in scan order without duplicates, so joinBatchCodes produces them in that order.
	 */
	private List<String> batchCodes = new ArrayList<String>();
	private TextView titleText;
	private int addScore;
	private String userId;
	/**
	 * Applied to both the left and right channel of the beep player.
	 */
	private static final float BEEP_VOLUME = 0.10f;
	/**
	 * Seeks back to the start after each playback, so the already prepared player can be started
	 * again on the next scan.
	 */
	private final MediaPlayer.OnCompletionListener rewindOnCompletion = new MediaPlayer.OnCompletionListener() {


        @Override
        public void onCompletion(MediaPlayer player) {
          player.seekTo(0);
        }
      };
	/**
	 * Static, so it keeps the most recent decoded text beyond this instance; the message-6 branch
	 * of ResultHandler passes it on.
	 */
	public static String lastBarcode = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxing);
		scanBuffer = new StringBuffer();
		httpUtils = new HttpUtils();
		app = (Application) getApplicationContext();
		cachedResults = new HashMap<String, String>();
		Looper looper = Looper.myLooper();
		// Bound to the creating thread's looper, so messages posted from the HTTP callbacks are
		// handled there and may touch views.
		handler = new ResultHandler(looper);
		loadingLayout = (LinearLayout) findViewById(R.id.ii_zxing_ll);
		// Child-activity manager whose create, resume and pause events are forwarded from this
		// activity's own lifecycle callbacks.
		activityManager = new LocalActivityManager(this, false);
		activityManager.dispatchCreate(savedInstanceState);
		// A failing user id lookup is ignored and leaves userId null.
		try {
			userId = app.getAppUserId();
		} catch (Exception e) {
		}
		// Initialize the CameraManager
			CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		resultText = (TextView) findViewById(R.id.txtResult);
		batchCheckBox = (CheckBox) findViewById(R.id.ii_zxing_bt2);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		initViews();
		// The checkbox switches the camera light on when checked and off when unchecked; it does
		// not change batchMode.
		batchCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					CameraManager.turnOnLight();
				} else {
					CameraManager.turnOffLight();
				}

			}
		});

	}
	
	/**
	 * Switches the app's tab host to the "yu" tab and checks the first of the four radio buttons
	 * in the tab group while unchecking the other three.
	 */
	public void selectHomeTab() {
        app.getTabHost().setCurrentTabByTag("yu");
        ((RadioButton) app.getTabGroup().getChildAt(0)).setChecked(true);
        ((RadioButton) app.getTabGroup().getChildAt(1)).setChecked(false);
        ((RadioButton) app.getTabGroup().getChildAt(2)).setChecked(false);
        ((RadioButton) app.getTabGroup().getChildAt(3)).setChecked(false);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press is handled, so auto-repeat events from a held key do not trigger
		// the tab switch again.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			selectHomeTab();
			finish();
			
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	LocalActivityManager activityManager;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("扫描首页");
		MobclickAgent.onResume(this);
		activityManager.dispatchResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// If the surface already exists, the camera opens now; otherwise surfaceCreated opens it
		// once the holder reports the surface.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// Null formats and character set are what a later initCamera hands to a new
		// DecodeController.
		decodeFormats = null;
		characterSet = null;
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrateOnScan = true;
		// Batch mode is reset on every resume and turned back on only when the intent carries
		// "comf" equal to 1.
		batchMode = false;
		titleText.setText("扫描商品赚积分，积分可兑换奖品哦!");
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			comfMode = bundle.getInt("comf", 0);
			if (comfMode == 1) {
				batchMode = true;
				((ImageView) findViewById(R.id.iv_nums)).setImageResource(R.drawable.icon_scanner_fast);
				((TextView) findViewById(R.id.tv_scanner_again)).setText("快速扫描");
				titleText.setText("扫描数量(0)  点击查看>>");
			}
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("扫描首页");
		MobclickAgent.onPause(this);
		// Quitting and nulling the controller makes the next initCamera build a fresh one.
		if (null != decodeController) {
			decodeController.quit();
			decodeController = null;
		}
		CameraManager.getInstance().stopPreview();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Releases the beep player and repeats the decoder and preview teardown from onPause before
	 * the superclass call.
	 */
	@Override
	protected void onDestroy() {
		finish();
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("code", barcode);
		if (null != decodeController) {
			decodeController.quit();
			decodeController = null;
		}

		CameraManager.getInstance().stopPreview();
		super.onDestroy();
		activityManager.dispatchPause(this.isFinishing());
	}

	/**
	 * On an IOException or RuntimeException from opening the driver, an alert is shown and no
	 * decode controller is created.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.getInstance().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			showAlert("无法打开相机！");
			return;
		} catch (RuntimeException e) {
			showAlert("无法打开相机！");
			return;
		}
		// A controller that survived, for example a second surfaceCreated without a pause, is
		// reused.
		if (decodeController == null) {
			decodeController = new DecodeController(this, decodeFormats,
					characterSet);
		}

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard keeps a repeated creation callback from opening the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * The decode controller is itself the Handler returned to callers; it is null between onPause
	 * and the next initCamera.
	 */
	public Handler getHandler() {
		return decodeController;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	/**
	 * Records the decoded text in barcode, currentCode and the static lastBarcode, then either
	 * collects it (batch mode) or requests the product lookup.
	 */
	public void handleDecode(Result rawResult, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepAndVibrate();
		resultText.setText(rawResult.getBarcodeFormat().toString() + ":"
				+ rawResult.getText());
		this.barcode = rawResult.getText();
		lastBarcode = this.barcode;
		currentCode = this.barcode;
		if (batchMode) {
			// Only new codes of length 13 or 8 are counted; e.g. scanning the same 13-digit code
			// twice leaves batchCount at 1, and a 12-digit code is never added, though the title
			// is still refreshed.
			if (!(batchCodes.contains(currentCode)) && currentCode.length() == 13) {
			    batchCount++;
			    batchCodes.add(currentCode);
			} else if (!(batchCodes.contains(currentCode)) && currentCode.length() == 8) {
			    batchCount++;
			    batchCodes.add(currentCode);
			} 
			titleText.setText("扫描数量(" + batchCount + ")  点击查看>>");
			CameraManager.init(getApplication());
			// The tenth distinct code ends batch scanning; below that, decoding restarts for the
			// next code.
			if (batchCount == 10) {
				BatchScanListActivity.start(this, joinBatchCodes());
				finish();
			} else {
				if (null != decodeController) {
					decodeController.restartDecoding();
				}
			}
		} else {
			requestScanResult();
		}
	}
	
	/**
	 * Message 2 shows the loading layout before the POST, which sends the barcode, the app token
	 * and the device id.
	 */
	public void requestScanResult() {
		handler.sendEmptyMessage(2);
		RequestParams params = new RequestParams();
		params.addBodyParameter("barcode", barcode);
		params.addBodyParameter("token", app.getToken());
		params.addBodyParameter("deviceId", app.getAppDeviceId());
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://api.scanner.example:8002/api/scanCommodity.do?",
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						// In batch mode a failure is only recorded in the cache; in single mode
						// message 5 shows the network alert.
						if (batchMode) {
							if (!cachedResults.containsKey(barcode)) {
								cachedResults.put(barcode, "");
							}
						} else {
							handler.sendEmptyMessage(5);
						}

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Only the text between the first and last character of the body is parsed
						// as JSON.
						String json = responseInfo.result.substring(1, responseInfo.result.length() - 1);
						try {
							scanResult = new ScanResult();
							scanResult = JSON.parseObject(json, ScanResult.class);
							// Routing: no commodity goes to 4; an empty name goes to 4 if isUpdate
							// is 1 and to 6 if it is 0; a named commodity with isUpdate 1 goes to
							// 7; any other value goes to 3. For example, an empty name with
							// isUpdate 2 posts nothing.
							if (scanResult.getSafeCommodity() == null) {
								handler.sendEmptyMessage(4);
							} else if (TextUtils.isEmpty(scanResult.getSafeCommodity().getName())) {
							    if (scanResult.getSafeCommodity().getIsUpdate() == 1) {
							        handler.sendEmptyMessage(4);
							    } else if (scanResult.getSafeCommodity().getIsUpdate() == 0) {
							        handler.sendEmptyMessage(6);
							    }								
							} else if (scanResult.getSafeCommodity().getIsUpdate() == 1) {
								handler.sendEmptyMessage(7);
							} else {
								if (batchMode && !cachedResults.containsKey(barcode)) {
									cachedResults.put(barcode, json);
								}
								handler.sendEmptyMessage(3);
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Parse failures, including a null result, show the same network alert
							// as a failed request.
							handler.sendEmptyMessage(5);
						}
					}
				});
	}
	
	/**
	 * Builds the player once, only when beeping is allowed; routing it to the music stream lets
	 * the volume keys adjust it.
	 */
	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			// Play the beep on the music stream.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(rewindOnCompletion);
			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				// The descriptor is closed once the data source is set, since the player no longer
				// needs it.
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// On failure the player is released and nulled, so playBeepAndVibrate skips the
				// sound.
				mediaPlayer.release();
				try {
					file.close();
				} catch (IOException ignored) {
				}
				mediaPlayer = null;
			}
		}
	}
	
	 private void playBeepAndVibrate() {
		    if (playBeep && mediaPlayer != null) {
		      mediaPlayer.start();
		    }
		    if (vibrateOnScan) {
		      Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		      // Vibrates for 200 milliseconds on every decode, because vibrateOnScan is set to
		      // true in onResume.
		      vibrator.vibrate(200);
		    }
		  }

	private void initViews() {
		titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.rl_nums).setOnClickListener(this);
		findViewById(R.id.rl_title).setOnClickListener(this);
		findViewById(R.id.rl_auto).setOnClickListener(this);
		findViewById(R.id.iv_auto).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Outside batch mode, tapping the title does nothing; in batch mode, with zero codes, a
		// toast is shown instead of opening the list.
		case R.id.tv_title:
			if (batchMode) {
				if (batchCount == 0) {
					PromptManager.showToast(this, "请选择一个商品扫描");
				} else {
					BatchScanListActivity.start(this, joinBatchCodes());
					finish();
				}
					
			}
			break;
		case R.id.iv_back:
			onBackPressed();
			break;
		// Both views open the lookup screen with mode 1 and no barcode, then close the scanner.
		case R.id.rl_auto:
		case R.id.iv_auto:
			LookitUpActivity.start(this, 1, null);
			finish();
			break;
		// Toggles batch mode and its label and icon; batchCount and batchCodes are not cleared by
		// the toggle.
		case R.id.rl_nums:
			if (batchMode) {
				batchMode = false;
				((ImageView) findViewById(R.id.iv_nums)).setImageResource(R.drawable.icon_scanner_again);
				((TextView) findViewById(R.id.tv_scanner_again)).setText("批量扫描");
				titleText.setText("扫描商品赚积分，积分可兑换奖品哦!");
			} else {
				batchMode = true;
				((ImageView) findViewById(R.id.iv_nums)).setImageResource(R.drawable.icon_scanner_fast);
				((TextView) findViewById(R.id.tv_scanner_again)).setText("快速扫描");
				titleText.setText("扫描数量(0)  点击查看>>");
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * In batch mode this only refreshes the counter unless exactly ten codes are held; in single
	 * mode it always opens the detail screen.
	 */
	public void jumpAfterScan(Bundle bundle) {
		if (batchMode) {
			titleText.setText("扫描数量(" + batchCount + ")  点击查看>>");
			if (batchCount == 10) {
				jumpToDetail(bundle);
			}
		} else {
			jumpToDetail(bundle);
		}
	}
	
	public void jumpToDetail(Bundle bundle) {
		if (batchMode) {
			BatchScanListActivity.start(this, joinBatchCodes());
			finish();
		} else {
			// a product with quality notices opens the not-qualified result
			boolean unsafe = bundle != null && Integer.parseInt("0" + bundle.getString("unsafeCount", "")) > 0;
			Intent intent = new Intent(CaptureActivity.this,
					unsafe ? SaomiaoBuhegeActivity.class : SaomiaoHegeActivity.class);
			if (bundle != null) {
				intent.putExtras(bundle);
			}

			startActivity(intent);
		}

	}
	
	/**
	 * Appends each code plus a comma, then drops the final character; e.g. ["A","B"] gives "A,B,"
	 * and then "A,B".
	 */
	public String joinBatchCodes() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < batchCodes.size(); i++) {
			sb.append(batchCodes.get(i) + ",");
		}
		return sb.toString().substring(0, sb.toString().length() - 1);
	}
	
	/**
	 * Confirming the dialog restarts decoding when a controller exists, so scanning resumes after
	 * an error.
	 */
	private void showAlert(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setTitle("提示");
		builder.setPositiveButton("确 认",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (null != decodeController) {
							decodeController.restartDecoding();
						}
					}
				});
		builder.create().show();
	}

	/**
	 * Runs on the looper passed in from onCreate; message codes are 2 loading, 3 found, 4 not
	 * found or flagged, 5 error, 6 unnamed commodity and 7 named commodity with isUpdate 1.
	 */
	class ResultHandler extends Handler {

		public ResultHandler(Looper lp) {
			super(lp);
		}

		@Override
		public void handleMessage(Message msg) {
			// loading 关闭
			loadingLayout.setVisibility(View.INVISIBLE);
			switch (msg.what) {
			case 2:
				// loading开启
				loadingLayout.setVisibility(View.VISIBLE);
				break;
			case 3:
			    SafeCommodityBean safeBean;
				loadingLayout.setVisibility(View.INVISIBLE);
				if (scanResult != null) {
					status = scanResult.getStatus();
					if (!TextUtils.isEmpty(scanResult.getAddScore())) {
						
						// An empty score string counts as 0; a non-numeric one would throw here.
						addScore = Integer.valueOf(scanResult.getAddScore());
					} else {
						addScore = 0;
					}
					// Status "0" forwards the commodity, price list and four price regions; "2"
					// keeps scanning and may show the earned score; "1" and "-1" show alerts.
					if (status.equals("0")) {
						Bundle bundle = new Bundle();
						bundle.putString("unsafeCount", scanResult.getUnsafeCount());
						bundle.putString("code", barcode);
						bundle.putInt("type", 2);
						bundle.putString("source", "1");
						bundle.putString("hasSafe", "1");
						bundle.putSerializable("safecommodity", scanResult.getSafeCommodity());
						bundle.putSerializable("pricelist", scanResult.getUnionCommodityList());
						bundle.putString("jxprice", scanResult.JXPriceRegion);
						bundle.putString("lfprice", scanResult.LFPriceRegion);
						bundle.putString("yhdprice", scanResult.YHDPriceRegion);
						bundle.putString("jdprice", scanResult.JDPriceRegion);
						// finish only marks the activity to close, so jumpAfterScan can still
						// start the next screen.
						finish();
						jumpAfterScan(bundle);
					} else if (status.equals("2")) {
						PromptManager.showToast(CaptureActivity.this, "您还没有登陆！");
						if (null != decodeController) {
							decodeController.restartDecoding();
						}
						try {
							if (addScore != 0) {
								PromptManager.showScore(CaptureActivity.this, "扫描成功，赚到", addScore);
							}
						} catch (Exception e) {
						}
					} else if (status.equals("1")) {
						// 参数错误
						showAlert("参数错误！");
					} else if (status.equals("-1")) {
						showAlert("服务器或网络错误！");
					} 
				} 
				break;

			// Passes only the code with type 1, so the next screen has no commodity data.
			case 4: {
				finish();
				Bundle bundle5 = new Bundle();
				bundle5.putString("code", barcode);
				bundle5.putString("source", "1");
				bundle5.putInt("type", 1);
				jumpAfterScan(bundle5);
				break;
			}
			case 5:
				loadingLayout.setVisibility(View.INVISIBLE);
				showAlert("服务器或网络错误！");
				break;
			case 6:
			    if (scanResult != null) {
                    if (scanResult.getSafeCommodity() != null) {
                        SafeCommodityBean safeBean2 = scanResult.getSafeCommodity();
                        // The category string must parse as an integer, or this throws.
                        int category = Integer.parseInt(safeBean2.getCategory());
                        // A commodity with a license count of "0" and an empty manufacturer goes
                        // to the lookup screen in mode 0 with lastBarcode; any other goes to the
                        // enterprise detail screen.
                        if ("0".equals(safeBean2.getLicenseCount()) && "".equals(safeBean2.getManufacture())) {
                            LookitUpActivity.start(CaptureActivity.this, 0, lastBarcode);
                        } else {
                            Bundle bundle2 = new Bundle();
                            bundle2.putSerializable("safecommodity", safeBean2);
                            EnterpriseQualiftDetailActivity.start(CaptureActivity.this, safeBean2.getEqRowId(), category, barcode, 0, bundle2);
                        }
                        finish();
                    }
			    }
			    
			    break;
			// Sends the same commodity and price data as status "0", but with type 1 and an int
			// "token" of 1, and does not check the status.
			case 7: {
			    safeBean = scanResult.getSafeCommodity();
                Bundle bundle5 = new Bundle();
                bundle5.putSerializable("safecommodity", safeBean);
                bundle5.putSerializable("pricelist", scanResult.getUnionCommodityList());
                bundle5.putString("jxprice", scanResult.JXPriceRegion);
                bundle5.putString("lfprice", scanResult.LFPriceRegion);
                bundle5.putString("yhdprice", scanResult.YHDPriceRegion);
                bundle5.putString("jdprice", scanResult.JDPriceRegion);
                bundle5.putString("hasSafe", "1");
                bundle5.putString("code", barcode);
                bundle5.putString("source", "1");
                bundle5.putInt("token", 1);
                bundle5.putInt("type", 1);
                jumpAfterScan(bundle5);
                finish();
			    break;
			}
			}
		}
	}

}
