/*
 * Shows the about page: app version, an update check, a disclaimer link and an exit action that
 * either logs out or first offers to bank points earned while logged out. The update check runs
 * VersionCheckTask on a plain thread, which posts codes to handler on the main thread; code 3
 * opens showUpdateDialog, which downloads the package with FinalHttp and opens the installer only
 * after hasMatchingSignature accepts it. The exit path goes through fetchTempScore, whose success
 * callback calls showScoreDialog, and that falls back to showLogoutDialog when the score is "0".
 * isChecking is set when a score fetch starts and cleared when those dialogs are cancelled, so a
 * second fetch cannot start while one is pending or shown.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.bjldwx.ugo.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.activity.Login;
import com.dallavo.application.Application;
import com.dallavo.bean.TempScore;
import com.dallavo.bean.UpdateInfo;
import com.dallavo.net.HttpHelper;
import com.dallavo.utils.SPHelper;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

public class activity_about_us extends Activity {
	private Application app;

	private ImageView backButton;
	private TextView versionText;
	private LinearLayout checkUpdateLayout;
	private ProgressBar progressBar;
	/**
	 * Written by VersionCheckTask on its background thread and read later on the main thread when
	 * the update button starts the download, so it is only set once a version response has been
	 * parsed.
	 */
	private UpdateInfo updateInfo;

	/**
	 * updateDialog is shared by the score dialog and the update dialog; whichever was built last
	 * is the one the field refers to.
	 */
	private Dialog updateDialog, downloadDialog, logoutDialog;
	private ProgressBar downloadProgress;
	private TextView downloadText;
	/**
	 * Kept so the download dialog's cancel button can stop a running download; it stays null until
	 * the first download starts.
	 */
	private HttpHandler<File> downloadHandler;
	private LinearLayout exitButton;
	/**
	 * Guards fetchTempScore against repeat taps on the exit button; it is cleared by dialog cancel
	 * and by the score dialog's second button.
	 */
	private Boolean isChecking = false;
	/**
	 * Static, so the last fetched score outlives this activity instance and is shared by every
	 * instance while the process lives; it starts as "0", which showScoreDialog treats as nothing
	 * to bank.
	 */
	private static String tempScore = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);

		initViews();

	}

	private void initViews() {
		app = (Application) getApplicationContext();
		backButton = (ImageView) findViewById(R.id.back);
		versionText = (TextView) findViewById(R.id.version_tv);
		checkUpdateLayout = (LinearLayout) findViewById(R.id.ii_about_us_tv2);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		exitButton = (LinearLayout) findViewById(R.id.exit_bt);

		// getVersionNameSafe never throws and falls back to "v1.0.0", so the label is always
		// filled.
		versionText.setText("检查更新  " + getVersionNameSafe());

		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		checkUpdateLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("ShiYao", "check new version ....");
				// The version request blocks, so it runs on its own thread; results come back only
				// through handler messages.
				new Thread(new VersionCheckTask()).start();
			}
		});

		((LinearLayout) findViewById(R.id.tvDisclaimer))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(activity_about_us.this,
								DisclaimerActivity.class);
						startActivity(intent);
					}
				});
		
		exitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A logged-in user goes straight to the logout confirmation; otherwise the points
				// earned while logged out are fetched first so they can be offered before leaving.
				if (app.isLoggedIn()) {
					showLogoutDialog();
				} else {
					if (!isChecking) {
						fetchTempScore();
					}
				}
			}
		});
	}
	
	/**
	 * Builds a fresh dialog on every call and overwrites logoutDialog, so the button listeners
	 * below always dismiss the dialog they belong to.
	 */
	public void showLogoutDialog() {
		logoutDialog = new Dialog(activity_about_us.this);
		logoutDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				isChecking = false;
			}
		});
		logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		final RelativeLayout v = (RelativeLayout) View.inflate(
				activity_about_us.this, R.layout.il_alert_dialog_view2, null);
		final Button btnUpdate = (Button) v.findViewById(R.id.button1);
		final Button btnCancel = (Button) v.findViewById(R.id.button2);
		btnUpdate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//清除推送服务器所有通知
				JPushInterface.clearAllNotifications(getApplicationContext());
				logoutDialog.dismiss();
				// Credentials are cleared from both the splash preferences and SPHelper so neither
				// store can log the user back in on the next start.
				app.setLoggedIn(false);
				SharedPreferences.Editor edit = SplashActivity.prefs.edit();
				edit.putString("username", "");
				edit.putString("password", "");
				edit.putString("token", "");
				edit.commit();
				// the account BaseActivity would restore goes too
				SPHelper.getInstance(activity_about_us.this).setBoolean("is_login", false);
				SPHelper.getInstance(activity_about_us.this).setString("token", "");

				// The home screen is brought forward before this activity and the main activity
				// finish, then the process is ended, so the app does not reappear from its back
				// stack.
				Intent home = new Intent(Intent.ACTION_MAIN);
				home.addCategory(Intent.CATEGORY_HOME);
				startActivity(home);
				finish();
				app.getMainActivity().finish();
				System.exit(0);
			}

		});
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				logoutDialog.dismiss();
				isChecking = false;
			}
		});
		logoutDialog.setContentView(v);
		logoutDialog.show();
	}

	/**
	 * Sends the device id as a POST body with a 2000 ms timeout; the answer arrives later in the
	 * callback, so the value returned here is whatever tempScore held before this request.
	 */
	public String fetchTempScore() {
		isChecking = true;
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		http.configTimeout(2000);
		params.addBodyParameter("deviceId", app.getAppDeviceId());

		http.send(HttpRequest.HttpMethod.POST,
				"http://api.service.example:8002/fooddrug2ugo/getUserTempScore.do?",
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A failed request skips the score offer and goes straight to the logout
						// confirmation.
						showLogoutDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String mydata = arg0.result;
						// Drops the first and last character of the body, so a one-element array
						// such as [{"pv1":"3","pv2":"4"}] becomes the bare object fastjson parses
						// below.
						mydata = mydata.substring(1, mydata.length() - 1);
						TempScore score = new TempScore();
						score = JSON.parseObject(mydata, TempScore.class);
						int temp1 = Integer.valueOf(score.getPv1());
						int temp2 = Integer.valueOf(score.getPv2());
						// The two parts are summed, so pv1 "3" and pv2 "4" give a stored score of
						// "7".
						Integer tempScoreInt = temp1 + temp2;
						tempScore = tempScoreInt.toString();
						System.out.println("tempscore=" + tempScore);
						showScoreDialog();
					}

				});
		return tempScore;
	}

	private void showScoreDialog() {
		// A zero score means there is nothing to bank, so the user only gets the logout
		// confirmation.
		if (tempScore.equals("0")) {
			showLogoutDialog();
		} else {

			updateDialog = new Dialog(activity_about_us.this);
			updateDialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					isChecking = false;
				}
			});
			updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			final RelativeLayout v = (RelativeLayout) View.inflate(
					activity_about_us.this, R.layout.il_alert_dialog_view, null);
			final Button btnUpdate = (Button) v.findViewById(R.id.button1);
			final Button btnCancel = (Button) v.findViewById(R.id.button2);
			final TextView tv = (TextView) v.findViewById(R.id.textView2);
			tv.setText("您已经赚了" + tempScore + "积分，赶快存入账户，存入账户后积分可兑换商品或参加抽奖活动哦！");
			btnUpdate.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					//清除推送服务器所有通知
					JPushInterface.clearAllNotifications(getApplicationContext());
					
					// Same logout steps as showLogoutDialog's confirm button, so leaving from here
					// also discards the temporary points.
					app.setLoggedIn(false);
					SharedPreferences.Editor edit = SplashActivity.prefs.edit();
					edit.putString("username", "");
					edit.putString("password", "");
					edit.putString("token", "");
					edit.commit();
					// the account BaseActivity would restore goes too
					SPHelper.getInstance(activity_about_us.this).setBoolean("is_login", false);
					SPHelper.getInstance(activity_about_us.this).setString("token", "");

					Intent home = new Intent(Intent.ACTION_MAIN);
					home.addCategory(Intent.CATEGORY_HOME);
					startActivity(home);
					finish();
					app.getMainActivity().finish();
					System.exit(0);
				}
			});
			btnCancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// The score goes to Login under "tempscore" so it can be credited once the
					// user logs in.
					intent.putExtra("tempscore", tempScore);
					intent.setClass(activity_about_us.this, Login.class);
					startActivity(intent);
					updateDialog.dismiss();
					isChecking = false;
				}
			});

			updateDialog.setContentView(v);
			updateDialog.show();
		}
	}

	private void showUpdateDialog() {
		updateDialog = new Dialog(activity_about_us.this);
		updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		final RelativeLayout v = (RelativeLayout) View.inflate(
				activity_about_us.this, R.layout.dialog_check_update, null);
		final Button btnUpdate = (Button) v.findViewById(R.id.btnUpdate);
		final Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
		final TextView tv = (TextView) v.findViewById(R.id.textView2);
		tv.setText("检测到新版本，是否升级？");
		updateDialog.setContentView(v);
		// Not cancellable, so the onCancel listener below is only reached if cancellation is
		// triggered in code; the cancel button dismisses directly.
		updateDialog.setCancelable(false);
		updateDialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				updateDialog.dismiss();
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				updateDialog.dismiss();
			}

		});
		btnUpdate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				downloadDialog = new Dialog(activity_about_us.this);
				downloadDialog.setOnKeyListener(new OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface arg0, int arg1,
							KeyEvent arg2) {
						// Swallowing the back key keeps the download dialog up; the only way out
						// is its cancel button or the download finishing.
						if (arg1 == KeyEvent.KEYCODE_BACK) {
							return true;
						}
						return false;
					}

				});
				downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				final RelativeLayout v = (RelativeLayout) View.inflate(
						activity_about_us.this, R.layout.il_alert_dialog_view3, null);
				final Button btnCancel = (Button) v.findViewById(R.id.button1);
				downloadProgress = (ProgressBar) v
						.findViewById(R.id.progressBar2);
				downloadText = (TextView) v.findViewById(R.id.textView2);

				btnCancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (downloadHandler != null) {
							downloadHandler.stop();
						}
						downloadDialog.dismiss();

					}
				});
				downloadDialog.setContentView(v);
				downloadDialog.setCancelable(false);
				downloadDialog.show();
				updateDialog.dismiss();
				progressBar.setVisibility(View.VISIBLE);
				// The package is written to update.apk at the root of external storage, so without
				// mounted storage no download starts and only a toast is shown.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Log.i("ShiYao",
							"download new version: " + updateInfo.getPath());
					File file = new File(Environment
							.getExternalStorageDirectory(), "update.apk");
					Log.i("ShiYao",
							"file path : " + file.getAbsolutePath());
					FinalHttp fh = new FinalHttp();
					downloadHandler = fh.download(updateInfo.getPath(),
							file.getAbsolutePath(), false, new AjaxCallBack() {

						@Override
						public void onSuccess(Object t) {
							handleDownloaded((File) t);
						}

						@Override
						public void onFailure(Throwable t, String strMsg) {
							super.onFailure(t, strMsg);
							downloadText.setText("下载进度：0%");
							Toast.makeText(
									activity_about_us.this
											.getApplicationContext(),
									"下载失败", Toast.LENGTH_SHORT).show();
							Log.i("ShiYao", "download failure: "
									+ strMsg);
							if(t != null) {
								t.printStackTrace();
							}
						}

						@Override
						public void onLoading(long count, long current) {
							super.onLoading(count, current);
							// Progress as a whole percent, e.g. 512 of 2048 bytes gives 25, shown
							// in both the dialog and the page's progress bar.
							int percent = (int) (current * 100 / count);
							downloadText.setText("下载进度:" + percent + "%");
							downloadProgress.setProgress(percent);
							progressBar.setProgress(percent);
						}

						// Opens the package installer for the downloaded apk
						// when it is this app signed with the same certificates
						public void handleDownloaded(File t) {
							// A package that fails the signature check is deleted so it cannot be
							// opened from storage later.
							if (!hasMatchingSignature(t)) {
								t.delete();
								downloadDialog.dismiss();
								Toast.makeText(
										activity_about_us.this
												.getApplicationContext(),
										"下载失败", Toast.LENGTH_SHORT).show();
								return;
							}
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							intent.addCategory("android.intent.category.DEFAULT");
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							Uri uri = Uri.fromFile(t);
							intent.setDataAndType(uri,
									"application/vnd.android.package-archive");
							startActivity(intent);
							// The base callback runs only after the installer has been started,
							// and only for a package that passed the check.
							super.onSuccess(t);
							downloadDialog.dismiss();
						}

					});
				} else {
					Toast.makeText(activity_about_us.this.getApplicationContext(),
							"SD卡不可用，更新失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
		updateDialog.show();
	}

	/**
	 * Posts code 4 before the request so the progress bar shows, then exactly one result code from
	 * the finally block: 2 when the installed version code is at least the server's, 3 when the
	 * server's is higher, 1 when parsing or the request fails.
	 */
	class VersionCheckTask implements Runnable {

		@Override
		public void run() {
			Message msg = Message.obtain();
			Message msgShow = Message.obtain();
			try {
				msgShow.what = 4;
				handler.sendMessage(msgShow);
				HttpHelper httpHelper = new HttpHelper();
				String url = "http://api.service.example:8002/fooddrug2ugo/getVersion.do";
				Map<String, String> params = new HashMap<String, String>();
				String deviceId = ((Application) (getApplicationContext())).getAppDeviceId();
				// An empty device id is replaced by "1" so the request always carries a value.
				if ("".equals(deviceId))
					deviceId = "1";
				System.out.printf("divice id ", deviceId);
				params.put("deviceId", deviceId);
				params.put("deviceType", "PhoneAndroid");
				params.put("appVersion", String.valueOf(getVersionCode()));
				params.put("subVersion", String.valueOf(getVersionName()));
				String updateInfo = httpHelper.post(url, params);

				try {
					// Expects an array whose first element holds a "version" object with "version"
					// and "download" strings; any other shape throws and ends as code 1.
					JSONArray array = new JSONArray(updateInfo);
					JSONObject json = array.getJSONObject(0);
					json = json.getJSONObject("version");
					activity_about_us.this.updateInfo = new UpdateInfo();
					activity_about_us.this.updateInfo.setVersion(json.getString("version"));
					activity_about_us.this.updateInfo.setPath(json.getString("download"));
					int newVersion = Integer
							.parseInt(activity_about_us.this.updateInfo.getVersion());
					int currentVersion = getVersionCodeSafe();
					Log.i("ShiYao", "current:" + currentVersion + ", new :"
							+ newVersion);
					// Compares integer version codes, e.g. installed 5 and server "6" gives code 3
					// and the update dialog; installed 6 and server "6" gives code 2.
					if (currentVersion >= newVersion) {
						msg.what = 2;
					} else {
						msg.what = 3;
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("ShiYao", "服务器路径错误");
					msg.what = 1;
				}

			} catch (Exception e) {
				// If post throws, code 1 hides the progress bar and tells the user.
				e.printStackTrace();
				msg.what = 1;
			} finally {
				handler.sendMessage(msg);
			}

		}
	}

	// 1: bad server response, 2: already up to date, 3: update available, 4: check started
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler is created during field setup on the main thread, so these view updates
			// run there even though the messages come from VersionCheckTask's thread.
			switch (msg.what) {
			case 1:
				progressBar.setVisibility(View.GONE);
				Toast.makeText(activity_about_us.this.getApplicationContext(),
						"服务器路径错误", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				progressBar.setVisibility(View.GONE);
				Toast.makeText(activity_about_us.this.getApplicationContext(),
						"您当前已是最新版本", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				progressBar.setVisibility(View.GONE);
				showUpdateDialog();
				break;
			case 4:
				progressBar.setVisibility(View.VISIBLE);
				break;
			}

		};
	};

	/**
	 * Accepts the archive only when it parses as a package, has this app's package name, and its
	 * signature array equals the installed one element by element in the same order; an empty
	 * array or a missing package info rejects it.
	 */
	private boolean hasMatchingSignature(File apk) {
		PackageManager manager = getPackageManager();
		try {
			PackageInfo archive = manager.getPackageArchiveInfo(
					apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = manager.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (archive == null || installed == null
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			Signature[] archiveSigs = archive.signatures;
			Signature[] installedSigs = installed.signatures;
			return archiveSigs != null && installedSigs != null
					&& archiveSigs.length > 0
					&& Arrays.equals(archiveSigs, installedSigs);
		} catch (NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Returns 0 when the package info cannot be read, so any server version above 0 counts as
	 * newer.
	 */
	private int getVersionCodeSafe() {
		PackageManager manager = getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(getPackageName(), 0);
		} catch (Exception e) {
		}
		return info != null ? info.versionCode : 0;
	}

	private String getVersionNameSafe() {
		PackageManager manager = getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(getPackageName(), 0);
		} catch (Exception e) {
		}
		// Adds a "v" prefix to the installed version name, e.g. "2.1" shows as "v2.1".
		return String.valueOf(info != null ? ("v" + info.versionName) : "v1.0.0");
	}

	private int getVersionCode() {
		PackageManager manager = getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return info != null ? info.versionCode : 0;
	}

	/**
	 * Returns an empty string when the package info cannot be read; this value is sent as
	 * subVersion in the version check.
	 */
	private String getVersionName() {
		PackageManager manager = getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return info != null ? info.versionName : "";
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name marks the analytics session start here and its end in onPause, so the two
		// calls must stay paired.
		MobclickAgent.onPageStart("关于我们页面");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("关于我们页面");
		MobclickAgent.onPause(this);
	}
}
