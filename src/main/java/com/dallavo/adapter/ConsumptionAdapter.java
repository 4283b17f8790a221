/*
 * Binds consumption report entries into list rows showing title, city, category, time and an
 * optional image. Rows are recycled through a view holder stored as the view's tag. Although the
 * class is generic, getView casts every item to BXJBbean, so the list must hold that type.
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
import com.dallavo.bean.BXJBbean;
import com.dallavo.smart_imageview.SmartImageView;
import com.dallavo.utils.ImageLoader;

import java.util.ArrayList;

public class ConsumptionAdapter<T> extends BaseAdapter {
	private ArrayList<T> items;
	private Context context;

	public ConsumptionAdapter(Context context, ArrayList<T> items) {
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
		ConsumptionViewHolder holder;
		// First use of a row view: its child views are looked up once and kept in the tag, and
		// later calls with the same view reuse the holder.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.gg_item_xiaofeijingshi, null);
			holder = new ConsumptionViewHolder();
			TextView titleView = (TextView) convertView
					.findViewById(R.id.tilte_item_listview);
			TextView rangeView = (TextView) convertView
					.findViewById(R.id.range_item_listview);
			TextView categoryView = (TextView) convertView
					.findViewById(R.id.tv_Category);
			TextView timeView = (TextView) convertView
					.findViewById(R.id.tv_datatime);
			SmartImageView image = (SmartImageView) convertView
					.findViewById(R.id.xiaofeijingshi);

			holder.titleView = titleView;
			holder.rangeView = rangeView;
			holder.categoryView = categoryView;
			holder.timeView = timeView;
			holder.image = image;
			convertView.setTag(holder);
		} else {
			holder = (ConsumptionViewHolder) convertView.getTag();
		}
		
		// A recycled row may have had its image hidden, so visibility is set in both branches.
		if (TextUtils.isEmpty(((BXJBbean) items.get(position)).getReportImage1())) {
			holder.image.setVisibility(View.GONE);
			
		} else {
			holder.image.setVisibility(View.VISIBLE);
			String reportImagePath = ((BXJBbean) items.get(position)).getReportImage1();
			String tempPath = "";
			// Makes the path start with a slash before it is joined to the host: "img/a.jpg"
			// becomes "/img/a.jpg", while "/img/a.jpg" is kept. The string is non-empty here, so
			// the one-character substring stays in bounds.
			boolean b = reportImagePath.substring(0, 1).equals("/");
			if(!b){
				tempPath = "/"+reportImagePath;
			}else{
				tempPath=reportImagePath;
			}
			ImageLoader imageLoader = new ImageLoader(context, R.drawable.shiyao_default);
			String url = "http://media.example"+tempPath;
			imageLoader.DisplayImage(url, holder.image);
		}

		holder.titleView.setText(((BXJBbean) items.get(position)).getCommodityName());
		holder.rangeView.setText("发生城市："
				+ ((BXJBbean) items.get(position)).getReportArea());
		holder.timeView.setText(((BXJBbean) items.get(position)).getCreatetime());
		holder.categoryView.setText("类别："
				+ ((BXJBbean) items.get(position)).getCategory());

		return convertView;
	}

	/**
	 * Caches the child views of one row so they are looked up only once per inflated view.
	 */
	class ConsumptionViewHolder {
		TextView titleView;
		TextView rangeView;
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
