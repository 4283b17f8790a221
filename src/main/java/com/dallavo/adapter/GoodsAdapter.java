/*
 * Shows goods in a grid with image, name and price, giving every image view a size computed once
 * from the screen width. Image paths from the bean are appended to a fixed media host prefix.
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
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.dallavo.bean.GoodsDetailBean;
import com.dallavo.utils.ImageLoader;

import java.util.List;

public class GoodsAdapter extends BaseAdapter {
	private Context context;
	private List<GoodsDetailBean> goods ;
	
	/**
	 * Full width and a height of half the screen width minus 35 pixels, e.g. 505 on a
	 * 1080-pixel-wide display.
	 */
	private LinearLayout.LayoutParams itemParams;
	
	int index = 0;
	
	public GoodsAdapter(Context context, List<GoodsDetailBean> goods) {
		this.context = context;
		this.goods = goods;
		
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		int width = display.getWidth();
		itemParams = new LinearLayout.LayoutParams(
				new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width/2-35));
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return goods!=null?goods.size():0;
	}

	@Override
	public Object getItem(int position) {
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Each call inflates a fresh row, ignoring convertView.
		convertView = inflater.inflate(R.layout.goods_item, null);
		GoodsDetailBean good = goods.get(position);
		ImageView iv = (ImageView) convertView.findViewById(R.id.goods_iv);
		iv.setLayoutParams(itemParams);
		TextView goodsName_tv = (TextView) convertView.findViewById(R.id.goodsName_tv);
		TextView goodsPrice_tv = (TextView) convertView.findViewById(R.id.goodsPrice_tv);
		
		
		// A null entry leaves the row with the layout's default content.
		if(good != null){
			ImageLoader imageloader = new ImageLoader(context,R.drawable.main_goodsmall_default);
			imageloader.DisplayImage("http://media.example/"+good.getImgUrl(), iv);
			goodsName_tv.setText(good.getGoodsName());
			// The cost is shown after the yuan sign exactly as the bean returns it, with no number
			// formatting.
			goodsPrice_tv.setText("￥"+good.getCost());
		}
		return convertView;
	}
}
