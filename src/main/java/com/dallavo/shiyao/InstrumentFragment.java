/*
 * Shows the details of one instrument product. onCreateView finds nine text views and then starts
 * a background task that posts a query. The query is built from LookitUp_instrumentActivity's
 * static device id, URL-encoded item id and product type. When the reply comes back on the UI
 * thread, it is trimmed, parsed into an instrument bean and written into the views. The lookups
 * must therefore come before the task is executed.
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
import com.dallavo.bean.InstrumentProductInfo;
import com.dallavo.net.HttpRequestFacade;
import com.dallavo.parser.JsonBeanParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class InstrumentFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {  
		// With a null parent, the root of the inflated layout takes no layout parameters from its
		// XML attributes.
		View layout = layoutInflater.inflate(R.layout.item_instrument_fragment, null);
		registerCode = (TextView) layout.findViewById(R.id.tv_number);
		productName = (TextView) layout.findViewById(R.id.tv_product_name);
		productAddress = (TextView) layout.findViewById(R.id.tv_product_address);
		productStandard = (TextView) layout.findViewById(R.id.tv_product_biaozhun);
		productStructure = (TextView) layout.findViewById(R.id.tv_product_properties);
		applicationRange = (TextView) layout.findViewById(R.id.tv_range);
		productModel = (TextView) layout.findViewById(R.id.tv_guige);
		approvalDate = (TextView) layout.findViewById(R.id.tv_publish_date);
		validDate = (TextView) layout.findViewById(R.id.tv_valide_date);
		InstrumentLoadTask instrumentLoadTask = new InstrumentLoadTask();
		// Each call starts its own task, so a recreated view triggers a new request.
		instrumentLoadTask.execute();
		return layout;  
	}
	private TextView registerCode;
	private TextView productName;
	private TextView productAddress;
	private TextView productStandard;
	private TextView productStructure;
	private TextView applicationRange;
	private TextView productModel;
	private TextView approvalDate;
	private TextView validDate;

	/**
	 * 查询商品的详细信息
	 */
	class InstrumentLoadTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// Executes on a worker thread, so the blocking post does not stall the UI.
			return fetch(params);
		}

		@Override
		protected void onPostExecute(String result) {
			// Executes on the UI thread, which lets bind set the view texts directly.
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
				// UTF-8 support is required of every Java platform, so this path is effectively
				// unreachable; it would leave the result null.
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * 绑定数据
		 */
		protected void bind(String result) {
			super.onPostExecute(result);
			// An empty reply stops here, and the views keep their layout text.
			if (result.length() == 0)
				return;
			// The outer first and last characters are cut off, so for the reply [{...}] (7
			// characters) only {...} (5 characters) reaches the parser.
			InstrumentProductInfo bean = JsonBeanParser.getInstance()
					.parseInstrumentProduct(
							result.substring(1, result.length() - 1));
			if (bean == null)
				return;
			registerCode.setText(bean.getRegisterCode());
			productName.setText(bean.getProductName());
			productAddress.setText(bean.getProductCompany());
			productStandard.setText(bean.getProductStandard());
			productStructure.setText(bean.getProductStructure());
			applicationRange.setText(bean.getApplicationRange());
			productModel.setText(bean.getProductModel());
			approvalDate.setText(bean.getApprovalDate());
			validDate.setText(bean.getValidDate());
		}
	}
}
