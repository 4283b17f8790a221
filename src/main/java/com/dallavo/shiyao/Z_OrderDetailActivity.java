/*
 * Shows one order's detail: receiver, prices and the order's items, grouped by sub-order in an
 * expandable list. Callers open it through start, which stores the order id, state, total and a
 * refresh callback in static fields that onCreate and the adapter read later. onCreate sets up the
 * bottom button from the state, then LoadDetailTask fetches the detail over HTTP, fills the header
 * views, and buildGroups splits the items into groups and child lists that the adapter copies. The
 * bottom button opens an OrderSure dialog that is given handler; a confirmed receipt leads to
 * onReceiptConfirmed, which sets the state to "1" and notifies the callback.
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
import com.dallavo.application.Application;
import com.dallavo.bean.Group;
import com.dallavo.bean.OrderDetailInfo;
import com.dallavo.listener.RefreshListener;
import com.dallavo.net.HttpRequestFacade;
import com.dallavo.parser.JsonBeanParser;
import com.dallavo.utils.ImageLoader;
import com.dallavo.utils.NetUtil;
import com.dallavo.utils.OrderSure;
import com.dallavo.utils.PinnedHeaderExpandableListView;
import com.dallavo.utils.UIUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Z_OrderDetailActivity extends Activity implements View.OnClickListener, RefreshListener {
	/**
	 * These are static so start can hand values to the new instance without intent extras; every
	 * instance reads whatever start was last given.
	 */
	private static String orderId = "";
	private static String orderState = "";
	private static String totalPrice = "";
	@ViewInject(R.id.tv_address)
	private TextView tvAddress;
	@ViewInject(R.id.tv_name)
	private TextView tvName;
	@ViewInject(R.id.tv_phone)
	private TextView tvPhone;
	@ViewInject(R.id.btn_go_pay)
	private Button btnGoPay;
	@ViewInject(R.id.tv_status)
	private TextView tvStatus;
	@ViewInject(R.id.tv_order_price)
	private TextView tvOrderPrice;
	@ViewInject(R.id.tv_can_use)
	private TextView tvCanUse;
	@ViewInject(R.id.rl_pay_type)
	private View rlPayType;
	@ViewInject(R.id.yun)
	private TextView tvFreight;
	@ViewInject(R.id.tv_rel_price)
	private TextView tvRelPrice;
	@ViewInject(R.id.rl_use_score)
	private View rlUseScore;
	@ViewInject(R.id.rl_add_address)
	private View rlAddAddress;
	@ViewInject(R.id.rl_address)
	private View rlAddress;
	@ViewInject(R.id.rl_use_score)
	private View rlUseScoreSecond;
	private String address;
	private String userName;
	private String phone;
	private Application app;
	@ViewInject(R.id.lv_order_sure)
	private PinnedHeaderExpandableListView orderListView;
	private ImageLoader imageLoader;
	@ViewInject(R.id.rl_bottom_view)
	private View rlBottomView;
	private OrderExpandableAdapter adapter;
	private OrderDetailInfo orderInfo=null;
	private List<OrderDetailInfo> subOrderList;
	/**
	 * Static; set by start and cleared in onDestroy. It is notified after a confirmed receipt and
	 * after a tap on a comment button.
	 */
	private static RefreshListener orderCallback;
	private int usedPoints =-1;
	/**
	 * The request runnable in handler writes this, and the second runnable reads it to choose
	 * between onReceiptConfirmed and a failure toast.
	 */
	private boolean receiptConfirmed = false;
	/**
	 * getGroupView overwrites this with the title of the group it drew most recently.
	 */
	private String subOrderId = "";
	/**
	 * Aligned by index with childLists: group i's title is the sub-order id of the items in
	 * childLists[i].
	 */
	private List<Group> groups = new ArrayList<Group>();
	private List<List<OrderDetailInfo>> childLists = new ArrayList<List<OrderDetailInfo>>();
	/**
	 * Passed to the comment screen, so that screen receives the order id, state and total stored
	 * in onCreate.
	 */
	private Bundle extras = new Bundle();
	/**
	 * The launch intent carries no extras, so opening this screen any other way leaves the static
	 * fields with stale or empty values. A later call also replaces the values seen by any
	 * instance already open.
	 */
	public static void start(Context context, String orderId,
			String orderState, String totalPrice, RefreshListener callback) {
		Z_OrderDetailActivity.orderId = orderId;
		Z_OrderDetailActivity.orderState = orderState;
		Z_OrderDetailActivity.totalPrice = totalPrice;
		Z_OrderDetailActivity.orderCallback = callback;
		Intent intent = new Intent(context, Z_OrderDetailActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		ViewUtils.inject(this);
		initViews();
		extras.putString("mOrderId", orderId);
		extras.putString("orderState", orderState);
		extras.putString("totalPrice", totalPrice);
		// The state code drives the bottom bar. "1" and "16" hide it, "11" shows a disabled
		// button, and "0" relabels it for confirming receipt. Any other state keeps the layout's
		// defaults.
		if (orderState.equals("1")||orderState.equals("16")) {
			rlBottomView.setVisibility(View.GONE);
		} else if(orderState.equals("11")){
			btnGoPay.setText("已付款");
			btnGoPay.setEnabled(false);
		}else if(orderState.equals("0")){
			btnGoPay.setText("确认收货");
		}
		// The paid amount comes from a static field of the order list screen, not from the detail
		// fetched here.
		tvRelPrice.setText("￥" + Z_MyOrderList_new.subOrderMoney);
		// The header and the list are filled only when this task's result arrives.
		new LoadDetailTask().execute();
	}

	private void initViews() {
		rlPayType.setVisibility(View.GONE);
		rlUseScoreSecond.setVisibility(View.GONE);
		adapter = new OrderExpandableAdapter(this);
		orderListView.setAdapter(adapter);
		app = (Application) getApplicationContext();
		findViewById(R.id.image_goback).setOnClickListener(this);
		btnGoPay.setOnClickListener(this);
		rlUseScore.setOnClickListener(this);
		rlPayType.setOnClickListener(this);
		imageLoader=new ImageLoader(this, R.drawable.shiyao_default);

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
		// Clearing the static callback stops a listener from being kept after this screen is gone.
		orderCallback = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reopens the order list and finishes this screen, but the event is still passed to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Z_MyOrderList_new.startActivity(Z_OrderDetailActivity.this);
			Z_OrderDetailActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_goback:
			Z_MyOrderList_new.startActivity(this);
			finish();
			break;
		case R.id.btn_go_pay:
			// The dialog is given handler. Message what 1 starts the receipt request and what 2
			// shows a wrong-password toast.
			new OrderSure().showSureDialog(this, app.getAppDeviceId(), app.getToken(), handler);
			break;

		case R.id.iv_add_address:
			// Request code 1. onActivityResult ignores the code and acts only on RESULT_OK.
			startActivityForResult(new Intent(
					Z_OrderDetailActivity.this,
					Z_GetShopAddressActivity.class), 1);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:
			// The chosen address replaces the add-address row.
			address = data.getStringExtra("address");
			userName = data.getStringExtra("userName");
			phone = data.getStringExtra("phone");
			rlAddAddress.setVisibility(View.GONE);
			rlAddress.setVisibility(View.VISIBLE);
			tvAddress.setText(address);
			tvName.setText(userName);
			tvPhone.setText(phone);
			break;
		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				UIUtil.runWithMessage(Z_OrderDetailActivity.this, "正在提交...",
						new Runnable() {
							@Override
							public void run() {
								try {
									// The sub-order id sent here is the static orderId given to
									// start.
									String url2 = "http://api.shop.example:8002/fooddrug2ugo/confirmReceipt.do?deviceId=" + app.getAppDeviceId() + "&token=" + app.getToken()+"&subOrderId="+orderId;
									String result = HttpRequestFacade.httpPost(url2, null, null);
									Log.i("info", "----result:"+result);
										// The reply is cut by one character at each end before
										// parsing, so a body like [{"status":"0"}] becomes the
										// object {"status":"0"}. Status "0" counts as success.
										JSONObject object = new JSONObject(result.substring(1, result.length()-1));
										String status = object.getString("status");
										if (TextUtils.equals(status, "0")) {
											receiptConfirmed = true;
										}
								} catch (Exception e) {
									// Any exception, from the network or from parsing, counts as
									// not confirmed.
									e.printStackTrace();
									receiptConfirmed = false;
								}
							}
						}, new Runnable() {

							@Override
							public void run() {
								if (receiptConfirmed) {
									onReceiptConfirmed();
								} else {
									Toast.makeText(Z_OrderDetailActivity.this,
											"操作失败，请重新操作！", Toast.LENGTH_LONG)
											.show();
								}

							}
						}, false);
				break;
			case 2:
				Toast.makeText(Z_OrderDetailActivity.this,
						"密码输入错误，请重写输入!", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}

	};
	
	
	/**
	 * 分组
	 */
	private void buildGroups() {
		// Items with the same sub-order id share one group titled by that id, in order of first
		// appearance. For example, ids A, A, B give groups A and B.
		for (OrderDetailInfo orderDetailInfo : subOrderList) {
			Group group = new Group();
			group.setTitle(orderDetailInfo.getSubOrderId());
			if (!containsGroup(group)) {
				groups.add(group);
			}
			// buildChildLists runs once per item and regroups all items each time;
			// containsChildList drops the repeated lists, so the result matches a single run.
			buildChildLists();
		}
	}
	/**
	 * 数据分组
	 */
	private void buildChildLists() {
		// For each item this collects every item with the same sub-order id. Ids A, A, B yield
		// [a1,a2], [a1,a2], [b1]; the repeat is skipped, leaving the lists in the same order as
		// the titles from buildGroups.
		for (OrderDetailInfo orderDetailInfo : subOrderList) {
			List<OrderDetailInfo> orderDetailInfos = new ArrayList<OrderDetailInfo>();
			for (OrderDetailInfo info : subOrderList) {
				if (orderDetailInfo.getSubOrderId().equals(info.getSubOrderId())) {
					orderDetailInfos.add(info);
				}
			}
			if (!containsChildList(orderDetailInfos)) {
				childLists.add(orderDetailInfos);
			}
		}
	}
	/**
	 * Uses List.equals, so a list holding equal items in the same order counts as already present.
	 */
	public boolean containsChildList(List<OrderDetailInfo> orderDetailInfos){
		if (childLists.size() == 0) {
			return false;
		}
		for (List<OrderDetailInfo> orderDetailInfo: childLists) {
			if (orderDetailInfo.equals(orderDetailInfos)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * 根据订单ID获取分组信息
	 */
	public List<OrderDetailInfo> filterByOrderId(String orderId) {
		// Matches on getOrderId, not on the sub-order id used for grouping. It returns an empty
		// list when nothing matches.
		List<OrderDetailInfo> infos = new ArrayList<OrderDetailInfo>();
		for(OrderDetailInfo info : subOrderList){
			if (orderId.equals(info.getOrderId())) {
				infos.add(info);
			}
		}
		return infos;
	}
	
	/**
	 * Groups are matched by title string equality.
	 */
	public boolean containsGroup(Group g) {
		if (groups.size() == 0) {
			return false;
		}
		for (Group group : groups) {
			if (group.getTitle().equals(g.getTitle())) {
				return true;
			}
		}
		return false;
	}
 class LoadDetailTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// When no user is logged in, an empty token is sent.
			String token = "";
			if (app.isLoggedIn()) {
				token=app.getToken();
			}
			Log.i("info", "-----url:http://api.shop.example:8002/fooddrug2ugo/"
			+ "getSubOrderDetail.do?deviceId="
			+ app.getAppDeviceId() + "&orderId=" + orderId);
			// This runs off the main thread, and the reply string is passed unchanged to
			// onPostExecute.
			String result = HttpRequestFacade.httpPost("http://api.shop.example:8002/fooddrug2ugo/"
					+ "getSubOrderDetail.do?deviceId="
					+ app.getAppDeviceId() + "&subOrderId=" + orderId
					+ "&token=" + token, null, null);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("info", "----result:"+result);
			super.onPostExecute(result);
			try {
				// An empty reply is skipped. Every parse below uses the same trim of one character
				// at each end as handler does.
				if (result.length() != 0) {
					JSONObject object = new JSONObject(result.substring(1, result.length()-1));
					String status = object.getString("status");
					if (TextUtils.equals(status, "0")) {
						// The summary and the item list are both parsed from the same trimmed
						// body.
						orderInfo=JsonBeanParser.getInstance().parseOrderDetail(result.substring(1, result.length()-1));
						subOrderList = JsonBeanParser.getInstance().parseOrderDetailList(result.substring(1, result.length()-1));
				if (orderInfo!=null) {
					tvOrderPrice.setText(orderInfo.getDiscountMoney());
					tvFreight.setText("￥"+orderInfo.getFreight());
					// The status label shows the raw state code passed to start.
					tvStatus.setText(orderState);
					tvName.setText(orderInfo.getReceiverName());
					tvPhone.setText(orderInfo.getMobile());
					// The full address joins province, city, county and street with no separator.
					tvAddress.setText(orderInfo.getProvince() + orderInfo.getCity() + orderInfo.getCounty() + orderInfo.getAddress());
					// Both branches keep the points row hidden; a positive usedPv1 only sets the
					// label text as well.
					if (Integer.parseInt(orderInfo.getUsedPv1()) > 0) {
						findViewById(R.id.rl_use_score).setVisibility(View.GONE);
						tvCanUse.setText("本次已使用" + usedPoints+ "积分");
					} else {
						findViewById(R.id.rl_use_score).setVisibility(View.GONE);
					}
				}
			// With no items, the header stays filled but the list stays empty.
			if (subOrderList==null||subOrderList.size()==0) {
				return;
			}
			buildGroups();
			// Groups and child lists are copied into the adapter, so later changes to this
			// activity's lists show only after another set call.
			adapter.setChildLists(childLists);
			adapter.setGroups(groups);
			adapter.notifyDataSetChanged();
			// Every group is expanded so all items show without tapping.
			int groupCount = orderListView.getCount();
			for (int i = 0; i < groupCount; i++) {
				orderListView.expandGroup(i);
			}
					}
				}
			} catch (JSONException e) {

				// Only JSON errors are caught; they are logged and the views keep what was already
				// set.
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onRefresh2() {
		finish();
		
	}

	/**
	 * Setting the static state to "1" makes getChildView show the comment row when
	 * notifyDataSetChanged triggers a redraw.
	 */
	private void onReceiptConfirmed() {
		rlBottomView.setVisibility(View.GONE);
		orderState = "1";
		if (orderCallback != null) {
			orderCallback.onRefresh2();
		}
		adapter.notifyDataSetChanged();
	}
	/**
	 * Holds its own copies of the groups and child lists and renders one header row per sub-order
	 * and one row per item.
	 */
	class OrderExpandableAdapter extends BaseExpandableListAdapter{
		private Context context;
		private List<Group> groups;
		private List<List<OrderDetailInfo>> childLists;
		
		public OrderExpandableAdapter(Context context) {
			this.context = context;
			this.groups = new ArrayList<Group>();
			this.childLists = new ArrayList<List<OrderDetailInfo>>();
		}
		/**
		 * Replaces the contents in place instead of keeping the caller's list; null leaves the
		 * list empty.
		 */
		public void setGroups(List<Group> groups) {
			if (this.groups.size() != 0) {
				this.groups.clear();
			}
			if (groups != null) {
				this.groups.addAll(groups);
			}
		}

		public void setChildLists(List<List<OrderDetailInfo>> childLists) {
			if (this.childLists.size() != 0) {
				this.childLists.clear();
			}
			if (childLists != null) {
				this.childLists.addAll(childLists);
			}
		}
		@Override
		public int getGroupCount() {
			return groups.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Expects childLists to have an entry for every group index.
			return childLists.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groups.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childLists.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are positions; because hasStableIds is true, the list treats the same position
			// as the same row across refreshes.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return  childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupViewHolder holder = null;
			// A recycled view reuses the holder stored in its tag, so the views are not looked up
			// again.
			if (convertView == null) {
				holder = new GroupViewHolder();

				convertView = LayoutInflater.from(context).inflate(
						R.layout.group, null);
				holder.tvGroup = (TextView) convertView.findViewById(R.id.group);
				holder.tvGroupCount = (TextView) convertView.findViewById(R.id.group_1);
				convertView.setTag(holder);
			} else {
				holder = (GroupViewHolder) convertView.getTag();
			}
			holder.tvGroupCount.setVisibility(View.GONE);
			holder.tvGroup.setText(((Group)(getGroup(groupPosition))).getTitle());
			// Each draw writes this group's title into the activity's subOrderId.
			subOrderId = ((Group)(getGroup(groupPosition))).getTitle();
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(this.context).inflate(R.layout.item_order_sure_new, null);
				holder = new ChildViewHolder();
					holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
					holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
					holder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
					holder.ivLogo = (ImageView) convertView.findViewById(R.id.iv_shope_logo);
					holder.viewOne = convertView.findViewById(R.id.one);
					holder.tvActDesc = (TextView) convertView.findViewById(R.id.tv_act_desc);
					holder.tvFright = (TextView)convertView.findViewById(R.id.tv_fright);
					holder.rlOne = convertView.findViewById(R.id.rl_one);
					holder.rlComment = convertView.findViewById(R.id.rl_comment);
					holder.btnComments = (Button)convertView.findViewById(R.id.btn_comments);
					holder.rlFreightCompany = convertView.findViewById(R.id.rl_freight_company);
					holder.rlFright = convertView.findViewById(R.id.rl_fright);
					holder.tvFreightCode = (TextView)convertView.findViewById(R.id.tv_freight_code);
					holder.tvFreightCompany = (TextView)convertView.findViewById(R.id.tv_freight_company);
					holder.freightLine = convertView.findViewById(R.id.freight_line);
				convertView.setTag(holder);
			}else{
				holder=(ChildViewHolder) convertView.getTag();
		}
			// The order state sets a default for the comment row; the item's own sub-order status
			// below may override it.
			if (orderState.equals("1")||orderState.equals("16")) {
				holder.rlComment.setVisibility(View.VISIBLE);
			}else{
				holder.rlComment.setVisibility(View.GONE);
			}
			// Status "1" shows an enabled comment button and "16" a disabled one with another
			// background. "2" and "11" hide the button, the comment row and the courier row. Other
			// statuses keep the default.
			if (((OrderDetailInfo)getChild(groupPosition, childPosition)).getSubOrderStatus().equals("1")) {
				holder.btnComments.setText("评价");
				holder.btnComments.setEnabled(true);
				holder.btnComments.setVisibility(View.VISIBLE);
				holder.rlComment.setVisibility(View.VISIBLE);
				holder.btnComments.setBackgroundResource(R.drawable.icon_order_list_new);
			}else if(((OrderDetailInfo)getChild(groupPosition, childPosition)).getSubOrderStatus().equals("2")){
				holder.btnComments.setVisibility(View.GONE);
				holder.rlComment.setVisibility(View.GONE);
				holder.rlFreightCompany.setVisibility(View.GONE);
			}else if(((OrderDetailInfo)getChild(groupPosition, childPosition)).getSubOrderStatus().equals("16")){
				holder.btnComments.setText("已评价");
				holder.btnComments.setEnabled(false);
				holder.btnComments.setVisibility(View.VISIBLE);
				holder.rlComment.setVisibility(View.VISIBLE);
				holder.btnComments.setBackgroundResource(R.drawable.icon_order_list_comment_new);
			}else if(((OrderDetailInfo)getChild(groupPosition, childPosition)).getSubOrderStatus().equals("11")){
				holder.btnComments.setVisibility(View.GONE);
				holder.rlComment.setVisibility(View.GONE);
				holder.rlFreightCompany.setVisibility(View.GONE);
			}
			
			
			Log.i("info", "------expressNumber:"+((OrderDetailInfo) getChild(
					groupPosition, childPosition)).getExpressNumber());
			// The courier row needs both express number and company to be non-blank. Then, in a
			// group of several items only the last one shows it; in a group of three that is child
			// 2. A sole item always shows it.
			if ( ((OrderDetailInfo) getChild(
					groupPosition, childPosition)).getExpressNumber().trim().length()==0||((OrderDetailInfo) getChild(
							groupPosition, childPosition)).getExpressCompany().trim().length()==0) {
				holder.rlFreightCompany.setVisibility(View.GONE);
			}else{
				if (getChildrenCount(groupPosition)>1) {
					if (childPosition==getChildrenCount(groupPosition)-1) {
						holder.rlFreightCompany.setVisibility(View.VISIBLE);
					}else{
						holder.rlFreightCompany.setVisibility(View.GONE);
						holder.freightLine.setVisibility(View.GONE);
					}
				}else{
					if (getChildrenCount(groupPosition)==1) {
						holder.rlFreightCompany.setVisibility(View.VISIBLE);
						holder.freightLine.setVisibility(View.VISIBLE);
					}
				}
			}
			// The freight row and divider follow the same rule: shown on the last child of a
			// multi-item group or on the only child. Earlier children also hide the courier row.
			if (getChildrenCount(groupPosition)>1) {
				if (childPosition==getChildrenCount(groupPosition)-1) {
					holder.rlFright.setVisibility(View.VISIBLE);
					holder.freightLine.setVisibility(View.VISIBLE);
				}else{
					holder.rlFreightCompany.setVisibility(View.GONE);
					holder.rlFright.setVisibility(View.GONE);
					holder.freightLine.setVisibility(View.GONE);
				}
			}else{
				if (getChildrenCount(groupPosition)==1) {
					holder.rlFright.setVisibility(View.VISIBLE);
					holder.freightLine.setVisibility(View.VISIBLE);
				}
			}
			
			// A new listener is attached on each bind, so a recycled view opens the comment screen
			// for the item it now shows. The refresh callback is notified right after that screen
			// is started.
			holder.btnComments.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Z_ShopCommentActivity.start(context, (OrderDetailInfo) getChild(groupPosition, childPosition), Z_OrderDetailActivity.this,extras);
					if (orderCallback!=null) {
						orderCallback.onRefresh2();
					}
			}
		});
			if (childPosition==0) {
				holder.viewOne.setVisibility(View.GONE);
			}else{
				holder.viewOne.setVisibility(View.GONE);
			}
			// The activity text goes through NetUtil.filterHtml before it is shown.
			holder.tvActDesc.setText(NetUtil.filterHtml(((OrderDetailInfo)getChild(groupPosition, childPosition)).getActDesc()));
			holder.tvDesc.setText(((OrderDetailInfo)getChild(groupPosition, childPosition)).getGoodsName());
			// The 0.00 pattern always gives two decimals; a cost of 12.5 shows as ￥12.50.
			DecimalFormat format=new DecimalFormat("0.00");
			holder.tvPrice.setText("￥"+format.format(Double.valueOf(((OrderDetailInfo) getChild(
					groupPosition, childPosition)).getCost().toString())));
			holder.tvNum.setText("×"+((OrderDetailInfo) getChild(
					groupPosition, childPosition)).getGoodsNumber());
            // The item's image path is appended to a fixed image host before loading.
            imageLoader.DisplayImage("http://img.shop.example/"+((OrderDetailInfo) getChild(
    				groupPosition, childPosition)).getImgUrl(), holder.ivLogo);
            holder.tvFreightCode.setText(((OrderDetailInfo) getChild(
    				groupPosition, childPosition)).getExpressNumber());
            holder.tvFreightCompany.setText(((OrderDetailInfo) getChild(
    				groupPosition, childPosition)).getExpressCompany());
    		// A supplier freight of "0" shows a free-shipping label. Other values are parsed as a
    		// double and formatted, so "8" shows as ￥8.00.
    		if (((OrderDetailInfo) getChild(
    				groupPosition, childPosition)).getSupplierFreight().equals("0")) {
    			holder.tvFright.setText("全国包邮");
			}else{
    			holder.tvFright.setText("￥"+format.format(Double.valueOf((((OrderDetailInfo) getChild(
    				groupPosition, childPosition)).getSupplierFreight()))));
			}
			
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		/**
		 * Caches the child row's views so a recycled row skips the lookups.
		 */
		class ChildViewHolder {
			TextView tvDesc,tvPrice,tvNum;
			ImageView ivLogo;
			View viewOne;
			TextView tvActDesc;
			TextView tvFright;
			View rlOne,rlComment;
			Button btnComments;
			View rlFright,rlFreightCompany;
			TextView tvFreightCode,tvFreightCompany;
			View freightLine;
		}
		
		class GroupViewHolder {
			TextView tvGroup;
			TextView tvGroupCount;
		}
	}

}
