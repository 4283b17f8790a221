/*
 * Shows paged search results for a keyword within one of six query categories and sends a tapped
 * result to the matching detail screen. start() stores the category and keyword in static fields
 * before launching, and onCreate, the adapter and LoadDataTask all read those fields, so start
 * must run before the activity is created. Each LoadDataTask fetches the current page of ten rows
 * in the background, then on the UI thread parses it, appends the rows to ResultAdapter and
 * updates the count line. Reaching the list's end calls onLoadMore, which advances page and runs
 * another task until a short page turns loading off.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.dallavo.application.Application;
import com.dallavo.bean.QSCompany;
import com.dallavo.http.HttpUtils;
import com.dallavo.parser.JsonBeanParser;
import com.dallavo.widget.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LookitUpDetailActivity extends Activity implements View.OnClickListener, XListView.XListViewListener {

	private XListView listView;
	private ResultAdapter adapter;
	/**
	 * Static so start() can pass values to the new instance without Intent extras; -1 matches no
	 * title branch and no click branch.
	 */
	private static int categoryId = -1;
	private static String keyword = "";
	private List<QSCompany> results = null;
	private TextView countView;
	private View loadingView;
	/**
	 * Page number sent to the server, starting at 1; only page 1 shows the full-screen loading
	 * view.
	 */
	private int page = 1;
	/**
	 * Set in initViews and read by the request URL and by the category-6 click in the adapter.
	 */
	public static Application application;
	private TextView titleView;
	
	public static void start(Context context, int categoryId, String keywords) {
		LookitUpDetailActivity.categoryId = categoryId;
		LookitUpDetailActivity.keyword = keywords;
		Intent toRegisterIntent = new Intent(context, LookitUpDetailActivity.class);
		context.startActivity(toRegisterIntent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look_itup_detail);
		// The list container stays hidden until a page with at least one result arrives in
		// parseResult.
		findViewById(R.id.rl_lv).setVisibility(View.INVISIBLE);
		initViews();
		listView.setAdapter(adapter);
		// Loads page 1; pull-to-refresh is then disabled and load-more enabled, so later pages
		// come only through onLoadMore.
		new LoadDataTask().execute();
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
	}

	private void initViews() {
		loadingView = findViewById(R.id.rl_loading);
		application = (Application) getApplication();
		titleView = (TextView) findViewById(R.id.tv_title);
		findViewById(R.id.image_goback).setOnClickListener(this);
		listView = (XListView) findViewById(R.id.lv_query_list);
		listView.setXListViewListener(this);
		countView = (TextView) findViewById(R.id.tv_size);
		adapter = new ResultAdapter(this);
		// Maps category ids 1 to 6 to a screen title; any other id keeps the layout's default
		// text.
		if(categoryId==1){
			titleView.setText("食品QS认证查询");
		} else if(categoryId==2){
			titleView.setText("药品查询");
		} else if(categoryId==3){
			titleView.setText("化妆品查询");
		} else if(categoryId==4){
			titleView.setText("医疗器械查询");
		} else if(categoryId==5){
			titleView.setText("保健食品查询");
		} else if(categoryId==6){
			titleView.setText("产品质量查询");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.image_goback : 
				onBackPressed();
				break;
			default :
				break;
		}
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// Incremented before the task starts, so the request reads the new value, e.g. page 1
		// becomes 2 and page 2 is asked for.
		page++;
		new LoadDataTask().execute();
	}
	
	/**
	 * 查询结果列表的适配器
	 */
	public class ResultAdapter extends BaseAdapter {

		private List<QSCompany> items = null;
		private Context context;

		public ResultAdapter(Context context) {
			this.context = context;
			this.items = new ArrayList<QSCompany>();
		}
		
		/**
		 * 添加一组元素
		 */
		public void addItems(List<QSCompany> result) {
			// Appends rather than replaces, so pages accumulate; the caller must call
			// notifyDataSetChanged afterwards.
			items.addAll(result);
		}

		/**
		 * 获取列表元素的个数
		 */
		public int getCount() {
			return items.size();
		}

		/**
		 * 获取序列为position的元素
		 */
		public Object getItem(int position) {
			return items.get(position);
		}

		/**
		 * 获取列表元素的ID
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * 获取每个元素显示的View的接口
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {

			final ViewHolder viewHolder;
			// 如果缓存convertView为空，则需要创建View
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.il_look_itup_detail, null);
				viewHolder = new ViewHolder();
				viewHolder.logoView = (TextView) convertView.findViewById(R.id.logo_01);
				viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name1);
				viewHolder.descView = (TextView) convertView.findViewById(R.id.tv_desc1);
				viewHolder.numberView = (TextView) convertView.findViewById(R.id.tv_num1);
				
				// The holder is kept as the tag so recycled rows skip the findViewById lookups.
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Shows a row number counted from 1, e.g. position 0 shows 1.
			viewHolder.logoView.setText(String.valueOf(position+1));
			// Category 3 rows show the license number key and all others the approval number;
			// every field is parsed as HTML, so markup in server data is rendered.
			if(categoryId == 3){
				viewHolder.numberView.setText(Html.fromHtml(items.get(position).getLicenseNumberKey()));
			} else{
				viewHolder.numberView.setText(Html.fromHtml(items.get(position).getApprovalNumber()));
			}
			viewHolder.nameView.setText(Html.fromHtml(items.get(position).getProductName()));
			viewHolder.descView.setText(Html.fromHtml(items.get(position).getCompanyName()));
			
			// A new listener is set on each bind so a recycled row opens the item at its current
			// position.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Categories 3, 4 and 5 open the same detail screen; category 6 passes the
					// item id and device id instead of company name and approval number.
					if(categoryId == 1){
						LookitUp_renzhenActivity.start6(context, items.get(position).getCompanyName(), items.get(position).getApprovalNumber(), categoryId);
					} else if(categoryId == 2){
						LookitUp_medicalActivity.start5(context, items.get(position).getCompanyName(), items.get(position).getApprovalNumber(), categoryId);
					} else if(categoryId == 4){
						LookitUp_instrumentActivity.launch(context, items.get(position).getCompanyName(), items.get(position).getApprovalNumber(), categoryId);
					} else if(categoryId == 5){
						LookitUp_instrumentActivity.launch(context, items.get(position).getCompanyName(), items.get(position).getApprovalNumber(), categoryId);
					} else if(categoryId == 3){
						LookitUp_instrumentActivity.launch(context, items.get(position).getCompanyName(), items.get(position).getApprovalNumber(), categoryId);
					} else if(categoryId == 6){
						LookitUp_instrueActivity.launch(context,  items.get(position).getId(), application.getAppDeviceId());
					}
				}
			});

			return convertView;
		}

		public class ViewHolder {

			TextView logoView, nameView, descView, numberView;
		}

	}

	/**
	 * Runs one page request off the UI thread and applies it on the UI thread; each load needs a
	 * new instance because an AsyncTask runs only once.
	 */
	class LoadDataTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(page == 1){
				loadingView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected String doInBackground(String... params) {
			return requestData(params);
		}

		@Override
		protected void onPostExecute(String result) {
			parseResult(result);
		}

		/**
		 * 请求服务器分页查询相关记录
		 */
		protected String requestData(String... params) {
			String result = null;
			try {
				// The keyword is URL-encoded as UTF-8; page and categoryId are read from the
				// shared fields when the background thread runs.
				result = HttpUtils.httpGet("http://api.foodquery.example:8002/fooddrug2ugo/companyQuery.do"
						+ "?deviceId=" + application.getAppDeviceId()
						+ "&name=" + URLEncoder.encode(keyword, "UTF-8") + "&page=" + page + "&rows=10"
						+ "&categoryId=" + categoryId, null, null);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * 解析返回的JSON数据并刷新列表
		 */
		protected void parseResult(String result) {
			super.onPostExecute(result);
			if (result.trim().length() == 0) {
				countView.setText("没有获取到数据！");
				loadingView.setVisibility(View.GONE);
			} else {
				try {
					String size = "";
					// Drops the first and last character before parsing, so a response like
					// [{"count":"25",...}] is read as the object inside.
					JSONObject jsonObject = new JSONObject(result.substring(1, result.length() - 1));
					if (jsonObject.has("count")) {
						// The total match count shown in the summary; when the key is absent the
						// summary shows an empty count.
						size = jsonObject.getString("count");
					}
					if (result.length() != 0) {
						results = JsonBeanParser.getInstance()
								.parseLookitUpList(result.substring(1, result.length() - 1));
					}
					String text;
					// An empty page shows the no-records message but leaves earlier rows in the
					// adapter.
					if (results == null || results.size() == 0) {
						text = "<font color=red>" + "没有查询到相关记录！" + "</font>";
					} else {
						findViewById(R.id.rl_lv).setVisibility(View.VISIBLE);
						text = "'<font color=red>" + keyword + "</font>'的查询结果"
								+ "<font color=red>" + size + "</font>条记录";
						adapter.addItems(results);
					}
					adapter.notifyDataSetChanged();
					countView.setText(Html.fromHtml(text));
					// A page shorter than the 10 requested rows is treated as the last, e.g. 7
					// rows turns load-more off while a full page of 10 keeps it on.
					if( null == results || results.size() ==0 ||results.size() < 10){
						listView.setPullLoadEnable(false);
					}
					loadingView.setVisibility(View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
					countView.setText("没有获取到数据！");
					loadingView.setVisibility(View.GONE);
				}
			}
		}

	}

}
