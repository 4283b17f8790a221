/*
 * Shows a paged list of comments for one item, named by the "id" and "type" intent extras, and
 * lets the user post a comment and praise either the item or a single comment. Every network call
 * goes through CommentRequestTask, which hands a URL and a request code to ApiRequestHandler.
 * Replies come back through the two onListResult overloads, which turn them into handler messages
 * so that list and toast updates run on the UI thread. The fields page, selectedIndex,
 * loadedComments and commentItems carry state between a request and its reply, and commentItems is
 * the list the adapter displays.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.ugo.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.activity.Login;
import com.dallavo.application.Application;
import com.dallavo.bean.CommentListItemBean;
import com.dallavo.bean.StatuesBean;
import com.dallavo.callback.CommentListItemListener;
import com.dallavo.callback.PairActionListener;
import com.dallavo.callback.StatuesListener;
import com.dallavo.network.ApiRequestHandler;
import com.dallavo.smart_imageview.SmartImageView;
import com.dallavo.utils.ImageLoader;
import com.dallavo.utils.PromptManager;
import com.dallavo.widget.MyListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class InfoCommentListActivity extends Activity implements View.OnClickListener, CommentListItemListener,
		StatuesListener {

	private ApiRequestHandler requestHelper;
	private Application application;
	private ImageView backButton;
	private ProgressBar progressBar;
	private EditText commentEdit;

	private MyListView listView;
	private CommentListAdapter commentAdapter;
	private String ratingUrl;
	private String newsId;
	private String type;
	public String praiseUrl;
	/**
	 * Latest page delivered by a list reply; each reply replaces it, and message 1 hands it to the
	 * adapter.
	 */
	private List<CommentListItemBean> loadedComments = new ArrayList<CommentListItemBean>();
	/**
	 * Backing list of the adapter: the adapter constructor points it at the first page's list, and
	 * later pages are appended to it.
	 */
	private List<CommentListItemBean> commentItems = new ArrayList<CommentListItemBean>();
	/**
	 * 1-based page number appended to ratingUrl; each load-more adds one, and a successful new
	 * comment resets it to 1.
	 */
	private int page = 1;
	private StatuesBean statusBean;
	/**
	 * Position of the row whose praise button was pressed, or -1 for the item itself, so that
	 * message 5 knows which count to raise.
	 */
	private int selectedIndex = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infocommentslist);
		initViews();
		loadComments();
	}

	private void initViews() {
		application = (Application) getApplicationContext();
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		commentEdit = (EditText) findViewById(R.id.commentcotent_et);
		findViewById(R.id.comment_bt).setOnClickListener(this);
		findViewById(R.id.zan_bt).setOnClickListener(this);
		listView = (MyListView) findViewById(R.id.listview);
		listView.setVerticalScrollBarEnabled(false);
		listView.onRefreshComplete();
		// Only the second action (load more) does anything; it requests the next page with request
		// code "1".
		listView.setOnRefreshListener(new PairActionListener() {

			@Override
			public void onSecondAction() {
				page = page + 1;
				String url = ratingUrl + page;
				new CommentRequestTask().execute(url, "1");
			}

			@Override
			public void onFirstAction() {
			}
		});
		newsId = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		String city = String.valueOf(Application.city);
		try {
			// Doubling each % keeps the encoded city from being read as a format specifier when
			// String.format fills praiseUrl, and format turns %% back into one %: %XX becomes %%XX
			// here and %XX again after formatting.
			city = URLEncoder.encode(city, "UTF-8").replace("%", "%%");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// rowId is left as %s for String.format, and type is left empty so callers append it after
		// formatting.
		praiseUrl = "http://api.service.example:8002" 
				+ "/fooddrug2ugo/logNewsPraise.do?deviceId=" + application.getAppDeviceId() + "&token=" + application.getToken()
				+ "&rowId=%s&deviceRegion=" + city + "&deviceType=android&appVersion=" + application.getAppVersion() + "&type=";
	}

	protected void loadComments() {
		// The activity is passed as context and as both listeners, so replies arrive in the
		// onListResult overloads.
		requestHelper = new ApiRequestHandler(this, this, this);
		Message commentMessage = new Message();
		// Message 0 shows the progress bar before the first page is requested.
		commentMessage.what = 0;
		handler.sendMessage(commentMessage);
		ratingUrl = "http://api.service.example:8002"
				+ "/fooddrug2ugo/getRatingList.do?deviceId=" + application.getAppDeviceId() + "&token=" + application.getToken() + "&rows=10"
				+ "&rowId=" + newsId + "&type=" + type + "&page=";
		String url = ratingUrl + page;
		new CommentRequestTask().execute(url, "1");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.comment_bt:
			selectedIndex = -1;
			// A user who is not logged in gets a toast and the Login screen instead of a post.
			if (!application.isLoggedIn()) {
				PromptManager.showToast(InfoCommentListActivity.this, "登录后才能评论");
				startActivity(new Intent(InfoCommentListActivity.this, Login.class));
				break;
			}
			String city = Application.city;
			String content = commentEdit.getText() + "";
			if (TextUtils.isEmpty(content)) {
				PromptManager.showToast(InfoCommentListActivity.this, "评论内容不能为空");
				break;
			}
			// If encoding throws, content and city stay unencoded and the post still goes out.
			try {
				content = URLEncoder.encode(content, "UTF-8");
				city = URLEncoder.encode(city, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} 
			// Local URL for posting. It shadows the list URL field, which stays unchanged for the
			// reload after a successful post.
			String ratingUrl = "http://api.service.example:8002"
					+ "/fooddrug2ugo/logNewsRating.do?deviceId=" + application.getAppDeviceId() + "&token=" + application.getToken()
					+ "&rowId=" + newsId + "&type=" + type + "&content=" + content
					+ "&deviceRegion=" + city + "&deviceType=android&appVersion=" + application.getAppVersion();
			new CommentRequestTask().execute(ratingUrl, "2");
			break;
		case R.id.zan_bt:
			// -1 marks a praise of the whole item, so a success changes no row's count.
			selectedIndex = -1;
			String url = String.format(praiseUrl, newsId);
			// Formats the item id into rowId and appends this screen's type; request code "3"
			// routes the reply to message 5.
			new CommentRequestTask().execute(url + type, "3");
			break;
		}
	}

	/**
	 * Created as an activity field, so it runs on the main looper, and every UI change caused by a
	 * network reply happens here. Codes: 0 loading, 1 page arrived, 2 page failed, 3 post reply, 4
	 * post failed, 5 praise reply; code 6 falls into default and changes nothing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 开始加载评论
			case 0:
				progressBar.setVisibility(View.VISIBLE);
				break;
			// 评论列表返回
			case 1:
				progressBar.setVisibility(View.GONE);
				// The first non-empty page creates the adapter, and later pages are appended. An
				// empty page shows "no more comments" only once an adapter exists, so an empty
				// first load leaves the list blank.
				if (loadedComments != null && loadedComments.size() != 0) {
					if (commentAdapter == null) {
						commentAdapter = new CommentListAdapter(InfoCommentListActivity.this, loadedComments, 0);
						listView.setAdapter(commentAdapter);
					} else {
						commentAdapter.appendComments(loadedComments);
						commentAdapter.notifyDataSetChanged();
					}
				} else {
					if (commentAdapter != null) {
						Toast.makeText(InfoCommentListActivity.this, "暂无更多评论", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			// 评论列表请求失败
			case 2:
				progressBar.setVisibility(View.GONE);
				PromptManager.showToast(InfoCommentListActivity.this, "服务器忙，请稍后重试");
				break;
			// 发表评论失败
			case 4:
				PromptManager.showToast(InfoCommentListActivity.this, "服务器忙，请稍后重试");
				break;
			// 发表评论返回
			case 3:
				if (msg.obj != null) {
					String status = ((StatuesBean) msg.obj).getStatus();
					// Judging by the toasts, status "0" means posted and "1" means the user
					// already commented.
					if ("0".equals(status)) {
						PromptManager.showToast(InfoCommentListActivity.this, "评的漂亮!");
						commentEdit.setText("");
						// Dropping the adapter makes the next message 1 build a new one from page
						// 1, so the new comment appears in a fresh list instead of being appended
						// to the old one.
						commentAdapter = null;
						page = 1;
						new CommentRequestTask().execute(ratingUrl + 1, "1");
					} else if ("1".equals(status)) {
						PromptManager.showToast(InfoCommentListActivity.this, "您已经评论过了");
					} else {
						PromptManager.showToast(InfoCommentListActivity.this, "服务器忙，请稍后重试");
					}
				}
				break;
			// 点赞返回
			case 5:
				if (msg.obj != null) {
					String status = ((StatuesBean) msg.obj).getStatus();
					if ("0".equals(status)) {
						PromptManager.showToast(InfoCommentListActivity.this, "赞的漂亮!");
						// Only a row praise raises a local count, by one, with no reload;
						// selectedIndex is -1 for an item praise.
						if (selectedIndex != -1) {
							if (loadedComments != null && commentItems.size() > selectedIndex) {
								commentItems.get(selectedIndex).setPraiseCount(commentItems.get(selectedIndex).getPraiseCount() + 1);
								commentAdapter.notifyDataSetChanged();
							}
						}
					} else if ("1".equals(status)) {
						PromptManager.showToast(InfoCommentListActivity.this, "您已经赞过了");
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Handles list replies: request 1 with result 1 stores the page and posts message 1, request 1
	 * with result 2 posts message 2, and request 4 with result 1 posts message 6.
	 */
	@Override
	public void onListResult(Context context, CommentListItemBean infoItemBean, List<CommentListItemBean> dataList,
			int requestType, int resultCode) {
		if (requestType == 1 && resultCode == 1) {
			loadedComments = dataList;
			Message commentReturlMessage = new Message();
			commentReturlMessage.what = 1;
			handler.sendMessage(commentReturlMessage);
		} else if (requestType == 1 && resultCode == 2) {
			Message commentReturlMessage = new Message();
			commentReturlMessage.what = 2;
			handler.sendMessage(commentReturlMessage);
		} else if (requestType == 4 && resultCode == 1) {
			Message commentReturlMessage = new Message();
			commentReturlMessage.what = 6;
			handler.sendMessage(commentReturlMessage);
		}
	}

	/**
	 * Handles status replies for posting (request 2; results 1 and 2 become messages 3 and 4) and
	 * praising (request 3; result 1 becomes message 5), with the bean carried in msg.obj.
	 */
	@Override
	public void onListResult(Context context, StatuesBean statuesBean, List<StatuesBean> dataList, int requestType,
			int resultCode) {

		if (requestType == 2 && resultCode == 1) {
			statusBean = statuesBean;
			Message commentReturlMessage = new Message();
			commentReturlMessage.what = 3;
			commentReturlMessage.obj = statuesBean;
			handler.sendMessage(commentReturlMessage);
		} else if (requestType == 2 && resultCode == 2) {
			Message commentReturlMessage = new Message();
			commentReturlMessage.what = 4;
			handler.sendMessage(commentReturlMessage);
		}
		
		if (requestType == 3 && resultCode == 1) {
			statusBean = statuesBean;
			Message commentReturlMessage = new Message();
			commentReturlMessage.what = 5;
			commentReturlMessage.obj = statuesBean;
			handler.sendMessage(commentReturlMessage);
		}
	}

	private class CommentListAdapter extends BaseAdapter {

		private ImageLoader imageLoader;
		private Context context;

		/**
		 * Assigns the outer commentItems rather than a field of its own, so appends and the
		 * handler's praise update act on the same list the adapter displays.
		 */
		public CommentListAdapter(Context context, List<CommentListItemBean> dataList, int resourceId) {
			commentItems = dataList;
			this.context = context;
			imageLoader = new ImageLoader(context, R.drawable.shiyao_default);
		}

		public void appendComments(List<CommentListItemBean> appendDataList) {
			if (appendDataList != null) {
				commentItems.addAll(appendDataList);
			}
		}

		@Override
		public int getCount() {
			return commentItems.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflates the row and caches its views in a ViewHolder only for a new row; a recycled
			// row reuses its tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(context, R.layout.commentlist_item, null);
				SmartImageView avatar = (SmartImageView) convertView.findViewById(R.id.headimg_iv);
				TextView nameView = (TextView) convertView.findViewById(R.id.name_tv);
				TextView timeView = (TextView) convertView.findViewById(R.id.time_tv);
				TextView contentView = (TextView) convertView.findViewById(R.id.content_tv);
				TextView zanView = (TextView) convertView.findViewById(R.id.zan_tv);
				LinearLayout zanLayout = (LinearLayout) convertView.findViewById(R.id.zan_ll);
				viewHolder.nameView = nameView;
				viewHolder.timeView = timeView;
				viewHolder.contentView = contentView;
				viewHolder.zanView = zanView;
				viewHolder.avatar = avatar;
				viewHolder.zanLayout = zanLayout;
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.nameView.setText(commentItems.get(position).getUserName());
			viewHolder.timeView.setText(commentItems.get(position).getCreatetime());
			viewHolder.contentView.setText(commentItems.get(position).getContent());
			viewHolder.zanView.setText(commentItems.get(position).getPraiseCount() + "");
			String url = "http://img.service.example/" + commentItems.get(position).getPhoto();
			imageLoader.DisplayImage("http://img.service.example/" + commentItems.get(position).getPhoto(),
					viewHolder.avatar);
			// A new listener is set on every bind so that it captures this row's position.
			viewHolder.zanLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					selectedIndex = position;
					String url = String.format(praiseUrl, commentItems.get(position).getId());
					// Praises the comment's own id and always appends 2 as the type, whatever this
					// screen's type is.
					new CommentRequestTask().execute(url + 2, "3");
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView nameView;
			TextView timeView;
			TextView contentView;
			TextView zanView;
			SmartImageView avatar;
			LinearLayout zanLayout;
		}
	}

	public class CommentRequestTask extends AsyncTask<Object, Integer, String> {
		@Override
		protected String doInBackground(Object... params) {
			return sendRequest(params);
		}

		// 1: 评论列表, 2: 发表评论, 3: 点赞
		protected String sendRequest(Object... params) {
			// The request code arrives as a string in the second parameter. Replies come through
			// the listener callbacks, so the task itself always returns null.
			String url = (String) params[0];
			int type = Integer.parseInt((String) params[1]);
			if (type == 1) {
				requestHelper.requestComments(url, type, null, null);
			} else if (type == 2) {
				requestHelper.requestStatues(url, type, null, null);
			} else if (type == 3) {
				requestHelper.requestStatues(url, type, null, null);
			}
			return null;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reports the page start and the resume to the analytics library; onPause ends both.
		MobclickAgent.onPageStart("资讯评论列表页");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("资讯评论列表页");
		MobclickAgent.onPause(this);
	}

}
