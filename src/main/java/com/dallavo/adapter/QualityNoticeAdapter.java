/*
 * Shows quality notices as rows of image, name, publish time, batch number, fake type and
 * category. The adapter is generic, but every bind casts the item to ZLGGbean, so the list must
 * hold only ZLGGbean objects. Rows reuse ViewHolder tags, and the image view is hidden for items
 * that have no product image.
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
import com.dallavo.bean.ZLGGbean;
import com.dallavo.smart_imageview.SmartImageView;
import com.dallavo.utils.ImageLoader;

import java.util.ArrayList;

/**
 * 质量公告列表
 *
 */

public class QualityNoticeAdapter<T> extends BaseAdapter {
    class ViewHolder {
        SmartImageView image;
        TextView title, fakeType, batchNumber, publishTime, category;
    }

    private ArrayList<T> items;

    private Context context;

    /**
     * Holds the caller's list itself, and a null list gives zero rows.
     */
    public QualityNoticeAdapter(Context context, ArrayList<T> items) {
        super();
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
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
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.gg_item_zhilianggonggao, null);
            viewHolder = new ViewHolder();

            TextView tilte_item_listview = (TextView) convertView.findViewById(R.id.tilte_item_listview);
            TextView range_item_listview = (TextView) convertView.findViewById(R.id.range_item_listview);
            TextView tv_Category = (TextView) convertView.findViewById(R.id.tv_Category);
            TextView tv_datatime = (TextView) convertView.findViewById(R.id.tv_datatime);
            TextView tv_data_Category = (TextView) convertView.findViewById(R.id.tv_data_Category);
            SmartImageView image = (SmartImageView) convertView.findViewById(R.id.xiaofeijingshi);

            viewHolder.title = tilte_item_listview;
            viewHolder.fakeType = range_item_listview;
            viewHolder.batchNumber = tv_Category;
            viewHolder.publishTime = tv_datatime;
            viewHolder.image = image;
            viewHolder.category = tv_data_Category;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // TextUtils.isEmpty treats both null and "" as no image, so the row hides the image view
        // and loads nothing.
        if (TextUtils.isEmpty(((ZLGGbean) items.get(position)).getProductImage())) {
            viewHolder.image.setVisibility(View.GONE);
        } else {
            viewHolder.image.setVisibility(View.VISIBLE);
            // A new ImageLoader with the default drawable is built on each bind that has an image.
            ImageLoader imageLoader = new ImageLoader(context, R.drawable.shiyao_default);
            String productImage = ((ZLGGbean) items.get(position)).getProductImage();
            // Joins the path to the image host with exactly one slash, so "/a.jpg" and "a.jpg"
            // both end in "/a.jpg". An empty path never reaches this line, where substring(0, 1)
            // would throw.
            String imageAddress = productImage.substring(0, 1).equals("/") ? "http://img.shop.example"
                    + productImage : "http://img.shop.example/" + productImage;
            imageLoader.DisplayImage(imageAddress, viewHolder.image);
        }
        viewHolder.title.setText(((ZLGGbean) items.get(position)).getName());
        viewHolder.publishTime.setText(((ZLGGbean) items.get(position)).getPublishTime());
        // A blank batch number clears the field, and a null batch number throws here.
        if (((ZLGGbean) items.get(position)).getBatchNumber().trim().length() != 0) {
            viewHolder.batchNumber.setText("生产批次：" + ((ZLGGbean) items.get(position)).getBatchNumber());
        } else {
            viewHolder.batchNumber.setText("");
        }
        // A null fake type clears the field.
        if (((ZLGGbean) items.get(position)).getFakeType() != null) {
            // Appending "" turns the fake type into text whatever its type is.
            viewHolder.fakeType.setText(((ZLGGbean) items.get(position)).getFakeType() + "");
        } else {
            viewHolder.fakeType.setText("");
        }
        // The category line shows the prefix 类别： (category) and then the name that
        // Application.getCategoryName returns for the bean's category.
        viewHolder.category.setText("类别：" + Application.getCategoryName(((ZLGGbean) items.get(position)).getCategory()));
        return convertView;
    }

}
