/*
 * Runs the password-recovery screen. The user first asks for a security code for an email address,
 * then submits that code with a new password. The button listeners check the fields and call
 * requestSecurityCode or resetPassword, which build a request URL and run it on RetakePasswordTask
 * through the shared request field. Responses come back through onListResult, which stores the
 * list and posts a message to handler. handler shows a toast for each status string and closes the
 * screen when the reset succeeds. handler also drives the code button's countdown, so it must
 * exist before initViews attaches any listener.
 */
package com.dallavo.activity;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bjldwx.ugo.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.application.Application;
import com.dallavo.callback.StringListLoadListener;
import com.dallavo.callback.StringListSelectListener;
import com.dallavo.network.ApiRequestHandler;
import com.dallavo.utils.PromptManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// 密码找回
public class PasswordLostFound extends Activity implements
        StringListLoadListener, StringListSelectListener {
    // @ 邮箱
    @ViewInject(R.id.et_useridentify)
    private EditText emailInput;
    // @ 验证码
    @ViewInject(R.id.et_identity_code)
    private EditText identityCodeInput;
    // @ 新密码
    @ViewInject(R.id.et_newpassword)
    private EditText newPasswordInput;
    // @ 确认密码
    @ViewInject(R.id.et_firm_newpassword)
    private EditText confirmPasswordInput;
    // @ 请求验证码
    @ViewInject(R.id.bt_require_identifycode)
    private Button requestCodeButton;
    // @ 修改密码
    @ViewInject(R.id.bt_alterpassword)
    private Button alterPasswordButton;
    // @ 返回
    @ViewInject(R.id.image_goback)
    private ImageView backImage;

    /**
     * 获取验证码计时
     */
    private int countdown;

    /**
     * Built in onCreate, so its messages run on the main thread. What 0 is a countdown tick, 1 the
     * security-code response, 2 a load failure for either request, and 3 the password-reset
     * response.
     */
    private Handler handler;

    /**
     * Assigned inside the TimerTask in initViews, on the Timer's thread, and used only there to
     * show the keyboard.
     */
    private InputMethodManager inputMethodManager;
    private Application app;
    /**
     * Read again from app on every button click, just before a request URL is built.
     */
    private String deviceId;
    // @ 注册邮箱
    private String email;
    // @ 新密码
    private String newPassword;
    // @ 再次输入新密码
    private String confirmPassword;
    /**
     * The trimmed code the user typed; resetPassword sends it as the securityCode parameter.
     */
    private String securityCode;

    /**
     * Replaced before each request. RetakePasswordTask reads this field when it runs, so it uses
     * whichever ApiRequestHandler was assigned last.
     */
    private ApiRequestHandler request;

    /**
     * Set by onListResult only when a request succeeds. handler reads just element 0 of each list
     * as a status string.
     */
    private List<String> codeResponse;
    private List<String> resetResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.il_login_passworld_lostfound);
        // Fills the @ViewInject fields from the layout. It must come after setContentView and
        // before initViews, which uses those fields.
        ViewUtils.inject(this);
        app = (Application) this.getApplicationContext();

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // Counts down one step per message. Starting from 60, the first tick shows
                        // 59 and the sixtieth shows 0. The sixty-first finds 0 and restores the
                        // label and clickability, about 61 seconds after the click.
                        if (countdown > 0) {
                            countdown--;
                            requestCodeButton.setText(countdown + "");
                            // Each tick schedules the next, so the countdown keeps going until
                            // countdown reaches 0.
                            handler.sendEmptyMessageDelayed(0, 1000);
                        } else {
                            requestCodeButton.setText("获取验证码");
                            requestCodeButton.setClickable(true);
                        }
                        break;
                    case 1:
                        // Stays null until a code request succeeds. Element 0 is compared as a
                        // string status code.
                        if (codeResponse != null) {
                            String s = codeResponse.get(0);
                            if ("0".equals(s)) {
                                PromptManager.showToast(
                                        PasswordLostFound.this,
                                        "验证码已发送到您的邮箱！");
                            } else if ("-1".equals(s)) {
                                PromptManager.showToast(
                                        PasswordLostFound.this,
                                        "服务器发生错误(" + s + ")");
                            } else if ("1".equals(s)) {
                                PromptManager.showToast(
                                        PasswordLostFound.this,
                                        "参数错误(" + s + ")");
                            } else if ("14".equals(s)) {
                                PromptManager.showToast(
                                        PasswordLostFound.this,
                                        "用户名不存在(" + s + ")");
                            } else if ("15".equals(s)) {
                                PromptManager.showToast(
                                        PasswordLostFound.this,
                                        "用户未填写邮箱(" + s + ")");
                            } else {
                                // Any status not listed above gets a generic server-error toast
                                // with the code appended, so status 7 shows "(7)".
                                PromptManager.showToast(
                                        PasswordLostFound.this,
                                        "服务器发生错误(" + s + ")");
                            }
                        }
                        break;
                    case 2:
                        // Both request types post what 2 on failure, so the same load-failure
                        // toast covers both.
                        PromptManager.showToast(PasswordLostFound.this, "数据加载失败");
                        break;
                    case 3:
                        if (resetResponse != null) {
                            String s = resetResponse.get(0);
                            if ("0".equals(s)) {
                                PromptManager
                                        .showToast(PasswordLostFound.this,
                                                "密码修改成功！");
                                // The screen closes only on status "0". Every other status leaves
                                // it open so the user can correct the input and retry.
                                finish();
                            } else if ("-1".equals(s)) {
                                PromptManager.showToast(
                                        PasswordLostFound.this,
                                        "服务器发生错误(" + s + ")");
                            } else if ("1".equals(s)) {
                                PromptManager.showToast(
                                        PasswordLostFound.this,
                                        "参数错误(" + s + ")");
                            } else if ("28".equals(s)) {
                                PromptManager.showToast(
                                        PasswordLostFound.this,
                                        "验证码错误(" + s + ")");
                            } else if ("29".equals(s)) {
                                PromptManager.showToast(
                                        PasswordLostFound.this,
                                        "验证码过期,请重新获取验证码(" + s + ")");
                            } else {
                                PromptManager.showToast(
                                        PasswordLostFound.this,
                                        "服务器发生错误(" + s + ")");
                            }
                        }
                        break;
                }
            }
        };

        // Called after handler is assigned, because the listeners set here post messages to it.
        initViews();
    }



    /**
     * 初始化视图
     */
    protected void initViews() {
        // Focusing a field selects its text, so typing replaces the old value.
        emailInput.setSelectAllOnFocus(true);
        identityCodeInput.setSelectAllOnFocus(true);
        newPasswordInput.setSelectAllOnFocus(true);
        confirmPasswordInput.setSelectAllOnFocus(true);
        emailInput.requestFocus();

        // One-shot timer that waits 200 ms and then asks for the soft keyboard on the email field.
        // run() cancels the timer so its thread stops after this single task.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                timer.cancel();
                inputMethodManager = (InputMethodManager) emailInput
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(emailInput, 0);
            }

        }, 200);

        // 设置监听器
        setListeners();
    }

    /**
     * 设置监听器
     */
    private void setListeners() {
        // 返回
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 获取验证码
        requestCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deviceId = app.getAppDeviceId();
                email = emailInput.getText().toString().trim();
                String pattern = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
                Pattern p = Pattern.compile(pattern);
                Matcher m = p.matcher(email);

                if (email.length() <= 0) {
                    PromptManager.showToast(PasswordLostFound.this, "邮箱不能为空！");
                } else if (!m.matches()) {
                    PromptManager.showToast(PasswordLostFound.this,
                            "请输入正确的邮箱！");
                } else {
                    // Starts the countdown and sends the code request only after both email checks
                    // pass.
                    requestSecurityCode();
                }
            }
        });

        // 修改密码
        alterPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deviceId = app.getAppDeviceId();
                newPassword = newPasswordInput.getText().toString().trim();
                confirmPassword = confirmPasswordInput.getText().toString()
                        .trim();
                // Checks run in this order and stop at the first failure: empty email, empty code,
                // empty new password, empty confirmation, then mismatch. Format checks on email
                // and password run only when all of these pass.
                securityCode = identityCodeInput.getText().toString().trim();
                email = emailInput.getText().toString().trim();
                if (email == null || "".equals(email)) {
                    PromptManager.showToast(PasswordLostFound.this, "邮箱不能为空！");
                } else if (securityCode == null || "".equals(securityCode)) {
                    PromptManager.showToast(PasswordLostFound.this, "验证码不能为空！");
                } else if (newPassword == null || "".equals(newPassword)) {
                    PromptManager.showToast(PasswordLostFound.this, "新密码不能为空！");
                } else if (confirmPassword == null
                        || "".equals(confirmPassword)) {
                    PromptManager.showToast(PasswordLostFound.this, "确认密码不能为空！");
                } else if (!newPassword.equals(confirmPassword)) {
                    PromptManager.showToast(PasswordLostFound.this,
                            "两次输入密码不一致！");
                } else {
                    String pattern = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
                    Pattern p = Pattern.compile(pattern);
                    Matcher m = p.matcher(email);
                    if (!m.matches()) {
                        PromptManager.showToast(PasswordLostFound.this,
                                "请输入正确的邮箱！");
                    } else {
                        // Requires 6 to 15 ASCII letters or digits. "abc123" passes, while "abc12"
                        // (five characters) and "abc_123" (underscore) fail.
                        String pattern1 = "[A-Za-z0-9]{6,15}";
                        Pattern p1 = Pattern.compile(pattern1);
                        Matcher m1 = p1.matcher(newPassword);
                        if (!m1.matches()) {
                            PromptManager.showToast(PasswordLostFound.this,
                                    "请输入至少6位的数字或密码！");
                        } else {
                            resetPassword();
                        }
                    }
                }
            }
        });
    }

    /**
     * 重置密码
     */
    private void resetPassword() {
        // Replaces request with a handler built for this reset call before the task reads it.
        request = new ApiRequestHandler(this, null, this);
        // Each user-typed value is escaped with Uri.encode so characters such as "&" or "+" cannot
        // break the query. loginName carries the email.
        String url = "http://api.service.example:8002/fooddrug2ugo/retakePassword.do?" + "deviceId="
                + deviceId + "&" + "loginName=" + Uri.encode(email) + "&" + "password="
                + Uri.encode(newPassword) + "&" + "securityCode=" + Uri.encode(securityCode);
        // Type "2" selects requestTextListByKey in the task and is the codeExchangeType that
        // onListResult routes to handler what 3.
        new RetakePasswordTask().execute(url, "2");
    }

    /**
     * 请求验证码
     */
    private void requestSecurityCode() {
        // The countdown starts as soon as the request is sent, whatever the response turns out to
        // be.
        countdown = 60;
        // The button stays unclickable until the countdown branch of handler reaches zero.
        requestCodeButton.setClickable(false);
        handler.sendEmptyMessageDelayed(0, 1000);
        request = new ApiRequestHandler(this, this);
        String url = "http://api.service.example:8002/fooddrug2ugo/getRetakeSecurityCode.do?" + "deviceId="
                + deviceId + "&" + "loginName=" + Uri.encode(email);

        // Type "1" selects requestNameListByKey and is the codeExchangeType that onListResult
        // routes to handler what 1.
        new RetakePasswordTask().execute(url, "1");
    }

    /**
     * 按类型发送请求：1-获取验证码，2-修改密码
     */
    public class RetakePasswordTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object... params) {
            return sendRequest(params);
        }

        protected String sendRequest(Object... params) {
            // params[0] is the URL and params[1] the request type as a string, for example "1"
            // becomes 1.
            int codeExchangeType = Integer.parseInt((String) params[1]);
            // Only types 1 and 2 send anything; any other value returns without a request.
            if (codeExchangeType == 1) {
                request.requestNameListByKey((String) params[0],
                        codeExchangeType, null, null);
            } else if (codeExchangeType == 2) {
                request.requestTextListByKey((String) params[0],
                        codeExchangeType, null, null);
            }
            // Always returns null, so onPostExecute gets nothing. Results reach the screen only
            // through onListResult.
            return null;
        }
    }

    /**
     * 返回键关闭页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen, and the event is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onListResult(Context context, String key, List<String> responses,
                             int codeExchangeType, int resultCode) {
        // resultCode 1 stores the responses before posting, so handler sees the new list.
        // resultCode 2 posts the shared failure message without touching the stored list.
        if (codeExchangeType == 1 && resultCode == 1) {
            codeResponse = responses;
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        } else if (codeExchangeType == 1 && resultCode == 2) {
            Message message = new Message();
            message.what = 2;
            handler.sendMessage(message);
        }
        // Kept separate from the type-1 chain. Because the types are exclusive, at most one
        // message is posted per call.
        if (codeExchangeType == 2 && resultCode == 1) {
            resetResponse = responses;
            Message message = new Message();
            message.what = 3;
            handler.sendMessage(message);
        } else if (codeExchangeType == 2 && resultCode == 2) {
            Message message = new Message();
            message.what = 2;
            handler.sendMessage(message);
        }
    }

    protected void onResume() {
        // Page tracking starts before the superclass resume and ends in onPause under the same
        // page name.
        MobclickAgent.onPageStart("密码找回"); //统计页面
        MobclickAgent.onResume(this);
        super.onResume();
    }

    protected void onPause() {
        // Closes the page started in onResume, using the same name so the two calls pair up.
        MobclickAgent.onPageEnd("密码找回");
        MobclickAgent.onPause(this);
        super.onPause();
    }

}
