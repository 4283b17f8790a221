/*
 * UI and sharing helpers. They build a two-item popup menu, a custom dialog sized to 90% of screen
 * width, and a centred custom-layout toast with a way to post it from any thread. Share fills
 * per-platform content objects from the Application's URL and text templates, then opens the share
 * panel, or sends the user to Login when not signed in. Html2Text strips markup in a fixed order
 * of passes, and getPlatform maps a numeric code to a platform tag.
 */
package com.dallavo.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.ugo.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.CircleShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.WeiXinShareContent;
import com.dallavo.activity.Login;
import com.dallavo.application.Application;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DialogUtils {
	/**
	 * 获取PopupWindow
	 */
	public static PopupWindow getPopupWindow(final Context context) {
		// Inflates the popup layout and wires its two items; each click shows a toast and then
		// dismisses the popup.
		View layout = LayoutInflater.from(context).inflate(R.layout.product_quality_popup, null);
		View share = layout.findViewById(R.id.top_view);
		View collect = layout.findViewById(R.id.center_view);
		final PopupWindow pop = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
		// An empty background together with outside-touchable and focusable lets a tap outside or
		// the back key close the popup.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);

		share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PromptManager.showToastTest(context, "分享");
				pop.dismiss();
			}
		});
		collect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PromptManager.showToastTest(context, "收藏");
				pop.dismiss();
			}
		});
		return pop;
	}

	/**
	 * 一个BindEventView，传递布局中控件的事件，所以后面的Dialog在这里邦定相应
	 * 
	 */
	public static interface BindEventView {
		public void bindEvent(View view);
	}

	/**
	 * Bind runs after the content view is set, so the callback can look up views in the inflated
	 * layout. The dialog is already showing when returned. Width is 90% of the display, e.g. 1080
	 * px gives 972.
	 */
	public static Dialog getCustomDialog(Activity context, int layout, BindEventView bindEventView) {
		View view = context.getLayoutInflater().inflate(layout, null);
		Dialog dialog = new Dialog(context);
		Window dialogWindow = dialog.getWindow();
		// A transparent window background lets the layout's own shape show instead of the default
		// dialog frame.
		dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		Display d = context.getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
		LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9倍
		dialogWindow.setAttributes(p);
		dialogWindow.setContentView(view);
		if (bindEventView != null) {
			bindEventView.bindEvent(view);
		}
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return dialog;
	}

	public static void showToast(Activity context, String string) {
		Toast toast = new Toast(context);
		// 设置Toast应该在屏幕的位置，这里设置为居中
		// Gravity.CENTER,0,0表示x轴和y轴的偏差均为0
		toast.setGravity(Gravity.CENTER, 0, 0);
		// 设置Toast显示的时间，此处为短时间
		toast.setDuration(Toast.LENGTH_SHORT);
		// 通过Activity的getLayoutInflater方法获取LayoutInflater对象
		// 再通过inflate方法动态创建Layout对象（即动态加载一个布局文件）
		LayoutInflater inflater = context.getLayoutInflater();
		// The text goes into the view with id score inside this layout, so the layout must contain
		// that TextView.
		View toastLayout = inflater.inflate(R.layout.activity_dui, null);
		// 设置Toast显示的View对象
		toast.setView(toastLayout);

		TextView scoreText = (TextView) toastLayout.findViewById(R.id.score);
		scoreText.setText(string);

		toast.show();
	}

	public static void showToastOnUIThread(final Activity context, final String string) {
		// Toasts must be created on a thread with a Looper, so this posts the work to the
		// activity's UI thread; it is safe to call from worker threads.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogUtils.showToast(context, string);
			}
		});
	}

	public void runWithMessage(Activity context, final String string) {
	}

	/**
	 * 分享到微信、QQ、QQ空间和微信朋友圈；未登录时跳转到登录页
	 */
	public static void share(Context context, SocializeListeners.SnsPostListener listener, UMSocialService umSocialService,
			Application application, String qrcode, String infoTitle, String imagePath) {
		// The casts to Activity below require the context to be an Activity, or a
		// ClassCastException is thrown. Logged-out users get a toast and are sent to Login
		// instead.
		if (application.isLoggedIn()) {
				// 微信appId
				String appId = "YOUR_WECHAT_APP_ID";
				// 微信好友分享内容
				String shareUrl = String.format(application.getShareSoldOutUrl(), application.getAppUserId(), qrcode);
				shareUrl =shareUrl.split("//")[1];
				shareUrl ="http://" + shareUrl;
				// Builds the full share text from the Application's template, with the title and
				// link as its two format arguments.
				String minestr = String.format(application.getShareSoldOutStr(), infoTitle,
						shareUrl) ;
				WeiXinShareContent weChatContent = new WeiXinShareContent();
				weChatContent.setShareContent(infoTitle);
				weChatContent.setTitle("食药安全优购");
				weChatContent.setTargetUrl(shareUrl);
				weChatContent.setShareImage(new UMImage(context, imagePath));
				umSocialService.setShareMedia(weChatContent);
				umSocialService.getConfig().supportWXPlatform(context, appId, shareUrl);
				// 以下代码为支持QQ、qzone
				QQShareContent qqShareContent = new QQShareContent();
				qqShareContent.setShareContent(infoTitle);
				qqShareContent.setTargetUrl(shareUrl);
				qqShareContent.setTitle("食药安全优购");
				qqShareContent.setShareImage(new UMImage(context, imagePath));
				umSocialService.getConfig().setMailSubject("食药安全优购");

				umSocialService.setShareMedia(qqShareContent);

				// 以下代码是qq的空间
				QZoneShareContent qzone = new QZoneShareContent();
				qzone.setShareContent(infoTitle);
				qzone.setTargetUrl(shareUrl);
				qzone.setTitle("食药安全优购");
				qzone.setShareImage(new UMImage(context, imagePath));
				umSocialService.getConfig().setMailSubject(infoTitle);
				umSocialService.setShareMedia(qzone);

				// 参数1为当前Activity， 参数2为开发者在QQ互联申请的APP ID
				umSocialService.getConfig().supportQQPlatform((Activity) context, "YOUR_QQ_APP_ID", "webviewURL", "");
				CircleShareContent circle = new CircleShareContent();
				circle.setTitle(infoTitle);
				// 朋友圈内容只取链接之前的文字
				String circleContent;
				if (minestr.contains("http")) {
					circleContent = minestr.split("http")[0];
				} else {
					circleContent = minestr;
				}
				circle.setShareContent(circleContent);
				circle.setShareImage(new UMImage(context, imagePath));
				circle.setTargetUrl(shareUrl);
				umSocialService.setShareMedia(circle);
				umSocialService.getConfig().supportWXCirclePlatform(context, appId, shareUrl);
				umSocialService.getConfig().removePlatform(SHARE_MEDIA.DOUBAN);
				umSocialService.getConfig().removePlatform(SHARE_MEDIA.RENREN);
				// Sets the general share text, then registers the listener before opening the
				// panel so it sees the result of this share.
				umSocialService.setShareContent(minestr);
			umSocialService.registerListener(listener);
			umSocialService.openShare((Activity) context, false);
		} else {
			Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
			context.startActivity(new Intent(context, Login.class));
		}
	}

	// 去掉html标签
	public static String Html2Text(String inputString) {
		// Passes run in order: script blocks, style blocks, whole tags, then a trailing unclosed
		// "<...". Removing script and style blocks first stops their inner text from surviving tag
		// removal. For example, "<p>a<script>x</script></p>b<i" gives "ab". All matching ignores
		// case.
		String htmlStr = inputString;
		String textStr = "";
		Pattern p_script;
		Matcher m_script;
		Pattern p_style;
		Matcher m_style;
		Pattern p_html;
		Matcher m_html;
		try {
			String regEx_script = "<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>";
			String regEx_style = "<[\\s]*?style[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?style[\\s]*?>";
			// 定义HTML标签的正则表达式
			String regEx_html = "<[^>]+>";
			p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
			m_script = p_script.matcher(htmlStr);
			htmlStr = m_script.replaceAll("");
			// 过滤script标签
			p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
			m_style = p_style.matcher(htmlStr);
			htmlStr = m_style.replaceAll("");
			// 过滤style标签
			p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
			m_html = p_html.matcher(htmlStr);
			htmlStr = m_html.replaceAll(""); // 过滤html标签
			// 过滤未闭合的标签
			String regEx_html1 = "<[^>]+";
			p_html = Pattern.compile(regEx_html1, Pattern.CASE_INSENSITIVE);
			m_html = p_html.matcher(htmlStr);
			htmlStr = m_html.replaceAll("");
			textStr = htmlStr;
		} catch (Exception e) {
			System.err.println("Html2Text: " + e.getMessage());
		}

		return textStr;// 返回文本字符串
	}

	/**
	 * "1", "2" and "3" map to the three tags; any other value, including null (TextUtils.equals is
	 * null-safe), gives "".
	 */
	public static String getPlatform(String platfrom){
		String result = "";
		if(TextUtils.equals(platfrom, "1")){
			result = "WANPU";
		}else if(TextUtils.equals(platfrom, "2")){
			 result = "SYUGO";
		}else if(TextUtils.equals(platfrom, "3")){
			result = "SYYJ";
		}
		return result;
	}
}
