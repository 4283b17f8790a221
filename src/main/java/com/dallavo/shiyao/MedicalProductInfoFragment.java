/*
 * Shows one medical product's details in a fragment of labelled text fields. Creating the view
 * binds the fields and starts a background task. The task builds a request URL from static values
 * held by LookitUp_medicalActivity and posts it. Back on the UI thread it trims the response,
 * parses it into a Bigmedical bean and copies the bean's fields into the text views. Those static
 * values must already be set when the view is created, because they are read when the task runs.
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
import com.dallavo.bean.Bigmedical;
import com.dallavo.parser.JsonBeanParser;
import com.dallavo.net.HttpRequestFacade;
import com.dallavo.utils.NetUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MedicalProductInfoFragment extends Fragment {

	private TextView medicalCode;
	private TextView productName;
	private TextView number;
	private TextView enName;
	private TextView productType;
	private TextView type;
	private TextView specification;
	private TextView company;
	private TextView address;

	private TextView publishDate;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.item_medical_productinfo, null);
		number = (TextView) view.findViewById(R.id.tv_number);
		productName = (TextView) view.findViewById(R.id.tv_product_name);
		enName = (TextView) view.findViewById(R.id.tv_en_name);
		type = (TextView) view.findViewById(R.id.tv_type);

		specification = (TextView) view.findViewById(R.id.tv_guige);
		company = (TextView) view.findViewById(R.id.tv_product_company);
		address = (TextView) view.findViewById(R.id.tv_product_address);
		productType = (TextView) view.findViewById(R.id.tv_product_type);

		publishDate = (TextView) view.findViewById(R.id.tv_publish_date);
		medicalCode = (TextView) view.findViewById(R.id.tv_medical_code);
		
		// All text fields are bound before the task starts, so showProductInfo can fill them when
		// the result arrives.
		new ProductInfoLoadTask().execute();
		return view;
	}

	class ProductInfoLoadTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return fetchProductInfo(params);
		}

		@Override
		protected void onPostExecute(String result) {
			showProductInfo(result);
		}

		/**
		 * Runs on the worker thread through doInBackground. The returned body goes straight to
		 * onPostExecute.
		 */
		protected String fetchProductInfo(String... params) {
			String result = null;
			try {
				// The device id and tab id are appended as they are. The subtitle is stripped of
				// HTML by NetUtil.filterHtml and then UTF-8 URL-encoded, so spaces and non-ASCII
				// characters arrive intact as the approvalNumber parameter.
				String url = "http://api.foodquery.example:8002/fooddrug2ugo/getCompanyLicenceByCache.do?deviceId=" + LookitUp_medicalActivity.deviceId
						+ "&approvalNumber=" + URLEncoder.encode(NetUtil.filterHtml(LookitUp_medicalActivity.subtitle), "utf-8")
						+ "&categoryId=" + LookitUp_medicalActivity.initialTab;
				result = HttpRequestFacade.httpPost(url, null, null);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * Runs on the UI thread through onPostExecute, which is why it may touch the text views.
		 */
		protected void showProductInfo(String result) {
			super.onPostExecute(result);
			if (result.length() != 0) {
				// Drops the first and last character of the body before parsing. For example,
				// "[abc]" reaches the parser as "abc".
				String data = result.substring(1, result.length() - 1);
				Bigmedical bean = JsonBeanParser.getInstance()
						.parseMedicalProduct(data);

				// A null bean leaves every field as the layout defined it.
				if (bean != null) {
					number.setText(bean.getApprovalNumber());
					productName.setText(bean.getProductName());
					enName.setText(bean.getProductNameEn());
					type.setText(bean.getDurgForm());
					specification.setText(bean.getProductionRange());
					company.setText(bean.getManuName());
					address.setText(bean.getProductAddresses());
					productType.setText(bean.getProductCategory());
					publishDate.setText(bean.getApprovalDate());
					medicalCode.setText(bean.getDrugCode());
				}
			}
		}
	}

}
