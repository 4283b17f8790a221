/*
 * Lets the user send an invite text through separate SMS, email, WeChat and WeChat Moments
 * buttons, and open the friends list, which sends logged-out users to Login first. initViews sets
 * the default share content from the Application's strings and registers shareListener once. Each
 * share button records a shareType, adjusts platform content on either this activity's
 * socialService or MainTabActivity.shareService, and posts straight to one platform. A share that
 * completes with code 200 calls reportShare, whose parsed reply reaches the handler as message 1
 * to show a success toast and any points earned.
 */
package com.dallavo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bjldwx.ugo.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.CircleShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.WeiXinShareContent;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.dallavo.application.Application;
import com.dallavo.bean.SoftWareBean;
import com.dallavo.shiyao.MainTabActivity;
import com.dallavo.shiyao.MyFriends;

public class ShareSoftware_copy extends Activity {

	private Button smsButton, weixinButton, emailButton, circleButton,
			friendsButton;
	private LinearLayout progressLayout;
	private LinearLayout contentLayout;
	private UMSocialService socialService;
	/**
	 * shareText starts empty and receives the formatted invite text only for logged-in users with
	 * a template and an invite code; the WeChat and Moments buttons prefix it to the plain share
	 * string.
	 */
	private String shareText = "", shareTargetUrl;
	private Application app;
	/**
	 * Filled by the HTTP success callback in reportShare and read only by handler case 1.
	 */
	private SoftWareBean shareResult;
	protected Dialog dialog;
	protected Button dialogButton;
	protected TextView dialogText;
	private String status;
	protected int score;
	private SnsPostListener shareListener;
	/**
	 * Updates to the screen go through this handler: what 0 swaps progress for content, 1 reports
	 * the share outcome, 2 shows progress.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				contentLayout.setVisibility(View.VISIBLE);
				progressLayout.setVisibility(View.GONE);
				break;
			case 1:
				if (shareResult != null) {
					try {
						status = shareResult.getStatus();
						// A non-numeric addScore throws here, and the empty catch keeps the
						// previous score (0 before any successful parse), which skips the points
						// toast.
						score = Integer.valueOf(shareResult.getAddScore());
					} catch (Exception e) {
					}
					// Status "0" means the server accepted the share; any other value shows
					// nothing.
					if (status.equals("0")) {
						Toast.makeText(ShareSoftware_copy.this, "分享成功！",
								Toast.LENGTH_SHORT).show();
						try {
							// For example, addScore "5" gives score 5 and a long, vertically
							// centered toast reading "+5".
							if (score != 0) {
								ViewGroup d = (ViewGroup) View.inflate(
										ShareSoftware_copy.this,
										R.layout.id_my_toast_layout1, null);
								LinearLayout ll = (LinearLayout) d
										.findViewById(R.id.ii_my_toast_ll);
								TextView num = (TextView) d
										.findViewById(R.id.text2);
								num.setText("+" + score);

								Toast toast = new Toast(ShareSoftware_copy.this);
								toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
								toast.setDuration(Toast.LENGTH_LONG);
								toast.setView(d);
								toast.show();

							}
						} catch (Exception e) {
						}
					}
				}
				break;
			case 2:
				progressLayout.setVisibility(View.VISIBLE);
				break;
			}
		};
	};
	/**
	 * Each share button sets this before posting, so the report sent after completion names the
	 * platform last tapped.
	 */
	private String shareType = "";
	private ImageView goBackView;
	private ImageView shareImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.il_share_soft_ware_copy);
		app = (Application) getApplicationContext();
		initViews();
		handler.sendEmptyMessage(4);
	}

	protected void initViews() {
		socialService = UMServiceFactory.getUMSocialService("com.umeng.share",
				RequestType.SOCIAL);
		// Turns off the SDK's own toasts, leaving share feedback to this activity's handler.
		socialService.getConfig().closeToast();

		goBackView = (ImageView) findViewById(R.id.image_goback);
		shareListener = new SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				if (eCode == 200) {
					reportShare();
				}
			}
		};

		friendsButton = (Button) findViewById(R.id.myfriends_bt);
		smsButton = (Button) findViewById(R.id.ii_share_software_bt1);
		emailButton = (Button) findViewById(R.id.ii_share_software_bt2);
		weixinButton = (Button) findViewById(R.id.ii_share_software_bt3);
		circleButton = (Button) findViewById(R.id.ii_share_software_bt4);
		shareImage = (ImageView) findViewById(R.id.ii_share_software_iv);

		friendsButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = null;
				// Both branches create an intent, so startActivity always runs: logged-in users
				// reach MyFriends, others see a prompt and go to Login.
				if (app.isLoggedIn()) {
					intent = new Intent(ShareSoftware_copy.this,
							MyFriends.class);
				} else {
					Toast.makeText(ShareSoftware_copy.this, "请先登录",
							Toast.LENGTH_SHORT).show();
					intent = new Intent(ShareSoftware_copy.this, Login.class);
				}
				startActivity(intent);
			}
		});

		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		RelativeLayout RL = (RelativeLayout) View.inflate(this,
				R.layout.il_alert_dialog_view_username, null);
		dialogButton = (Button) RL.findViewById(R.id.button1);
		dialogText = (TextView) RL.findViewById(R.id.textView2);
		dialog.setContentView(RL);

		// For logged-in users the default content is the formatted invite text plus the plain
		// share URL; if the template or invite code is empty, shareText stays empty and the
		// content is just the URL.
		if (app.isLoggedIn()) {
			if (!TextUtils.isEmpty(app.getShareSoftwareLoginStr())
					&& !TextUtils.isEmpty(app.getInviteCode())) {
				shareText = String.format(app.getShareSoftwareLoginStr(),
						app.getInviteCode());
			}
			socialService
					.setShareContent(shareText + app.getShareSoftwareUrl());
		} else {
			// 设置分享内容
			socialService.setShareContent(app.getShareSoftwareStr()
					+ app.getShareSoftwareUrl());
		}

		// QQ空间
		socialService.getConfig().setSsoHandler(
				new QZoneSsoHandler(this, "YOUR_QQ_APP_ID", shareTargetUrl));

		// Registered once here; every button passes this same listener, so each completed share
		// ends in reportShare.
		socialService.registerListener(shareListener);

		smsButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(ShareSoftware_copy.this,
						"share_software_quality");
				// For example, an SMS tap reports shareType "duanxin" once the SMS share completes
				// with code 200.
				shareType = "duanxin";
				// 设置短信分享内容
				MainTabActivity.shareService.postShare(
						ShareSoftware_copy.this, SHARE_MEDIA.SMS,
						shareListener);
			}
		});

		emailButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(ShareSoftware_copy.this,
						"share_software_quality");
				shareType = "email";
				// The email subject is set to the session id just before the email share is
				// posted.
				MainTabActivity.shareService.getConfig().setMailSubject(app.getSessionId());
				// 设置邮件分享内容
				MainTabActivity.shareService.postShare(
						ShareSoftware_copy.this, SHARE_MEDIA.EMAIL,
						shareListener);
			}
		});

		weixinButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(ShareSoftware_copy.this,
						"share_software_quality");
				shareType = "weixin";
				// 设置微信好友分享内容
				WeiXinShareContent weixinContent = new WeiXinShareContent();
				// For logged-out users shareText is empty, so the WeChat body is just the plain
				// share string.
				weixinContent.setShareContent(shareText+app.getShareSoftwareStr());
				weixinContent.setTitle(app.getSessionId());
				weixinContent.setTargetUrl(app.getShareSoftwareUrl());
				UMImage weixinImage = new UMImage(ShareSoftware_copy.this,
						"http://img.shop.example/uploadfile/logo.png");
				weixinContent.setShareImage(weixinImage);
				socialService.setShareMedia(weixinContent);
				MainTabActivity.shareService.getConfig().supportWXPlatform(ShareSoftware_copy.this,"YOUR_WEIXIN_APP_ID_2","http://download.shop.example").setWXTitle(app.getSessionId());
				// 设置微信朋友圈分享内容
				MainTabActivity.shareService
				.getConfig()
				.supportWXCirclePlatform(ShareSoftware_copy.this,"YOUR_WEIXIN_APP_ID_2","http://download.shop.example")
				.setCircleTitle(app.getShareSoftwareStr());
				// 分享
				MainTabActivity.shareService.postShare(ShareSoftware_copy.this,
						SHARE_MEDIA.WEIXIN, shareListener);
			}
		});

		circleButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(ShareSoftware_copy.this,
						"share_software_quality");
				shareType = "pengyouquan";
				// 支持微信朋友圈
				CircleShareContent circleMedia = new CircleShareContent();
				// Moments uses the same concatenated text as both title and body, with the share
				// URL only as the link target.
				circleMedia.setTitle(shareText+app.getShareSoftwareStr());
				circleMedia.setShareContent(shareText+app.getShareSoftwareStr());
				UMImage circleImage = new UMImage(ShareSoftware_copy.this,
						"http://img.shop.example/uploadfile/logo.png");
				circleMedia.setShareImage(circleImage);
				circleMedia.setTargetUrl(app.getShareSoftwareUrl());
				socialService.setShareMedia(circleMedia);
				// Unlike the WeChat button, Moments is registered and posted through this
				// activity's socialService, with the share URL passed as the platform's content
				// URL.
				socialService.getConfig().supportWXCirclePlatform(ShareSoftware_copy.this, "YOUR_WEIXIN_APP_ID_2", app.getShareSoftwareUrl());
				// 分享
				socialService.postShare(ShareSoftware_copy.this,
						SHARE_MEDIA.WEIXIN_CIRCLE, shareListener);
			}
		});

		goBackView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Posts the device id, token and shareType as form fields, with the literal text "sharedUrl"
	 * in the sharedUrl field. Failures are dropped with no feedback; on success the parsed reply
	 * goes to the handler as message 1.
	 */
	private void reportShare() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("deviceId", app.getAppDeviceId());
		params.addBodyParameter("token", app.getToken());
		params.addBodyParameter("shareType", shareType);
		params.addBodyParameter("sharedUrl", "sharedUrl");
		httpUtils.send(HttpMethod.POST,
				"http://api.shop.example:8002/app/shareSoftware.do",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String s = responseInfo.result;
						// Removes the first and last character of the body, so a reply such as
						// "[{...}]" becomes "{...}" for fastjson; a body shorter than two
						// characters makes substring throw.
						s = s.substring(1, s.length() - 1);
						new SoftWareBean();
						shareResult = JSON.parseObject(s, SoftWareBean.class);
						handler.sendEmptyMessage(1);
					}
				});
	}

	@Override
	protected void onResume() {
		// Paired with onPageEnd and onPause under the same page name, so analytics can time visits
		// to this page.
		MobclickAgent.onPageStart("软件分享"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("软件分享");
		MobclickAgent.onPause(this);
		System.out.println("onPause");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		System.out.println("onDestroy");
		// Detaches the share listener from MainTabActivity.shareService when the screen is
		// destroyed.
		MainTabActivity.shareService.unregisterListener(shareListener);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen, and the event is still passed on to the superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
