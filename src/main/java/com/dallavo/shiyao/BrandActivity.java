/*
 * Shows partner brands in a grid and opens GoodsListActivity for the tapped brand. Each onResume
 * reloads the brand list over HTTP and asks GetScoreUtils for the cart count. The count comes back
 * to handler as message 10, or message 11 hides it. The back button and back key switch the app's
 * tab host to the home tab, the change button switches to the messages tab, and the cart icon
 * opens the shopping cart.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bjldwx.ugo.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.adapter.BrandAdapter;
import com.dallavo.application.Application;
import com.dallavo.bean.BrandBean;
import com.dallavo.utils.GetScoreUtils;
import com.dallavo.utils.PromptManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 合作品牌界面
 */
public class BrandActivity extends Activity implements View.OnClickListener{

	private ImageView backButton;
	private Button changeButton;
	private GridView brandGrid;
	/**
	 * Replaced with a new list on each successful load. The grid click reads it, so it stays null
	 * until the first load succeeds.
	 */
	private List<BrandBean> brands;
	private LinearLayout progressLayout;
	private TextView cartNumView;//购物车商品数量
	private ImageView cartIcon;//购物车图标
	private Application app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand);
		app = (Application)getApplicationContext();
		cartNumView = (TextView) findViewById(R.id.cartNum_tv);
		progressLayout = (LinearLayout) findViewById(R.id.progressBar);
		backButton = (ImageView) findViewById(R.id.image_goback);
		backButton.setOnClickListener(this);
		changeButton = (Button) findViewById(R.id.change_bt);
		changeButton.setOnClickListener(this);
		brandGrid = (GridView) findViewById(R.id.brand_gv);
		brandGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Guards against taps before brands is set.
				if(brands != null && brands.get(position) != null){
					Bundle bundle =new Bundle();
					bundle.putString("brandCode", brands.get(position).getBrandCode());
					bundle.putString("name", brands.get(position).getName());
					Intent goodsList = new Intent(BrandActivity.this,GoodsListActivity.class).putExtras(bundle);
					startActivity(goodsList,null);
				}
			}
		});
		cartIcon = (ImageView)findViewById(R.id.iv_cart);
		cartIcon.setOnClickListener(this);
	}

	//加载合作品牌
	private void loadBrands(){
		progressLayout.setVisibility(View.VISIBLE);
		AsyncHttpClient client=new AsyncHttpClient();
		// The timeout is in milliseconds, so it is five seconds.
		client.setTimeout(5000);
		String urls = "http://api.foodscan.example:8002/fooddrug2ugo/getBrandList.do?deviceId="+app.getAppDeviceId();
		client.get(urls, null, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String arg0) {
				// Hidden first in both callbacks, so the progress view closes whether parsing
				// succeeds or not.
				progressLayout.setVisibility(View.GONE);
				try {
					// The reply must be a JSON array whose first object has status 0 and a
					// brandList array. Any other status, or any parse error, shows the same
					// empty-result toast.
					JSONArray datas = new JSONArray(arg0);
					JSONObject data = datas.getJSONObject(0);
					if(data.getInt("status")==0){
						JSONArray brandList= data.getJSONArray("brandList");
						brands = new ArrayList<BrandBean>();
						for (int i = 0; i < brandList.length(); i++) {
							JSONObject pro= (JSONObject) brandList.get(i);
							BrandBean bb = new BrandBean();
							// The new BrandBean only supplies its class; parseObject returns a
							// separate object that replaces it.
							bb=JSON.parseObject(pro.toString(), bb.getClass());
							brands.add(bb);
						}
						brandGrid.setAdapter(new BrandAdapter(BrandActivity.this,brands));
					}else{
						PromptManager.showToast(BrandActivity.this, "暂无相关商品");
					}
				} catch (Exception e) {
					PromptManager.showToast(BrandActivity.this, "暂无相关商品");
				}
			}

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				progressLayout.setVisibility(View.GONE);
				PromptManager.showToast(BrandActivity.this, "暂无相关商品");
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.image_goback:// 返回
			backToHome();
			break;
		case R.id.change_bt:// 切换到消息页
			openMessages();
			break;
		case R.id.iv_cart://进入购物车
			startActivity(new Intent(BrandActivity.this,Z_ShoppingCartActivity.class));
			break;
		}
	}

	public void backToHome() {
		// Checks radio 0 and unchecks 1 to 3 so the tab bar matches tag "yu"; index 4 is not
		// touched here.
		app.getTabHost().setCurrentTabByTag("yu");
		((RadioButton) app.getTabGroup().getChildAt(0)).setChecked(true);
		((RadioButton) app.getTabGroup().getChildAt(1)).setChecked(false);
		((RadioButton) app.getTabGroup().getChildAt(2)).setChecked(false);
		((RadioButton) app.getTabGroup().getChildAt(3)).setChecked(false);
	}

	public void openMessages() {
		// Checks only index 4, so the tab group must have at least five RadioButton children.
		app.getTabHost().setCurrentTabByTag("xiaoxi");
		((RadioButton) app.getTabGroup().getChildAt(0)).setChecked(false);
		((RadioButton) app.getTabGroup().getChildAt(1)).setChecked(false);
		((RadioButton) app.getTabGroup().getChildAt(2)).setChecked(false);
		((RadioButton) app.getTabGroup().getChildAt(3)).setChecked(false);
		((RadioButton) app.getTabGroup().getChildAt(4)).setChecked(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToHome();
			// Returning true consumes the back key, so the activity is not finished and only the
			// tab changes.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning to this screen fetches the brands again.
		loadBrands();
		GetScoreUtils.getCartCount(app, app.getToken(), app.getAppDeviceId(), handler);
		MobclickAgent.onPageStart("品牌页面");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("品牌页面");
		MobclickAgent.onPause(this);
	}

	/**
	 * Created as a field when the activity is constructed, so it exists before onResume passes it
	 * to getCartCount. For message 10, msg.obj holds the count to show.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10://显示购物车商品数量
				cartNumView.setVisibility(View.VISIBLE);
				cartNumView.setText(msg.obj+"");
				break;
			case 11://隐藏购物车商品数量
				cartNumView.setVisibility(View.GONE);
				break;
			}
		};
	};

}
