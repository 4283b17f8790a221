/*
 * Shows the signed-in user's orders in a pinned-header expandable list and lets the user pay,
 * review or confirm receipt from a row. onCreate builds two payment result handlers and the
 * pay-type dialog, then starts LoadOrdersTask, which fetches the order list, strips the response's
 * outer characters, parses it and hands it to buildOrderGroups. buildOrderGroups fills groups and
 * childDetailLists, which OrderAdapter copies and renders. A row's pay button stores the chosen
 * order in the pay* fields and payExtras, and shows the dialog. The dialog's two rows read those
 * fields, and the handlers route the payment result to the success screen or a toast.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.ugo.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.activity.Login;
import com.dallavo.application.Application;
import com.dallavo.bean.Group;
import com.dallavo.bean.OrderDetailListInfo;
import com.dallavo.bean.OrderListInfo;
import com.dallavo.parser.JsonBeanParser;
import com.dallavo.listener.RefreshListener;
import com.dallavo.net.HttpRequestFacade;
import com.dallavo.utils.DialogUtils;
import com.dallavo.utils.ImageLoader;
import com.dallavo.utils.LianMobileSecurePayer;
import com.dallavo.utils.Lian_BaseHelper;
import com.dallavo.utils.PayHelper;
import com.dallavo.utils.PinnedHeaderExpandableListView;
import com.dallavo.utils.Result;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Z_MyOrderList extends Activity implements OnClickListener, OnChildClickListener, RefreshListener {
	private Application app;

	private List<OrderListInfo> orderList;

	@ViewInject(R.id.lv_order_list)
	private PinnedHeaderExpandableListView orderListView;
	@ViewInject(R.id.rl_loading)
	private View loadingView;
	@ViewInject(R.id.tv_no_result)
	private TextView noResultView;
	private OrderAdapter adapter;
	private ImageLoader imageLoader = null;

	/**
	 * Group headers: first the orders whose status is 10, 3, 4, 5 or 9, in server order, then one
	 * group per distinct sub-order id taken from allDetails.
	 */
	private List<Group> groups = new ArrayList<Group>();
	/**
	 * Child rows per group: one list per status-10 order, then one list per distinct sub-order id
	 * built by the pairing loop in buildOrderGroups.
	 */
	private List<List<OrderDetailListInfo>> childDetailLists = new ArrayList<List<OrderDetailListInfo>>();
	/**
	 * Detail rows of every order whose status is not 10, in order; the source for the sub-order
	 * groups and lists.
	 */
	private List<OrderDetailListInfo> allDetails = new ArrayList<OrderDetailListInfo>();
	/**
	 * Scratch list for the pairing loop in buildOrderGroups; it is null between runs, and
	 * isSubOrderPending creates it on its first call.
	 */
	List<OrderDetailListInfo> pendingDetails;
	private Dialog payDialog;
	/**
	 * Written on every child bind from resolvePayState, so it holds the value for the group bound
	 * last; 1 or -1.
	 */
	private int payState = -1;
	/**
	 * payAmount, payBody, payDetail and orderId describe the order picked by the last pay-button
	 * click and are read by the dialog's two payment rows.
	 */
	private String payAmount = "";
	private String payBody = "";
	private String payDetail = "";
	private String orderId = "";
	private Handler alipayHandler;
	/**
	 * Reused across pay clicks; putString overwrites the same keys, so it always carries the last
	 * picked order's address, phone, name and price.
	 */
	private Bundle payExtras;
	private Handler lianPayHandler;

	/**
	 * Starts a new instance; the "4000" payment result also uses it to reopen the list.
	 */
	public static void launch(Context context) {
		Intent intent = new Intent(context, Z_MyOrderList.class);
		context.startActivity(intent);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order);
		ViewUtils.inject(this);
		payExtras = new Bundle();
		// The no-argument Handler binds to the looper of the thread running onCreate, the main
		// thread, so handleMessage may touch views and start activities.
		alipayHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1: {
					// The handler expects msg.obj to be the payment result string; Result parses
					// it and only resultStatus is read.
					Result result = new Result((String) msg.obj);
					String resultStatus = result.resultStatus;
					if (TextUtils.equals(resultStatus, "9000")) {
						// On "9000" the success screen gets payExtras from the last pay click, and
						// this list is closed.
						Z_PaySuccessActivity.start(Z_MyOrderList.this, payExtras);
						finish();
					} else {
						if (TextUtils.equals(resultStatus, "8000")) {
							// On "8000" the success screen gets a fresh bundle holding only status
							// "8000", not the order's address or price.
							Bundle extras = new Bundle();
							extras.putString("status", "8000");
							Z_PaySuccessActivity.start(Z_MyOrderList.this, extras);
							finish();
						} else {
							if (TextUtils.equals(resultStatus, "6001")) {
								// Clears the shared static flag on Application before the cancel
								// toast.
								Application.firstLaunch = false;
								Toast.makeText(Z_MyOrderList.this, "您取消了本次支付操作", Toast.LENGTH_SHORT).show();
							} else {
								if (TextUtils.equals(resultStatus, "4000")) {
									Toast.makeText(Z_MyOrderList.this, "支付失败，请重新支付！", Toast.LENGTH_SHORT).show();
									// Opens another instance of this list on top without finishing
									// the current one.
									Z_MyOrderList.launch(Z_MyOrderList.this);
								} else if (TextUtils.equals(resultStatus, "6002")) {
									Toast.makeText(Z_MyOrderList.this, "网络异常，请检查您的网络是否正常！", Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
					break;
				}
				default:
					break;
				}
			};
		};
		// Built before initView because the dialog's bank row passes lianPayHandler to the payer
		// when clicked.
		lianPayHandler = createLianPayHandler();
		initView();
		// Must follow initView: that assigns app, which requestOrderList reads on the background
		// thread, and it creates the views the task updates.
		new LoadOrdersTask().execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end calls are paired in onResume and onPause so the analytics page time
		// covers only the visible period.
		MobclickAgent.onPageStart("我的订单列表页面");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的订单列表页面");
		MobclickAgent.onPause(this);
	}

	private void initView() {
		imageLoader = new ImageLoader(Z_MyOrderList.this, R.drawable.shiyao_default);
		app = (Application) getApplicationContext();
		orderListView.setOnChildClickListener(this);
		findViewById(R.id.image_goback).setOnClickListener(this);
		// The dialog is built once and reused; its rows read the pay* fields at click time, not at
		// build time.
		payDialog = DialogUtils.getCustomDialog(this, R.layout.item_pay_type, new DialogUtils.BindEventView() {

			@Override
			public void bindEvent(View view) {
				View lianLayout = view.findViewById(R.id.rl_bank);
				View alipayLayout = view.findViewById(R.id.rl_alipay);
				lianLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(Z_MyOrderList.this, "连连支付");
						// Builds the order from the current payBody, payAmount and orderId, then
						// turns it into a JSON string for the secure payer.
						String content = Lian_BaseHelper.toJSONString(PayHelper.getInstance().constructGesturePayOrder(
								payBody, payAmount, orderId, app));
						Log.i(Z_OrderSubmitActivity.class.getSimpleName(), content);
						boolean call = new LianMobileSecurePayer().pay(content, lianPayHandler, 1, Z_MyOrderList.this,
								false);
						Log.i(Z_OrderSubmitActivity.class.getSimpleName(), String.valueOf(call));
						// Dismissed after the payer call returns, whatever boolean it reported.
						payDialog.dismiss();
					}
				});

				alipayLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(Z_MyOrderList.this, "支付宝支付");
						PayHelper.getInstance().pay(Z_MyOrderList.this, alipayHandler, payAmount + "", orderId,
								payBody, payDetail);
						payDialog.dismiss();
					}
				});

			}
		});
		// Keeps the dialog hidden until a pay button calls show.
		payDialog.dismiss();
	}

	/**
	 * Runs the order request off the main thread; onPreExecute and onPostExecute run on the main
	 * thread and toggle the loading view.
	 */
	class LoadOrdersTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingView.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Void... params) {
			return requestOrderList(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleOrderResponse(result);
		}

		protected String requestOrderList(Void... params) {
			// Fetches only page 1 with rows=100, so at most one request is made per activity
			// start.
			String url = "http://api.shop.example:8002/shop/getOrderList.do?deviceId=" + app.getAppDeviceId() + "&token="
					+ app.getToken() + "&page=1&rows=100";
			// 日志中不输出 token
			Log.i("info", "----url:" + url.substring(0, url.indexOf("&token=")));
			String result = HttpRequestFacade.httpPost(url, null, null);
			return result;
		}

		protected void handleOrderResponse(String result) {
			Log.i("info", "----result:" + result);
			loadingView.setVisibility(View.GONE);
			super.onPostExecute(result);
			try {
				// The response is parsed with its first and last characters removed; for example,
				// a body of [{"status":"0",...}] is read as {"status":"0",...}. A null result
				// throws inside the try and ends in the network toast.
				if (result.length() != 0
						&& new JSONObject(result.substring(1, result.length() - 1)).has("status")
						&& TextUtils.equals(new JSONObject(result.substring(1, result.length() - 1)).getString("status"), "0")) {
					// Orders are parsed and grouped only when status equals "0"; otherwise
					// orderList keeps its earlier value, null on the first load.
					orderList = JsonBeanParser.getInstance().parseOrderList(result.substring(1, result.length() - 1));
					buildOrderGroups();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(Z_MyOrderList.this, "网络异常，请检查您的网络是否正常！", Toast.LENGTH_SHORT).show();
			}

			// An empty or failed load shows the no-result view, but the adapter below is still
			// attached with whatever groups exist.
			if (orderList == null || orderList.size() == 0) {
				noResultView.setVisibility(View.VISIBLE);
			} else {
				noResultView.setVisibility(View.GONE);
			}
			// A new adapter is made on every load. Children are set before groups, and both are
			// copied into the adapter's own lists.
			adapter = new OrderAdapter(Z_MyOrderList.this);
			adapter.setChildren(childDetailLists);
			adapter.setGroups(groups);
			orderListView.setAdapter(adapter);

			// The count is read once before any group opens, so expanding groups in the loop does
			// not change the bound.
			int groupCount = orderListView.getCount();
			for (int i = 0; i < groupCount; i++) {
				orderListView.expandGroup(i);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.image_goback:
			onBackPressed();
			break;
		}
	}

	/**
	 * Renders groups and their detail rows. Group index i pairs with children index i and with
	 * orderList index i for the total price and order status.
	 */
	class OrderAdapter extends BaseExpandableListAdapter {
		private Context context;

		private List<Group> groups;
		private List<List<OrderDetailListInfo>> children;

		public OrderAdapter(Context context) {
			this.context = context;
			groups = new ArrayList<Group>();
			children = new ArrayList<List<OrderDetailListInfo>>();
		}

		/**
		 * Replaces the contents rather than the reference, so later changes to the caller's list
		 * do not reach the adapter; null leaves it empty.
		 */
		public void setGroups(List<Group> groups) {
			if (this.groups.size() != 0) {
				this.groups.clear();
			}
			if (groups != null)
				this.groups.addAll(groups);
		}

		public void setChildren(List<List<OrderDetailListInfo>> children) {
			if (this.children.size() != 0) {
				this.children.clear();
			}
			if (children != null)
				this.children.addAll(children);
		}

		@Override
		public int getGroupCount() {
			return groups.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Requires a child list at every group index; a group with no matching entry in
			// children throws IndexOutOfBoundsException.
			return children.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groups.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return children.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/**
		 * Child ids are positions within the group and group ids are group positions; hasStableIds
		 * reports true on that basis.
		 */
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			GroupViewHolder holder = null;
			if (convertView == null) {
				holder = new GroupViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.group, null);
				holder.titleView = (TextView) convertView.findViewById(R.id.group);
				holder.imageView = (ImageView) convertView.findViewById(R.id.image);
				holder.statusView = (TextView) convertView.findViewById(R.id.tv_status);
				holder.flagView = (TextView) convertView.findViewById(R.id.tv_flag);
				convertView.setTag(holder);
			} else {
				holder = (GroupViewHolder) convertView.getTag();
			}
			holder.titleView.setText(((Group) getGroup(groupPosition)).getTitle());
			holder.statusView.setText(((Group) getGroup(groupPosition)).getStatusStr());
			// The flag label is chosen by isSubOrder, which buildOrderGroups sets true when the
			// source has a null sub-order id.
			if (((Group) getGroup(groupPosition)).isSubOrder()) {
				holder.flagView.setText("(主订单)");
			} else {
				holder.flagView.setText("(子订单)");
			}
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			ChildViewHolder childViewHolder = null;
			if (convertView == null) {
				childViewHolder = new ChildViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.child, null);
				childViewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
				childViewHolder.logoView = (ImageView) convertView.findViewById(R.id.iv_logo);
				childViewHolder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
				childViewHolder.numView = (TextView) convertView.findViewById(R.id.tv_num);
				childViewHolder.companyNameView = (TextView) convertView.findViewById(R.id.tv_company_name);
				childViewHolder.companyNameLayout = convertView.findViewById(R.id.rl_company_name_view);
				childViewHolder.payLayout = convertView.findViewById(R.id.rl_pay);
				childViewHolder.totalPriceView = (TextView) convertView.findViewById(R.id.tv_total_price);
				childViewHolder.payButton = (Button) convertView.findViewById(R.id.btn_pay_now);
				childViewHolder.oneView = (TextView) convertView.findViewById(R.id.tv_one);
				childViewHolder.dynLayout = (LinearLayout) convertView.findViewById(R.id.rl_dyn_view);
				convertView.setTag(childViewHolder);
			} else {
				childViewHolder = (ChildViewHolder) convertView.getTag();
			}
			// Each bind fills the same holder views, which may come from a recycled row, so every
			// view whose look depends on the data is reset here.
			childViewHolder.priceView.setText("￥" + ((OrderDetailListInfo) getChild(groupPosition, childPosition)).getCost());
			if (((OrderDetailListInfo) getChild(groupPosition, childPosition)).getGoodsNumber().trim().length() != 0) {
				// When the goods number is blank the count text is left as it was, so a recycled
				// row keeps its earlier text.
				childViewHolder.numView.setText("×" + ((OrderDetailListInfo) getChild(groupPosition, childPosition)).getGoodsNumber());
			}
			childViewHolder.companyNameView.setText(((OrderDetailListInfo) getChild(groupPosition, childPosition))
					.getSupplierName());
			// Total comes from orderList at the group index, not from the group or the detail.
			childViewHolder.totalPriceView.setText("￥" + orderList.get(groupPosition).getDiscountMoney());
			childViewHolder.nameView.setVisibility(View.VISIBLE);
			childViewHolder.logoView.setVisibility(View.VISIBLE);
			// Cleared on every bind because recycled rows would otherwise keep images from their
			// previous group.
			childViewHolder.dynLayout.removeAllViews();
			ImageView imageView;
			RelativeLayout.LayoutParams params;
			TextView tv;
			// A single-detail group gets one image and one name text, both using the same layout
			// params.
			if (children.get(groupPosition).size() == 1) {
				for (OrderDetailListInfo detail : children.get(groupPosition)) {
					imageView = new ImageView(context);
					imageLoader.DisplayImage("http://img.shop.example/" + detail.getImgUrl(), imageView);
					params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					params.leftMargin = 10;
					params.topMargin = 10;
					imageView.setId(groupPosition);
					imageView.setLayoutParams(params);
					childViewHolder.dynLayout.addView(imageView);

					tv = new TextView(context);
					tv.setText(detail.getGoodsName());
					tv.setLayoutParams(params);
					childViewHolder.dynLayout.addView(tv);
				}
			} else {
				// Only runs while the first detail's isFirst is true. Every detail's flag is
				// cleared below, so the images are added only on the first bind of that group.
				if (children.get(groupPosition).get(0).isFirst()) {
					childViewHolder.nameView.setVisibility(View.GONE);
					childViewHolder.logoView.setVisibility(View.GONE);
					for (OrderDetailListInfo detail : children.get(groupPosition)) {
						imageView = new ImageView(context);
						imageLoader.DisplayImage("http://img.shop.example/" + detail.getImgUrl(), imageView);
						params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						params.leftMargin = 10;
						params.topMargin = 10;
						imageView.setId(groupPosition);
						imageView.setLayoutParams(params);
						childViewHolder.dynLayout.addView(imageView);
						detail.setFirst(false);
					}
				}
			}
			if (orderList.get(groupPosition).getOrderStatus().equals("3")
					|| orderList.get(groupPosition).getOrderStatus().equals("4")
					|| orderList.get(groupPosition).getOrderStatus().equals("5")
					|| orderList.get(groupPosition).getOrderStatus().equals("9")) {
			}
			// For example, a group whose only detail has status "16" gets -1, because "16" is not
			// in the set checked by resolvePayState.
			payState = resolvePayState(children.get(groupPosition));
			if (TextUtils.equals(((OrderDetailListInfo) getChild(groupPosition, childPosition)).getSubOrderStatus(),
					"10")) {
				// Status "10" shows the pay label and the total. In a group with several children
				// the action row appears only on the last child, so it shows once per group.
				childViewHolder.payButton.setText("付款");
				childViewHolder.payLayout.setVisibility(View.VISIBLE);
				childViewHolder.oneView.setVisibility(View.VISIBLE);
				childViewHolder.totalPriceView.setVisibility(View.VISIBLE);
				if (getChildrenCount(groupPosition) > 1) {
					if (childPosition == getChildrenCount(groupPosition) - 1) {
						childViewHolder.payLayout.setVisibility(View.VISIBLE);
					} else {
						childViewHolder.payLayout.setVisibility(View.GONE);
					}
				} else if (getChildrenCount(groupPosition) == 1) {
					childViewHolder.payLayout.setVisibility(View.VISIBLE);
				}
			} else if (TextUtils.equals(((OrderDetailListInfo) getChild(groupPosition, childPosition)).getSubOrderStatus(),
					"1")
					|| TextUtils.equals(((OrderDetailListInfo) getChild(groupPosition, childPosition)).getSubOrderStatus(),
							"16")) {
				// Statuses "1" and "16" show the review label and hide the total. The same rule
				// applies: in a multi-child group the action row goes only on the last child.
				childViewHolder.payLayout.setVisibility(View.VISIBLE);
				if (!childViewHolder.payButton.getText().equals("评价")) {
					childViewHolder.payButton.setText("评价");
				}
				childViewHolder.oneView.setVisibility(View.GONE);
				childViewHolder.totalPriceView.setVisibility(View.GONE);
				if (getChildrenCount(groupPosition) > 1) {
					if (childPosition == getChildrenCount(groupPosition) - 1) {
						childViewHolder.payLayout.setVisibility(View.VISIBLE);
					} else {
						childViewHolder.payLayout.setVisibility(View.GONE);
					}
				} else if (getChildrenCount(groupPosition) == 1) {
					childViewHolder.payLayout.setVisibility(View.VISIBLE);
				}
			} else if (TextUtils.equals(((OrderDetailListInfo) getChild(groupPosition, childPosition)).getSubOrderStatus(),
					"0")) {
				// Status "0" shows the confirm-receipt label, again only on the last child of a
				// multi-child group.
				childViewHolder.payButton.setText("确认收货");
				childViewHolder.payLayout.setVisibility(View.VISIBLE);
				if (getChildrenCount(groupPosition) > 1) {
					if (childPosition == getChildrenCount(groupPosition) - 1) {
						childViewHolder.payLayout.setVisibility(View.VISIBLE);
					} else {
						childViewHolder.payLayout.setVisibility(View.GONE);
					}
				} else if (getChildrenCount(groupPosition) == 1) {
					childViewHolder.payLayout.setVisibility(View.VISIBLE);
				}
			} else {
				childViewHolder.payLayout.setVisibility(View.GONE);
			}
			// Applied after the branches, so it can hide an action row a branch just showed; the
			// status-"16" single-detail case above ends hidden.
			if (payState != 1) {
				childViewHolder.payLayout.setVisibility(View.GONE);
			}
			if (((OrderDetailListInfo) getChild(groupPosition, childPosition)).getSupplierName().length() == 0) {
				childViewHolder.companyNameLayout.setVisibility(View.GONE);
			} else {
				childViewHolder.companyNameLayout.setVisibility(View.VISIBLE);
			}
			// A new listener is set on every bind, replacing the one from a recycled row, so the
			// final positions captured here match this row.
			childViewHolder.payButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (app.isLoggedIn()) {
						// The action follows the group's status, while the label above follows the
						// child's sub-order status; status "1" takes no action.
						if (TextUtils.equals(Z_MyOrderList.this.groups.get(groupPosition).getStatus(), "10")) {
							payAmount = orderList.get(groupPosition).getDiscountMoney() + "";
							payBody = ((OrderDetailListInfo) getChild(groupPosition, childPosition)).getGoodsName();
							payDetail = ((OrderDetailListInfo) getChild(groupPosition, childPosition)).getGoodsName();
							orderId = orderList.get(groupPosition).getOrderId();
							// The address is the province, city, county and street joined with no
							// separator.
							payExtras.putString(
									"address",
									orderList.get(groupPosition).getProvince() + orderList.get(groupPosition).getCity()
											+ orderList.get(groupPosition).getCounty() + orderList.get(groupPosition).getAddress());
							payExtras.putString("phone", orderList.get(groupPosition).getMobile());
							payExtras.putString("name", orderList.get(groupPosition).getReceiverName());
							payExtras.putString("price", payAmount);
							payDialog.show();
						} else {
							if (!TextUtils.equals(Z_MyOrderList.this.groups.get(groupPosition).getStatus(), "1")) {
								if (TextUtils.equals(Z_MyOrderList.this.groups.get(groupPosition).getStatus(), "0")) {
									// Passes the whole child list of the group and this activity,
									// which implements RefreshListener.
									Z_ConfirmReceiptActivity.start(context, children.get(groupPosition), Z_MyOrderList.this);
								}
							}
						}
					} else {
						Login.start(context);
					}
				}
			});
			return convertView;
		};
		
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		class GroupViewHolder {
			TextView titleView;
			ImageView imageView;
			TextView statusView;
			TextView flagView;
		}

		class ChildViewHolder {
			TextView nameView;
			ImageView logoView;
			TextView priceView;
			TextView numView;
			TextView companyNameView;
			View companyNameLayout;
			View payLayout;
			TextView totalPriceView;
			Button payButton;
			TextView oneView;
			LinearLayout dynLayout;
		}
	}

	/**
	 * Uses the pair of loops below to split the parsed orders into headers and row lists. It
	 * appends to groups, allDetails and childDetailLists without clearing them, and returns at
	 * once when orderList is null or empty.
	 */
	public void buildOrderGroups() {
		Group group;
		if (orderList == null || orderList.size() == 0) {
			return;
		}
		for (OrderListInfo order : orderList) {

			group = new Group();
			group.setTitle(order.getOrderId());
			group.setStatus(order.getOrderStatus());
			group.setStatusStr(order.getOrderStatusStr());
			group.setDiscountMoney(order.getDiscountMoney());
			// Orders with no sub-order id are flagged true here; getGroupView and onChildClick
			// both branch on this flag.
			if (order.getSubOrderId() == null) {
				group.setSubOrder(true);
			} else {
				group.setSubOrder(false);
			}
			if (order.getOrderStatus().equals("10") || order.getOrderStatus().equals("3") || order.getOrderStatus().equals("4")
					|| order.getOrderStatus().equals("5") || order.getOrderStatus().equals("9")) {
				groups.add(group);
			}
			if (!order.getOrderStatus().equals("10")) {
				allDetails.addAll(order.getOrderDetailList());
			}
			List<OrderDetailListInfo> details = order.getOrderDetailList();
			if (order.getOrderStatus().equals("10")) {
				childDetailLists.add(details);
			}
		}
		// Groups made from details carry only a title, status and flag, so their status text and
		// discount money are unset.
		for (OrderDetailListInfo details : allDetails) {
			group = new Group();
			group.setTitle(details.getSubOrderId());
			group.setStatus(details.getSubOrderStatus());
			if (details.getSubOrderId() == null) {
				group.setSubOrder(true);
			} else {
				group.setSubOrder(false);
			}
			// The check compares against all existing titles, order ids included, so a sub-order
			// id equal to an earlier title adds no group.
			if (!hasGroup(details.getSubOrderId())) {
				groups.add(group);
			}
		}
		boolean flag = false;
		// Worked case: sub-order ids [A, A, B]. k=0 collects [A, A]. k=1 skips A as already listed
		// and starts [B]. k=2 finds B listed, leaves pendingDetails null and adds nothing.
		for (int k = 0; k < allDetails.size(); k++) {
			for (int j = k; j < allDetails.size(); j++) {
				String subOrderId = allDetails.get(j).getSubOrderId();
				// From the second pass on, ids already in some child list are skipped. The first
				// pass does not make this check, so it always takes allDetails[0].
				if (flag) {
					if (!containsSubOrder(subOrderId) && isSubOrderPending(subOrderId)) {
						pendingDetails.add(allDetails.get(j));
					}
				} else {
					if (isSubOrderPending(subOrderId)) {
						pendingDetails.add(allDetails.get(j));
					}
				}
			}
			// Null when no j in this pass reached isSubOrderPending, because containsSubOrder
			// short-circuited every one.
			if (pendingDetails != null) {
				childDetailLists.add(pendingDetails);
			}
			// Reset so the next pass's first qualifying detail creates a fresh list through
			// isSubOrderPending.
			pendingDetails = null;
			flag = true;
		}
		Log.i("info", "-----groupSize:" + groups.size() + " childSize:" + childDetailLists.size());
	}

	/**
	 * Scans every list in childDetailLists, including the status-10 order lists.
	 */
	public boolean containsSubOrder(String subOrderId) {
		boolean contains = false;
		for (List<OrderDetailListInfo> details : childDetailLists) {
			if (listContainsSubOrder(details, subOrderId)) {
				contains = true;
				break;
			}
		}
		return contains;
	}

	public boolean listContainsSubOrder(List<OrderDetailListInfo> orderDetails, String subOrderId) {
		boolean contains = false;
		for (OrderDetailListInfo orderDetail : orderDetails) {
			// Calls equals on subOrderId, so the id must be non-null.
			if (subOrderId.equals(orderDetail.getSubOrderId())) {
				contains = true;
				break;
			}
		}
		return contains;
	}

	/**
	 * Has a side effect. When no list exists it creates one and returns true, so the first detail
	 * tested in a pass always starts that pass's list; after that it is true only for ids already
	 * in the list.
	 */
	public boolean isSubOrderPending(String subOrderId) {
		if (pendingDetails != null) {
			for (OrderDetailListInfo details : pendingDetails) {
				if (details.getSubOrderId().equals(subOrderId)) {
					return true;
				}
			}
		} else {
			pendingDetails = new ArrayList<OrderDetailListInfo>();
			return true;
		}
		return false;
	}

	/**
	 * Matches on getTitle, which must be non-null for every group since equals is called on it.
	 */
	public boolean hasGroup(String title) {
		for (Group group : groups) {
			if (group.getTitle().equals(title)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		Log.i("inf0", "---groupPosition:" + groupPosition + " childPosition:" + childPosition);
		if (groups.get(groupPosition).isSubOrder()) {
			Z_OrderDetailMainActivity.start(this, childDetailLists.get(groupPosition).get(childPosition).getOrderId(),
					groups.get(groupPosition).getStatusStr(), groups.get(groupPosition).getDiscountMoney(), null);
		} else {
			Z_OrderDetailActivity.start(this, childDetailLists.get(groupPosition).get(childPosition).getOrderId(),
					groups.get(groupPosition).getStatusStr(), groups.get(groupPosition).getDiscountMoney(), null);
		}
		return false;
	}

	/**
	 * Same outcome routing as alipayHandler but keyed on ret_code from the JSON in msg.obj: "0000"
	 * goes to success with payExtras, "2008" goes to success with status "8000", and "1006",
	 * "0006" and any other code show a toast.
	 */
	private Handler createLianPayHandler() {
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				String strRet = (String) msg.obj;
				switch (msg.what) {
				case 1: {
					// optString returns an empty string for a missing key, so an absent ret_code
					// falls through to the generic failure toast.
					JSONObject objContent = Lian_BaseHelper.string2JSON(strRet);
					String retCode = objContent.optString("ret_code");
					String retMsg = objContent.optString("ret_msg");
					Log.i("info", "----retCode:" + retCode);
					if ("0000".equals(retCode)) {
						Z_PaySuccessActivity.start(Z_MyOrderList.this, payExtras);
						Z_MyOrderList.this.finish();
					} else if ("2008".equals(retCode)) {
						Bundle extras = new Bundle();
						extras.putString("status", "8000");
						Z_PaySuccessActivity.start(Z_MyOrderList.this, extras);
						Z_MyOrderList.this.finish();
					} else {
						if (TextUtils.equals(retCode, "1006")) {
							Toast.makeText(Z_MyOrderList.this, "您取消了本次操作！", Toast.LENGTH_LONG).show();
						} else {
							if (TextUtils.equals(retCode, "0006")) {
								Toast.makeText(Z_MyOrderList.this, "交易已过期关闭，请重新提交订单！", Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(Z_MyOrderList.this, "支付失败，请重新支付！", Toast.LENGTH_LONG).show();
							}
						}
					}
					break;
				}
				default:
					break;
				}
				super.handleMessage(msg);
			}

		};
		return handler;
	}

	/*
	 * 任一子订单状态为 1、10 或 0 时返回 1，否则返回 -1
	 */
	public Integer resolvePayState(List<OrderDetailListInfo> details) {
		for (OrderDetailListInfo detail : details) {
			if (TextUtils.equals(detail.getSubOrderStatus(), "1") || TextUtils.equals(detail.getSubOrderStatus(), "10")
					|| TextUtils.equals(detail.getSubOrderStatus(), "0")) {
				return 1;
			}
		}
		return -1;
	}

	@Override
	public void onRefresh2() {
		finish();
	}

}
