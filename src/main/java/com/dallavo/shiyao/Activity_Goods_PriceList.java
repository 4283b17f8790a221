/*
 * Lists the prices of one commodity. The launching intent supplies a serialized ArrayList of
 * CommodityPriceBean under "pricelist" and an int under "from", and both go straight to
 * PriceAdapter to fill the ListView; onResume and onPause bracket the screen for analytics page
 * timing.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.bjldwx.ugo.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.adapter.PriceAdapter;
import com.dallavo.bean.CommodityPriceBean;

import java.util.ArrayList;

public class Activity_Goods_PriceList extends Activity {
	private ImageView backButton;
	private ListView priceList;
	private ArrayList<CommodityPriceBean> prices;
	private int source;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_price_list);
		backButton = (ImageView) findViewById(R.id.image_goback);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		priceList = (ListView) findViewById(R.id.lv_goods_price);
		Bundle data = getIntent().getExtras();
		prices = (ArrayList<CommodityPriceBean>) data
				.getSerializable("pricelist");
		// A missing "from" extra yields 0; the value is only passed on to PriceAdapter.
		source = data.getInt("from", 0);
		priceList.setAdapter(new PriceAdapter(Activity_Goods_PriceList.this,
				prices, source));
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("商品的价格列表页面");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("商品的价格列表页面");
		MobclickAgent.onPause(this);
	}
}
