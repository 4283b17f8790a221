/*
 * Lists system messages with send date, title and subtitle, and colours the subtitle by the review
 * words it contains. Each row is newly inflated, and a null list counts as zero rows.
 */
package com.dallavo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.dallavo.bean.SystemMessageBean;

import java.util.ArrayList;

public class SystemMessageAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<SystemMessageBean> messages;
	
	public SystemMessageAdapter(Context context,
			ArrayList<SystemMessageBean> messages) {
		super();
		this.context = context;
		this.messages = messages;
	}

	@Override
	public int getCount() {
		return messages == null ? 0 : messages.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null or empty list, or for a position at or past the end, instead of
		// throwing.
		return messages == null || messages.size() == 0 || messages.size() <= position ? null : messages.get(position); 
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = View.inflate(context, R.layout.il_system_message_item, null);
		TextView tvMsgDate = (TextView) convertView.findViewById(R.id.tvMsgDate);
		TextView tvMsgTitle = (TextView) convertView.findViewById(R.id.tvMsgTitle);
		TextView tvMsgSubtitle = (TextView) convertView.findViewById(R.id.tvMsgSubtitle);
		SystemMessageBean bean = new SystemMessageBean();
		bean = messages.get(position);
		tvMsgDate.setText(bean.getSendDate());
		tvMsgTitle.setText(bean.getTitle());
		tvMsgSubtitle.setText(bean.getSubtitle());
		String sText = bean.getSubtitle();
		tvMsgSubtitle.setVisibility(View.VISIBLE);
		// The checks run in order. A subtitle containing 审核通过 (approved) gets green_dui, one
		// containing 未通过 or 未采纳 (not passed, not adopted) gets red_ff, and any other gets blue_1e.
		// A null subtitle throws here.
		if (sText.contains("审核通过")) {
			tvMsgSubtitle.setTextColor(context.getResources().getColor(R.color.green_dui));
		} else if (sText.contains("未通过") || sText.contains("未采纳")) {
			tvMsgSubtitle.setTextColor(context.getResources().getColor(R.color.red_ff));
		} else {
			tvMsgSubtitle.setTextColor(context.getResources().getColor(R.color.blue_1e));
		}
		return convertView;
	}

}
