/*
 * Shows one order's details (receiver, address, price, freight, status and the ordered goods
 * grouped by supplier) and lets a logged-in user pay for it through one of two payment services.
 * start() puts the order id, status text, total price and refresh callback into static fields and
 * launches the screen. onCreate binds the views, builds the pay-type dialog and runs
 * LoadOrderDetailTask, which fetches the order JSON, fills the header views and feeds supplier
 * groups to OrderAdapter. The pay button sends payment results to payResultHandler or
 * lianPayHandler. On success, both open the pay-success screen with the order's address, contact,
 * price and freight, then close this one.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.ugo.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.activity.Login;
import com.dallavo.application.Application;
import com.dallavo.bean.GroupCartInfo;
import com.dallavo.bean.OrderDetailInfo;
import com.dallavo.listener.RefreshListener;
import com.dallavo.net.HttpRequestFacade;
import com.dallavo.parser.JsonBeanParser;
import com.dallavo.utils.DialogUtils;
import com.dallavo.utils.ImageLoader;
import com.dallavo.utils.LianMobileSecurePayer;
import com.dallavo.utils.Lian_BaseHelper;
import com.dallavo.utils.PayHelper;
import com.dallavo.utils.PinnedHeaderExpandableListView;
import com.dallavo.utils.Result;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Z_OrderDetailMainActivity extends Activity implements View.OnClickListener{

    /**
     * Set by start() before the activity is created and read later by onCreate, the detail request
     * and both payment calls; because they are static, a second start() overwrites the values of
     * any screen still open.
     */
    private static String orderId = "";
    private static String orderStatus = "";
    private static String totalPrice = "";
    /**
     * Notified with onRefresh2 only on confirmed payment success; cleared in onDestroy so the
     * static field does not keep the caller alive after this screen is gone.
     */
    private static RefreshListener payCallback;

    @ViewInject(R.id.tv_one)
    private TextView oneView;
    @ViewInject(R.id.tv_name)
    private TextView nameView;
    @ViewInject(R.id.tv_address)
    private TextView addressView;
    @ViewInject(R.id.tv_phone)
    private TextView phoneView;
    @ViewInject(R.id.tv_status)
    private TextView statusView;
    @ViewInject(R.id.tv_order_price)
    private TextView orderPriceView;
    @ViewInject(R.id.tv_can_use)
    private TextView canUseView;

    @ViewInject(R.id.btn_go_pay)
    private Button payButton;
    @ViewInject(R.id.rl_pay_type)
    private View payTypeLayout;

    @ViewInject(R.id.rl_add_address)
    private View addAddressLayout;
    @ViewInject(R.id.rl_address)
    private View addressLayout;
    @ViewInject(R.id.rl_use_score)
    private View useScoreLayout;

    @ViewInject(R.id.tv_rel_price)
    private TextView totalPriceView;
    @ViewInject(R.id.tv_rel_price)
    private TextView relPriceView;
    @ViewInject(R.id.yun)
    private TextView freightView;

    @ViewInject(R.id.lv_order_sure)
    private PinnedHeaderExpandableListView orderListView;

    @ViewInject(R.id.rl_bottom_view)
    private View bottomLayout;
    @ViewInject(R.id.tv_pay_type)
    private TextView payTypeView;
    /**
     * Filled only from the address-picker result in onActivityResult and shown in the address
     * views; the payment bundles read the address from orderInfo, not from these.
     */
    private String newAddress;
    private String newUserName;
    private String newPhone;

    private Application app;

    private OrderAdapter adapter;

    private ImageLoader imageLoader = null;

    /**
     * Null until LoadOrderDetailTask parses a successful response; submitPayment and both result
     * handlers read it without a null check, so payment must not start before the detail has
     * loaded.
     */
    private OrderDetailInfo orderInfo = null;

    /**
     * Amount charged by either payment service and passed on to the success screen; set from
     * orderInfo.getDiscountMoney() once the detail loads, empty before that.
     */
    private String discountMoney = "";
    private String unusedText = "";

    private List<OrderDetailInfo> orderDetails;

    /**
     * 1 selects the first payment path (PayHelper) and 2 selects the second
     * (LianMobileSecurePayer), matching the two rows in the pay-type dialog; it starts at 1, the
     * same value the first row sets.
     */
    private int payType = 1;
    private Dialog payTypeDialog;

    /**
     * Smaller of the user's score and the order's usable score, computed in showDetail; -1 until a
     * response has been parsed.
     */
    private int usedScore = -1;

    /**
     * The order values go into static fields instead of Intent extras, so they must be set before
     * startActivity, because onCreate reads totalPrice immediately.
     */
    public static void start(Context context, String orderId, String status, String totalPrice, RefreshListener callback) {
        Z_OrderDetailMainActivity.orderId = orderId;
        Z_OrderDetailMainActivity.orderStatus = status;
        Z_OrderDetailMainActivity.totalPrice = totalPrice;
        Z_OrderDetailMainActivity.payCallback = callback;
        Intent intent = new Intent(context, Z_OrderDetailMainActivity.class);
        context.startActivity(intent);
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Clearing the shared first-launch flag on the hardware back key mirrors the on-screen
        // back button in onClick; the key is still passed to the default handler, so the activity
        // closes as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Application.firstLaunch = false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        ViewUtils.inject(this);
        // totalPrice comes from start(), so the price shows before the network request returns.
        totalPriceView.setText("￥" + totalPrice);
        initViews();

        new LoadOrderDetailTask().execute();
    }

    private void initViews() {
        oneView.setVisibility(View.VISIBLE);
        relPriceView.setVisibility(View.VISIBLE);

        adapter = new OrderAdapter(this);
        orderListView.setAdapter(adapter);

        app = (Application) getApplicationContext();

        findViewById(R.id.image_goback).setOnClickListener(this);
        payButton.setOnClickListener(this);

        useScoreLayout.setOnClickListener(this);

        payTypeLayout.setOnClickListener(this);
        imageLoader = new ImageLoader(this, R.drawable.shiyao_default);

        // The dialog's two rows set payType and the matching label, then close the dialog;
        // submitPayment reads payType later, so the last row tapped decides which service is used.
        payTypeDialog = com.dallavo.utils.DialogUtils.getCustomDialog(this, R.layout.item_pay_type, new DialogUtils.BindEventView() {

            @Override
            public void bindEvent(View view) {
                View rl_bank = view.findViewById(R.id.rl_bank);
                View rl_alipay = view.findViewById(R.id.rl_alipay);

                rl_bank.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        payType = 2;
                        payTypeView.setText("银行卡支付");
                        payTypeDialog.dismiss();
                    }
                });
                rl_alipay.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        payType = 1;
                        payTypeView.setText("支付宝支付");
                        payTypeDialog.dismiss();
                    }
                });
            }
        });

        // Ensures the dialog is not showing until the pay-type row is tapped.
        payTypeDialog.dismiss();

    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("订单详情页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("订单详情页面");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Only the callback is cleared; orderId, orderStatus and totalPrice keep their values
        // until the next start().
        payCallback = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_goback:
                Application.firstLaunch = false;
                // Calls the superclass back handling directly after clearing the first-launch
                // flag, the same as the back-key path in onKeyDown.
                super.onBackPressed();
                break;
            case R.id.rl_pay_type:
                payTypeDialog.show();
                break;
            case R.id.btn_go_pay:
                submitPayment();
                break;
            case R.id.iv_add_address:
                Intent addAddressIntent = new Intent(Z_OrderDetailMainActivity.this, Z_GetShopAddressActivity.class);
                // Request code 1 starts the address picker; onActivityResult acts on resultCode
                // alone, so any RESULT_OK reply fills the address views.
                startActivityForResult(addAddressIntent, 1);
                break;
        }
    }

    /**
     * Logged-out users are sent to Login and nothing is charged; logged-in users pay discountMoney
     * for orderId through the service chosen by payType, and any payType other than 1 or 2 does
     * nothing.
     */
    private void submitPayment() {
        if (app.isLoggedIn()) {
            if (payType == 1) {
                // 支付宝支付
                MobclickAgent.onEvent(this, "支付宝支付");
                PayHelper.getInstance().pay(this, payResultHandler, discountMoney, orderId, orderInfo.getGoodsName(), orderInfo.getGoodsName());

            } else if (payType == 2) {
                MobclickAgent.onEvent(this, "连连支付");
                // 构造连连支付产品订单
                String orderJson = Lian_BaseHelper.toJSONString(PayHelper.getInstance().constructGesturePayOrder(orderInfo.getGoodsName(), discountMoney, orderId, app));
                // 开启连连支付服务
                LianMobileSecurePayer msp = new LianMobileSecurePayer();
                // The boolean result is only logged; the outcome of the payment arrives later as a
                // message to lianPayHandler.
                boolean isMobile_spExist = msp.pay(orderJson, lianPayHandler, 1, this, false);
                Log.i(Z_OrderSubmitActivity.class.getSimpleName(), String.valueOf(isMobile_spExist));
            }
        } else {
            Login.start(Z_OrderDetailMainActivity.this);
        }
    }

    /**
     * Handles messages with what == 1, whose obj is the raw result string from PayHelper; Result
     * parses it, and resultStatus picks the branch. Codes not listed here are silently ignored.
     */
    private Handler payResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    Result payResult = new Result((String) msg.obj);
                    String resultStatus = payResult.resultStatus;
                    // resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("address", orderInfo.getProvince() + orderInfo.getCity() + orderInfo.getCounty() + orderInfo.getAddress());
                        bundle.putString("name", orderInfo.getReceiverName());
                        bundle.putString("phone", orderInfo.getMobile());
                        bundle.putString("price", discountMoney);
                        bundle.putString("freight", orderInfo.getFreight());
                        if (payCallback != null) payCallback.onRefresh2();
                        Z_PaySuccessActivity.start(Z_OrderDetailMainActivity.this, bundle);
                        finish();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("address", orderInfo.getProvince() + orderInfo.getCity() + orderInfo.getCounty() + orderInfo.getAddress());
                        bundle.putString("name", orderInfo.getReceiverName());
                        bundle.putString("phone", orderInfo.getMobile());
                        bundle.putString("price", discountMoney);
                        bundle.putString("freight", orderInfo.getFreight());
                        Z_PaySuccessActivity.start(Z_OrderDetailMainActivity.this, bundle);
                        finish();
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        Toast.makeText(Z_OrderDetailMainActivity.this, "您取消了本次支付操作", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, "4000")) {
                        Toast.makeText(Z_OrderDetailMainActivity.this, "支付失败，请重新支付！", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, "6002")) {
                        Toast.makeText(Z_OrderDetailMainActivity.this, "网络异常，请检查您的网络是否正常！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                // data is read without a null check, so a RESULT_OK reply must carry an Intent
                // with the address, userName and phone extras.
                newAddress = data.getStringExtra("address");
                newUserName = data.getStringExtra("userName");
                newPhone = data.getStringExtra("phone");
                addAddressLayout.setVisibility(View.GONE);
                addressLayout.setVisibility(View.VISIBLE);
                addressView.setText(newAddress);
                nameView.setText(newUserName);
                phoneView.setText(newPhone);
                break;
        }
    }

    /**
     * Built by buildGroups/buildItemLists so that groups.get(i) and groupedItems.get(i) describe
     * the same supplier; the adapter depends on this index pairing.
     */
    private List<GroupCartInfo> groups = new ArrayList<GroupCartInfo>();// 商品组列表
    private List<List<OrderDetailInfo>> groupedItems = new ArrayList<List<OrderDetailInfo>>();// 商品内容列表

    /**
     * Runs the detail request on a background thread and applies the result on the UI thread; it
     * is started once from onCreate with no parameters.
     */
    class LoadOrderDetailTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            return requestDetail(params);
        }

        @Override
        protected void onPostExecute(String result) {
            showDetail(result);
        }

        protected String requestDetail(String... params) {
            String pageCount = "";
            // The token is sent only when logged in; otherwise the token parameter is empty.
            if (app.isLoggedIn()) {
                pageCount = app.getToken();
            }
            String url = "http://api.shop.example:8002/fooddrug2ugo/getOrderDetail.do?deviceId=" + app.getAppDeviceId() + "&orderId=" + orderId + "&token=" + pageCount;
            // The request goes as a POST with no body parameters; everything is in the query
            // string.
            String result = HttpRequestFacade.httpPost(url, null, null);
            return result;
        }

        protected void showDetail(String result) {
            Log.i("info", "----result:" + result);
            super.onPostExecute(result);
            try {
                // An empty response leaves every view and field at its default, so orderInfo stays
                // null.
                if (result.length() == 0) {
                    return;
                }
                // The response is parsed after removing its first and last characters, so the JSON
                // object must be wrapped in exactly one extra character on each side; the same
                // trimmed text feeds every parser below.
                JSONObject json = new JSONObject(result.substring(1, result.length() - 1));
                if (TextUtils.equals(json.getString("status"), "0")) {

                    JSONObject userJson = new JSONObject(result.substring(1, result.length() - 1));
                    // Takes the smaller of userScore and useableScore: for userScore 50 and
                    // useableScore 80, 50 - 80 < 0 gives 50; for 120 and 80 the difference is
                    // positive, giving 80. A non-numeric value throws NumberFormatException, which
                    // the JSONException catch does not handle.
                    usedScore = Integer.parseInt(userJson.getString("userScore").toString()) - Integer.parseInt(userJson.getString("useableScore")) < 0 ? Integer.parseInt(userJson.getString("userScore").toString()) : Integer.parseInt(userJson
                            .getString("useableScore"));

                    orderInfo = JsonBeanParser.getInstance().parseOrderDetail(result.substring(1, result.length() - 1));

                    orderDetails = JsonBeanParser.getInstance().parseOrderDetailList(result.substring(1, result.length() - 1));

                    if (orderInfo != null) {
                        discountMoney = orderInfo.getDiscountMoney();
                        orderPriceView.setText(orderInfo.getDiscountMoney());
                        freightView.setText("￥" + orderInfo.getFreight());
                        statusView.setText(orderStatus);
                        nameView.setText(orderInfo.getReceiverName());
                        phoneView.setText(orderInfo.getMobile());
                        addressView.setText(orderInfo.getProvince() + orderInfo.getCity() + orderInfo.getCounty() + orderInfo.getAddress());
                        // For these four status codes the bottom pay bar is hidden, the pay-type
                        // row no longer opens the dialog, its arrow is hidden and the recorded pay
                        // type is shown. Any other code keeps payment available.
                        if (orderInfo.getOrderStatus().equals("11") || orderInfo.getOrderStatus().equals("12") || orderInfo.getOrderStatus().equals("13") || orderInfo.getOrderStatus().equals("15")) {
                            bottomLayout.setVisibility(View.GONE);
                            payTypeLayout.setClickable(false);
                            findViewById(R.id.arrow).setVisibility(View.GONE);
                            payTypeView.setText(orderInfo.getPayTypeStr());
                        } else {
                            bottomLayout.setVisibility(View.VISIBLE);
                            payTypeLayout.setClickable(true);
                            findViewById(R.id.arrow).setVisibility(View.VISIBLE);
                        }
                        // The used-score row appears only when getUsedPv1() parses to a positive
                        // integer, and it shows usedScore, not getUsedPv1().
                        if (Integer.parseInt(orderInfo.getUsedPv1()) > 0) {
                            findViewById(R.id.rl_use_score).setVisibility(View.VISIBLE);
                            canUseView.setText("本次已使用" + usedScore + "积分");
                        } else {
                            findViewById(R.id.rl_use_score).setVisibility(View.GONE);
                        }
                    }

                    if (orderDetails != null && orderDetails.size() != 0) {
                        // buildGroups appends to groups and groupedItems without clearing them,
                        // which is safe here because the task runs once per activity instance.
                        buildGroups();
                        adapter.setChildren(groupedItems);
                        adapter.setGroups(groups);
                        adapter.notifyDataSetChanged();

                        // Read before any group is expanded, so the list's count equals the number
                        // of supplier groups; every group is then expanded, so all goods show
                        // without tapping.
                        int groupCount = orderListView.getCount();
                        for (int i = 0; i < groupCount; i++) {
                            orderListView.expandGroup(i);
                        }
                        // Only the first item's sub-order status is checked to relabel the pay
                        // button.
                        if (orderDetails.get(0).getSubOrderStatus().equals("10")) {
                            payButton.setText("付款");
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Adds one GroupCartInfo per distinct supplier name, in the order each name first appears in
     * orderDetails, then builds the matching item lists. For items A(s1), B(s2), C(s1) the groups
     * become [s1, s2].
     */
    private void buildGroups() {
        for (int i = 0; i < orderDetails.size(); i++) {
            GroupCartInfo group = new GroupCartInfo();
            group.setSupplierName(orderDetails.get(i).getSupplierName());
            if (!hasGroup(group)) {
                groups.add(group);
            }
        }
        buildItemLists(groups);
    }

    /**
     * Linear search by supplier name; an empty groups list returns false right away. A null
     * supplier name on an existing group would throw on equals.
     */
    public boolean hasGroup(GroupCartInfo group) {
        if (groups.size() != 0) {
            for (GroupCartInfo groupTmp : groups) {
                if (groupTmp.getSupplierName().equals(group.getSupplierName())) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * The groups argument is not read; lists follow the order of first appearance in orderDetails,
     * the same order buildGroups uses, so indices line up. For A(s1), B(s2), C(s1) this yields
     * [[A, C], [B]]; C rebuilds [A, C], which containsItemList rejects as a duplicate.
     */
    private void buildItemLists(List<GroupCartInfo> groups) {
        for (OrderDetailInfo item : orderDetails) {
            List<OrderDetailInfo> itemList = getItemsBySupplier(item.getSupplierName());
            if (!containsItemList(itemList)) {
                groupedItems.add(itemList);
            }
        }
    }

    /**
     * List.equals compares element by element in order. Every list for one supplier is built from
     * the same orderDetails in the same order, so a repeated supplier yields an equal list and is
     * skipped.
     */
    public boolean containsItemList(List<OrderDetailInfo> itemList) {
        if (groupedItems.size() != 0) {
            for (List<OrderDetailInfo> items : groupedItems) {
                if (items.equals(itemList)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }

    }

    /**
     * Keeps orderDetails order; supplierName must not be null, since equals is called on it.
     */
    public List<OrderDetailInfo> getItemsBySupplier(String supplierName) {
        List<OrderDetailInfo> itemList = new ArrayList<OrderDetailInfo>();
        for (OrderDetailInfo item : orderDetails) {
            if (supplierName.equals(item.getSupplierName())) {
                itemList.add(item);
            }
        }
        return itemList;
    }

    /**
     * Holds its own copies of the group and child lists, so the activity's lists can change
     * without affecting the list until setGroups/setChildren and notifyDataSetChanged are called
     * again.
     */
    class OrderAdapter extends BaseExpandableListAdapter {

        private List<GroupCartInfo> groups;// 商品组列表
        private List<List<OrderDetailInfo>> childItems;// 商品内容列表
        private Context context;

        public OrderAdapter(Context context) {
            this.context = context;
            this.groups = new ArrayList<GroupCartInfo>();
            this.childItems = new ArrayList<List<OrderDetailInfo>>();
        }

        /**
         * Replaces the contents instead of keeping the caller's list; passing null just empties
         * the adapter.
         */
        public void setGroups(List<GroupCartInfo> groups) {
            if (this.groups.size() != 0) {
                this.groups.clear();
            }
            if (null != groups)
                this.groups.addAll(groups);
        }

        public void setChildren(List<List<OrderDetailInfo>> childItems) {
            if (this.childItems.size() != 0) {
                this.childItems.clear();
            }
            if (null != childItems)
                this.childItems.addAll(childItems);
        }

        @Override
        public int getGroupCount() {
            return this.groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Relies on childItems having an entry at every group index, i.e. setChildren and
            // setGroups must be given lists of the same length in matching order.
            return this.childItems.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {

            return this.groups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {

            return this.childItems.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Reuses convertView through the tag holder; the second label (group_1) is always hidden,
         * so a group row shows only the supplier name.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder groupHolder = null;
            if (convertView == null) {
                groupHolder = new GroupViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.group, null);
                groupHolder.groupView = (TextView) convertView.findViewById(R.id.group);
                groupHolder.extraView = (TextView) convertView.findViewById(R.id.group_1);
                convertView.setTag(groupHolder);
            } else {
                groupHolder = (GroupViewHolder) convertView.getTag();
            }

            groupHolder.extraView.setVisibility(View.GONE);
            groupHolder.groupView.setText(((GroupCartInfo) getGroup(groupPosition)).getSupplierName());

            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder childHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.main_detail, null);
                childHolder = new ChildViewHolder();
                childHolder.descView = (TextView) convertView.findViewById(R.id.tv_desc);
                childHolder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
                childHolder.numView = (TextView) convertView.findViewById(R.id.tv_num);
                childHolder.logoView = (ImageView) convertView.findViewById(R.id.iv_shope_logo);
                convertView.setTag(childHolder);
            } else {
                childHolder = (ChildViewHolder) convertView.getTag();
            }

            // The image address is a fixed host prefix followed by the item's relative path,
            // loaded through the shared ImageLoader with the default drawable as fallback.
            imageLoader.DisplayImage("http://img.shop.example/" + ((OrderDetailInfo) getChild(groupPosition, childPosition)).getImgUrl(), childHolder.logoView);
            childHolder.descView.setText(((OrderDetailInfo) getChild(groupPosition, childPosition)).getGoodsName());
            childHolder.priceView.setText("￥" + ((OrderDetailInfo) getChild(groupPosition, childPosition)).getCost());
            // The quantity label is set only when the goods number is non-blank after trimming.
            if (((OrderDetailInfo) getChild(groupPosition, childPosition)).getGoodsNumber().trim().length() != 0) {
                childHolder.numView.setText("×" + ((OrderDetailInfo) getChild(groupPosition, childPosition)).getGoodsNumber());
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        class GroupViewHolder {
            TextView groupView;
            TextView extraView;
        }

        class ChildViewHolder {
            TextView descView;
            TextView priceView;
            TextView numView;
            ImageView logoView;
        }
    }

    /**
     * Created during field initialization, so it exists before any payment can start.
     */
    private Handler lianPayHandler = createMessageHandler();

    private Handler createMessageHandler() {
        return new Handler() {

            public void handleMessage(Message msg) {
                // msg.obj is cast before the what check, so any message sent here must carry a
                // String or null.
                String strRet = (String) msg.obj;
                switch (msg.what) {
                    case 1: {
                        // The result string is parsed to JSON, and ret_code picks the branch:
                        // "0000" notifies the callback, opens the success screen and finishes;
                        // "1006" and "0006" show specific toasts; every other code shows the
                        // generic failure toast and keeps the screen open.
                        JSONObject objContent = Lian_BaseHelper.string2JSON(strRet);
                        String retCode = objContent.optString("ret_code");
                        if ("0000".equals(retCode)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("address", orderInfo.getProvince() + orderInfo.getCity() + orderInfo.getCounty() + orderInfo.getAddress());
                            bundle.putString("name", orderInfo.getReceiverName());
                            bundle.putString("phone", orderInfo.getMobile());
                            bundle.putString("price", discountMoney);
                            bundle.putString("freight", orderInfo.getFreight());
                            if (payCallback != null) payCallback.onRefresh2();
                            Z_PaySuccessActivity.start(Z_OrderDetailMainActivity.this, bundle);
                            finish();
                        } else if (TextUtils.equals(retCode, "1006")) {
                            Toast.makeText(Z_OrderDetailMainActivity.this, "您取消了本次操作！", Toast.LENGTH_LONG).show();
                        } else if (TextUtils.equals(retCode, "0006")) {
                            Toast.makeText(Z_OrderDetailMainActivity.this, "交易已过期关闭，请重新提交订单！", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(Z_OrderDetailMainActivity.this, "支付失败，请重新支付！", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                }
                // Called for every message after the switch, including what values other than 1.
                super.handleMessage(msg);
            }
        };
    }

}
