/*
 * Shows a paged, filterable news list. On the first resume it renders a cached JSON list. After
 * that, loadFiltered fetches page 1 through NewsLoader with the current region, category and
 * keyword. showList replaces items, builds a new adapter and wires two list actions: pull-down
 * refresh runs DownTask to reload page 1, and load-more appends the next page and notifies through
 * the handler. Clicking a row opens the detail activity with that row's fields. onResume and
 * onPause report page start and end to MobclickAgent by pageTag, and save and restore the scroll
 * position.
 */
package com.dallavo.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.umeng.analytics.MobclickAgent;
import com.dallavo.adapter.ConsumptionAdapter2;
import com.dallavo.application.Application;
import com.dallavo.bean.baseYuBean;
import com.dallavo.bean.safeknowledgeBean;
import com.dallavo.callback.PairActionListener;
import com.dallavo.listener.ListResultListener;
import com.dallavo.home.loader.NewsLoader;
import com.dallavo.shiyao.activity_yu_detial_page;
import com.dallavo.utils.localCacheUtils;
import com.dallavo.widget.downrefreshlistview;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class NewsListFragment<T> extends BannerListFragment {

	/**
	 * Rows backing the adapter; showList replaces this list, and load-more appends to it before
	 * notifying the adapter.
	 */
	private ArrayList items = new ArrayList();
	private Context appContext;
	private String source;
	/**
	 * Cleared on the first onResume, so the cache is rendered only once per instance.
	 */
	boolean needsLoad = true;
	private String channelId;
	/**
	 * 品目编号
	 */
	private String typeId;
	/**
	 * 地区
	 */
	private String region = "";
	/**
	 * 种类
	 */
	private String category = "";
	/**
	 * 标题关键字
	 */
	private String keyword = "";
	 
	/**
	 * Saved in onPause and restored in onResume, so returning to the fragment keeps the list's
	 * place.
	 */
	private int scrollPosition = 0;
	/**
	 * 统计专用
	 */
	private String pageTag = "";
	private ConsumptionAdapter2<T> adapter;
	private final int MSG_NO_MORE_DATA = 2;
	private final int MSG_REFRESH = 1;
	private final int MSG_LOAD_FAILED = 3;
	/**
	 * 1-based page number last requested. loadFiltered resets it to 1, load-more increments it
	 * before the request, and a failure decrements it so the next attempt asks for the same page.
	 */
	private int pageIndex = 1;
	/**
	 * Stays 1 until onStart has seeded region from Application.city once; later onStart calls keep
	 * a region chosen through loadFiltered.
	 */
	private int firstLoad=1;
	private final int pageSize = 10;// 每页的记录条数
	private final Class<?> itemClass;
	/**
	 * Created without a Looper argument, so it is bound to the thread that builds the fragment.
	 * Load-more results post MSG_* codes here so that the toasts and adapter updates run on that
	 * thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REFRESH:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			case MSG_NO_MORE_DATA:
				Toast.makeText(appContext, "已经没有数据了", Toast.LENGTH_SHORT).show();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			case MSG_LOAD_FAILED:
				Toast.makeText(appContext, "数据加载失败！！！", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	private String listUrl = "http://api.newsserver.example:8002/fooddrug2ugo/getNewsInfoList.do";

	/**
	 * Whatever is passed in, the item class is fixed to safeknowledgeBean.
	 */
	public NewsListFragment(Context context, String source, String typeId,
			String channelId) {
		super();
		this.appContext = context;
		this.source = source;
		this.channelId = channelId;
		this.typeId = typeId;
		itemClass = safeknowledgeBean.class;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The views are looked up here because the inflated layout only exists after onCreateView.
		// These view fields are inherited and used by showList and the handlers.
		listView = (downrefreshlistview) getView().findViewById(
				R.id.df_listview);
		loadingView = (FrameLayout) getView().findViewById(
				R.id.yu_loading_sytle);
		emptyView = (ImageView) getView().findViewById(R.id.zanwushuju);
		// 首次进入时使用当前城市作为筛选地区
		if (firstLoad==1) {
			region = Application.city;
			firstLoad=0;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (needsLoad) {
			needsLoad = false;
			// The cache key is "shiyao" plus typeId, so each category keeps its own cached list.
			loadFromCache(localCacheUtils.getCacheData(getActivity(), "shiyao"+typeId),
					"news", safeknowledgeBean.class);
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		listView.setSelection(scrollPosition);
		if (!TextUtils.isEmpty(pageTag)) {
			if ("bgl".equals(pageTag)) {
				MobclickAgent.onPageStart("曝光栏页面");
			} else if ("xfjs".equals(pageTag)) {
				MobclickAgent.onPageStart("消费警示页面");
			} else if ("cpzh".equals(pageTag)) {
				MobclickAgent.onPageStart("产品召回页面");

			} else if ("jksh".equals(pageTag)) {
				MobclickAgent.onPageStart("健康生活页面");
			} else if ("mtbd".equals(pageTag)) {
				MobclickAgent.onPageStart("媒体报道页面");
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_consume_warnning, null);
		return view;
	}

	protected void loadFromCache(String cacheData, String key,
			final Class<?> itemClass) {
		// Expects the cache to hold a JSON array whose first object carries the list under key.
		// For example, [{"news":[...]}] with key "news" parses the inner array into itemClass
		// beans. Empty data is skipped, and a parse error is only printed, leaving the list
		// unchanged.
		if (!TextUtils.isEmpty(cacheData)) {
			try {
				// 为了兼容所有的列表,都通过key获取到数组的字符串
				JSONArray array = new JSONArray(cacheData);
				JSONObject object = array.getJSONObject(0);
				String string = object.getJSONArray(key).toString();
				showList((ArrayList<T>) castUnchecked(JSON.parseArray(string,
						itemClass)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> T castUnchecked(Object object) {
		return (T) object;
	}

	/**
	 * Starts a new query at page 1 and stores the filters so that load-more and pull-down refresh
	 * reuse them; equipment becomes keyword. On success the whole list is replaced through
	 * showList on the UI thread, and on failure only a toast is shown.
	 */
	public void loadFiltered(String region, String category, String equipment) {
		pageIndex = 1;
		String pageNumber = String.valueOf(pageIndex);
		this.region = region;
		this.category = category;
		this.keyword = equipment;
		Log.i("sss", "筛选地区：" + region);
		Log.i("sss", "类别 ：" + category);
		Log.i("sss", "标题：" + keyword);
		NewsLoader loader = new NewsLoader(getActivity(), application, region,
				typeId, "1", category, equipment);
		loader.load(new ListResultListener() {

			@Override
			public void onSuccess(final ArrayList lists) {
				items = lists;
				runOnUiThreadIfAttached(new Runnable() {

					@Override
					public void run() {
						showList(items);
					}
				});
			}

			@Override
			public void onFailure(ArrayList list) {
				runOnUiThreadIfAttached(new Runnable() {

					@Override
					public void run() {
						showToast("数据加载失败,请检查网络连接", Toast.LENGTH_LONG);
					}
				});

			}
		});

	}

	public void showList(ArrayList<T> items_list) {
		// The loading view is hidden even when items_list is null. In that case the old list,
		// adapter and listeners stay as they are.
		loadingView.setVisibility(View.INVISIBLE);
		if (items_list != null) {
			items = items_list;
			// When the count is at or below the inherited pageThreshold, the empty image is shown
			// and the footer is hidden.
			if (items.size() <= pageThreshold) {
				listView.hideFooter();
				emptyView.setVisibility(View.VISIBLE);
			} else {
				// The footer is shown only for a full page of 10 or more rows; for example, 7 rows
				// hide it.
				if (items.size() >= Integer.parseInt("10")) {
					listView.showFooter();
				} else {
					listView.hideFooter();
				}
				emptyView.setVisibility(View.INVISIBLE);
			}
			// A fresh adapter is built on each call, and the refresh and click listeners below are
			// registered again.
			adapter = new ConsumptionAdapter2<>(getActivity(), items);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			listView.setOnRefreshListener(new PairActionListener() {
				@Override
				public void onFirstAction() {
					new DownTask().execute();
				}

				@Override
				public void onSecondAction() {
					// The page number is advanced before the request so that the loader asks for
					// the next page; onFailure rolls it back.
					pageIndex++;
					String pageNumber = String.valueOf(pageIndex);
					NewsLoader loader = new NewsLoader(getActivity(),
							application, region, typeId, pageNumber, category,
							keyword);
					loader.load(new ListResultListener() {
						@Override
						public void onSuccess(ArrayList items) {
							// A null result does nothing. An empty result means the last page was
							// passed, so only the no-more-data message is sent.
							if (items != null) {
								if (items.size() != 0) {
									NewsListFragment.this.items.addAll(items);
									Message obtain = Message.obtain();
									obtain.what = MSG_REFRESH;
									handler.sendMessage(obtain);
								} else {
									Message obtain = Message.obtain();
									obtain.what = MSG_NO_MORE_DATA;
									handler.sendMessage(obtain);
								}
							}
						}

						@Override
						public void onFailure(ArrayList list) {
							pageIndex--;
							runOnUiThreadIfAttached(new Runnable() {

								@Override
								public void run() {
									showToast("数据加载失败,请检查网络连接", Toast.LENGTH_LONG);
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
					Intent intent = new Intent(getActivity(),
							activity_yu_detial_page.class);
					Bundle bundle = new Bundle();
					// Click positions are offset by two from items indices; for example, position
					// 2 reads items.get(0).
					bundle.putString("url", ((baseYuBean) items
							.get(position - 2)).getUrl());
					bundle.putString("title", ((baseYuBean) items
							.get(position - 2)).getTitle());
					bundle.putString("id", ((baseYuBean) items
							.get(position - 2)).getId()
							+ "");
					bundle.putString("category", ((baseYuBean) items
							.get(position - 2)).getCategory());
					bundle.putString("isFavorite", ((baseYuBean) items
							.get(position - 2)).getIsFavorite()
							+ "");
					bundle.putString("imagepath", ((baseYuBean) items
							.get(position - 2)).getImageUrl()
							+ "");
					bundle.putString("praiseCount", ((baseYuBean) items
							.get(position - 2)).getPraiseCount()
							+ "");
					bundle.putString("ratingCount", ((baseYuBean) items
							.get(position - 2)).getRatingCount()
							+ "");
					// Maps typeId to the detail screen's title; any other typeId leaves
					// yu_detail_title unset.
					if ("1".equals(typeId)) {
						bundle.putString("yu_detail_title", "曝光栏");
					} else if ("26".equals(typeId)) {
						bundle.putString("yu_detail_title", "消费警示");
					} else if ("3".equals(typeId)) {
						bundle.putString("yu_detail_title", "产品召回");
					} else if ("4".equals(typeId)) {
						bundle.putString("yu_detail_title", "健康养生");
					} else if("27".equals(typeId)){
						bundle.putString("yu_detail_title", "媒体曝光");
					} else if("28".equals(typeId)){
						bundle.putString("yu_detail_title", "权威发布");
					}
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		}
	}

	public void onEmpty() {
	}

	@Override
	public void onPause() {
		super.onPause();
		if (!TextUtils.isEmpty(pageTag)) {
			if ("bgl".equals(pageTag)) {
				MobclickAgent.onPageEnd("曝光栏页面");
			} else if ("xfjs".equals(pageTag)) {
				MobclickAgent.onPageEnd("消费警示页面");
			} else if ("cpzh".equals(pageTag)) {
				MobclickAgent.onPageEnd("产品召回页面");

			} else if ("jksh".equals(pageTag)) {
				MobclickAgent.onPageEnd("健康生活页面");
			} else if ("mtbd".equals(pageTag)) {
				MobclickAgent.onPageEnd("媒体报道页面");
			}
		}
		scrollPosition = listView.getFirstVisiblePosition();
	}

	/**
	 * Pull-down refresh. doInBackground reruns loadFiltered with the stored filters and then waits
	 * one second. onPostExecute calls finishRefresh on the UI thread.
	 */
	class DownTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			loadFiltered(region, category, keyword);
			SystemClock.sleep(1000);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			finishRefresh(result);
		}
	}

	/**
	 * adapter is non-null here because DownTask is only started from the refresh listener, which
	 * showList registers after creating the adapter. The call then resets the list header to end
	 * the pull gesture.
	 */
	private void finishRefresh(Void result) {
		loadData(channelId);

		adapter.notifyDataSetChanged();
		listView.resetHeader();
	}

	/**
	 * 设置统计的标记
	 */
	public void setPageTag(String tag) {
		// Must be set before onResume so that the matching MobclickAgent page start and end are
		// reported; an empty tag reports nothing.
		this.pageTag = tag;
	}
}
