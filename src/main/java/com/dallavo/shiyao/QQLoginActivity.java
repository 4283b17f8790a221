/*
 * Signs a user in with QQ through the Tencent SDK, or authorizes a Sina account through the Umeng
 * social SDK, and shows the returned profile data. For QQ, loginQq creates a Tencent instance and
 * logs in; QqLoginListener shows the openid, then requests user info. The info response goes to
 * the Handler as message 0 (nickname), while a separate thread downloads the avatar and posts it
 * as message 1. For Sina, doOauthVerify reports success by the returned uid, then getPlatformInfo
 * logs the profile map and toasts a few fields. onActivityResult forwards results to the SSO
 * handler registered for the request code.
 */
package com.dallavo.shiyao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.ugo.R;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.dallavo.utils.Util;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class QQLoginActivity extends Activity implements OnClickListener{
	/**
	 * Tag used for the Log.e lines that print the openid and nickname.
	 */
	public static String logTag = "MainActivity";
	private Tencent tencent;
	private Button                      loginButton;
	private ImageView             avatarView;//头像
	private Bitmap   avatar;
	private TextView                    openIdText;//openid
	private TextView                    nickNameText ;
	/**
	 * Public and static, so these outlive this activity instance and are overwritten by each
	 * login.
	 */
	public static String           openId;
	public static String           appId;
	public static String           nickName;
	UMSocialService socialService ;
	private Button sinaButton;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qq_login);
		loginButton= (Button) findViewById(R.id.btn);
		loginButton.setOnClickListener(this);
		openIdText= (TextView) findViewById(R.id.openedid);
		nickNameText= (TextView) findViewById(R.id.tv_user_name);
		avatarView = (ImageView) findViewById(R.id.user_logo);
		sinaButton=(Button) findViewById(R.id.btn_sinal);
		sinaButton.setOnClickListener(this);
		/*
		 * 
		 * 下面的socialService即是，本次UMeng服务的主要Api入口
		 * 
		 */
		socialService  = UMServiceFactory.getUMSocialService("com.umeng.login", RequestType.SOCIAL);
		// Registering the Sina SSO handler here is what lets onActivityResult find it through
		// getSsoHandler(requestCode).
		socialService.getConfig().setSsoHandler(new SinaSsoHandler());//添加新浪
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn:
			loginQq();
			break;
			
		case R.id.btn_sinal:
			socialService.doOauthVerify(this, SHARE_MEDIA.SINA, new UMAuthListener() {
				
				@Override
				public void onStart(SHARE_MEDIA platform) {
					
				}
				
				@Override
				public void onError(SocializeException e, SHARE_MEDIA platform) {
					
				}
				
				@Override
				public void onComplete(Bundle value, SHARE_MEDIA platform) {
					// Authorization counts as successful only when the bundle is non-null and has
					// a non-empty uid.
					if( (value!=null && !TextUtils.isEmpty(value.getString("uid")))
							){
						Toast.makeText( QQLoginActivity.this, "授权成功.", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText( QQLoginActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
					}
					if (value != null) {
						String log="-----name:"+value.getString("userName")+" uid:"+value.getString("uid")+" user_icon:"+value.getString("USER_ICON");
						Log.i("info", log);
					}
					
					//获取相关授权信息
					socialService.getPlatformInfo(QQLoginActivity.this, SHARE_MEDIA.SINA, new UMDataListener() {
					    @Override
					    public void onStart() {
					        Toast.makeText(QQLoginActivity.this, "获取平台数据开始...", Toast.LENGTH_SHORT).show();
					    }

					    @Override
					    public void onComplete(int status, Map<String, Object> info) {
					        // On status 200 with a map, every key is joined into sb as key=value
					        // lines, but only the map itself is logged.
					        if(status == 200 && info != null){
					            StringBuilder sb = new StringBuilder();
					            Set<String> keys = info.keySet();
					            for(String key : keys){
					                // A null value in the map makes toString throw
					                // NullPointerException.
					                sb.append(key+"="+info.get(key).toString()+"\r\n");
					            }
					            Log.i("info","-------info:"+info);
					        }
					        else{
					        	Log.i("info","-------发生错误："+status);
					        }
					        // The toast depends only on the map being present, so it also appears
					        // when status is not 200.
					        if (info != null) {
					            Toast.makeText(QQLoginActivity.this, "uid="+info.get("uid")+" userName:"+info.get("userName")+" user_icon:"+info.get("user_icon"),
					            		Toast.LENGTH_SHORT).show();
					        }
					    }
					});
				}
				
				@Override
				public void onCancel(SHARE_MEDIA platform) {
					
				}
			});
			
			break;

		default:
			break;
		}
		
	}
	/*
	 * 监听授权结果
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);

		// getSsoHandler returns null for request codes it does not own, so unrelated results pass
		// through without effect.
		UMSsoHandler ssoHandler = socialService.getConfig().getSsoHandler(requestCode) ;
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	//登录qq
	public void loginQq(){
		appId = "YOUR_QQ_APP_ID";
		// Each tap creates a new Tencent instance and replaces the field, and the login requests
		// the "all" scope.
		tencent = Tencent.createInstance(appId, getApplicationContext());
		tencent.login(this, "all", new QqLoginListener());

	}
	//登录监听
	public class QqLoginListener implements IUiListener{
		
		@Override
		public void onCancel() {}

		@Override
		public void onComplete(Object o) {
			Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_LONG).show();
			try {
				// If the response is not a JSONObject with an openid, the exception is caught,
				// openId keeps its old value and user info is still requested.
				openId = ((JSONObject) o).getString("openid");
				openIdText.setText(openId);
				Log.e(logTag, "-------------" + openId);
			} catch (Exception e) {
				e.printStackTrace();

			}
			// The token comes from the Tencent instance that just completed this login.
			QQToken qqToken = tencent.getQQToken();
			UserInfo info = new UserInfo(getApplicationContext(), qqToken);
			info.getUserInfo(new IUiListener() {

				@Override
				public void onCancel() {

				}

				@Override
				public void onComplete(final Object response) {

					// Message 0 carries the raw response to the Handler, which reads the nickname
					// from it on the main thread.
					Message msg = new Message();
					msg.obj = response;
					msg.what = 0;
					handler.sendMessage(msg);
					// load the avatar off the main thread
					new Thread(){

						@Override
						public void run() {
							// A missing figureurl_qq_2 key leaves avatar at its previous value
							// (null the first time), and that value is still posted, so the image
							// can be cleared.
							JSONObject json = (JSONObject)response;
							try {
								avatar = Util.getbitmap(json.getString("figureurl_qq_2"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							Message msg = new Message();
							msg.obj = avatar;
							msg.what = 1;
							handler.sendMessage(msg);

						}

					}.start();

				}

				@Override
				public void onError(UiError arg0) {

				}
			});

		}

		@Override
		public void onError(UiError arg0) {

		}
	}

	/**
	 * Lint's HandlerLeak warning for this non-static inner Handler is suppressed.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if(msg.what == 0){
				JSONObject response = (JSONObject)msg.obj;
				// The nickname is optional: without that key, the name text stays unchanged.
				if(response.has("nickname")){
					try {
						nickName = response.getString("nickname");
						nickNameText.setText(nickName);
						Log.e(logTag,"--" + nickName);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}else if(msg.what == 1){
				// Runs on the main thread, where the ImageView may be changed; a null bitmap
				// clears the image.
				Bitmap bitmap = (Bitmap)msg.obj;
				avatarView.setImageBitmap(bitmap);
			}

		}

	};


}
