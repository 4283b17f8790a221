/*
 * Lists today's tasks, each with a title, points and a status label, followed by one trailing
 * blank row. replaceTasks fills the list and appends null as that blank row, and getView shows a
 * null entry by hiding all three views. Rows reuse ViewHolder tags.
 */
package com.dallavo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.dallavo.bean.TodayTaskBean;

import java.util.ArrayList;
import java.util.List;

public class TodayTaskAdapter extends BaseAdapter {
    /**
     * Static, so one value is shared by every instance.
     */
    public static int selectedIndex = -1;

    class ViewHolder {
        TextView title;
        TextView score;
        TextView status;
    }

    private Context context;
    private List<TodayTaskBean> tasks = new ArrayList<TodayTaskBean>();

    public TodayTaskAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * Clears and then refills, so each call replaces the tasks rather than adding to them. The
     * count is the number of new tasks plus one, so 3 tasks give 4 rows and the last one is blank.
     */
    public void replaceTasks(List<TodayTaskBean> tasks) {
        if (this.tasks.size() != 0) {
            this.tasks.clear();
        }
        this.tasks.addAll(tasks);
        // 末尾追加一个空项，该行不显示任务内容
        this.tasks.add(null);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tasks.size();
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
    @SuppressLint("ResourceAsColor")
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = View.inflate(context, R.layout.tast_item, null);
            holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.score = (TextView) view.findViewById(R.id.score);
            holder.status = (TextView) view.findViewById(R.id.statue);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A null entry, which is the appended blank row, hides all three views. Real rows make the
        // views visible again because a recycled row may have come from the blank one.
        if (getCount() >= position && tasks.get(position) != null) {
            holder.title.setVisibility(View.VISIBLE);
            holder.score.setVisibility(View.VISIBLE);
            holder.status.setVisibility(View.VISIBLE);
            holder.title.setText(tasks.get(position).getTitle());
            holder.score.setText(tasks.get(position).getScore() + "积分");
            int isFinished = tasks.get(position).getFinished();
            Log.i("info", "-----title:" + tasks.get(position).getTitle() + " isFinished:" + isFinished);
            // A finished value of 0 shows 去完成 (go complete) as white text on a filled background,
            // and any other value shows 已完成 (completed) on a transparent background. Each branch
            // sets the colour, background and text, so nothing from a recycled row remains.
            if (isFinished == 0) {
                holder.status.setBackgroundColor(Color.parseColor("#1e90ff"));
                holder.status.setTextColor(Color.parseColor("#ffffff"));
                holder.status.setText("去完成");
            } else {
                holder.status.setTextColor(Color.parseColor("#1e90ff"));
                holder.status.setText("已完成");
                holder.status.setBackgroundColor(Color.TRANSPARENT);
            }
        } else {
            holder.title.setVisibility(View.GONE);
            holder.score.setVisibility(View.GONE);
            holder.status.setVisibility(View.GONE);
        }
        return view;
    }
}
