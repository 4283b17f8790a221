/*
 * Binds a list of affectBean items to single-line rows for a list view, reusing recycled rows
 * through ViewHolder tags. Each row shows the item's title, coloured by its isPitchOn flag. The
 * adapter reads the caller's list directly, so changes to that list show once the caller notifies
 * the list view.
 */
package com.dallavo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.dallavo.bean.affectBean;

import java.util.ArrayList;

public class AffectRangeAdapter extends BaseAdapter{
	
	private Context context;
	private ArrayList<affectBean> items;
	
	public AffectRangeAdapter(Context context, ArrayList<affectBean> items) {
		super();
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when there is no recycled view, and its holder is stored as
		// the tag so later binds skip findViewById.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.affect_range_item, null);
			TextView textView_pitchOn = (TextView) convertView.findViewById(R.id.tv_affect_title);
			holder = new ViewHolder();
			holder.title = textView_pitchOn;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set a colour, so a recycled row never keeps the colour of the item it
		// showed before.
		if (items.get(position).isPitchOn()) {
			holder.title.setTextColor(0xff0099ff);
		} else {
			holder.title.setTextColor(0xff3c3c3c);
		}
		holder.title.setText(items.get(position).getTitle());
		return convertView;
	}
	
	class ViewHolder {
		private TextView title;
	}

}
