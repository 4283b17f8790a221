/*
 * Shows brand images in a grid, loading each one by appending the bean's image path to a fixed
 * media host prefix. Every image view gets the same size, computed once from the screen width when
 * the adapter is built.
 */
package com.dallavo.adapter;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bjldwx.ugo.R;
import com.dallavo.bean.BrandBean;
import com.dallavo.utils.ImageLoader;

import java.util.List;

public class BrandAdapter extends BaseAdapter {
	private Context context;
	private List<BrandBean> brands ;
	
	/**
	 * Full width and a height of half the screen width minus 27 pixels; on a 1080-pixel-wide
	 * display that is 513.
	 */
	private LinearLayout.LayoutParams itemParams;
	
	int index = 0;
	
	public BrandAdapter(Context context, List<BrandBean> brands) {
		this.context = context;
		this.brands = brands;
		
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		int width = display.getWidth();
		itemParams = new LinearLayout.LayoutParams(
				new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width/2-27));
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
		return brands!=null?brands.size():0;
	}

	@Override
	public Object getItem(int position) {
		return brands.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// A fresh row is inflated on every call; convertView is not reused.
		convertView = inflater.inflate(R.layout.brand_item, null);
		ImageView iv = (ImageView) convertView.findViewById(R.id.brand_iv);
		iv.setLayoutParams(itemParams);
		ImageLoader imageloader = new ImageLoader(context,R.drawable.main_goodsmall_default);
		imageloader.DisplayImage("http://media.example/"+brands.get(position).getBrandImg(), iv);
		return convertView;
	}
}
