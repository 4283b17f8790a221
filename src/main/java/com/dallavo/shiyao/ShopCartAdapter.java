/*
 * Shows shopping-cart items as list rows and lets the user step each item's quantity down or up.
 * getView binds each row through a ViewHolder and gives its minus and plus buttons handlers that
 * start an UpdateCountTask with the new count, goods id, row position and an action code. The task
 * shows the shared loading dialog, posts the count in the background, then on the UI thread writes
 * the returned goodsCount into that list entry, redraws the rows and passes the list to the
 * CartLoadListener. The list starts empty until setCartItems fills it.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.ugo.R;
import com.dallavo.application.Application;
import com.dallavo.bean.ShopCartInfo;
import com.dallavo.listener.CartLoadListener;
import com.dallavo.net.HttpRequestFacade;
import com.dallavo.utils.DialogUtils;
import com.dallavo.utils.ImageLoader;
import com.dallavo.utils.NetUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopCartAdapter extends BaseAdapter {
	private Context context;
	private Dialog loadingDialog = null;
	private CartLoadListener listener;
	private Application application;
	ImageLoader imageLoader = null;
	private List<ShopCartInfo> cartList = null;

	public ShopCartAdapter(Context context, Application application, CartLoadListener listener) {
		this.context = context;
		this.application = application;
		this.listener = listener;
		cartList = new ArrayList<ShopCartInfo>();
		imageLoader = new ImageLoader(this.context, R.drawable.shiyao_default);

		// The dialog is built once here and hidden at once so every task can reuse it; the cast
		// means the context passed in must be an Activity.
		loadingDialog = DialogUtils.getCustomDialog((Activity) context,
				R.layout.loading, null);
		loadingDialog.dismiss();
	}
	
	/**
	 * Replaces the contents rather than appending; null or empty input leaves the list empty, and
	 * notifyDataSetChanged is not called here.
	 */
	public void setCartItems(List<ShopCartInfo> cartItems)
	{
		if(cartList.size() != 0)
			cartList.clear();
		
		if(cartItems != null && cartItems.size() != 0)
			cartList.addAll(cartItems);
	}

	class ViewHolder {
		ImageView a;
		TextView b;
		TextView c;
		TextView d;
		ImageButton e;
		ImageButton f;
		TextView g;
	}



	@Override
	public int getCount() {
		return cartList.size();
	}

	@Override
	public Object getItem(int position) {
		return cartList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled rows keep their holder in the view tag, so findViewById runs only when a row is
		// first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_shop_card, null);
			holder.a = (ImageView) convertView.findViewById(R.id.iv_shope_logo);
			holder.b = (TextView) convertView.findViewById(R.id.tv_shop_desc);
			holder.c = (TextView) convertView.findViewById(R.id.tv_price);
			holder.d = (TextView) convertView.findViewById(R.id.tv_num);
			holder.e = (ImageButton) convertView.findViewById(R.id.iv_sub);
			holder.f = (ImageButton) convertView.findViewById(R.id.iv_add);
			holder.g = (TextView) convertView.findViewById(R.id.tv_act_name);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.d.setText(cartList.get(position).getGoodsNumber()+"");
		holder.c.setText(cartList.get(position).getGoodsPrice()+"");
		holder.b.setText(cartList.get(position).getExchangeGoodsName());
		// Blank descriptions set empty text so a recycled row doesn't keep the previous item's
		// label.
		if(cartList.get(position).getActDesc().trim().length() != 0)
			holder.g.setText("("+NetUtil.filterHtml(cartList.get(position).getActDesc())+")");
		else
			holder.g.setText("");
		imageLoader.DisplayImage("http://img.cartshop.example/"+cartList.get(position).getImgUrl(), holder.a);
		// Listeners are set on every bind so a recycled row's buttons act on the position it now
		// shows.
		holder.e.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A quantity of 1 goes no lower; otherwise, say from 3, the task requests 2 with
				// action code 1.
				if(cartList.get(position).getGoodsNumber() == 1)
					Toast.makeText(context, "哎呦，宝贝不能再减少啦！", Toast.LENGTH_LONG).show();
				else
					new UpdateCountTask().execute(cartList.get(position).getGoodsNumber() - 1, cartList.get(position).getExchangeGoodsId(), position, 1);
			}
		});
		holder.f.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The increase has no client-side upper limit; 3 becomes a request for 4 with
				// action code 2.
				new UpdateCountTask().execute(cartList.get(position).getGoodsNumber() + 1, cartList.get(position).getExchangeGoodsId(), position, 2);			
			}
		});
		return convertView;
	}
	
	/**
	 * Params are passed in the order new count, goods id, position, action; doInBackground stores
	 * them in fields that handleResult reads later.
	 */
	class UpdateCountTask extends AsyncTask<Object, Void, String>
	{
		private int count = -1;
		private int goodsId = -1;
		private int position = -1;
		// 1 = decrease, 2 = increase
		private int action = -1;

		@Override
		protected String doInBackground(Object... params) {
			return requestUpdate(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleResult(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog.show();
		}

		protected String requestUpdate(Object... params) {
			// Each param is parsed from its string form, so boxed Integers from the click handlers
			// convert back to ints.
			count = Integer.parseInt(params[0].toString());
			goodsId = Integer.parseInt(params[1].toString());
			position = Integer.parseInt(params[2].toString());
			action = Integer.parseInt(params[3].toString());

			// A logged-out user sends an empty token.
			String token = "";
			if (application.isLoggedIn())
				token = application.getToken();

			return HttpRequestFacade
					.httpPost("http://api.cartshop.example:8002/fooddrug2ugo/updateMallCartGoodsNumber.do?deviceId="
							+ application.getAppDeviceId()
							+ "&token="
							+ token
							+ "&count=" + count + "&goodsId=" + goodsId, null, null);

		}

		protected void handleResult(String result) {
			// Runs the base AsyncTask onPostExecute before handling the response.
			super.onPostExecute(result);
			loadingDialog.dismiss();
			try {
				// the JSON object in the response is wrapped in one extra character on each side
				if (result != null && result.length() > 1 && TextUtils.equals(new JSONObject(result
						.substring(1, result.length() - 1)).getString("status"), "0")) {
					// The stored count comes from the server's goodsCount, not the count that was
					// requested.
					String goodsCount = new JSONObject(result.substring(1,
							result.length() - 1)).getString("goodsCount");
					if(action == 1)
					{
						cartList.get(position).setGoodsNumber(Integer.parseInt(goodsCount));
					}
					else if(action == 2)
					{
						cartList.get(position).setGoodsNumber(Integer.parseInt(goodsCount));
					}
					// Redraws the rows so the new quantity appears.
					notifyDataSetChanged();
				} else
					Toast.makeText(context, "服务器开小差了，请重试！", Toast.LENGTH_LONG).show();
				// The listener gets the full list whether the status was success or not.
				listener.onLoaded(cartList);
			} catch (JSONException e) {
				// A malformed response gets the same toast and listener call as a failed status.
				e.printStackTrace();
				Toast.makeText(context, "服务器开小差了，请重试！", Toast.LENGTH_LONG).show();
				listener.onLoaded(cartList);
			}
		}

	}

}
