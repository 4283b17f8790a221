/*
 * Lets the user pick one of their addresses with radio buttons and returns it to the caller as the
 * activity result. Each onResume builds the address URL and runs LoadShopAddressTask. That task
 * posts the request, strips the first and last characters of a non-blank response, parses it, and
 * fills the adapter only when the list is non-empty. Selection lives in checkedStates, keyed by
 * row position as a string. A radio click sets every entry to false and then marks the clicked
 * row, and getCheckedPosition returns the lowest marked position. The OK button sends back the
 * chosen address's id, name, phone and joined address.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.ugo.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dallavo.application.Application;
import com.dallavo.bean.AddressListBean;
import com.dallavo.net.HttpRequestFacade;
import com.dallavo.parser.JsonBeanParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Z_GetShopAddressActivity extends Activity implements
		OnClickListener {

	@ViewInject(R.id.lv)
	private ListView listView;
	@ViewInject(R.id.tv_add_address)
	private TextView addAddressView;
	@ViewInject(R.id.btn_ok)
	private Button okButton;

	private SelectableAddressAdapter adapter;
	private List<AddressListBean> addresses = null;
	/**
	 * Keys are positions as strings ("0", "1", …). Entries survive redraws and reloads, so a
	 * position stays selected after the list is fetched again.
	 */
	private HashMap<String, Boolean> checkedStates = new HashMap<String, Boolean>();
	private Application app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_shop_address);
		app = (Application) this.getApplicationContext();
		ViewUtils.inject(this);
		initViews();
	}

	private void initViews() {
		// 返回
		findViewById(R.id.image_goback).setOnClickListener(this);
		// 添加地址
		addAddressView.setOnClickListener(this);
		// 确认
		okButton.setOnClickListener(this);
		adapter = new SelectableAddressAdapter(this);
		listView.setAdapter(adapter);

	}

	@Override
	protected void onResume() {
		super.onResume();
		StringBuilder url = new StringBuilder();
		url.append("http://api.shop.example:8002/fooddrug2ugo/getAddress.do");
		url.append("?deviceId=" + app.getAppDeviceId());
		url.append("&token=" + app.getToken());
		// Only the first argument is used by fetchAddress; the 1 is ignored.
		new LoadShopAddressTask().execute(url.toString(), 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_goback:
			onBackPressed();
			break;
		case R.id.tv_add_address:
			// 跳转到添加地址页面
			Intent intent = new Intent(Z_GetShopAddressActivity.this,
					AddAddressActivity.class);
			// Returning from the add screen triggers onResume, which reloads the list.
			startActivityForResult(intent, 1);
			break;
		case R.id.btn_ok:
			// 将选中的地址作为结果返回
			int position = adapter.getCheckedPosition();
			// -1 means no entry in checkedStates is true for any row.
			if (position == -1) {
				Toast.makeText(this, "请重新选择地址", Toast.LENGTH_SHORT).show();
			} else {
				// The selected position indexes the activity's list from the last load; parts are
				// joined with no separator.
				if (addresses != null) {
					String addressId = addresses.get(position).getId();
					String userName = addresses.get(position).getReceiverName();
					String address = addresses.get(position).getProvince()
							+ addresses.get(position).getCity()
							+ addresses.get(position).getCounty()
							+ addresses.get(position).getAddress();
					String phone = addresses.get(position).getMobile();
					Intent intent2 = new Intent();
					intent2.putExtra("addressId", addressId);
					intent2.putExtra("userName", userName);
					intent2.putExtra("phone", phone);
					intent2.putExtra("address", address);
					// Uses the same extra keys as the tap handler of the address list screen, so a
					// caller can read either screen's result the same way.
					setResult(RESULT_OK, intent2);
					finish();
				}

			}
			break;
		}
	}

	public class SelectableAddressAdapter extends BaseAdapter {

		private List<AddressListBean> addresses;
		private Context context;

		public SelectableAddressAdapter(Context context) {
			this.context = context;
			this.addresses = new ArrayList<AddressListBean>();
		}

		/**
		 * Callers pass only a non-null, non-empty list, so the rows are replaced and never emptied
		 * here.
		 */
		public void setAddresses(List<AddressListBean> addresses) {
			if (this.addresses.size() != 0) {
				this.addresses.clear();
			}
			this.addresses.addAll(addresses);
		}
		
		@Override
		public int getCount() {
			return addresses.size();
		}

		@Override
		public Object getItem(int position) {
			return addresses.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			SelectableAddressViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_address, null);
				holder = new SelectableAddressViewHolder();
				holder.nameView = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.phoneView = (TextView) convertView
						.findViewById(R.id.tv_phone);
				holder.addressView = (TextView) convertView
						.findViewById(R.id.tv_address);
				convertView.setTag(holder);
			} else {
				holder = (SelectableAddressViewHolder) convertView.getTag();
			}
			// Looked up on every bind instead of kept in the holder.
			final RadioButton radioButton = (RadioButton) convertView
					.findViewById(R.id.iv_radio);
			radioButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sets every known row to false, then stores the clicked row's checked state.
					// With rows 0–2 and row 0 selected, clicking row 2 gives {0: false, 1: false,
					// 2: true}.
					for (String key : checkedStates.keySet()) {
						checkedStates.put(key, false);
					}
					// 选中的是谁
					checkedStates.put(String.valueOf(position),
							radioButton.isChecked());
					notifyDataSetChanged();
				}

			});
			boolean res = false;
			if (checkedStates.get(String.valueOf(position)) == null
					|| checkedStates.get(String.valueOf(position)) == false) {
				// Records a missing row as false so its key exists for the clearing loop on the
				// next click.
				checkedStates.put(String.valueOf(position), false);

			} else
				res = true;
			radioButton.setChecked(res);
			holder.nameView.setText(this.addresses.get(position)
					.getReceiverName());
			holder.phoneView.setText(this.addresses.get(position).getMobile());
			// Only the street part is shown here, while the returned address adds province, city
			// and county.
			holder.addressView.setText(this.addresses.get(position).getAddress());
			return convertView;
		}

		// 获取选中的位置
		public int getCheckedPosition() {
			for (int i = 0; i < this.addresses.size(); i++) {
				boolean res = false;
				if (checkedStates.get(String.valueOf(i)) != null) {
					res = checkedStates.get(String.valueOf(i));
					if (res)
						return i;
				}
			}
			return -1;
		}

		class SelectableAddressViewHolder {
			TextView nameView;
			TextView phoneView;
			TextView addressView;
		}
	}

	// 加载收货地址
	public class LoadShopAddressTask extends AsyncTask<Object, Void, String> {

		@Override
		protected String doInBackground(Object... params) {
			return fetchAddress(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleResult(result);
		}

		protected String fetchAddress(Object... params) {
			String result = "";
			// Posts the URL passed in with empty strings for the other two arguments.
			result = HttpRequestFacade.httpPost(params[0] + "", "", "");
			return result;
		}

		protected void handleResult(String result) {
			super.onPostExecute(result);
			// A blank response returns early, leaving the current rows and the activity's list
			// unchanged.
			if (result.toString().trim().length() == 0) {
				return;
			}
			String json = result.substring(1, result.length() - 1);
			addresses = JsonBeanParser.getInstance().parseAddressList(json);
			// A null or empty parse leaves the adapter's previous rows in place, although the
			// activity's list is still replaced.
			if (addresses != null && addresses.size() != 0) {
				adapter.setAddresses(addresses);
			}

			adapter.notifyDataSetChanged();
		}

	}

}
