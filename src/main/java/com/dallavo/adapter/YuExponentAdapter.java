/*
 * Lists YuExponet_DetailBean entries as rows with an optional image, title, affected region, time
 * and category. Rows reuse ViewHolder tags, and images load through one ImageLoader with a default
 * drawable built in the constructor. The category text is either a name from
 * Application.getCategoryName or the raw value.
 */
package com.dallavo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.dallavo.application.Application;
import com.dallavo.bean.YuExponet_DetailBean;
import com.dallavo.smart_imageview.SmartImageView;
import com.dallavo.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class YuExponentAdapter extends BaseAdapter {
    Application app;
    private List<YuExponet_DetailBean> details = new ArrayList<YuExponet_DetailBean>();
    private Context context;

    /**
     * Keeps the caller's list and casts the application context to Application, which throws if
     * the app's application object is of another class.
     */
    public YuExponentAdapter(Context context, List<YuExponet_DetailBean> details, int type) {
        super();
        this.details = details;
        this.context = context;
        this.type = type;
        app = (Application) context.getApplicationContext();
        imageLoader = new ImageLoader(context, R.drawable.shiyao_default);
    }

    class ViewHolder {
        SmartImageView image;
        TextView title, range, category, time;
    }

    @Override
    public int getCount() {
        return details.size();
    }

    private ImageLoader imageLoader;
    private int type;

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.yuexponent_item, null);
            viewHolder = new ViewHolder();

            TextView tilte_item_listview = (TextView) convertView.findViewById(R.id.tilte_item_listview);
            TextView range_item_listview = (TextView) convertView.findViewById(R.id.range_item_listview);
            TextView tv_Category = (TextView) convertView.findViewById(R.id.tv_Category);
            TextView tv_datatime = (TextView) convertView.findViewById(R.id.tv_datatime);
            SmartImageView image = (SmartImageView) convertView.findViewById(R.id.xiaofeijingshi);

            viewHolder.title = tilte_item_listview;
            viewHolder.range = range_item_listview;
            viewHolder.category = tv_Category;
            viewHolder.time = tv_datatime;
            viewHolder.image = image;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A null or empty image path hides the image view. Otherwise the path is appended after a
        // slash to the image host prefix.
        if (TextUtils.isEmpty(details.get(position).getImgPath())) {
            viewHolder.image.setVisibility(View.GONE);
        } else {
            viewHolder.image.setVisibility(View.VISIBLE);
            String imgAddress = "http://img.shop.example/" + details.get(position).getImgPath();
            imageLoader.DisplayImage("http://img.shop.example/" + details.get(position).getImgPath(),
                    viewHolder.image);
        }
        viewHolder.title.setText(details.get(position).getTitle());

        // A null region is made INVISIBLE, which keeps its space so the row layout does not shift.
        // Any other region, even an empty one, shows after the prefix 影响范围： (affected range).
        if (details.get(position).getRegion() == null) {
            viewHolder.range.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.range.setVisibility(View.VISIBLE);
            viewHolder.range.setText("影响范围：" + details.get(position).getRegion());
        }
        viewHolder.time.setText(details.get(position).getTime());
        // Only the strings "1" through "5" are parsed and mapped through
        // Application.getCategoryName, so "3" becomes getCategoryName(3). Any other value, such as
        // "7" or "", is shown as is after 类别： (category). A null category throws here.
        if (details.get(position).getCategory().equals("1") || details.get(position).getCategory().equals("2")
                || details.get(position).getCategory().equals("3") || details.get(position).getCategory().equals("4")
                || details.get(position).getCategory().equals("5")) {
            String categoryName = Application.getCategoryName(Integer.parseInt(details.get(position).getCategory()));
            viewHolder.category.setText("类别：" + categoryName);
        } else {
            viewHolder.category.setText("类别：" + details.get(position).getCategory());
        }
        return convertView;
    }
}
