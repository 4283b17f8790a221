/*
 * Lists price offers for a product from one source, showing name, a formatted member price, a
 * source label and an image. The source label is chosen by the fromType given at construction.
 * Tapping a row opens ActivityEntryWebsite with the offer's page address.
 */
package com.dallavo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.dallavo.bean.CommodityPriceBean;
import com.dallavo.shiyao.ActivityEntryWebsite;
import com.dallavo.utils.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class PriceAdapter extends BaseAdapter {

	private Context context;
	private List<CommodityPriceBean> prices = null;
	/**
	 * Values 1 to 4 pick one of four fixed source labels; any other value leaves the layout's
	 * text.
	 */
	private int fromType = -1;

	public PriceAdapter(Context context, List<CommodityPriceBean> prices, int fromType) {
		this.context = context;
		this.prices = prices;
		this.fromType = fromType;
	}

	@Override
	public int getCount() {
		return prices != null ? prices.size() : 0;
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
		// A new row is inflated on each call; convertView is not reused.
		View view = LayoutInflater.from(context).inflate(R.layout.il_goods_price_item, null);
		TextView goodsName = (TextView) view.findViewById(R.id.tv_goods_name);
		TextView price = (TextView) view.findViewById(R.id.tv_goods_price);
		TextView comefrom = (TextView) view.findViewById(R.id.fromname_tv);
		ImageView comefromLogo = (ImageView) view.findViewById(R.id.img_goods_1);
		TextView status = (TextView) view.findViewById(R.id.tvStauts);

		goodsName.setText(prices.get(position).name);

		String tempPrice = prices.get(position).memberPrice;
		double aa = 0;

		String mPrice = "";
		
		String comeFromStr = "";
		switch (fromType) {
			case 1:
				comeFromStr = "京东商城";
				comefrom.setText(comeFromStr);
				break;
			case 2:
				comeFromStr = "1号店";
				comefrom.setText(comeFromStr);
				break;
			case 3:
				comeFromStr = "乐蜂网";
				comefrom.setText(comeFromStr);
				break;
			case 4:
				comeFromStr = "金象网";
				comefrom.setText(comeFromStr);
				break;
		}

		try {
			// A parsable price is reformatted to one decimal place, e.g. "5" becomes "5.0". A null
			// price makes parsing throw, which lands in the catch below.
			aa = Float.parseFloat(tempPrice);

			mPrice = new DecimalFormat("##0.0").format(aa);
		} catch (Exception e) {
			// When parsing fails, the text is cut at most two characters after the first dot. Without a
			// dot the price stays empty and only the yuan sign is shown.
			if (tempPrice != null && tempPrice.contains(".")) {
				// Example: "3.456x" fails to parse, its dot is at index 1, so the text is cut at
				// index 4 to "3.45".
				mPrice = tempPrice.substring(0, Math.min(tempPrice.length(), tempPrice.indexOf(".") + 3));
			}
		}
		price.setText("￥" + mPrice);

		String logoUrl = prices.get(position).productImage;// 图片地址

		ImageLoader loader = new ImageLoader(context, R.drawable.shiyao_default);// 设置默认图片
		loader.DisplayImage(logoUrl, comefromLogo);// 设置图片地址及控件
		final String webUrl = prices.get(position).wapUrl;
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ActivityEntryWebsite.class);
				intent.putExtra("url", webUrl);
				// This list always passes from as 1 alongside the offer's page address.
				intent.putExtra("from", 1);
				context.startActivity(intent);
			}
		});
		return view;
	}
}
