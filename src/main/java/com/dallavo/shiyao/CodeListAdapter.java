/*
 * Binds a growing list of CodeListInfo records to list rows that show the code, a status badge and
 * the expiration date. Rows are recycled through a ViewHolder stored as the view tag. On each
 * bind, the expiration date is compared with today's date, both turned into yyyyMMdd integers, and
 * the row is marked expired, unused or used. addItems only appends, so callers must call
 * notifyDataSetChanged afterwards.
 */
package com.dallavo.shiyao;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.dallavo.bean.CodeListInfo;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CodeListAdapter extends BaseAdapter {
	private List<CodeListInfo> items;
	private Context context;

	public CodeListAdapter(Context context) {
		this.context = context;
		items = new ArrayList<CodeListInfo>();
	}

	public void addItems(List<CodeListInfo> items) {
		this.items.addAll(items);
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
		CodeListInfo item = items.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.ke_jia_item,
					null);
			holder = new ViewHolder();
			holder.code = (TextView) convertView.findViewById(R.id.tv_code);
			holder.status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			// The layout's original text colors are captured once per inflated row, so a recycled
			// row can be reset after an expired row has painted it red.
			holder.codeColors = holder.code.getTextColors();
			holder.timeColors = holder.time.getTextColors();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.code.setText(item.getCode());
		// Removing the dashes from a yyyy-MM-dd string leaves eight digits, so a later day always
		// gives a larger integer. A date in any other shape makes parseInt throw
		// NumberFormatException.
		String time = item.getExpirationDate().replaceAll("-", "");
		Log.i("info", "---time:" + time);
		String currentTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date(
				System.currentTimeMillis()));
		Log.i("info", "---currentTime:" + currentTime);
		int deadline = Integer.parseInt(time);
		int now = Integer.parseInt(currentTime.replaceAll("-", ""));
		// The colors are reset before the branch because a recycled view may still carry the red
		// of an expired row it showed earlier.
		holder.code.setTextColor(holder.codeColors);
		holder.time.setTextColor(holder.timeColors);

		// Expiry takes priority over the used flag. A deadline equal to today is not expired yet.
		// Only isused == 0 counts as unused, and any other value shows as used.
		if (now > deadline) {
			holder.status.setBackgroundResource(R.drawable.icon_outdate);
			holder.status.setText("已过期");
			holder.code.setTextColor(Color.RED);
			holder.time.setTextColor(Color.RED);
		} else if (item.getIsused() == 0) {
			holder.status.setBackgroundResource(R.drawable.icon_unuse);
			holder.status.setText("未使用");
		} else {
			holder.status.setBackgroundResource(R.drawable.icon_use);
			holder.status.setText("已使用");
		}
		holder.time.setText(item.getExpirationDate());
		return convertView;
	}

	class ViewHolder {
		TextView code;
		TextView status;
		TextView time;
		ColorStateList codeColors;
		ColorStateList timeColors;

	}

}
