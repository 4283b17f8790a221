/*
 * Shows the result screen for a scanned barcode. It displays the barcode split into its parts, the
 * issuing country, the company prefix and the count of unsafe items, plus a list of quality
 * notices fetched from a server. Product detail rows are filled either from a SafeCommodityBean
 * passed in the intent or, when none was passed, from a third-party barcode lookup. onCreate binds
 * views, fills the barcode and detail rows, starts the notice request and, without a commodity,
 * starts the lookup. Results come back through the ThirdBarcodeCenterListener callbacks, which
 * store them in fields and post a Message to the handler so the views are changed on the main
 * thread.
 */
package com.dallavo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.adapter.QualityNoticeAdapter;
import com.dallavo.application.Application;
import com.dallavo.bean.SafeCommodityBean;
import com.dallavo.bean.ThirdBarcodeCenterBean;
import com.dallavo.bean.ZLGGbean;
import com.dallavo.callback.ThirdBarcodeCenterListener;
import com.dallavo.network.ApiRequestHandler;
import com.dallavo.shiyao.ZLGongGaoDetail_XJ;
import com.dallavo.utils.BaseTools;
import com.dallavo.utils.DipPxExchange;

import java.util.ArrayList;

public class SaomiaoBuhegeActivity extends Activity implements
		ThirdBarcodeCenterListener {
	private LinearLayout buyLayout;
	private LinearLayout detailLayout;
	private LinearLayout noneLayout;
	private LinearLayout nameLayout;
	private LinearLayout brandLayout;
	private LinearLayout companyLayout;
	private LinearLayout expirationLayout;
	private LinearLayout materialLayout;
	private LinearLayout placeLayout;
	private LinearLayout qsLayout;
	private LinearLayout specificationLayout;
	private LinearLayout standardLayout;
	private TextView nameView;
	private TextView expirationDateView;
	private TextView brandView;
	private TextView companyView;
	private TextView materialView;
	private TextView qsView;
	private TextView placeView;
	private TextView specificationView;
	private TextView standardView;
	private TextView barcodeView;
	private TextView countryView;
	private TextView companyCodeView;
	private TextView codeHeadView;
	private TextView codeView;
	private TextView codeTailView;
	private TextView itemView;
	private ImageView backImage;
	private ApiRequestHandler dataLoader;
	private TextView buyButton;
	private TextView detailButton;
	/**
	 * Taken from the "code" extra; c() slices it up to index 13, so it must have at least 13
	 * characters or substring throws StringIndexOutOfBoundsException.
	 */
	private String barcode;
	/**
	 * Kept as the raw string from the intent and substituted into the unsafe_result_info format in
	 * c().
	 */
	private String unsafeCount;
	private String resultInfoFormat;
	private String categoryName = "ShiYao";
	/**
	 * Read from the launching intent; an intent with no extras leaves this null and onCreate fails
	 * on the first getString.
	 */
	private Bundle extras;
	/**
	 * Filled by onListResult and read by the handler's case 1 and by the list item click, so a
	 * click position indexes the same list the adapter shows.
	 */
	private ArrayList<ZLGGbean> gongGaoList;
	private ListView unsafeListView;
	private LinearLayout unsafeListLayout;
	private Application app;
	/**
	 * Non-null only when the intent marks hasSafe as "1"; while it is set, the third-party lookup
	 * is never started and its result is never shown.
	 */
	private SafeCommodityBean safeCommodity;
	/**
	 * Null until onItemResult delivers a bean, and stays null when the lookup returns nothing; d()
	 * uses it to choose between the detail and "none" layouts.
	 */
	private ThirdBarcodeCenterBean thirdBarcode;

	/**
	 * Created when the activity is constructed, so it runs on the main thread. msg.what 0 means a
	 * third-party bean arrived, 1 is the notice list's result code, and 2 means the lookup
	 * returned null.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Guards against overwriting rows that were already filled from the intent's
				// commodity.
				if (safeCommodity == null) {
					e();
				}
				break;
			case 1:
				// Sizes the container at 85dp per notice so that every row is shown in the page
				// instead of scrolling inside it; with 4 notices it is four times the pixel size
				// of 85dp, and an empty list gives a height of 0.
				int layoutHeight = DipPxExchange.dip2px(
						SaomiaoBuhegeActivity.this, 85.0f)
						* gongGaoList.size();
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, layoutHeight);
				// These margins are raw pixels, not dp, so their visual size changes with screen
				// density.
				layoutParams.leftMargin = 20;
				layoutParams.rightMargin = 20;
				layoutParams.bottomMargin = 20;
				unsafeListLayout.setLayoutParams(layoutParams);

				unsafeListView.setAdapter(new QualityNoticeAdapter(
						SaomiaoBuhegeActivity.this, gongGaoList));
				break;
			case 2:
				// The lookup found nothing, so both the detail and "none" panels are hidden.
				detailLayout.setVisibility(View.GONE);
				noneLayout.setVisibility(View.GONE);
				break;
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_saomiao_buhege);
		app = (Application) getApplicationContext();
		extras = getIntent().getExtras();

		barcode = extras.getString("code");
		unsafeCount = extras.getString("unsafeCount");
		// Only the exact string "1" loads the commodity; any other value or a missing key leaves
		// it null.
		if ("1".equals(extras.getString("hasSafe"))) {
			safeCommodity = (SafeCommodityBean) extras
					.getSerializable("safecommodity");
		}

		// a() must run before c(), because c() writes into the views that a() looks up.
		a();
		c();
		// The lookup is only needed when the intent brought no product data.
		if (safeCommodity == null) {
			f();
		}

	}

	/**
	 * 绑定view
	 */
	private void a() {
		backImage = (ImageView) findViewById(R.id.image_goback);

		buyButton = (TextView) findViewById(R.id.tv_btn_goods_safe_buy);
		detailButton = (TextView) findViewById(R.id.tv_btn_goods_safe_detail);
		codeView = (TextView) findViewById(R.id.tv_code);
		codeHeadView = (TextView) findViewById(R.id.tv_code1);
		codeTailView = (TextView) findViewById(R.id.tv_code2);
		itemView = (TextView) findViewById(R.id.tv_item);

		unsafeListView = (ListView) findViewById(R.id.lvUnsafe_Detail);
		unsafeListLayout = (LinearLayout) findViewById(R.id.line_Unsafe_List);

		detailLayout = (LinearLayout) findViewById(R.id.ll_safe_goods_detail);
		buyLayout = (LinearLayout) findViewById(R.id.ll_goods_safe_buy);
		noneLayout = (LinearLayout) findViewById(R.id.ll_safe_goods_none);
		noneLayout.setVisibility(View.GONE);

		brandView = (TextView) findViewById(R.id.tv_safe_brand);
		expirationDateView = (TextView) findViewById(R.id.tv_safe_expiration_date);
		materialView = (TextView) findViewById(R.id.tv_safe_material);
		nameView = (TextView) findViewById(R.id.tv_safe_name);
		companyView = (TextView) findViewById(R.id.tv_safe_product_company);
		placeView = (TextView) findViewById(R.id.tv_safe_product_place);
		qsView = (TextView) findViewById(R.id.tv_safe_QS);
		specificationView = (TextView) findViewById(R.id.tv_safe_specification);
		standardView = (TextView) findViewById(R.id.tv_safe_standard);
		barcodeView = (TextView) findViewById(R.id.tv_safe_barcode);
		countryView = (TextView) findViewById(R.id.tv_safe_product_country);
		companyCodeView = (TextView) findViewById(R.id.tv_safe_company_code);

		brandLayout = (LinearLayout) findViewById(R.id.ll_safe_goods_band);
		companyLayout = (LinearLayout) findViewById(R.id.ll_safe_goods_company);
		expirationLayout = (LinearLayout) findViewById(R.id.ll_safe_goods_expiration);
		materialLayout = (LinearLayout) findViewById(R.id.ll_safe_goods_material);
		nameLayout = (LinearLayout) findViewById(R.id.ll_safe_goods_name);
		placeLayout = (LinearLayout) findViewById(R.id.ll_safe_goods_place);
		qsLayout = (LinearLayout) findViewById(R.id.ll_safe_goods_qs);
		specificationLayout = (LinearLayout) findViewById(R.id.ll_safe_goods_specification);
		standardLayout = (LinearLayout) findViewById(R.id.ll_safe_goods_standard);

		b();
	}

	/**
	 * Wires the click handlers; it is called from a() once every view it touches has been found.
	 */
	private void b() {

		// Returns to the scanner screen and closes this one, the same as onBackPressed does.
		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SaomiaoBuhegeActivity.this,
						CaptureActivity.class);
				startActivity(intent);
				finish();
			}
		});

		unsafeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes gongGaoList directly, which matches the adapter because both
				// use the same list.
				ZLGGbean zlggbean = (ZLGGbean) gongGaoList.get(position);
				a(zlggbean.getId());
			}

		});

		// The buy tab swaps the two buttons' backgrounds and text colours and hides both detail
		// panels.
		buyButton.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				buyButton
						.setBackgroundResource(R.drawable.bg_btn_goods_blue);
				detailButton
						.setBackgroundResource(R.drawable.bg_btn_goods_white);
				buyButton.setTextColor(getResources()
						.getColor(R.color.red_54));
				detailButton.setTextColor(getResources().getColor(
						R.color.blue_1e));
				buyLayout.setVisibility(View.VISIBLE);
				detailLayout.setVisibility(View.GONE);
				noneLayout.setVisibility(View.GONE);
			}
		});
		// The detail tab shows the detail panel first; d() then chooses between it and the "none"
		// panel based on which data exists.
		detailButton.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				buyButton
						.setBackgroundResource(R.drawable.bg_btn_goods_white);
				detailButton
						.setBackgroundResource(R.drawable.bg_btn_goods_blue);
				buyButton.setTextColor(getResources().getColor(
						R.color.blue_1e));
				detailButton.setTextColor(getResources().getColor(
						R.color.red_54));
				buyLayout.setVisibility(View.GONE);
				detailLayout.setVisibility(View.VISIBLE);
				d();
			}
		});
	}

	/**
	 * Opens the notice detail screen, passing the numeric id as a string extra under "id".
	 */
	private void a(int id) {
		Intent intent = new Intent(this, ZLGongGaoDetail_XJ.class);
		intent.putExtra("id", "" + id);
		startActivity(intent);
	}

	private void c() {

		// Splits the barcode into 1 + 6 + 6 characters, e.g. "6901234567892" becomes "6", "901234"
		// and "567892".
		String leftCode = barcode.substring(0, 1);
		String productCode = barcode.substring(1, 7);
		String righCode = barcode.substring(7, 13);
		codeView.setText(productCode);
		codeHeadView.setText(leftCode);
		codeTailView.setText(righCode);

		// Prefixes 690 and 691 give a 7-character company code and all others give 8, e.g.
		// "6901234567892" shows "6901234" while "6923456789012" shows "69234567".
		String leftThree = barcode.substring(0, 3);
		if ("690".equals(leftThree) || "691".equals(leftThree)) {
			companyCodeView.setText(barcode.substring(0, 7));
		} else {
			companyCodeView.setText(barcode.substring(0, 8));
		}
		resultInfoFormat = getString(R.string.unsafe_result_info);
		itemView.setText(String.format(resultInfoFormat, unsafeCount));

		barcodeView.setText(barcode);
		countryView.setText(BaseTools.getCountryByBarcode(barcode));

		// Each row is hidden only when its value is exactly the empty string; a null value keeps
		// the row visible.
		if (safeCommodity != null) {

			if (!"".equals(safeCommodity.getName())) {
				nameView.setText(safeCommodity.getName());
			} else {
				nameLayout.setVisibility(View.GONE);
			}

			if (!"".equals(safeCommodity.getBrand())) {
				brandView.setText(safeCommodity.getBrand());
			} else {
				brandLayout.setVisibility(View.GONE);
			}

			if ("".equals(safeCommodity.getShelflife())) {
				expirationLayout.setVisibility(View.GONE);
			} else {
				expirationDateView.setText(safeCommodity.getShelflife());
			}

			if ("".equals(safeCommodity.getBurdenSheet())) {
				materialLayout.setVisibility(View.GONE);
			} else {
				materialView.setText(safeCommodity.getBurdenSheet());
			}

			nameView.setText(safeCommodity.getName());

			if ("".equals(safeCommodity.getManufacture())) {
				companyLayout.setVisibility(View.GONE);
			} else {
				companyView.setText(safeCommodity.getManufacture());
			}

			if ("".equals(safeCommodity.getProductAddress())) {
				placeLayout.setVisibility(View.GONE);
			} else {
				placeView.setText(safeCommodity.getProductAddress());
			}
			if ("".equals(safeCommodity.getProductionLicence())) {
				qsLayout.setVisibility(View.GONE);
			} else {
				qsView.setText(safeCommodity.getProductionLicence());
			}

			if ("".equals(safeCommodity.getSpecification())) {
				specificationLayout.setVisibility(View.GONE);
			} else {
				specificationView.setText(safeCommodity.getSpecification());
			}

			if ("".equals(safeCommodity.getProductStandard())) {
				standardLayout.setVisibility(View.GONE);
			} else {
				standardView.setText(safeCommodity.getProductStandard());
			}

		} else {
			// With no commodity yet, d() shows the "none" panel until a third-party result
			// arrives.
			d();
		}

		// The notice request starts only after the barcode and detail views have been filled.
		g();
	}

	/**
	 * Chooses which detail panel to show: "none" when neither data source is present, detail
	 * otherwise. While the buy tab is showing, both are hidden, so a late result cannot cover the
	 * buy panel.
	 */
	private void d() {

		if (thirdBarcode == null && safeCommodity == null) {
			detailLayout.setVisibility(View.GONE);
			noneLayout.setVisibility(View.VISIBLE);
		} else {
			detailLayout.setVisibility(View.VISIBLE);
			noneLayout.setVisibility(View.GONE);
		}
		if (buyLayout.getVisibility() == View.VISIBLE) {
			noneLayout.setVisibility(View.GONE);
			detailLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Fills the rows from the third-party bean. The bean supplies no shelf life, ingredients or
	 * standard, so those rows are always hidden. The bean's getters URL-encode, so every value goes
	 * through BaseTools.decode.
	 */
	private void e() {

		if (thirdBarcode != null) {

			if (!"".equals(thirdBarcode.getBrandName())) {
				brandView.setText(BaseTools.decode(thirdBarcode.getBrandName()));
			} else {
				brandLayout.setVisibility(View.GONE);
			}

			expirationLayout.setVisibility(View.GONE);
			materialLayout.setVisibility(View.GONE);

			if (!"".equals(thirdBarcode.getItemName())) {
				nameView.setText(BaseTools.decode(thirdBarcode.getItemName()));
			} else {
				nameLayout.setVisibility(View.GONE);
			}

			if ("".equals(thirdBarcode.getFirmName())) {
				companyLayout.setVisibility(View.GONE);
			} else {
				companyView.setText(BaseTools.decode(thirdBarcode
						.getFirmName()));
			}

			if ("".equals(thirdBarcode.getFirmAddress())) {
				placeLayout.setVisibility(View.GONE);
			} else {
				placeView.setText(BaseTools.decode(thirdBarcode
						.getFirmAddress()));
			}
			if ("".equals(thirdBarcode.getQsCode())) {
				qsLayout.setVisibility(View.GONE);
			} else {
				qsView.setText(BaseTools.decode(thirdBarcode.getQsCode()));
			}

			if ("".equals(thirdBarcode.getItemSpecification())) {
				specificationLayout.setVisibility(View.GONE);
			} else {
				specificationView.setText(BaseTools.decode(thirdBarcode
						.getItemSpecification()));
			}

			standardLayout.setVisibility(View.GONE);
			// thirdBarcode is non-null here, so d() makes the detail panel visible unless the buy
			// tab is open.
			d();
		} else {
			// With no bean, d() falls back to the "none" panel when there is also no commodity.
			d();
		}

	}

	/**
	 * Replaces dataLoader with a new handler that reports back to this activity, then runs the
	 * lookup for this barcode off the main thread with request type "1".
	 */
	private void f() {
		String productDataUrl = "http://webapi.chinatrace.org/api/getProductData?" + "productCode=" + barcode;
		dataLoader = new ApiRequestHandler(this, this);
		new ProductDataTask().execute(productDataUrl, "1");
	}

	@Override
	protected void onResume() {
		// Page name and session tracking for analytics; each onPageStart here is matched by
		// onPageEnd in onPause.
		MobclickAgent.onPageStart("扫描不合格页面");
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("扫描不合格页面");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/**
	 * params[0] is the URL and params[1] is the request type as a string; a non-numeric type
	 * throws NumberFormatException in the background thread.
	 */
	private class ProductDataTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {

			return runRequest(params);
		}

		protected String runRequest(Object... params) {

			String url = (String) params[0];
			int requestType = Integer.parseInt((String) params[1]);

			dataLoader.requestThirdBarcodeInfo(url, requestType,
					app.getAppDeviceId());
			// The result is always null; the data reaches the activity through the listener
			// callbacks instead.
			return null;
		}
	}

	/**
	 * 获取不合格信息
	 */
	private void g() {
		// Requests only the first page of 10 unsafe-info rows for this device and barcode.
		String url = "http://api.foodsafety.example:8002/fooddrug2ugo/getUnsafeInfoList.do?deviceId="
				+ app.getAppDeviceId() + "&barcode=" + barcode
				+ "&page=1&rows=10";
		dataLoader = new ApiRequestHandler(this, this);
		new UnsafeInfoTask().execute(url, "1");
	}

	/**
	 * Only request type 1 triggers a call; any other type finishes without requesting anything.
	 */
	public class UnsafeInfoTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			return runRequest(params);
		}

		protected String runRequest(Object... params) {
			String url = (String) params[0];
			int requestType = Integer.parseInt((String) params[1]);
			switch (requestType) {
			case 1:
				dataLoader.requestZlggList((Object) url, requestType);
				break;
			}
			return null;
		}
	}

	@Override
	public void onListResult(Context context, ArrayList<ZLGGbean> list,
			int resultCode, int requestType) {
		// The list is stored before posting so the handler can read it; a failed request (null)
		// shows no notices. resultCode becomes msg.what, and only 1 is handled.
		gongGaoList = list != null ? list : new ArrayList<ZLGGbean>();
		Message message = Message.obtain();
		message.what = resultCode;
		handler.sendMessage(message);
	}

	/**
	 * The bean is stored before the message is posted, so the handler's case 0 sees it when it
	 * calls e().
	 */
	@Override
	public void onItemResult(Context context, ThirdBarcodeCenterBean bean,
			int requestType) {
		thirdBarcode = bean;
		Message message = Message.obtain();
		if (bean != null) {
			message.what = 0;
		} else {
			message.what = 2;
		}
		handler.sendMessage(message);
	}

	/**
	 * super.onBackPressed() finishes this screen, and the scanner is then started again instead of
	 * returning to whatever was below.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		startActivity(new Intent(SaomiaoBuhegeActivity.this,
				CaptureActivity.class));
	}
}
