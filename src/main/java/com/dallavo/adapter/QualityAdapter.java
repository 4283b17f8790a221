/*
 * Lists ZLGGbean quality items that callers append in batches through addItems. Each row shows a
 * product logo, name, check result, batch number, source and publish time. Rows reuse ViewHolder
 * tags, and logos load through one shared ImageLoader with a default drawable. A click on a row
 * opens QualityDetailActivity for that item's id and fake type id.
 */
package com.dallavo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.dallavo.bean.ZLGGbean;
import com.dallavo.shiyao.QualityDetailActivity;
import com.dallavo.utils.ImageLoader;

import java.util.ArrayList;

public class QualityAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ZLGGbean> items;
    ImageLoader imageLoader ;


    public QualityAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<ZLGGbean>();
        imageLoader = new ImageLoader(this.context, R.drawable.ic_launcher_logo);//默认加载框
    }

    /**
     * Appends rather than replaces, so repeated calls grow the list, and notifyDataSetChanged then
     * redraws it. Passing a null list throws in addAll.
     */
    public void addItems(ArrayList<ZLGGbean> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ZLGGbean item = items.get(position);
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater mInflater = LayoutInflater.from(context);
            convertView = mInflater.inflate(R.layout.product_quality_item, null);
            holder.logo= (ImageView) convertView.findViewById(R.id.iv_logo);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.qualityType = (TextView) convertView.findViewById(R.id.tv_quality_type);
            holder.batchNumber = (TextView) convertView.findViewById(R.id.tv_pici);
            holder.dataType = (TextView) convertView.findViewById(R.id.tv_data_type);
            holder.date = (TextView) convertView.findViewById(R.id.tv_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The logo URL is the image host prefix followed by the product image path exactly as
        // given.
        imageLoader.DisplayImage("http://img.shop.example/"+item.getProductImage(),holder.logo);
        // A blank or whitespace-only name hides the title, and a null name throws here.
        if (item.getName().trim().length()!=0){
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(item.getName());
        } else {
            holder.title.setVisibility(View.GONE);
        }
        holder.qualityType.setText(item.getCheckResult());
        holder.batchNumber.setText(item.getBatchNumber());
        holder.dataType.setText(item.getComeFrom());
        holder.date.setText(item.getPublishTime());

        // The listener is set on every bind and captures this row's item, so a recycled row opens
        // the item it shows now. The context must be an Activity for the cast to succeed.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                QualityDetailActivity.start((Activity) context, item.getId(),item.getFakeTypeId());
            }
        });
        return convertView;
    }

    public final class ViewHolder {
        ImageView logo;
        TextView title, qualityType, date,dataType,batchNumber;
    }

}
