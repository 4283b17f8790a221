/*
 * Lists route steps from RoadStepBean as rows, each with a title and a turn icon picked from the
 * step's action text. The first and last rows get start and end icons instead, and only the last
 * row shows the point marker.
 */
package com.dallavo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.dallavo.bean.RoadStepBean;

import java.util.ArrayList;
import java.util.List;

public class RoadStepAdapter extends BaseAdapter {

    private List<RoadStepBean> steps = new ArrayList<RoadStepBean>();
    private Context context;

    public RoadStepAdapter(Context context, List<RoadStepBean> steps) {
        super();
        this.steps = steps;
        this.context = context;
    }

    @Override
    public int getCount() {
        return steps == null ? 0 : steps.size();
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
        // A fresh row is inflated on each call, so no icon or marker visibility from another row
        // carries over.
        convertView = View.inflate(context, R.layout.road_item, null);

        TextView title_tv = (TextView) convertView.findViewById(R.id.title_tv);
        ImageView point_view = (ImageView) convertView.findViewById(R.id.point_iv);
        ImageView action_tv = (ImageView) convertView.findViewById(R.id.action_iv);
        title_tv.setText(steps.get(position).getTitle());
        // The action text is matched by substring. An action containing 左 (left) gets find_left,
        // one containing 右 (right) gets find_right, and anything else gets find_straight. An
        // action containing both gets find_left.
        if (steps.get(position).getAction().contains("左")) {
            action_tv.setBackgroundResource(R.drawable.find_left);
        } else if (steps.get(position).getAction().contains("右")) {
            action_tv.setBackgroundResource(R.drawable.find_right);
        } else {

            action_tv.setBackgroundResource(R.drawable.find_straight);
        }
        "左".equals(steps.get(position).getAction());
        // These overrides run after the turn check and in this order, so a one-step list ends with
        // find_end and the visible marker.
        if (position == 0) {
            action_tv.setBackgroundResource(R.drawable.find_start);
        }
        if (position + 1 == steps.size()) {
            action_tv.setBackgroundResource(R.drawable.find_end);
            point_view.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

}
