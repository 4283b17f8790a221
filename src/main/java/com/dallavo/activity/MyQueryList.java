/*
 * Shows the paged results of a keyword product search and opens a detail screen when a row is
 * tapped. Each fetch runs on a new worker thread that calls UnsafeProductFetcher and reports back
 * by sending numbered messages to the Handler built in initViews, which changes the views on the
 * UI thread. The first page loads at startup. Pull-to-refresh reloads page 1, and
 * pull-to-load-more requests the next pageIndex and appends it. The products field and pageIndex
 * are shared by these threads and the UI thread. A reply whose first product is named "2" triggers
 * a new login with the stored credentials, followed by a repeat of the first-page query.
 */
package com.dallavo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.bjldwx.ugo.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.application.Application;
import com.dallavo.bean.XiajiaProduct;
import com.dallavo.listener.product.UnsafeProductFetcher;
import com.dallavo.net.HttpHelper;
import com.dallavo.shiyao.ZLGongGaoDetail_WF;
import com.dallavo.shiyao.ZLGongGaoDetail_XJ;
import com.dallavo.smart_imageview.SmartImageView;
import com.dallavo.utils.ImageLoader;
import com.dallavo.utils.NetUtil;
import com.dallavo.utils.PromptManager;
import com.dallavo.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 关键字查询后的结果列表
 */
public class MyQueryList extends Activity implements XListView.XListViewListener {

	private UnsafeProductFetcher queryFetcher;
	/**
	 * Latest page-one result list. Worker threads assign it, and the UI thread reads it through
	 * showProducts and message 0.
	 */
	private List<XiajiaProduct> products;

	private ImageView goBackImage;

	private LinearLayout loadingLayout;
	private XListView listView;
	private String defaultFlag = "0";
	private String defaultState = "0";
	private Handler handler;
	/**
	 * Page last requested by load-more. It starts at 1, is raised before each load-more fetch, and
	 * goes back to 1 on refresh (message 2) and in onResume.
	 */
	private int pageIndex = 1;
	private String keyword;
	private String keyType;
	private ProductAdapter adapter;
	/** Hands the loaded products to the list on the UI thread, where the list may be changed. */
	private final Runnable showProducts = new Runnable() {
		@Override
		public void run() {
			adapter.setProducts(products);
		}
	};

	private String medicineType = "ShiYao";
	private String type;
	private String comeFrom;

	private Bundle extras;
	private Application app;
	private int jumpCount;
	/**
	 * Formatted time of the previous finished load. The refresh header shows this value before it
	 * is overwritten with the current time.
	 */
	private String refreshTime = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.il_my_query_list);
		app = (Application) getApplicationContext();
		extras = getIntent().getExtras();
		// Assumes the launching intent carries extras, since extras is used without a null check.
		// A missing "jumpcount" defaults to 0.
		jumpCount = extras.getInt("jumpcount", 0);
		type = extras.getString("type");
		initViews();
	}

	private void initViews() {
		goBackImage = (ImageView) findViewById(R.id.image_goback);

		// A jumpCount of 1 swaps the back arrow for a close icon. The same value also makes
		// onKeyDown consume the back key and makes a row tap close this screen.
		if (jumpCount == 1) {
			goBackImage.setImageResource(R.drawable.img_btn_close);
		}

		goBackImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Codes: 0 shows the data, 1 ends paging, 2 ends a refresh, 3 shows the loading view, 4
		// means nothing found, 6 is a network error toast, 7 and 8 turn load-more on and off, 100
		// logs in again, 101 repeats the first-page query.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case 0:
					loadingLayout.setVisibility(View.GONE);
					// Hands the current products to the adapter here as well, so message 0 alone
					// is enough to display a list. The first-page single-result path relies on
					// this.
					adapter.setProducts(products);
					adapter.notifyDataSetChanged();
					finishRefresh();
					break;

				case 1:
					try {
						loadingLayout.setVisibility(View.GONE);
					} catch (Exception e) {
					}
					Toast.makeText(MyQueryList.this, "没有更多数据啦^.^",
							Toast.LENGTH_LONG).show();

					listView.stopLoadMore();
					// Once the server reports no further page, load-more stays off until a later
					// result of exactly 20 items sends message 7.
					listView.setPullLoadEnable(false);

					break;

				case 2:
					adapter.notifyDataSetChanged();
					try {
						pageIndex = 1;
					} catch (Exception e) {

					}
					finishRefresh();
					break;

				case 3:
					loadingLayout.setVisibility(View.VISIBLE);
					listView.setPullLoadEnable(false);
					break;

				case 4:
					try {
						loadingLayout.setVisibility(View.GONE);
					} catch (Exception e) {
					}

					// A comeFrom of "1" returns to the MyQuery search screen before this empty
					// result screen closes. Because equals is called on comeFrom, it must be
					// non-null here.
					if (comeFrom.equals("1")) {
						Intent intent = new Intent(MyQueryList.this,
								MyQuery.class);
						startActivity(intent);
					}
					Toast.makeText(MyQueryList.this, "没有找到相关信息",
							Toast.LENGTH_LONG).show();
					finish();
					finishRefresh();

					break;
				case 5:
					if (comeFrom.equals("1")) {
						Intent intent = new Intent(MyQueryList.this,
								ZLGongGaoDetail_XJ.class);
						Bundle bundle = new Bundle();
						bundle.putString("id", products.get(0).getId());
						bundle.putInt("jumpcount", jumpCount);
						intent.putExtras(bundle);
						startActivity(intent);
					}
					finish();
					break;
				case 6:
					Toast.makeText(MyQueryList.this, "网络错误！请检查您的网络",
							Toast.LENGTH_LONG).show();
					break;
				case 7:
					listView.setPullLoadEnable(true);
					break;
				case 8:
					listView.setPullLoadEnable(false);
					break;
				case 100: {
					// 重新登录后再次查询
					Thread t1 = new Thread() {
						private JSONObject json;

						@Override
						public void run() {
							HttpHelper http = new HttpHelper();

							/** 构造参数，存放到map中 */
							Map<String, String> map = new HashMap<String, String>();
							String resVersion = app.getAppDeviceId();

							String version = null;
							if (resVersion == null) {
							} else {
								version = app.getAppDeviceId();
							}

							map.put("imei", app.getImei());
							map.put("mac", app.getMac());
							map.put("bluetooth", app.getBluetooth());
							map.put("devicetype", "android");
							map.put("version", app.getAppVersion());
							map.put("loginname", app.getUserName());
							map.put("password", app.getPassword());

							String req = http.request(
									"http://api.foodcheck.example:8002/service/login.do",
									map);
							JSONArray array;
							try {
								array = new JSONArray(req);
								json = array.getJSONObject(0);
								try {
									if (json.getString("status").equals("0")) {
										app.setDeviceId(new StringBuilder(
												String.valueOf(json
														.getInt("deviceid")))
												.toString());
										try {
											app.setToken(json
													.getString("token"));
											app.setLoggedIn(true);
										} catch (Exception e1) {
										}
									}
								} catch (Exception e) {
									System.out.println(e);
								}
								// A reply that cannot be parsed as a JSON array skips this send,
								// so no retry happens.
								handler.sendEmptyMessage(101);
							} catch (Exception e) {
							}
						}

					};
					t1.start();
				}
					break;
				case 101:
					Thread t2 = new Thread() {
						@Override
						public void run() {
							handler.sendEmptyMessage(3);
							if (NetUtil.checkNet(MyQueryList.this)) {
								try {
									if (queryFetcher == null) {
										queryFetcher = new UnsafeProductFetcher();
									}
									// Always fetches page 1, so it repeats the startup query after
									// the login.
									products = queryFetcher.getUnsafeProducts(keyword, keyType,
											1, app);
									try {
										if (products.get(0).getName()
												.equals("2")) {
											handler.sendEmptyMessage(100);
											return;
										}
									} catch (Exception e) {

									}
									// An empty result sends message 4, which closes the screen.
									// The list is still set and message 0 is still sent after it.
									if (products.size() == 0) {
										handler.sendEmptyMessage(4);
									}
									// Exactly 20 rows is taken to mean a full page that may have
									// more. For example, 20 rows sends message 7 and enables
									// load-more, while 13 rows leaves it off.
									if (products.size() == 20) {
										handler.sendEmptyMessage(7);
									}
									runOnUiThread(showProducts);
									handler.sendEmptyMessage(0);
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								PromptManager.showNoNetWork(MyQueryList.this);
							}
						}
					};
					t2.start();
					break;
				}
			}
		};

		loadingLayout = (LinearLayout) findViewById(R.id.ii_my_query_list_ll);
		listView = (XListView) findViewById(R.id.ii_my_query_list_xlt);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		adapter = new ProductAdapter(this, null);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);

		try {
			keyword = extras.getString("guanjianzi");
			keyType = extras.getString("keytype");
			comeFrom = extras.getString("comefrom");
		} catch (Exception e) {
		}
		// 第一页
		Thread thread = new Thread() {

			@Override
			public void run() {
				handler.sendEmptyMessage(3);
				if (NetUtil.checkNet(MyQueryList.this)) {
					try {
						queryFetcher = new UnsafeProductFetcher();
						products = queryFetcher.getUnsafeProducts(keyword, keyType, 1, app);
						try {
							// A first product named "2" marks a reply that needs a new login.
							// Message 100 handles it, and this thread stops without showing
							// anything. Any exception here, such as an empty list, is ignored and
							// the size checks run next.
							if (products.get(0).getName().equals("2")) {
								handler.sendEmptyMessage(100);
								return;
							}
						} catch (Exception e) {

						}
						// A single row with a null or empty id stands for no match and sends
						// message 4. A single real row goes straight to message 0, which sets the
						// adapter list itself.
						if (products.size() == 1) {
							if (products.get(0).getId() == null
									|| products.get(0).getId().equals("")) {
								handler.sendEmptyMessage(4);
							} else {
								handler.sendEmptyMessage(0);
							}
						} else if (products.size() == 20) {
							handler.sendEmptyMessage(7);
							runOnUiThread(showProducts);
							handler.sendEmptyMessage(0);
						} else {
							runOnUiThread(showProducts);
							handler.sendEmptyMessage(0);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					PromptManager.showNoNetWork(MyQueryList.this);
				}
			}
		};
		thread.start();

	}

	@Override
	public void onResume() {
		MobclickAgent.onPageStart("手动查询结果列表");
		MobclickAgent.onResume(this);
		try {
			pageIndex = 1;
		} catch (Exception e) {
		}
		try {
			// An empty keyword turns off both pull gestures. A null keyword throws here, the
			// exception is swallowed, and the gestures are left unchanged.
			if (keyword.length() == 0) {
				listView.setPullLoadEnable(false);
				listView.setPullRefreshEnable(false);
			}
		} catch (Exception e) {
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("手动查询结果列表");
		MobclickAgent.onPause(this);
	}

	/**
	 * Backs the list with a list of XiajiaProduct. The list starts as null, so getCount returns 0
	 * until setProducts is called, and addProducts must only be used after a list has been set.
	 */
	private class ProductAdapter extends BaseAdapter {
		Context context;
		LayoutInflater inflater;
		List<XiajiaProduct> items;

		public ProductAdapter(Context ctxt, ArrayList<XiajiaProduct> items) {
			this.context = ctxt;
			inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.items = items;
		}

		public void setProducts(List<XiajiaProduct> list) {
			this.items = list;
		}

		/**
		 * Appends in place to the list last passed to setProducts. The caller sends message 0
		 * afterwards, and that message sets products and notifies the list.
		 */
		public void addProducts(List<XiajiaProduct> list) {
			items.addAll(list);
		}

		@Override
		public int getCount() {
			return items != null ? items.size() : 0;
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
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.gg_item_xiaofeijingshi, null);
				holder.titleView = (TextView) view
						.findViewById(R.id.tilte_item_listview);
				holder.rangeView = (TextView) view
						.findViewById(R.id.range_item_listview);
				holder.categoryView = (TextView) view
						.findViewById(R.id.tv_Category);
				holder.timeView = (TextView) view
						.findViewById(R.id.tv_datatime);
				holder.imageView = (SmartImageView) view
						.findViewById(R.id.xiaofeijingshi);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Even and odd rows get alternating white and gray backgrounds. Because this runs on
			// every bind, recycled views get the correct color again.
			if (position % 2 == 0) {
				view.setBackgroundColor(getResources().getColor(R.color.white1));
			} else {
				view.setBackgroundColor(getResources().getColor(R.color.gray2));
			}
			final XiajiaProduct product = items.get(position);

			holder.titleView.setText(product.getName());
			holder.rangeView.setText("不合格项：" + product.getNonconformance());
			holder.categoryView.setText("类别："
					+ Application.getCategoryName(Integer.valueOf(product.getCategory())));
			holder.timeView.setText(product.getCreatetime());
			try {
				ImageLoader imageLoader = new ImageLoader(MyQueryList.this,
						R.drawable.shiyao_default);
				// A new ImageLoader is built for every row. The product's image path is added to a
				// fixed base URL, and the shiyao_default drawable is the loader's default image.
				imageLoader.DisplayImage("http://img.foodcheck.example/"
						+ product.getProductImage(), holder.imageView);
			} catch (Exception e) {
			}
			// Runs on every bind and replaces the list's click listener each time. The listener
			// reads items when the click happens, so it sees the adapter's current list.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parentView, View itemView,
						int itemPosition, long itemId) {
					// 列表带有下拉头，位置需减一
					String id = items.get(itemPosition - 1).getId();
					String name = items.get(itemPosition - 1).getName();
					Intent intent;
					Bundle bundle = new Bundle();
					// A type of "1" from the launching intent opens the ZLGongGaoDetail_XJ screen
					// with type "1". Any other value, including null, opens ZLGongGaoDetail_WF
					// with type "2".
					if ("1".equals(type)) {
						intent = new Intent(MyQueryList.this,
								ZLGongGaoDetail_XJ.class);
						bundle.putString("type", "1");
					} else {
						intent = new Intent(MyQueryList.this,
								ZLGongGaoDetail_WF.class);
						bundle.putString("type", "2");
					}
					bundle.putString("id", id);
					bundle.putString("title", name);
					bundle.putInt("jumpcount", jumpCount);
					intent.putExtras(bundle);
					startActivity(intent);
					// With a jumpCount of 1, this screen closes after starting the detail screen,
					// so it is not kept in the back stack.
					if (jumpCount == 1) {
						finish();
					}

				}
			});
			return view;
		}

		class ViewHolder {
			public TextView titleView;
			public TextView rangeView;
			public TextView categoryView;
			public TextView timeView;
			public SmartImageView imageView;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean r = false;
		// Returns true only for the back key when jumpCount is 1. Every other key, and back with
		// any other jumpCount, returns false without calling the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (jumpCount == 1) {
				r = true;
			} else {
				r = false;
			}

		} else {
			r = false;
		}

		return r;

	}

	@Override
	public void onRefresh() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				if (NetUtil.checkNet(MyQueryList.this)) {
					try {
						if (queryFetcher == null) {
							queryFetcher = new UnsafeProductFetcher();
						}
						// Always reloads page 1 and replaces the whole list. Message 2 then resets
						// pageIndex to match and stops the refresh header.
						products = queryFetcher.getUnsafeProducts(keyword, keyType, 1,
								MyQueryList.this.app);
						if (products.size() == 0) {
							handler.sendEmptyMessage(4);
						}
						if (products.size() == 20) {
							handler.sendEmptyMessage(7);
						}
						runOnUiThread(showProducts);
						handler.sendEmptyMessage(2);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					PromptManager.showNoNetWork(MyQueryList.this);
				}
			}
		};

		thread.start();
	}

	@Override
	public void onLoadMore() {
		// Raised on the UI thread before the worker starts. If the fetch fails, the page number
		// stays raised, and the next load-more asks for the page after it.
		pageIndex++;
		Thread thread = new Thread() {

			@Override
			public void run() {
				if (NetUtil.checkNet(MyQueryList.this)) {
					try {
						if (queryFetcher == null) {
							queryFetcher = new UnsafeProductFetcher();
						}
						List<XiajiaProduct> more = queryFetcher.getUnsafeProducts(keyword, keyType, pageIndex,
								MyQueryList.this.app);
						// A single row with a null id is the server's end-of-data marker. Message
						// 1 reports it and turns load-more off.
						if (more.size() == 1 && more.get(0).getId() == null) {
							handler.sendEmptyMessage(1);
						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									adapter.addProducts(more);
								}
							});
							handler.sendEmptyMessage(0);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					PromptManager.showNoNetWork(MyQueryList.this);
				}

			}
		};
		thread.start();
	}

	private void finishRefresh() {
		listView.stopRefresh();
		listView.stopLoadMore();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// On the first call, refreshTime is null, so the current time is both recorded and shown.
		// On later calls the header shows the previous load time, and the current time is saved
		// for the next call.
		if (refreshTime == null) {
			refreshTime = sdf.format(new Date(System.currentTimeMillis()));
		}
		listView.setRefreshTime(refreshTime);
		refreshTime = sdf.format(new Date(System.currentTimeMillis()));
	}

}
