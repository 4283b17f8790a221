/*
 * Shows the signed-in user's orders as a paged list and starts payment for an unpaid order.
 * LoadOrdersTask fetches ten orders per page, buildGroups flattens them into parallel rows
 * (groups) and image lists (childLists), and OrderListAdapter draws one row per group. A row's pay
 * button copies that order's fields into the activity's pay fields, then payTypeDialog starts one
 * of two payment flows. payHandler or lianPayHandler reads those same fields when the result
 * arrives, so the button click must always happen before the dialog and the handlers run.
 */
package com.dallavo.shiyao;

import android.annotation.SuppressLint;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.ugo.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.application.Application;
import com.dallavo.bean.Group;
import com.dallavo.bean.OrderDetailListInfo;
import com.dallavo.bean.OrderListInfo;
import com.dallavo.bean.Temp;
import com.dallavo.listener.RefreshListener;
import com.dallavo.net.HttpRequestFacade;
import com.dallavo.parser.JsonBeanParser;
import com.dallavo.utils.DialogUtils;
import com.dallavo.utils.ImageLoader;
import com.dallavo.utils.LianMobileSecurePayer;
import com.dallavo.utils.Lian_BaseHelper;
import com.dallavo.utils.PayHelper;
import com.dallavo.utils.Result;
import com.dallavo.widget.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Z_MyOrderList_new extends Activity implements OnClickListener, RefreshListener, XListView.XListViewListener {

	/**
	 * Set to the clicked sub-order's money just before Z_OrderDetailActivity starts, so code
	 * outside this activity can read it.
	 */
	public static String subOrderMoney = "";

	@ViewInject(R.id.lv_order_list_new)
	private XListView orderListView;
	@ViewInject(R.id.image_goback)
	private ImageView backImage;
	@ViewInject(R.id.rl_loading)
	private View loadingView;
	@ViewInject(R.id.tv_flag)
	private TextView flagText;

	private OrderListAdapter adapter;

	/**
	 * Holds only the most recently fetched page; it is reset to null before each parse, while
	 * groups and childLists keep growing across pages.
	 */
	private List<OrderListInfo> orderList;
	/**
	 * Row headers. The adapter reads childLists at the same index, so these two lists are always
	 * appended together in buildGroups.
	 */
	private List<Group> groups = new ArrayList<Group>();
	private List<List<OrderDetailListInfo>> childLists = new ArrayList<List<OrderDetailListInfo>>();
	private List<OrderDetailListInfo> allDetails = new ArrayList<OrderDetailListInfo>();

	/**
	 * 1-based page number sent to the server. onLoadMore raises it, and only page 1 shows the
	 * full-screen loading view or the no-data message.
	 */
	private int page = 1;
	private Bundle payBundle = new Bundle();
	/**
	 * The fields from price to freight form the pay context. btn_pay fills them from the clicked
	 * row, and both payment handlers copy them into the bundle for Z_PaySuccessActivity.
	 */
	private String price = "";
	private String orderName = "";
	private String orderDesc = "";
	private String orderId = "";
	private String receiverName = "";
	private String address = "";
	private String phone = "";
	private String freight = "";
	// 支付宝支付
	private Handler payHandler = new Handler() {
		// Only what == 1 is handled, with msg.obj as the raw result string. A result of 9000 or
		// 8000 opens the success screen, and 8000 also sets status "8000" in a fresh bundle. 4000
		// reopens this list and closes the current one, 6001 and 6002 only show a toast, and any
		// other code is ignored.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Result payResult = new Result((String) msg.obj);
				String resultStatus = payResult.resultStatus;
				// 判断resultStatus
				// 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// Each field gets the same value in both branches, so the bundle always holds
					// a string for name, address and phone.
					if (receiverName.length() == 0) {
						payBundle.putString("name", "");
					} else {
						payBundle.putString("name", receiverName);
					}
					if (address.length() == 0) {
						payBundle.putString("address", "");
					} else {
						payBundle.putString("address", address);
					}
					if (phone.length() == 0) {
						payBundle.putString("phone", "");
					} else {
						payBundle.putString("phone", phone);
					}
					payBundle.putString("price", price);
					payBundle.putString("freight", freight);
					Z_PaySuccessActivity.start(Z_MyOrderList_new.this, payBundle);
					finish();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Bundle bundle = new Bundle();
					bundle.putString("status", "8000");
					if (receiverName.length() == 0) {
						bundle.putString("name", "");
					} else {
						bundle.putString("name", receiverName);
					}
					if (address.length() == 0) {
						bundle.putString("address", "");
					} else {
						bundle.putString("address", address);
					}
					if (phone.length() == 0) {
						bundle.putString("phone", "");
					} else {
						bundle.putString("phone", phone);
					}
					bundle.putString("price", price);
					bundle.putString("freight", freight);
					Z_PaySuccessActivity.start(Z_MyOrderList_new.this, bundle);
					finish();
				} else if (TextUtils.equals(resultStatus, "6001")) {
					// A cancelled payment keeps the user on this screen and clears the
					// application's firstLaunch flag.
					Application.firstLaunch = false;
					Toast.makeText(Z_MyOrderList_new.this, "您取消了本次支付操作", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.equals(resultStatus, "4000")) {
					Toast.makeText(Z_MyOrderList_new.this, "支付失败，请重新支付！", Toast.LENGTH_SHORT).show();
					Z_MyOrderList_new.startActivity(Z_MyOrderList_new.this);
					finish();
				} else if (TextUtils.equals(resultStatus, "6002")) {
					Toast.makeText(Z_MyOrderList_new.this, "网络异常，请检查您的网络是否正常！", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Entry point used by other screens and by the 4000 branch above to reopen a fresh list.
	 */
	public static void startActivity(Context context) {
		Intent intent = new Intent(context, Z_MyOrderList_new.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_list_new);
		ViewUtils.inject(this);
		initViews();
		new LoadOrdersTask().execute();
		// Pull-to-refresh is off, so onRefresh is never expected to run. Paging is done only
		// through onLoadMore.
		orderListView.setPullRefreshEnable(false);
		orderListView.setPullLoadEnable(true);
	}

	private Dialog payTypeDialog;
	private ImageLoader imageLoader;
	private Application application;

	private void initViews() {
		backImage.setOnClickListener(this);
		orderListView.setXListViewListener(this);
		imageLoader = new ImageLoader(Z_MyOrderList_new.this, R.drawable.shiyao_default);
		application = (Application) getApplicationContext();
		adapter = new OrderListAdapter(Z_MyOrderList_new.this);
		orderListView.setAdapter(adapter);
		// The two dialog rows run the two payment flows. Both read orderName, price and orderId,
		// which btn_pay has just set, and then close the dialog.
		payTypeDialog = DialogUtils.getCustomDialog(Z_MyOrderList_new.this, R.layout.item_pay_type, new DialogUtils.BindEventView() {
			@Override
			public void bindEvent(View view) {
				View bankView = view.findViewById(R.id.rl_bank);
				View aliPayView = view.findViewById(R.id.rl_alipay);
				bankView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(Z_MyOrderList_new.this, "连连支付");
						String orderStr = Lian_BaseHelper.toJSONString(PayHelper.getInstance().constructGesturePayOrder(orderName, price, orderId, application));
						Log.i(Z_OrderSubmitActivity.class.getSimpleName(), orderStr);
						// The result comes back asynchronously through lianPayHandler with what ==
						// 1, and the logged flag only shows whether the call started.
						boolean bFlag = new LianMobileSecurePayer().pay(orderStr, lianPayHandler, 1, Z_MyOrderList_new.this, false);
						Log.i(Z_OrderSubmitActivity.class.getSimpleName(), String.valueOf(bFlag));
						payTypeDialog.dismiss();
					}
				});
				aliPayView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(Z_MyOrderList_new.this, "支付宝支付");
						PayHelper.getInstance().pay(Z_MyOrderList_new.this, payHandler, price + "", orderId, orderName, orderDesc);
						payTypeDialog.dismiss();
					}
				});
			}
		});
		// Closes the dialog right after it is built, so it stays closed until btn_pay calls
		// show().
		payTypeDialog.dismiss();
	}

	/** 构造用于传递信息的Group */
	public void buildGroups() {
		// Appends to groups, childLists and allDetails without clearing them. Each page is added
		// after the earlier pages, and the adapter then copies the whole list.
		if (orderList == null || orderList.size() == 0) {
			return;
		}
		for (OrderListInfo info : orderList) {
			Group group = new Group();
			group.setTitle(info.getOrderId());
			group.setStatus(info.getOrderStatus());
			group.setStatusStr(info.getOrderStatusStr());
			group.setDiscountMoney(info.getDiscountMoney());
			group.setFregith(info.getFreightTotal());
			group.setReceiverName(info.getReceiverName());
			group.setAddress(info.getAddress());
			group.setPhone(info.getMobile());
			// Expects each order to have at least one detail entry. The first item's goods name
			// becomes the pay title.
			group.setSubmitTitle(info.getOrderDetailList().get(0).getGoodsName());
			if (TextUtils.isEmpty(info.getOrderDetailList().get(0).getGoodsName())) {
				group.setSubmitTitle("");
			}
			// The sub-order flag is true when the order has no sub-order id. The adapter treats
			// such a row as a main order that can be paid as a whole.
			if (info.getSubOrderId() == null) {
				group.setSubOrder(true);
			} else {
				group.setSubOrder(false);
			}

			// For orders with status 10, 3, 4, 5 or 9, the whole order becomes one row, and its
			// full detail list is added as the matching child list.
			if (info.getOrderStatus().equals("10") || info.getOrderStatus().equals("3") || info.getOrderStatus().equals("4") || info.getOrderStatus().equals("5")
					|| info.getOrderStatus().equals("9")) {
				groups.add(group);
			} else {
				// Any other status is split into one row per sub-order. For example, details
				// A(supplier S1, sub X), B(S1, X) and C(S2, Y) give rows X and Y, because B's
				// title X already exists.
				for (OrderDetailListInfo info_1 : info.getOrderDetailList()) {
					Group group_1 = new Group();
					group_1.setTitle(info_1.getSubOrderId());
					group_1.setStatus(info_1.getSubOrderStatus());
					group_1.setSubOrderMoney(info_1.getSubOrderMoney());
					group_1.setMainOrderId(info_1.getOrderId());
					group_1.setStatusStr(info_1.getSubOrderStatusStr());
					if (info_1.getSupplierName().length() == 0) {
						group_1.setSubmitTitle("");
					} else {
						group_1.setSubmitTitle(info_1.getSupplierName());
					}
					if (info_1.getSubOrderId() == null) {
						group_1.setSubOrder(true);
					} else {
						group_1.setSubOrder(false);
					}
					if (!containsGroup(info_1.getSubOrderId())) {
						groups.add(group_1);
					}
				}

				List<OrderDetailListInfo> orderDetailList = info.getOrderDetailList();
				// Groups the details by supplier name, and List.equals drops repeats. In the
				// example, A and B both yield [A, B], so it is added once, followed by [C]. This
				// gives the two lists X and Y the same indexes.
				for (OrderDetailListInfo detailInfo : orderDetailList) {
					List<OrderDetailListInfo> list = filterBySupplier(detailInfo.getSupplierName(), orderDetailList);
					if (!containsChildList(list)) {
						childLists.add(list);
					}
				}
			}

			// Details of status-10 orders are not added to allDetails.
			if (!info.getOrderStatus().equals("10")) {
				allDetails.addAll(info.getOrderDetailList());
			}

			List<OrderDetailListInfo> orderDetailList = info.getOrderDetailList();

			if (info.getOrderStatus().equals("10") || info.getOrderStatus().equals("3") || info.getOrderStatus().equals("4") || info.getOrderStatus().equals("5")
					|| info.getOrderStatus().equals("9")) {
				childLists.add(orderDetailList);
			}
		}

		// Called only for logging, but buildTempList also attaches a Temp list to every detail in
		// each child list.
		for (int i = 0; i < childLists.size(); i++) {
			Log.i("info", "-----tempList:" + buildTempList(childLists.get(i)));
		}
		Log.i("info", "-----groupSize:" + groups.size() + " childSize:" + childLists.size());
	}

	/** 判断是否包含当前list */
	public boolean containsChildList(List<OrderDetailListInfo> list) {
		// List.equals matches lists that hold equal elements in the same order. Because
		// filterBySupplier keeps the source order, a repeat supplier from the same order matches.
		for (List<OrderDetailListInfo> child : childLists) {
			if (child.equals(list)) {
				return true;
			}
		}
		return false;
	}

	/** 过滤订单 */
	public List<OrderDetailListInfo> filterBySupplier(String supplierName, List<OrderDetailListInfo> orderDetaiList) {
		List<OrderDetailListInfo> list = new ArrayList<OrderDetailListInfo>();
		// supplierName must not be null. A detail whose supplier name is null simply never
		// matches.
		for (OrderDetailListInfo info : orderDetaiList) {
			if (supplierName.equals(info.getSupplierName())) {
				list.add(info);
			}
		}
		return list;
	}

	/** 构造数据源 */
	public List<Temp> buildTempList(List<OrderDetailListInfo> orderDetaiList) {
		List<Temp> tempList = new ArrayList<Temp>();
		// All details in the input receive the same growing list, so after the loop each one
		// points to the full list of Temps. The supplierName slot of each Temp holds the sub-order
		// id.
		for (OrderDetailListInfo info : orderDetaiList) {
			Temp temp = new Temp();
			temp.setImageURL(info.getImgUrl());
			temp.setSupplierName(info.getSubOrderId());
			temp.setSubOrderMoney(info.getSubOrderMoney());
			tempList.add(temp);
			Log.i("info", "----supplierName:" + info.getSupplierName());
			info.setTemp_list(tempList);
		}
		return tempList;
	}

	/** 判断是否包含当前数据 */
	public boolean containsGroup(String title) {
		// Compares by title, which is the sub-order id for split rows. Each group's title must be
		// non-null for equals to be called.
		for (Group group : groups) {
			if (group.getTitle().equals(title)) {
				return true;
			}
		}
		return false;
	}

	/** 异步获取订单列表 */
	class LoadOrdersTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Later pages keep the list on screen and rely on the list view's own load-more
			// footer.
			if (page == 1) {
				loadingView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			return fetchOrderList(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleOrderResult(result);
		}

		protected String fetchOrderList(Void... params) {
			// rows=10 matches the page-size check in handleOrderResult.
			String url = "http://api.ordershop.example:8002/fooddrug2ugo/getOrderList.do?deviceId=" + application.getAppDeviceId() + "&token=" + application.getToken() + "&page=" + page
					+ "&rows=10";
			// 日志中不输出token
			Log.i("info", "-----url:" + url.substring(0, url.indexOf("&token=")));
			return HttpRequestFacade.httpPost(url, null, null);
		}

		protected void handleOrderResult(String result) {
			Log.i("info", "----result:" + result);
			super.onPostExecute(result);
			// An empty reply on a later page falls through to the else branch, where the length
			// check skips parsing. Load-more is then turned off because orderList stays null.
			if (result.trim().length() == 0 && page == 1) {
				flagText.setText("没有获取到数据！");
				loadingView.setVisibility(View.GONE);
				orderListView.setPullLoadEnable(false);
			} else {
				loadingView.setVisibility(View.GONE);
				try {
					orderList = null;
					// The first and last characters of the reply are dropped before parsing. For
					// example, "[{...}]" becomes "{...}". Orders are parsed only when that
					// object's status is "0".
					if (result.length() != 0 && new JSONObject(result.substring(1, result.length() - 1)).has("status")) {
						String status = new JSONObject(result.substring(1, result.length() - 1)).getString("status");
						if (TextUtils.equals(status, "0")) {
							orderList = JsonBeanParser.getInstance().parseOrderList(result.substring(1, result.length() - 1));
						}
					}
					// Only a non-empty page is merged. updateGroups then replaces the adapter's
					// copy with every row built so far.
					if (orderList != null && orderList.size() != 0) {
						buildGroups();
						adapter.updateGroups(groups);
						Log.i("info", "------childList:" + String.valueOf(childLists));
						adapter.notifyDataSetChanged();
					}

					// A page with fewer than 10 orders is taken as the last one. For example, 7
					// orders disable pull-to-load, and so does a failed or empty page.
					if (orderList == null || orderList.size() == 0 || orderList.size() < 10) {
						orderListView.setPullLoadEnable(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(Z_MyOrderList_new.this, "没有获取到数据！", Toast.LENGTH_SHORT).show();
				}

			}
		}
	}

	/** 订单列表适配器 */
	class OrderListAdapter extends BaseAdapter {
		/**
		 * This groups field hides the activity's field of the same name, so the code below reads
		 * the adapter's own copy.
		 */
		private Context context;
		private List<Group> groups;

		public OrderListAdapter(Context context) {
			this.context = context;
			groups = new ArrayList<Group>();
		}

		/**
		 * Copies the list instead of keeping a reference, so the adapter only changes when this
		 * method is called.
		 */
		public void updateGroups(List<Group> list) {
			if (groups.size() != 0) {
				groups.clear();
			}
			if (list != null) {
				groups.addAll(list);
			}
		}

		@Override
		public int getCount() {
			return groups.size();
		}

		@Override
		public Object getItem(int position) {
			return groups.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates a new row each time and does not reuse convertView, so the dynamically
			// added views never pile up on a recycled row.
			View view = LayoutInflater.from(context).inflate(R.layout.orderlist, null);

			LinearLayout rl_dyn_view = (LinearLayout) view.findViewById(R.id.rl_dyn_view);
			TextView tv_company_name = (TextView) view.findViewById(R.id.tv_company_name);
			TextView tv_total_price = (TextView) view.findViewById(R.id.tv_total_price);
			Button btn_pay = (Button) view.findViewById(R.id.btn_pay);
			TextView tv_order_status_str = (TextView) view.findViewById(R.id.tv_order_status_str);
			View rl_pay = view.findViewById(R.id.rl_pay);

			// Adds one 84x70 image per detail. When the row has exactly one detail, it also shows
			// that goods name with a 15px left margin. The value -2 is WRAP_CONTENT.
			if (childLists.get(position) != null && childLists.get(position).size() != 0) {
				for (OrderDetailListInfo info : childLists.get(position)) {
					Log.e("info", "------imageUrl:" + info.getImgUrl());
					ImageView imageView = new ImageView(context);
					ViewGroup.LayoutParams l_para = new ViewGroup.LayoutParams(84, 70);
					imageView.setLayoutParams(l_para);
					imageLoader.DisplayImage("http://img.ordershop.example/" + info.getImgUrl(), imageView);
					rl_dyn_view.addView(imageView);
					if (childLists.get(position).size() == 1) {
						TextView textView = new TextView(context);
						RelativeLayout.LayoutParams tv_para = new RelativeLayout.LayoutParams(-2, -2);
						tv_para.leftMargin = 15;
						textView.setLayoutParams(tv_para);
						textView.setText(info.getGoodsName());
						rl_dyn_view.addView(textView);
					}
				}
			}
			tv_order_status_str.setText(groups.get(position).getStatusStr());
			// A main-order row shows the discount money and a pay button. A sub-order row gets the
			// "(子订单)" suffix and a button for reviewing or confirming receipt, and the button is
			// hidden if neither applies.
			if (groups.get(position).isSubOrder()) {
				tv_company_name.setText(groups.get(position).getTitle());
				if (groups.get(position).getDiscountMoney() != null) {
					tv_total_price.setText("￥" + groups.get(position).getDiscountMoney());
				}
				btn_pay.setText("付款");
			} else {
				tv_company_name.setText(groups.get(position).getTitle() + "(子订单)");
				if (isSubOrderPaid(childLists.get(position), groups.get(position).getTitle())) {
					btn_pay.setText("评价");
				} else if (groups.get(position).getStatus().equals("0")) {
					btn_pay.setText("确认收货");
				} else {
					btn_pay.setVisibility(View.GONE);
				}
				if (groups.get(position).getSubOrderMoney() != null) {
					tv_total_price.setText("￥" + groups.get(position).getSubOrderMoney());
				}
			}

			// For statuses 3, 4, 5 and 9, the whole pay area is hidden, whatever the button text.
			if (groups.get(position).getStatus().equals("3") || groups.get(position).getStatus().equals("4") || groups.get(position).getStatus().equals("5")
					|| groups.get(position).getStatus().equals("9")) {
				rl_pay.setVisibility(View.GONE);
			} else {
				rl_pay.setVisibility(View.VISIBLE);
			}

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Main-order rows in those same statuses do not respond to a tap. Other main
					// orders open the main detail screen with their discount money.
					if (groups.get(position).isSubOrder()) {
						if (!(groups.get(position).getStatus().equals("3") || groups.get(position).getStatus().equals("4")
								|| groups.get(position).getStatus().equals("5") || groups.get(position).getStatus().equals("9"))) {
							Z_OrderDetailMainActivity.start(context, groups.get(position).getTitle(), groups.get(position).getStatusStr(), groups.get(position)
									.getDiscountMoney(), Z_MyOrderList_new.this);
						}
					} else {
						subOrderMoney = groups.get(position).getSubOrderMoney();
						String subOrderId = groups.get(position).getTitle();
						Log.i("info", "---subOrderId:" + subOrderId);
						String flag;
						// The detail screen's flag is "0" when the status is "0", "1" when the
						// sub-order is paid, and "16" otherwise. It is checked in that order, so
						// status "0" wins even if the sub-order is also paid.
						if (groups.get(position).getStatus().equals("0")) {
							flag = "0";
						} else if (isSubOrderPaid(childLists.get(position), subOrderId)) {
							flag = "1";
						} else {
							flag = "16";
						}
						// price is whatever the last btn_pay click stored, not this row's money.
						// That money is passed through subOrderMoney instead.
						Z_OrderDetailActivity.start(context, groups.get(position).getTitle(), flag, price, Z_MyOrderList_new.this);
					}
				}
			});
			btn_pay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stores every pay field before any branch runs. For a main order the dialog's
					// payment flows use them, and for a sub-order the button just repeats the
					// row-click navigation.
					orderName = orderDesc = groups.get(position).getSubmitTitle() + "等多个商品";
					orderId = groups.get(position).getTitle();
					price = groups.get(position).getDiscountMoney();
					freight = groups.get(position).getFregith();
					phone = groups.get(position).getPhone();
					address = groups.get(position).getAddress();
					receiverName = groups.get(position).getReceiverName();
					if (groups.get(position).isSubOrder()) {
						payTypeDialog.show();
					} else {
						subOrderMoney = groups.get(position).getSubOrderMoney();
						String subOrderId = groups.get(position).getTitle();
						Log.i("info", "---subOrderId:" + subOrderId);
						String flag;
						if (groups.get(position).getStatus().equals("0")) {
							flag = "0";
						} else if (isSubOrderPaid(childLists.get(position), subOrderId)) {
							flag = "1";
						} else {
							flag = "16";
						}
						Z_OrderDetailActivity.start(context, groups.get(position).getTitle(), flag, price, Z_MyOrderList_new.this);
					}
				}
			});
			return view;
		}

		/**
		 * 判断当前子订单是否已支付
		 */
		private boolean isSubOrderPaid(List<OrderDetailListInfo> childList, String subOrderId) {
			// Paid means some detail in this row's child list has the given sub-order id and
			// sub-order status "1". Every detail must have a non-null sub-order id.
			for (OrderDetailListInfo detailInfo : childList) {
				if (detailInfo.getSubOrderId().equals(subOrderId) && detailInfo.getSubOrderStatus().equals("1")) {
					return true;
				}
			}

			return false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_goback:
			// image_goback is the only view registered with this listener.
			onBackPressed();
			break;
		}
	}

	//联联支付
	private Handler lianPayHandler = createPayHandler();
	/**
	 * Mirrors payHandler for the other payment flow. Here msg.obj holds JSON, and its ret_code
	 * selects the outcome.
	 */
	private Handler createPayHandler() {
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				String strRet = (String) msg.obj;
				switch (msg.what) {
				case 1: {
					JSONObject objContent = Lian_BaseHelper.string2JSON(strRet);
					String retCode = objContent.optString("ret_code");
					objContent.optString("ret_msg");
					Log.i("info", "----retCode:" + retCode);
					// "0000" leads to the success screen with the shared payBundle, and "2008"
					// leads to it with status "8000", like payHandler's 8000 branch. "1006",
					// "0006" and every other code only show a toast, and the user stays on this
					// list.
					if ("0000".equals(retCode)) {
						if (receiverName.length() == 0) {
							payBundle.putString("name", "");
						} else {
							payBundle.putString("name", receiverName);
						}
						if (address.length() == 0) {
							payBundle.putString("address", "");
						} else {
							payBundle.putString("address", address);
						}
						if (phone.length() == 0) {
							payBundle.putString("phone", "");
						} else {
							payBundle.putString("phone", phone);
						}
						payBundle.putString("price", price);
						payBundle.putString("freight", freight);
						Z_PaySuccessActivity.start(Z_MyOrderList_new.this, payBundle);
						finish();
					} else if ("2008".equals(retCode)) {
						Bundle bundle = new Bundle();
						bundle.putString("status", "8000");
						if (receiverName.length() == 0) {
							bundle.putString("name", "");
						} else {
							bundle.putString("name", receiverName);
						}
						if (address.length() == 0) {
							bundle.putString("address", "");
						} else {
							bundle.putString("address", address);
						}
						if (phone.length() == 0) {
							bundle.putString("phone", "");
						} else {
							bundle.putString("phone", phone);
						}
						bundle.putString("price", price);
						bundle.putString("freight", freight);
						Z_PaySuccessActivity.start(Z_MyOrderList_new.this, bundle);
						finish();
					} else if (TextUtils.equals(retCode, "1006")) {
						Toast.makeText(Z_MyOrderList_new.this, "您取消了本次操作！", Toast.LENGTH_LONG).show();
					} else if (TextUtils.equals(retCode, "0006")) {
						Toast.makeText(Z_MyOrderList_new.this, "交易已过期关闭，请重新提交订单！", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(Z_MyOrderList_new.this, "支付失败，请重新支付！", Toast.LENGTH_LONG).show();
					}
						
				}
					break;
				default:
					break;
				}
				// Passes every message on to Handler's default handling after it is processed,
				// including what values other than 1.
				super.handleMessage(msg);
			}
		};
		return handler;
	}

	@Override
	public void onRefresh2() {
		finish();
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Asks for the next page. Its rows are added after the existing ones through buildGroups,
		// whose lists are never cleared.
		page +=1;
		new LoadOrdersTask().execute();
	}	
}
