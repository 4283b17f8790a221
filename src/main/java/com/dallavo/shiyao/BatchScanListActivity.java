/*
 * Shows the server's result for a set of barcodes scanned as a batch. A caller passes the codes
 * through start, which keeps them in a static field before launching the screen. onCreate then
 * runs BatchScanTask, which posts the codes with the device id; back on the UI thread it parses
 * the reply into ScannerMoreInfo items and appends them to ScanResultAdapter. Each row shows
 * safety icons and either product details or an add button. Both the back button and the back key
 * return to CaptureActivity.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.activity.CaptureActivity;
import com.dallavo.activity.SaomiaoHegeActivity;
import com.dallavo.application.Application;
import com.dallavo.bean.ScannerMoreInfo;
import com.dallavo.net.HttpRequestFacade;
import com.dallavo.parser.JsonBeanParser;
import com.dallavo.smart_imageview.SmartImageView;
import com.dallavo.utils.ImageLoader;
import com.dallavo.widget.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量结果扫描页面
 */
public class BatchScanListActivity extends Activity implements XListView.XListViewListener {

	/**
	 * Shared by all instances and set only by start. It must hold the codes before onCreate starts
	 * the task, which puts them into the request URL.
	 */
	private static String barcodes = "";
	private ImageView backButton;
	private TextView titleView;
	private XListView listView;
	private Application app;
	private int page = 1;
	private ScanResultAdapter adapter;
	private String cachedCode = null;
	private ImageLoader imageLoader = new ImageLoader(this, R.drawable.shiyao_default);

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.il_my_query_list);
		app = (Application) getApplicationContext();
		initViews();
		new BatchScanTask().execute(new Void[0]);
	}

	private void initViews() {
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar.setVisibility(View.GONE);
		titleView = (TextView) findViewById(R.id.tv_title);
		backButton = (ImageView) findViewById(R.id.image_goback);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts CaptureActivity with "comf" set to 1 instead of only finishing; the back
				// key does the same.
				Intent back = new Intent(BatchScanListActivity.this,CaptureActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("comf", 1);
				back.putExtras(bundle);
				startActivity(back);
				finish();
			}
		});
		listView = (XListView) findViewById(R.id.ii_my_query_list_xlt);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		adapter = new ScanResultAdapter(this);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		titleView.setText("批量扫描结果");
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("批量扫描结果列表");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("批量扫描结果列表");
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(BatchScanListActivity.this,CaptureActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("comf", 1);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}
		return false;
	}

	class BatchScanTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object[] params) {
			// The task is executed with an empty Void array, so this cast holds, and the request
			// does not use the params.
			return requestBatchScan((Void[])params);
		}

		@Override
		protected void onPostExecute(Object result) {
			// onPostExecute runs on the UI thread, so showResults can update the adapter directly.
			showResults((String) result);
		}

		protected String requestBatchScan(Void... params) {
			String url = "http://api.foodscan.example:8002/fooddrug2ugo/batchScanCommodity.do?barcodes="+barcodes+"&deviceId="+app.getAppDeviceId();
			// Blocking POST on the background thread. The URL carries the codes and the device id,
			// and the other two arguments are null.
			return HttpRequestFacade.httpPost(url,null,null);
		}

		protected void showResults(String result) {
			super.onPostExecute(result);
			// An empty or missing reply leaves the list as it was.
			if(result == null || "".equals(result)){
				return;
			}
			// The first and last characters are cut off before parsing, so a 10-character reply
			// passes characters 1 to 8 to the parser.
			List<ScannerMoreInfo> scanList = JsonBeanParser.getInstance().parseScannerMoreList(result.substring(1, result.length() - 1));
			if(scanList == null || scanList.size() == 0){
				return;
			}
			// Appends rather than replaces, so items from this call are added to what the adapter
			// already holds.
			adapter.addItems(scanList);
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * Owns the row list. items only grows through addItems, and getCount follows its size.
	 */
	private class ScanResultAdapter extends BaseAdapter{

		List<ScannerMoreInfo> items = new ArrayList<ScannerMoreInfo>();
		private Context context;
		public ScanResultAdapter(Context context) {
			this.context = context;
		}

		public void addItems(List<ScannerMoreInfo> scanInfos){
			items.addAll(scanInfos);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items != null ? items.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final ScannerMoreInfo info = items.get(position);
			final ViewHolder viewHolder;
			// Rows are recycled: a row is inflated once, its child views are cached in a
			// ViewHolder tag, and later binds reuse it. Because of this reuse, every branch below
			// sets both states of each icon, visibility and text, so no value from a previous item
			// remains.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.batchscanlist_sucessitem, null);
				viewHolder.titleView = (TextView) convertView.findViewById(R.id.tilte_item_listview);
				viewHolder.rangeView = (TextView) convertView.findViewById(R.id.range_item_listview);
				viewHolder.productImage = (SmartImageView) convertView.findViewById(R.id.xiaofeijingshi);
				viewHolder.companyIcon = (ImageView) convertView.findViewById(R.id.iv_company);
				viewHolder.productIcon = (ImageView) convertView.findViewById(R.id.iv_product);
				viewHolder.trueIcon = (ImageView) convertView.findViewById(R.id.iv_isTrue);
				viewHolder.addButton = (Button) convertView.findViewById(R.id.btn_add);
				viewHolder.imagesLayout = convertView.findViewById(R.id.ll_images);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			//奇偶数背景颜色设置
			if (position % 2 == 0) {
				// Even positions get white1 and odd positions gray2, so rows 0 and 2 are white and
				// row 1 is gray.
				convertView.setBackgroundColor(getResources().getColor(R.color.white1));
			} else {
				convertView.setBackgroundColor(getResources().getColor(R.color.gray2));
			}

			//图片加载
			imageLoader.DisplayImage("http://img.foodscan.example/" + info.getProductImage(), viewHolder.productImage);

			//商品信息填充
			if(info.getUnsafeQualityCount() > 0 ){
				viewHolder.productIcon.setImageResource(R.drawable.tanhao);
			}else {
				viewHolder.productIcon.setImageResource(R.drawable.safe_token);
			}
			if(info.getUnsafeIdentifyCount() > 0 ){
				viewHolder.trueIcon.setImageResource(R.drawable.tanhao);
			}else {
				viewHolder.trueIcon.setImageResource(R.drawable.safe_token);
			}
			// The company icon shows safe only when licenseCount > 0 and isValid > 0. licenseCount
			// 2 with isValid 0, or licenseCount 0, both show the warning.
			if(info.getLicenseCount() > 0 ){
				if(info.getIsValid() > 0){
					viewHolder.companyIcon.setImageResource(R.drawable.safe_token);
				}else {
					viewHolder.companyIcon.setImageResource(R.drawable.tanhao);
				}
			}else{
				viewHolder.companyIcon.setImageResource(R.drawable.tanhao);
			}
			// An id above 0 marks a matched product, shown with its name as title, the barcode
			// below and the icons. Otherwise the barcode is the title and the add button replaces
			// the icons.
			if(info.getId() > 0){
				viewHolder.addButton.setVisibility(View.GONE);
				viewHolder.imagesLayout.setVisibility(View.VISIBLE);
				viewHolder.titleView.setText(info.getName());
				viewHolder.rangeView.setText("条码："+info.getBarcode());
			}else{
				viewHolder.addButton.setVisibility(View.VISIBLE);
				viewHolder.imagesLayout.setVisibility(View.GONE);
				viewHolder.titleView.setText("条码："+info.getBarcode());
				viewHolder.rangeView.setText("暂无商品信息");
			}
			// Listeners are reset on each bind so they capture this position's info, not the item
			// a recycled row showed before.
			viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// context is the activity passed in initViews, so the cast to Activity holds.
					SubmitCommodityActivity.start((Activity)context,info.getBarcode());
				}
			});

			//如果有商品信息 跳转到具体的商品详情
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The bundle is always built, but the activity starts only for matched
					// products, so a row without an id does nothing on tap.
					Bundle bundle = new Bundle();
					bundle.putString("code", info.getBarcode());
					bundle.putString("source", "2");
					bundle.putInt("zzcount", info.getLicenseCount());
					bundle.putInt("zlcount", info.getUnsafeQualityCount());
					bundle.putInt("zwcount", info.getUnsafeIdentifyCount());
					bundle.putInt("isvalid", info.getIsValid());
					Intent intent = new Intent(BatchScanListActivity.this,SaomiaoHegeActivity.class);
					intent.putExtras(bundle);
					//如果没有商品信息 不支持点击
					if(info.getId() > 0){
						startActivity(intent);
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			public TextView titleView;
			public TextView rangeView;
			public SmartImageView productImage;
			public ImageView companyIcon;
			public ImageView productIcon;
			public ImageView trueIcon;
			public Button addButton;
			public View imagesLayout;
		}
	}

	/**
	 * Stores the codes in the static field before starting the activity, so the new instance's
	 * task sends them.
	 */
	public static void start(Activity activity,String codes){
		barcodes = codes;
		activity.startActivity(new Intent(activity, BatchScanListActivity.class));
	}
}
