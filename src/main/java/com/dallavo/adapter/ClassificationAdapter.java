/*
 * Renders each category as an image and title followed by its subcategories, which are laid out
 * alternately into two columns. Tapping a subcategory name opens GoodsListActivity with that
 * subcategory's value and description as extras. A single image loader, made in the constructor,
 * serves all rows.
 */
package com.dallavo.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.dallavo.bean.ClassificationBean;
import com.dallavo.shiyao.GoodsListActivity;
import com.dallavo.utils.ImageLoader;

import java.util.List;

public class ClassificationAdapter extends BaseAdapter {
	private Context context;
	private List<ClassificationBean> classifications ;
	
	private ImageLoader imageLoader;
	
	public ClassificationAdapter(Context context,
			List<ClassificationBean> classification) {
		this.context = context;
		this.classifications = classification;
		imageLoader = new ImageLoader(context, R.drawable.main_goodsmall_default);
	}

	@Override
	public int getCount() {
		return classifications!=null?classifications.size():0;
	}

	@Override
	public Object getItem(int position) {
		return classifications.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		convertView = inflater.inflate(R.layout.classification_item, null);
		ImageView iv = (ImageView) convertView.findViewById(R.id.classification_iv);
		TextView tv = (TextView) convertView.findViewById(R.id.classification_tv);
		// Two column containers: children at even indexes go to the first, odd ones to the second.
		LinearLayout ll1 = (LinearLayout) convertView.findViewById(R.id.parent1_ll);
		LinearLayout ll2 = (LinearLayout) convertView.findViewById(R.id.parent2_ll);
		
		ClassificationBean classification = classifications.get(position);
		if(classification != null){
			imageLoader.DisplayImage(classification.getImg(), iv);
			tv.setText(classification.getDdDesc());
			
			if(classification.getList() != null){
				int size = classification.getList().size();
				for(int i=0;i<size;i++){
					View item = LayoutInflater.from(context).inflate(R.layout.classification_goodsitem, null);
					TextView goodsName = (TextView) item.findViewById(R.id.goodsname_tv);
					ImageView line = (ImageView) item.findViewById(R.id.line_iv);
					// Hides the divider of the last two children only from index 2 on: with 4
					// children, indexes 2 and 3 lose it; with 3, only index 2 does; with 2 or
					// fewer, all keep it.
					if(i>1){
						if(i==size-1 || i==size-2){
							line.setVisibility(View.INVISIBLE);
						}
					}
					if(i%2 == 0){
						ll1.addView(item);
					}else{
						ll2.addView(item);
					}
					// Child entries are cast to ClassificationBean, so the list must hold that
					// type.
					final ClassificationBean sonClassification = (ClassificationBean) classification.getList().get(i);
					goodsName.setText(sonClassification.getDdDesc());
					goodsName.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The extras are goodCategory, taken from the child's value, and name,
							// taken from its description.
							Bundle bundle = new Bundle();
							bundle.putString("goodCategory", sonClassification.getDdValue());
							bundle.putString("name", sonClassification.getDdDesc());
							context.startActivity(new Intent(context,GoodsListActivity.class).putExtras(bundle), null);
						}
					});
				}
			}
		}
		return convertView;
	}
}
