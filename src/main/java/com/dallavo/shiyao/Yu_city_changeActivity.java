/*
 * Fills a ListView with the titles of FilterOptions' region beans from index 1 onward, using the
 * platform's one-line row. It finishes with the tapped title as the result.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bjldwx.ugo.R;
import com.dallavo.catalog.FilterOptions;

import java.util.ArrayList;

/**
 * 预警指数的城市选择：列出各地区，选中的地区以 "city" 返回（RESULT_OK）
 */
public class Yu_city_changeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yu_city_change);
		// 第0项是首页地区列表的"当前位置"，不是地区
		final ArrayList<String> cities = new ArrayList<String>();
		// A region list of size n yields n-1 rows; with 0 or 1 regions the screen is empty.
		for (int i = 1; i < FilterOptions.getInstance().getRegionBeans().size(); i++) {
			cities.add(FilterOptions.getInstance().getRegionBeans().get(i).getTitle());
		}
		ListView listView = (ListView) findViewById(R.id.city_lv);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cities));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes cities directly because the adapter shows that list in the same
				// order.
				setResult(RESULT_OK, new Intent().putExtra("city", cities.get(position)));
				finish();
			}
		});
	}
}
