/*
 * Static UI helpers for the app: one shared progress dialog, a no-network alert, plain and
 * custom-layout toasts for score gains, and a login gate that sends the user to Login.
 * showProgressDialog and closeProgressDialog share the static dialog field, so they are meant to
 * be paired around a load. The two score methods inflate a layout each time but show it only for a
 * nonzero value.
 */
package com.dallavo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.ugo.R;
import com.dallavo.activity.Login;
import com.dallavo.application.Application;

public class PromptManager {

	/**
	 * Only the most recently created dialog is kept; showProgressDialog first closes the one shown
	 * before, so closeProgressDialog leaves none behind.
	 */
	private static ProgressDialog dialog;
	private static final boolean isShow = true;// 为显示Toast提示服务，不同模式下用于切换Toast开关

	/* 显示等待提示对话框(方法) */
	public static void showProgressDialog(Context ct) {
		// Dismisses any dialog still showing before the field is overwritten; without this, the
		// earlier dialog would lose its only reference and stay on screen.
		closeProgressDialog();
		dialog = new ProgressDialog(ct);
		dialog.setTitle(R.string.app_name);
		dialog.setMessage("请等候，数据加载中……");
		dialog.show();
	}

	/* 关闭等待提示对话框(方法) */
	public static void closeProgressDialog() {
		// The null check covers calls made before any dialog was created, and a dialog already
		// dismissed is skipped.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/* 显示网络不可用对话框，可在工作线程调用 */
	public static void showNoNetWork(final Context ct) {
		// Dialogs must be built and shown on the UI thread, so the work is posted to a Handler on
		// the main looper rather than run on the caller's thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(ct);
				builder.setTitle("网络不可用").setMessage("请检查网络设置后重试").setPositiveButton("确定", null).show();
			}
		});
	}

	public static void showToast(Context ct, String msg) {
		Toast.makeText(ct, msg, Toast.LENGTH_LONG).show();
	}

	public static void showToast(Context ct, String msg, int time) {
		Toast.makeText(ct, msg, time).show();
	}

	public static void showToast(Context ct, int resId) {
		Toast.makeText(ct, resId, Toast.LENGTH_LONG).show();
	}

	public static void showToastTest(Context ct, String msg) {
		if (isShow) {
			Toast.makeText(ct, msg, Toast.LENGTH_LONG).show();
		}
	}

	public static void showScore(Context ct, String obj, int value) {
		ViewGroup viewGroup = ((ViewGroup) View.inflate(ct,
				R.layout.id_my_toast_layout1, null));
		LinearLayout myToastLayout = (LinearLayout) viewGroup
				.findViewById(R.id.ii_my_toast_ll);
		TextView text1 = (TextView) viewGroup.findViewById(R.id.text1);
		TextView tvScore = (TextView) viewGroup.findViewById(R.id.text2);
		// A zero value shows nothing; a value of 5 shows obj next to the text +5 in a long toast
		// centred vertically.
		if (value != 0) {
			text1.setText(obj);
			tvScore.setText("+" + value);
			Toast myToast = new Toast(ct);
			myToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			myToast.setDuration(Toast.LENGTH_LONG);
			myToast.setView(viewGroup);
			myToast.show();
		}

	}

	public static void showScore1(Context ct, String obj, int value) {
		ViewGroup viewGroup = ((ViewGroup) View.inflate(ct,
				R.layout.get_score, null));
		RelativeLayout rl = (RelativeLayout) viewGroup
				.findViewById(R.id.rl_score_bg);
		// Casts ct to Activity to read the window size, so ct must be an Activity; the score
		// background is then stretched to that full width and height.
		int width = BaseTools.getWindowsWidth((Activity) ct);
		int height = BaseTools.getWindowsHeight((Activity) ct);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		params.width = width;
		params.height = height;
		rl.setLayoutParams(params);
		LinearLayout myToastLayout = (LinearLayout) viewGroup
				.findViewById(R.id.rl_icon);
		TextView tvScore = (TextView) viewGroup.findViewById(R.id.tv_score);
		if (value != 0) {
			tvScore.setText("+" + value);
			Toast myToast = new Toast(ct);
			myToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			myToast.setDuration(Toast.LENGTH_LONG);
			myToast.setView(viewGroup);
			myToast.show();
		}
	}

	public static boolean IsOnline(Context ct) {
		boolean b = true;

		// The application context must be the app's Application class; when not logged in, the
		// user gets a short toast, Login is started and false is returned.
		Application app = (Application) ct.getApplicationContext();
		if (!app.isLoggedIn()) {
			Toast.makeText(ct, "您还没有登录，请先登录", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			intent.setClass(ct, Login.class);
			ct.startActivity(intent);
			return false;
		} else
			return b;
	}

	public static void HandleStatus(Context ct, String status) {
		int code = -1;
		// An empty status leaves code at -1; any other string is parsed, so non-numeric text
		// throws NumberFormatException.
		if (!"".equals(status))
			code = Integer.parseInt(status);

		switch (code) {
		case -1:
			break;
		}

		return;
	}
}
