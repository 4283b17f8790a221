/*
 * Binds a generic list, whose elements are cast to baseYuBean, into rows showing an image, title,
 * region, category and creation time. Rows are reused through a view holder kept in the view's
 * tag. Each getView call sets every field from the current bean, hiding the image when its path is
 * empty and the region when it is null, so a recycled row shows nothing from its last item. A null
 * observer passed to unregister is ignored instead of being handed to the base class.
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
import com.dallavo.bean.baseYuBean;
import com.dallavo.smart_imageview.SmartImageView;
import com.dallavo.utils.ImageLoader;

import java.util.ArrayList;

public class ConsumptionAdapter2<T> extends BaseAdapter {

	/**
	 * The constructor replaces this empty list with its argument, which may be null; getCount then
	 * reports zero rows.
	 */
	private ArrayList<T> items = new ArrayList<T>();
	private Context context;

	public ConsumptionAdapter2(Context context, ArrayList<T> items) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {

		return items == null ? 0 : items.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ConsumptionViewHolder viewHolder;

		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.gg_item_xiaofeijingshi, null);

			viewHolder = new ConsumptionViewHolder();

			TextView title = (TextView) convertView
					.findViewById(R.id.tilte_item_listview);
			TextView region = (TextView) convertView
					.findViewById(R.id.range_item_listview);
			TextView category = (TextView) convertView
					.findViewById(R.id.tv_Category);
			TextView createTime = (TextView) convertView
					.findViewById(R.id.tv_datatime);
			SmartImageView image = (SmartImageView) convertView
					.findViewById(R.id.xiaofeijingshi);
			viewHolder.title = title;
			viewHolder.region = region;
			viewHolder.category = category;
			viewHolder.createTime = createTime;
			viewHolder.image = image;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ConsumptionViewHolder) convertView.getTag();
		}

		// The type parameter is not checked here, so an element that is not a baseYuBean throws
		// ClassCastException.
		baseYuBean bean = (baseYuBean) items.get(position);
		// TextUtils.isEmpty is true for both null and "", so either case hides the image with
		// GONE, which also drops its layout space.
		if (TextUtils.isEmpty(bean.getImageUrl())) {
			viewHolder.image.setVisibility(View.GONE);
		} else {
			viewHolder.image.setVisibility(View.VISIBLE);
			// A new loader is built for every bound row that has an image, with the shiyao_default
			// drawable; the bean's relative path is appended to the fixed host prefix.
			ImageLoader mimageload = new ImageLoader(context,
					R.drawable.shiyao_default);
			mimageload.DisplayImage("http://img.example/" + bean.getImageUrl(), viewHolder.image);
		}

		viewHolder.title.setText(bean.getTitle());
		if (bean.getRegion() == null) {
			
			// INVISIBLE keeps the region's layout space, unlike the GONE used for the image.
			viewHolder.region.setVisibility(View.INVISIBLE);
		} else {
			// A recycled row may have hidden this view for an earlier item
			viewHolder.region.setVisibility(View.VISIBLE);
			viewHolder.region.setText("影响范围：" + bean.getRegion());
		}

		viewHolder.createTime.setText(bean.getCreatetime());
		viewHolder.category.setText("类别："+bean.getCategory());

		return convertView;
	}

	class ConsumptionViewHolder {

		SmartImageView image;
		TextView title;
		TextView region;
		TextView category;
		TextView createTime;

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
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Android's Observable throws on a null observer, so skipping null lets callers unregister
		// without checking first.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
}
