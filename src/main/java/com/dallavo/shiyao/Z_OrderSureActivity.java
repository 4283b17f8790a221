/*
 * Shows an order-confirmation screen for cart items handed over through static fields by start. It
 * groups the items by supplier name into an expandable list and lets the user pick a delivery
 * address, a payment method and whether to spend points. onCreate builds the groups and child
 * lists, wires the views and runs OrderVerifyTask, whose reply supplies freight per supplier, the
 * freight total, point limits and the first payable total; only then does the adapter receive its
 * data. Choosing an address returns through onActivityResult and runs FreightTask, which refreshes
 * freight, deliverability and the total. The points checkbox and these tasks share jsonResult,
 * freightTotal, tempScore, useScore, lastPrice and canDeliver, and SubmitOrderTask sends useScore,
 * addressId and lastPrice to the server, opening Z_OrderSubmitActivity when the reply status is
 * "0".
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.dallavo.bean.ShopCartInfo;
import com.dallavo.net.HttpRequestFacade;
import com.dallavo.utils.DialogUtils;
import com.dallavo.utils.ImageLoader;
import com.dallavo.utils.PinnedHeaderExpandableListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 订单确认提交页面
 * 
 */
public class Z_OrderSureActivity extends Activity implements View.OnClickListener {

	/**
	 * Static and written by start just before the intent is launched, so onCreate and the tasks
	 * read whatever the most recent start call passed; totalPrice is the goods total before
	 * freight and points.
	 */
	private static String goodsIds = ""; // 商品ID
	private static float totalPrice = 0; // 总价
	private static List<ShopCartInfo> shopCarts;
	private Application app;

	@ViewInject(R.id.tv_can_use)
	private TextView tvCanUse;

	@ViewInject(R.id.tv_use_can)
	private TextView tvUseCan;

	@ViewInject(R.id.iv_add_address)
	private ImageView ivAddAddress;

	@ViewInject(R.id.tv_address)
	private TextView tvAddress;

	@ViewInject(R.id.tv_name)
	private TextView tvName;

	@ViewInject(R.id.tv_phone)
	private TextView tvPhone;

	@ViewInject(R.id.btn_go_pay)
	private Button btnGoPay;

	@ViewInject(R.id.iv_radio)
	private CheckBox useScoreCheckBox;

	@ViewInject(R.id.rl_top2_view)
	private View rlTop2View;

	@ViewInject(R.id.rl_use_score)
	private View rlUseScore;

	@ViewInject(R.id.tv_price_bottom)
	private TextView tvPriceBottom;

	@ViewInject(R.id.rl_add_address)
	private View rlAddAddress;

	@ViewInject(R.id.rl_address)
	private View rlAddress;

	@ViewInject(R.id.lv_order_sure)
	private PinnedHeaderExpandableListView lvOrderSure;

	@ViewInject(R.id.tv_pay_type)
	private TextView tvPayType; // 支付方式

	@ViewInject(R.id.rl_pay_type)
	private View rlPayType; // 支付方式

	/**
	 * Both hold the server's strings from OrderVerifyTask; tempScore is the smaller of the two
	 * once parsed, the number of points that checking the box applies.
	 */
	String useableScore = ""; // 可使用积分
	String userScore = ""; // 用户积分
	int tempScore = 0; // 临时存放积分值

	/**
	 * Changed only by the two rows of the payment dialog and passed to Z_OrderSubmitActivity after
	 * a successful submit.
	 */
	private int payType = 1; // 默认支付方式  1为支付宝支付，2为银行卡支付
	private Dialog payTypeDialog; // 支付方式选择对话框

	private ImageLoader imageLoader;

	// 启动订单确认提交界面
	public static void start(Context context, String ids, float price, List<ShopCartInfo> carts) {
		// The arguments go into static fields rather than intent extras, so they are in place
		// before the new activity's onCreate reads them; the cart list is kept by reference.
		goodsIds = ids;
		totalPrice = price;
		shopCarts = carts;
		Intent intent = new Intent(context, Z_OrderSureActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_sure_new);
		ViewUtils.inject(this);

		// Reads shopCarts, so start must have run first; a null list throws a NullPointerException
		// here.
		buildGroups();
		initView();
		// The task's callback runs on the main thread after onCreate returns, so the adapter
		// created just below already exists when the reply is handled.
		new OrderVerifyTask().execute();

		adapter = new GroupAdapter(this);
		lvOrderSure.setAdapter(adapter);

		// 加载地址
		String regionCode = Application.regionCode;
		try {
			// Application.regionCode is expected to be a JSON object wrapped in one extra
			// character at each end, which the substring strips; a null value or any parse failure
			// lands in the catch and leaves the add-address row showing.
			JSONObject json = new JSONObject(regionCode.substring(1, regionCode.length() - 1));
			if (json.has("status") && TextUtils.equals(json.getString("status"), "0")) {
				JSONObject address = json.getJSONObject("OrderAddress");
				if (address.has("address")) {
					rlAddAddress.setVisibility(View.GONE);
					rlAddress.setVisibility(View.VISIBLE);
					tvName.setText(address.getString("receiverName"));
					tvPhone.setText(address.getString("mobile"));
					// Province, city, county and street are joined with no separator, and the same
					// joined string is stored in the static address field below.
					tvAddress.setText(address.getString("province") + address.getString("city") + address.getString("county") + address.getString("address"));
					addressId = address.getString("id");
					Z_OrderSureActivity.address = address.getString("province") + address.getString("city") + address.getString("county") + address.getString("address");
					receiverName = address.getString("receiverName");
					mobile = address.getString("mobile");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("确认提交页面");
		MobclickAgent.onResume(this);
		// Re-enables the submit button each time the screen comes back to the front.
		btnGoPay.setClickable(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("确认提交页面");
		MobclickAgent.onPause(this);
	}

	private void initView() {
		imageLoader = new ImageLoader(this, R.drawable.shiyao_default);
		rlPayType.setOnClickListener(this);
		app = (Application) this.getApplicationContext();
		findViewById(R.id.image_goback).setOnClickListener(this);
		btnGoPay.setOnClickListener(this);
		ivAddAddress.setOnClickListener(this);
		rlUseScore.setOnClickListener(this);
		rlTop2View.setOnClickListener(this);
		// Every toggle recomputes lastPrice at 0.01 per point and clamps it at zero; for example
		// totalPrice 50, tempScore 300 and freightTotal "8" give 50 - 3 + 8 = 55.0 when checked
		// and 58.0 when unchecked.
		useScoreCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					/*** 此算法换算为  (总价-可用积分的钱数+运费)=最后的价格 ****/
					lastPrice = (float) (totalPrice - tempScore * 0.01 + Float.valueOf(freightTotal));
					if (lastPrice < 0) {
						lastPrice = 0;
					}
					tvPriceBottom.setText("￥" + lastPrice);
					// useScore is the value SubmitOrderTask sends, so unchecking the box submits
					// zero points.
					useScore = tempScore;
				} else {
					/*** 此算法换算为  (总价+运费)=最后的价格 ****/
					lastPrice = totalPrice + Float.valueOf(freightTotal);
					if (lastPrice < 0) {
						lastPrice = 0;
					}
					tvPriceBottom.setText("￥" + lastPrice);
					useScore = 0;
				}
			}
		});

		// 支付方式选择对话框
		payTypeDialog = DialogUtils.getCustomDialog(this, R.layout.item_pay_type, new DialogUtils.BindEventView() {

			@Override
			public void bindEvent(View view) {
				View bankLayout = view.findViewById(R.id.rl_bank);
				View alipayLayout = view.findViewById(R.id.rl_alipay);
				bankLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						payType = 2;
						tvPayType.setText("银行卡支付");
						payTypeDialog.dismiss();
					}
				});
				alipayLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						payType = 1;
						tvPayType.setText("支付宝支付");
						payTypeDialog.dismiss();
					}
				});
			}
		});
		// Keeps the dialog hidden until the pay-type row is clicked.
		payTypeDialog.dismiss();

	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_goback:
			onBackPressed();
			break;
		// Both views open the address picker with request code 1; onActivityResult looks only at
		// the result code.
		case R.id.rl_top2_view:
		case R.id.iv_add_address:
			Intent intent = new Intent(Z_OrderSureActivity.this, Z_AddressActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.rl_use_score:
			// Toggling the box fires its change listener, which is where the price is
			// recalculated.
			if (useScoreCheckBox.isChecked()) {
				useScoreCheckBox.setChecked(false);
			} else {
				useScoreCheckBox.setChecked(true);
			}
			break;
		case R.id.rl_pay_type:
			payTypeDialog.show();
			break;
		case R.id.btn_go_pay:
			MobclickAgent.onEvent(this, "提交订单");
			// Whether an address exists is judged from the address TextView's text; then login is
			// required, then every supplier must be able to deliver.
			if (tvAddress.getText().toString().length() == 0) {
				Toast.makeText(Z_OrderSureActivity.this, "您还没有添加收货地址，请添加后继续", Toast.LENGTH_LONG).show();
			} else {
				if (app.isLoggedIn()) {
					if (canDeliver) {
						new SubmitOrderTask().execute();
					} else {
						Toast.makeText(Z_OrderSureActivity.this, "个别商品不支持配送，请重新选择!", Toast.LENGTH_LONG).show();
					}
				} else {
					Intent i = new Intent(this, Login.class);
					startActivity(i);
				}
			}

			break;
		default:
			break;
		}
	}

	// 当前页面其他页面回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, reading the extras "address", "userName", "phone" and
		// "addressId" and copying the address and phone into Application's static regionName and
		// regionId.
		switch (resultCode) {
		case Activity.RESULT_OK:
			address = data.getStringExtra("address");
			Application.regionName = address;
			receiverName = data.getStringExtra("userName");
			mobile = data.getStringExtra("phone");
			Application.regionId = mobile;
			addressId = data.getStringExtra("addressId");

			rlAddAddress.setVisibility(View.GONE);
			rlAddAddress.setOnClickListener(this);
			rlAddress.setVisibility(View.VISIBLE);
			tvAddress.setText(address);
			tvName.setText(receiverName);
			tvPhone.setText(mobile);

			// 按新地址获取运费
			new FreightTask().execute();
			break;

		default:
			break;
		}
	}

	/**
	 * Built once in onCreate from shopCarts; the adapter copies these element references into its
	 * own lists.
	 */
	private List<GroupCartInfo> groupInfos = new ArrayList<GroupCartInfo>();
	private List<List<ShopCartInfo>> childInfos = new ArrayList<List<ShopCartInfo>>();
	private GroupAdapter adapter;

	// 构建列表
	private void buildGroups() {
		// Adds one GroupCartInfo per distinct supplier name, in first-seen order; carts from
		// suppliers A, B, A give groups [A, B].
		for (int i = 0; i < shopCarts.size(); i++) {
			GroupCartInfo info = new GroupCartInfo();
			info.setSupplierName(shopCarts.get(i).getSupplierName());
			if (!containsGroup(info)) {
				groupInfos.add(info);
			}
		}
		// Child lists come out in the same first-seen supplier order, which is what lets the
		// adapter pair child list i with group i.
		buildChildren(groupInfos);
	}

	// 判断包含列表
	public boolean containsGroup(GroupCartInfo info) {
		if (groupInfos.size() == 0) {
			return false;
		}
		Iterator<GroupCartInfo> iterator = groupInfos.iterator();
		while (iterator.hasNext()) {
			// 如果商户名称相同就代表这个商户集合已经存在，直接返回
			if (iterator.next().getSupplierName().equals(info.getSupplierName())) {
				return true;
			}
		}
		return false;
	}

	// 构建子列表
	private void buildChildren(List<GroupCartInfo> groupInfos) {
		for (ShopCartInfo cartInfo : shopCarts) {
			// The supplier's list is rebuilt for every cart, so for carts A1, B2, A3 the lists
			// [A1, A3] and [B2] are added and the second [A1, A3] is rejected as a duplicate.
			List<ShopCartInfo> cartInfos = filterBySupplier(cartInfo.getSupplierName());
			if (!containsChild(cartInfos)) {
				childInfos.add(cartInfos);
			}
		}
	}

	// 判断包含子列表
	public boolean containsChild(List<ShopCartInfo> cartInfos) {
		if (childInfos.size() == 0) {
			return false;
		}
		Iterator<List<ShopCartInfo>> iterator = childInfos.iterator();
		while (iterator.hasNext()) {
			// 如果集合相同就代表这个商户集合已经存在，直接返回
			if (iterator.next().equals(cartInfos)) {
				return true;
			}
		}
		return false;
	}

	// 按供应商筛选
	public List<ShopCartInfo> filterBySupplier(String supplierName) {
		List<ShopCartInfo> cartInfos = new ArrayList<ShopCartInfo>();
		for (ShopCartInfo cartInfo : shopCarts) {
			if (supplierName.equals(cartInfo.getSupplierName())) {
				cartInfos.add(cartInfo);
			}
		}
		return cartInfos;
	}

	// 页面数据适配器
	class GroupAdapter extends BaseExpandableListAdapter {

		private Context context;

		// 集合数据
		private List<GroupCartInfo> groups;

		// 子集合
		private List<List<ShopCartInfo>> children;

		// 构造方法
		public GroupAdapter(Context context) {
			this.context = context;
			groups = new ArrayList<GroupCartInfo>();
			children = new ArrayList<List<ShopCartInfo>>();
		}

		// 设置数据
		public void setGroups(List<GroupCartInfo> groups) {
			// Replaces the adapter's contents; passing null simply empties the list.
			if (this.groups.size() != 0) {
				this.groups.clear();
			}
			if (groups != null) {
				this.groups.addAll(groups);
			}
		}

		// 设置子数据
		public void setChildren(List<List<ShopCartInfo>> children) {
			if (this.children.size() != 0) {
				this.children.clear();
			}
			if (children != null) {
				this.children.addAll(children);
			}
		}

		@Override
		public int getGroupCount() {
			return groups.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Expects one child list per group, so setChildren and setGroups must be given lists
			// of matching length.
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
			// Ids are positions, so they stay stable only while the lists are not reordered.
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

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			GroupHolder holder = null;
			if (convertView == null) {
				holder = new GroupHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.group, null);
				holder.groupNameView = (TextView) convertView.findViewById(R.id.group);
				holder.groupExtraView = (TextView) convertView.findViewById(R.id.group_1);
				convertView.setTag(holder);
			} else {
				holder = (GroupHolder) convertView.getTag();
			}

			// The second header text is hidden on every group row.
			holder.groupExtraView.setVisibility(View.GONE);
			holder.groupNameView.setText(((GroupCartInfo) getGroup(groupPosition)).getSupplierName());

			return convertView;
		}

		class GroupHolder {
			TextView groupNameView;
			TextView groupExtraView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ChildHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_order_sure_new, null);

				holder = new ChildHolder();
				holder.descView = (TextView) convertView.findViewById(R.id.tv_desc);
				holder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
				holder.numView = (TextView) convertView.findViewById(R.id.tv_num);
				holder.logoView = (ImageView) convertView.findViewById(R.id.iv_shope_logo);
				holder.actDescView = (TextView) convertView.findViewById(R.id.tv_act_desc);
				holder.discountLayout = convertView.findViewById(R.id.rl_one);

				holder.freightView = (TextView) convertView.findViewById(R.id.tv_fright); // 运费
				holder.freightLayout = convertView.findViewById(R.id.rl_fright); // 运费
				holder.freightCompanyLayout = convertView.findViewById(R.id.rl_freight_company);
				holder.commentLayout = convertView.findViewById(R.id.rl_comment);
				holder.freightLine = convertView.findViewById(R.id.freight_line);

				convertView.setTag(holder);
			} else {
				holder = (ChildHolder) convertView.getTag();
			}
			// Recycled rows may come from any position, so these views are reset to hidden on
			// every bind.
			holder.freightCompanyLayout.setVisibility(View.GONE);
			holder.commentLayout.setVisibility(View.GONE);
			holder.freightLine.setVisibility(View.GONE);

			// Freight shows once per supplier, on the group's last row; with three items only
			// position 2 shows it, and a single item always shows it.
			if (getChildrenCount(groupPosition) > 1) {
				if (childPosition == (getChildrenCount(groupPosition) - 1)) {
					holder.freightLayout.setVisibility(View.VISIBLE);
				} else {
					holder.freightLayout.setVisibility(View.GONE);
				}
			} else if (getChildrenCount(groupPosition) == 1) {
				holder.freightLayout.setVisibility(View.VISIBLE);
			}
			DecimalFormat df = new DecimalFormat("0.00");
			Log.i("info", "-----商家码:" + ((ShopCartInfo) getChild(groupPosition, childPosition)).getSupplierCode());
			try {
				// jsonResult maps supplier codes to freight strings: "0" shows free shipping, "-1"
				// shows no delivery to the region, anything else is formatted to two decimals, so
				// "6.5" becomes ￥6.50.
				JSONObject json = new JSONObject(jsonResult);
				Log.i("info", "------jsonResultString:" + jsonResult);
				if (json.has(((ShopCartInfo) getChild(groupPosition, childPosition)).getSupplierCode())) {
					if (json.getString(((ShopCartInfo) getChild(groupPosition, childPosition)).getSupplierCode()).equals("0")) {
						holder.freightView.setText("免运费");
					} else if (json.getString(((ShopCartInfo) getChild(groupPosition, childPosition)).getSupplierCode()).equals("-1")) {
						holder.freightView.setText("该地区不支持配送");
					} else {
						holder.freightView.setText("￥" + df.format(Double.valueOf(json.getString(((ShopCartInfo) getChild(groupPosition, childPosition)).getSupplierCode()))));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			holder.descView.setText(((ShopCartInfo) getChild(groupPosition, childPosition)).getExchangeGoodsName());

			holder.priceView.setText("￥" + df.format(Double.valueOf(((ShopCartInfo) getChild(groupPosition, childPosition)).getGoodsPrice())));

			// The quantity is written only when it is non-blank after trimming.
			if (((ShopCartInfo) getChild(groupPosition, childPosition)).getGoodsNumber().toString().trim().length() != 0) {
				holder.numView.setText("×" + ((ShopCartInfo) getChild(groupPosition, childPosition)).getGoodsNumber());
			}

			// The discount row is shown only when the activity name is non-blank after trimming.
			if (((ShopCartInfo) getChild(groupPosition, childPosition)).getActName().trim().length() == 0) { // 没有优惠信息
				holder.discountLayout.setVisibility(View.GONE);
			} else { // 有优惠信息
				holder.discountLayout.setVisibility(View.VISIBLE);
			}

			// A fixed image host is prefixed to the item's relative image path.
			imageLoader.DisplayImage("http://img.shop-service.example/" + ((ShopCartInfo) getChild(groupPosition, childPosition)).getImgUrl(), holder.logoView);
			// The activity description arrives as HTML and is converted to plain text for display.
			holder.actDescView.setText(DialogUtils.Html2Text(((ShopCartInfo) getChild(groupPosition, childPosition)).getActDesc().toString()));
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		class ChildHolder {
			TextView descView;
			TextView priceView;
			TextView numView;
			ImageView logoView;
			TextView actDescView;
			View discountLayout; // 优惠信息布局

			TextView freightView; // 运费
			View freightLayout;
			View freightCompanyLayout;
			View commentLayout;
			View freightLine;
		}
	}

	/**
	 * 验证判断是否可以购买
	 * 
	 */
	class OrderVerifyTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// Left empty for guests, so verification still runs without a login.
			String token = ""; // 登陆用户的凭证
			if (app.isLoggedIn()) {
				token = app.getToken();
			}
			// The query is built by plain concatenation with no URL encoding.
			String resultFromServer = HttpRequestFacade.httpPost("http://api.shop-service.example:8002/fooddrug2ugo/orderVerify.do?deviceId=" + app.getAppDeviceId() + "&ids=" + goodsIds + "&token=" + token, null, null);
			return resultFromServer;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// The reply is stripped of its first and last characters like regionCode, and the
				// stripped text is kept for the adapter's per-supplier freight lookup.
				jsonResult = result.substring(1, result.length() - 1);
				JSONObject json = new JSONObject(result.substring(1, result.length() - 1));

				// 添加运费
				if (json.getInt("freightTotal") < 0) {
					freightTotal = "0";
				} else {
					freightTotal = json.getString("freightTotal");
					freight = freightTotal;
				}
				// Deliverability is checked before the scores are read, so a score parse failure
				// below still leaves canDeliver set.
				checkDeliver(json);
				useableScore = json.getString("useableScore");
				userScore = json.getString("userScore");
				String score = "可用积分" + "<font color=red>" + userScore + "</font>";
				tvCanUse.setText(Html.fromHtml(score));
				tvUseCan.setText(Html.fromHtml("本次可使用" + "<font color=red>" + useableScore + "</font>" + "积分"));

				// 确保用户积分够用
				tempScore = (Integer.parseInt(userScore) - Integer.parseInt(useableScore)) < 0 ? Integer.parseInt(userScore) : Integer.parseInt(useableScore);
				useScore = tempScore;
				// 可用积分折算为钱数
				lastPrice = (float) (totalPrice - tempScore * 0.01 + Float.valueOf(freightTotal));
				Log.i("info", "------lastPrice:" + lastPrice + " tempScore:" + tempScore);
				if (lastPrice < 0) {
					lastPrice = 0;
				}

				tvPriceBottom.setText("￥" + lastPrice);

				// Children are set together with groups so getChildrenCount always finds a list
				// for each group; the loop then expands each row the list counts at this moment.
				adapter.setChildren(childInfos);
				adapter.setGroups(groupInfos);
				adapter.notifyDataSetChanged();
				// 设置展开
				int groupCount = lvOrderSure.getCount();
				for (int i = 0; i < groupCount; i++) {
					lvOrderSure.expandGroup(i);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	// 有商家不配送到该地址（运费为-1）时不能提交
	private void checkDeliver(JSONObject json) {
		// Starts from true and flips to false on any supplier whose freight is "-1"; optString
		// returns an empty string for a missing code, so a missing supplier counts as deliverable.
		canDeliver = true;
		for (ShopCartInfo cart : shopCarts) {
			if ("-1".equals(json.optString(cart.getSupplierCode()))) {
				canDeliver = false;
			}
		}
	}

	/**
	 * Kept as the stripped server text so the adapter can parse it again on each row bind.
	 */
	private String jsonResult = "";
	/**
	 * Held as a string and parsed with Float.valueOf each time the total is computed.
	 */
	private String freightTotal = "";
	private float lastPrice = 0;
	/**
	 * Checked only by the submit click handler.
	 */
	private boolean canDeliver = true; // 是否可以配送
	/**
	 * Set by the verify reply and the checkbox, and sent as useScore on submit.
	 */
	private int useScore = 0; // 本次提交使用的积分

	/**
	 * 更改地址获取运费
	 * 
	 */
	class FreightTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Uses the addressId chosen in onActivityResult together with the static goodsIds.
			String resultFromServer = HttpRequestFacade.httpPost("http://api.shop-service.example:8002/fooddrug2ugo/getGoodsFreightByAddressId.do?token=" + app.getToken() + "&deviceId=" + app.getAppDeviceId() + "&ids=" + goodsIds + "&addressId=" + addressId, null, null);
			return resultFromServer;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// If the box was unchecked this fires the listener with the old freight total; the
			// recomputation below then overwrites lastPrice with the new freight, while useScore
			// stays at tempScore.
			useScoreCheckBox.setChecked(true);
			jsonResult = result.substring(1, result.length() - 1);
			try {
				JSONObject json = new JSONObject(jsonResult);
				checkDeliver(json);
				// 添加运费
				if (json.getInt("freightTotal") < 0) {
					freightTotal = "0";
				} else {
					freightTotal = json.getString("freightTotal");
					freight = freightTotal;
				}
				// Same formula as the checked listener branch, so points are always deducted after
				// an address change.
				lastPrice = (float) (totalPrice - tempScore * 0.01 + Float.valueOf(freightTotal));
				if (lastPrice < 0) {
					lastPrice = 0;
				}
				tvPriceBottom.setText("￥" + lastPrice);

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Rebinding makes each row reread jsonResult and show the new per-supplier freight.
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * 提交订单
	 * 
	 */
	public class SubmitOrderTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// The amount sent is the lastPrice computed on the device, along with the points,
			// address and goods ids.
			String phone = "deviceId=" + app.getAppDeviceId() + "&token=" + app.getToken() + "&ids=" + goodsIds + "&useScore=" + useScore + "&addressId=" + addressId + "&orderAmount=" + lastPrice;
			String resultFromServer = HttpRequestFacade.httpPost("http://api.shop-service.example:8002/fooddrug2ugo/submitOrder.do?" + phone, null, null);
			return resultFromServer;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// An empty reply is treated as a failed submit.
			if (result.length() == 0) {
				Toast.makeText(Z_OrderSureActivity.this, "订单提交失败，请重新提交！", Toast.LENGTH_LONG).show();
			} else {
				try {
					// Only a status of "0" counts as success; the stripped reply, payType and the
					// first cart's goods name go to the next screen, and finishing removes this
					// screen from the back stack.
					if (new JSONObject(result.substring(1, result.length() - 1)).has("status") && TextUtils.equals(new JSONObject(result.substring(1, result.length() - 1)).getString("status"), "0")) {
						Z_OrderSubmitActivity.start(Z_OrderSureActivity.this, result.substring(1, result.length() - 1), payType, shopCarts.get(0).getExchangeGoodsName());
						Z_OrderSureActivity.this.finish();
					} else {
						Toast.makeText(Z_OrderSureActivity.this, "订单提交失败，请重新提交！", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}

	}

	/**
	 * Written by onCreate and onActivityResult; being static, these values outlive this instance
	 * and are visible to other classes.
	 */
	public static String address;
	public static String receiverName;
	public static String mobile;
	public static String addressId;
	public static String freight;
}
