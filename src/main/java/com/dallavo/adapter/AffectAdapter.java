/*
 * Backs a list of affectBean rows showing each title, coloured by the bean's isPitchOn flag. Rows
 * are recycled: a new row is inflated only when none is handed in, and its TextView is kept in a
 * holder stored as the view's tag.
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

public class AffectAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Only the reference is kept, so later changes to the caller's list show up once the adapter
	 * is notified.
	 */
	private ArrayList<affectBean> items;

	public AffectAdapter(Context context, ArrayList<affectBean> items2) {
		this.context = context;
		this.items = items2;
	}

	@Override
	public int getCount() {

		// The constructor's list must not be null, since size() is called on it directly.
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

		
		AffectViewHolder viewHolder;

		// Only a fresh row needs the findViewById lookup; a recycled row carries its holder in its
		// tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.affect_range_item, null);
			TextView title = (TextView) convertView.findViewById(R.id.tv_affect_title);

			viewHolder = new AffectViewHolder();
			viewHolder.title = title;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (AffectViewHolder) convertView.getTag();
		}
		// Selected entries are highlighted in blue, others shown in dark grey
		if (items.get(position).isPitchOn()) {
			// Both branches set a colour, so a recycled row never keeps the previous item's
			// highlight.
			viewHolder.title.setTextColor(0xff0099ff);
		}else {
			viewHolder.title.setTextColor(0xff3c3c3c);
		}
		viewHolder.title.setText(items.get(position).getTitle());
		
		return convertView;
	}

	class AffectViewHolder {

		private TextView title;

	}

}
