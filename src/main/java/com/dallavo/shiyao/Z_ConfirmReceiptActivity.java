/*
 * Lists the orders handed over by start(), grouped by sub-order id, and lets the user confirm
 * receipt of each sub-order on the server. start() stores the orders and a refresh listener in
 * static fields before launching the screen, so the new instance can read them in onCreate;
 * onDestroy clears the listener. buildGroups makes one group per distinct sub-order id in
 * first-seen order, and buildOrderLists builds the matching child list for each, so groups and
 * orderLists line up by index. Only the last child row of a group carries the confirm button. A
 * successful confirmation records the group position, calls the listener's onRefresh2 and redraws,
 * so the button then reads as received. Back, whether pressed as a key or tapped on the header
 * image, opens the order list screen and finishes this one.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.ugo.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dallavo.application.Application;
import com.dallavo.bean.Group_new;
import com.dallavo.bean.OrderDetailListInfo;
import com.dallavo.listener.RefreshListener;
import com.dallavo.net.HttpRequestFacade;
import com.dallavo.utils.ImageLoader;
import com.dallavo.utils.NetUtil;
import com.dallavo.utils.PinnedHeaderExpandableListView;
import com.dallavo.utils.UIUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 *确认收货
 */
public class Z_ConfirmReceiptActivity extends Activity implements
		OnClickListener {
	@ViewInject(R.id.lv_comment_list)
	private PinnedHeaderExpandableListView expandableListView;

	/**
	 * Written by start() and read in onCreate and the build methods. It is static because the
	 * static launcher has no instance to pass it to.
	 */
	private static List<OrderDetailListInfo> pendingOrders;
	/**
	 * Notified after each successful confirmation and set to null in onDestroy.
	 */
	private static RefreshListener callback;
	private Application app;
	/**
	 * groups and orderLists are parallel: entry i of orderLists holds the orders of group i, and
	 * the adapter depends on that pairing.
	 */
	private List<Group_new> groups = new ArrayList<Group_new>();
	private List<List<OrderDetailListInfo>> orderLists = new ArrayList<List<OrderDetailListInfo>>();
	private ImageLoader imageLoader;
	private ReceiptExpandableAdapter adapter;
	
	
	/**
	 * Group positions, as strings, whose receipt was confirmed while this screen was open;
	 * isConfirmed reads them to keep the button disabled after redraws.
	 */
	private List<String> checkedChilds = new ArrayList<String>();
	/**
	 * Set by the first Runnable of a confirmation and read, then reset, by the second.
	 */
	private boolean receiptConfirmed = false;
	
	/**
	 * The order list and listener must be passed here; launching the activity any other way leaves
	 * pendingOrders as it was, and onCreate finishes at once while it is null.
	 */
	public static void start(Context context,
			List<OrderDetailListInfo> comments, RefreshListener listener) {
		callback = listener;
		pendingOrders = comments;
		Intent intent = new Intent(context, Z_ConfirmReceiptActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		callback = null;
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// the orders come only from start(); a screen restored after the process was recreated has none
		if (pendingOrders == null) {
			finish();
			return;
		}
		setContentView(R.layout.z_confirmreceipt);
		ViewUtils.inject(this);
		buildGroups();// 以订单号为group封装数据
		setupViews();// 设置各个视图
		// The count is taken once the adapter is set, and each index up to it is expanded, so
		// every sub-order starts open.
		int groupCount = expandableListView.getCount();
		// 遍历并展开所有组
		for (int i = 0; i < groupCount; i++) {
			expandableListView.expandGroup(i);
		}
	}

	private void setupViews() {
		imageLoader = new ImageLoader(this, R.drawable.shiyao_default);
		app = (Application) this.getApplicationContext();
		findViewById(R.id.image_goback).setOnClickListener(this);
		adapter = new ReceiptExpandableAdapter(this);
		adapter.setChildLists(orderLists);
		adapter.setGroups(groups);
		expandableListView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_goback:// 返回
			Z_MyOrderList_new.startActivity(this);
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key event of a press (repeat count 0) opens the order list; the event is
		// still passed on to super afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Z_MyOrderList_new.startActivity(this);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Removes duplicate ids while keeping the first-seen order: items with sub-order ids A, B, A
	 * produce groups A and B.
	 */
	private void buildGroups() {
		for (int i = 0; i < pendingOrders.size(); i++) {
			Group_new group = new Group_new();
			group.setOrderId(pendingOrders.get(i).getSubOrderId());
			if (!hasGroup(group)) {
				groups.add(group);
			}
		}
		buildOrderLists(groups);
	}

	/**
	 * For items a1(A), b2(B), a3(A) this yields [[a1, a3], [b2]]. The third item rebuilds [a1,
	 * a3], which equals the stored list, so it is skipped and the result stays aligned with
	 * groups.
	 */
	private void buildOrderLists(List<Group_new> groups) {
		for (OrderDetailListInfo item : pendingOrders) {
			List<OrderDetailListInfo> orderList = ordersFor(item.getSubOrderId());
			if (!hasOrderList(orderList)) {
				orderLists.add(orderList);
			}
		}
	}

	public boolean hasOrderList(List<OrderDetailListInfo> orderList) {
		if (orderLists.size() == 0) {
			return false;
		} else {
			for (List<OrderDetailListInfo> item : orderLists) {
				// List equals compares the lists element by element, so two separately built lists
				// of the same orders count as a match.
				if (item.equals(orderList))
					return true;
			}
		}
		return false;
	}

	public boolean hasGroup(Group_new group) {
		if (groups.size() == 0) {
			return false;
		} else {
			for (Group_new group_item : groups) {
				// Groups match on order id alone.
				if (group_item.getOrderId().equals(group.getOrderId())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns a new list of every pending order with this sub-order id, kept in the original
	 * order.
	 */
	public List<OrderDetailListInfo> ordersFor(String subOrderId) {
		List<OrderDetailListInfo> children = new ArrayList<OrderDetailListInfo>();
		for (OrderDetailListInfo item : pendingOrders) {
			if (subOrderId.equals(item.getSubOrderId())) {
				children.add(item);
			}
		}
		return children;
	}

	/**
	 * Copies the group and child lists on set, so later changes to the activity's lists are not
	 * seen without calling the setters again.
	 */
	class ReceiptExpandableAdapter extends BaseExpandableListAdapter {

		private Context context;
		private List<Group_new> groups;
		private List<List<OrderDetailListInfo>> childLists;

		public ReceiptExpandableAdapter(Context context) {
			this.context = context;
			this.groups = new ArrayList<Group_new>();
			this.childLists = new ArrayList<List<OrderDetailListInfo>>();
		}

		public void setGroups(List<Group_new> groups) {
			if (this.groups.size() != 0) {
				this.groups.clear();
			}
			if (groups != null) {
				this.groups.addAll(groups);
			}
		}

		public void setChildLists(List<List<OrderDetailListInfo>> childLists) {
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
			// Indexes childLists by group position, which relies on the parallel ordering built in
			// buildOrderLists.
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
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			ReceiptGroupViewHolder holder = null;
			if (convertView == null) {
				holder = new ReceiptGroupViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.group, null);
				holder.groupNameView = (TextView) convertView
						.findViewById(R.id.group);
				convertView.setTag(holder);
			} else {
				holder = (ReceiptGroupViewHolder) convertView.getTag();
			}
			// The group header shows the sub-order id.
			holder.groupNameView.setText(((Group_new) this
					.getGroup(groupPosition)).getOrderId());
			// 返回一个可用的View对象
			return convertView;
		}

		/**
		 * @param groupPosition
		 *            :子项所属的组的position,childPosition:子项在组中的position
		 * 
		 */
		
		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			ReceiptChildViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_confirmreceipt, null);
				holder = new ReceiptChildViewHolder();
				//订单图片
				holder.logoView = (ImageView) convertView
						.findViewById(R.id.iv_shope_logo);
				//订单号
				holder.orderNumberView = (TextView) convertView
						.findViewById(R.id.tv_order_number);
				//描述
				holder.descView = (TextView) convertView
						.findViewById(R.id.tv_desc);
				//价格
				holder.priceView = (TextView) convertView
						.findViewById(R.id.tv_price);
				//数量
				holder.numView = (TextView) convertView
						.findViewById(R.id.tv_num);
				//活动描述
				holder.actDescView = (TextView) convertView
						.findViewById(R.id.tv_act_desc);
				//确认收货
				holder.confirmButton = (Button) convertView
						.findViewById(R.id.btn_confirm_receipt);
				//邮费
				holder.freightView = (TextView) convertView
						.findViewById(R.id.tv_freight);
				convertView.setTag(holder);
			} else {
				holder = (ReceiptChildViewHolder) convertView.getTag();
			}
			// With three children, positions 0 and 1 hide the button and position 2 shows it. A
			// single child always shows it. Every group was built from at least one order, so the
			// zero case does not arise.
			if(getChildrenCount(groupPosition)>1){
				if(childPosition == getChildrenCount(groupPosition)-1){
					holder.confirmButton.setVisibility(View.VISIBLE);
				}else{
					holder.confirmButton.setVisibility(View.GONE);
				}
			}else if(getChildrenCount(groupPosition)==1){
				holder.confirmButton.setVisibility(View.VISIBLE);
			}
			
			//订单号
			holder.orderNumberView
					.setText(((OrderDetailListInfo) getChild(groupPosition,
							childPosition)).getSubOrderId());
			//描述
			holder.descView
					.setText(((OrderDetailListInfo) getChild(groupPosition,
							childPosition)).getGoodsName());
			//价格
			holder.priceView
					.setText("￥"
							+ ((OrderDetailListInfo) getChild(groupPosition,
									childPosition)).getCost());
			//数量
			holder.numView
					.setText("×"
							+ ((OrderDetailListInfo) getChild(groupPosition,
									childPosition)).getGoodsNumber());
			//图片
			imageLoader
					.DisplayImage(
							"http://img.shop.example/"
									+ ((OrderDetailListInfo) getChild(groupPosition,
											childPosition)).getImgUrl(),
							holder.logoView);
			//活动描述
			holder.actDescView.setText(NetUtil
					.filterHtml(((OrderDetailListInfo) getChild(groupPosition,
							childPosition)).getActDesc()));
			//邮费
			holder.freightView
					.setText("￥"
							+ ((OrderDetailListInfo) getChild(groupPosition,
									childPosition)).getFreight());
			// Sub-order status "1" shows the button as received and disabled; any other status
			// leaves it enabled.
			if (((OrderDetailListInfo) getChild(groupPosition, childPosition))
					.getSubOrderStatus().equals("1")) {
				holder.confirmButton.setText("已收货");
				holder.confirmButton.setEnabled(false);
			} else {
				holder.confirmButton.setText("确认收货");
				holder.confirmButton.setEnabled(true);
			}
			// Overrides the server status for groups confirmed during this session, because
			// pendingOrders is never updated after a confirmation.
			if (isConfirmed(groupPosition)) {
				holder.confirmButton.setText("已收货");
				holder.confirmButton.setEnabled(false);
			}
			// Set again on every bind, so a recycled row confirms the sub-order of the position it
			// now shows.
			holder.confirmButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The first Runnable posts the confirmation and sets receiptConfirmed. The
					// second reads that flag to update the screen or show a failure toast.
					UIUtil.runWithMessage(context, "正在提交...", new Runnable() {

						@Override
						public void run() {
							try {
								StringBuilder url = new StringBuilder();
								// The button sits on the last child, but every child in a group
								// shares one sub-order id, so this confirms the whole group.
								url.append("http://api.shop.example:8002/fooddrug2ugo/confirmReceipt.do");
								url.append("?deviceId="
										+ app.getAppDeviceId()
										+ "&token="
										+ app.getToken()
										+ "&subOrderId="
										+ ((OrderDetailListInfo) getChild(groupPosition,
												childPosition)).getSubOrderId());
								String result = HttpRequestFacade
										.httpPost(url.toString(), null, null);
								Log.i("info", "----result:" + result);
								// One character is removed from each end of the response before
								// JSON parsing. Only a status of "0" counts as success, and any
								// exception, including a parse failure, resets the flag to false.
								JSONObject jsonObject = new JSONObject(result
										.substring(1, result.length() - 1));
								String status = jsonObject.getString("status");
								if (TextUtils.equals(status, "0")) {
									// 确认收货成功！
									receiptConfirmed = true;
								}
							} catch (Exception e) {
								e.printStackTrace();
								receiptConfirmed = false;
							}
						}
					}, new Runnable() {

						@Override
						public void run() {
							if (receiptConfirmed) {
								// Reset here so that the next click starts from false.
								receiptConfirmed = false;
								if (callback != null) {
									callback.onRefresh2();
								}
								// Stored as the string form of the position, e.g. "2" for the
								// third group; notifyDataSetChanged then redraws the row through
								// isConfirmed.
								checkedChilds.add(groupPosition+"");
								notifyDataSetChanged();
							} else {
								Toast.makeText(context, "操作失败，请重新操作！",
										Toast.LENGTH_LONG).show();
							}
						}
					}, false);
				}
			});
			return convertView;
		}

		/**
		 * 子项是否可选中
		 */
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		class ReceiptChildViewHolder {
			TextView orderNumberView;
			TextView descView;
			TextView priceView;
			TextView numView;
			ImageView logoView;
			TextView actDescView;
			Button confirmButton;
			TextView freightView;
		}

		class ReceiptGroupViewHolder {
			TextView groupNameView;
		}
	}
	/**
	 * Matches the string form of the position against the entries added after each successful
	 * confirmation.
	 */
	public boolean isConfirmed(int groupPosition){
		if(checkedChilds.size()==0){
			return false;
		}else{
			for(String string:checkedChilds){
				if(string.equals(groupPosition+"")){
					return true;
				}
			}
		}
		return false;
	}
}
