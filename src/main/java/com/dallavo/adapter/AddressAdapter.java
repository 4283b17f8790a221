/*
 * Binds address entries into list rows, each with a radio button, and keeps at most one row
 * selected. The selection lives in checkedStates, keyed by row position as a string. A click
 * clears every recorded key, stores the tapped row's state and asks the list to redraw, and
 * getView then reads the map back to set each button. getCheckedPosition scans the same map to
 * report the chosen row.
 */
package com.dallavo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.dallavo.bean.AddressListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddressAdapter extends BaseAdapter {

	private Context context;
	private List<AddressListBean> addresses = new ArrayList<AddressListBean>();
	/**
	 * Maps position text such as "2" to whether that row is selected; entries follow list indexes,
	 * not address objects.
	 */
	private HashMap<String, Boolean>checkedStates = new HashMap<String, Boolean>();

	public AddressAdapter(Context context,List<AddressListBean> addresses) {
		this.context = context;
		this.addresses = addresses;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(context).inflate(R.layout.address_item, null);
		final RadioButton radioButton = (RadioButton) convertView.findViewById(R.id.radio_btn);
		radioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing every known key first means tapping row 2 after row 0 leaves only "2"
				// true.
				for(String str:checkedStates.keySet()){
					checkedStates.put(str, false);
				}
				checkedStates.put(String.valueOf(position), radioButton.isChecked());
				AddressAdapter.this.notifyDataSetChanged();

			}
		});

		// A missing key counts as unselected and is recorded as false here.
		boolean isChecked;
		if(checkedStates.get((String.valueOf(position)))!=null&&checkedStates.get((String.valueOf(position)))){
			isChecked=true;
		}else{
			isChecked=false;
			checkedStates.put(String.valueOf(position), false);
		}
		radioButton.setChecked(isChecked);

		((TextView)convertView.findViewById(R.id.tv1)).setText(addresses.get(position).getReceiverName()+addresses.get(position).getPhone());
		TextView textView2 = ((TextView)convertView.findViewById(R.id.tv2));
		AddressListBean bean = addresses.get(position);
		textView2.setText(bean.getProvince()+bean.getCity()+bean.getCounty()+bean.getAddress());
		return convertView;
	}


	/**
	 * 
	 * 获取当前选中的地址位置
	 * @return
	 */
	public int getCheckedPosition() {

		// Returns the first position found true, or -1 when nothing is selected or the list is
		// empty.
		for (int i = 0; i < addresses.size(); i++) {
			if(checkedStates.get(String.valueOf(i))!=null &&checkedStates.get((String.valueOf(i)))){
				return i;
			}
		}
		return -1;
	}
}
