/*
 * Lists one level of a region picker, showing each entry's province, city or county name depending
 * on the level passed in.
 */
package com.dallavo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.dallavo.bean.CitySelectBean;

import java.util.List;

public class AreaAdapter extends BaseAdapter {
	private Context context;
	private List<CitySelectBean> items ;
	/**
	 * Level 1 shows the province, 2 the city and 3 the county; any other value leaves the text
	 * from the row layout.
	 */
	private int level=0;

	public AreaAdapter(Context context, List<CitySelectBean> items,int level) {
		this.context = context;
		this.items = items;
		this.level = level;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the entry, so callers that need the bean must
		// index their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		convertView = inflater.inflate(R.layout.areachose_item, null);
		TextView areaname_tv = (TextView)convertView.findViewById(R.id.areaname);
		switch (level) {
		case 1:
			areaname_tv.setText(items.get(position).getProvince());
			break;
		case 2:
			areaname_tv.setText(items.get(position).getCity());
			break;
		case 3:
			areaname_tv.setText(items.get(position).getCounty());
			break;
		}
		
		return convertView;
	}


	
}
