/*
 * Asks for a mobile number twice, requires both entries to match and form an 11-digit number, and
 * submits it against the order passed in by the caller. initViews reads orderId, rollInfo and
 * ruleInfo from the starting Intent and shows the last two. onClick validates the input and calls
 * submitTelNum, whose SubmitTelNumTask sends the URL through ApiRequestHandler off the UI thread.
 * onListResult stores the reply and posts a message so handler can report it and, on success,
 * return the number with RESULT_OK.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.ugo.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.application.Application;
import com.dallavo.bean.StatuesBean;
import com.dallavo.callback.StatuesListener;
import com.dallavo.network.ApiRequestHandler;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddTelNumActivity extends Activity implements View.OnClickListener, StatuesListener {

    /**
     * Taken from the first box on commit and kept, so the success branch of handler can return it.
     */
    private String telNum;
    private EditText telNum1Edit;
    private EditText telNum2Edit;
    /**
     * initViews overwrites this with the formatted text; that works because initViews runs once
     * per activity instance.
     */
    String ruleTemplate = "<font>%s</font>";
    private StatuesBean statusBean;
    private Application app;
    private ApiRequestHandler requestHelper;
    private String orderId;
    private String rollInfo;
    private String ruleInfo;
    private TextView ruleTextView;

    //配置Handler
    private Handler handler = new Handler() {
        // Status "0" means the order went through, and the number goes back under 'telnum1' with
        // RESULT_OK for the caller's onActivityResult. Any other status, or message 2, keeps the
        // screen open for another try.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 提交手机号码成功
                    if ("0".equals(statusBean.getStatus())) {
                        Toast.makeText(AddTelNumActivity.this, "订单提交成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.putExtra("telnum1", telNum);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Toast.makeText(AddTelNumActivity.this, "订单提交失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 2:// 提交失败
                    Toast.makeText(AddTelNumActivity.this, "订单提交失败，请重试", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addtelnum_layout);

        initViews();//初始化控件
    }

    private void initViews() {
        app = (Application) getApplicationContext();
        requestHelper = new ApiRequestHandler(this, this);

        // A missing extra gives null: rollInfo then shows as empty text, while String.format turns
        // a null ruleInfo into the text 'null'.
        orderId = getIntent().getStringExtra("orderId");
        rollInfo = getIntent().getStringExtra("rollInfo");
        ruleInfo = getIntent().getStringExtra("ruleInfo");

        TextView rollInfoView = (TextView) findViewById(R.id.rollInfo_tv);
        rollInfoView.setText(rollInfo);
        rollInfoView.requestFocus();//设置默认焦点

        ruleTextView = (TextView) findViewById(R.id.rule_tv);
        ruleTemplate = String.format(ruleTemplate, ruleInfo);
        // Html.fromHtml lets markup inside ruleInfo style the rule text.
        ruleTextView.setText(Html.fromHtml(ruleTemplate));//提示

        //返回
        ((ImageView) findViewById(R.id.image_goback)).setOnClickListener(this);
        //提交
        ((Button) findViewById(R.id.commit_bt)).setOnClickListener(this);
        //手机号
        telNum1Edit = (EditText) findViewById(R.id.telnum1_et);
        telNum2Edit = (EditText) findViewById(R.id.telnum2_et);
    }


    protected void submitTelNum() {
        //提交的地址
        String urlString = "http://api.shop-service.example:8002/fooddrug2ugo/exchangeGoods.do?goodsType=HUAFEI&deviceId="
                + app.getAppDeviceId() + "&token=" + app.getToken() + "&orderId=" + orderId + "&mobileNum=" + telNum;

        SubmitTelNumTask holleTask = new SubmitTelNumTask();
        // Type 1 matches the only branch in sendRequest and the qtype that onListResult handles.
        holleTask.execute(urlString, 1);//进行异步任务
    }


    public class SubmitTelNumTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object... params) {
            return sendRequest(params);
        }

        /**
         * The reply reaches onListResult, not this return value, which is always null; no progress
         * view is shown while it runs.
         */
        protected String sendRequest(Object... params) {
            //判断是什么请求
            int type = (int) params[1];
            if (type == 1) {
                requestHelper.requestStatues((String) params[0], type, null, null);
            }
            return null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("提交手机号码页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("提交手机号码页面");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_goback://返回
                finish();
                break;
            case R.id.commit_bt:
                telNum = telNum1Edit.getText().toString();
                final int length = telNum.length();//号码长度
                String telNum2 = telNum2Edit.getText().toString();
                // The checks run in order (both filled, both equal, then format), so the user sees
                // only the first problem.
                if (!TextUtils.isEmpty(telNum) && !TextUtils.isEmpty(telNum2)) {//号码不能为空
                    if (telNum.equals(telNum2)) {
                        //验证手机号是否正确
                        Pattern patternLong = Pattern.compile("[0-9]{7,15}");
                        Matcher matcherLong = patternLong.matcher(telNum);
                        //判断手机号长度是否是11位
                        if (matcherLong.matches() && length == 11) {
                            //手机号码正确
                            submitTelNum();
                        } else {
                            Toast.makeText(AddTelNumActivity.this, "手机号码格式不正确，请重新填写", Toast.LENGTH_SHORT).show();
                        }
                    } else {//手机号两次不一致
                        Toast.makeText(AddTelNumActivity.this, "两次手机号码不一致，请重新填写", Toast.LENGTH_SHORT).show();
                    }
                } else {//号码为空
                    Toast.makeText(AddTelNumActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }


    @Override
    public void onListResult(Context context, StatuesBean bean, List<StatuesBean> resultlist, int qtype, int resultType) {
        // The bean is saved before message 1 is posted, so handler reads the current status.
        if (qtype == 1 && resultType == 1) {//请求成功
            statusBean = bean;
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        } else if (qtype == 1 && resultType == 2) {//请求错误
            Message message = new Message();
            message.what = 2;
            handler.sendMessage(message);
        }
    }
}
