/*
 * Lists the user's saved addresses and returns the chosen one to the calling activity. onResume
 * requests the list through AddressListTask each time the screen comes to the front, so an address
 * just added in AddAddressActivity appears on return. The list arrives in onListResult, which
 * stores it and posts a message. handler then builds a new AddressAdapter and shows the confirm
 * button, or hides the button after a failure. Confirming reads the adapter's checked row and
 * sends its fields back with RESULT_OK.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.bjldwx.ugo.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.adapter.AddressAdapter;
import com.dallavo.application.Application;
import com.dallavo.bean.AddressListBean;
import com.dallavo.bean.StatuesBean;
import com.dallavo.callback.AddressListListener;
import com.dallavo.callback.StatuesListener;
import com.dallavo.network.ApiRequestHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The two onListResult overloads are chosen by the bean type in their signatures: one for the
 * address list, one for status replies.
 */
public class AddressManagerActivity extends Activity implements AddressListListener, StatuesListener {
    private Application app;
    private String orderId;
    //获取列表对象
    private List<AddressListBean> addressList = new ArrayList<AddressListBean>();
    //请求数据对象
    private ApiRequestHandler requestHelper;
    private StatuesBean statusBean;
    //控件
    private ImageView goBackView;
    private ListView addressListView;
    private Button commitButton;
    //适配器
    public AddressAdapter adapter;

    //配置Handler
    private Handler handler = new Handler() {
        // Case 1 builds a new adapter on every successful load, dropping the old one and whatever
        // it had checked. Case 2 hides the confirm button, so nothing can be confirmed from a list
        // that failed to load.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (addressList != null) {
                        adapter = new AddressAdapter(AddressManagerActivity.this, addressList);
                        addressListView.setAdapter(adapter);
                        commitButton.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:// 请求失败
                    commitButton.setVisibility(View.INVISIBLE);
                    break;
                // The screen closes only on status "0"; any other status leaves it open without a
                // message.
                case 3:
                    if ("0".equals(statusBean.getStatus())) {
                        Toast.makeText(AddressManagerActivity.this, "订单提交成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addressmanager);

        initViews();
    }


    private void initViews() {
        app = (Application) getApplicationContext();
        requestHelper = new ApiRequestHandler(this, this, this);

        //接受订单id
        orderId = getIntent().getStringExtra("orderId");
        //确定按钮
        commitButton = (Button) findViewById(R.id.commit_bt);
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取选择标记
                int checkPosition = adapter.getCheckedPosition();
                // -1 means no row is checked; any other value indexes addressList, the same list
                // the adapter was built from.
                if (checkPosition == -1) {
                    Toast.makeText(AddressManagerActivity.this, "请重新选择地址", Toast.LENGTH_SHORT).show();
                } else {
                    if (addressList != null) {
                        AddressListBean address = addressList.get(checkPosition);
                        String addressId = address.getId();//地址ID
                        String userName = address.getReceiverName();//收货人
                        //拼接地址
                        String fullAddress = address.getProvince() + address.getCity() + address.getCounty() + address.getAddress();
                        String phone = address.getMobile();
                        //将其返回到刚才的界面
                        Intent intent = new Intent();
                        intent.putExtra("addressId", addressId);
                        intent.putExtra("userName", userName);
                        intent.putExtra("phone", phone);
                        intent.putExtra("address", fullAddress);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
        //返回
        goBackView = (ImageView) findViewById(R.id.image_goback);
        goBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //地址列表
        addressListView = (ListView) findViewById(R.id.address_lv);

        //新增按钮
        Button xinzengButton = (Button) findViewById(R.id.xinzeng_bt);
        xinzengButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent xinzengIntent = new Intent(AddressManagerActivity.this, AddAddressActivity.class);
                // Request code 1 is not used by onActivityResult; the new address shows because
                // onResume reloads the list.
                startActivityForResult(xinzengIntent, 1);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("地址管理首页");
        MobclickAgent.onResume(this);

        //发起请求获取地址列表
        String urlString = "http://api.shop-service.example:8002/fooddrug2ugo/getAddress.do?"
                + "deviceId=" + app.getAppDeviceId() + "&token=" + app.getToken();
        AddressListTask listTask = new AddressListTask();
        // Type 1 selects requestAddressList in sendRequest and is the qtype the list callback
        // accepts as success.
        listTask.execute(urlString, 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("地址管理首页");
        MobclickAgent.onPause(this);
    }

    /**
     * 网络请求类
     */
    public class AddressListTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object... params) {
            return sendRequest(params);
        }

        protected String sendRequest(Object... params) {
            //判断是什么请求
            int type = (int) params[1];
            if (type == 1) {
                requestHelper.requestAddressList((String) params[0], type, null, null);
            }
            return null;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result code falls to default, so returned data is ignored here.
        switch (resultCode) {
            default:
                break;
        }
    }

    @Override
    public void onListResult(Context context, AddressListBean bean, List<AddressListBean> resultlist, int qtype, int resultType) {
        // Anything other than qtype 1 with resultType 1 counts as an error and hides the confirm
        // button.
        if (qtype == 1 && resultType == 1) {//请求成功
            // The reference is replaced before message 1 is sent, so handler and the confirm click
            // both see the new rows.
            addressList = resultlist;
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        } else {
            //请求错误
            Message message = new Message();
            message.what = 2;
            handler.sendMessage(message);
        }

    }


    @Override
    public void onListResult(Context context, StatuesBean bean, List<StatuesBean> resultlist, int qtype, int resultType) {
        // Only qtype 2 is handled here; the bean is stored before message 3 is posted so handler
        // can check its status.
        if (qtype == 2 && resultType == 1) {//请求成功
            statusBean = bean;
            Message message = new Message();
            message.what = 3;
            handler.sendMessage(message);
        } else if (qtype == 2 && resultType == 2) {//请求错误
            Message message = new Message();
            message.what = 4;
            handler.sendMessage(message);
        }
    }
}
