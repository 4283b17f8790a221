/*
 * Shows one company's license details in a fragment of labelled text fields. Creating the view
 * binds the fields and starts a background task. The task posts a URL built from static values of
 * LookitUp_renzhenActivity. On the UI thread it trims the response, parses it into a
 * CompanyQsLicense bean and copies the bean's fields into the views. Those static values must
 * already be set when the view is created.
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
import com.dallavo.bean.CompanyQsLicense;
import com.dallavo.parser.JsonBeanParser;
import com.dallavo.net.HttpRequestFacade;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class QsInfoFragment extends Fragment {
	private TextView qsNumber;
	private TextView companyName;
	private TextView productName;
	private TextView address;
	private TextView productAddress;
	private TextView checkMode;
	private TextView beginDate;
	private TextView endDate;
	private TextView unit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.item_qsfragment, null);
		qsNumber = (TextView) view.findViewById(R.id.tv_id);
		companyName = (TextView) view.findViewById(R.id.tv_company_name);
		productName = (TextView) view.findViewById(R.id.tv_product_name);
		address = (TextView) view.findViewById(R.id.tv_address);

		productAddress = (TextView) view.findViewById(R.id.tv_product_address);
		checkMode = (TextView) view.findViewById(R.id.tv_type);
		beginDate = (TextView) view.findViewById(R.id.tv_begin_date);
		endDate = (TextView) view.findViewById(R.id.tv_end_date);
		unit = (TextView) view.findViewById(R.id.tv_unit);
		// Every field is bound before the task starts, so showQsInfo can fill them when the result
		// arrives.
		new QsInfoLoadTask().execute();
		return view;
	}

	class QsInfoLoadTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return fetchQsInfo(params);
		}

		@Override
		protected void onPostExecute(String result) {
			showQsInfo(result);
		}

		protected String fetchQsInfo(String... params) {
			String result = null;
			try {
				// Unlike the other queries, the subtitle is only UTF-8 encoded here, not passed
				// through NetUtil.filterHtml first.
				String url = "http://api.foodquery.example:8002/fooddrug2ugo/getCompanyLicenceByCache.do?deviceId=" + LookitUp_renzhenActivity.deviceId
						+ "&approvalNumber=" + URLEncoder.encode(LookitUp_renzhenActivity.subtitle, "utf-8")
						+ "&categoryId=" + LookitUp_renzhenActivity.initialTab;
				result = HttpRequestFacade.httpPost(url, null, null);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void showQsInfo(String result) {
			super.onPostExecute(result);
			// An empty body leaves every field as the layout defined it.
			if (result.length() != 0) {
				// Drops the first and last character before parsing. For example, "[x]" becomes
				// "x".
				String data = result.substring(1, result.length() - 1);
				CompanyQsLicense bean = JsonBeanParser.getInstance().parseQsBean(data);

				if (bean != null) {
					// Adding an empty string makes the value a String, so setText shows it as
					// text.
					qsNumber.setText(bean.getQsnumber() + "");
					companyName.setText(bean.getCompanyName());
					productName.setText(bean.getProductName());
					address.setText(bean.getCompanyAddress());
					productAddress.setText(bean.getProductAddress());
					checkMode.setText(bean.getCheckMode());
					beginDate.setText(bean.getLicenseDate());
					endDate.setText(bean.getValidDate());
					unit.setText(bean.getLicenseUnit());

				}
			}

		}

	}

}
