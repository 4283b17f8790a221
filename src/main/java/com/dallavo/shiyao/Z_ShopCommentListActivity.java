/*
 * Shows a product's reviews page by page, filtered by rating band, together with summary counts
 * and percentages. start stores the product guid in a static field. Each CommentLoadTask posts
 * guid, page and rankBand, then hands the parsed rows to CommentAdapter and fills the summary
 * views. page is shared state: the tab clicks reset it to 1 and start a new task, onLoadMore
 * increments it, and addComments clears the list only when it is 1, so page must be set before the
 * task runs. Load-more is turned off when a page returns fewer than ten rows, no rows, or no
 * response at all.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dallavo.application.Application;
import com.dallavo.bean.RatingInfo;
import com.dallavo.net.HttpRequestFacade;
import com.dallavo.parser.JsonBeanParser;
import com.dallavo.utils.ImageLoader;
import com.dallavo.utils.Util;
import com.dallavo.widget.RoundImageView;
import com.dallavo.widget.XListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 产品评论列表
 */
public class Z_ShopCommentListActivity extends Activity implements View.OnClickListener, XListView.XListViewListener {

	/**评论列表*/
	@ViewInject(R.id.lv_comment_list)
	private XListView listView;
	/**评论列表适配器*/
	private CommentAdapter adapter;
	
	@ViewInject(R.id.rl_loading)
	private View loadingView;
	
	@ViewInject(R.id.tv_size)
	private TextView emptyText;
	@ViewInject(R.id.tv_score)
	private TextView scoreText;
	@ViewInject(R.id.tv_all_comment)
	private TextView allCountText;
	@ViewInject(R.id.tv_good_comment)
	private TextView goodCountText;
	@ViewInject(R.id.tv_primary_comment)
	private TextView middleCountText;
	@ViewInject(R.id.tv_low_coment)
	private TextView lowCountText;
	@ViewInject(R.id.pg_good)
	private ProgressBar goodProgress;
	@ViewInject(R.id.pg_primary)
	private ProgressBar middleProgress;
	@ViewInject(R.id.pg_low)
	private ProgressBar lowProgress;
	@ViewInject(R.id.tv_rate_good)
	private TextView goodRateText;
	@ViewInject(R.id.tv_rate_primary)
	private TextView middleRateText;
	@ViewInject(R.id.tv_rate_low)
	private TextView lowRateText;
	@ViewInject(R.id.rl_all)
	private View allTab;
	@ViewInject(R.id.rl_good)
	private View goodTab;
	@ViewInject(R.id.rl_middle)
	private View middleTab;
	@ViewInject(R.id.rl_low)
	private View lowTab;
	@ViewInject(R.id.tv_all_top)
	private TextView allTabText;
	@ViewInject(R.id.tv_good_top)
	private TextView goodTabText;
	@ViewInject(R.id.tv_middle_top)
	private TextView middleTabText;
	@ViewInject(R.id.tv_low_top)
	private TextView lowTabText;
	@ViewInject(R.id.rl_score)
	private View scoreLayout;
	
	/**
	 * Set by start before the Activity launches; every request sends it as the guid parameter.
	 */
	private static String guid = "";
	/**
	 * One-based page number; 1 means the list is rebuilt rather than appended to.
	 */
	private int page = 1;
	private Application app;
	/**
	 * Sent as commentRankBand; the tab clicks set it to 0, 1, 2 or 3.
	 */
	private int rankBand = 0;//0:全部，1:好评，2：中评，3：差评

	/**
	 * 启动该Activity
	 * @param context
	 * @param mGuid
	 */
	public static void start(final Context context, final String mGuid) {
		guid = mGuid;
		Intent intent = new Intent(context, Z_ShopCommentListActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_comment);
		ViewUtils.inject(this);
		initViews();

		// 设置ListView特性
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		// 加载数据
		new CommentLoadTask().execute();
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		app = (Application) getApplicationContext();

		findViewById(R.id.image_goback).setOnClickListener(this);
		allTab.setOnClickListener(this);
		goodTab.setOnClickListener(this);
		middleTab.setOnClickListener(this);
		lowTab.setOnClickListener(this);
		// 评论适配器
		adapter = new CommentAdapter(this);
		listView.setXListViewListener(this);
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.image_goback:
			onBackPressed();
			break;
		// Each tab highlights its own label with one color and greys the other three, resets to
		// the first page and reloads. Only the all tab keeps the score summary visible.
		case R.id.rl_all:
			allTabText.setTextColor(Color.parseColor("#ff4800"));
			goodTabText.setTextColor(Color.parseColor("#787878"));
			middleTabText.setTextColor(Color.parseColor("#787878"));
			lowTabText.setTextColor(Color.parseColor("#787878"));
			rankBand = 0;
			// Resetting page before execute makes addComments replace the current rows with the
			// new band's first page.
			page = 1;
			scoreLayout.setVisibility(View.VISIBLE);
			new CommentLoadTask().execute();
			break;
		case R.id.rl_good:
			allTabText.setTextColor(Color.parseColor("#787878"));
			goodTabText.setTextColor(Color.parseColor("#ff4800"));
			middleTabText.setTextColor(Color.parseColor("#787878"));
			lowTabText.setTextColor(Color.parseColor("#787878"));
			rankBand = 1;
			page = 1;
			scoreLayout.setVisibility(View.GONE);
			new CommentLoadTask().execute();
			break;
		case R.id.rl_middle:
			allTabText.setTextColor(Color.parseColor("#787878"));
			goodTabText.setTextColor(Color.parseColor("#787878"));
			middleTabText.setTextColor(Color.parseColor("#ff4800"));
			lowTabText.setTextColor(Color.parseColor("#787878"));
			page = 1;
			rankBand = 2;
			scoreLayout.setVisibility(View.GONE);
			new CommentLoadTask().execute();
			break;
		case R.id.rl_low:
			allTabText.setTextColor(Color.parseColor("#787878"));
			goodTabText.setTextColor(Color.parseColor("#787878"));
			middleTabText.setTextColor(Color.parseColor("#787878"));
			lowTabText.setTextColor(Color.parseColor("#ff4800"));
			rankBand=3;
			page = 1;
			scoreLayout.setVisibility(View.GONE);
			new CommentLoadTask().execute();
			break;
		}
	}

	/**
	 * 评论列表
	 */
	public class CommentAdapter extends BaseAdapter {
		private Context context;
		private List<RatingInfo> comments;
		
		/**
		 * 评论列表
		 * @param context
		 */
		public CommentAdapter(Context context) {
			super();
			this.context = context;
			this.comments = new ArrayList<RatingInfo>();
		}

		/**
		 * 添加评论列表数据，第一页时先清空
		 * @param list
		 */
		public void addComments(List<RatingInfo> list) {
			// page is read from the enclosing Activity at call time, so it must already hold the
			// number of the page that produced list.
			if (page == 1)
				comments.clear();
			// A null or empty list adds nothing; on page 1 the clear above still empties the view.
			if (list == null || list.size() == 0) {

			} else {
				comments.addAll(list);
			}
		}

		@Override
		public int getCount() {
			return comments.size();
		}

		@Override
		public Object getItem(int position) {
			return comments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			ViewHolder holder = null;
			if (convertView == null) {
				// Rows are inflated once, and their child views are cached in a ViewHolder tag for
				// reuse by recycled rows.
				convertView = LayoutInflater.from(context).inflate(R.layout.item_comment, null);
				holder = new ViewHolder();
				holder.avatarView = (RoundImageView)convertView.findViewById(R.id.riv_user_icon);
				holder.nameView = (TextView)convertView.findViewById(R.id.tv_user_name);
				holder.contentView = (TextView)convertView.findViewById(R.id.tv_desc);
				holder.dateView = (TextView)convertView.findViewById(R.id.tv_date);
				holder.scoreBar = (ProgressBar)convertView.findViewById(R.id.pb_score);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 设置数据
			ImageLoader imgloader = new ImageLoader(context, R.drawable.default_round_head);
			imgloader.DisplayImage("http://img.shop.example/"+ comments.get(position).getImgUrl(), holder.avatarView);
			holder.nameView.setText(comments.get(position).getUserName());
			holder.contentView.setText(comments.get(position).getContent());
			// commentRank must be an integer string, because Integer.parseInt throws on anything
			// else.
			holder.scoreBar.setProgress(Integer.parseInt(comments.get(position).getCommentRank()));
			// A time ending in ".0" loses those two characters before Util.getDateDistance, so
			// "10:15:30.0" becomes "10:15:30".
			if(comments.get(position).getCreatetime().endsWith(".0")){
				holder.dateView.setText(Util.getDateDistance(comments.get(position).getCreatetime().substring(0,comments.get(position).getCreatetime().length()-2)));
			}else{
				holder.dateView.setText(Util.getDateDistance(comments.get(position).getCreatetime()));	
			}
			return convertView;
		}
		
		public class ViewHolder {
			RoundImageView avatarView;
			TextView nameView;
			TextView contentView;
			TextView dateView;
			ProgressBar scoreBar;
		}
	}
	
	/**
	 * Pull-to-refresh is turned off in onCreate, so this callback has nothing to do.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Advances to the next page; addComments then appends, because page is above 1.
		page++;
		new CommentLoadTask().execute();
	}


	/**
	 * 获取产品评论列表
	 * 
	 */
	class CommentLoadTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only the first page shows the loading view, and load-more stays off while it runs.
			if (page == 1) {
				// 显示加载进度信息
				loadingView.setVisibility(View.VISIBLE);
				listView.setPullLoadEnable(false);
			}
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				// Asks for ten rows per page; the size check of 10 in onPostExecute matches this
				// number.
				String uri = "http://api.shop.example:8002/fooddrug2ugo/"
						+ "getExchangeGoodsCommentRank.do" + "?deviceId="
						+ app.getAppDeviceId() + "&page=" + page
						+ "&rows=10" + "&token="
						+ app.getToken() + "&guid=" + guid + "&commentRankBand="+rankBand;
				// 发送请求
				result = HttpRequestFacade.httpPost(uri, null, null);
				
			} catch (Exception e) {
				// A failed request returns null, which onPostExecute treats like an empty
				// response.
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// Load-more is turned on first and turned off again below when no further page is
			// expected.
			listView.setPullLoadEnable(true);

			loadingView.setVisibility(View.GONE);

			if (result == null || result.length() == 0) {
				// With no response, page 1 clears the list and shows the empty text, while later
				// pages keep the rows already shown and hide it.
				if (page == 1) {
					emptyText.setVisibility(View.VISIBLE);
					adapter.addComments(null);
					adapter.notifyDataSetChanged();
				} else {
					emptyText.setVisibility(View.GONE);
				}
				listView.setPullLoadEnable(false);
				emptyText.setText("没有获取到数据！");

			} else {
				try {
					// The first and last characters of the response are dropped before parsing, as
					// in "[{...}]" to "{...}"; the rows and the summary are read only when status
					// is "0".
					JSONObject status = new JSONObject(result.substring(1,
							result.length() - 1));
					if (TextUtils.equals(status.getString("status"), "0")) {
						List<RatingInfo> list = JsonBeanParser.getInstance()
								.parseRatingList(
										result.substring(1,
												result.length() - 1));

						adapter.addComments(list);
						if (list == null || list.size() == 0) {

						} else {
							// A short page, such as 7 rows when 10 were asked for, means the end
							// has been reached.
							if (list.size() < 10) {
								listView.setPullLoadEnable(false);
							}
							emptyText.setVisibility(View.GONE);
						}
						// An empty successful page shows the empty text on page 1; on later pages
						// the earlier rows stay and only load-more is turned off.
						if (list == null || list.size() == 0) {
							if (page == 1)
								emptyText.setVisibility(View.VISIBLE);
							else {
								emptyText.setVisibility(View.GONE);
							}
							emptyText
									.setText("没有获取到数据！");
							listView.setPullLoadEnable(false);
						}
						// The summary counts are refreshed on every successful page, whatever the
						// band.
						JSONObject statusObj=status.getJSONObject("ExchangeGoodsCommentRank");
						String allCount = statusObj.getString("commentAllCount");
						String badCount = statusObj.getString("commentBadCount");
						String goodCount = statusObj.getString("commentGoodCount");
						String middleCount = statusObj.getString("commentMiddleCount");
						String commentRank = statusObj.getString("commentRank");
						allCountText.setText("("+allCount+")");
						goodCountText.setText("("+goodCount+")");
						middleCountText.setText("("+middleCount+")");
						lowCountText.setText("("+badCount+")");
						scoreText.setText(commentRank+"");
						// A zero total is replaced by 1, so the shares below avoid dividing by
						// zero and show 0.
						if (Double.parseDouble(allCount) == 0) allCount = "1";
						// Bars take the truncated percentage and labels the two-decimal one: 3
						// good of 4 gives progress 75 and "75.00%", and 1 of 3 gives 33 and
						// "33.33%".
						goodProgress.setProgress((int)(Double.parseDouble(goodCount)/Double.parseDouble(allCount)*100));
						middleProgress.setProgress((int)(Double.parseDouble(middleCount)/Double.parseDouble(allCount)*100));
						lowProgress.setProgress((int)(Double.parseDouble(badCount)/Double.parseDouble(allCount)*100));
						DecimalFormat df=new DecimalFormat("0.00");
						goodRateText.setText(df.format(Double.parseDouble(goodCount)/Double.parseDouble(allCount)*100)+"%");
						middleRateText.setText(df.format(Double.parseDouble(middleCount)/Double.parseDouble(allCount)*100)+"%");
						lowRateText.setText(df.format(Double.parseDouble(badCount)/Double.parseDouble(allCount)*100)+"%");
						
					}
				} catch (Exception e) {
					// A parse failure leaves the summary as it was, but the adapter is still told
					// to redraw.
					e.printStackTrace();
				}
				adapter.notifyDataSetChanged();
			}
		}
	}
}
