/*
 * Shows a paged list of quality records for a search name taken from LookitUp_medicalActivity, ten
 * rows per request. The page counter starts at 1, and onLoadMore advances it before starting
 * another background task. Each result is parsed and appended to the adapter. Unlike the company
 * list, an empty response shows the no-results tip only on the first page. Pull-to-load is
 * switched off once a page brings fewer than ten rows. Tapping a row launches the quality detail
 * screen with that record's id.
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

public class QualityListFragment extends Fragment implements XListView.XListViewListener{

	private XListView listView;
	private QualityListAdapter adapter;

	/**
	 * 1-based page number read by every task when it builds its URL, and raised by onLoadMore
	 * before each new fetch.
	 */
	private int page = 1;

	private View loadingView;
	private TextView emptyTip;
	private View contentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.item_medical_qualityinfo, null);
		loadingView = view.findViewById(R.id.rl_loading);

		contentView = view.findViewById(R.id.rl_lv);
		// The list stays hidden until the first page with items arrives.
		contentView.setVisibility(View.INVISIBLE);

		emptyTip = (TextView) view.findViewById(R.id.tv_noresult_tip);

		adapter = new QualityListAdapter(getActivity());
		listView = (XListView) view.findViewById(R.id.lv_quality_list);
		listView.setXListViewListener(this);
		listView.setAdapter(adapter);
		// Only bottom load-more is enabled, because onRefresh does nothing.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		new QualityListLoadTask().execute();
		return view;
	}
	@Override
	public void onRefresh() {
		
	}
	
	@Override
	public void onLoadMore() {
		page++;
		new QualityListLoadTask().execute();		
	}
	
	class QualityListLoadTask extends AsyncTask<String, Void, String> {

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
			// The full-screen loading view appears only on the first page. Later pages use the
			// list footer instead.
			if(page == 1){
				loadingView.setVisibility(View.VISIBLE);				
			}
		};

		protected String fetchQualityList(String... params) {
			String result = null;
			try {
				// The request has no categoryId. rows=10 sets the page size that the
				// fewer-than-ten check below depends on.
				String url = "http://api.foodquery.example:8002/fooddrug2ugo/getQualityByCache.do?deviceId=" + LookitUp_medicalActivity.deviceId
						+ "&name=" + URLEncoder.encode(NetUtil.filterHtml(LookitUp_medicalActivity.title), "utf-8") + "&page="
						+ page +"&rows=10";
				result = HttpRequestFacade.httpPost(url, null, null);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void showQualityList(String result) {
			loadingView.setVisibility(View.GONE);
			super.onPostExecute(result);
			// The no-results tip is shown for an empty response only on the first page; an empty
			// later page is not parsed.
			if (result.length() == 0) {
				if (page == 1) {
					emptyTip.setVisibility(View.VISIBLE);
				}
			} else {
				// Drops the first and last character before parsing. For example, "[x]" becomes
				// "x".
				String data = result.substring(1, result.length() - 1);
				List<QualityInfo> qualist = JsonBeanParser.getInstance()
						.parseQualityList(data);
				// An empty list on a later page falls through to the else branch. It appends
				// nothing, and because its size is 0 it turns off further loading. For example,
				// page 4 returning no rows ends paging without showing the tip.
				if ((qualist == null) || (qualist.size() == 0 && page == 1)) {
					emptyTip.setVisibility(View.VISIBLE);
				} else {
					contentView.setVisibility(View.VISIBLE);
					emptyTip.setVisibility(View.GONE);
					adapter.appendItems(qualist);
					adapter.notifyDataSetChanged();
					// A short page means the end. For example, 6 rows disables load-more, while 10
					// keeps it.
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
	public class QualityListAdapter extends BaseAdapter {
		private List<QualityInfo> qualityList = null;
		private Context context;

		public QualityListAdapter(Context context) {
			this.context = context;
			this.qualityList = new ArrayList<QualityInfo>();
		}

		public void appendItems(List<QualityInfo> newList) {
			qualityList.addAll(newList);
		}

		@Override
		public int getCount() {
			return qualityList.size();
		}

		@Override
		public Object getItem(int position) {
			return qualityList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View converView, ViewGroup arg2) {
			QualityItemHolder holder = null;
			if (converView == null) {
				converView = LayoutInflater.from(context).inflate(
						R.layout.il_look_itup_detail, null);
				holder = new QualityItemHolder();
				holder.logo = (TextView) converView
						.findViewById(R.id.logo_01);
				holder.name = (TextView) converView
						.findViewById(R.id.tv_name1);
				holder.desc = (TextView) converView
						.findViewById(R.id.tv_desc1);
				holder.num = (TextView) converView
						.findViewById(R.id.tv_num1);
				converView.setTag(holder);
			} else {
				holder = (QualityItemHolder) converView.getTag();
			}
			holder.logo.setText(String.valueOf(position + 1));
			if (qualityList.size() != 0) {
				holder.num.setText(qualityList.get(position).getCompanyName());
				holder.name.setText(qualityList.get(position).getName());
				// The description is HTML: a fixed label followed by the record's fake type
				// wrapped in a red font tag. Html.fromHtml turns it into styled text.
				String t1 = "质量类别:";
				String t2 = "<font color=red>"
						+ qualityList.get(position).getFakeType() + "</font>";
				holder.desc.setText(Html.fromHtml(t1 + t2));
			}
			// The listener is set again on every bind, so a recycled row opens the record at its
			// current position.
			converView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GMP_QualityInfoActivity.launch(context,
							qualityList.get(position).getId());
				}
			});
			return converView;
		}

		public class QualityItemHolder {
			TextView logo;
			TextView name;
			TextView desc;
			TextView num;
		}
	}

}
