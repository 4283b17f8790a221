/*
 * Shows a paged list of companies matching a search name, loading ten rows per request. The page
 * counter starts at 1. Each request runs in a background task that posts a URL built from static
 * values of LookitUp_renzhenActivity. The parsed result is appended to the adapter, so pages
 * accumulate rather than replace each other. Pulling up the list calls onLoadMore, which advances
 * the page and starts another task. Pull-to-load is switched off once a page returns fewer than
 * ten rows. Tapping a row opens the company detail screen for that row's approval number.
 */
package com.dallavo.shiyao;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

public class QsCompanyListFragment extends Fragment implements XListView.XListViewListener{
	private XListView listView;
	private QsCompanyAdapter adapter;
	/**
	 * Page number sent to the server, starting at 1. It is shared by every task, and onLoadMore
	 * raises it before fetching, so the second request asks for page=2.
	 */
	private int page = 1;

	private TextView emptyTip;
	private View contentView;
	private View loadingView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.item_qs_company, null);
		loadingView = view.findViewById(R.id.rl_loading);

		contentView = view.findViewById(R.id.rl_lv);
		// The list stays hidden until a non-empty page arrives. The empty tip or the loading view
		// covers the screen until then.
		contentView.setVisibility(View.INVISIBLE);

		listView = (XListView) view.findViewById(R.id.lv_query_list);
		listView.setXListViewListener(this);
		adapter = new QsCompanyAdapter(getActivity());
		emptyTip = (TextView) view.findViewById(R.id.tv_noresult_tip);

		listView.setAdapter(adapter);
		// Only loading more at the bottom is enabled, because onRefresh does nothing.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);

		new QsCompanyLoadTask().execute();
		return view;
	}
	
	@Override
	public void onRefresh() {
	
	}
	@Override
	public void onLoadMore() {
		// Incremented on the UI thread before the new task starts, so fetchCompanyList reads the
		// new value.
		page++;
		new QsCompanyLoadTask().execute();
	}
	
	class QsCompanyLoadTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return fetchCompanyList(params);
		}

		@Override
		protected void onPostExecute(String result) {
			showCompanyList(result);
		}

		protected void onPreExecute() {
			super.onPreExecute();
			// The full-screen loading view appears only for the first page. Later pages rely on
			// the list's own load-more indicator.
			if (page == 1) {
				loadingView.setVisibility(View.VISIBLE);
			}
		};

		protected String fetchCompanyList(String... params) {
			String result = null;
			try {
				// rows=10 fixes the page size that the fewer-than-ten check in showCompanyList
				// depends on. The title is HTML-filtered and UTF-8 encoded into the name
				// parameter.
				String url = "http://api.foodquery.example:8002/fooddrug2ugo/getCompanyCommodityList.do?deviceId=" + LookitUp_renzhenActivity.deviceId
						+ "&name=" + URLEncoder.encode(NetUtil.filterHtml(LookitUp_renzhenActivity.title), "utf-8") + "&page="
						+ page + "&rows=10&categoryId=" + LookitUp_renzhenActivity.initialTab;
				result = HttpRequestFacade.httpPost(url, null, null);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void showCompanyList(String result) {
			super.onPostExecute(result);
			loadingView.setVisibility(View.GONE);
			// An empty body shows the no-results tip. So does a page that parses to null or to no
			// items, on the first page or any later one.
			if (result.length() == 0) {
				emptyTip.setVisibility(View.VISIBLE);
			} else {
				// Strips the first and last character before parsing. For example, "[x]" becomes
				// "x".
				String data = result.substring(1, result.length() - 1);
				List<QSCompany> companylist = JsonBeanParser.getInstance()
						.parseQsCompanyList(data);
				if ((companylist == null) || (companylist.size() == 0)) {
					emptyTip.setVisibility(View.VISIBLE);
				} else {
					contentView.setVisibility(View.VISIBLE);
					emptyTip.setVisibility(View.GONE);
					// New rows are added after the existing ones, and the list is then told to
					// redraw.
					adapter.appendItems(companylist);
					adapter.notifyDataSetChanged();

					// A short page means no more data. For example, 7 rows on page 3 turns off
					// further loading, while exactly 10 rows keeps it on.
					if ((companylist == null) || (companylist.size() == 0)
							|| (companylist.size() < 10)) {
						listView.setPullLoadEnable(false);
					}
				}

			}
		}
	}

	/**
	 * Backs the list with a list that only grows through appendItems. Each row shows a 1-based
	 * index, the approval number, the company name and the product name.
	 */
	public class QsCompanyAdapter extends BaseAdapter {

		private List<QSCompany> companies = null;
		private Context context;

		public QsCompanyAdapter(Context context) {
			this.context = context;
			this.companies = new ArrayList<QSCompany>();
		}

		public void appendItems(List<QSCompany> newList) {
			companies.addAll(newList);
		}

		@Override
		public int getCount() {
			return companies.size();
		}

		@Override
		public Object getItem(int position) {

			return companies.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, since rows are never removed or reordered.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			QsCompanyItemHolder holder = null;
			// Inflates and caches the row's text views in a holder only when no view is recycled.
			// Recycled rows reuse the holder stored in the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.il_look_itup_detail, null);
				holder = new QsCompanyItemHolder();
				holder.logo = (TextView) convertView.findViewById(R.id.logo_01);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name1);
				holder.desc = (TextView) convertView.findViewById(R.id.tv_desc1);
				holder.number = (TextView) convertView
						.findViewById(R.id.tv_num1);
				convertView.setTag(holder);
			} else {
				holder = (QsCompanyItemHolder) convertView.getTag();
			}
			// The index label is position plus one. For example, the first row shows "1".
			holder.logo.setText(String.valueOf(position + 1));
			if (companies.size() != 0) {
				holder.number.setText(companies.get(position)
						.getApprovalNumber());
				holder.name.setText(companies.get(position).getCompanyName());
				holder.desc.setText(companies.get(position).getProductName());
			}

			// The listener is set again on every bind, so a recycled row opens the item at its
			// current position rather than an earlier one.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					QS_CompanyDetailActivity.start(
							getActivity(),
							companies.get(position).getApprovalNumber());
				}
			});
			return convertView;
		}

		public class QsCompanyItemHolder {
			TextView logo;
			TextView name;
			TextView desc;
			TextView number;
		}

	}

}
