/*
 * Shows an invite screen whose share text and link come from strings held by the Application
 * object. It lets the user copy that text, open a multi-platform share panel, or open the friends
 * list. initViews fills shareContent and shareUrl once, and share() reuses them for the WeChat,
 * WeChat Moments, QQ and QZone payloads. When the panel's listener reports code 200, reportShare
 * posts the share to the server and stores the parsed reply in shareResult. It then sends message
 * 1 to the handler, which shows a success toast and, for a nonzero score, a second toast with the
 * points earned.
 */
package com.dallavo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.WeiXinShareContent;
import com.dallavo.application.Application;
import com.dallavo.bean.SoftWareBean;
import com.dallavo.shiyao.MainTabActivity;
import com.dallavo.shiyao.MyFriends;
import com.dallavo.utils.PromptManager;

public class ShareSoftware extends Activity {
	
	private ImageView inviteView;
	private ImageView goBackView;
	private ImageView shareImage;
	private Button friendsButton;
	private LinearLayout progressLayout;
	private LinearLayout contentLayout;
	private UMSocialService socialService;
	/**
	 * shareUrl starts empty, so the concatenation in initViews yields only the text when the
	 * logged-in URL template or invite code is missing; shareText is that concatenation, shown on
	 * screen and copied to the clipboard.
	 */
	private String shareText, shareUrl = "";
	private Application app;
	/**
	 * Written by the HTTP success callback in reportShare and read only by handler case 1.
	 */
	private SoftWareBean shareResult;
	private TextView shareTextView;
	protected Dialog dialog;
	protected Button dialogButton;
	protected TextView dialogText;
	private String status;
	/**
	 * Keeps its last parsed value between reports, because a failed parse in case 1 leaves it
	 * untouched.
	 */
	protected int score;
	private SnsPostListener shareListener;
	/**
	 * Updates to the screen go through this handler: what 0 swaps the progress layout for the
	 * content, 1 reports the share outcome, 2 shows the progress layout.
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
						// Integer.valueOf throws on a non-numeric addScore, and the empty catch
						// keeps the earlier score (0 if none was parsed yet), so the points toast
						// is skipped in that case.
						score = Integer.valueOf(shareResult.getAddScore());
					} catch (Exception e) {
					}
					// Only status "0" counts as an accepted share; any other status shows nothing.
					if (status.equals("0")) {
						Toast.makeText(ShareSoftware.this, "分享成功！",
								Toast.LENGTH_SHORT).show();
						try {
							// For example, addScore "20" parses to 20 and shows a long, vertically
							// centered toast reading "+20".
							if(score!=0){
								ViewGroup d = (ViewGroup) View.inflate(
										ShareSoftware.this, R.layout.id_my_toast_layout1, null);
								LinearLayout ll = (LinearLayout) d
										.findViewById(R.id.ii_my_toast_ll);
								TextView num = (TextView) d
										.findViewById(R.id.text2);
								num.setText("+" + score);
								Toast toast = new Toast(ShareSoftware.this);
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
	 * Sent as the shareType body field in reportShare; this class never assigns it, so the field
	 * goes out as an empty string.
	 */
	private String shareType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.il_share_soft_ware);
		// The Application object supplies the login state, invite code, share templates, device id
		// and token used throughout this screen.
		app = (Application) getApplicationContext();
		initViews();
		handler.sendEmptyMessage(4);
	}
 
	protected void initViews() {
		TextView tv01 = (TextView) findViewById(R.id.rule_tv);
		SpannableStringBuilder style01 = new SpannableStringBuilder(
				"每邀请一个好友安装注册后将20积分，好友做任务，您还可以得到额外的5%的提成。");
		// In the rule sentence, offsets 13 to 15 cover "20" and 33 to 35 cover "5%", so only those
		// two figures turn red; rewording the sentence means recomputing these offsets.
		style01.setSpan(new ForegroundColorSpan(Color.RED), 13, 15,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		style01.setSpan(new ForegroundColorSpan(Color.RED), 33, 35,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tv01.setText(style01);

		// =======友盟分享配置
		socialService = UMServiceFactory.getUMSocialService("com.umeng.share",
				RequestType.SOCIAL);
		// Turns off the share SDK's own toasts, so share feedback comes only from this activity's
		// handler.
		socialService.getConfig().closeToast();
		shareTextView = (TextView) findViewById(R.id.sharesoft_tv);
		// Logged-in users get text and link built by putting the invite code into format
		// templates; each part is formatted only when both its template and the invite code are
		// non-empty, otherwise it keeps its empty start value.
		if (app.isLoggedIn()) {
			if (!TextUtils.isEmpty(app.getShareSoftwareLoginStr())
					&& !TextUtils.isEmpty(app.getInviteCode())) {
				shareContent = String.format(app.getShareSoftwareLoginStr(),
						app.getInviteCode());
			}
			if (!TextUtils.isEmpty(app.getShareSoftwareLoginUrl())
					&& !TextUtils.isEmpty(app.getInviteCode())) {
				shareUrl = String.format(app.getShareSoftwareLoginUrl(), app.getInviteCode());
			}
		} else {
			// Logged-out users get the plain share string and URL with no invite code.
			shareContent = app.getShareSoftwareStr();
			shareUrl = app.getShareSoftwareUrl();
		}
		// Computed once here, so the copy button and share() keep using these values even if the
		// login state changes while the screen is open.
		shareText = shareContent + shareUrl;
		shareTextView.setText(shareText);

		inviteView = (ImageView) findViewById(R.id.yaoqing_bt);
		Button copyurl_bt = (Button) findViewById(R.id.copyurl_bt);

		copyurl_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				/**
				 * api11及以后使用 android.content.ClipboardManager
				 * api11之前使用android.text.CLipboardManager
				 * */
				ClipboardManager cmb = (ClipboardManager) ShareSoftware.this
						.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(shareText);
				Toast.makeText(ShareSoftware.this, "复制成功,快去告诉小伙伴吧",
						Toast.LENGTH_SHORT).show();
			}
		});

		goBackView = (ImageView) findViewById(R.id.image_goback);
		shareListener = new SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				// Only eCode 200 counts as a completed share and leads to a server report; every
				// other code is ignored.
				if (eCode == 200) {
					reportShare();
				}
			}
		};

		friendsButton = (Button) findViewById(R.id.myfriends_bt);
		shareImage = (ImageView) findViewById(R.id.ii_share_software_iv);

		friendsButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the friends list only when PromptManager.IsOnline returns true; otherwise
				// the tap does nothing.
				if (PromptManager.IsOnline(ShareSoftware.this)) {
					Intent intent = new Intent(ShareSoftware.this,
							MyFriends.class);
					startActivity(intent);
				}
			}
		});

		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		RelativeLayout RL = (RelativeLayout) View.inflate(this,
				R.layout.il_alert_dialog_view_username, null);
		dialogButton = (Button) RL.findViewById(R.id.button1);
		dialogText = (TextView) RL.findViewById(R.id.textView2);
		dialog.setContentView(RL);

		inviteView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				share();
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
	 * Rebuilds every platform payload on each tap from the current shareContent and shareUrl,
	 * registers the listener and opens the SDK share panel. The WeChat platform settings go to
	 * MainTabActivity.shareService, while the per-platform content and QQ support go to this
	 * activity's socialService.
	 */
	public void share() {
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(shareContent+shareUrl);
		weixinContent.setTitle("食药安全优购");
		weixinContent.setTargetUrl(shareUrl);
		weixinContent.setShareImage(new UMImage(this, "http://img.shop.example/uploadfile/logo.png"));
		socialService.setShareMedia(weixinContent);
		
		// 设置微信好友分享内容
		MainTabActivity.shareService.getConfig().supportWXPlatform(this,
				"YOUR_WEIXIN_APP_ID", "http://download.shop.example")
				.setWXTitle("食药安全优购");
		// 设置微信朋友圈分享内容
		MainTabActivity.shareService.getConfig()
				.supportWXCirclePlatform(this, "YOUR_WEIXIN_APP_ID",
						"http://download.shop.example")
				.setCircleTitle(shareContent);
		//朋友圈
		CircleShareContent circleMedia = new CircleShareContent();
		// Moments uses shareContent alone as both title and body, with the link only as the target
		// URL.
		circleMedia.setTitle(shareContent);
		circleMedia.setShareContent(shareContent);
		circleMedia.setShareImage(new UMImage(this, "http://img.shop.example/uploadfile/logo.png"));
		circleMedia.setTargetUrl(shareUrl);
		socialService.setShareMedia(circleMedia);
		//qq
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(shareContent+shareUrl);
		qqShareContent.setTargetUrl(shareUrl);
		qqShareContent.setTitle("食药安全优购");
		qqShareContent.setShareImage(new UMImage(this, "http://img.shop.example/uploadfile/logo.png"));
		socialService.getConfig().setMailSubject("食药安全优购");
		socialService.setShareMedia(qqShareContent);
		//qqzone
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(shareContent+shareUrl);
		qzone.setTargetUrl(shareUrl);
		qzone.setTitle("食药安全优购");
		qzone.setShareImage(new UMImage(this, "http://img.shop.example/uploadfile/logo.png"));
		socialService.getConfig().setMailSubject("食药安全优购");
		socialService.setShareMedia(qzone);
		
		socialService.getConfig().supportQQPlatform(ShareSoftware.this, "YOUR_QQ_APP_ID", "", "");
		// Douban and Renren are taken out of the panel, leaving the platforms configured above.
		socialService.getConfig().removePlatform(SHARE_MEDIA.DOUBAN);
		socialService.getConfig().removePlatform(SHARE_MEDIA.RENREN);
		// Default text for any platform that has no media object of its own set above.
		socialService.setShareContent(
				shareContent+shareUrl);
		// Registering before openShare lets onComplete for this share reach shareListener and
		// trigger reportShare.
		socialService.registerListener(shareListener);
		socialService.openShare(this, false);
	}

	/**
	 * Posts the device id, token, shareType and shared URL as form fields. Failures are dropped
	 * with no feedback; on success the body is trimmed, parsed into shareResult and handed to the
	 * handler as message 1.
	 */
	private void reportShare() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("deviceId", app.getAppDeviceId());
		params.addBodyParameter("token", app.getToken());
		params.addBodyParameter("shareType", shareType);
		params.addBodyParameter("sharedUrl", shareUrl);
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
						// "[{...}]" becomes the bare object "{...}" for fastjson; a body shorter
						// than two characters makes substring throw.
						s = s.substring(1, s.length() - 1);
						new SoftWareBean();
						shareResult = JSON.parseObject(s, SoftWareBean.class);
						// Message 1 makes handleMessage read the shareResult stored on the line
						// above.
						handler.sendEmptyMessage(1);
					}
				});
	}

	@Override
	protected void onResume() {
		// Paired with onPageEnd and onPause in onPause under the same page name, so analytics can
		// time visits to this page.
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
		// Detaches the share listener when the screen goes away, so later share completions do not
		// call reportShare on a finished activity.
		MainTabActivity.shareService.unregisterListener(shareListener);
		super.onDestroy();
	}

	private String shareContent = "";

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen; the key event is still passed on to the superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
