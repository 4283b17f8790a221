/*
 * Shows goods categories, each with its goods, and refetches the list and the cart count on every
 * onResume. loadClassifications shows a progress layout and runs an AsyncHttpClient GET. It reads
 * the first element of the returned JSON array, maps each category and its DDSBeanList entries to
 * ClassificationBean with fastjson, and gives the nested list to a new ClassificationAdapter. The
 * cart count goes through GetScoreUtils.getCartCount with this activity's handler. The back image
 * and the back key switch the shared tab host to the "yu" tab, and the change button switches it
 * to the "dui" tab.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bjldwx.ugo.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.adapter.ClassificationAdapter;
import com.dallavo.application.Application;
import com.dallavo.bean.ClassificationBean;
import com.dallavo.utils.GetScoreUtils;
import com.dallavo.utils.PromptManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassificationActivity extends Activity implements View.OnClickListener {
	
	private List<ClassificationBean> classifications;
	private Button switchButton;
	private LinearLayout progressLayout;
	private ListView classifList;
	private ImageView backImage;
	private ImageView cartImage;
	private TextView cartCountText;
	private Application app;
	/**
	 * Handles the messages received by the handler given to GetScoreUtils.getCartCount: 10 shows
	 * msg.obj as the count, and 11 hides the count.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				cartCountText.setVisibility(View.VISIBLE);
				// Appending "" turns any object into text; a null obj would show as "null".
				cartCountText.setText(msg.obj+"");
				break;
			case 11:
				cartCountText.setVisibility(View.GONE);
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classification);
		app = (Application) getApplicationContext();
		cartCountText = (TextView) findViewById(R.id.cartNum_tv);
		progressLayout = (LinearLayout) findViewById(R.id.progressBar);
		switchButton = (Button) findViewById(R.id.change_bt);
		backImage = (ImageView) findViewById(R.id.image_goback);
		backImage.setOnClickListener(this);
		switchButton.setOnClickListener(this);
		cartImage = (ImageView) findViewById(R.id.iv_cart);
		cartImage.setOnClickListener(this);
		// No adapter is set here; the list stays empty until a load succeeds.
		classifList = (ListView) findViewById(R.id.classif_lv);
	}
	private void loadClassifications() {
		progressLayout.setVisibility(View.VISIBLE);
		AsyncHttpClient client = new AsyncHttpClient();
		// 5000 ms timeout; a timeout reaches onFailure.
		client.setTimeout(5000);
		client.get(
				"http://api.goods-server.example:8002/fooddrug2ugo/getCategoryList.do?deviceId="+app.getAppDeviceId(),
				null, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {
						// Progress is hidden before parsing, so it disappears on both success and
						// parse errors.
						progressLayout.setVisibility(View.GONE);
						try {
							JSONArray array = new JSONArray(response);
							// Only element 0 is read. A non-zero status shows a toast and leaves
							// any earlier list in place.
							JSONObject classifObject = array.getJSONObject(0);
							int status = classifObject.getInt("status");
							if (status != 0) {
								PromptManager.showToast(ClassificationActivity.this, "暂无相关商品");
								return;
							}
							JSONArray categorys = classifObject.getJSONArray("categoryList");
							// The list is rebuilt on each load and replaces the previous one,
							// together with a new adapter.
							classifications = new ArrayList<ClassificationBean>();
							for (int i = 0; i < categorys.length(); i++) {
								JSONObject classif = (JSONObject) categorys.get(i);
								ClassificationBean fb = new ClassificationBean();
								// fastjson maps the category's fields onto a bean; the empty bean
								// fb only supplies the class.
								ClassificationBean myFeedback = JSON.parseObject(classif.toString(), fb.getClass());
								// A missing DDSBeanList key throws and ends up in the catch below,
								// so the whole load fails.
								JSONArray goodsArray = classif.getJSONArray("DDSBeanList");
								List<ClassificationBean> list = new ArrayList<ClassificationBean>();
								for (int j = 0; j < goodsArray.length(); j++) {
									JSONObject goodsObject = (JSONObject) goodsArray.get(j);
									ClassificationBean bean = new ClassificationBean();
									ClassificationBean myBean = JSON.parseObject(goodsObject.toString(), bean.getClass());
									list.add(myBean);
								}
								myFeedback.setList(list);
								classifications.add(myFeedback);
							}
							ClassificationAdapter adapter = new ClassificationAdapter(
									ClassificationActivity.this,
									classifications);
							classifList.setAdapter(adapter);
						} catch (Exception e) {
							e.printStackTrace();
							PromptManager.showToast(ClassificationActivity.this, "暂无相关商品");
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						progressLayout.setVisibility(View.GONE);
						PromptManager.showToast(ClassificationActivity.this, "暂无相关商品");
					}

				});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_goback:
			selectHomeTab();
			break;
		case R.id.change_bt:
			selectCategoryTab();
			break;
		case R.id.iv_cart:
			Intent intent = new Intent(ClassificationActivity.this,Z_ShoppingCartActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * Switches the tab host to "yu" and checks the first radio button. Children 1 to 3 are
	 * cleared, and child 4 is not touched.
	 */
	public void selectHomeTab() {
		app.getTabHost().setCurrentTabByTag("yu");
		((RadioButton) app.getTabGroup().getChildAt(0)).setChecked(true);
		((RadioButton) app.getTabGroup().getChildAt(1)).setChecked(false);
		((RadioButton) app.getTabGroup().getChildAt(2)).setChecked(false);
		((RadioButton) app.getTabGroup().getChildAt(3)).setChecked(false);
	}

	/**
	 * Switches to "dui" and checks the fourth radio button, so the tab group needs at least five
	 * children.
	 */
	public void selectCategoryTab() {
		app.getTabHost().setCurrentTabByTag("dui");
		((RadioButton) app.getTabGroup().getChildAt(0)).setChecked(false);
		((RadioButton) app.getTabGroup().getChildAt(1)).setChecked(false);
		((RadioButton) app.getTabGroup().getChildAt(2)).setChecked(false);
		((RadioButton) app.getTabGroup().getChildAt(3)).setChecked(true);
		((RadioButton) app.getTabGroup().getChildAt(4)).setChecked(false);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so this activity is not finished; the user is sent
		// to the home tab instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			selectHomeTab();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on each resume refreshes both the categories and the cart count after
		// returning from the cart.
		loadClassifications();
		GetScoreUtils.getCartCount(app,app.getToken(), app.getAppDeviceId(), handler);
		MobclickAgent.onPageStart("分类页面");
	    MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("分类页面");
	    MobclickAgent.onPause(this);
	}
}
