/*
 * Lists products for the positions value handed to start(), fetched ten per page and appended as
 * the user pulls up on an XListView. Each ProductLoadTask reads the current page counter and the
 * static positions. On the main thread it then stops the load-more indicator, appends parsed
 * products through ProductAdapter, turns off further paging once a page comes back short, and
 * rolls the page back when nothing arrives. Tapping a row opens either a native detail screen or a
 * web page, depending on the product's redirect type.
 */
package com.dallavo.shiyao.yu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dallavo.application.Application;
import com.dallavo.bean.HomeProdcutBean;
import com.dallavo.data.json.JsonParser;
import com.dallavo.net.HttpUtil;
import com.dallavo.shiyao.ActivityEntryWebsite;
import com.dallavo.shiyao.OrangeDetailActivity;
import com.dallavo.utils.BaseTools;
import com.dallavo.widget.XListView;
import com.dallavo.widget.XListView.XListViewListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MoreProductActivity extends FragmentActivity implements
		XListViewListener {

	/**
	 * Static so start() can set them before an instance exists; getView reads imageOptions and
	 * each load task reads positions.
	 */
	private static DisplayImageOptions imageOptions;
	private static String positions;

	private TextView titleView;
	private ProductAdapter adapter;
	private com.dallavo.widget.XListView listView;
	private Application app;

	/**
	 * 1-based page index sent with each request. loadingMore blocks overlapping load-more
	 * requests, and refreshing tells the adapter to replace its rows rather than append.
	 */
	private int page = 1;
	private List<HomeProdcutBean> productList = new ArrayList<HomeProdcutBean>();
	private boolean refreshing = false;
	private boolean loadingMore = false;
	private DecimalFormat priceFormat;

	/**
	 * Stores positions and builds the shared image options. RGB_565 uses two bytes per pixel, and
	 * IN_SAMPLE_INT decodes at a reduced size.
	 */
	public static void start(Context context, String positions_parameter) {
		positions = positions_parameter;
		context.startActivity(new Intent(context, MoreProductActivity.class));

		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.main_good_left_default)
				.showImageForEmptyUri(R.drawable.main_good_left_default)
				.showImageOnFail(R.drawable.main_good_left_default).resetViewBeforeLoading(false).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_product);
		// Two fixed decimals for prices, e.g. 12.5 shows as 12.50 and 3 as 3.00.
		priceFormat = new DecimalFormat("0.00");
		titleView = (TextView) findViewById(R.id.tv_detail_title);
		titleView.setText("更多商品");
		initViews();
		new ProductLoadTask().execute();
	}

	public void initViews() {
		app = (Application) getApplicationContext();
		listView = (com.dallavo.widget.XListView) findViewById(R.id.list);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		// Only pull-up paging is active; pull-down refresh is switched off.
		listView.setPullRefreshEnable(false);
		adapter = new ProductAdapter();
		listView.setAdapter(adapter);
	}

	public void detail_page_goback(View v) {
		finish();
	}

	@Override
	public void onRefresh() {
		// Restarting at page 1 with refreshing set makes the next non-empty result clear the
		// adapter before adding.
		page = 1;
		refreshing = true;
		new ProductLoadTask().execute();
	}

	@Override
	public void onLoadMore() {
		// Ignores pulls while a request is in flight, so page advances by one per load;
		// onPostExecute clears the flag.
		if (loadingMore)
			return;
		loadingMore = true;
		page++;
		new ProductLoadTask().execute();
	}

	public void onProductClick(HomeProdcutBean product) {
		String redirectType = product.getRedirectType();
		// Type 1014 splits param on & and passes the third piece, e.g. sn=A1 in id=7&t=2&sn=A1, to
		// BaseTools.pairValue for the sn extra; this needs at least three pieces.
		if (redirectType.equals("1014")) {
			String param = product.getParam();
			if (!TextUtils.isEmpty(param)) {
				String[] params = param.split("&");
				Bundle bundle = new Bundle();
				bundle.putString("sn", BaseTools.pairValue(params[2]));
				bundle.putString("id", product.getId());
				bundle.putString("category", product.getCategory() + "");
				startActivity(new Intent(MoreProductActivity.this,
						OrangeDetailActivity.class).putExtras(bundle), null);
			}
		} else if (redirectType.equals("1018")) {
			Intent intent = new Intent(MoreProductActivity.this,
					ActivityEntryWebsite.class);
			String url = "";
			// For this goods type, the user id and device id joined by | are appended as the uid
			// parameter.
			if ("EG_YIHAODIAN".equals(product.getGoodsType())) {
				url = product.getRedirectUrl() + "&uid=" + app.getAppUserId() + "|"
						+ app.getAppDeviceId();
			} else {
				url = product.getRedirectUrl();
			}

			if (url != null) {
				if (!url.toLowerCase().startsWith("http")) {
					url = "http://" + url;
				}
			}

			String name = product.getGoodsName();
			String supplier = product.getSupplier();
			String category = product.getCategory();
			intent.putExtra("url", url);
			intent.putExtra("name", name);
			// parseInt needs category to be a decimal integer string and throws
			// NumberFormatException otherwise.
			intent.putExtra("category", Integer.parseInt(category));
			intent.putExtra("supplier", supplier);
			// An empty address starts nothing, although the extras were already filled.
			if (!TextUtils.isEmpty(url))
				startActivity(intent);
		}
	}

	public class ProductLoadTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			Log.i("info", "-------------url:http://api.shopservice.example:8002/fooddrug2ugo/getGoodsListMore.do?"
					+ "deviceId=" + app.getAppDeviceId() + "&positions=" + positions
					+ "&page=" + page + "&rows=10");
			String url = "http://api.shopservice.example:8002/fooddrug2ugo/getGoodsListMore.do?"
					+ "deviceId=" + app.getAppDeviceId()
					+ "&positions=" + positions + "&page=" + page + "&rows=10";
			String result = HttpUtil.get(url, null, null);
			return result;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// 请求结束，无论结果如何都停止加载动画
			listView.stopLoadMore();
			loadingMore = false;
			if (!TextUtils.isEmpty(result)) {
				productList = JsonParser.getInstance().parseProductList(
						result.substring(1, result.length() - 1));
				// The request asks for 10 rows, so fewer means the last page was reached; e.g. 7
				// rows on page 3 disables further pulls.
				if (productList.size() < 10)
					listView.setPullLoadEnable(false);
				// On an empty page the counter is decremented, so page 4 returning nothing goes
				// back to 3 and the next pull asks for 4 again.
				if (productList.size() != 0) {
					adapter.addItems(productList);
					adapter.notifyDataSetChanged();
				} else if (page > 1) {
					page--;
				}
				// Cleared only when a body arrives, so after a failed refresh the next successful
				// load still replaces the rows.
				refreshing = false;
			} else if (page > 1) {
				page--;
			}
		}
	}

	public class ProductAdapter extends BaseAdapter {
		private List<HomeProdcutBean> items = new ArrayList<HomeProdcutBean>();

		public void addItems(List<HomeProdcutBean> productList) {
			// Null or empty lists leave the rows untouched, so a pending refresh keeps its flag
			// until a non-empty page arrives.
			if (productList == null || productList.size() == 0) {
				return;
			} else {
				if (refreshing) {
					items.clear();
				}
				items.addAll(productList);
			}
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final HomeProdcutBean product = items.get(position);
			ProductViewHolder holder;
			if (convertView == null) {
				holder = new ProductViewHolder();
				convertView = LayoutInflater.from(MoreProductActivity.this)
						.inflate(R.layout.item_main_tab_goods, null);
				holder.image = (ImageView) convertView
						.findViewById(R.id.iv_goods);
				holder.name = (TextView) convertView
						.findViewById(R.id.tv_goods_name);
				holder.originalPrice = (TextView) convertView
						.findViewById(R.id.tv_org_price);
				holder.realPrice = (TextView) convertView
						.findViewById(R.id.tv_real_price);
				convertView.setTag(holder);
			} else {
				holder = (ProductViewHolder) convertView.getTag();
			}
			// Falls back to the large image when the thumbnail path is empty; getImgUrl must not
			// return null here.
			if (product.getImgUrl().isEmpty()) {
				ImageLoader.getInstance().displayImage("http://img.shopservice.example/" + product.getLargeImgUrl(),
						holder.image, imageOptions);
			} else {
				ImageLoader.getInstance().displayImage("http://img.shopservice.example/" + product.getImgUrl(),
						holder.image, imageOptions);
			}

			// Strike-through draws the original price crossed out beside the selling price.
			holder.originalPrice.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			holder.realPrice.setText("¥"
					+ priceFormat.format(product.getCost()));
			holder.name.setText(product.getTitle());
			holder.originalPrice.setText("¥"
					+ priceFormat.format(product.getMarketPrice()));

			// Only discounted items show two prices; visibility is set in both branches because
			// recycled cells keep the previous row's state.
			if (product.getCost() == product.getMarketPrice()) {
				holder.originalPrice.setVisibility(View.GONE);
			} else {
				holder.originalPrice.setVisibility(View.VISIBLE);
			}
			// A new listener is bound on each call so a recycled cell opens the product now at its
			// position, not the one it showed before.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					onProductClick(product);
				}
			});
			return convertView;
		}

		public class ProductViewHolder {
			private ImageView image;
			private TextView name;
			private TextView realPrice;// 折后价
			private TextView originalPrice;// 原价
		}
	}
}
