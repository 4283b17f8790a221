/*
 * Pages through the server's instrument quality list for the search title and device id held in
 * LookitUp_instrumentActivity static fields. onCreateView sets up the XListView and starts page 1;
 * each onLoadMore increments page and starts a QualityLoadTask. The task fetches in the
 * background, then on the UI thread strips the wrapper characters, parses the records and appends
 * them. Unlike the sibling lists, a failed later page rolls page back so the next load-more asks
 * for the same page again. Load-more is switched off once a page has fewer than 10 rows.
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
import com.dallavo.bean.QualityInfo;
import com.dallavo.net.HttpRequestFacade;
import com.dallavo.parser.JsonBeanParser;
import com.dallavo.utils.NetUtil;
import com.dallavo.widget.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class InstrumentQualityFragment extends Fragment implements
		XListView.XListViewListener {
	private XListView mListView;
	private QualityAdapter mAdapter;
	/**
	 * This is the one-based page number sent with every request. It grows with each load-more and
	 * steps back when that load fails, and only page 1 may show the loading view or the no-data tip.
	 */
	private int page = 1;
	private TextView noDataView;
	private View loadingView,mListContainer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.item_instrument_quality, null);
		loadingView = view.findViewById(R.id.rl_loading);
		mListContainer = view.findViewById(R.id.rl_lv);
		// The list stays hidden until a page with records arrives.
		mListContainer.setVisibility(View.INVISIBLE);
		noDataView = (TextView) view.findViewById(R.id.tv_noresult_tip);
		mListView = (XListView) view.findViewById(R.id.lv_instrument_list);
		mListView.setXListViewListener(this);
		mAdapter = new QualityAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		mListView.setPullRefreshEnable(false);
		// Only footer load-more is enabled, so onRefresh has no body.
		mListView.setPullLoadEnable(true);
		new QualityLoadTask().execute();
		return view;
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// The page is incremented before the task starts; showQualities may step it back if that
		// page fails.
		page++;
		new QualityLoadTask().execute();
	}

	class QualityLoadTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return fetchQualities(params);
		}

		@Override
		protected void onPostExecute(String result) {
			showQualities(result);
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
		 * The title is HTML-filtered and UTF-8 encoded into the query. A null result, from an
		 * encoding failure or from httpPost, is handled in showQualities.
		 */
		protected String fetchQualities(String... params) {
			String result = null;
			try {
				result = HttpRequestFacade
						.httpPost(
								"http://api.medquery.example:8002/medapi/getQualityByCache.do?deviceId="
										+ LookitUp_instrumentActivity.deviceId
										+ "&name="
										+ URLEncoder.encode(NetUtil.filterHtml(LookitUp_instrumentActivity.title), "utf-8")
										+ "&page=" + page + "&rows=10", null,
								null);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void showQualities(String result) {
			super.onPostExecute(result);
			loadingView.setVisibility(View.GONE);
			// A null or empty response on a later page steps page back. For example, if page 3
			// fails, page returns to 2 and the next load-more asks for 3 again.
			if (result == null || result.length() == 0) {
				if (page == 1) {
					noDataView.setVisibility(View.VISIBLE);
				} else {
					page--;
				}
				return;
			}
			// the response is wrapped in one extra character on each side
			result = result.substring(1, result.length() - 1);
			List<QualityInfo> items = JsonBeanParser.getInstance()
					.parseQualityList(result);
			// Because && binds tighter than ||, this catches null items on any page, or empty
			// items on page 1. A null later page is rolled back, while an empty later page falls
			// through and switches off load-more.
			if (items == null || items.size() ==0 && page == 1) {
				if (page == 1) {
					noDataView.setVisibility(View.VISIBLE);
				} else {
					page--;
				}
				return;
			}
			mListContainer.setVisibility(View.VISIBLE);
			noDataView.setVisibility(View.GONE);
			mAdapter.addItems(items);
			mAdapter.notifyDataSetChanged();
			// A short page is taken as the last one; for example, 6 rows switch load-more off,
			// while 10 keep it on.
			if (items==null||items.size()==0 || items.size() < 10) {
				mListView.setPullLoadEnable(false);
			}

		}
	}

	/**
	 * Shows each quality record with a one-based rank, product name, company name and a red
	 * quality category. Tapping a row opens the detail screen with the record id and device id.
	 */
	public class QualityAdapter extends BaseAdapter {
		private List<QualityInfo> items = null;
		private Context context;

		public QualityAdapter(Context context) {
			this.context = context;
			items = new ArrayList<QualityInfo>();
		}

		public void addItems(List<QualityInfo> items) {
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
			// The category is wrapped in a font tag and rendered with Html.fromHtml, so only the
			// value after the label shows in red.
			if (items.size() != 0) {
				holder.num.setText(items.get(position).getCompanyName());
				holder.name.setText(items.get(position).getName());
				String html = "质量类别:" + "<font color=red>"
						+ items.get(position).getFakeType() + "</font>";
				holder.desc.setText(Html.fromHtml(html));
			}
			// The listener is set again on every bind, so a recycled row sends the id of the
			// record now at its position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("id", items.get(position).getId());
					bundle.putString("deviceId",
							LookitUp_instrumentActivity.deviceId);
					LookitUp_QualityDetalActivity.start(context, bundle);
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
