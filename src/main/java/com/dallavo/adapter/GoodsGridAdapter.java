/*
 * Shows goods as grid cells with an image and a name, reusing convertView when the grid supplies
 * one. The raw list is cast item by item to GoodsDetailBean.
 */
package com.dallavo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.dallavo.bean.GoodsDetailBean;
import com.dallavo.utils.ImageLoader;

import java.util.List;

public class GoodsGridAdapter extends BaseAdapter {
	private Context context;
	private List  goods ;
	/**
	 * Holds whichever item getView bound most recently; it is overwritten on every call.
	 */
	private  GoodsDetailBean current;
	int index = 0;
	
	public GoodsGridAdapter(Context context, List goods) {
		this.context = context;
		this.goods = goods;
	}

	@Override
	public int getCount() {
		return goods.size();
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

		// A recycled cell is used as is; the name and image request are set again below for the
		// new position.
		if(null==convertView){
			convertView = LayoutInflater.from(context).inflate(R.layout.il_dui_grid_item, null);
		}
		current = (GoodsDetailBean) goods.get(position);
		ImageView goodsLogo = (ImageView) convertView.findViewById(R.id.img_dui_goods_logo);
		TextView goodsName = (TextView)convertView.findViewById(R.id.tv_dui_goods_name);
		
		String wapImgUrl = current.getImgUrl();//图片地址
		ImageLoader loader = new ImageLoader(context, R.drawable.dui_shangpin_img);//设置默认图片
		loader.DisplayImage("http://media.example/"+wapImgUrl, goodsLogo);//设置图片地址及控件
		
		
		goodsName.setText(current.getGoodsName());
		return convertView;
	}
	
	
}
