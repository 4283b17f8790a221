/*
 * Shows the user's collected items as a paged list fetched from a server, with pull-to-refresh,
 * load-more, and an edit mode for checking rows and deleting them. loadCollectList and
 * deleteSelected build request URLs and run CollectRequestTask in the background, which hands them
 * to ApiRequestHandler. Results come back through the two onListResult callbacks, which store them
 * in fields and post numbered messages to the static handler. The handler then updates the
 * adapter, the loading and empty layouts and the edit button on the UI thread. The static fields
 * (handler, adapter, checkedMap, editMode, listView, context) are how the nested static
 * CollectAdapter reaches activity state.
 */
package com.dallavo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.ugo.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.application.Application;
import com.dallavo.bean.CollectInfoBean;
import com.dallavo.bean.CollectListInfo;
import com.dallavo.callback.CollectInfoListener;
import com.dallavo.callback.StringListRefreshListener;
import com.dallavo.network.ApiRequestHandler;
import com.dallavo.shiyao.ZLGongGaoDetail_XJ;
import com.dallavo.shiyao.activity_yu_detial_page;
import com.dallavo.utils.PromptManager;
import com.dallavo.widget.XListView;
import com.dallavo.widget.XListView.XListViewListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class CollectListActivity extends Activity implements CollectInfoListener,StringListRefreshListener,XListViewListener{
	private ImageView backButton;
	/**
	 * Static so the static CollectAdapter can install the item click listener on it.
	 */
	private static XListView listView;
	private List<CollectListInfo> listItems;
	public static Map<Integer, Boolean> deleteMarks;
	/**
	 * Keys are adapter positions and values are checkbox states. Checkbox listeners write it,
	 * getView reads it to restore checks, the edit button reads it to collect ids, and case 7
	 * clears it once positions have shifted.
	 */
	public static Map<Integer, Boolean> checkedMap;
	private LinearLayout emptyLayout;
	private LinearLayout loadingLayout;
	/**
	 * Receives the message codes handled in initList; sendToHandler drops messages once this is
	 * null.
	 */
	public static Handler handler; 
	
	protected ArrayList<String> selectedIds;
	private Button editButton;
	public static CollectAdapter adapter;
	/**
	 * Read by CollectAdapter.getView to decide whether rows get checkboxes. It is reset on resume,
	 * after a successful delete and on any request failure.
	 */
	public static boolean editMode = false;
	protected String currentId;
	/**
	 * Lets the static adapter's click listener start activities; onDestroy nulls it only when it
	 * still points at the destroyed instance.
	 */
	private static Context context;
	private Application app;
	private List<String> deleteResult;
	private ApiRequestHandler requester;
	/**
	 * Comma-joined ids of the checked rows, sent as the ids query parameter of the delete request.
	 */
	private String idsParam = "";
	private String lastRefreshTime = null;
	/**
	 * Page number starting at 1; onRefresh resets it and onLoadMore increments it before each
	 * request.
	 */
	private int page = 1;
	private List<CollectInfoBean> responseBeans;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initList must run first: it creates the handler and adapter and starts the first load,
		// which posts to the handler.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collectlist);
		app = (Application) getApplicationContext();
		context = this;
		initList();
		findViews();
		setListeners();
	}
	
	private void setListeners() {
		editButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// While editing, a press means delete. Checked positions are mapped to item ids,
				// joined, and confirmed in a dialog.
				if(editMode){
					selectedIds = new ArrayList<String>();
					idsParam = "";
					Set<Map.Entry<Integer, Boolean>> set = checkedMap.entrySet();
					if (set != null) {
						for (Entry<Integer, Boolean> entry : set) {
							Integer key = entry.getKey();
							if(entry.getValue()){
								// Entries whose box was later unchecked hold false and are
								// skipped; the key indexes adapter.items.
								selectedIds.add(adapter.items.get(key).getId());
							}
						}
					}
					// Joins without a trailing comma, e.g. ids a, b, c give "a,b,c" and a single
					// id a gives "a".
					for(int i = 0;i < selectedIds.size();i++){
						currentId = new StringBuilder(String.valueOf(selectedIds.get(i))).toString();
						if (i < selectedIds.size() - 1) {
							idsParam += currentId+",";
						}
						if (i == selectedIds.size() - 1) {
							idsParam += selectedIds.get(selectedIds.size() - 1);
						}
					}
					
					// Nothing checked leaves idsParam empty, so a toast is shown, no dialog opens
					// and edit mode stays on.
					if(idsParam.length() == 0){
						Toast.makeText(CollectListActivity.this, "请选择要删除的内容", Toast.LENGTH_SHORT).show();
						return;
					}
					
					AlertDialog.Builder builder = new AlertDialog.Builder(CollectListActivity.this);
					builder.setTitle("确定要删除所选的信息吗？");
					builder.setOnKeyListener(new OnKeyListener() {
						// Returning false after dismissing lets the back key's default handling
						// continue.
						public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
							if(keyCode == KeyEvent.KEYCODE_BACK){
								arg0.dismiss();
							}
							return false;
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							editButton.setClickable(true);
							dialog.dismiss();
						} 
					});
					builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
						// Edit mode is not left here; it ends only when the server reports success
						// in case 14.
						public void onClick(DialogInterface dialog, int which) {
							if(idsParam.length() == 0){
								Toast.makeText(CollectListActivity.this, "请选择要删除的内容", Toast.LENGTH_SHORT).show();
								return;
							}
							deleteSelected();
							dialog.dismiss();
						}
					});

					AlertDialog dialog = builder.create();
					dialog.show();
				}else{
					// Entering edit mode. Message 0 redraws every row so getView adds checkboxes.
					editButton.setText("完成");	
					editMode = true;
					handler.sendEmptyMessage(0);
				}
			}
		});

		backButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void findViews() {
		editButton = (Button) findViewById(R.id.ii_title_register);
		backButton = (ImageView) findViewById(R.id.image_goback);
	}
	
	/**
	 * Stops both spinners and labels the header with the previous refresh time. The first call has
	 * no previous time, so it shows now. Every call then stores now for the next one, so a second
	 * call shows the first call's time.
	 */
	private void updateRefreshTime(){
	    listView.stopRefresh();
	    listView.stopLoadMore();

	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
        if(lastRefreshTime == null){  
            lastRefreshTime = sdf.format(new Date(System.currentTimeMillis()));
        }  
        listView.setRefreshTime(lastRefreshTime);
        lastRefreshTime = sdf.format(new Date(System.currentTimeMillis()));  
	}

	private void initList() {
		// Message codes: 0 redraw, 1 no more pages, 2 redraw and stamp, 3 loading, 4 empty, 7 drop
		// deleted rows, 9 allow load-more, 12 list response, 13 failure, 14 delete response.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0://刷新列表列表
					loadingLayout.setVisibility(View.GONE);
					emptyLayout.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
					break;
				// Disabling pull-load hides the footer so the user stops requesting pages past the
				// end.
				case 1://提示没有更多数据
					try {
						loadingLayout.setVisibility(View.GONE);
						emptyLayout.setVisibility(View.GONE);
					} catch (Exception e) {
					}
					Toast.makeText(CollectListActivity.this, "没有更多数据啦^.^", Toast.LENGTH_SHORT).show();
					listView.stopLoadMore();
					listView.setPullLoadEnable(false);
					break;
				case 2:
					adapter.notifyDataSetChanged();
					updateRefreshTime();
					break;
				// Load-more stays off until a full page arrives and case 9 turns it back on.
				case 3://显示正在加载
					loadingLayout.setVisibility(View.VISIBLE);
					listView.setPullLoadEnable(false);
					break;
				case 4://显示列表为空
					loadingLayout.setVisibility(View.GONE);
					// With no rows there is nothing to edit, so the edit button is hidden.
					editButton.setVisibility(View.INVISIBLE);
					emptyLayout.setVisibility(View.VISIBLE);
					break;
				case 7:
					// After a removal, i and len step back so the element shifted into slot i is
					// checked next. For [A(deleted), B, C(deleted)]: A is removed at i=0, then B
					// is kept at i=0, then C is removed at i=1 and the loop ends with [B].
					for(int i = 0,len = adapter.items.size();i<len;i++){
						if(adapter.items.get(i).isDelete()){
							adapter.items.remove(i);
							len--;
							i--;
						}
						
					}
					if(adapter.items.size() == 0){
						handler.sendEmptyMessage(4);
					}
					// Positions shift after removal, so stale checked keys are discarded.
					checkedMap.clear();
					adapter.notifyDataSetChanged();
					break;
				case 9://能否显示加载更多
					listView.setPullLoadEnable(true);
					break;
				case 12://列表加载完毕
					// The first bean's status decides the outcome: "2" opens Login and closes this
					// screen, "1" and "-1" show errors, and "0" carries data.
					if(responseBeans != null){
						CollectInfoBean infoBean = responseBeans.get(0);
						String status = String.valueOf(infoBean.getStatus());
						if(status.equals("2")){
							Intent intent = new Intent(CollectListActivity.this, Login.class);
							startActivity(intent);
							finish();
						}else if(status.equals("1")){
							Toast.makeText(CollectListActivity.this, "参数错误！", Toast.LENGTH_SHORT).show();
						}else if(status.equals("-1")){
							Toast.makeText(CollectListActivity.this, "服务器或网络错误！", Toast.LENGTH_SHORT).show();	
						}else if(status.equals("0")){
							// A lone bean with an empty id means no rows. On a later page this
							// shows the no-more-data message, and on page 1 the empty state.
							if(!(responseBeans.size() > 1) && TextUtils.isEmpty(infoBean.getId())){
								handler.sendEmptyMessage(page > 1 ? 1 : 4);
								break;
							}
							// A full page of 10, the rows size requested, means another page may
							// exist. A shorter page leaves load-more disabled from case 3.
							if(responseBeans.size() == 10){
								handler.sendEmptyMessage(9);
							}
							listItems = new ArrayList<CollectListInfo>();
							for(int i = 0;i < responseBeans.size();i++){
								CollectInfoBean infos = responseBeans.get(i);
								CollectListInfo listInfo = new CollectListInfo();
								listInfo.setCategory(infos.getCategory());
								listInfo.setCreatTime(infos.getCreatetime());
								listInfo.setId(infos.getId());
								listInfo.setRowId(infos.getRowId());
								listInfo.setRowTitle(infos.getRowTitle());
								listInfo.setType(infos.getType());
								listInfo.setUrl(infos.getUrl());
								listItems.add(listInfo);
							}
							// Later pages append and page 1 replaces the list, so a refresh
							// discards earlier pages.
							if(page > 1){
								adapter.addItems(listItems);
							}else{
								adapter.setItems(listItems);	
							}
							handler.sendEmptyMessage(0);
							adapter.notifyDataSetChanged();
							updateRefreshTime();
						}
					}
					break;
				case 13://请求失败
					// Shared by failures of both the list and the delete request.
					editMode=false;
					loadingLayout.setVisibility(View.GONE);
					listView.stopRefresh();
					listView.stopLoadMore();
					PromptManager.showToast(CollectListActivity.this, "加载数据失败");
					break;
				case 14://删除结果
					if(deleteResult != null){
						// The first string is the delete status. On "0" the rows flagged by their
						// checkboxes are removed locally through message 7 instead of reloading.
						String status = deleteResult.get(0);
						if(status.equals("0")){
							idsParam = "";
							Toast.makeText(CollectListActivity.this, "删除收藏成功！", Toast.LENGTH_SHORT).show();
							editButton.setText("编辑");	
							editButton.setClickable(true);
							editMode=false;
							handler.sendEmptyMessage(7);
						}else if(status.equals("1")){
							Toast.makeText(CollectListActivity.this, "参数错误！", Toast.LENGTH_SHORT).show();
						}else if(status.equals("-1")){
							Toast.makeText(CollectListActivity.this, "服务器或网络错误！", Toast.LENGTH_SHORT).show();	
						}
					}
					break;
				default:
					break;
				}
			}
		};
		loadingLayout = (LinearLayout) findViewById(R.id.ii_my_query_list_ll);
		emptyLayout = (LinearLayout) findViewById(R.id.ii_my_collect_list_ll2);
		listView = (XListView) findViewById(R.id.ii_my_query_list_xlt);	
		listView.setPullRefreshEnable(true);
		// Stays off until a full page is received.
		listView.setPullLoadEnable(false);
		listView.setDividerHeight(1);
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(true);
		deleteMarks = new HashMap<Integer, Boolean>();
		checkedMap = new HashMap<Integer, Boolean>();
		// Starts with null items, so getCount returns 0 until the first response.
		adapter = new CollectAdapter(this,null);	
		listView.setAdapter(adapter);	
		// Routes pull-down to onRefresh and pull-up to onLoadMore.
		listView.setXListViewListener(this);
		loadCollectList();		
	}

	/**
	 * Request code "2" makes the task call requestCollectIds, and the answer arrives at the String
	 * onListResult with populateCode 2.
	 */
	private void deleteSelected() {
		requester = new ApiRequestHandler(this, null,this);
		String url = "http://api.collect.example:8002/app/delMultiCollect.do?deviceId="+app.getAppDeviceId()+"&token="+app.getToken()+"&ids="+idsParam;			
		Log.i("shiyao", "deviceId :" +app.getAppDeviceId());
		Log.i("shiyao", "questionnaireDetailAnswerIds :" +idsParam);
		new CollectRequestTask().execute(url,"2");		
	}
	
	/**
	 * Shows the loading layout, then asks for the current page with 10 rows. Code "1" routes the
	 * answer to the CollectInfoBean onListResult.
	 */
	private void loadCollectList() {
		handler.sendEmptyMessage(3);
		requester = new ApiRequestHandler(this,this);
		String url = "http://api.collect.example:8002/app/getCollectList.do?deviceId="+app.getAppDeviceId()+"&token="+app.getToken()+"&page="+page+"&rows=10";		
		new CollectRequestTask().execute(url,"1");
	}
	
	/**
	 * Takes the URL in params[0] and the request code as a string in params[1]. It always returns
	 * null; responses reach the activity through the listener callbacks, not onPostExecute.
	 */
	public class CollectRequestTask extends AsyncTask{
		@Override
		protected Object doInBackground(Object... params) {
			String s = runRequest(params);
			return s;
		}
		
		protected String runRequest(Object... params) {
			// Integer.parseInt throws NumberFormatException for a non-numeric code; the callers
			// pass "1" or "2".
			int requestCode = Integer.parseInt((String) params[1]);
			if (requestCode == 1) {
				requester.requestCollectInfo((String) params[0], requestCode, null,null);
			}else if(requestCode == 2){
				requester.requestCollectIds((String) params[0], requestCode, null, null);
			}
			return null;
		}
	}

	@Override
	public void onListResult(Context context, CollectInfoBean out, List<CollectInfoBean> outs, int populateCode, int resultCode) {
		if(populateCode == 1 && resultCode == 1){
			responseBeans = outs;
			Message message = new Message();
			message.what = 12;
			sendToHandler(message);
		}else if(populateCode == 1 && resultCode == 2){
			Message message = new Message();
			message.what = 13;
			sendToHandler(message);
		}
	}

	@Override
	public void onListResult(Context context, String out, List<String> outs,
			int populateCode, int resultCode) {
		// The same pattern for the delete request: resultCode 1 stores the status strings for case
		// 14, and resultCode 2 posts failure 13.
		if(populateCode == 2 && resultCode == 1){
			deleteResult = outs;
			Message message = new Message();
			message.what = 14;
			sendToHandler(message);
		}else if(populateCode == 2 && resultCode == 2){
			Message message = new Message();
			message.what = 13;
			sendToHandler(message);
		}
	}
	
	/**
	 * items is static, so every adapter instance shares one list, and the activity reads
	 * adapter.items directly.
	 */
	public static class CollectAdapter extends BaseAdapter{
		LayoutInflater inflater;
		Context context;
		public static List<CollectListInfo> items;
		
		public CollectAdapter(Context context,ArrayList<CollectListInfo> items) {
			this.context = context;
			this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			CollectAdapter.items = items;
		}
		
		public void setItems(List<CollectListInfo> items) {
			CollectAdapter.items = items;
		}
		
		/**
		 * Relies on an earlier setItems having given items a list; it is called only for pages
		 * after the first.
		 */
		public void addItems(List<CollectListInfo> items) {
			CollectAdapter.items.addAll(items);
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			// A fresh row view is inflated on every call, so no state carries over from recycled
			// views.
			if(editMode){
				convertView = inflater.inflate(R.layout.il_my_collect_list_item, null);
				if(position % 2 == 0) {          //设置奇偶项不同颜色
					convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
				} else {
					convertView.setBackgroundColor(context.getResources().getColor(R.color.gray2));
				}
				TextView tv1 = (TextView) convertView.findViewById(R.id.ii_my_collect_list_item_tv1);//标题
				TextView tv2 = (TextView) convertView.findViewById(R.id.ii_my_collect_list_item_tv2);//时间
				CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.ii_my_collect_list_item_cb);
				CollectListInfo chosenItem = items.get(position);
				tv1.setText(chosenItem.getRowTitle());
				tv2.setText(chosenItem.getCreatTime());
				
				if(!editMode){
					checkBox.setVisibility(View.GONE);
				}else{
					checkBox.setVisibility(View.VISIBLE);
				}
				// The checkbox id is set to the position so its listener can find the row again,
				// and checkedMap restores the check.
				checkBox.setId(position);			
				Set<Map.Entry<Integer, Boolean>> set = checkedMap.entrySet();
				if (set != null) {
					for (Entry<Integer, Boolean> entry : set) {
						Integer key = entry.getKey();
						if(entry.getValue() && checkBox.getId() == key){
							checkBox.setChecked(true);
						}
					}
				}
				 
				// The listener is attached after the restore, so restoring the check does not
				// write back into the maps.
				checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton arg0,boolean arg1) {
						// The delete flag is what case 7 removes on; the map entry is what the
						// edit button turns into ids.
						items.get(arg0.getId()).setDelete(arg1);
						checkedMap.put(arg0.getId(), arg1);
					}
				});
			}else{
				convertView = inflater.inflate(R.layout.il_my_collect_list_item, null);
				if(position % 2 == 0) {          //设置奇偶项不同颜色
					convertView.setBackgroundColor(context.getResources().getColor(R.color.white1));
				} else {
					convertView.setBackgroundColor(context.getResources().getColor(R.color.gray2));
				}
				TextView tv1 = (TextView) convertView.findViewById(R.id.ii_my_collect_list_item_tv1);
				TextView tv2 = (TextView) convertView.findViewById(R.id.ii_my_collect_list_item_tv2);
				CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.ii_my_collect_list_item_cb);
				CollectListInfo chosenItem = items.get(position);
				tv1.setText(chosenItem.getRowTitle());
				tv2.setText(chosenItem.getCreatTime());
				
				// Each normal-mode getView replaces the list's click listener. Click positions run
				// one past the adapter index, so position 1 reads items.get(0).
				listView.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View clickView, int position,long arg3) {
						String url = items.get(position-1).getUrl();
						String title = items.get(position-1).getRowTitle();
						String typeId = items.get(position-1).getType();
						String id = items.get(position-1).getRowId();
						String category = items.get(position-1).getCategory();
						Log.i("shiyao", "typeId : "+typeId);
						// Integer.valueOf throws on a non-numeric type. Type 0 shows an error, 3
						// opens ZLGongGaoDetail_XJ with the row id, 2 opens
						// activity_yu_detial_page with url, title, id and category, and other
						// types do nothing.
						if(Integer.valueOf(typeId)==0 ){
							Toast.makeText(CollectListActivity.context, "服务器错误", Toast.LENGTH_LONG).show();
						}else if(Integer.valueOf(typeId)==3){
							Intent it = new Intent(CollectListActivity.context,ZLGongGaoDetail_XJ.class);
							Bundle bundle = new Bundle();
							bundle.putString("id", id);
							it.putExtras(bundle);
							CollectListActivity.context.startActivity(it); 
						}if(Integer.valueOf(typeId)==2){
							Intent it = new Intent(CollectListActivity.context,activity_yu_detial_page.class);
							Bundle bundle = new Bundle();
							bundle.putString("url", url);
							bundle.putString("title", title);
							bundle.putString("id", id);
							bundle.putString("category", category);
							it.putExtras(bundle);
							CollectListActivity.context.startActivity(it); 
						}
					}					
				});
			}
			return convertView;
		}
	}
	
	@Override
	public void onResume() {
		// Analytics page start and resume, paired with the end and pause calls in onPause.
		MobclickAgent.onPageStart("修改密码");
		MobclickAgent.onResume(CollectListActivity.this);
		// Returning to this screen always leaves edit mode. The try swallows any exception thrown
		// by these calls.
		try {
			editMode = false;
			editButton.setText("编辑");
			adapter.notifyDataSetChanged();
			} catch (Exception e) {
			}
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("修改密码");
		MobclickAgent.onPause(CollectListActivity.this);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Statics are cleared only if they still belong to this instance. Pending messages are
		// removed so none are delivered after teardown.
		if (context == this) {
			if (handler != null) {
				handler.removeCallbacksAndMessages(null);
			}
			handler = null;
			listView = null;
			adapter = null;
			context = null;
		}
	}
	
	private void sendToHandler(Message message) {
		// The local copy means the null check and the send use the same reference; callbacks
		// arriving after onDestroy are dropped.
		Handler h = handler;
		if (h != null) {
			h.sendMessage(message);
		}
	}
	
	@Override
	public void onRefresh() {
		// Page 1 makes case 12 replace the list rather than append.
		page = 1;
		loadCollectList();
	}

	@Override
	public void onLoadMore() {
		// The next page's response is appended by case 12 because page is now above 1.
		page++;
		loadCollectList();
	}
}
