/*
 * Shows the record of one commodity passed in through the static field that start() sets, which
 * must happen before the activity is created because onCreate reads that field. With no commodity,
 * a placeholder panel is shown. Otherwise showGoods fills barcode-derived values (country and a
 * company prefix) and then one row per attribute, hiding any row whose value is the empty string.
 * Rating and count strings are parsed with zero fallbacks. The product image loads from an
 * absolute URL, or from a fixed image host joined with a relative path.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.application.Application;
import com.dallavo.bean.SafeCommodityBean;
import com.dallavo.bean.ThirdBarcodeCenterBean;
import com.dallavo.utils.BaseTools;
import com.dallavo.utils.ImageLoader;

public class Activity_goods_detail extends Activity {
	/**
	 * Static so that start() can pass an object that never goes into the intent; it keeps the last
	 * commodity until start() runs again, so any launch that skips start() shows the previous
	 * commodity or null.
	 */
	private static SafeCommodityBean commodity;

	private ImageView backButton;
	
	private ThirdBarcodeCenterBean barcodeBean = null;
	private TextView barcodeText;
	private TextView ratingText;
	private TextView typeText;
	private TextView nameText;
	private ImageView productImage;
	private LinearLayout brandLayout;
	private LinearLayout companyLayout;
	private LinearLayout expirationLayout;
	private LinearLayout materialLayout;
	private LinearLayout placeLayout;
	private LinearLayout qsLayout;
	private LinearLayout specificationLayout;
	private LinearLayout nameLayout;
	private LinearLayout standardLayout;
	private LinearLayout detailLayout;
	private LinearLayout noneLayout;
	private LinearLayout gotoDetailLayout; // 转到商品详情页
	private TextView brandText;
	private TextView companyText;
	private TextView expirationText;
	private TextView materialText;
	private TextView placeText;
	private TextView safeNameText;
	private TextView safeNameText1;
	private TextView specificationText;
	private TextView standardText;
	private TextView countryText;
	private TextView companyCodeText;
	private TextView healthNoticeText;
	private RatingBar ratingBar;
	private String barcode;
	private int ratingCount;
	
	private Application app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail_fragment);
		app = (Application) getApplicationContext();
		bindViews();
		showGoods();
	}
	
	// 完全是为了传参数
	public static void start(Activity context, SafeCommodityBean commodity) {
		// Assigned before startActivity so the field is already set when onCreate runs.
		Activity_goods_detail.commodity = commodity;
		context.startActivity(new Intent(context,
				Activity_goods_detail.class));
	}

	private void bindViews() {
		ratingText = (TextView) findViewById(R.id.tv_goods_rating);
		typeText = (TextView) findViewById(R.id.tv_goods_type);
		ratingBar = (RatingBar) findViewById(R.id.rb_goods_ratingBar);
		nameText = (TextView) findViewById(R.id.tv_goods_name);

		brandText = (TextView) findViewById(R.id.tv_safe_brand);
		expirationText = (TextView) findViewById(R.id.tv_safe_expiration_date);
		materialText = (TextView) findViewById(R.id.tv_safe_material);
		safeNameText1 = (TextView) findViewById(R.id.tv_safe_name);
		companyText = (TextView) findViewById(R.id.tv_safe_product_company);
		placeText = (TextView) findViewById(R.id.tv_safe_product_place);
		safeNameText = (TextView) findViewById(R.id.tv_safe_QS);
		specificationText = (TextView) findViewById(R.id.tv_safe_specification);
		standardText = (TextView) findViewById(R.id.tv_safe_standard);
		barcodeText = (TextView) findViewById(R.id.tv_safe_barcode);
		countryText = (TextView) findViewById(R.id.tv_safe_product_country);
		companyCodeText = (TextView) findViewById(R.id.tv_safe_company_code);

		brandLayout = (LinearLayout) findViewById(R.id.ll_safe_goods_band);
		companyLayout = (LinearLayout) findViewById(R.id.ll_safe_goods_company);
		expirationLayout = (LinearLayout) findViewById(R.id.ll_safe_goods_expiration);
		materialLayout = (LinearLayout) findViewById(R.id.ll_safe_goods_material);
		nameLayout = (LinearLayout) findViewById(R.id.ll_safe_goods_name);
		placeLayout = (LinearLayout) findViewById(R.id.ll_safe_goods_place);
		qsLayout = (LinearLayout) findViewById(R.id.ll_safe_goods_qs);
		specificationLayout = (LinearLayout) findViewById(R.id.ll_safe_goods_specification);
		standardLayout = (LinearLayout) findViewById(R.id.ll_safe_goods_standard);
		gotoDetailLayout = (LinearLayout) findViewById(R.id.ll_goods_goto_detail);
		// The link to the full product page is hidden on this screen and never shown again.
		gotoDetailLayout.setVisibility(View.GONE);
		noneLayout = (LinearLayout) findViewById(R.id.ll_safe_goods_none);
		detailLayout = (LinearLayout) findViewById(R.id.ll_safe_goods_detail);
		productImage = (ImageView) findViewById(R.id.img_goods_pic);
		healthNoticeText = (TextView) findViewById(R.id.tv_goods_health_notice);

		backButton = (ImageView) findViewById(R.id.image_goback);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Runs after bindViews, since every branch writes to the views looked up there.
	 */
	private void showGoods() {
		if (commodity == null) {
			noneLayout.setVisibility(View.VISIBLE);
			detailLayout.setVisibility(View.GONE);
		} else {

			barcode = commodity.getBarcode();
			barcodeText.setText(barcode);
			countryText.setText(BaseTools.getCountryByBarcode(barcode));
			// A 690 or 691 prefix keeps a 7-character company code and any other keeps 8:
			// "6901234567892" gives "6901234", while "6921234567890" gives "69212345". The barcode
			// needs at least eight characters for these substring calls.
			String many = barcode.substring(0, 3);
			if ("690".equals(many) || "691".equals(many)) {
				companyCodeText.setText(barcode.substring(0, 7));
			} else {
				companyCodeText.setText(barcode.substring(0, 8));
			}

			if (commodity != null) {
				// Here and in the checks below, only an exact empty string counts as missing, and
				// a null value is not equal to "" so it goes on to setText. A missing name hides
				// its row, and the header shows an unknown-goods text instead.
				if (!"".equals(commodity.getName())) {
					safeNameText1.setText(commodity.getName());
					nameText.setText(commodity.getName());
				} else {
					nameLayout.setVisibility(View.GONE);
					nameText.setText("未知商品");
				}

				// TextUtils.isEmpty covers both null and empty. A path starting with http in any
				// letter case is used as is; anything else is treated as relative to the image
				// host.
				if (!TextUtils.isEmpty(commodity.getProductImage())) {
					ImageLoader loader = new ImageLoader(this,
							R.drawable.ic_logo);
					if (commodity.getProductImage().toLowerCase()
							.startsWith("http")) {
						loader.DisplayImage(commodity.getProductImage(),
								productImage);
					} else {
						loader.DisplayImage("http://img.shop-service.example/"
								+ commodity.getProductImage(), productImage);
					}
				} else {
					productImage.setBackgroundResource(R.drawable.ic_logo); // 默认图片
				}

				if (!"".equals(commodity.getBrand())) {
					brandText.setText(commodity.getBrand());
				} else {
					brandLayout.setVisibility(View.GONE);
				}

				if ("".equals(commodity.getShelflife())) {
					expirationLayout.setVisibility(View.GONE);
				} else {
					expirationText.setText(commodity.getShelflife());
				}

				if ("".equals(commodity.getBurdenSheet())) {
					materialLayout.setVisibility(View.GONE);
				} else {
					materialText.setText(commodity.getBurdenSheet());
				}

				if ("".equals(commodity.getManufacture())) {
					companyLayout.setVisibility(View.GONE);
				} else {
					companyText.setText(commodity.getManufacture());
				}

				if ("".equals(commodity.getProductAddress())) {
					placeLayout.setVisibility(View.GONE);
				} else {
					placeText.setText(commodity.getProductAddress());
				}

				if ("".equals(commodity.getProductionLicence())) {
					qsLayout.setVisibility(View.GONE);
				} else {
					safeNameText.setText(commodity.getProductionLicence());
				}

				if ("".equals(commodity.getSpecification())) {
					specificationLayout.setVisibility(View.GONE);
				} else {
					specificationText.setText(commodity.getSpecification());
				}

				if ("".equals(commodity.getProductStandard())) {
					standardLayout.setVisibility(View.GONE);
				} else {
					standardText.setText(commodity.getProductStandard());
				}

				if ("".equals(commodity.getCategory())) {
					typeText.setText("类别:其他");
				} else {
					// The category string is parsed as an integer id and turned into a display
					// name by Application.getCategoryName.
					String type = Application.getCategoryName(Integer
							.parseInt(commodity.getCategory()));
					typeText.setText("类别:" + type);
				}
				if ("".equals(commodity.getRating())) {
					ratingBar.setRating(0);
				} else {
					// A rating that does not parse as a float shows as zero stars instead of
					// stopping the screen.
					try {
						ratingBar.setRating(Float.parseFloat(commodity
								.getRating()));
					} catch (Exception e) {
						ratingBar.setRating(0);
					}
				}
				if ("".equals(commodity.getRatingCount())) {
					ratingText.setText("(共 0 人 参与评价)");
				} else {
					// The parsed count falls back to 0 on bad input, but the label shows the raw
					// string as given.
					try {
						ratingCount = Integer.parseInt(commodity
								.getRatingCount());
					} catch (Exception e) {
						ratingCount = 0;
					}
					ratingText.setText("(共 " + commodity.getRatingCount()
							+ " 人 参与评价)");
				}
				// An empty tip shows a fixed no-health-tips message instead of a blank area.
				if ("".equals(commodity.getHealthTips())) {
					healthNoticeText.setText("暂无健康提示信息！");
				} else {
					healthNoticeText.setText(commodity.getHealthTips());
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page timing for analytics, paired with the end call in onPause.
		MobclickAgent.onPageStart("扫描合格-商品详情页面");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("扫描合格-商品详情页面");
		MobclickAgent.onPause(this);
	}
}
