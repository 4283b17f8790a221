/*
 * Shows a paged, pull-to-refresh list of recommended items under a banner area and opens a detail
 * screen for tapped items of certain types. The first resume fills the list from a locally cached
 * JSON string. Whenever the list or the banners are still empty it calls loadRemote, which after
 * 800 ms fetches banners through AdLoader and page 1 through RecommendLoader. currentKey, which
 * defaults to Application.city, is the key every request sends; reloadByKey replaces it and
 * restarts at page 1. showList rebuilds the adapter and its listeners each time, and load-more
 * appends to the shared items list and signals the handler to redraw.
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
import com.dallavo.adapter.JptjAdapter;
import com.dallavo.application.Application;
import com.dallavo.bean.FU_JPTJBean;
import com.dallavo.bean.JPTJBean;
import com.dallavo.callback.PairActionListener;
import com.dallavo.listener.ListResultListener;
import com.dallavo.home.loader.AdLoader;
import com.dallavo.home.loader.RecommendLoader;
import com.dallavo.shiyao.ZLGongGaoDetail_XJ;
import com.dallavo.shiyao.activity_yu_detial_page;
import com.dallavo.utils.localCacheUtils;
import com.dallavo.widget.downrefreshlistview;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class RecommendFragment<T> extends BannerListFragment {
	/**
	 * Backing list handed to the adapter; showList replaces it and load-more appends to it in
	 * place.
	 */
	public ArrayList items = new ArrayList();//存储数据
    public int page = 1;
    //位置跳转
    private int scrollPosition = 0;
    private Application app;
    /**
     * Message codes for handler: modeRefresh (1) redraws the adapter, modeNormal (2) shows the
     * no-more-data toast, and modeLoad (3) matches the failure toast case.
     */
    private final int modeNormal = 2,modeRefresh=1,modeLoad=3;
    /**
     * Page of the last request; reloadByKey resets it to 1, and load-more increments it before
     * asking and decrements it on failure.
     */
    private int pageNo = 1;
    private final Class<?> itemClass;
	private final String listKey;
    private final String tagName;
    
    /**
     * Built with no Looper argument, so messages run on the constructing thread; its toasts use
     * the context field inherited from the base class.
     */
    private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:

				if(adapter!=null)
					adapter.notifyDataSetChanged();
				break;
			case 2:
				Toast.makeText(context, "已经没有更多数据了", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(context, "数据加载失败,请检查网络连接", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

    /**
     * Only the list key, tag name and item class are kept; the context argument is not stored.
     */
    public RecommendFragment(Context context, String listKey, String tagName, Class<?> itemClass)
    {
        this.tagName = tagName;
        this.itemClass = itemClass;
        this.listKey = listKey;
    }

	private int initFlag = 1;
    @Override
	public void onStart() {
		super.onStart();
		// app is first set here, and the loaders in loadRemote, reloadByKey and load-more all
		// receive it, so onStart must run before them.
		app = (Application) getActivity().getApplicationContext();
		listView = (downrefreshlistview) getView().findViewById(R.id.df_listview);
		loadingView = (FrameLayout) getView().findViewById(R.id.yu_loading_sytle);
		emptyView = (ImageView) getView().findViewById(R.id.zanwushuju);
		
		// initFlag makes currentKey default to Application.city only on the first start, so later
		// starts keep a key set by reloadByKey.
		if(initFlag ==1){
			currentKey =  Application.city;
			initFlag = 0;
		}
	}

    private String currentKey = "";
	boolean needsCacheLoad=true;
	@Override
	public void onResume() {
		super.onResume();
		// The cache is read only on the first resume of this instance.
		if(needsCacheLoad)
		{
			needsCacheLoad = false;
			String str = localCacheUtils.getCacheData(getActivity(), "jptj");
			loadFromCache(str, "recommand", JPTJBean.class);
		}
		MobclickAgent.onPageStart("精品推荐页面");
		 // Either an empty list or an empty banner set triggers a full remote load; otherwise the
		 // existing adapter is only redrawn before the saved scroll position is restored.
		 if(items.size()==0||banners.size()==0) {
             loadRemote();
         } else {
        	 if(adapter!=null)
       		 adapter.notifyDataSetChanged();
         }
        listView.setSelection(scrollPosition);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("精品推荐页面");
		scrollPosition = listView.getFirstVisiblePosition();
	}

	/**
	 * Expects a JSON array whose first element is an object holding an array under key, e.g.
	 * [{"recommand":[...]}]; that inner array is parsed into objects of class c and shown. Null or
	 * empty json is skipped, and parse errors are printed and leave the list unchanged.
	 */
	protected void loadFromCache(String json, String key, Class<?> c) {
		if(!TextUtils.isEmpty(json))
		{
			try {
				JSONArray array = new JSONArray(json);
				JSONObject obj = array.getJSONObject(0);
				array = obj.getJSONArray(key);
				String str = array.toString();
				ArrayList<T> list = castUnchecked(JSON.parseArray(str, c));
				showList(list);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	@SuppressWarnings("unchecked")
	private static <T> T castUnchecked(Object obj) {  
        return (T) obj;  
    }  



	/**
	 * Timer runs the task on its own background thread after 800 ms, and the loaders are started
	 * from the Runnable posted through runOnUiThreadIfAttached. A new Timer is created on each
	 * call.
	 */
	public void loadRemote() {
		// 延迟 800 毫秒后在主线程加载广告和推荐列表
		new Timer().schedule(new TimerTask() {

            @Override
            public void run() {
                runOnUiThreadIfAttached(new Runnable() {

                    @Override
                    public void run() {
               		 
               	        new AdLoader(getActivity(), app, "3").load(new ListResultListener() {
               				@Override
               				public void onSuccess(ArrayList bannerList) {
               				ArrayList<T> list = castUnchecked(bannerList);
               				setBanners(list);
               				}
               			
               				// A failure still passes the loader's list to setBanners, so the
               				// banner area is updated on both paths.
               				@Override
               				public void onFailure(ArrayList bannerList) {
               					ArrayList<T> list = castUnchecked(bannerList);
               					setBanners(list);
               				}
               			});
               	        
               	        // Always asks for page 1 with currentKey, and unlike reloadByKey it leaves
               	        // pageNo as it is. A failure also passes the loader's list to showList,
               	        // which does nothing with null.
               	        new RecommendLoader(getActivity(), app, currentKey, "1").load(new ListResultListener() {
               				@Override
               				public void onSuccess(ArrayList dataList) {
               					ArrayList<T> list = (ArrayList<T>) dataList;
               					showList(list);
               				}
               				@Override
               				public void onFailure(ArrayList dataList) {
               					
               					ArrayList<T> list = (ArrayList<T>) dataList;
               					showList(list);
               				}
               			});
            	        
                    }
                });
            }
        }, 800);
    }
	
	@Override
    public View onCreateView(
    		LayoutInflater inflater,
    		ViewGroup container,
            Bundle savedInstanceState){
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_consume_warnning,null);
    }

    /**
     * Stores key so later refresh and load-more send it, and restarts paging at 1; the request
     * passes "1" as its page, and a failure only shows a toast and keeps the current list.
     */
    public void reloadByKey(String key) {
    	pageNo=1;
		String pageNumber = String.valueOf(pageNo);
		currentKey = key;
		  new RecommendLoader(getActivity(), app, key, "1").load(new ListResultListener() {
				@Override
				public void onSuccess(ArrayList dataList) {
					final ArrayList<T> list = (ArrayList<T>) dataList;
					runOnUiThreadIfAttached(new Runnable() {
						
						@Override
						public void run() {
							showList(list);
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
	
    private JptjAdapter<T> adapter;
	public void showList(ArrayList<T> dataList) {
		loadingView.setVisibility(View.INVISIBLE);
		
		if (dataList != null) {
			ArrayList<T> list = dataList;
			items = list;
			
			
		// Lists no longer than pageThreshold show the empty-state image; otherwise the footer
		// appears only when at least 10 rows are present, e.g. 15 rows show it and 4 hide it.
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
		// A new adapter and new refresh and click listeners are installed on every call, replacing
		// the previous ones.
		adapter = new JptjAdapter<T>(getActivity(), items);
		
			listView.setAdapter(adapter);
			
		
			listView.setOnRefreshListener(new PairActionListener() {

				@Override
				public void onSecondAction() {
					// Advanced before the request so it names the page being fetched, e.g. 1
					// becomes 2; the failure path below steps it back.
					pageNo++;
					String pageNumber = String.valueOf(pageNo);
					new RecommendLoader(getActivity(), app, currentKey, pageNumber).load(new ListResultListener() {
						@Override
						public void onSuccess(ArrayList dataList) {
							// A null page sends no message; an empty page signals end of data, and
							// a non-empty one is appended and redrawn through handler.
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
				
				@Override
				public void onFirstAction() {
//					刷新加载
					new AsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... params) {
							return refresh(params);
						}

						protected void onPostExecute(Void result) {
							onRefreshDone(result);
						}
						
						// Runs on the background thread: reloadByKey only starts the loader with
						// the same key, and the fixed 1000 ms sleep keeps the header showing
						// before onPostExecute resets it.
						protected Void refresh(Void... params) {
							String pageNumber = currentKey;
							reloadByKey(currentKey);
							SystemClock.sleep(1000);
							return null;
						}

						protected void onRefreshDone(Void result) {
							loadData("3");
							adapter.notifyDataSetChanged();
							listView.resetHeader();
						};
					}.execute();

				}
			});
		
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The click position is offset by two before indexing items. Type 2 opens
				// ZLGongGaoDetail_XJ with the id and image path, and types 4, 27 and 28 open
				// activity_yu_detial_page with the url, title, counts and category. Any other type
				// opens nothing.
				int type = ((FU_JPTJBean) items.get(position-2)).getType();
				if(type==2){
					Intent intent = new Intent(
							getActivity(),
							ZLGongGaoDetail_XJ.class);
		          	          	 Bundle bundle = new Bundle();
		          	         bundle.putString("id",""+((FU_JPTJBean) items.get(position-2)).getDataId());
		          	         bundle.putString("imagepath",""+((FU_JPTJBean) items.get(position-2)).getImageUrl());
		          	         intent.putExtras(bundle);
		          	     startActivity(intent);
				}
					 if(type==4||type==27||type==28){
							Intent intent = new Intent(
									getActivity(),
									activity_yu_detial_page.class);
				          	          	 Bundle bundle = new Bundle();
				          	         bundle.putString("url",((FU_JPTJBean) items.get(position-2)).getUrl());
				          	         bundle.putString("title",((FU_JPTJBean) items.get(position-2)).getTitle());
				          	         bundle.putString("id",""+((FU_JPTJBean) items.get(position-2)).getDataId());
				          	         bundle.putString("ratingCount",""+((FU_JPTJBean) items.get(position-2)).getRatingCount());
				          	         bundle.putString("ratingCount",""+((FU_JPTJBean) items.get(position-2)).getRatingCount());
				          	         bundle.putString("praiseCount",""+((FU_JPTJBean) items.get(position-2)).getPraiseCount());
				          	         bundle.putString("category",((FU_JPTJBean) items.get(position-2)).getCategory());
				          	         bundle.putString("imagepath",""+((FU_JPTJBean) items.get(position-2)).getImageUrl());
				          	         bundle.putString("yu_detail_title","热点推荐");
				          	         intent.putExtras(bundle);
				          	     startActivity(intent);
					}
					
			}
		});
	}
	}

    public void onLoadComplete() {
       
    }
}
