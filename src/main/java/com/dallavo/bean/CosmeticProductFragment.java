/*
 * Fragment that shows one product record in eight text views. The data is fetched over HTTP on a
 * background thread. onCreateView inflates the layout, binds the views and starts GetData, which
 * reads deviceId, itemId and productType from static fields of LookitUp_instrumentActivity, so
 * those fields must be set before this fragment's view is created. The response is trimmed and
 * parsed into a CosmeticProductInfo, and its fields are written into the views on the main thread.
 */
package com.dallavo.bean;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.dallavo.parser.JsonBeanParser;
import com.dallavo.net.HttpRequestFacade;
import com.dallavo.shiyao.LookitUp_instrumentActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CosmeticProductFragment extends Fragment {

	private TextView mProductName;
	private TextView mProductType;
	private TextView mProductCompany;
	private TextView mProductAddress;
	private TextView mPiNumber;
	private TextView mState;
	private TextView mPublishDate;
	private TextView mProductDesc;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means layout parameters on the layout's root element are
		// not applied until the fragment manager attaches the view.
		View view = inflater.inflate(R.layout.item_conmetic_fragment, null);
		mProductName = (TextView) view.findViewById(R.id.tv_product_name);
		mProductType = (TextView) view.findViewById(R.id.tv_product_type);
		mProductCompany = (TextView) view.findViewById(R.id.tv_product_company);
		mProductAddress = (TextView) view.findViewById(R.id.tv_product_address);
		mPiNumber = (TextView) view.findViewById(R.id.tv_pi_number);
		mState = (TextView) view.findViewById(R.id.tv_state);
		mPublishDate = (TextView) view.findViewById(R.id.tv_publish_date);
		mProductDesc = (TextView) view.findViewById(R.id.tv_product_desc);

		// When productType is 3, the tv_flag label is replaced with "卫生许可证". For any other value,
		// the label keeps its text from the layout.
		if (LookitUp_instrumentActivity.productType == 3) {
			TextView mFlag = (TextView) view.findViewById(R.id.tv_flag);
			mFlag.setText("卫生许可证");
		}
		// A new request starts each time the view is created, for example after the fragment comes
		// back from the back stack. Earlier tasks are not cancelled.
		new GetData().execute();

		return view;
	}

	class GetData extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// Stays null if URL encoding throws, and that null is then passed to onPostExecute.
			String result = null;
			try {
				// Only itemId is URL-encoded as UTF-8. deviceId and productType are appended as
				// is, so they must not contain characters that break the query string.
				result = HttpRequestFacade
						.httpPost(
								"http://api.service.example:8002/" +
								"fooddrug2ugo/getCompanyLicenceByCache.do?deviceId="
										+ LookitUp_instrumentActivity.deviceId
										+ "&approvalNumber="
										+ URLEncoder.encode(LookitUp_instrumentActivity.itemId, "utf-8")
										+ "&categoryId="
										+ LookitUp_instrumentActivity.productType,
								null, null);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// An empty response skips parsing, and the views keep their layout text.
			if (result.length() != 0) {
				// the response is wrapped in one extra character on each side
				CosmeticProductInfo cosmeticProduct = JsonBeanParser
						.getInstance().parseCosmeticProduct(
								result.substring(1, result.length() - 1));
				// A null from the parser leaves every view unchanged, so a partial update never
				// happens.
				if(cosmeticProduct != null){
					mProductName.setText(cosmeticProduct.getProductName());
					mProductType.setText(cosmeticProduct.getProductCategory());
					mProductCompany.setText(cosmeticProduct.getCompany());
					mProductAddress.setText(cosmeticProduct.getCompanyAddress());
					mPiNumber.setText(cosmeticProduct.getLicenseNumber());
					mState.setText(cosmeticProduct.getAppprovalStatus());
					mPublishDate.setText(cosmeticProduct.getApprovalDate());
					mProductDesc.setText(cosmeticProduct.getProductRemarks());
				}
			}
		}

	}

}
