/*
 * Shows the details of one health-food product. onCreateView looks up eleven text views and then
 * starts a background task. The task posts a query built from the static device id, item id and
 * product type held by LookitUp_instrumentActivity. The reply is parsed into a product bean on the
 * UI thread and copied field by field into the views. The views must be found before the task
 * starts, because bind writes to them when the reply arrives.
 */
package com.dallavo.shiyao;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.dallavo.bean.HealthFoodProductInfo;
import com.dallavo.net.HttpRequestFacade;
import com.dallavo.parser.JsonBeanParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HealthFoodFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {  
		// With a null parent, the inflated root gets no layout parameters from its own XML
		// attributes.
		View layout = layoutInflater.inflate(R.layout.item_healthfood_fragment, null);
		productName = (TextView) layout.findViewById(R.id.tv_product_name);
		proposer = (TextView) layout.findViewById(R.id.tv_proposer);
		healthFunction = (TextView) layout.findViewById(R.id.tv_health_fuction);
		makeUp = (TextView) layout.findViewById(R.id.tv_make_up);
		range = (TextView) layout.findViewById(R.id.tv_range);
		eatFunction = (TextView) layout.findViewById(R.id.tv_eat_fuction);
		guige = (TextView) layout.findViewById(R.id.tv_guige);
		publishDate = (TextView) layout.findViewById(R.id.tv_publish_date);
		twoDate = (TextView) layout.findViewById(R.id.tv_2_date);
		number = (TextView) layout.findViewById(R.id.tv_number);
		piNumber = (TextView) layout.findViewById(R.id.tv_pi_number);
		// A new task is started on every call, so each recreation of the view sends a fresh
		// request.
		HealthFoodLoadTask healthFoodLoadTask = new HealthFoodLoadTask();
		healthFoodLoadTask.execute();
		return layout;  
	}
	private TextView productName; // 产品名称
	private TextView proposer; // 申请人名称
	private TextView healthFunction; // 保健功能
	private TextView makeUp; // 有效成分
	private TextView range; // 适宜人群
	private TextView eatFunction; // 食用方法
	private TextView guige; // 产品规格
	private TextView publishDate; // 批准日期
	private TextView twoDate; // 更新日期
	private TextView number; // 企业代码
	private TextView piNumber; // 批准文号

	class HealthFoodLoadTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// Runs on a worker thread, which keeps the blocking network call off the UI thread.
			return fetch(params);
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread, which is why bind may write to the text views.
			bind(result);
		}

		/**
		 * 连接并获取数据
		 */
		protected String fetch(String... params) {
			String result = null;
			try {
				result = HttpRequestFacade
						.httpPost(
								"http://api.service.example:8002/fooddrug2ugo/getCompanyLicenceByCache.do?deviceId="
										+ LookitUp_instrumentActivity.deviceId
										+ "&approvalNumber="
										+ URLEncoder
												.encode(LookitUp_instrumentActivity.itemId,
														"UTF-8")
										+ "&categoryId="
										+ LookitUp_instrumentActivity.productType,
								null, null);
			} catch (UnsupportedEncodingException e) {
				// Every Java platform must support UTF-8, so this branch is not reached in
				// practice; if it were, null would be returned.
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * 绑定数据
		 */
		protected void bind(String result) {
			super.onPostExecute(result);
			// An empty reply leaves the views showing their layout defaults.
			if (result.length() == 0)
				return;
			// The first and last characters are dropped before parsing: a 7-character reply such
			// as [{...}] hands the 5 characters {...} to the parser.
			HealthFoodProductInfo bean = JsonBeanParser.getInstance()
					.parseHealthFoodProduct(
							result.substring(1, result.length() - 1));
			if (bean == null)
				return;
			productName.setText(bean.getProductName());
			proposer.setText(bean.getAssigneeName());
			healthFunction.setText(bean.getHealthFunction());
			makeUp.setText(bean.getEffectiveComposition());
			range.setText(bean.getSuitableCrowd());
			eatFunction.setText(bean.getUsedMethod());
			guige.setText(bean.getProductStandard());
			publishDate.setText(bean.getApprovalDate());
			twoDate.setText(bean.getUpdateDate());
			number.setText(bean.getCompanyCode());
			piNumber.setText(bean.getApprovalNumber());
		}
	}
}
