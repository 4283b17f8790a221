/*
 * Shows each sortBean as a row with its title and a check image whose background follows the
 * bean's isIsclick flag. Every call to getView inflates a new row and ignores convertView, so no
 * row is ever reused.
 */
package com.dallavo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.dallavo.bean.sortBean;

import java.util.ArrayList;

public class SortAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<sortBean> items;
	private boolean selected = true;

	public SortAdapter(Context context, ArrayList<sortBean> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is never asked for a position.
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
		View view = View.inflate(context, R.layout.fenlei_item, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_sort_title);

		ImageView imageButton = (ImageView) view
				.findViewById(R.id.imagebutton_sort);

		// A true flag gives the check_true background, so a bean clicked earlier shows as ticked.
		if (items.get(position).isIsclick()) {
			imageButton.setBackgroundResource(R.drawable.check_true);
		} else {
			imageButton.setBackgroundResource(R.drawable.check_false);
		}

		// The title comes from the same position as the flag, so the text and tick in a row always
		// belong to one bean.
		tv_title.setText(items.get(position).getTitle());
		
		return view;

	}

}
