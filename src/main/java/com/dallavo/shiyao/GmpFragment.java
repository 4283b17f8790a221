/*
 * Pages through the server's GMP certificate list for the search title and device id held in
 * LookitUp_medicalActivity static fields. onCreateView sets up the XListView and starts the page 1
 * load. Each onLoadMore increments page and starts another GmpLoadTask, which posts the request in
 * the background, then strips the wrapper characters, parses the records and appends them on the
 * UI thread. Load-more is switched off once a page brings back fewer than the 10 rows requested.
 */
package com.dallavo.shiyao;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.dallavo.bean.GMP;
import com.dallavo.net.HttpRequestFacade;
import com.dallavo.parser.JsonBeanParser;
import com.dallavo.utils.NetUtil;
import com.dallavo.widget.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class GmpFragment extends Fragment implements XListView.XListViewListener {
	private XListView mListView;
	private GmpAdapter mAdapter;
	/**
	 * One-based page number, shared by the background fetch and the UI callbacks. It is
	 * incremented before each load-more and never decremented.
	 */
	private int page = 1;
	private TextView noDataView;
	private View loadingView,mListContainer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.item_medical_gmp, null);
		loadingView = view.findViewById(R.id.rl_loading);
		mListContainer = view.findViewById(R.id.rl_lv);
		// The list stays hidden until a page with records arrives.
		mListContainer.setVisibility(View.INVISIBLE);
		mListView = (XListView) view.findViewById(R.id.lv_gmp_list);
		mListView.setXListViewListener(this);
		mAdapter = new GmpAdapter(getActivity());
		noDataView = (TextView)view.findViewById(R.id.tv_noresult_tip);
		mListView.setAdapter(mAdapter);
		mListView.setPullRefreshEnable(false);
		// Only footer load-more is enabled, so onRefresh is left empty.
		mListView.setPullLoadEnable(true);
		new GmpLoadTask().execute();
		return view;
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// The page is incremented before the task runs, so fetchGmps reads the new value.
		page++;
		new GmpLoadTask().execute();
	}

	/**
	 * Shows each certificate with a one-based rank, manufacturer name, certificate number and
	 * certification scope. Tapping a row opens Medical_GMP_detail with its GMP number.
	 */
	public class GmpAdapter extends BaseAdapter {
		private List<GMP> items = null;
		private Context context;

		public GmpAdapter(Context context) {
			this.context = context;
			items = new ArrayList<GMP>();
		}

		public void addItems(List<GMP> items) {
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

			holder.logo.setText(position + 1 + "");
			if (items != null && items.size() !=0) {
				// The manufacturer, number and scope fields go through Html.fromHtml, so any
				// markup they carry is rendered as styled text instead of raw tags.
				holder.name.setText(Html.fromHtml(items.get(position)
						.getManufacturerName()));
				// The Chinese labels are added in front of the rendered values, so desc reads as
				// the label followed by the certificate number.
				holder.desc.setText("证书编号"
						+ Html.fromHtml(items.get(position).getGmpNumber()));
				holder.num.setText("认证范围"
						+ Html.fromHtml(items.get(position)
								.getCertificationScope()));
			}
			// The listener is replaced on every bind, so a recycled row opens the record currently
			// at its position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Medical_GMP_detail.start(context, items.get(position)
							.getGmpNumber());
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

	class GmpLoadTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return fetchGmps(params);
		}

		@Override
		protected void onPostExecute(String result) {
			showGmps(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Only the first page shows the full-screen loading view.
			if (page==1) {
				loadingView.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Same request as the company list but without a category, and the title is HTML-filtered
		 * and UTF-8 encoded. The result stays null only if encoding throws.
		 */
		protected String fetchGmps(String... params) {
			String result = null;
			try {
				result = HttpRequestFacade
						.httpPost(
								"http://api.medquery.example:8002/medapi/getGmpListByCache.do?deviceId="
										+ LookitUp_medicalActivity.deviceId
										+ "&name="
										+ URLEncoder
												.encode(NetUtil.filterHtml(LookitUp_medicalActivity.title),
														"utf-8") + "&page="
										+ page + "&rows=10", null, null);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void showGmps(String result) {
			super.onPostExecute(result);
			loadingView.setVisibility(View.GONE);
			mListView.stopLoadMore();
			// An empty response shows the no-data tip only on page 1; later pages leave the list
			// unchanged.
			if (result.length() == 0) {
				if (page == 1) {
					noDataView.setVisibility(View.VISIBLE);
				}
				return;
			}
			// the response is wrapped in one extra character on each side
			result = result.substring(1, result.length() - 1);
			List<GMP> items = JsonBeanParser.getInstance().parseGmpList(result);
			// Because && binds tighter than ||, this means null items, or empty items on page 1.
			// An empty later page falls through and ends up switching off load-more below.
			if (items == null || items.size() ==0 && page == 1) {
				noDataView.setVisibility(View.VISIBLE);
				return;
			}
			mListContainer.setVisibility(View.VISIBLE);
			noDataView.setVisibility(View.GONE);
			mAdapter.addItems(items);
			mAdapter.notifyDataSetChanged();
			// Fewer than 10 rows marks the last page; for example, a page of 4 switches load-more
			// off.
			if (items==null||items.size()==0 || items.size() < 10) {
				mListView.setPullLoadEnable(false);
			}

		}
	}

}
