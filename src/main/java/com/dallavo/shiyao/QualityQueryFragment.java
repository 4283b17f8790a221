/*
 * Shows a paged list of quality records for a search name taken from LookitUp_renzhenActivity, ten
 * rows per request. The page counter starts at 1, and onLoadMore advances it and starts another
 * background task. Each parsed page is appended to the adapter. Any empty response or empty page,
 * first or later, shows the no-results tip. Pull-to-load is switched off once a page brings fewer
 * than ten rows. Tapping a row starts the quality detail screen with a Bundle holding the record
 * id and the device id.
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
import com.dallavo.parser.JsonBeanParser;
import com.dallavo.net.HttpRequestFacade;
import com.dallavo.utils.NetUtil;
import com.dallavo.widget.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class QualityQueryFragment extends Fragment implements XListView.XListViewListener{

	private XListView listView;
	private QualityQueryAdapter adapter;
	/**
	 * 1-based page number shared by every task, raised before each load-more fetch so the next
	 * request asks for the following page.
	 */
	private int page = 1;
	private TextView emptyTip;
	private View contentView;
	private View loadingView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.item_qualityfragment, null);
		loadingView = view.findViewById(R.id.rl_loading);
		contentView = view.findViewById(R.id.rl_lv);
		// The list stays hidden until a page with items arrives.
		contentView.setVisibility(View.INVISIBLE);
		listView = (XListView) view.findViewById(R.id.lv_query_list);
		listView.setXListViewListener(this);
		adapter = new QualityQueryAdapter(getActivity());
		emptyTip = (TextView) view.findViewById(R.id.tv_noresult_tip);

		listView.setAdapter(adapter);
		// Only bottom load-more is enabled, because onRefresh does nothing.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		new QualityQueryLoadTask().execute();
		return view;
	}
	@Override
	public void onRefresh() {
	
	}
	@Override
	public void onLoadMore() {
		page++;
		new QualityQueryLoadTask().execute();
	}
	
	class QualityQueryLoadTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return fetchQualityList(params);
		}

		@Override
		protected void onPostExecute(String result) {
			showQualityList(result);
		}

		protected void onPreExecute() {
			super.onPreExecute();
			// The full-screen loading view covers only the first load. Later pages use the list
			// footer.
			if (page == 1) {
				loadingView.setVisibility(View.VISIBLE);
			}
		};

		protected String fetchQualityList(String... params) {
			String result = null;
			try {
				// The request has no categoryId. The title is HTML-filtered and UTF-8 encoded, and
				// rows=10 fixes the page size checked below.
				String url = "http://api.foodquery.example:8002/fooddrug2ugo/getQualityByCache.do?deviceId=" + LookitUp_renzhenActivity.deviceId
						+ "&name=" + URLEncoder.encode(NetUtil.filterHtml(LookitUp_renzhenActivity.title), "utf-8") + "&page="
						+ page +"&rows=10";
				result = HttpRequestFacade.httpPost(url, null, null);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			return result;
		}

		protected void showQualityList(String result) {
			super.onPostExecute(result);
			loadingView.setVisibility(View.GONE);
			// The tip is shown whatever the page number, so an empty later page also shows it over
			// the rows already listed.
			if (result.length() == 0) {
				emptyTip.setVisibility(View.VISIBLE);
			} else {
				// Drops the first and last character before parsing. For example, "[x]" becomes
				// "x".
				String data = result.substring(1, result.length() - 1);
				List<QualityInfo> qualist = JsonBeanParser.getInstance()
						.parseQualityList(data);

				if ((qualist == null) || (qualist.size() == 0)) {
					emptyTip.setVisibility(View.VISIBLE);
				} else {
					contentView.setVisibility(View.VISIBLE);
					emptyTip.setVisibility(View.GONE);
					adapter.appendItems(qualist);
					adapter.notifyDataSetChanged();
					// Fewer than ten rows means the last page. For example, 3 rows on page 2 turns
					// off load-more, while 10 keeps it on.
					if ((qualist == null) || (qualist.size() == 0)
							|| (qualist.size() < 10)) {
						listView.setPullLoadEnable(false);
					}
				}
			}
		}
	}

	/**
	 * Holds every record loaded so far. The list only grows through appendItems, and each row
	 * shows a 1-based index, the company name, the record name and a coloured quality line.
	 */
	public class QualityQueryAdapter extends BaseAdapter {

		private List<QualityInfo> qualities = null;
		private Context context;

		public QualityQueryAdapter(Context context) {
			this.context = context;
			this.qualities = new ArrayList<QualityInfo>();
		}

		public void appendItems(List<QualityInfo> newList) {
			qualities.addAll(newList);
		}

		@Override
		public int getCount() {
			return qualities.size();
		}

		@Override
		public Object getItem(int position) {
			return qualities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			QualityQueryItemHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.il_look_itup_detail, null);
				holder = new QualityQueryItemHolder();
				holder.logo = (TextView) convertView.findViewById(R.id.logo_01);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name1);
				holder.desc = (TextView) convertView.findViewById(R.id.tv_desc1);
				holder.num = (TextView) convertView.findViewById(R.id.tv_num1);
				convertView.setTag(holder);
			} else {
				holder = (QualityQueryItemHolder) convertView.getTag();
			}
			holder.logo.setText(String.valueOf(position + 1));
			if (qualities.size() != 0) {
				holder.num.setText(qualities.get(position).getCompanyName());
				holder.name.setText(qualities.get(position).getName());
				// Builds HTML from a fixed label and the fake type in a red font tag.
				// Html.fromHtml renders it as styled text.
				String t1 = "质量类别:";
				String t2 = "<font color=red>"
						+ qualities.get(position).getFakeType() + "</font>";
				holder.desc.setText(Html.fromHtml(t1 + t2));
			}

			// The listener is set again on every bind, so a recycled row opens the record at its
			// current position.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The detail screen gets the record id under "id" and the current device id
					// under "deviceId".
					Bundle bundle = new Bundle();
					bundle.putString("id", qualities.get(position).getId());
					bundle.putString("deviceId", LookitUp_renzhenActivity.deviceId);
					LookitUp_QualityDetalActivity.start(context, bundle);

				}
			});
			return convertView;
		}

		public class QualityQueryItemHolder {
			TextView logo;
			TextView name;
			TextView desc;
			TextView num;
		}
	}

}
