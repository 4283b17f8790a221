/*
 * Shows the products that match a search keyword passed in the launching intent under "key", loads
 * them page by page into a list that fetches more at the bottom, and looks up a tapped product by
 * its barcode. Worker threads fetch pages through the commodity fetcher, and the barcode lookup
 * runs as an asynchronous HTTP POST. Both report back only by sending integer codes to the
 * main-thread handler, which then updates the adapter or opens the result screen. The fields
 * queryResults, productList, barcode and scanResult carry data between these callbacks and the
 * handler, so each handler case reads whatever the latest fetch left there.
 */
package com.dallavo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bjldwx.ugo.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.application.Application;
import com.dallavo.bean.ScanResult;
import com.dallavo.bean.XiajiaProduct;
import com.dallavo.listener.product.CommodityListFetcher;
import com.dallavo.smart_imageview.SmartImageView;
import com.dallavo.utils.ImageLoader;
import com.dallavo.utils.NetUtil;
import com.dallavo.widget.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 名称: 手动查询列表
 */
public class MyQueryList_Goods extends Activity implements XListView.XListViewListener{
	private ImageView backButton;
	private XListView listView;

	private String keyword;
	private String category;
	private LinearLayout loadingLayout;
	private ProductAdapter adapter;
	/**
	 * Backing list for the adapter. The adapter's constructor and setData replace it, and
	 * appendData grows it in place.
	 */
	public List<XiajiaProduct> productList;
	private CommodityListFetcher productService;
	/**
	 * Result of the most recent page fetch. A worker thread writes it, and the handler reads it
	 * for codes 0 and 10.
	 */
	private List<XiajiaProduct> queryResults;
	
	/**
	 * Barcode of the last tapped product, kept so the handler can pass it as "code" to the result
	 * screen.
	 */
	private String barcode="";
	private HttpUtils http;
	
	private Application app;
	private String initialStatus = "0";
	private String initialType = "0";
	private String status;
	
	private TextView titleView;
	private int mode;

	/**
	 * Parsed reply of the last barcode lookup, read by handler case 3.
	 */
	private ScanResult scanResult;

	private String shopType = "ShiYao";

	private Bundle extras;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.il_my_query_list);
		// The application object supplies the token and device id sent with the lookup, and it is
		// also passed to the fetcher.
		app=(Application) getApplicationContext();
		extras = this.getIntent().getExtras();
		initViews();
	}

	private void initViews(){
		http = new HttpUtils();
		keyword=getIntent().getStringExtra("key");
		titleView = (TextView) findViewById(R.id.tv_title);
		
		backButton = (ImageView) findViewById(R.id.image_goback);
		if (mode == 1) {
			backButton.setImageResource(R.drawable.img_btn_close);
		}
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loadingLayout = (LinearLayout) findViewById(R.id.ii_my_query_list_ll);
		listView = (XListView) findViewById(R.id.ii_my_query_list_xlt);
		// Only loading at the bottom is active, so onLoadMore drives paging and onRefresh is never
		// reached.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		// Starts with null data, so getCount reports 0 rows until handler case 0 supplies the
		// first page.
		adapter = new ProductAdapter(this, null);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				barcode="";
				// 列表带有表头，位置需减一
				XiajiaProduct bean= productList.get(position-1);
				 scanBarcode(bean);
				 
			}
			
		});
		titleView.setText("查询“"+keyword+"”结果");
		new Thread() {
			public void run() 
			{
				// Without a network nothing is sent to the handler, so the loading view stays
				// visible.
				if(NetUtil.checkNet(MyQueryList_Goods.this))
				{
					if (productService == null) {
						productService = new CommodityListFetcher();
					}
					// Blocking fetch of page 1 on this worker thread. A null or empty result sends
					// code 1; otherwise code 0 lets the handler give the list to the adapter.
					queryResults = productService.getCommodities(keyword, category, 1,app);
					if(queryResults==null || queryResults.size()==0){
						Looper.prepare();
						handler.sendEmptyMessage(1);
						Looper.myLooper().quit();
						Looper.loop();
					}else{
						Looper.prepare();
						handler.sendEmptyMessage(0);
						Looper.myLooper().quit();
						Looper.loop();
					}
					
				}
			};
		}.start();
	}
	/**
	 * Records the product's barcode, shows the loading view and posts the barcode with token and
	 * device id. The reply is turned into handler code 3 or 4, and code 2 hides the loading view.
	 */
	public void scanBarcode(XiajiaProduct bean){
		barcode=bean.getBarcode();
		loadingLayout.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		params.addBodyParameter("barcode", barcode+"");
		params.addBodyParameter("token", app.getToken());
		params.addBodyParameter("deviceId", app.getAppDeviceId());//手机序列号
		String url = "http://api.scanservice.example:8002/fooddrug2ugo/scanCommodity.do?";
		// Both callbacks first send code 2 so the loading view is hidden whatever the outcome.
		http.send(HttpRequest.HttpMethod.POST,url,params,new RequestCallBack<String>()
		{

			@Override
			public void onFailure(HttpException error, String msg) {
				handler.sendEmptyMessage(2);	
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				handler.sendEmptyMessage(2);	
				
				String result = responseInfo.result;
				// 去掉返回结果首尾的包裹字符
				result = result.substring(1,result.length()-1);
				try {
					scanResult = new ScanResult();
					scanResult = JSON.parseObject(result,ScanResult.class);
					// A missing safe commodity, or one with an empty name, sends code 4 to open
					// the result screen in type 1 mode. Otherwise code 3 opens it with the full
					// details.
					if(scanResult.getSafeCommodity()==null)
					{
						handler.sendEmptyMessage(4);	


					} else {
						if(TextUtils.isEmpty(scanResult.getSafeCommodity().getName()))
						{
							handler.sendEmptyMessage(4);	

						} else {
							handler.sendEmptyMessage(3);	

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Parse failures show a toast and send neither 3 nor 4, so no result screen
					// opens.
					Toast.makeText(MyQueryList_Goods.this, "查询失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}

			}
		});	
	}
	/**
	 * Binds product rows to the activity's productList field rather than to a list of its own, so
	 * the handler and the item click see the same data.
	 */
	private class ProductAdapter extends BaseAdapter {
		Context context;
		LayoutInflater inflater;
		
		public ProductAdapter(Context context, ArrayList<XiajiaProduct> data){
			this.context = context;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			productList = data;
		}
		
		public void setData(List<XiajiaProduct> data) {
			productList = data;
		}
		/**
		 * Adds in place to the list currently held. If page 1 returned list A and setData stored
		 * A, page 2's list B is copied into A, while queryResults now points at B.
		 */
		public void appendData(List<XiajiaProduct> data){
			productList.addAll(data);
		}
		
		@Override
		public int getCount() {
			return productList != null ? productList.size() : 0;
		}
		
		@Override
		public Object getItem(int position) {
			return productList != null ? productList.get(position) : null;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are inflated once and their child views cached in a ViewHolder tag;
			// recycled views reuse the holder.
			if(convertView==null){
				holder=new ViewHolder();
				convertView=inflater.inflate(R.layout.querylist_iem, null);
				holder.titleText=(TextView) convertView.findViewById(R.id.tilte_item_listview);
				holder.barcodeText=(TextView) convertView.findViewById(R.id.barcode_tv);
				holder.categoryText=(TextView) convertView.findViewById(R.id.tv_Category);
				holder.timeText=(TextView) convertView.findViewById(R.id.tv_datatime);
				holder.productImage = (SmartImageView) convertView.findViewById(R.id.xiaofeijingshi);
				holder.licenseIcon=(ImageView) convertView.findViewById(R.id.zizhi_iv);
				holder.qualityIcon=(ImageView) convertView.findViewById(R.id.zhiliang_iv);
				holder.identifyIcon=(ImageView) convertView.findViewById(R.id.zhenwei_iv);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			// Alternates row colours: positions 0, 2, 4 get white1 and 1, 3, 5 get gray2.
			if (position % 2 == 0) {
				convertView.setBackgroundColor(getResources().getColor(R.color.white1));
			} else {
				convertView.setBackgroundColor(getResources().getColor(R.color.gray2));
			}
			XiajiaProduct bean = productList.get(position);
			holder.titleText.setText(Html.fromHtml(bean.getName()));
			holder.barcodeText.setText("条码："+bean.getBarcode());
			holder.timeText.setText(bean.getCreatetime());
			
			bean.getLicenseCount();	
			// The licence icon is marked unsafe when the licence count is 0. The identify and
			// quality icons below are marked unsafe when their counts are nonzero.
			if(bean.getLicenseCount()==0)
			{
				holder.licenseIcon.setBackgroundResource(R.drawable.unsafe_token);

			} else {
				holder.licenseIcon.setBackgroundResource(R.drawable.safe_token);

			}
			if(bean.getUnsafeIdentifyCount()!=0)
			{
				holder.identifyIcon.setBackgroundResource(R.drawable.unsafe_token);

			} else {
				holder.identifyIcon.setBackgroundResource(R.drawable.safe_token);

			}
			if(bean.getUnsafeQualityCount()!=0)
			{
				holder.qualityIcon.setBackgroundResource(R.drawable.unsafe_token);

			} else {
				holder.qualityIcon.setBackgroundResource(R.drawable.safe_token);

			}
			// A new loader with the default picture is built for every bound row, and the image
			// path is appended to a fixed host.
			ImageLoader imageLoader = new ImageLoader(MyQueryList_Goods.this,R.drawable.shiyao_default);
			imageLoader.DisplayImage("http://img.scanservice.example/" + bean.getProductImage(), holder.productImage);
			return convertView;
		}
		
		class ViewHolder {
			public SmartImageView productImage ;
			public TextView titleText;
			public TextView  barcodeText ;
			public TextView   categoryText;
			public TextView timeText;
			public ImageView licenseIcon; // 生产商资质
			public ImageView qualityIcon; // 质量
			public ImageView identifyIcon; // 真伪
		}
	}
	/**
	 * Created on the main thread as an instance field, so every message, including those sent from
	 * worker threads, is handled on the UI thread.
	 */
	private Handler handler=new Handler(){

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// First page arrived: it replaces the adapter data.
			case 0:
				loadingLayout.setVisibility(View.GONE);
				adapter.setData(queryResults);
				adapter.notifyDataSetChanged();
				break;
			// Fetch came back empty: shows the toast and ends the load-more state. With no break,
			// it also runs case 2.
			case 1:
				loadingLayout.setVisibility(View.GONE);
				Toast.makeText(MyQueryList_Goods.this, "没有更多数据啦^.^", Toast.LENGTH_LONG).show();
				listView.stopLoadMore();
			case 2:
				loadingLayout.setVisibility(View.GONE);
				break;
			// Opens the result screen with the commodity and the four price regions only when
			// status is "0"; any other status only hides the loading view.
			case 3:
				loadingLayout.setVisibility(View.INVISIBLE);
				
				if (scanResult!=null ) {
					status = scanResult.getStatus();
					if(status.equals("0"))
					{
						scanResult.getUnsafeCount();
						
							Bundle bundle = new Bundle();
							bundle.putString("code", barcode);
							bundle.putInt("type", 2);
							bundle.putString("source", "2");
							bundle.putString("hasSafe", "1");
							bundle.putSerializable("safecommodity", scanResult.getSafeCommodity());
							bundle.putSerializable("pricelist",scanResult.getUnionCommodityList() );
							bundle.putString("jxprice", scanResult.JXPriceRegion);
							bundle.putString("lfprice", scanResult.LFPriceRegion);
							bundle.putString("yhdprice", scanResult.YHDPriceRegion);
							bundle.putString("jdprice", scanResult.JDPriceRegion);
							Intent intent = new Intent(MyQueryList_Goods.this,SaomiaoHegeActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);

					}
				}
				break;
			case 4:
				// No usable commodity: opens the result screen with just the barcode, source "2"
				// and type 1.
				Bundle bundle2 = new Bundle();
				bundle2.putString("code", barcode);
				bundle2.putString("source", "2");
				bundle2.putInt("type", 1);
				Intent intent1 = new Intent(MyQueryList_Goods.this,SaomiaoHegeActivity.class);
				intent1.putExtras(bundle2);
				startActivity(intent1);				
				break;
			// Later page arrived: it is appended, and the list's load-more indicator is stopped.
			case 10:
				loadingLayout.setVisibility(View.GONE);
				adapter.appendData(queryResults);
				adapter.notifyDataSetChanged();
				listView.stopLoadMore();
				break;
			}
		}
		
	};

	/**
	 * 统计页面调用的方法
	 */
	@Override
	public void onResume() {
		// Reports the page start and resume to the analytics library, paired with the calls in
		// onPause.
		MobclickAgent.onPageStart("手动查询结果列表");
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("手动查询结果列表");
		MobclickAgent.onPause(this);
	}

	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) { // 返回键关闭当前页面
	        // Back closes the page, and false is returned for every key.
	        if (keyCode == KeyEvent.KEYCODE_BACK) {		 		
	        	finish();      	
	        	
	        }
	        return false;
	    }

	/**
	 * Page last requested. The first load in initViews asks for page 1, and onLoadMore increments
	 * before fetching, so its first call asks for page 2.
	 */
	private int page =1;
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		page++;
		new Thread(){
			public void run() {
				try{
					if (productService==null) {
						productService = new CommodityListFetcher();
					}
					// Same fetch as the first load but for the next page. An empty result sends
					// code 1 to stop loading more; otherwise code 10 appends the page.
					queryResults = productService.getCommodities(keyword, category,page,app); 
					if(queryResults==null ||queryResults.size()==0){
						handler.sendEmptyMessage(1);
					}else{
						handler.sendEmptyMessage(10);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			};
		}.start();
	}

	private String is_commodity_edit = null;

}
