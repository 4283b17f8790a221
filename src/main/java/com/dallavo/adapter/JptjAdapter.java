/*
 * Binds recommendation entries into list rows with title, affected area, category, publish time
 * and an optional image. It uses the same row layout as the consumption list and recycles rows
 * through a view holder kept in each view's tag. Items are cast to JPTJBean in getView, so the
 * list must hold that type.
 */
package com.dallavo.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.dallavo.bean.JPTJBean;
import com.dallavo.smart_imageview.SmartImageView;
import com.dallavo.utils.ImageLoader;

import java.util.ArrayList;

public class JptjAdapter<T> extends BaseAdapter {
	private ArrayList<T> items;
	private Context context;

	public JptjAdapter(Context context, ArrayList<T> items) {
		super();
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list is shown as empty.
		return items == null ? 0 : items.size();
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
		JptjViewHolder holder;
		// First use of a row view: its children are found once and stored in the tag for later
		// reuse.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.gg_item_xiaofeijingshi, null);
			holder = new JptjViewHolder();
			TextView titleView = (TextView) convertView
					.findViewById(R.id.tilte_item_listview);
			TextView areaView = (TextView) convertView
					.findViewById(R.id.range_item_listview);
			TextView categoryView = (TextView) convertView
					.findViewById(R.id.tv_Category);
			TextView timeView = (TextView) convertView
					.findViewById(R.id.tv_datatime);
			SmartImageView image = (SmartImageView) convertView
					.findViewById(R.id.xiaofeijingshi);

			holder.titleView = titleView;
			holder.areaView = areaView;
			holder.categoryView = categoryView;
			holder.timeView = timeView;
			holder.image = image;
			convertView.setTag(holder);
		} else {
			holder = (JptjViewHolder) convertView.getTag();
		}
		
		// Visibility is set in both branches because a recycled row may still carry an earlier
		// item's state.
		if (TextUtils.isEmpty(((JPTJBean) items.get(position)).getImageUrl())) {
			holder.image.setVisibility(View.GONE);
			
		} else {
			holder.image.setVisibility(View.VISIBLE);
			ImageLoader imageLoader = new ImageLoader(context, R.drawable.shiyao_default);
			String imageUrl = ((JPTJBean) items.get(position)).getImageUrl();
			// The stored path is joined after the host prefix, which already ends in a slash.
			String url = "http://media.example/"+imageUrl;
			imageLoader.DisplayImage(url, holder.image);
		}

		holder.titleView.setText(((JPTJBean) items.get(position)).getTitle());
		holder.areaView.setText("影响范围："
				+ ((JPTJBean) items.get(position)).getArea());
		holder.timeView.setText(((JPTJBean) items.get(position)).getPublishTime());
		holder.categoryView.setText("类别："
				+ ((JPTJBean) items.get(position)).getCategory());

		return convertView;
	}

	/**
	 * Caches the child views of one row.
	 */
	class JptjViewHolder {
		TextView titleView;
		TextView areaView;
		TextView categoryView;
		TextView timeView;
		SmartImageView image;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Null observers are ignored rather than passed to the superclass.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
}
