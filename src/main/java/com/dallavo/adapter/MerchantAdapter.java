/*
 * Lists merchants with name, address and the straight-line distance from a given location. The
 * distance comes from the map library's line-distance helper and is shown in whole kilometres
 * above 1000 metres, otherwise in whole metres. Merchants without coordinates get their distance
 * label hidden.
 */
package com.dallavo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.bjldwx.ugo.R;
import com.dallavo.bean.CompanyBean;

import java.util.ArrayList;
import java.util.List;

public class MerchantAdapter extends BaseAdapter {
	private List<CompanyBean> merchants  = new ArrayList<CompanyBean>();
	private Context context;
	
	/**
	 * May be null; then the distance label keeps its layout text.
	 */
	private LatLng location = null;
	
	public MerchantAdapter(Context context, List<CompanyBean> merchants, LatLng location) {
		this.merchants = merchants;
		this.context = context;
		this.location = location;
	}

	@Override
	public int getCount() {
		// A null or empty list both give 0.
		return merchants!=null&&merchants.size() != 0 ? merchants.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = View.inflate(context, R.layout.merchant_item, null);
		TextView title_tv = (TextView) convertView.findViewById(R.id.title_tv);
		TextView address_tv = (TextView) convertView.findViewById(R.id.address_tv);
		TextView distance_tv = (TextView) convertView.findViewById(R.id.distance_tv);
		title_tv.setText(merchants.get(position).getName());
		address_tv.setText(merchants.get(position).getAddress());
		
		// A coordinate of exactly 0 is treated as missing and becomes an empty string, which hides
		// the distance.
		String merholat = merchants.get(position).getLatitude() != 0 ? merchants.get(position).getLatitude()+"" : "";
		String merholon = merchants.get(position).getLongitude() != 0 ? merchants.get(position).getLongitude()+"" : "";
		if(!TextUtils.isEmpty(merholat)&&!TextUtils.isEmpty(merholon)){
			LatLng merLatLng = new LatLng(merchants.get(position).getLatitude(), merchants.get(position).getLongitude());
			
			if(location != null){
				Float disFloat = AMapUtils.calculateLineDistance(location, merLatLng);
				
				int x = disFloat.intValue();
				String d = disFloat+"";
				
				// Kilometres use integer division: 2750.6 m gives x = 2750 and shows "2km".
				// Exactly 1000 m stays in metres.
				if(x>1000){
					x = x/1000;
					distance_tv.setText(x+"km");
				}else{
					// The fraction is cut from the float's text, so 850.4 shows "850m".
					if(d.contains(".")){
						String[] str = d.split("\\.");
						distance_tv.setText(str[0]+"m");
					}else{
						distance_tv.setText(d+"m");
					}
				}
			}
		}else{
			distance_tv.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
}
