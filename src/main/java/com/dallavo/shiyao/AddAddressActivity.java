/*
 * Collects a new address (province, city and county chosen through AreaChoseActivity, plus street
 * detail, receiver name, mobile and a default flag), checks it and submits it as query parameters
 * of a request URL. The three region rows launch the picker, and onActivityResult writes each
 * answer into its text view. The commit button reads every field, validates it and calls
 * submitAddress, which URL-encodes the text and starts SubmitAddressTask to hand the URL to
 * ApiRequestHandler off the UI thread. The reply comes back through onListResult, which stores the
 * StatuesBean and posts a message so handler can report the outcome and close the screen on
 * success.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.ugo.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.application.Application;
import com.dallavo.bean.StatuesBean;
import com.dallavo.callback.StatuesListener;
import com.dallavo.network.ApiRequestHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddAddressActivity extends Activity implements View.OnClickListener, StatuesListener {

    private Button commitButton;
    private ImageView goBackView;
    /**
     * Submission values: onClick refills them from the views before each submit, and submitAddress
     * then overwrites most of them with their URL-encoded form.
     */
    private String province;
    private String city;
    private String county;
    private String address;
    private String receiverName;
    private String mobile;
    private TextView provinceTextView;
    private TextView cityTextView;
    private TextView areaTextView;
    private EditText addressDetailEdit;
    private EditText nameEdit;
    private EditText telephoneEdit;
    /**
     * Ids returned by the province and city picks, passed on to the next picker level; each stays
     * null until its pick has returned.
     */
    private String provinceId;
    private String cityId;
    private CheckBox defaultCheckBox;
    private Application app;
    private ApiRequestHandler requestHelper;
    /**
     * Written by onListResult before it posts message 1, so handler only reads it after it is set.
     */
    private StatuesBean statusBean;
    private ProgressBar progressBar;


    //配置Handler
    private Handler handler = new Handler() {
        // Runs on the looper of the thread that created the activity, so the toasts and finish()
        // happen there. Message 1 carries a server reply whose status "0" means success and closes
        // the screen; message 2 means the request failed, and the screen stays open for a retry.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 提交新增地址成功
                    if ("0".equals(statusBean.getStatus())) {
                        Toast.makeText(AddAddressActivity.this, "新增地址成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(AddAddressActivity.this, "新增地址失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 2:// 请求错误
                    Toast.makeText(AddAddressActivity.this, "新增地址失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addaddress);

        //实例化组件
        progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        defaultCheckBox = (CheckBox) findViewById(R.id.cb_is_default);

        initViews();
    }


    private void initViews() {
        app = (Application) getApplicationContext();
        requestHelper = new ApiRequestHandler(this, this);

        //返回
        goBackView = (ImageView) findViewById(R.id.image_goback);
        goBackView.setOnClickListener(this);

        //选择地区
        LinearLayout provinceLayout = (LinearLayout) findViewById(R.id.province_ll);
        LinearLayout cityLayout = (LinearLayout) findViewById(R.id.city_ll);
        LinearLayout areaLayout = (LinearLayout) findViewById(R.id.area_ll);
        provinceLayout.setOnClickListener(AddAddressActivity.this);
        cityLayout.setOnClickListener(AddAddressActivity.this);
        areaLayout.setOnClickListener(AddAddressActivity.this);

        //省市区
        provinceTextView = (TextView) findViewById(R.id.province_tv);
        cityTextView = (TextView) findViewById(R.id.city_tv);
        areaTextView = (TextView) findViewById(R.id.area_tv);

        //详细地址
        addressDetailEdit = (EditText) findViewById(R.id.address_detail_et);

        //名称
        nameEdit = (EditText) findViewById(R.id.name_et);

        //手机
        telephoneEdit = (EditText) findViewById(R.id.telphone_et);

        //确认提交
        commitButton = (Button) findViewById(R.id.commit_bt);
        commitButton.setOnClickListener(this);
    }

    protected void submitAddress() {
        //字符编码
        try {
            // Percent-encoding keeps Chinese text, spaces and '&' from breaking the query string
            // (a space becomes '+'). Encoding in place causes no double encoding, because onClick
            // reads fresh values before every call. mobile is left as is because validation
            // already limits it to digits.
            province = URLEncoder.encode(province, "UTF-8");
            city = URLEncoder.encode(city, "utf-8");
            county = URLEncoder.encode(county, "utf-8");
            address = URLEncoder.encode(address, "utf-8");
            receiverName = URLEncoder.encode(receiverName, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            e.printStackTrace();
        }

        //检查是否选中默认地址
        int primaryAddress = 0;
        if (defaultCheckBox.isChecked()) {//选中1
            primaryAddress = 1;
        } else {//未选中0
            primaryAddress = 0;
        }

        //提交的地址
        String urlString = "http://api.shop-service.example:8002/fooddrug2ugo/exchangeAddress.do?deviceId="
                + app.getAppDeviceId() + "&token=" + app.getToken() + "&receiverName="
                + receiverName + "&province=" + province + "&city=" + city + "&county=" + county
                + "&address=" + address + "&mobile=" + mobile + "&primaryAddress=" + primaryAddress;

        SubmitAddressTask holleTask = new SubmitAddressTask();
        // The 1 is the request type: sendRequest only issues a request for type 1, and
        // onListResult only reacts to qtype 1.
        holleTask.execute(urlString, 1);//进行异步任务
    }

    /**
     * 网络请求类
     */
    public class SubmitAddressTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object... params) {
            return sendRequest(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }


        /**
         * params[0] is the URL and params[1] the boxed int type. The reply arrives through
         * onListResult, not through this return value, which is always null.
         */
        protected String sendRequest(Object... params) {
            //判断是什么请求
            int type = (int) params[1];
            if (type == 1) {
                requestHelper.requestStatues((String) params[0], type, null, null);
            }
            return null;
        }

        protected void handleResult(String result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The page name must match the one in onPause, so each visit is logged as a start/end
        // pair.
        MobclickAgent.onPageStart("地址新增页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("地址新增页面");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_goback:// 返回
                finish();
                break;
            // Request codes 1, 2 and 3 (also sent as token) stand for province, city and area;
            // onActivityResult tells the answers apart by the same numbers in the result code.
            case R.id.province_ll:
                Intent provinceIntent = new Intent(AddAddressActivity.this, AreaChoseActivity.class);
                provinceIntent.putExtra("token", 1);
                startActivityForResult(provinceIntent, 1);
                break;
            case R.id.city_ll:
                Intent cityIntent = new Intent(AddAddressActivity.this, AreaChoseActivity.class);
                cityIntent.putExtra("token", 2);
                // The id comes from the last province pick and is null if none has been made.
                cityIntent.putExtra("provinceId", provinceId);
                startActivityForResult(cityIntent, 2);
                break;
            case R.id.area_ll:
                Intent areaIntent = new Intent(AddAddressActivity.this, AreaChoseActivity.class);
                areaIntent.putExtra("token", 3);
                areaIntent.putExtra("cityId", cityId);
                startActivityForResult(areaIntent, 3);
                break;
            case R.id.commit_bt://提交
                // Reading all six values here also replaces any URL-encoded copies left by an
                // earlier submitAddress call.
                province = provinceTextView.getText().toString();
                county = areaTextView.getText().toString();
                city = cityTextView.getText().toString();
                address = addressDetailEdit.getText().toString();
                receiverName = nameEdit.getText().toString();
                mobile = telephoneEdit.getText().toString();

                //验证手机号是否正确
                Pattern pattern = Pattern.compile("[0-9]{7,15}");
                // matches() needs the whole string to be 7 to 15 digits, and the length check
                // below raises the minimum to 10. So '0123456789' passes, while '123456789' (9
                // digits) or '0123-456789' is rejected.
                Matcher matcher = pattern.matcher(mobile);

                // Empty fields are checked first, so their toast wins when the phone number is
                // also malformed.
                if (TextUtils.isEmpty(province)
                        || TextUtils.isEmpty(city)
                        || TextUtils.isEmpty(county)
                        || TextUtils.isEmpty(address)
                        || TextUtils.isEmpty(receiverName)
                        || TextUtils.isEmpty(mobile)) {
                    //判断是否地址信息完好
                    Toast.makeText(AddAddressActivity.this, "请完善地址信息", Toast.LENGTH_SHORT).show();
                } else if (!matcher.matches() || mobile.length() < 10) {
                    //判断手机号码是否正确
                    Toast.makeText(AddAddressActivity.this, "手机号码不正确", Toast.LENGTH_SHORT).show();
                } else {
                    //提交的地址
                    submitAddress();
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String tempCity = "";
        String tempArea = "";
        String tempProvince = "";
        // The picker's result code picks the field. Other codes, such as RESULT_CANCELED (0) or
        // RESULT_OK (-1), change nothing.
        switch (resultCode) {
            case 1:
                tempProvince = data.getStringExtra("province");
                provinceId = data.getStringExtra("provinceId");
                provinceTextView.setText(tempProvince);
                break;
            case 2:
                tempCity = data.getStringExtra("city");
                cityId = data.getStringExtra("cityId");
                cityTextView.setText(tempCity);
                break;
            case 3:
                // The area name comes back under the key 'country'; no id is kept because there is
                // no level below area.
                tempArea = data.getStringExtra("country");
                areaTextView.setText(tempArea);
                break;

            default:
                break;
        }
    }


    /**
     * resultType 1 means a reply arrived and 2 means an error; other qtypes are ignored.
     */
    @Override
    public void onListResult(Context context, StatuesBean bean, List<StatuesBean> resultlist, int qtype, int resultType) {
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
