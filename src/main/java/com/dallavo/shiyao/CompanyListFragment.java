/*
 * Shows a paged list of companies for the product searched in LookitUp_instrumentActivity, reading
 * that activity's static deviceId, title and productType. onCreateView builds the list and starts
 * a CompanyLoadTask for page 1, and each load-more from the list footer raises page and starts
 * another task. The task posts the query in the background with page and rows=10, then on the UI
 * thread drops the response's first and last characters, parses it with a parser chosen by
 * productType, and appends the rows to the adapter. Load-more is turned off once a page returns
 * fewer than ten rows, and pull-to-refresh stays disabled.
 */
package com.dallavo.shiyao;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.dallavo.bean.QSCompany;
import com.dallavo.parser.JsonBeanParser;
import com.dallavo.net.HttpRequestFacade;
import com.dallavo.utils.NetUtil;
import com.dallavo.widget.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class CompanyListFragment extends Fragment implements XListView.XListViewListener {
 
	private XListView listView;
	private CompanyListAdapter adapter;
	private View loadingView;
	private View listContainer;
	private TextView emptyTipView;
	
	/**
	 * Page number sent with each request, starting at 1; onLoadMore raises it before each later
	 * load, and only page 1 shows the loading view or the empty tip.
	 */
	private int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View listView = inflater.inflate(R.layout.item_comm, null);
		
		loadingView = listView.findViewById(R.id.rl_loading);
		listContainer = listView.findViewById(R.id.rl_lv);
		// Kept hidden until a non-empty page arrives, so an empty first result shows only the tip.
		listContainer.setVisibility(View.INVISIBLE);
		emptyTipView = (TextView) listView.findViewById(R.id.tv_noresult_tip);
		
		this.listView = (XListView) listView.findViewById(R.id.lv_instrument_list);
		this.listView.setXListViewListener(this);
		adapter = new CompanyListAdapter(getActivity());
		this.listView.setAdapter(adapter);
		// Only scroll paging is offered, which matches the empty onRefresh.
		this.listView.setPullRefreshEnable(false);
		this.listView.setPullLoadEnable(true);
		
		new CompanyLoadTask().execute();
		
		return listView;
	}
 
	class CompanyLoadTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only the first load covers the screen with the loading view; later pages use the
			// list footer, which handleCompanies ends with stopLoadMore.
			if (page == 1) {
				loadingView.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		protected String doInBackground(String... params) {
			return requestCompanies(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleCompanies(result);
		}

		protected String requestCompanies(String... params) {
			String companiesResult = null;
			try {
				// Logs the same query that the next call posts; the title has HTML filtered out
				// and is URL-encoded as UTF-8 so it can sit in the query string.
				Log.i("info", "-----器械url:http://api.server.example:8002/fooddrug2ugo/getCompanyCommodityList.do?deviceId="
						+ LookitUp_instrumentActivity.deviceId
						+ "&name="
						+ URLEncoder
								.encode(NetUtil
										.filterHtml(LookitUp_instrumentActivity.title),
										"utf-8") + "&page=" + page
						+ "&rows=10&categoryId=" + LookitUp_instrumentActivity.productType);
				companiesResult = HttpRequestFacade.httpPost(
						"http://api.server.example:8002/fooddrug2ugo/getCompanyCommodityList.do?deviceId="
								+ LookitUp_instrumentActivity.deviceId
								+ "&name="
								+ URLEncoder
										.encode(NetUtil
												.filterHtml(LookitUp_instrumentActivity.title),
												"utf-8") + "&page=" + page
								+ "&rows=10&categoryId=" + LookitUp_instrumentActivity.productType, null, null);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return companiesResult;
		}

		protected void handleCompanies(String result) {
			super.onPostExecute(result);
			Log.i("info", "-----器械：" + result);
			loadingView.setVisibility(View.GONE);
			listView.stopLoadMore();
			// An empty response ends this load; on page 1 it shows the empty tip, and on later
			// pages it leaves the list as it is.
			if (result.length() == 0) {
				if (page == 1) {
					emptyTipView.setVisibility(View.VISIBLE);
				}
			} else {
				List<QSCompany> companies = null;
				// The first and last characters of the response are dropped before parsing;
				// productType 3, 4 and 5 each pick their own parser, and any other value leaves
				// companies null, which shows the empty tip.
				if (LookitUp_instrumentActivity.productType == 3) {
					companies = JsonBeanParser.getInstance().parseCombinationCosmeticsList(
							result.substring(1, result.length() - 1));
				} else if(LookitUp_instrumentActivity.productType == 4){
					companies = JsonBeanParser.getInstance()
							.parseMedicalInstrumentsList(
									result.substring(1, result.length() - 1));
				} else if (LookitUp_instrumentActivity.productType == 5) {
					companies = JsonBeanParser.getInstance()
							.parseHealthFoodList(
									result.substring(1, result.length() - 1));
				}
				// An empty later page does not count as no results: it reaches the else branch,
				// adds nothing, and turns load-more off.
				if ((companies == null)
						|| ((companies.size() == 0) && (page == 1))) {
					emptyTipView.setVisibility(View.VISIBLE);
				} else {
					listContainer.setVisibility(View.VISIBLE);
					emptyTipView.setVisibility(View.GONE);
					adapter.addCompanies(companies);
					adapter.notifyDataSetChanged();
					// 不足一页时关闭加载更多
					if ((companies == null) || (companies.size() == 0) || (companies.size() < 10)) {
						// Each request asks for 10 rows, so a page of 7 rows is taken as the last
						// one, and the footer stops calling onLoadMore.
						listView.setPullLoadEnable(false);
					}
				}
			}
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// page is raised before the task starts, so the request built in doInBackground asks for
		// the next page.
		page++;
		new CompanyLoadTask().execute();
	}

	/**
	 * Holds every company loaded so far across pages, in arrival order, and row positions index
	 * straight into this list.
	 */
	public class CompanyListAdapter extends BaseAdapter {
		private Context context;
		private List<QSCompany> companies = null;

		public CompanyListAdapter(Context context) {
			this.context = context;
			companies = new ArrayList<QSCompany>();
		}

		/**
		 * Appends rather than replaces, so each page grows the list.
		 */
		public void addCompanies(List<QSCompany> companies) {
			this.companies.addAll(companies);
		}

		@Override
		public int getCount() {
			return this.companies.size();
		}

		@Override
		public Object getItem(int position) {
			return this.companies.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			CompanyViewHolder viewHolder = null;

			// A new row is inflated only when no recycled view is given; its child views are
			// cached in the tag so later binds skip the lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.il_look_itup_detail, null);
				viewHolder = new CompanyViewHolder();
				viewHolder.logoView = (TextView) convertView.findViewById(R.id.logo_01);
				viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name1);
				viewHolder.descView = (TextView) convertView
						.findViewById(R.id.tv_desc1);
				viewHolder.numView = (TextView) convertView.findViewById(R.id.tv_num1);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (CompanyViewHolder) convertView.getTag();
			}
			// The badge shows a 1-based rank: position 0 shows 1.
			viewHolder.logoView.setText((position + 1) + "");
			if (companies.size() != 0) {
				viewHolder.numView.setText(companies.get(position)
						.getApprovalNumber());
				viewHolder.nameView.setText(companies.get(position)
						.getCompanyName());
				// The product name is rendered as HTML.
				viewHolder.descView.setText(Html.fromHtml(companies.get(position).getProductName()));
			}
			// A new listener is set on each bind so it captures this row's position; productType
			// picks the detail screen, and each screen is opened with the row's approval number.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (LookitUp_instrumentActivity.productType == 4) {
						InstrumentCompanyActivity.start3(getActivity(), companies
								.get(position).getApprovalNumber());
					} else if (LookitUp_instrumentActivity.productType == 5) {
						HealthFoodCompanyActivity.launch(getActivity(), companies
								.get(position).getApprovalNumber());
					} else if (LookitUp_instrumentActivity.productType == 3) {
						HuaZhuangCompanyActivity.start2(getActivity(), companies
								.get(position).getApprovalNumber());
					}
					
				}
			});
			return convertView;
		}

		public class CompanyViewHolder {
			TextView logoView;
			TextView nameView;
			TextView descView;
			TextView numView;
		}
	}
}
