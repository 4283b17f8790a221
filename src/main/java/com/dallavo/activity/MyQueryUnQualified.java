/*
 * Shows the detail page of a product marked unqualified: a fixed form of text rows, a product
 * image, and a clickable list of unqualified batch entries. initialize runs once from onCreate and
 * picks its data source from the intent's "chaxun" extra. For "saomiao", every field comes in the
 * extras and is rendered at once. For "sousuo", a background thread posts the product id with the
 * app's token and device id, stores the returned commodity object, and messages the main-thread
 * handler, which copies the fields out and renders them the same way. Empty fields hide their row,
 * and tapping a batch entry opens MyQueryUnQualifiedInfo.
 */
package com.dallavo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.application.Application;
import com.dallavo.bean.UnSafe;
import com.dallavo.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心——查询功能商品详情（不合格商品）
 */
public class MyQueryUnQualified extends Activity {

	/**
	 * Toggled only by the expand control's click listener, and read there to pick the next state;
	 * it starts collapsed, so the first tap shows the extra block.
	 */
	private boolean expanded = false;// "更多"布局是否显示
	private String barcode = "";
	private String brand = "";
	private String burdenSheet = "";
	/**
	 * Static, so the value is shared by every instance of this screen. It is set from the intent's
	 * "id" extra, and the handler overwrites it with the response's "id".
	 */
	public static String productId = "";
	public static String productName = "";
	private String shelfLife;
	private String businessCertificate = "";
	private String imageUrl1 = "";
	private String imageUrl10 = "";
	private String imageUrl2 = "";
	private String imageUrl3 = "";
	private String imageUrl4 = "";
	private String imageUrl5 = "";
	private String imageUrl6 = "";
	private String imageUrl7 = "";
	private String imageUrl8 = "";
	private String imageUrl9 = "";
	private String informantPhone = "";
	private String manufacture = "";
	private String productAddress = "";
	private String productImage = "";
	private String productPlace = "";
	private String productStandard = "";
	private String productionLicence = "";
	/**
	 * Defaults to "0", unlike the other text fields, which default to "" (shelfLife has no initial
	 * value).
	 */
	private String rating = "0";
	private String ratingCount = "";
	private String specification = "";
	private String favorite = "";
	private String score = "";
	/**
	 * Static; it decides both which branch of initialize renders the page and whether the network
	 * request is sent ("saomiao" renders from extras, "sousuo" fetches).
	 */
	public static String queryType;

	private int category;
	private Bundle extras;
	/**
	 * Filled either from the serializable "unSafe" extra or from the response's "unsafe" array;
	 * each entry becomes one clickable row in unsafeLayout.
	 */
	private List<UnSafe> unsafeList;
	private UnSafe currentUnsafe;
	private Handler handler;
	/**
	 * Written by the background request thread just before it sends message 1, and read only by
	 * the handler afterwards, so the handler always sees the object for that request.
	 */
	private JSONObject commodityJson;
	/**
	 * The app-wide Application object; it supplies the token and device id for the request and
	 * receives the login state in message 4.
	 */
	private Application app;

	// 返回上一页控件
	private LinearLayout backLayout;

	// 布局控件
	private LinearLayout infoLayout;
	private LinearLayout contentLayout;
	private LinearLayout expandedLayout;
	private LinearLayout specificationLayout;
	private LinearLayout placeLayout;
	private LinearLayout barcodeLayout;
	private LinearLayout standardLayout;
	private LinearLayout manufactureLayout;
	private LinearLayout shelfLifeLayout;
	private LinearLayout burdenSheetLayout;
	private LinearLayout licenceLayout;
	private LinearLayout addressLayout;
	private LinearLayout phoneLayout;
	private LinearLayout certificateLayout;
	private LinearLayout unsafeLayout;

	// 内容控件
	private TextView fontText;
	private TextView categoryText;
	private TextView nameText;
	private TextView brandText;
	private TextView specificationText;
	private TextView placeText;
	private TextView barcodeText;
	private TextView standardText;
	private TextView manufactureText;
	private TextView shelfLifeText;
	private TextView burdenSheetText;
	private TextView licenceText;
	private TextView addressText;
	private TextView phoneText;
	private TextView certificateText;
	private ImageView productImageView;

	// 图标
	private ImageView categoryIcon;
	private ImageView specificationIcon;
	private ImageView placeIcon;
	private ImageView barcodeIcon;
	private ImageView standardIcon;
	private ImageView manufactureIcon;
	private ImageView shelfLifeIcon;
	private ImageView burdenSheetIcon;
	private ImageView licenceIcon;
	private ImageView addressIcon;
	private ImageView phoneIcon;
	private ImageView certificateIcon;

	// 更多控件
	private TextView moreText;
	private LinearLayout expandLayout;
	private ImageView moreIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_query_unqualified);

		// Does all the work of the screen: setContentView must come first because initialize looks
		// up views from that layout.
		initialize();
	}

	/**
	 * 初始化
	 */
	private void initialize() {
		// The cast needs the manifest to register com.dallavo.application.Application as the app
		// class; otherwise it throws ClassCastException.
		app = (Application) MyQueryUnQualified.this.getApplicationContext();
		extras = getIntent().getExtras();

		// 返回上一页按钮监听
		backLayout = (LinearLayout) findViewById(R.id.ii_login_title_goback);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Created on the main thread with the no-arg constructor, so it is bound to the main
		// looper and every message below is handled on the UI thread, where touching views is
		// allowed.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Message 1 means commodityJson holds a product. The request thread also sends 0
				// when "commodity" is null, and no case matches that, so the page stays blank.
				switch (msg.what) {
				case 1:
					try {
						// A single try covers all the required keys. The first missing key raises
						// JSONException and skips the rest of them, and those fields keep their
						// earlier values, but rendering below still runs.
						barcode = commodityJson.getString("barcode");
						brand = commodityJson.getString("brand");
						burdenSheet = commodityJson.getString("burdenSheet");
						businessCertificate = commodityJson
								.getString("businessCertificate");
						productId = commodityJson.getString("id");
						imageUrl1 = commodityJson.getString("imageurl1");
						imageUrl10 = commodityJson.getString("imageurl10");
						imageUrl2 = commodityJson.getString("imageurl2");
						imageUrl3 = commodityJson.getString("imageurl3");
						imageUrl4 = commodityJson.getString("imageurl4");
						imageUrl5 = commodityJson.getString("imageurl5");
						imageUrl6 = commodityJson.getString("imageurl6");
						imageUrl7 = commodityJson.getString("imageurl7");
						imageUrl8 = commodityJson.getString("imageurl8");
						imageUrl9 = commodityJson.getString("imageurl9");
						informantPhone = commodityJson
								.getString("informantPhone");
						manufacture = commodityJson.getString("manufacture");
						productName = commodityJson.getString("name");
						productAddress = commodityJson
								.getString("productAddress");
						productImage = commodityJson.getString("productImage");
						productPlace = commodityJson.getString("productPlace");
						productStandard = commodityJson
								.getString("productStandard");
						productionLicence = commodityJson
								.getString("productionLicence");
						rating = commodityJson.getString("rating");
						ratingCount = commodityJson.getString("ratingCount");
						shelfLife = commodityJson.getString("shelflife");
						specification = commodityJson
								.getString("specification");
						category = commodityJson.getInt("category");
						// score and isFavorite get their own try, so a response without them does
						// not abort the other assignments.
						try {
							score = commodityJson.getString("score");
							favorite = commodityJson.getString("isFavorite");
						} catch (Exception e) {
						}
						// The batch list is rebuilt from the "unsafe" array; each element needs
						// "id", "batchNumber" and "name". A failure part way keeps only the
						// entries already added.
						try {
							JSONArray jsonArray = commodityJson
									.getJSONArray("unsafe");
							unsafeList = new ArrayList<UnSafe>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								UnSafe unSafe = new UnSafe();
								unSafe.setId(jsonObject.getString("id"));
								unSafe.setBatchNumber(jsonObject
										.getString("batchNumber"));
								unSafe.setName(jsonObject.getString("name"));
								unsafeList.add(unSafe);
							}
						} catch (Exception e) {
						}

					} catch (JSONException e1) {
					}

					// Turns the numeric category into a label: 1 food, 2 drugs, 3 cosmetics, 4
					// medical devices, 5 health products. Any other value, such as 7, leaves the
					// label empty, so the row reads "类别：".
					String categoryId = "";
					switch (category) {
					case 1:
						categoryId = "食品";
						break;
					case 2:
						categoryId = "药品";
						break;
					case 3:
						categoryId = "化妆品";
						break;
					case 4:
						categoryId = "医疗器械";
						break;
					case 5:
						categoryId = "保健品";
						break;
					}

					categoryText.setText("类别：" + categoryId);
					nameText.setText(productName);
					brandText.setText("品牌：" + brand);
					specificationText.setText(specification);
					placeText.setText(productPlace);
					barcodeText.setText(barcode);
					standardText.setText(productStandard);
					manufactureText.setText(manufacture);
					shelfLifeText.setText(shelfLife);
					burdenSheetText.setText(burdenSheet);
					licenceText.setText(productionLicence);
					addressText.setText(productAddress);
					phoneText.setText(informantPhone);
					certificateText.setText(businessCertificate);

					// 加载图片
					try {
						ImageLoader imageLoader = new ImageLoader(
								MyQueryUnQualified.this,
								R.drawable.id_image_default);
						imageLoader.DisplayImage("http://img.foodquery.example/"
								+ productImage, productImageView);
					} catch (Exception e) {

					}

					// Adds one TextView per batch entry. For example, index 0 with name "A" and
					// batch "B2" is shown as "1.A(B2)".
					for (int i = 0; i < unsafeList.size(); i++) {
						currentUnsafe = unsafeList.get(i);
						TextView tv = new TextView(MyQueryUnQualified.this);

						// 添加资源选择器
						XmlResourceParser xrp = getResources().getXml(
								R.color.bt_my_query_un_selector);
						// The color and background selectors are loaded per row. If loading fails,
						// the row keeps the default TextView look but is still added.
						try {
							ColorStateList csl = ColorStateList
									.createFromXml(getResources(), xrp);
							tv.setTextColor(csl);
							tv.setBackgroundDrawable(getResources().getDrawable(
									R.color.tv_my_points_tv_bg_selector));
						} catch (Exception e) {
						}

						// The entry id becomes the view id, and the click listener reads it back
						// with v.getId(). The id must therefore be a decimal integer string; for
						// example, "37" gives view id 37 and the extra "37".
						tv.setId(Integer.parseInt(currentUnsafe.getId()));
						tv.setText((i + 1) + "." + currentUnsafe.getName()
								+ "(" + currentUnsafe.getBatchNumber() + ")");

						tv.setPadding(0, 10, 0, 0);
						tv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								System.out.println(v.getId());
								Bundle bundle = new Bundle();
								// The child screen receives the entry id as a string under the key
								// "id".
								bundle.putString("id", v.getId() + "");

								Intent intent = new Intent(
										MyQueryUnQualified.this,
										MyQueryUnQualifiedInfo.class);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						});

						unsafeLayout.addView(tv);
					}

					// Each field that is an empty string hides both its row and its icon. A field
					// with any text keeps both visible.
					if (specification.length() == 0) {
						specificationLayout.setVisibility(View.GONE);
						specificationIcon.setVisibility(View.GONE);
					}
					if (productPlace.length() == 0) {
						placeLayout.setVisibility(View.GONE);
						placeIcon.setVisibility(View.GONE);
					}
					if (barcode.length() == 0) {
						barcodeLayout.setVisibility(View.GONE);
						barcodeIcon.setVisibility(View.GONE);
					}
					if (productStandard.length() == 0) {
						standardLayout.setVisibility(View.GONE);
						standardIcon.setVisibility(View.GONE);
					}
					if (manufacture.length() == 0) {
						manufactureLayout.setVisibility(View.GONE);
						manufactureIcon.setVisibility(View.GONE);
					}
					if (shelfLife.length() == 0) {
						shelfLifeLayout.setVisibility(View.GONE);
						shelfLifeIcon.setVisibility(View.GONE);
					}
					if (burdenSheet.length() == 0) {
						burdenSheetLayout.setVisibility(View.GONE);
						burdenSheetIcon.setVisibility(View.GONE);
					}
					if (productionLicence.length() == 0) {
						licenceLayout.setVisibility(View.GONE);
						licenceIcon.setVisibility(View.GONE);
					}
					if (productAddress.length() == 0) {
						addressLayout.setVisibility(View.GONE);
						addressIcon.setVisibility(View.GONE);
					}
					if (informantPhone.length() == 0) {
						phoneLayout.setVisibility(View.GONE);
						phoneIcon.setVisibility(View.GONE);
					}
					if (businessCertificate.length() == 0) {
						certificateLayout.setVisibility(View.GONE);
						certificateIcon.setVisibility(View.GONE);
					}
					// When all six fields after manufacture are empty, the "more" label and icon
					// are hidden too, so no toggle appears.
					if (shelfLife.length() == 0 && burdenSheet.length() == 0
							&& productionLicence.length() == 0
							&& productAddress.length() == 0
							&& informantPhone.length() == 0
							&& businessCertificate.length() == 0) {
						moreText.setVisibility(View.GONE);
						moreIcon.setVisibility(View.GONE);
					}

					break;
				// On a response whose "status" is "0", the app stores the device id (sent as an
				// int, kept as a string), the token and a logged-in flag; any other status, or a
				// missing key, changes nothing.
				case 4:
					try {
						if (commodityJson.getString("status").equals("0")) {
							app.setDeviceId(commodityJson.getInt("deviceid")
									+ "");
							app.setToken(commodityJson.getString("token"));
							app.setLoggedIn(true);
						}
					} catch (Exception e) {
					}
					break;
				}
			}
		};

		// The whole extras read sits in one try. A missing Bundle or "chaxun" value stops it here,
		// and the fields keep their defaults.
		try {
			productId = extras.getString("id");
			queryType = extras.getString("chaxun");

			// In scan mode the caller passes every product field in the extras under the same keys
			// the server response uses, so no request is needed.
			if (queryType.equals("saomiao")) {
				productName = extras.getString("name");
				specification = extras.getString("specification");
				barcode = extras.getString("barcode");
				brand = extras.getString("brand");
				productPlace = extras.getString("productPlace");
				shelfLife = extras.getString("shelflife");
				productStandard = extras.getString("productStandard");
				burdenSheet = extras.getString("burdenSheet");
				manufacture = extras.getString("manufacture");
				productionLicence = extras.getString("productionLicence");
				productAddress = extras.getString("productAddress");
				informantPhone = extras.getString("informantPhone");
				businessCertificate = extras.getString("businessCertificate");
				rating = extras.getString("rating");
				ratingCount = extras.getString("ratingCount");
				productImage = extras.getString("productImage");
				imageUrl1 = extras.getString("imageurl1");
				imageUrl2 = extras.getString("imageurl2");
				imageUrl3 = extras.getString("imageurl3");
				imageUrl4 = extras.getString("imageurl4");
				imageUrl5 = extras.getString("imageurl5");
				imageUrl6 = extras.getString("imageurl6");
				imageUrl7 = extras.getString("imageurl7");
				imageUrl8 = extras.getString("imageurl8");
				imageUrl9 = extras.getString("imageurl9");
				imageUrl10 = extras.getString("imageurl10");
				favorite = extras.getString("isFavorite");
				score = extras.getString("score");
				category = extras.getInt("category");
				// The list arrives as a Serializable, so UnSafe must be serializable for the
				// caller to put it in the Bundle.
				unsafeList = (List<UnSafe>) extras.getSerializable("unSafe");
			}
		} catch (Exception e) {

		}

		// The views are looked up after the extras are read but before any rendering; both the
		// branch below and the handler write into these fields.
		infoLayout = (LinearLayout) findViewById(R.id.ii_my_query_qualified_ll1);
		contentLayout = (LinearLayout) findViewById(R.id.ii_my_query_qualified_ll000);
		expandedLayout = (LinearLayout) findViewById(R.id.ii_my_query_qualified_ll2);
		fontText = (TextView) findViewById(R.id.tv_textfont);
		categoryText = (TextView) findViewById(R.id.ii_my_query_qualified_tv0);
		nameText = (TextView) findViewById(R.id.ii_my_query_qualified_tv1);
		brandText = (TextView) findViewById(R.id.ii_my_query_qualified_tv2);
		specificationText = (TextView) findViewById(R.id.ii_my_query_qualified_tv4);
		placeText = (TextView) findViewById(R.id.ii_my_query_qualified_tv5);
		barcodeText = (TextView) findViewById(R.id.ii_my_query_qualified_tv6);
		standardText = (TextView) findViewById(R.id.ii_my_query_qualified_tv7);
		manufactureText = (TextView) findViewById(R.id.ii_my_query_qualified_tv8);
		shelfLifeText = (TextView) findViewById(R.id.ii_my_query_qualified_tv9);
		burdenSheetText = (TextView) findViewById(R.id.ii_my_query_qualified_tv10);
		licenceText = (TextView) findViewById(R.id.ii_my_query_qualified_tv11);
		addressText = (TextView) findViewById(R.id.ii_my_query_qualified_tv12);
		phoneText = (TextView) findViewById(R.id.ii_my_query_qualified_tv13);
		certificateText = (TextView) findViewById(R.id.ii_my_query_qualified_tv14);
		productImageView = (ImageView) findViewById(R.id.ii_my_query_qualified_iv);
		specificationLayout = (LinearLayout) findViewById(R.id.ii_my_query_qualified_ll0011);
		placeLayout = (LinearLayout) findViewById(R.id.ii_my_query_qualified_ll002);
		barcodeLayout = (LinearLayout) findViewById(R.id.ii_my_query_qualified_ll003);
		standardLayout = (LinearLayout) findViewById(R.id.ii_my_query_qualified_ll004);
		manufactureLayout = (LinearLayout) findViewById(R.id.ii_my_query_qualified_ll005);
		shelfLifeLayout = (LinearLayout) findViewById(R.id.ii_my_query_qualified_ll007);
		burdenSheetLayout = (LinearLayout) findViewById(R.id.ii_my_query_qualified_ll008);
		licenceLayout = (LinearLayout) findViewById(R.id.ii_my_query_qualified_ll009);
		addressLayout = (LinearLayout) findViewById(R.id.ii_my_query_qualified_ll010);
		phoneLayout = (LinearLayout) findViewById(R.id.ii_my_query_qualified_ll011);
		certificateLayout = (LinearLayout) findViewById(R.id.ii_my_query_qualified_ll012);
		unsafeLayout = (LinearLayout) findViewById(R.id.ii_my_query_qualified_ll013);

		categoryIcon = (ImageView) findViewById(R.id.ii_my_query_qualified_iv001);
		specificationIcon = (ImageView) findViewById(R.id.ii_my_query_qualified_iv002);
		placeIcon = (ImageView) findViewById(R.id.ii_my_query_qualified_iv003);
		barcodeIcon = (ImageView) findViewById(R.id.ii_my_query_qualified_iv004);
		standardIcon = (ImageView) findViewById(R.id.ii_my_query_qualified_iv005);
		manufactureIcon = (ImageView) findViewById(R.id.ii_my_query_qualified_iv006);
		shelfLifeIcon = (ImageView) findViewById(R.id.ii_my_query_qualified_iv007);
		burdenSheetIcon = (ImageView) findViewById(R.id.ii_my_query_qualified_iv008);
		licenceIcon = (ImageView) findViewById(R.id.ii_my_query_qualified_iv009);
		addressIcon = (ImageView) findViewById(R.id.ii_my_query_qualified_iv010);
		phoneIcon = (ImageView) findViewById(R.id.ii_my_query_qualified_iv011);
		certificateIcon = (ImageView) findViewById(R.id.ii_my_query_qualified_iv012);

		moreText = (TextView) findViewById(R.id.ii_my_query_qualified_bt1);
		expandLayout = (LinearLayout) findViewById(R.id.ii_my_query_qualified_ll13);
		moreIcon = (ImageView) findViewById(R.id.ii_my_query_qualified_bt2);

		// Renders the scan-mode data at once, using the same steps the handler uses for message 1:
		// category label, text rows, image, batch rows, then hiding empty rows.
		if (queryType.equals("saomiao")) {
			// 类别判断
			String categoryId = "";
			switch (category) {
			case 1:
				categoryId = "食品";
				break;
			case 2:
				categoryId = "药品";
				break;
			case 3:
				categoryId = "化妆品";
				break;
			case 4:
				categoryId = "医疗器械";
				break;
			case 5:
				categoryId = "保健品";
				break;
			}

			categoryText.setText("类别：" + categoryId);
			nameText.setText(productName);
			brandText.setText("品牌：" + brand);
			specificationText.setText(specification);
			placeText.setText(productPlace);
			barcodeText.setText(barcode);
			standardText.setText(productStandard);
			manufactureText.setText(manufacture);
			shelfLifeText.setText(shelfLife);
			burdenSheetText.setText(burdenSheet);
			licenceText.setText(productionLicence);
			addressText.setText(productAddress);
			phoneText.setText(informantPhone);
			certificateText.setText(businessCertificate);

			// 加载图片
			try {
				ImageLoader imageLoader = new ImageLoader(
						MyQueryUnQualified.this, R.drawable.id_image_default);
				imageLoader.DisplayImage("http://img.foodquery.example/"
						+ productImage, productImageView);
			} catch (Exception e) {

			}

			// 添加不合格商品
			for (int i = 0; i < unsafeList.size(); i++) {
				// currentUnsafe is reassigned on each pass; the click listener does not use it and
				// reads the id from the clicked view instead.
				currentUnsafe = unsafeList.get(i);
				TextView tv = new TextView(MyQueryUnQualified.this);

				// 添加资源选择器
				XmlResourceParser xrp = getResources().getXml(
						R.color.bt_my_query_un_selector);
				try {
					ColorStateList csl = ColorStateList.createFromXml(
							getResources(), xrp);
					tv.setTextColor(csl);
					tv.setBackgroundDrawable(getResources().getDrawable(
							R.color.tv_my_points_tv_bg_selector));
				} catch (Exception e) {
				}

				// This path also needs a numeric id, for example "12" becomes view id 12, which is
				// passed on when the row is clicked.
				tv.setId(Integer.parseInt(currentUnsafe.getId()));
				tv.setText((i + 1) + "." + currentUnsafe.getName() + "("
						+ currentUnsafe.getBatchNumber() + ")");

				tv.setPadding(0, 10, 0, 0);
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("id", v.getId() + "");

						Intent intent = new Intent(MyQueryUnQualified.this,
								MyQueryUnQualifiedInfo.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});

				unsafeLayout.addView(tv);
			}

			// 如果字段值为空字符串，则隐藏对应布局和图标
			if (specification.length() == 0) {
				// The row and icon are hidden together so that no orphan icon is left beside a
				// removed row.
				specificationLayout.setVisibility(View.GONE);
				specificationIcon.setVisibility(View.GONE);
			}
			if (productPlace.length() == 0) {
				placeLayout.setVisibility(View.GONE);
				placeIcon.setVisibility(View.GONE);
			}
			if (barcode.length() == 0) {
				barcodeLayout.setVisibility(View.GONE);
				barcodeIcon.setVisibility(View.GONE);
			}
			if (productStandard.length() == 0) {
				standardLayout.setVisibility(View.GONE);
				standardIcon.setVisibility(View.GONE);
			}
			if (manufacture.length() == 0) {
				manufactureLayout.setVisibility(View.GONE);
				manufactureIcon.setVisibility(View.GONE);
			}
			if (shelfLife.length() == 0) {
				shelfLifeLayout.setVisibility(View.GONE);
				shelfLifeIcon.setVisibility(View.GONE);
			}
			if (burdenSheet.length() == 0) {
				burdenSheetLayout.setVisibility(View.GONE);
				burdenSheetIcon.setVisibility(View.GONE);
			}
			if (productionLicence.length() == 0) {
				licenceLayout.setVisibility(View.GONE);
				licenceIcon.setVisibility(View.GONE);
			}
			if (productAddress.length() == 0) {
				addressLayout.setVisibility(View.GONE);
				addressIcon.setVisibility(View.GONE);
			}
			if (informantPhone.length() == 0) {
				phoneLayout.setVisibility(View.GONE);
				phoneIcon.setVisibility(View.GONE);
			}
			if (businessCertificate.length() == 0) {
				certificateLayout.setVisibility(View.GONE);
				certificateIcon.setVisibility(View.GONE);
			}
			if (shelfLife.length() == 0 && burdenSheet.length() == 0
					&& productionLicence.length() == 0
					&& productAddress.length() == 0
					&& informantPhone.length() == 0
					&& businessCertificate.length() == 0) {
				moreText.setVisibility(View.GONE);
				moreIcon.setVisibility(View.GONE);
			}
		}

		// 内容布局宽度设为屏幕宽度
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// The width comes from the default display, so contentLayout spans the full screen width
		// whatever its parent measures.
		int width = wm.getDefaultDisplay().getWidth();

		// FILL_PARENT keeps the height matched to the parent; only the width is fixed to the
		// screen.
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.FILL_PARENT));

		// Each tap flips between two states: hidden with the label "更多" and the fold icon, or
		// shown with the label "收起" and the unfold icon.
		expandLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (expanded) {
					expandedLayout.setVisibility(View.GONE);
					moreText.setText("更多");
					moreIcon.setBackgroundResource(R.drawable.id_mess_fold);
					expanded = false;
				} else {
					expandedLayout.setVisibility(View.VISIBLE);
					moreText.setText("收起");
					moreIcon.setBackgroundResource(R.drawable.id_mess_unfold);
					expanded = true;
				}
			}
		});

		// Search mode starts the fetch last, after every view is found and every listener is set,
		// so the handler's message cannot reach views that are still null.
		if (queryType.equals("sousuo")) {
			new Thread() {
				@Override
				public void run() {
					// The request runs off the main thread because a blocking HTTP call is not
					// allowed on the UI thread; results go back only through the handler.
					HttpClient httpClient = new DefaultHttpClient();

					HttpPost httpPost = new HttpPost(
							"http://api.foodquery.example:8002/fooddrug2ugo/getCommodity.do");

					// Four form fields are sent: the product id, an empty barcode, and the token
					// and device id held by the application.
					BasicNameValuePair pair1 = new BasicNameValuePair("id",
							productId);
					BasicNameValuePair pair2 = new BasicNameValuePair(
							"barcode", "");
					BasicNameValuePair pair3 = new BasicNameValuePair("token",
							app.getToken());
					BasicNameValuePair pair4 = new BasicNameValuePair(
							"deviceId", app.getAppDeviceId());

					List<BasicNameValuePair> pairList = new ArrayList<BasicNameValuePair>();
					pairList.add(pair1);
					pairList.add(pair2);
					pairList.add(pair3);
					pairList.add(pair4);

					// The fields are URL-encoded as UTF-8. Any failure to send, read or parse is
					// printed, and no message is sent, so the page stays unfilled.
					try {
						HttpEntity entity = new UrlEncodedFormEntity(pairList,
								"UTF-8");
						httpPost.setEntity(entity);

						HttpResponse response = httpClient.execute(httpPost);
						// Only HTTP 200 is handled; any other status ends the thread with no
						// message.
						if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							String status = EntityUtils.toString(
									response.getEntity(), "utf-8");
							// The body must be a JSON array. Only its first element is read, and
							// it holds the "commodity" object or null.
							JSONArray jsonArray = new JSONArray(status);

							JSONObject jsonObject = jsonArray.getJSONObject(0);
							if (jsonObject.isNull("commodity")) {
								handler.sendEmptyMessage(0);
							} else {
								// Stored in the field before the message is sent, so the handler
								// reads the same object.
								commodityJson = jsonObject
										.getJSONObject("commodity");
								handler.sendEmptyMessage(1);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	/**
	 * Marks the start of the analytics page view. The page name must match the one passed to
	 * onPageEnd in onPause so the two are paired.
	 */
	@Override
	protected void onResume() {
		// 友盟页面统计
		MobclickAgent.onPageStart("不合格商品详情");
		MobclickAgent.onResume(this);
		super.onResume();
	}

	/**
	 * Ends the page view begun in onResume, under the same name, before the session is paused.
	 */
	@Override
	protected void onPause() {
		// 友盟页面统计
		MobclickAgent.onPageEnd("不合格商品详情");
		MobclickAgent.onPause(this);
		super.onPause();
	}
}// end-class
