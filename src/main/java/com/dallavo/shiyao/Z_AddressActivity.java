/*
 * Shows the user's delivery addresses in a list and sends the tapped address back to the caller as
 * the activity result. Each onResume starts LoadAddressTask, which posts the device id and token
 * in the background. It then drops the first and last characters of the response, parses the rest
 * into address beans, and stores them both in the activity's addresses field and in
 * AddressAdapter's own copy. The item click handler reads the activity field, so a tap before the
 * first load completes does nothing. The add button opens AddAddressActivity, and coming back
 * resumes this screen, which reloads the list.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.application.Application;
import com.dallavo.bean.AddressListBean;
import com.dallavo.net.HttpRequestFacade;
import com.dallavo.parser.JsonBeanParser;

import java.util.ArrayList;
import java.util.List;

public class Z_AddressActivity extends Activity implements OnClickListener {

	@ViewInject(R.id.image_goback)
	private ImageView goBackView;
	@ViewInject(R.id.pb_loading)
	private ProgressBar progressBar;
	@ViewInject(R.id.tv_no_result)
	private TextView emptyView;
	@ViewInject(R.id.lv_address)
	private ListView addressListView;
	@ViewInject(R.id.btn_add_address)
	private Button addButton;
	private AddressAdapter adapter;
	private Application app;
	/**
	 * Last parsed result from the server. It is read by the item click handler and is null until
	 * the first load completes, or whenever the parser returns null.
	 */
	private List<AddressListBean> addresses;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_z_address);
		ViewUtils.inject(this);
		app = (Application) this.getApplicationContext();
		addButton.setOnClickListener(this);
		goBackView.setOnClickListener(this);
		adapter = new AddressAdapter(this);
		addressListView.setAdapter(adapter);
		addressListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The position indexes this field, which holds the same entries, in the
						// same order, that the adapter copied in handleResult, so a row and its
						// bean line up.
						if (addresses != null) {
							String addressId = addresses.get(position).getId();
							String name = addresses.get(position)
									.getReceiverName();
							// Parts are joined with no separator, so province "A", city "B",
							// county "C" and street "D" give "ABCD".
							String address = addresses.get(position)
									.getProvince()
									+ addresses.get(position).getCity()
									+ addresses.get(position).getCounty()
									+ addresses.get(position).getAddress();
							String phone = addresses.get(position).getMobile();
							Intent intent = new Intent();
							intent.putExtra("addressId", addressId);
							intent.putExtra("userName", name);
							intent.putExtra("phone", phone);
							intent.putExtra("address", address);
							// Extras use the keys addressId, userName, phone and address; a caller
							// that started this screen for a result reads them under those names.
							setResult(RESULT_OK, intent);
							finish();
						}
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("收货地址页面");
		MobclickAgent.onResume(this);
		// Reloading on every resume, not only in onCreate, makes an address added on
		// AddAddressActivity appear once that screen returns here.
		new LoadAddressTask().execute();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("收货地址页面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_goback:
			onBackPressed();
			break;
		case R.id.btn_add_address:
			Intent intent = new Intent(Z_AddressActivity.this,
					AddAddressActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * Keeps its own list, so setAddresses copies the entries, and the list view only sees the
	 * change after notifyDataSetChanged.
	 */
	class AddressAdapter extends BaseAdapter {

		private List<AddressListBean> addresses;
		private Context context;

		public AddressAdapter(Context context) {
			this.context = context;
			this.addresses = new ArrayList<AddressListBean>();
		}

		/**
		 * Empties the current rows first, so a null argument leaves the adapter with no rows
		 * instead of stale ones.
		 */
		public void setAddresses(List<AddressListBean> addresses) {
			if (this.addresses.size() != 0) {
				this.addresses.clear();
			}
			if (addresses != null) {
				this.addresses.addAll(addresses);
			}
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
			// Row ids are plain positions.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AddressViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_address_z, null);
				holder = new AddressViewHolder();
				holder.nameView = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.phoneView = (TextView) convertView
						.findViewById(R.id.tv_phone);
				holder.addressView = (TextView) convertView
						.findViewById(R.id.tv_address);
				holder.defaultView = (View) convertView
						.findViewById(R.id.rl_default);
				convertView.setTag(holder);
			} else {
				holder = (AddressViewHolder) convertView.getTag();
			}
			// The primary flag is parsed as an integer, and only the value 1 shows the default
			// badge. Both branches set visibility because a recycled row keeps whatever the
			// previous address left.
			if (1 == Integer.parseInt(addresses.get(position)
					.getPrimaryAddress()))
				holder.defaultView.setVisibility(View.VISIBLE);
			else
				holder.defaultView.setVisibility(View.GONE);
			holder.nameView.setText(addresses.get(position).getReceiverName());
			holder.phoneView.setText(addresses.get(position).getMobile());
			holder.addressView.setText(addresses.get(position).getProvince()
					+ addresses.get(position).getCity()
					+ addresses.get(position).getCounty()
					+ addresses.get(position).getAddress());
			return convertView;
		}
		class AddressViewHolder {
			TextView nameView;
			TextView phoneView;
			TextView addressView;
             
			View defaultView;
		}
	}

	// 加载地址
	class LoadAddressTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Void... params) {
			return fetchAddresses(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleResult(result);
		}

		/**
		 * The URL is logged before the token is appended, so only the device id reaches the log.
		 */
		protected String fetchAddresses(Void... params) {
			String url = "http://api.shop.example:8002/fooddrug2ugo/getAddress.do?deviceId="
					+ app.getAppDeviceId();
			// 日志中不输出token
			Log.i("info", "-------getAddress-url:" + url);
			url = url
					+ "&token="
					+ app.getToken();
			// No extra request parameters are sent; everything travels in the query string.
			String result = HttpRequestFacade.httpPost(url, null, null);
			return result;
		}

		protected void handleResult(String result) {
			Log.i("info", "------getAddress-result:" + result);
			progressBar.setVisibility(View.GONE);
			super.onPostExecute(result);
			// Strips one character from each end before parsing, so a five-character response
			// gives its middle three. A response of zero or one character is passed through
			// unchanged.
			String json = result.length() > 1 ? result.substring(1, result.length() - 1) : result;
			addresses = JsonBeanParser.getInstance().parseAddressEntries(json);
			adapter.setAddresses(addresses);
			// Shows the empty view both when the parser returns null and when it returns an empty
			// list.
			if (addresses == null || addresses.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
			// Needed after setAddresses, because the adapter's copy changed without the list view
			// being told.
			adapter.notifyDataSetChanged();
		}
	}
}
