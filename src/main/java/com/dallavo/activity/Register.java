/*
 * Runs the account sign-up screen. The user enters an email, a password twice and an invite code,
 * and the register button checks the first three before sending a registration request.
 * registerUser shows a progress bar, disables the button and runs RegisterTask with the URL and a
 * separately encoded password parameter, using the shared request field. onListResult stores the
 * response list and posts to handler, which re-enables the button. On status "0" it shows a reward
 * toast, saves the email as the remembered username and closes the screen. The frontpage intent
 * extra decides whether leaving the screen opens RegisterSingle first.
 */
package com.dallavo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.ugo.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.application.Application;
import com.dallavo.callback.StringListActionListener;
import com.dallavo.network.ApiRequestHandler;
import com.dallavo.shiyao.RegisterSingle;
import com.dallavo.utils.PromptManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Register extends Activity implements StringListActionListener {
    /**
     * Rebuilt on every register click, so each validation message uses a freshly inflated dialog.
     */
    protected Dialog dialog;
    protected Button dialogButton;
    protected TextView dialogTextView;
    private Button registerButton;

    private String email;
    private String password;
    private String confirmPassword;
    private EditText emailInput;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private EditText inviteCodeInput;
    /**
     * Status string taken from element 0 of the response list in handler.
     */
    private String resultCode;
    /**
     * Shown while a registration request is in flight and hidden by both handler cases.
     */
    private LinearLayout progressLayout;

    private String requestUrl;
    private ApiRequestHandler request;
    private ImageView backImage;
    private Application app;
    /**
     * Copied from the "frontpage" intent extra, defaulting to 0. The value 1 makes both exit paths
     * start RegisterSingle before finishing.
     */
    private int frontPage;

    /**
     * Loaded once in onCreate and reused to shake whichever field failed validation.
     */
    private Animation shakeAnimation;

    private List<String> responseList;
    /**
     * Created when the field is initialised, so its messages run on the main thread. What 1
     * handles a received response and what 2 a failed request.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Hiding progress and restoring clickability first means every outcome below
                    // allows another attempt.
                    progressLayout.setVisibility(View.INVISIBLE);
                    registerButton.setClickable(true);
                    // A null or empty list throws here. The exception is printed and resultCode is
                    // left as it was, so with no earlier response it stays null and the
                    // network-error toast appears.
                    try {
                        resultCode = responseList.get(0);
                    } catch (Exception e) {
                        System.out.println(e);
                    }
                    if (resultCode != null) {
                        if (resultCode.equals("0")) {
                            try {
                                ViewGroup viewGroup = (ViewGroup) View
                                        .inflate(Register.this,
                                                R.layout.id_my_toast_layout1,
                                                null);
                                LinearLayout linearLayout = (LinearLayout) viewGroup
                                        .findViewById(R.id.ii_my_toast_ll);
                                TextView text1 = (TextView) viewGroup
                                        .findViewById(R.id.text1);
                                TextView text2 = (TextView) viewGroup
                                        .findViewById(R.id.text2);
                                text1.setText("注册成功，赚到");
                                text2.setText("+20");
                                // Custom toast built from the inflated layout and centered
                                // vertically, showing the two text lines set above.
                                Toast toast = new Toast(Register.this);
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(viewGroup);
                                toast.show();
                            } catch (Exception e) {
                                System.out.println(e);
                            }
                            // The email is stored on app and under the "username" preference.
                            // commit writes it synchronously, before finish closes the screen.
                            app.setEmail(email);
                            SharedPreferences.Editor editor = app
                                    .getPreferences().edit();
                            editor.putString("username", email);
                            editor.commit();
                            finish();
                        } else if (resultCode.equals("-1")) {
                            Toast.makeText(Register.this, "服务器错误，请稍后再注册！",
                                    Toast.LENGTH_SHORT).show();
                        } else if (resultCode.equals("1")) {
                            Toast.makeText(Register.this, "参数错误，请稍后再注册！",
                                    Toast.LENGTH_SHORT).show();
                        } else if (resultCode.equals("2")) {

                        } else if (resultCode.equals("31")) {
                            Toast.makeText(Register.this, "邀请码错误",
                                    Toast.LENGTH_SHORT).show();
                        } else if (resultCode.equals("33")) {
                            Toast.makeText(Register.this, "此设备已经注册过用户，不能再注册新的用户",
                                    Toast.LENGTH_SHORT).show();
                        } else if (resultCode.equals("11")) {
                            // Status "11" opens a dialog instead of a toast. Its single button
                            // only dismisses it, leaving the form filled for another email.
                            new AlertDialog.Builder(Register.this)
                                    .setTitle("提示")
                                    .setMessage("该邮箱已被注册，请确认或换一个试试！")
                                    .setPositiveButton("确定",
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    dialog.dismiss();
                                                }
                                            }).create().show();
                        } else if (resultCode.equals("31")) {
                            Toast.makeText(Register.this, "邀请码错误",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Reached only when no status string could be read from any response.
                        Toast.makeText(Register.this, "网络错误，请重新登录！", Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                case 2:
                    progressLayout.setVisibility(View.INVISIBLE);
                    registerButton.setClickable(true);
                    PromptManager.showToast(Register.this, "加载数据失败！");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.il_register);
        app = (Application) this.getApplicationContext();
        // Needs a Context, so it is loaded in onCreate rather than at field initialisation.
        shakeAnimation = AnimationUtils.loadAnimation(Register.this,
                R.anim.shake_animation);

        initViews();
    }

    protected void initViews() {
        // Read here, before any listener uses it.
        frontPage = getIntent().getIntExtra("frontpage", 0);
        backImage = (ImageView) findViewById(R.id.image_goback);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With frontpage 1, the back image opens RegisterSingle and then closes this
                // screen. Otherwise it only closes.
                if (frontPage == 1) {
                    Intent intent = new Intent(Register.this,
                            RegisterSingle.class);
                    startActivity(intent);
                }
                finish();
            }
        });
        emailInput = (EditText) findViewById(R.id.ii_login_et1);
        passwordInput = (EditText) findViewById(R.id.ii_login_et2);
        confirmPasswordInput = (EditText) findViewById(R.id.ii_login_et3);
        inviteCodeInput = (EditText) findViewById(R.id.ii_login_et4);
        registerButton = (Button) findViewById(R.id.ii_login_bt1);
        progressLayout = (LinearLayout) findViewById(R.id.ii_login_ll2);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three values are trimmed, so surrounding spaces never count toward the
                // length checks.
                email = emailInput.getText().toString().trim();
                password = passwordInput.getText().toString().trim();
                confirmPassword = confirmPasswordInput.getText().toString()
                        .trim();
                // 提示对话框
                dialog = new Dialog(Register.this);
                // The no-title feature must be requested before setContentView on the dialog.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                RelativeLayout dialogLayout = (RelativeLayout) View.inflate(Register.this,
                        R.layout.il_alert_dialog_view_username, null);
                dialogButton = (Button) dialogLayout.findViewById(R.id.button1);
                dialogTextView = (TextView) dialogLayout.findViewById(R.id.textView2);
                dialog.setContentView(dialogLayout);
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // Checks stop at the first failure, in this order: empty email, invalid email,
                // password length, empty confirmation, mismatch. Only when all pass does
                // registerUser run.
                if (email.trim().length() == 0) {
                    dialogTextView.setText("请填入您常用的邮箱！");
                    emailInput.startAnimation(shakeAnimation);
                    dialog.show();
                } else if (!isValidEmail(email.trim())) {
                    dialogTextView.setText("请填写有效的邮箱地址！");
                    emailInput.startAnimation(shakeAnimation);
                    dialog.show();
                } else if (password.length() < 6 || password.length() > 15) {
                    dialogTextView.setText("请输入6-15位密码！");
                    passwordInput.startAnimation(shakeAnimation);
                    dialog.show();
                } else if (confirmPassword.length() == 0) {
                    // An empty confirmation gets the same message as a mismatch but shakes only
                    // the confirmation field.
                    dialogTextView.setText("请保持两次输入密码一致！");
                    confirmPasswordInput.startAnimation(shakeAnimation);
                    dialog.show();
                } else if (!password.equals(confirmPassword)) {
                    dialogTextView.setText("请保持两次输入密码一致！");
                    passwordInput.startAnimation(shakeAnimation);
                    confirmPasswordInput.startAnimation(shakeAnimation);
                    dialog.show();
                } else {
                    registerUser();
                }
            }
        });
    }

    /**
     * 注册用户
     */
    private void registerUser() {
        // The button stays unclickable until handler case 1 or 2 runs.
        progressLayout.setVisibility(View.VISIBLE);
        registerButton.setClickable(false);
        request = new ApiRequestHandler(this, this);
        // Read from a static field on Application and URL-encoded only when it is non-null.
        String cityLabel = Application.cityLabel;
        if (cityLabel != null) {
            try {
                cityLabel = URLEncoder.encode(cityLabel, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Taken untrimmed and not validated locally, so an empty invite code is sent as an empty
        // parameter.
        String inviteCode = inviteCodeInput.getText().toString();
        String encodedPassword = password;
        try {
            // UTF-8 is a charset every Java platform must support, so the catch does not run in
            // practice. If it did, the raw values would be used.
            encodedPassword = URLEncoder.encode(password, "UTF-8");
            inviteCode = URLEncoder.encode(inviteCode, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // city, county and gps are sent empty, and comeFromTag is fixed. The password is not
        // placed in this URL.
        requestUrl = "http://api.service.example:8002/fooddrug2ugo/registerUser.do?" + "email=" + email + "&"
                + "deviceId="
                + app.getAppDeviceId() + "&" + "province=" + cityLabel + "&"
                + "city=" + "&" + "county=" + "&" + "gps=" + "&"
                + "invitedCode=" + inviteCode + "&" + "comeFromTag=SYUGO";
        // Type "1" routes the task to requestStringList and is the codeExchangeType onListResult
        // checks. The encoded password travels as the third argument.
        new RegisterTask().execute(requestUrl, "1", "password=" + encodedPassword);
    }

    /**
     * 按类型发送请求：1-注册用户
     */
    public class RegisterTask extends AsyncTask<Object, Object, Object> {

        protected Object doInBackground(Object... params) {
            return sendRequest(params);
        }

        protected String sendRequest(Object... params) {
            // params[0] is the URL, params[1] the type string and params[2] the password
            // parameter. Only type 1 sends a request.
            int codeExchangeType = Integer.parseInt((String) params[1]);
            if (codeExchangeType == 1) {
                request.requestStringList((String) params[0], codeExchangeType,
                        (String) params[2], null);
            }
            // Always returns null. The outcome reaches the screen through onListResult.
            return null;
        }
    }

    /**
     * 判断是否有后退键并且finish
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Mirrors the back image: frontpage 1 opens RegisterSingle before finishing. The event
            // still goes on to the superclass.
            if (frontPage == 1) {
                Intent intent = new Intent(Register.this, RegisterSingle.class);
                startActivity(intent);
            }
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 判断邮箱
     */
    private boolean isValidEmail(String email) {
        boolean isValid = false;
        String pattern = "^[\\w-]+(\\.[\\w-]+)*@[\\w-]+(\\.[\\w-]+)+$";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(email);
        if (m.matches()) {
            System.out.println("有效邮件地址");
            isValid = true;
        } else {
            System.out.println("无效邮件地址");
            isValid = false;
        }
        return isValid;
    }

    @Override
    public void onListResult(Context context, String key,
                             List<String> responses, int codeExchangeType, int resultCode) {
        // resultCode 1 stores the list before posting what 1. resultCode 2 posts what 2 without
        // changing the stored list. Other combinations post nothing.
        if (codeExchangeType == 1 && resultCode == 1) {
            responseList = responses;
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        } else if (codeExchangeType == 1 && resultCode == 2) {
            Message message = new Message();
            message.what = 2;
            handler.sendMessage(message);
        }
    }

    protected void onResume() {
        // Page tracking starts before the superclass resume and ends in onPause under the same
        // page name.
        MobclickAgent.onPageStart("注册"); // 统计页面
        MobclickAgent.onResume(this);
        super.onResume();
    }

    protected void onPause() {
        // Ends the page started in onResume, using the same name so the two calls pair up.
        MobclickAgent.onPageEnd("注册");
        MobclickAgent.onPause(this);
        super.onPause();
    }
}
