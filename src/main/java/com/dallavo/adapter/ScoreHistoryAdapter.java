/*
 * Lists score history by day. Each row shows the date, the points paid and earned, and a nested
 * list of that day's TodayTaskBean entries built as child views inside a LinearLayout. A mode
 * value chooses which of the paid and earned totals are visible. Outer rows reuse ViewHolder tags,
 * while the child views are rebuilt on every bind.
 */
package com.dallavo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.dallavo.bean.ScoreHistoryBean;
import com.dallavo.bean.TodayTaskBean;

import java.util.ArrayList;
import java.util.List;

public class ScoreHistoryAdapter extends BaseAdapter {
    private List<ScoreHistoryBean> scores = new ArrayList<ScoreHistoryBean>();
    private Context context;
    private boolean enabled = true;
    private int mode;

    public ScoreHistoryAdapter(Context context, List<ScoreHistoryBean> scores, int mode) {
        super();
        this.scores = scores;
        this.context = context;
        this.mode = mode;
    }

    /**
     * Swaps the list and mode without notifying the list view, so the caller must call
     * notifyDataSetChanged for the rows to redraw.
     */
    public void updateScores(List<ScoreHistoryBean> scores, int mode) {
        this.scores = scores;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return scores.size();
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
        final ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.scorehistory_list_item, null);
            holder = new ViewHolder();
            LinearLayout ll_day = (LinearLayout) convertView.findViewById(R.id.ll_day);
            TextView time = (TextView) convertView.findViewById(R.id.time);
            TextView pay_score_tv = (TextView) convertView.findViewById(R.id.pay_score_tv);
            TextView earn_score_tv = (TextView) convertView.findViewById(R.id.earn_score_tv);

            holder.detailContainer = ll_day;

            holder.payScore = pay_score_tv;
            holder.earnScore = earn_score_tv;
            holder.date = time;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ScoreHistoryBean bean = scores.get(position);
        // 0：收支都显示，1：只显示收入，2：只显示支出
        if (mode == 0) {
            holder.payScore.setVisibility(View.VISIBLE);
            holder.earnScore.setVisibility(View.VISIBLE);
        } else if (mode == 1) {
            holder.payScore.setVisibility(View.INVISIBLE);
            holder.earnScore.setVisibility(View.VISIBLE);
        } else if (mode == 2) {
            holder.payScore.setVisibility(View.VISIBLE);
            holder.earnScore.setVisibility(View.INVISIBLE);
        }
        holder.payScore.setText("支出：" + bean.getPayScore());
        // The earned total always gets a literal plus sign, so an earning of 5 shows after 赚取： as
        // +5.
        holder.earnScore.setText("赚取：" + "+" + bean.getEarnScore());
        holder.date.setText(bean.getScoreDate());
        List<TodayTaskBean> scoreDetailList = bean.getScoreDetailList();
        // With no detail entries the row clears the detail container and returns here.
        if (scoreDetailList == null || scoreDetailList.size() == 0) {
            holder.detailContainer.removeAllViews();
            return convertView;
        }
        // The container is cleared before refilling because a recycled row still holds the child
        // views of the day it showed before.
        holder.detailContainer.removeAllViews();
        for (int i = 0; i < scoreDetailList.size(); i++) {
            View views = View.inflate(context, R.layout.scorehistory_list_item_child, null);
            TextView time = (TextView) views.findViewById(R.id.time);
            time.setText(scoreDetailList.get(i).getTime());
            TextView title = (TextView) views.findViewById(R.id.title);
            title.setText(scoreDetailList.get(i).getTitle());
            TextView score = (TextView) views.findViewById(R.id.score);
            TextView divid = (TextView) views.findViewById(R.id.listview_divid);
            // Only the last entry hides its divider, so dividers appear between entries and not
            // after the last one.
            if (i == scoreDetailList.size() - 1) {
                divid.setVisibility(View.GONE);
            }
            // A negative score is coloured and shows its own minus sign, such as -5. Zero and
            // positive scores get a plus sign, such as +0 or +3, and keep the layout's default
            // colour because each child view is newly inflated.
            if (scoreDetailList.get(i).getScore() < 0) {
                score.setTextColor(Color.parseColor("#ff1e90"));
                score.setText(scoreDetailList.get(i).getScore() + "");
            } else {
                score.setText("+" + scoreDetailList.get(i).getScore());
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            holder.detailContainer.addView(views, params);
        }
        return convertView;
    }

    class ViewHolder {
        TextView date;
        TextView payScore;
        TextView earnScore;
        LinearLayout detailContainer;
    }
}
