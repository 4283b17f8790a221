/*
 * Lists reports below the inherited banner strip, with pull-to-refresh and load-more paging. The
 * first onResume fills the list from the local cache entry "baixing" under the key "report".
 * loadFirstPage fetches page 1 through ReportLoader, and showList rebuilds the adapter and wires
 * the refresh, load-more and item-click listeners. Load-more appends to items and reports back
 * through a Handler, whose message code chooses between notifying the adapter and one of two
 * toasts. onPause saves the first visible row and onResume restores it.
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
import com.dallavo.adapter.ConsumptionAdapter;
import com.dallavo.bean.BXJBbean;
import com.dallavo.callback.PairActionListener;
import com.dallavo.listener.ListResultListener;
import com.dallavo.home.loader.ReportLoader;
import com.dallavo.shiyao.baixingjubao_detail_activity;
import com.dallavo.utils.localCacheUtils;
import com.dallavo.widget.downrefreshlistview;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment") public class ReportListFragment<T> extends BannerListFragment {

	/**
	 * Created in the constructor, so it delivers messages on the Looper of the constructing
	 * thread; codes 1, 2 and 3 match the MSG_ constants below.
	 */
	private Handler handler;
	private Context appContext;
	private ConsumptionAdapter<T> adapter;
	/**
	 * Backing list shared with the adapter: showList replaces it and load-more appends to it in
	 * place, so appended rows appear after a notify.
	 */
	private ArrayList items = new ArrayList();
    public int currentPage = 1;
    /**
     * First visible row, saved in onPause and restored in onResume.
     */
    private int scrollPosition = 0;
    private final int MSG_NOTIFY_DATA = 2;
	private final int MSG_NOTIFY_DATA_CHANGED = 1;
	private final int MSG_LOAD_FAILED = 3;
	/**
	 * Last page requested: reset to 1 by loadFirstPage, raised before each load-more, and lowered
	 * again when that load fails.
	 */
	private int pageCounter;
    /**
     * True until the first onResume, so the cache is read only once per fragment instance.
     */
    private boolean firstResume;
	
    private final String apiKey;
	private final Class<?> itemClass;
	private final String cacheName;
	
	@SuppressLint("HandlerLeak")
	public ReportListFragment(Context context,String cacheName, String apiKey, Class<?> itemClass) {
		this.pageCounter = 1;
		this.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
	            case 1:  if (adapter != null)  adapter.notifyDataSetChanged(); break;
	            case 2:  Toast.makeText(appContext, "已经没有数据了", Toast.LENGTH_SHORT).show(); break;
	            case 3:  Toast.makeText(appContext, "数据加载失败！！！", Toast.LENGTH_SHORT).show(); break;
	            default:  break;
				}
			}
		};
		this.firstResume = true;
		// Context used for the Handler's toasts.
		this.appContext = context;
		this.apiKey = apiKey;
		this.itemClass = itemClass;
		this.cacheName = cacheName;
	}
	
	  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	  {
	    // Inflated without a parent, so layout params on the XML root are not applied.
	    return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_consume_warnning, null);
	  }
	  
	  public void onStart()
	  {
	    super.onStart();
	    // Views are looked up after BannerListFragment.onStart has sized the pager; they must be
	    // in place before onResume uses listView.
	    this.listView = ((downrefreshlistview)getView().findViewById(R.id.df_listview));
	    this.loadingView = ((FrameLayout)getView().findViewById(R.id.yu_loading_sytle));
	    this.emptyView = ((ImageView)getView().findViewById(R.id.zanwushuju));
	  }
	  
	  public void onResume() {
	    super.onResume();
	    if (this.firstResume) { 
	    	this.firstResume = false; 
	    	loadCachedList(localCacheUtils.getCacheData(getActivity(), "baixing"), "report", BXJBbean.class); }
	    MobclickAgent.onPageStart("百姓举报页面"); 
	    
	    if(adapter != null)
	    	adapter.notifyDataSetChanged(); 
	    // Restores the row saved by onPause; on the first resume this is row 0.
	    listView.setSelection(scrollPosition);
	  }

	  public void onPause() {
	    super.onPause();
		MobclickAgent.onPageEnd("百姓举报页面");
	    scrollPosition = listView.getFirstVisiblePosition();
	  }
	  
	  /**
	   * Does nothing for a null or empty string; parse errors are printed and leave the list
	   * unchanged. Expects text like [{"report":[...]}] and shows the array under key as
	   * itemClass2 objects.
	   */
	  protected void loadCachedList(String result, String key, Class<?> itemClass2)
	  {
	    if (!TextUtils.isEmpty(result))
	      try {
	        JSONArray array = new JSONArray(result);
	        JSONObject info = array.getJSONObject(0);
	        showList(cast(JSON.parseArray(info.getJSONArray(key).toString(), itemClass2)));
	      }
	      catch (Exception e) {
	        e.printStackTrace();
	      }
	  }
	  
	  
	  @SuppressWarnings("unchecked")
	private static <T> T cast(Object obj) {
		  return (T)obj;
	  }
	
	  /**
	   * Always restarts paging at page 1, so a later load-more asks for page 2. Results and errors
	   * are shown only while the fragment is attached.
	   */
	  public void loadFirstPage() {
		  pageCounter = 1;
		    String startPage = String.valueOf(pageCounter);
		    ReportLoader homeLoader = new ReportLoader(getActivity(), application, startPage);
		    
		    homeLoader.load(new ListResultListener() {
		      public void onSuccess(final ArrayList result)
		      {
		        runOnUiThreadIfAttached(new Runnable()
		        {
		          public void run() {
		            showList(result);
		          }
		        });
		      }

		      public void onFailure(ArrayList result) {
		        runOnUiThreadIfAttached(new Runnable()
		        {
		          public void run() {
		            showToast("数据加载失败,请检查网络连接", 1);
		          }
		        });
		      }
		    });
		  }

	  public void showList(ArrayList<T> result)
	  {
	    // A null result only hides the loading view and keeps the previous list and listeners.
	    loadingView.setVisibility(View.INVISIBLE);

	    if (result != null) {
	      items = result;

	      if (items.size() <= pageThreshold) {
	        listView.hideFooter();
	        emptyView.setVisibility(View.VISIBLE);
	      } else {
	        listView.showFooter();
	        emptyView.setVisibility(View.INVISIBLE);
	      }
	      
	      // These checks set the final footer and empty-view state: no items shows the empty
	      // image, 1 to 9 items hide both, and 10 or more show the footer, e.g. 7 items leaves the
	      // footer hidden.
	      if( items.size() == 0 ){
	        listView.hideFooter();
	        emptyView.setVisibility(View.VISIBLE);
	      }else{
	        emptyView.setVisibility(View.INVISIBLE);
	        if( items.size() >= Integer.parseInt("10") )
	          listView.showFooter();
	        else 
	          listView.hideFooter();
	      } 

	      // A new adapter is built on every call, so later Handler notifications reach the adapter
	      // over the current items.
	      adapter = new ConsumptionAdapter<T>(getActivity(), items);

	      listView.setAdapter(adapter);
	      adapter.notifyDataSetChanged();
	      listView.setOnRefreshListener(new PairActionListener()
	      {
	        public void onFirstAction() {
	          // The wait runs off the UI thread; the 1 s sleep delays onPostExecute by at least a
	          // second after loadFirstPage starts its request.
	          new AsyncTask()
	          {
	            protected Object doInBackground(Object[] params)
	            {
	              return refresh((Void[])params);
	            }
	            @SuppressWarnings("unchecked")
	            protected void onPostExecute(Object result)
	            {
	              onPostRefresh((Void)result);
	            }
	            
	            protected Void refresh(Void[] params2)
	            {
	              loadFirstPage();
	              SystemClock.sleep(1000L);
	              return null;
	            }

	            protected void onPostRefresh(Void result)
	            {
	              // After the delay the banners are reloaded with id "9" and the pull header is
	              // reset; the list itself is replaced when loadFirstPage's result reaches
	              // showList.
	              loadData("9");
	              adapter.notifyDataSetChanged();
	              listView.resetHeader();
	            }
	          }
	          .execute(new Void[0]);
	        }

	        public void onSecondAction()
	        {
	          // The page number is raised before the request; on failure it is lowered again, e.g.
	          // if page 2 fails the counter returns to 1 and the next attempt asks for page 2
	          // again.
	          pageCounter += 1;

	          String pageCount = String.valueOf(pageCounter);
	          ReportLoader homeLoader = new ReportLoader(getActivity(), application, pageCount);
	          homeLoader.load(new ListResultListener()
	          {
	            public void onSuccess(ArrayList result)
	            {
	              // A null result sends nothing. An empty page sends MSG_NOTIFY_DATA for the
	              // no-more-data toast, and a non-empty one is appended, with the adapter notified
	              // through the Handler.
	              if (result != null)
	              {
	                if (result.size() != 0)
	                {
	                  items.addAll(result);

	                  Message msg = Message.obtain();
	                  msg.what = MSG_NOTIFY_DATA_CHANGED;

	                  handler.sendMessage(msg);
	                }
	                else {
	                  Message msg = Message.obtain();
	                  msg.what = MSG_NOTIFY_DATA;

	                  handler.sendMessage(msg);
	                }
	              }
	            }

	            public void onFailure(ArrayList result)
	            {
	              runOnUiThreadIfAttached(new Runnable()
	              {
	                public void run() {
	                  pageCounter -= 1;
	                  showToast("数据加载失败,请检查网络连接", 1);
	                }
	              });
	            }
	          });
	        }
	      });
	      listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
	      {
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	        {
	          Intent intent = new Intent(getActivity(),baixingjubao_detail_activity.class);
	          Bundle bundle = new Bundle();
	          // Positions are shifted by two before indexing, so position 2 opens items[0]; each
	          // row is read as a BXJBbean and its id and ratingCount are passed on as strings.
	          if ((items != null) )
	          {
	        	bundle.putString("id",
	                new StringBuilder(String.valueOf(((BXJBbean)items.get(position - 2)).getId())).toString()); 
	            bundle.putString("ratingCount",
	                new StringBuilder(String.valueOf(((BXJBbean)items.get(position - 2)).getRatingCount())).toString());
	            intent.putExtras(bundle);
	          }

	          startActivity(intent);
	        }
	      });
	    }
	  }

	public void onDataRefreshed() {
	}

}
