/*
 * Shows each MyfriendsBean as a row with its nickname and register date. A null list counts as
 * zero rows, so getView is never asked for a row in that case.
 */
package com.dallavo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.dallavo.bean.MyfriendsBean;

import java.util.ArrayList;

public class MyFriendsAdapter extends BaseAdapter {
    private ArrayList<MyfriendsBean> beans = new ArrayList<MyfriendsBean>();
    private Context context;

    public MyFriendsAdapter(Context context,
                            ArrayList<MyfriendsBean> myfriendsBean) {
        super();
        this.beans = myfriendsBean;
        this.context = context;
    }

    @Override
    public int getCount() {
        return beans == null ? 0 : beans.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Inflates a new row on every call and ignores convertView, so no state from an earlier row
     * carries over. Each row costs one inflation and two view lookups.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = View.inflate(context, R.layout.il_my_friend_item, null);
        TextView tv_nickName = (TextView) convertView.findViewById(R.id.tv_nickName_item);
        TextView tv_regester_date = (TextView) convertView.findViewById(R.id.tv_registerDate_item);

        tv_nickName.setText(beans.get(position).getNickName());
        tv_regester_date.setText(beans.get(position).getRegisterDate());
        return convertView;
    }

}
