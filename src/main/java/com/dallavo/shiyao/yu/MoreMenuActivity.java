/*
 * Shows a grid of service menu entries fetched from the server, and opens the chosen entry's page
 * in WebViewShowActivity. onCreate binds the views and the click listener first, then starts
 * MenuLoadTask. The task downloads the list off the main thread and installs a MenuAdapter on the
 * main thread once parsing yields at least one entry. The click listener and the adapter both read
 * the menuList field at call time, so they see whatever list the task last stored.
 */
package com.dallavo.shiyao.yu;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dallavo.application.Application;
import com.dallavo.bean.TopMenuBean;
import com.dallavo.data.json.JsonParser;
import com.dallavo.net.HttpUtil;
import com.dallavo.shiyao.WebViewShowActivity;

import java.util.ArrayList;
import java.util.List;

public class MoreMenuActivity extends Activity {

	private GridView gridView;

	// 加载网络图片的显示配置
	private DisplayImageOptions displayOptions;

	/**
	 * Starts empty, so the grid has no adapter and no rows until the task replaces this reference
	 * with a freshly parsed list.
	 */
	private List<TopMenuBean> menuList = new ArrayList<TopMenuBean>();
	private TextView titleView;
	private Application app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_menu);
		titleView = (TextView) findViewById(R.id.tv_detail_title);
		titleView.setText("更多服务");
		initViews();
		new MenuLoadTask().execute();
	}

	public void initViews() {
		app = (Application) getApplicationContext();
		gridView = (GridView) findViewById(R.id.gv_menu);

		// The same placeholder drawable is used while loading, for an empty address and on
		// failure; images are cached in memory and on disk.
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.home_cha_new)
				.showImageForEmptyUri(R.drawable.home_cha_new).showImageOnFail(R.drawable.home_cha_new)
				.resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).build();

		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setComponent(new ComponentName(MoreMenuActivity.this,
						WebViewShowActivity.class));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Two query pairs are appended with a leading &, e.g. a param ending in ?id=3
				// yields ?id=3&c=2&imei= followed by the device IMEI.
				intent.putExtra("url", menuList.get(position).getParam()
						+ "&c=2" + "&imei=" + app.getImei());
				intent.putExtra("jiguantuisong", 1);
				startActivity(intent);

			}
		});
	}

	public void detail_page_goback(View v) {
		finish();
	}

	public class MenuLoadTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Asks for the first page of at most 10 entries for this device; this runs on a worker
			// thread, so it must not touch views.
			String url = "http://api.shopservice.example:8002/fooddrug2ugo/getMenuModule.do?deviceId="
					+ app.getAppDeviceId() + "&page=1&rows=10";
			String result = HttpUtil.get(url, null, null);
			return result;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				// The first and last characters of the response are dropped before parsing; the
				// isEmpty check above keeps this from running on a null or empty body.
				menuList = JsonParser.getInstance().parseMenuList(
						result.substring(1, result.length() - 1));
				if (menuList.size() != 0) {
					// An empty parsed list sets no adapter, leaving the grid blank.
					gridView.setAdapter(new MenuAdapter());
				}
			}
		}
	}

	public class MenuAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return menuList.size();
		}

		@Override
		public Object getItem(int position) {
			return menuList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			MenuViewHolder holder;
			// A recycled cell already carries its child views in its tag, so inflation and
			// findViewById run only for new cells.
			if (view == null) {
				holder = new MenuViewHolder();
				view = LayoutInflater.from(MoreMenuActivity.this).inflate(
						R.layout.menu_item, null);
				holder.icon = (ImageView) view.findViewById(R.id.iv_menu);
				holder.label = (TextView) view.findViewById(R.id.tv_menu);
				view.setTag(holder);
			} else {
				holder = (MenuViewHolder) view.getTag();
			}
			// Server image paths are relative and get the image host prefixed;
			// resetViewBeforeLoading clears a recycled cell's old picture first.
			ImageLoader.getInstance().displayImage(
					"http://img.shopservice.example/" + menuList.get(position).getImgUrl(),
					holder.icon, displayOptions);
			holder.label.setText(menuList.get(position).getName());
			return view;
		}

		public class MenuViewHolder {
			private ImageView icon;
			private TextView label;
		}
	}
}
