/*
 * Shows a paged, pull-to-refresh list of quality notices and opens a detail screen for a tapped
 * entry. On first resume it fills the list from a locally cached JSON string. search then fetches
 * page 1 through UnsafeLoader with the province, category, name and filter, and stores those
 * filters so that the refresh and load-more actions set up in showList send them again. showList
 * rebuilds the adapter and its listeners each time it gets a list, while load-more appends to the
 * shared items list and signals the handler to redraw. The view lookups in onStart must run before
 * showList, which uses those views.
 */
package com.dallavo.fragment;

import android.app.Activity;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bjldwx.ugo.R;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.adapter.QualityNoticeAdapter;
import com.dallavo.application.Application;
import com.dallavo.bean.SaleOFFBean;
import com.dallavo.bean.ZLGGbean;
import com.dallavo.callback.PairActionListener;
import com.dallavo.listener.ListResultListener;
import com.dallavo.home.loader.UnsafeLoader;
import com.dallavo.shiyao.ZLGongGaoDetail_WF;
import com.dallavo.shiyao.ZLGongGaoDetail_XJ;
import com.dallavo.utils.localCacheUtils;
import com.dallavo.widget.downrefreshlistview;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 质量公告
 */
@SuppressLint("ValidFragment")
public class QualityNoticeFragment<T> extends BannerListFragment {
	/**
	 * Backing list for the adapter; search and showList replace it outright, while load-more
	 * appends to it in place so a notify alone shows the new rows.
	 */
	private ArrayList items = new ArrayList();

	private QualityNoticeAdapter<T> adapter;

	// 位置跳转
	private int scrollPosition = 0;
	/**
	 * Message codes for handler: modeRefresh (1) redraws the adapter, modeNormal (2) shows the
	 * no-more-data toast, and modeLoad (3) matches the load-failure toast case.
	 */
	private final int modeNormal = 2, modeRefresh = 1, modeLoad = 3;
	/**
	 * Page of the last request; search resets it to 1, and load-more increments it before asking
	 * and decrements it on failure so the next try asks for the same page again.
	 */
	private int pageNo = 1;
	private Class<?> itemClass;
	private String searchKey;
	private String tagName;
	private RequestParams requestParams;
	private Context appContext;

	public QualityNoticeFragment(Context context,String searchKey,String tagName, RequestParams requestParams, Class<?> itemClass) {
		this.appContext = context;
		this.requestParams = requestParams;
		this.tagName = tagName;
		this.itemClass = itemClass;
		this.searchKey = searchKey;
	}

	/**
	 * Built with no Looper argument, so messages run on the thread that constructed the fragment;
	 * load-more callbacks send through it to touch the adapter there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:

				if (adapter != null)
					adapter.notifyDataSetChanged();
				break;
			case 2:
				Toast.makeText(appContext, "已经没有数据了", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(appContext, "数据加载失败！！！", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	@Override
	public void onStart() {
		super.onStart();
		listView = (downrefreshlistview) getView().findViewById(R.id.df_listview);
		loadingView = (FrameLayout) getView().findViewById(R.id.yu_loading_sytle);
		emptyView = (ImageView) getView().findViewById(R.id.zanwushuju);
		// initFlag makes the province default to Application.city only on the first start, so
		// later starts don't overwrite a province chosen through search.
		if (initFlag == 1) {
			province = Application.city;
			initFlag = 0;
		}
	}

	private String province = "";
	boolean needsLoad =true;
	private int initFlag = 1;
	@Override
	public void onResume() {
		super.onResume();
		// The cache is read only on the first resume of this instance; later resumes only redraw
		// and restore the scroll position saved in onPause.
		if(needsLoad)
		{
			needsLoad = false;
			String str = localCacheUtils.getCacheData(getActivity(), "zhilian");
			loadFromCache(str, "unsafe", SaleOFFBean.class);
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		listView.setSelection(scrollPosition);
		MobclickAgent.onPageStart("质量公告页面");
	}

	/**
	 * Expects a JSON array whose first element is an object holding an array under key, e.g.
	 * [{"unsafe":[...]}]; that inner array is parsed into objects of class c and shown. Null or
	 * empty json is skipped, and any parse error is printed and leaves the current list untouched.
	 */
	protected void loadFromCache(String json, String key, Class<?> c) {
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONArray array = new JSONArray(json);
				JSONObject obj = array.getJSONObject(0);
				array = obj.getJSONArray(key);
				String str = array.toString();
				ArrayList<T> list = castUnchecked(JSON.parseArray(str, c));
				showList(list);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> T castUnchecked(Object obj) {
		return (T) obj;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("质量公告页面");
		// Saved so onResume can scroll back to the same row.
		scrollPosition = listView.getFirstVisiblePosition();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_consume_warnning, null);
	}

	private String categoryId = "";
	private String name = "";
	private String filterType = "";

	/**
	 * Resets to page 1 and stores the filters, which paging and refresh send again.
	 */
	public void search(final String province, final String categoryId, String name,
			String filterType) {
		Log.i("sss", "province : " + province);
		Log.i("sss", "categoryid : " + categoryId);
		Log.i("sss", "name : " + name);
		// A new search always restarts at page 1; the filters stored below are what refresh and
		// load-more send later.
		pageNo = 1;
		String pageNumber = String.valueOf(pageNo);
		this.province = province;
		this.categoryId = categoryId;
		this.filterType = filterType;
		this.name = name;

		new UnsafeLoader(getActivity(), application, province, name,
				categoryId, pageNumber, filterType).load(new ListResultListener() {
			@Override
			public void onSuccess(ArrayList dataList) {
				// Assigned before switching threads so the Runnable reads the new list; showList
				// assigns it again.
				items = dataList;
				runOnUiThreadIfAttached(new Runnable() {

					@Override
					public void run() {
						showList(items);
					}
				});
			}

			@Override
			public void onFailure(ArrayList dataList) {
				runOnUiThreadIfAttached(new Runnable() {

					@Override
					public void run() {
						showToast("数据加载失败,请检查网络连接", 1);
					}
				});
			}
		});

	}

	public void showList(ArrayList<T> dataList) {
		loadingView.setVisibility(View.INVISIBLE);

		if (dataList != null) {
			items = dataList;
			// Lists no longer than pageThreshold show the empty-state image; otherwise the footer
			// appears only when at least 10 rows are present, e.g. 12 rows show it and 7 hide it.
			if(items.size() <= pageThreshold){
				listView.hideFooter();
	        	emptyView.setVisibility(View.VISIBLE);
	        } else{
	        	if(items.size()>=Integer.parseInt("10")){
	        		listView.showFooter();
	        	}else{
	        		listView.hideFooter();
	        	}
	        	emptyView.setVisibility(View.INVISIBLE);
	        }		
			// A new adapter and new refresh and click listeners are installed on every call,
			// replacing the previous ones.
			adapter = new QualityNoticeAdapter<T>(getActivity(), items);

			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			listView.setOnRefreshListener(new PairActionListener() {

				@Override
				public void onFirstAction() {
					// 刷新加载
					new AsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... params) {
							return refresh(params);
						}

						protected void onPostExecute(Void result) {
							onRefreshDone(result);
						}

						// Runs on the background thread: search only starts the loader, and the
						// fixed 1000 ms sleep keeps the header showing before onPostExecute resets
						// it on the main thread.
						protected Void refresh(Void... params) {
							search(province, categoryId, name, filterType);
							SystemClock.sleep(1000);
							return null;
						}

						protected void onRefreshDone(Void result) {
							loadData("7");
							adapter.notifyDataSetChanged();
							listView.resetHeader();
						};
					}.execute();

				}

				@Override
				public void onSecondAction() {
					pageNo++;
					String pageString = String.valueOf(pageNo);
					new UnsafeLoader(getActivity(), application, province, name,
							categoryId, pageString, filterType)
							.load(new ListResultListener() {
								@Override
								public void onSuccess(ArrayList dataList) {
									// A null page sends no message; an empty page signals end of
									// data, and a non-empty one is appended to items and redrawn
									// through handler.
									if (dataList != null) {
										if (dataList.size() != 0) {
											items.addAll(dataList);
											Message message = Message.obtain();
											message.what = modeRefresh;
											handler.sendMessage(message);
										} else {
											Message message = Message.obtain();
											message.what =modeNormal;
											handler.sendMessage(message);
										}
									}
								}

								@Override
								public void onFailure(ArrayList dataList) {

									runOnUiThreadIfAttached(new Runnable() {
										
										@Override
										public void run() {
											pageNo--;
											showToast("数据加载失败,请检查网络连接", 1);
										}
									});

								}
							});
				}

				
			});

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// The click position is offset by two before indexing items. Removed-goods and
					// counterfeit entries open ZLGongGaoDetail_XJ with type "1", illegal-advert
					// and recall entries open ZLGongGaoDetail_WF with type "2", and any other
					// value falls back to the first screen.
					String titlez = ((ZLGGbean) items.get(position - 2)).getFakeType();
					if ("下架商品".equals(titlez) || "假冒伪劣".equals(titlez)) {
						intent.setClass(getActivity(), ZLGongGaoDetail_XJ.class);
						bundle.putString("type", "1");
					} else if ("违法广告".equals(titlez) || "产品召回".equals(titlez)) {
						intent.setClass(getActivity(), ZLGongGaoDetail_WF.class);
						bundle.putString("type", "2");
					} else {
						intent.setClass(getActivity(), ZLGongGaoDetail_XJ.class);
						bundle.putString("type", "1");
					}

					// Each value is joined to an empty string, so a null field is passed on as the
					// text "null".
					bundle.putString("guid", ""
							+ ((ZLGGbean) items.get(position - 2)).getGuid());
					bundle.putString("id", ""
							+ ((ZLGGbean) items.get(position - 2)).getId());
					bundle.putString("title", ""
							+ ((ZLGGbean) items.get(position - 2)).getName());
					bundle.putString("imagepath", ""
							+ ((ZLGGbean) items.get(position - 2)).getProductImage());
					
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		}
	}

	public void onLoadComplete() {

	}
}
