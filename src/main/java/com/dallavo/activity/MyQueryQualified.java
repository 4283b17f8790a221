/*
 * Shows a detail screen for one product, filled either from values passed in the launching intent
 * or from a server lookup. initViews reads the intent extras, binds every view and branches on the
 * "chaxun" extra. For "saomiao" it fills the screen at once from the extras. For "sousuo" it
 * starts a background thread that posts the product id to a server and passes the JSON result to
 * MessageHandler on the main thread. Both paths render the same way: set the texts, load the
 * product image and hide each row whose value is empty, with a toggle that expands and collapses a
 * detail block.
 */
package com.dallavo.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.application.Application;
import com.dallavo.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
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
 * The string fields below are the single store for the product data: the extras path and
 * MessageHandler both write them and the rendering code reads them, so rendering must follow one
 * of those writes.
 */
public class MyQueryQualified extends Activity {
	/**
	 * Row containers, each hidden together with the icon of the same row when its value is empty,
	 * plus the root, body, detail and toggle containers used for sizing and for expand and
	 * collapse.
	 */
	private LinearLayout backLayout, specificationLayout, productPlaceLayout,
			barcodeLayout, productStandardLayout, manufactureLayout,
			shelfLifeLayout, burdenSheetLayout, licenceLayout, addressLayout,
			phoneLayout, certificateLayout, rootLayout, bodyLayout,
			detailLayout, toggleLayout;
	/**
	 * Row icons paired with the row containers above; firstIcon is only bound, and
	 * productImageView receives the loaded product picture.
	 */
	private ImageView specificationIcon, productPlaceIcon,
			barcodeIcon, productStandardIcon, manufactureIcon, shelfLifeIcon,
			burdenSheetIcon, licenceIcon, addressIcon, phoneIcon,
			certificateIcon, firstIcon, productImageView, toggleIcon;
	/**
	 * Text views for the product values; categoryText and brandText get a fixed prefix before
	 * their value, and the others show the value alone.
	 */
	private TextView categoryText, nameText, brandText, specificationText,
			productPlaceText, productStandardText, manufactureText,
			shelfLifeText, burdenSheetText, licenceText, addressText,
			phoneText, certificateText, businessCertificateText, textFont,
			toggleText;
	/**
	 * Supplies the token and device id sent with the lookup request.
	 */
	private Application app;
	private Bundle extras;
	/**
	 * Tracks whether detailLayout is shown; it starts false and only the toggle listener flips it,
	 * so the first click expands.
	 */
	private boolean expanded = false;
	/**
	 * Each starts empty so that the length checks which hide rows see zero for any value that no
	 * path assigned; rating alone starts at "0".
	 */
	private String barcode = "", brand = "", burdenSheet = "", businessCertificate = "", imageUrl1 = "", imageUrl10 = "", imageUrl2 = "",
			imageUrl3 = "", imageUrl4 = "", imageUrl5 = "", imageUrl6 = "",
			imageUrl7 = "", imageUrl8 = "", imageUrl9 = "",
			informantPhone = "", manufacture = "", productAddress = "",
			productImage = "", productPlace = "", productStandard = "",
			productionLicence = "", rating = "0", ratingCount = "",
			shelfLife = "", specification = "", isFavorite = "", score = "";
	/**
	 * Numeric category code: 1 to 5 each select a label, and any other value, including the
	 * default 0, gives an empty label.
	 */
	private int category;
	/**
	 * Created in initViews on the thread that runs it, so messages sent from the lookup thread are
	 * handled on that thread.
	 */
	private MessageHandler handler;
	/**
	 * Written by the lookup thread just before it sends message 1 and read by MessageHandler only
	 * on that message, so sending the message orders the write before the read.
	 */
	private JSONObject commodity;
	/**
	 * Static, so these are shared by every instance and keep the values of the last screen that
	 * set them; productId and productName are also rewritten from the server reply.
	 */
	public static String productId = "", productName = "", queryType;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be in place first because initViews looks up every view by id in it.
		setContentView(R.layout.activity_my_query_qualified);
		initViews();
		
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Binds views and listeners and chooses how the product data arrives from the "chaxun" extra;
	 * values other than "saomiao" and "sousuo" only bind views, set widths and install the toggle.
	 */
	private void initViews(){
		backLayout = (LinearLayout)findViewById(R.id.ii_login_title_goback);
		backLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Looper.myLooper() returns the looper of the calling thread; initViews runs from
		// onCreate, so this is the main looper, which lets handleMessage update views.
		handler = new MessageHandler(Looper.myLooper());
		app = ((Application) getApplicationContext());
		extras = getIntent().getExtras();
		// Any exception while reading the extras is swallowed, leaving the fields with whatever
		// they already held, such as the empty defaults.
		try {
			productId = extras.getString("id");
			queryType = extras.getString("chaxun");
			// In this mode every value comes from the extras and no network request is made;
			// category is read as an int rather than a string.
			if(queryType.equals("saomiao")){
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
				isFavorite = extras.getString("isFavorite");
				score = extras.getString("score");
				category = extras.getInt("category");
			}
		} catch (Exception e) {
		}
		
		rootLayout = (LinearLayout) findViewById(R.id.ii_my_query_qualified_ll000);
		bodyLayout = (LinearLayout) findViewById(R.id.ii_my_query_qualified_ll1);
		detailLayout = (LinearLayout) findViewById(R.id.ii_my_query_qualified_ll2);
		textFont = (TextView) findViewById(R.id.tv_textfont);
		categoryText = (TextView) findViewById(R.id.ii_my_query_qualified_tv0);
		nameText = (TextView) findViewById(R.id.ii_my_query_qualified_tv1);
		brandText = (TextView) findViewById(R.id.ii_my_query_qualified_tv2);
		specificationText = (TextView) findViewById(R.id.ii_my_query_qualified_tv4);
		productPlaceText = (TextView) findViewById(R.id.ii_my_query_qualified_tv5);
		productStandardText = (TextView) findViewById(R.id.ii_my_query_qualified_tv6);
		manufactureText = (TextView) findViewById(R.id.ii_my_query_qualified_tv7);
		shelfLifeText = (TextView) findViewById(R.id.ii_my_query_qualified_tv8);
		burdenSheetText = (TextView) findViewById(R.id.ii_my_query_qualified_tv9);
		licenceText = (TextView) findViewById(R.id.ii_my_query_qualified_tv10);
		addressText = (TextView) findViewById(R.id.ii_my_query_qualified_tv11);
		phoneText = (TextView) findViewById(R.id.ii_my_query_qualified_tv12);
		certificateText = (TextView) findViewById(R.id.ii_my_query_qualified_tv13);
		businessCertificateText = (TextView) findViewById(R.id.ii_my_query_qualified_tv14);
		productImageView = (ImageView) findViewById(R.id.ii_my_query_qualified_iv);
		specificationLayout = (LinearLayout) findViewById(R.id.ii_my_query_qualified_ll0011);
		productPlaceLayout = (LinearLayout) findViewById(R.id.ii_my_query_qualified_ll002);
		barcodeLayout = (LinearLayout) findViewById(R.id.ii_my_query_qualified_ll003);
		productStandardLayout = (LinearLayout) findViewById(R.id.ii_my_query_qualified_ll004);
		manufactureLayout = (LinearLayout) findViewById(R.id.ii_my_query_qualified_ll005);
		shelfLifeLayout = (LinearLayout) findViewById(R.id.ii_my_query_qualified_ll007);
		burdenSheetLayout = (LinearLayout) findViewById(R.id.ii_my_query_qualified_ll008);
		licenceLayout = (LinearLayout) findViewById(R.id.ii_my_query_qualified_ll009);
		addressLayout = (LinearLayout) findViewById(R.id.ii_my_query_qualified_ll010);
		phoneLayout = (LinearLayout) findViewById(R.id.ii_my_query_qualified_ll011);
		certificateLayout = (LinearLayout) findViewById(R.id.ii_my_query_qualified_ll012);

		firstIcon = (ImageView) findViewById(R.id.ii_my_query_qualified_iv001);
		specificationIcon = (ImageView) findViewById(R.id.ii_my_query_qualified_iv002);
		productPlaceIcon = (ImageView) findViewById(R.id.ii_my_query_qualified_iv003);
		barcodeIcon = (ImageView) findViewById(R.id.ii_my_query_qualified_iv004);
		productStandardIcon = (ImageView) findViewById(R.id.ii_my_query_qualified_iv005);
		manufactureIcon = (ImageView) findViewById(R.id.ii_my_query_qualified_iv006);
		shelfLifeIcon = (ImageView) findViewById(R.id.ii_my_query_qualified_iv007);
		burdenSheetIcon = (ImageView) findViewById(R.id.ii_my_query_qualified_iv008);
		licenceIcon = (ImageView) findViewById(R.id.ii_my_query_qualified_iv009);
		addressIcon = (ImageView) findViewById(R.id.ii_my_query_qualified_iv010);
		phoneIcon = (ImageView) findViewById(R.id.ii_my_query_qualified_iv011);
		certificateIcon = (ImageView) findViewById(R.id.ii_my_query_qualified_iv012);
		toggleText = (TextView) findViewById(R.id.ii_my_query_qualified_bt1);
		toggleLayout = (LinearLayout) findViewById(R.id.ii_my_query_qualified_ll13);
		toggleIcon = (ImageView) findViewById(R.id.ii_my_query_qualified_bt2);

		// Renders straight away, because in this mode the fields were already filled from the
		// extras.
		if(queryType.equals("saomiao")){
			String category = "";
			// The local category string shadows the int field, so the switch names the field
			// through MyQueryQualified.this; for example, code 3 gives the third label, while code
			// 0 leaves only the prefix in categoryText.
			switch (MyQueryQualified.this.category) {
			case 1:
				category = "食品";
				break;
			case 2:
				category = "药品";
				break;
			case 3:
				category = "化妆品";
				break;
			case 4:
				category = "医疗器械";
				break;
			case 5:
				category = "保健品";
				break;
			default:
				break;
			}
			categoryText.setText("类别：" + category);
			nameText.setText(productName);
			brandText.setText("品牌：" + brand);
			specificationText.setText(specification);
			productPlaceText.setText(productPlace);
			productStandardText.setText(barcode);
			manufactureText.setText(productStandard);
			shelfLifeText.setText(manufacture);
			burdenSheetText.setText(shelfLife);
			licenceText.setText(burdenSheet);
			addressText.setText(productionLicence);
			phoneText.setText(productAddress);
			certificateText.setText(informantPhone);
			businessCertificateText.setText(businessCertificate);
			// The image address is a fixed host followed by productImage, and ImageLoader is given
			// a default drawable; any exception here is ignored so the rest of the screen still
			// renders.
			try {
				ImageLoader imageLoader = new ImageLoader(MyQueryQualified.this,
						R.drawable.id_image_default);
				imageLoader.DisplayImage(
						"http://img.example/" + productImage,
						productImageView);
			} catch (Exception e) {
			}
			// Each check hides a row and its icon together when the matching value is empty; for
			// example, an empty shelfLife removes both shelfLifeLayout and shelfLifeIcon.
			if (specification.length() == 0) {
				specificationLayout.setVisibility(View.GONE);
				specificationIcon.setVisibility(View.GONE);
			}
			if (productPlace.length() == 0) {
				productPlaceLayout.setVisibility(View.GONE);
				productPlaceIcon.setVisibility(View.GONE);
			}
			if (barcode.length() == 0) {
				barcodeLayout.setVisibility(View.GONE);
				barcodeIcon.setVisibility(View.GONE);
			}
			if (productStandard.length() == 0) {
				productStandardLayout.setVisibility(View.GONE);
				productStandardIcon.setVisibility(View.GONE);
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
			// The toggle text and icon are hidden only when all six of these values are empty, so
			// no expand control is offered; if any one is non-empty the toggle stays.
			if (shelfLife.length() == 0 && burdenSheet.length() == 0
					&& productionLicence.length() == 0
					&& productAddress.length() == 0
					&& informantPhone.length() == 0
					&& businessCertificate.length() == 0) {
				toggleText.setVisibility(View.GONE);
				toggleIcon.setVisibility(View.GONE);
			}
		}

		// Uses the display width in pixels so the root and body containers span the screen width
		// while filling the parent's height.
		int width = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth();
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.FILL_PARENT));

		bodyLayout.setLayoutParams(new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.FILL_PARENT));

		// Each click flips expanded and sets detailLayout, the label text and the toggle icon to
		// match, so all three stay in step with the flag.
		toggleLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A true flag means the block is open, so this branch collapses it and shows the
				// fold icon.
				if (expanded == true) {
					detailLayout.setVisibility(View.GONE);
					toggleText.setText("更多");
					toggleIcon.setBackgroundResource(R.drawable.id_mess_fold);
					expanded = false;
				} else {
					detailLayout.setVisibility(View.VISIBLE);
					toggleText.setText("收起");
					toggleIcon
							.setBackgroundResource(R.drawable.id_mess_unfold);
					expanded = true;
				}
			}
		});
		
		// In this mode the screen starts from the layout's defaults and is filled only when a
		// server reply with a commodity arrives.
		if(queryType.equals("sousuo")){
			// The request runs off the main thread and reports back only through handler, sending
			// 1 when a commodity was found and 0 when the reply held none.
			new Thread() {
				public void run() {
					HttpPost post = new HttpPost(
							"http://api.example:8002/fooddrug/getCommodity.do");
					// The lookup goes by id: the barcode parameter is always sent empty, and the
					// token and device id come from the Application object.
					NameValuePair id = new BasicNameValuePair("id", productId);
					NameValuePair barcode = new BasicNameValuePair("barcode",
							"");
					NameValuePair token = new BasicNameValuePair("token",
							app.getToken());
					NameValuePair deviceId = new BasicNameValuePair("deviceId",
							app.getAppDeviceId());
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(id);
					params.add(barcode);
					params.add(token);
					params.add(deviceId);
					HttpClient client = new DefaultHttpClient();
					try {
						// The parameters are form-encoded as UTF-8 in the POST body.
						UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
								params, "UTF-8");
						post.setEntity(entity);
						HttpResponse response = client.execute(post);
						// Only status 200 is processed; any other status sends no message, so the
						// screen stays unfilled.
						if (response.getStatusLine().getStatusCode() == 200) {
							String result = EntityUtils.toString(
									response.getEntity(), "utf-8");
							// The body must be a JSON array whose first element holds a
							// "commodity" key; a malformed body or an empty array throws and is
							// caught below, again sending no message.
							JSONArray array = new JSONArray(result);
							JSONObject object = array.getJSONObject(0);
							if (object.isNull("commodity")) {
								handler.sendEmptyMessage(0);
							} else {
								commodity = object.getJSONObject("commodity");
								handler.sendEmptyMessage(1);
							}
						}
					} catch (Exception e) {
						// Network and JSON errors are only printed; nothing is shown to the user.
						e.printStackTrace();
					} finally {
						// Shutting down the connection manager in finally releases the client's
						// connections whether the request succeeded or failed.
						client.getConnectionManager().shutdown();
					}
				};
			}.start();
		}
	}

	@Override
	protected void onResume() {
		// The page start is recorded before the session resumes, and in onPause the page end is
		// recorded before the session pauses, so the page interval falls inside the session.
		MobclickAgent.onPageStart("合格商品详情界面");
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("合格商品详情界面");
		MobclickAgent.onPause(this);
	}
	
	
	/**
	 * Receives the lookup result on the main thread and renders it; only what value 1 has any
	 * effect.
	 */
	private class MessageHandler extends Handler {
		public MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Copies each commodity value into the fields, including the static productId and
			// productName, and then renders the same way as the "saomiao" branch.
			case 1:
				try {
					// getString and getInt throw JSONException for a missing key; the first
					// failure skips every later assignment in this block, but rendering below
					// still runs with the values set so far.
					barcode = commodity.getString("barcode");
					brand = commodity.getString("brand");
					burdenSheet = commodity.getString("burdenSheet");
					businessCertificate = commodity
							.getString("businessCertificate");
					productId = commodity.getString("id");
					imageUrl1 = commodity.getString("imageurl1");
					imageUrl10 = commodity.getString("imageurl10");
					imageUrl2 = commodity.getString("imageurl2");
					imageUrl3 = commodity.getString("imageurl3");
					imageUrl4 = commodity.getString("imageurl4");
					imageUrl5 = commodity.getString("imageurl5");
					imageUrl6 = commodity.getString("imageurl6");
					imageUrl7 = commodity.getString("imageurl7");
					imageUrl8 = commodity.getString("imageurl8");
					imageUrl9 = commodity.getString("imageurl9");
					informantPhone = commodity.getString("informantPhone");
					manufacture = commodity.getString("manufacture");
					productName = commodity.getString("name");
					productAddress = commodity.getString("productAddress");
					productImage = commodity.getString("productImage");
					productPlace = commodity.getString("productPlace");
					productStandard = commodity.getString("productStandard");
					productionLicence = commodity.getString("productionLicence");
					rating = commodity.getString("rating");
					ratingCount = commodity.getString("ratingCount");
					shelfLife = commodity.getString("shelflife");
					specification = commodity.getString("specification");
					category = commodity.getInt("category");
					// score and isFavorite are read in their own try, so a reply without them
					// keeps their previous values and still counts as complete.
					try {
						score = commodity.getString("score");
						isFavorite = commodity.getString("isFavorite");
					} catch (Exception e) {
					}
				} catch (JSONException e) {
				}
				// The same code-to-label mapping as in initViews, shadowing the int field in the
				// same way.
				String category = "";
				switch (MyQueryQualified.this.category) {
				case 1:
					category = "食品";
					break;
				case 2:
					category = "药品";
					break;
				case 3:
					category = "化妆品";
					break;
				case 4:
					category = "医疗器械";
					break;
				case 5:
					category = "保健品";
					break;
				default:
					break;
				}
				categoryText.setText("类别：" + category);
				nameText.setText(productName);
				brandText.setText("品牌：" + brand);
				specificationText.setText(specification);
				productPlaceText.setText(productPlace);
				productStandardText.setText(barcode);
				manufactureText.setText(productStandard);
				shelfLifeText.setText(manufacture);
				burdenSheetText.setText(shelfLife);
				licenceText.setText(burdenSheet);
				addressText.setText(productionLicence);
				phoneText.setText(productAddress);
				certificateText.setText(informantPhone);
				businessCertificateText.setText(businessCertificate);
				// The image load matches the extras path, and its exceptions are likewise ignored.
				try {
					ImageLoader imageLoader = new ImageLoader(MyQueryQualified.this,
							R.drawable.id_image_default);
					imageLoader.DisplayImage(
							"http://img.example/" + productImage,
							productImageView);
				} catch (Exception e) {
				}
				// Rows are only ever hidden here and never made visible again, so a row hidden
				// once stays hidden for the life of the screen.
				if (specification.length() == 0) {
					specificationLayout.setVisibility(View.GONE);
					specificationIcon.setVisibility(View.GONE);
				}
				if (productPlace.length() == 0) {
					productPlaceLayout.setVisibility(View.GONE);
					productPlaceIcon.setVisibility(View.GONE);
				}
				if (barcode.length() == 0) {
					barcodeLayout.setVisibility(View.GONE);
					barcodeIcon.setVisibility(View.GONE);
				}
				if (productStandard.length() == 0) {
					productStandardLayout.setVisibility(View.GONE);
					productStandardIcon.setVisibility(View.GONE);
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
				// The same rule as in initViews: the toggle disappears only when all six detail
				// values are empty.
				if (shelfLife.length() == 0 && burdenSheet.length() == 0
						&& productionLicence.length() == 0
						&& productAddress.length() == 0
						&& informantPhone.length() == 0
						&& businessCertificate.length() == 0) {
					toggleText.setVisibility(View.GONE);
					toggleIcon.setVisibility(View.GONE);
				}
				break;

			// Message 0, sent when the reply has no commodity, lands here and changes nothing on
			// screen.
			default:
				break;
			}
		}
	}
}
