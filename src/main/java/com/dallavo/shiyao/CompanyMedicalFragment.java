/*
 * Pages through the server's company drug list for the search title, device id and category that
 * LookitUp_medicalActivity holds in static fields. onCreateView sets up the XListView and starts
 * the page 1 load. Each onLoadMore increments page and starts another CompanyLoadTask. Each task
 * posts the request on a background thread, then on the UI thread strips the wrapper characters,
 * parses the records and appends them to the adapter. Load-more is switched off once a page brings
 * back fewer than the 10 rows requested.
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
import com.dallavo.net.HttpRequestFacade;
import com.dallavo.parser.JsonBeanParser;
import com.dallavo.utils.NetUtil;
import com.dallavo.widget.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class CompanyMedicalFragment extends Fragment implements
		XListView.XListViewListener {
	private XListView mListView;
	private CompanyMedicalAdapter mAdapter;
	/**
	 * One-based page number, read both by the background fetch and by the UI callbacks. It only
	 * ever grows here.
	 */
	private int page = 1;
	private TextView noDataView;
	private View loadingView,mListContainer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.item_medical_qiyeyao, null);

		loadingView = view.findViewById(R.id.rl_loading);
		mListContainer = view.findViewById(R.id.rl_lv);
		// The list stays hidden until the first page with records arrives, so the loading view or
		// the no-data tip is seen alone.
		mListContainer.setVisibility(View.INVISIBLE);
		mListView = (XListView) view.findViewById(R.id.lv_qiye_list);
		mListView.setXListViewListener(this);
		mAdapter = new CompanyMedicalAdapter(getActivity());
		noDataView = (TextView)view.findViewById(R.id.tv_noresult_tip);
		mListView.setAdapter(mAdapter);
		// Only footer load-more is enabled, which is why onRefresh has no body.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(true);
		new CompanyLoadTask().execute();
		return view;
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// The page is incremented before the task starts, so fetchCompanies requests the next
		// page.
		page++;
		new CompanyLoadTask().execute();
	}

	class CompanyLoadTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return fetchCompanies(params);
		}

		@Override
		protected void onPostExecute(String result) {
			showCompanies(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Only the first load shows the full-screen loading view; later pages rely on the list
			// footer.
			if (page == 1) {
				loadingView.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * The title is passed through NetUtil.filterHtml and URL-encoded as UTF-8 before it goes
		 * into the query. The result stays null only if the encoding step throws; otherwise it is
		 * whatever httpPost returns.
		 */
		protected String fetchCompanies(String... params) {
			String result = null;
			try {
				result = HttpRequestFacade
						.httpPost(
								"http://api.medquery.example:8002/medapi/getCompanyCommodityList.do?deviceId="
										+ LookitUp_medicalActivity.deviceId
										+ "&name="
										+ URLEncoder
												.encode(NetUtil.filterHtml(LookitUp_medicalActivity.title),
														"utf-8") + "&page="
										+ page + "&rows=10&categoryId="
										+ LookitUp_medicalActivity.initialTab,
								null, null);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void showCompanies(String result) {
			super.onPostExecute(result);
			loadingView.setVisibility(View.GONE);
			// The footer's loading state is ended for every outcome, including empty responses.
			mListView.stopLoadMore();
			
			// An empty response shows the no-data tip only on the first page; on later pages the
			// list is left as it is.
			if (result.length() == 0) {
				if (page == 1) {
					noDataView.setVisibility(View.VISIBLE);
				}
				return;
			}
			// the response is wrapped in one extra character on each side
			result = result.substring(1, result.length() - 1);
			List<QSCompany> items = JsonBeanParser.getInstance()
					.parseCompanyMedicalList(result);
			// && binds tighter than ||, so this means items is null, or the list is empty on page
			// 1. An empty later page falls through, appends nothing and then switches off
			// load-more.
			if (items == null || items.size() ==0 && page == 1) {
				noDataView.setVisibility(View.VISIBLE);
				return;
			}
			mListContainer.setVisibility(View.VISIBLE);
			mAdapter.addItems(items);
			noDataView.setVisibility(View.GONE);
			mAdapter.notifyDataSetChanged();
			// A short page is taken as the last one. For example, 7 rows switch load-more off,
			// while exactly 10 keep it on, so the next page may come back empty.
			if (items==null||items.size()==0 || items.size() < 10) {
				mListView.setPullLoadEnable(false);
			}

		}
	}

	/**
	 * Shows each record with a one-based rank, company name, approval number and product name.
	 * Tapping a row opens Medical_companyMedical for that row's approval number.
	 */
	public class CompanyMedicalAdapter extends BaseAdapter {
		List<QSCompany> items = null;
		private Context context;

		public CompanyMedicalAdapter(Context context) {
			this.context = context;
			items = new ArrayList<QSCompany>();
		}

		public void addItems(List<QSCompany> items) {
			this.items.addAll(items);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.il_look_itup_detail, null);
				holder = new ViewHolder();
				holder.logo = (TextView) convertView.findViewById(R.id.logo_01);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name1);
				holder.desc = (TextView) convertView.findViewById(R.id.tv_desc1);
				holder.num = (TextView) convertView.findViewById(R.id.tv_num1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Adding one turns the zero-based position into the displayed rank, so position 0
			// shows "1".
			holder.logo.setText(position + 1 + "");
			if (items != null && items.size() > 0) {

				holder.name.setText(items.get(position).getCompanyName());
				holder.desc.setText(items.get(position).getApprovalNumber());
				holder.num.setText(items.get(position).getProductName());
			}
			// The listener is set again on every bind, so a recycled row opens the record now at
			// its position rather than the one it was created for.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Medical_companyMedical.start(context, items.get(position)
							.getApprovalNumber());
				}
			});

			return convertView;
		}

		public class ViewHolder {
			TextView logo;
			TextView name;
			TextView desc;
			TextView num;
		}
	}

}
