/*
 * Shows and edits the signed-in user's profile. The fields are filled first from values held in
 * the Application object, then refreshed from a server fetch that starts at the end of initViews.
 * Submitting runs a fixed chain of local checks. Only if every check passes does it build a modify
 * URL and run it on a UserInfoRequestTask in the background. The ApiRequestHandler reports back
 * through onListResult or onUserInfoResult, which store the result in a field and post a Message
 * to the main-thread handler; the handler then updates views, toasts the outcome and, on success,
 * copies the submitted values into the Application object.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.ugo.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.activity.ChangePassword;
import com.dallavo.application.Application;
import com.dallavo.bean.UserInfoBean;
import com.dallavo.callback.StringListChangeListener;
import com.dallavo.callback.UserInfoListener;
import com.dallavo.network.ApiRequestHandler;
import com.dallavo.utils.PromptManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the callback target for both list and user-info results; fields written by those
 * callbacks are read later by the handler on the main thread.
 */
public class MyUserInfo extends Activity implements UserInfoListener, StringListChangeListener {
    
	/**
	 * Holds the last modify URL; fetchUserInfo declares a local of the same name, so this field
	 * only ever holds modify requests.
	 */
	private String requestUrl;
	private Button submitButton, changePasswordButton;
	/**
	 * Replaced with a new instance on every fetch and every submit; runRequest reads this field
	 * from the background thread.
	 */
	private ApiRequestHandler requester;
	/**
	 * Written by onListResult; the handler treats element 0 as the server status code.
	 */
	private List<String> statusList;
	/**
	 * Trimmed snapshot of the inputs, taken on each submit click; modifyUserInfo builds the URL
	 * from it and a successful reply copies it into the Application object.
	 */
	protected String userName, nickName, userMobile, email, qq;
	protected Dialog dialog;
	/**
	 * Public static, so these refer to the views of the most recently created instance of this
	 * screen.
	 */
	public static EditText userNameEdit, nickNameEdit, userMobileEdit, emailEdit, qqEdit, invitedCodeEdit;
	public static Activity activity = null;
	protected InputMethodManager inputMethodManager;
	private LinearLayout loadingLayout, pointsLayout, networkLayout;
    private ImageView backImage;
    private Application app;
    private List<UserInfoBean> userInfoList;
    private String encodedNickName;
    public static TextView inviteCodeText;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.il_my_user_info);
        app = (Application)getApplicationContext();
        // Set before initViews so the static reference is in place while the views are being
        // wired.
        activity = this;
        initViews();
    }
    
    protected void initViews() {
    	
    	pointsLayout = (LinearLayout) findViewById(R.id.ii_my_points_ll1);
    	// Hides the soft keyboard on any touch of this layout; returning false lets the touch
    	// carry on to the views underneath.
    	pointsLayout.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				inputMethodManager = (InputMethodManager) MyUserInfo.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(pointsLayout.getWindowToken(), 0);
				return false;
			}
		});
    	
    	inviteCodeText = (TextView) findViewById(R.id.invitecode_tv);
    	invitedCodeEdit = (EditText) findViewById(R.id.invitedcode_tv);
    	
    	loadingLayout = (LinearLayout) findViewById(R.id.ii_login_ll2);
    	backImage = (ImageView) findViewById(R.id.image_goback);
    	networkLayout = (LinearLayout) findViewById(R.id.ii_check_network);
    	
        userNameEdit = (EditText) findViewById(R.id.ii_my_user_in_et1);
        // On focus gain the hint is stashed in the view's tag and cleared; on focus loss it is
        // restored from the tag. The other listeners below repeat this swap for their own fields.
        userNameEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			public void onFocusChange(View arg0, boolean arg1) {
				
				try {
					if (arg1) {
						String userNameHintString = userNameEdit.getHint().toString();
						userNameEdit.setTag(userNameHintString);
						userNameEdit.setHint("");
					} else {
							// If focus is lost before it was ever gained, the tag is null and the
							// resulting exception is swallowed by the empty catch.
							String userNameTagString = userNameEdit.getTag().toString();
							userNameEdit.setHint(userNameTagString);
					}
				} catch (Exception e) {
				}
			}
		});
        nickNameEdit = (EditText) findViewById(R.id.ii_my_user_in_et2);
        nickNameEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			public void onFocusChange(View arg0, boolean arg1) {
				
				try {
					if (arg1) {
						String nickNameHintString = nickNameEdit.getHint().toString();
						nickNameEdit.setTag(nickNameHintString);
						nickNameEdit.setHint("");
					} else {
							String nickNameTagString = nickNameEdit.getTag().toString();
							nickNameEdit.setHint(nickNameTagString);
					}
				} catch (Exception e) {
				}
			}
		});
        userMobileEdit = (EditText) findViewById(R.id.ii_my_user_in_et3);
        userMobileEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			public void onFocusChange(View arg0, boolean arg1) {
				
				try {
					if (arg1) {
						String userMobileHintString = userMobileEdit.getHint().toString();
						userMobileEdit.setTag(userMobileHintString);
						userMobileEdit.setHint("");
					} else {
							String userMobileTagString = userMobileEdit.getTag().toString();
							userMobileEdit.setHint(userMobileTagString);
					}
				} catch (Exception e) {
				}
			}
		});
        emailEdit = (EditText) findViewById(R.id.ii_my_user_in_et4);
        emailEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			public void onFocusChange(View arg0, boolean arg1) {
				
				try {
					if (arg1) {
						String emailHintString = emailEdit.getHint().toString();
						emailEdit.setTag(emailHintString);
						emailEdit.setHint("");
					} else {
							String emailTagString = emailEdit.getTag().toString();
							emailEdit.setHint(emailTagString);
					}
				} catch (Exception e) {
				}
			}
		});
        qqEdit = (EditText) findViewById(R.id.ii_my_user_in_et5);
        qqEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			public void onFocusChange(View arg0, boolean arg1) {
				
					// Same swap as above, without the surrounding try.
					if (arg1) {
						String qqHintString = qqEdit.getHint().toString();
						qqEdit.setTag(qqHintString);
						qqEdit.setHint("");
					} else {
							String qqTagString = qqEdit.getTag().toString();
							qqEdit.setHint(qqTagString);
					}
				
			}
		});
        
        userNameEdit.setText(app.getUserName());
        
       // A stored user name makes the field non-focusable, so the hint-swap listener never fires
       // for it and the name cannot be edited here.
       if (app.getUserName().length()>0) {
                   userNameEdit.setFocusable(false);
               }
        
        String section = app.getUserName()+app.getEmail();
        
        nickNameEdit.setText(app.getNickName());
        userMobileEdit.setText(app.getPhone());
        emailEdit.setText(app.getEmail());
        qqEdit.setText(app.getQq());
        inviteCodeText.setText(app.getInviteCode());
        
        // An invited code that has already been recorded is shown and locked; modifyUserInfo then
        // always sends it again.
        if (!TextUtils.isEmpty(app.getInvitedCode())) {
        	invitedCodeEdit.setText(app.getInvitedCode());
        	invitedCodeEdit.setEnabled(false);
		}
        
        submitButton = (Button) findViewById(R.id.ii_my_user_in_bt1);
        changePasswordButton = (Button) findViewById(R.id.ii_my_user_in_bt2);
        changePasswordButton.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MyUserInfo.this, ChangePassword.class);
				startActivity(intent);
			}
		});        
        
        submitButton.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				try {
					inputMethodManager = (InputMethodManager) MyUserInfo.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					// Failure to hide the keyboard is ignored so that validation still runs.
					inputMethodManager.hideSoftInputFromWindow(changePasswordButton.getWindowToken(), 0);
				} catch (Exception e) {
				}
				
				// Each value is trimmed, so input made only of spaces counts as empty in the
				// checks below.
				userName = userNameEdit.getText().toString().trim();
				nickName = nickNameEdit.getText().toString().trim();
				userMobile = userMobileEdit.getText().toString().trim();
				email = emailEdit.getText().toString().trim();
				qq = qqEdit.getText().toString().trim();
				
	            // One letter followed by 5 to 14 letters or digits, 6 to 15 characters in all;
	            // "a12345" matches, while "1abcde" and "abc12" do not.
	            String regex = "[a-zA-Z]{1}[a-zA-Z0-9]{5,14}";
				Pattern pattern = Pattern.compile(regex);
				Matcher matcher = pattern.matcher(userName);

				// Accepts 7 to 15 digits only, with no plus sign or separators.
				String regexMobile = "[0-9]{7,15}";
				Pattern patternMobile = Pattern.compile(regexMobile);
				Matcher matcherMobile = patternMobile.matcher(userMobile);
				
				// A new dialog is built on every click; its text is set by the first check that
				// fails, and its button only dismisses it.
				dialog = new Dialog(MyUserInfo.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				RelativeLayout btn02 = (RelativeLayout) View.inflate(
						MyUserInfo.this, R.layout.il_alert_dialog_view_username, null);
				Button btn021 = (Button) btn02.findViewById(R.id.button1);
				TextView text02 = (TextView) btn02.findViewById(R.id.textView2);
				dialog.setContentView(btn02);
				
				// Checks run in this order: empty user name, empty email, empty mobile, user-name
				// pattern, mobile pattern, missing "@", then no change; only the first failure is
				// reported.
				if (userName.length() == 0) {
					text02.setText("\u7528\u6237\u540d\u4e0d\u80fd\u4e3a\u7a7a");
					dialog.show();
					btn021.setOnClickListener(new OnClickListener() {

						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				} else if (email.length() == 0) {
					text02.setText("\u8bf7\u586b\u5199\u5e38\u7528\u90ae\u7bb1\uff0c\u4fbf\u4e8e\u5bc6\u7801\u627e\u56de");
					dialog.show();
					btn021.setOnClickListener(new OnClickListener() {

						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}else if (userMobile.length() == 0) {
					text02.setText("\u8bf7\u586b\u5199\u60a8\u7684\u624b\u673a\u53f7\u7801\uff0c\u4fbf\u4e8e\u5bc6\u7801\u627e\u56de");
					dialog.show();
					btn021.setOnClickListener(new OnClickListener() {

						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				} else if (!matcher.matches()) {
					text02.setText("\u60a8\u7684\u7528\u6237\u540d\u4e0d\u7b26\u5408\u89c4\u5219\uff0c\u8bf7\u8f93\u51656-15\u4f4d\u5305\u542b\u5b57\u6bcd\u548c\u6570\u5b57");
					dialog.show();
					btn021.setOnClickListener(new OnClickListener() {

						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				} else if (!matcherMobile.matches()) {
					text02.setText("\u8bf7\u586b\u5199\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801");
					dialog.show();
					btn021.setOnClickListener(new OnClickListener() {

						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				} else if (!email.contains("@")) {
					text02.setText("\u8bf7\u586b\u5199\u6b63\u786e\u7684\u90ae\u7bb1\u5730\u5740");
					dialog.show();
					btn021.setOnClickListener(new OnClickListener() {

						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				} else if (app.getPhone().equals(userMobile)&&
					app.getUserName().equals(userName)&&
					app.getEmail().equals(email)&&
					app.getQq().equals(qq)&&
					app.getNickName().equals(nickName)) {
					text02.setText("\u60a8\u672a\u4f5c\u4efb\u4f55\u4fee\u6539\uff01");
					dialog.show();
					btn021.setOnClickListener(new OnClickListener() {

						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					
				} else {
					modifyUserInfo();
				}
			}
		});
        
        backImage.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				finish();
			}
		});
        
        // Runs after all views are found, because the handler's fetch result writes into them.
        fetchUserInfo();
    }
    
    private void fetchUserInfo() {
		requester = new ApiRequestHandler(this, this, this);
		String requestUrl = "http://api.drugapp.example:8002/service/getUserInfo.do"
				+ "?deviceId=" + app.getAppDeviceId()
				+ "&token=" + app.getToken()
				;
		// "3" makes runRequest call requestUserInfoList, and the same number is what
		// onUserInfoResult tests as type.
		new UserInfoRequestTask().execute(requestUrl, "3");
	}
    
    protected void modifyUserInfo() {
    	requester = new ApiRequestHandler(this, this);
    	boolean blankStringFlag = false;
		// True only for a non-null, non-empty nickname; otherwise an empty parameter is sent.
		blankStringFlag = nickName != null
				&& !"".equals(nickName) ? true
						: false;
		if (blankStringFlag) {
			try {
				// Form encoding, so a space becomes "+", whereas Uri.encode for email and qq gives
				// "%20".
				encodedNickName = URLEncoder.encode(nickName,
						"UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
		} else {
			encodedNickName = "";
		}
		
		// The invitedCode parameter is added only when the field holds text.
		if (TextUtils.isEmpty(invitedCodeEdit.getText())) {
			requestUrl = "http://api.drugapp.example:8002/service/modifyUserInfo.do"
			+ "?deviceId=" + app.getAppDeviceId()
			+ "&token=" + app.getToken()
			+ "&email=" + Uri.encode(email)
			+ "&nickName=" + encodedNickName
			+ "&qq=" + Uri.encode(qq)
			+ "&userName=" + userName
			+ "&userMobile=" + userMobile;
		}else {
			requestUrl = "http://api.drugapp.example:8002/service/modifyUserInfo.do"
			+ "?deviceId=" + app.getAppDeviceId()
			+ "&token=" + app.getToken()
			+ "&email=" + Uri.encode(email)
			+ "&nickName=" + encodedNickName
			+ "&qq=" + Uri.encode(qq)
			+ "&userName=" + userName
			+ "&userMobile=" + userMobile
			+ "&invitedCode=" + Uri.encode(invitedCodeEdit.getText().toString());
		}
		
		// Disabled until the handler processes its next message, which blocks repeat submits while
		// the request is in flight.
		submitButton.setEnabled(false);
		
		// "1" makes runRequest call requestNameList, and the reply comes back to onListResult as
		// type 1.
		new UserInfoRequestTask().execute(requestUrl, "1");
	}
    
    /**
     * Created during construction on the main thread, so handleMessage runs there and may touch
     * views.
     */
    private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			
			// Re-enabled for every message, including the fetch result in case 4.
			submitButton.setEnabled(true);
			switch (msg.what) {

			case 0:
				loadingLayout.setVisibility(View.VISIBLE);
				networkLayout.setVisibility(View.GONE);
				break;
				
			case 1:
				loadingLayout.setVisibility(View.GONE);
				
				// A null or empty status list leaves the screen as it is apart from hiding the
				// loading layout.
				if (statusList != null && statusList.size() >=1) {
					final String status = statusList.get(0);
					try {
						if (status.equals("0")) {
							Toast.makeText(MyUserInfo.this, "\u60a8\u7684\u8d44\u6599\u4fee\u6539\u6210\u529f\uff01", Toast.LENGTH_SHORT).show();
							
							// The Application copy is updated only on status "0", so a rejected
							// change keeps the earlier values for the next "no change" comparison.
							app.setUserMobile(userMobile);
							app.setUserName(userName);
							app.setEmail(email);
							app.setNickName(nickName);
							app.setQq(qq);
							
							// Sets the header text of MainTabActivity by testing nickname, then
							// user name, then email, with a fixed text when all three are empty.
							if (app.getNickName().length() != 0) {
								MainTabActivity.userNameTv.setText(app
										.getProvinceName());
							} else if (app.getUserName().length() != 0) {
								MainTabActivity.userNameTv.setText(app
										.getStartPage());
							} else if (app.getEmail().length() != 0) {
								MainTabActivity.userNameTv.setText(app
										.getDetailAddressValue());
							} else {
								MainTabActivity.userNameTv.setText("\u6635\u79f0\uff1a");
							}
						} else if (status
								.equals("21")) {
							Toast.makeText(MyUserInfo.this, "\u8be5\u7528\u6237\u540d\u5df2\u5b58\u5728\uff0c\u8bf7\u66f4\u6362\u5176\u4ed6\u7528\u6237\u540d\uff01", Toast.LENGTH_SHORT)
							.show();
						} else if (status
								.equals("22")) {
							Toast.makeText(MyUserInfo.this, "\u624b\u673a\u53f7\u7801\u5df2\u5b58\u5728\uff0c\u8bf7\u66f4\u6362\u5176\u4ed6\u53f7\u7801\uff01", Toast.LENGTH_SHORT)
							.show();
						} else if (status
								.equals("22")) {
							Toast.makeText(MyUserInfo.this, "\u8be5\u90ae\u7bb1\u5df2\u5b58\u5728\uff0c\u8bf7\u66f4\u6362\u5176\u4ed6\u90ae\u7bb1\uff01", Toast.LENGTH_SHORT)
							.show();
						} else if (status
								.equals("1")) {
							Toast.makeText(MyUserInfo.this, "\u53c2\u6570\u9519\u8bef\uff01", Toast.LENGTH_SHORT)
									.show();
						} else if (status.equals("-1")) {
							Toast.makeText(MyUserInfo.this, "\u670d\u52a1\u5668\u6216\u7f51\u7edc\u9519\u8bef\uff01",
									Toast.LENGTH_SHORT).show();
						} else if (status
								.equals("31")) {
							Toast.makeText(MyUserInfo.this, "\u9080\u8bf7\u7801\u9519\u8bef", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						// Any exception while handling the status is printed and otherwise
						// ignored.
						System.out.println(e);
					}
				}
				break;
				
			// Posted by onListResult when a type 1 request reports status 2.
			case 2:
				PromptManager.showToast(MyUserInfo.this, "\u6570\u636e\u52a0\u8f7d\u5931\u8d25");
				break;
			case 4:
				// Expects at least one bean; an empty list would throw at get(0). The QQ field is
				// refilled from the Application value rather than from the bean.
				if (userInfoList != null) {
					UserInfoBean userInfoBean = userInfoList.get(0);
					userNameEdit.setText(userInfoBean.getUserName());
					nickNameEdit.setText(userInfoBean.getNickName());
					userMobileEdit.setText(userInfoBean.getUserMobile());
					emailEdit.setText(userInfoBean.getEmail());
					qqEdit.setText(app.getQq());
				}
				break;
			}
		};
	};
	
	/**
	 * Raw AsyncTask whose params are the URL and the request type as a string.
	 */
	public class UserInfoRequestTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			return runRequest((Object[]) params);
		}

		// params[0] is the request URL, params[1] the request type: "1" modify, "3" fetch
		protected String runRequest(Object... params) {
			// Only "1" and "3" are passed in this class; a non-numeric value would throw
			// NumberFormatException on the background thread.
			int task = Integer.parseInt((String) params[1]);
			switch (task) {
			case 1: {
				requester.requestNameList((String) params[0], task, null, null);
				break;
			}
			case 3: {
				requester.requestUserInfoList((String) params[0], task, null, null);
				break;
			}
			default:
				break;
			}
			// Always null; results arrive through the listener callbacks, not through
			// onPostExecute.
			return null;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onListResult(Context context, String requestUrl,
			List<String> resultList, int type, int status) {
		// Only type 1 is handled here; status 1 carries a status list, and status 2 is reported as
		// a load failure.
		if (type == 1 && status == 1) {
			// Stored before the message is sent, so the handler sees this list when it runs.
			statusList = resultList;
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		} else if (type == 1 && status == 2) {
			Message msg = new Message();
			msg.what = 2;
			handler.sendMessage(msg);
		}
	}
	
	@Override
	public void onUserInfoResult(Context context, UserInfoBean userInfoBean, List<UserInfoBean> userInfoList, int type, int status) {
		// Only a successful fetch updates the fields; otherwise they keep the values taken from
		// the Application object in initViews.
		if (type == 3 && status == 1) {
			this.userInfoList = userInfoList;
			Message msg = new Message();
			msg.what = 4;
			handler.sendMessage(msg);
		}
	}
	
    @Override
    protected void onResume() {
        // The page name must match the one passed to onPageEnd in onPause so the two calls pair
        // up.
        MobclickAgent.onPageStart("\u6211\u7684\u8d44\u6599");
        MobclickAgent.onResume(this);	
        super.onResume();
    }
    @Override
    protected void onPause() {
    	MobclickAgent.onPageEnd("\u6211\u7684\u8d44\u6599");
        MobclickAgent.onPause(this);
        super.onPause();
    }
}
