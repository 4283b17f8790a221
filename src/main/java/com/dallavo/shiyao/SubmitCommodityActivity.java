/*
 * Collects three product photos for a barcode and uploads them, together with device id, token and
 * barcode, as one multipart POST. start() puts the barcode in a static field and launches the
 * screen, and onCreate builds the views and handlers from it. Each add-image button opens an
 * album-or-camera chooser with its own request codes. onActivityResult decodes the returned
 * picture, shows it, records path1..3 and calls refreshImageSlots to expand the next slot's demo.
 * Submit needs all three paths; a background thread then rescales the photos into JPEG files,
 * streams file parts, text fields and the closing boundary, parses the JSON reply and posts
 * handler messages that update the UI on the main thread.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.ugo.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.application.Application;
import com.dallavo.bean.ScanResult;
import com.dallavo.bean.StatuesBean;
import com.dallavo.callback.ScanResultListener;
import com.dallavo.network.ApiRequestHandler;
import com.dallavo.utils.PromptManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ScanResultListener only so it can be handed to ApiRequestHandler; both callbacks
 * below are empty and the upload itself bypasses that handler.
 */
public class SubmitCommodityActivity extends Activity implements
		ScanResultListener {
	/** 条码 **/
	private static String barcode = "";
	/** 结果编码 **/
	private String status, code;
	private TextView barcodeText;
	/**
	 * Built in onCreate with this activity as both context and listener; the submit path never
	 * calls it.
	 */
	private ApiRequestHandler helper;
	private TextView submitHint, imageHint;
	private Button submitButton;
	private ImageView backButton;
	/**
	 * Per photo slot, hintIcon, openIcon and demoImage change together in setupDemoToggles and
	 * refreshImageSlots; addImageN shows the chosen picture and opens the source dialog.
	 */
	private ImageView hintIcon1, hintIcon2, hintIcon3, openIcon1, openIcon2,
			openIcon3, addImage1, addImage2, addImage3, demoImage1, demoImage2,
			demoImage3;
	private LinearLayout demoLayout1, demoLayout2, demoLayout3;
	private Application app;
	private ProgressBar progressBar;
	/**
	 * cameraUri is set by createOutputUri for album requests and read back when the picker returns
	 * no data Uri; cameraUri1..3 are the fixed capture files for each slot's camera request.
	 */
	private Uri pickedUri,cameraUri,cameraUri1,cameraUri2,cameraUri3;
	/**
	 * Each of these holds either a plain file path or a content Uri string; submit requires all
	 * three to be non-empty, and decodeScaledBitmap accepts both forms.
	 */
	private String path1,path2,path3;
	/**
	 * Created on the UI thread in initViews, so messages sent from the upload thread are handled
	 * on the main thread.
	 */
	private Handler handler;
	/** 当前添加的积分 */
	private int addScore;
	/** 标记 */
	private int imageSet1=-1,imageSet2=-1,imageSet3=-1;
	/**
	 * Multipart pieces: each part starts with "--" + boundary + CRLF, and the body ends with "--"
	 * + boundary + "--"; the boundary must match the value in the Content-Type header.
	 */
	private String lineEnd = "\r\n"; 
      private String boundaryPrefix = "--"; 
      private String boundary="*****";


	/**
	 * Passes the code through the static barcode field rather than the Intent, so onCreate reads
	 * it from there; a later call overwrites the value seen by any instance already open.
	 */
	public static void start(Activity activity, String code) {
		barcode = code;
		Intent intent = new Intent(activity, SubmitCommodityActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_commodity);
		Log.i("info", "---code:" + barcode);
		helper = new ApiRequestHandler(this, this);
		initViews();
		initData();
		// Must follow initViews, because it attaches listeners to demo layouts that initViews
		// looks up.
		setupDemoToggles();
	}

	/**
	 * 初始化组件
	 */
	private void initViews() {
		app = (Application) getApplicationContext();
		backButton = (ImageView) findViewById(R.id.image_goback);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		submitHint = (TextView) findViewById(R.id.tv_goods_submit_hint);
		// Html.fromHtml renders the points value, fixed at 10 here, inside a red font tag.
		String str = String.format(
				"补充此条码商品信息经审核通过后可获得<font color=\"#ff1e1e\">+%s</font>积分!",
				10);
		submitHint.setText(Html.fromHtml(str));
		imageHint = (TextView) findViewById(R.id.tv_goods_submit_img_hint);
		imageHint.getPaint().setFakeBoldText(true);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		try{
		// Reads an optional "code" extra; start() adds no extras, so getExtras() returns null, the
		// resulting exception is swallowed and code stays null.
		code=getIntent().getExtras().getString("code");
		}catch(Exception e){
			
		}
		barcodeText = (TextView) findViewById(R.id.tv_goods_submit_barcode);
		barcodeText.setText(barcode);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// what values: 0 disables submit, 1 handles a parsed reply, 2 shows the progress
				// bar, 3 reports a failure and re-enables submit, 4 shows a not-found toast.
				switch (msg.what) {
				case 0:
					submitButton.setClickable(false);
					break;
				case 1:
					submitButton.setClickable(true);
					progressBar.setVisibility(View.GONE);
					// status was assigned by the upload thread just before it sent message 1. "0"
					// shows the earned points when non-zero and then a dialog whose button closes
					// the activity; the other listed codes show a toast and keep the form open; an
					// unlisted code only re-enables the button.
					if (status.equals("0")) {
						try {
							if (addScore != 0) {
								PromptManager.showScore(
										SubmitCommodityActivity.this, "获得积分",
										addScore);
							}
						} catch (Exception e) {

						}
						AlertDialog.Builder builder = new AlertDialog.Builder(
								SubmitCommodityActivity.this);
						builder.setTitle("提交成功");
						builder.setNeutralButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										finish();
									}
								});
						AlertDialog alert = builder.create();
						alert.show();
					} else if (status.equals("10")) {
						PromptManager.showToast(SubmitCommodityActivity.this,
								"您补充的商品信息已存在！");
					} else if (status.equals("12")) {
						PromptManager.showToast(SubmitCommodityActivity.this,
								"该商品信息您已经提交过！");
					} else if (status.equals("1")) {
						PromptManager.showToast(SubmitCommodityActivity.this,
								"您补充的商品信息不完整！");
					} else if (status.equals("-1")) {
						PromptManager.showToast(SubmitCommodityActivity.this,
								"服务器错误，请稍后重试！");
					}
					break;
				case 2:
					progressBar.setVisibility(View.VISIBLE);
					break;
				case 3:
					// Sent on network, file or parse failure; restores the button so the user can
					// try again.
					submitButton.setClickable(true);
					progressBar.setVisibility(View.GONE);
					PromptManager.showToast(SubmitCommodityActivity.this,
							"服务器错误！");
					break;
				case 4:
					PromptManager
							.showToast(SubmitCommodityActivity.this, "没有找到相关信息");
					break;
				}
			}
		};
		submitButton = (Button) findViewById(R.id.btn_goods_submit);
		demoLayout1 = (LinearLayout) findViewById(R.id.ll_goods_submit_demo1);
		demoLayout2 = (LinearLayout) findViewById(R.id.ll_goods_submit_demo2);
		demoLayout3 = (LinearLayout) findViewById(R.id.ll_goods_submit_demo3);
		demoImage1 = (ImageView) findViewById(R.id.img_goods_demo1);
		demoImage2 = (ImageView) findViewById(R.id.img_goods_demo2);
		demoImage3 = (ImageView) findViewById(R.id.img_goods_demo3);
		openIcon1 = (ImageView) findViewById(R.id.img_goods_submit_open1);
		openIcon2 = (ImageView) findViewById(R.id.img_goods_submit_open2);
		openIcon3 = (ImageView) findViewById(R.id.img_goods_submit_open3);
		hintIcon1 = (ImageView) findViewById(R.id.img_goods_submit_num1);
		hintIcon2 = (ImageView) findViewById(R.id.img_goods_submit_num2);
		hintIcon3 = (ImageView) findViewById(R.id.img_goods_submit_num3);
		addImage1 = (ImageView) findViewById(R.id.img_goods_submit_add1);
		addImage2 = (ImageView) findViewById(R.id.img_goods_submit_add2);
		addImage3 = (ImageView) findViewById(R.id.img_goods_submit_add3);
		submitButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			// When the device is offline the click does nothing and shows no message.
			if(PromptManager.IsOnline(SubmitCommodityActivity.this)){
				// Slots are checked in order, so only the first missing photo is reported.
				if(path1==null||path1.length()==0){
					PromptManager.showToast(SubmitCommodityActivity.this, "请补充商品正面全图照片");
				}else if(path2==null||path2.length()==0){
					PromptManager.showToast(SubmitCommodityActivity.this, "请补充商品条码全图照片");
				}else if(path3==null||path3.length()==0){
					PromptManager.showToast(SubmitCommodityActivity.this, "请补充商品详图照片");
				}else{
					// Disabled before the thread starts so a second tap cannot start a parallel
					// upload; handler messages 1 and 3 enable it again.
					submitButton.setClickable(false);
					new Thread(){
						  public void run() {
							   HttpURLConnection con=null;
							   DataOutputStream ds=null;
							   InputStream is=null;
							   try {
								   // The progress bar is shown through the handler because views
								   // may only be changed on the main thread.
								   handler.sendEmptyMessage(2);
								   try{
								      // Each photo is scaled and recompressed into pic1, pic2 or
								      // pic3.jpg under the external dcim folder; any failure is
								      // rethrown, reaches the outer catch and becomes message 3.
								      if(path1.length()!=0){
									  	  Bitmap bitmap = decodeScaledBitmap(path1);
										  saveBitmap("pic1",bitmap);
									  }
									  if(path2.length()!=0){
									  	  Bitmap bitmap = decodeScaledBitmap(path2);
										  saveBitmap("pic2",bitmap);
									  }
									  if(path3.length()!=0){
									  	  Bitmap bitmap = decodeScaledBitmap(path3);
										  saveBitmap("pic3",bitmap);
									  }
								  }catch(Exception e){
									  	System.out.println(e);
									  	throw e;
								  }
								   URL url = new URL("http://api.commodity.example:8002/service/addCommodity.df"); 
								    // Multipart POST with output enabled and caches off; the
								    // boundary in the Content-Type header is the same field the
								    // write helpers use.
								    con=(HttpURLConnection)url.openConnection();
							        /* 允许Input、Output，不使用Cache */
								    con.setDoInput(true);
								    con.setDoOutput(true);
								    con.setUseCaches(false);
								    /* 设置传送的method=POST */
								    con.setRequestMethod("POST");
								    /* setRequestProperty */
								    con.setRequestProperty("Connection", "Keep-Alive");
								    con.setRequestProperty("Charset", "UTF-8");
								    /* 设置DataOutputStream */
								    con.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);
								    ds = 
								            new DataOutputStream(con.getOutputStream());
								   // Part names productimage1..3 point at the files written above,
								   // so the recompressed copies are uploaded, not the originals
								   // the user picked.
								   Map<String,File> map = new HashMap<String, File>();
							        /*
							       * 这里重点注意： name里面的值为服务器端需要的key 只有这个key 才可以得到对应的文件
							       * filename是文件的名字，包含后缀名的 比如:abc.png
							       */
									try {
				 			  			if(path1.length()!=0){
				 							map.put("productimage1", new File(Environment.getExternalStorageDirectory().getPath()+"/dcim/"+"pic1"+".jpg"));
				 						}
				 			  			if(path2.length()!=0){
				 							map.put("productimage2", new File(Environment.getExternalStorageDirectory().getPath()+"/dcim/"+"pic2"+".jpg"));
				 						}
				 			  			if(path3.length()!=0){
				 							map.put("productimage3", new File(Environment.getExternalStorageDirectory().getPath()+"/dcim/"+"pic3"+".jpg"));
				 						}
									} catch (Exception e) {
										e.printStackTrace();
									}
							        Log.i("info", "--------"+map.get("productimage1")+"---"+map.get("productimage2")+"---"+map.get("productimage3"));
							        // Body order is file parts, then text fields, then the closing
							        // boundary; writeEndBoundary must be written last or the
							        // multipart body is never terminated.
							        writeFileParts(map, ds);
							        Map<String,String> Params = new HashMap<String, String>();
							        Params.put("deviceId", app.getAppDeviceId());
							        Log.i("info", "----deviceId:"+app.getAppDeviceId());
							        // A null token is sent as an empty string so the token field
							        // is always present.
							        if(app.getToken()!=null){
							        	Params.put("token", app.getToken());
							        }else{
							        	Params.put("token", "");
							        }
							        Params.put("barcode", barcode);
							        Log.i("info", "-----barcode:"+barcode);
							        writeFormFields(Params, ds);
							        writeEndBoundary(ds);
							        ds.flush();
							        is =con.getInputStream();
							        int ch;
							        StringBuffer b =new StringBuffer();
							        while( ( ch = is.read() ) != -1 ){
							        	b.append( (char)ch );
							        } 
							        
							       try {
									// Expects a JSON array whose first object has a string status
									// and optionally an int addScore; a missing addScore leaves
									// the previous value, 0 on a fresh activity.
									JSONArray mJSONArray=new JSONArray(b.toString().trim());
								   JSONObject js=mJSONArray.getJSONObject(0);
								   Log.i("info", "----------"+js.toString());
								   status=js.getString("status");
								try{
									addScore=js.getInt("addScore");
								   }catch(Exception e){
									   
								   }
									
									handler.sendEmptyMessage(1);
							       } catch (Exception e) {
							    	   // Any parse failure, including an empty array or a missing
							    	   // status, is reported as a server error.
							    	   handler.sendEmptyMessage(3);
							    	   
							       }
							        ds.close();
							        // The finally block still runs after this return, closing ds
							        // again, closing the input stream and disconnecting.
							        return;
							   } catch (Exception e) {
							   System.out.println(e);
								   handler.sendEmptyMessage(3);
							   } finally {
								   try {
									   if(ds!=null) ds.close();
								   } catch (IOException e) {
								   }
								   try {
									   if(is!=null) is.close();
								   } catch (IOException e) {
								   }
								   if(con!=null) con.disconnect();
							   }
						  }
						}.start();
				}
				}
			}
		});
		// Slot 1 uses request code 1000 for the album and 1001 for the camera; onActivityResult
		// maps these back to path1 and addImage1.
		addImage1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						SubmitCommodityActivity.this);
				builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// Back dismisses only the dialog and consumes the key event.
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							dialog.dismiss();
							return true;
						}
						return false;
					}
				});
				builder.setTitle("选择图片来源");

				builder.setItems(new String[] { "从手机相册上传", "拍照" },
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								switch (which) {
								case 0:

									// 当选择从文件，系统响应的intent，可以得到文件内容，则通过这段代码可以设置输入和输出的动作
									Intent getImageByalbum = new Intent(
											Intent.ACTION_GET_CONTENT, null);
									getImageByalbum.setType("image/*");
									// 操作完后不返回相关数据
									getImageByalbum.putExtra("return-data",
											false);
									// createOutputUri also stores the Uri in cameraUri, which is
									// the file read back when the picker returns no data Uri.
									getImageByalbum.putExtra("output",
											createOutputUri("1"));
									// 输出图片的格式
									getImageByalbum.putExtra("outputFormat",
											Bitmap.CompressFormat.JPEG
													.toString());
									// 不启用人脸识别
									getImageByalbum.putExtra(
											"noFaceDetection", true);
									startActivityForResult(Intent
											.createChooser(getImageByalbum,
													"选择图片"), 1000);
									break;
								case 1:

									// Fixed capture file for slot 1; cameraUri1 is assigned before
									// the storage check so the 1001 result can read it.
									File file1 = new File(Environment
											.getExternalStorageDirectory(),
											"DCIM/Camera/textphoto1.jpg");
									cameraUri1 = Uri.fromFile(file1);
									if (Environment.getExternalStorageState()
											.equals(Environment.MEDIA_MOUNTED)) {

										Intent intent1 = new Intent(
												MediaStore.ACTION_IMAGE_CAPTURE);
										// Pins the intent to the stock camera package only when
										// that package is installed; otherwise any capture app may
										// handle it.
										if (getPackageManager()
												.getLaunchIntentForPackage(
														"com.android.camera") != null) {// 当手机上有camera时
											intent1.setPackage("com.android.camera");// 指定操作的package名字
										}
										intent1.setAction(MediaStore.ACTION_IMAGE_CAPTURE);// 操作
										intent1.putExtra(MediaStore.EXTRA_OUTPUT,
												cameraUri1);// 将拍取的照片保存到指定URI
										Bundle bundle = new Bundle();
										intent1.putExtras(bundle);
										startActivityForResult(intent1, 1001);
									} else {
										// Without mounted external storage no capture is started
										// and only a toast is shown.
										Toast.makeText(
												SubmitCommodityActivity.this,
												"请插入SD卡", Toast.LENGTH_LONG)
												.show();
									}
									break;
								}
							}
						});
				AlertDialog alert = builder.create();
				alert.show();

			}
		});
		// Slot 2 mirrors slot 1 with request codes 10002 and 10012 and files temp2.jpg and
		// textphoto2.jpg; its camera intent is not pinned to a package.
		addImage2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						SubmitCommodityActivity.this);
				builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							dialog.dismiss();
							return true;
						}
						return false;
					}
				});
				builder.setTitle("选择图片来源");
				builder.setItems(new String[] { "从手机相册上传", "拍照" },
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								switch (which) {
								case 0:

									// 当选择从文件，系统响应的intent，可以得到文件内容，则通过这段代码可以设置输入和输出的动作
									Intent getImageByalbum = new Intent(
											Intent.ACTION_GET_CONTENT, null);
									getImageByalbum.setType("image/*");
									// 操作完后不返回相关数据
									getImageByalbum.putExtra("return-data",
											false);
									getImageByalbum.putExtra("output",
											createOutputUri("2"));
									// 输出图片的格式
									getImageByalbum.putExtra("outputFormat",
											Bitmap.CompressFormat.JPEG
													.toString());
									// 不启用人脸识别
									getImageByalbum.putExtra(
											"noFaceDetection", true);
									startActivityForResult(Intent
											.createChooser(getImageByalbum,
													"选择图片"), 10002);
									break;
								case 1:

									File file2 = new File(Environment
											.getExternalStorageDirectory(),
											"DCIM/Camera/textphoto2.jpg");
									cameraUri2 = Uri.fromFile(file2);
									if (Environment.getExternalStorageState()
											.equals(Environment.MEDIA_MOUNTED)) {

										Intent intent2 = new Intent(
												MediaStore.ACTION_IMAGE_CAPTURE);
										intent2
												.putExtra(
														MediaStore.EXTRA_OUTPUT,
														cameraUri2);// 将拍取的照片保存到指定URI
										Bundle bundle = new Bundle();
										intent2.putExtras(bundle);
										startActivityForResult(intent2,
												10012);
									} else {
										Toast.makeText(
												SubmitCommodityActivity.this,
												"请插入SD卡", Toast.LENGTH_LONG)
												.show();
									}
									break;

								}
							}
						});
				AlertDialog alert = builder.create();
				alert.show();

			}
		});
		// Slot 3 mirrors slot 2 with request codes 10003 and 10013 and files temp3.jpg and
		// textphoto3.jpg.
		addImage3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						SubmitCommodityActivity.this);
				builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							dialog.dismiss();
							return true;
						}
						return false;
					}
				});
				builder.setTitle("选择图片来源");
				builder.setItems(new String[] { "从手机相册上传", "拍照" },
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								switch (which) {
								case 0:

									// 当选择从文件，系统响应的intent，可以得到文件内容，则通过这段代码可以设置输入和输出的动作
									Intent getImageByalbum = new Intent(
											Intent.ACTION_GET_CONTENT, null);
									getImageByalbum.setType("image/*");
									// 操作完后不返回相关数据
									getImageByalbum.putExtra("return-data",
											false);
									getImageByalbum.putExtra("output",
											createOutputUri("3"));
									// 输出图片的格式
									getImageByalbum.putExtra("outputFormat",
											Bitmap.CompressFormat.JPEG
													.toString());
									// 不启用人脸识别
									getImageByalbum.putExtra(
											"noFaceDetection", true);
									startActivityForResult(Intent
											.createChooser(getImageByalbum,
													"选择图片"), 10003);
									break;
								case 1:

									File file3 = new File(Environment
											.getExternalStorageDirectory(),
											"DCIM/Camera/textphoto3.jpg");
									cameraUri3 = Uri.fromFile(file3);
									if (Environment.getExternalStorageState()
											.equals(Environment.MEDIA_MOUNTED)) {

										Intent intent3 = new Intent(
												MediaStore.ACTION_IMAGE_CAPTURE);
										intent3
												.putExtra(
														MediaStore.EXTRA_OUTPUT,
														cameraUri3);// 将拍取的照片保存到指定URI
										Bundle bundle = new Bundle();
										intent3.putExtras(bundle);
										startActivityForResult(intent3,
												10013);
									} else {
										Toast.makeText(
												SubmitCommodityActivity.this,
												"请插入SD卡", Toast.LENGTH_LONG)
												.show();
									}
									break;

								}
							}
						});
				AlertDialog alert = builder.create();
				alert.show();

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end calls bracket the visible period for the analytics agent and stay
		// paired across onResume and onPause.
		MobclickAgent.onPageStart("完善商品信息界面");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("完善商品信息界面");
		MobclickAgent.onPause(this);
	}

	/**
	 * Required by ScanResultListener; this screen ignores scan and status results.
	 */
	@Override
	public void onScanResult(Context context, ScanResult result, int tag) {

	}

	@Override
	public void onStatusResult(Context context, StatuesBean result, int tag) {

	}
	/**
	 * 初始化数据
	 */
	private void initData() {

	}
	
	/**
	    * 处理图片
	    */
	@Override
	   protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
	   // 处理结果

	   Bitmap mBitmap;
	   // A cancelled or failed pick leaves every slot as it was.
	   if (resultCode == Activity.RESULT_OK) {

	    // Album result for slot 1: prefers the returned data Uri and, when there is none, decodes
	    // the file at cameraUri instead.
	    if (requestCode == 1000) {// 调用相册返回

	     if (returnedIntent == null) { // 用户没有选择图片，返回
	      return;
	     }
	     pickedUri = returnedIntent.getData();
	     try {
	      if (pickedUri == null) { // 如果返回的不是Uri，则读取“output”参数指定的文件

	       mBitmap = decodeUriBitmap(cameraUri);
	       path1=cameraUri.getPath().toString();
	      } else {

	       mBitmap =decodeUriBitmap(pickedUri);
	       // Stores the content Uri string; because it contains "://", decodePathBitmap later
	       // opens it through the content resolver.
	       path1=pickedUri.toString();
	      }
	      // The preview shows the full-resolution decode; scaling happens only at upload time.
	      addImage1.setImageBitmap(mBitmap);
	      // refreshImageSlots runs before imageSet1 is set, so it decides from the other slots'
	      // flags.
	      refreshImageSlots(1);
	      imageSet1=1;
	      
	     } catch (FileNotFoundException e) {
	      e.printStackTrace();
	     }

	    }
	    // Camera result: the photo was written to cameraUri1, so the returned intent is not used;
	    // a decode error is swallowed and path1 keeps its old value.
	    if (requestCode == 1001) {// 调用相机返回
	     
	    	try{
	    		Bitmap bitmap = decodeScaledBitmap(cameraUri1.getPath().toString());
			 	path1=cameraUri1.getPath().toString();
			 	addImage1.setImageBitmap(bitmap);
			 	Log.i("info", "-----image111111");
				refreshImageSlots(1);
				imageSet1=1;
	    	}catch(Exception e){
	    		
	    	}

	    }
	    // Slot 2 album result, same flow as slot 1 using path2, addImage2 and
	    // refreshImageSlots(2).
	    if (requestCode == 10002) {// 调用相册返回

	     if (returnedIntent == null) { // 用户没有选择图片，返回
	      return;
	     }
	     pickedUri = returnedIntent.getData();
	     try {
	      if (pickedUri == null) { // 如果返回的不是Uri，则读取“output”参数指定的文件

	       mBitmap = decodeUriBitmap(cameraUri);
	       path2=cameraUri.getPath().toString();
	      } else {

	       mBitmap =decodeUriBitmap(pickedUri);
	       path2=pickedUri.toString();
	      }
	      addImage2.setImageBitmap(mBitmap);
	      refreshImageSlots(2);
	      imageSet2=1;
	     } catch (FileNotFoundException e) {
	      e.printStackTrace();
	     }

	    }
	    // Slot 2 camera result, reading the photo from cameraUri2.
	    if (requestCode == 10012) {// 调用相机返回
	    	try{
	    		Bitmap bitmap = decodeScaledBitmap(cameraUri2.getPath().toString());
			 	path2=cameraUri2.getPath().toString();
			 	addImage2.setImageBitmap(bitmap);
			 	refreshImageSlots(2);
				imageSet2=1;
	    	}catch(Exception e){
	    	   
	    	}

	    }
	// Slot 3 album result, same flow using path3, addImage3 and refreshImageSlots(3).
	if (requestCode == 10003) {// 调用相册返回

	     if (returnedIntent == null) { // 用户没有选择图片，返回
	      return;
	     }
	     pickedUri = returnedIntent.getData();
	     try {
	      if (pickedUri == null) { // 如果返回的不是Uri，则读取“output”参数指定的文件

	       mBitmap = decodeUriBitmap(cameraUri);
	       path3=cameraUri.getPath().toString();
	      } else {

	       mBitmap =decodeUriBitmap(pickedUri);
	       path3=pickedUri.toString();
	      }
	      addImage3.setImageBitmap(mBitmap);
	      refreshImageSlots(3);
	      imageSet3=1;
	     } catch (FileNotFoundException e) {
	      e.printStackTrace();
	     }

	    }
	    // Slot 3 camera result, reading the photo from cameraUri3.
	    if (requestCode == 10013) {// 调用相机返回
	    	try{
	    		 Bitmap bitmap = decodeScaledBitmap(cameraUri3.getPath().toString());
				 path3=cameraUri3.getPath().toString();
				 addImage3.setImageBitmap(bitmap);
					refreshImageSlots(3);
					imageSet3=1;
	    	}catch(Exception e){
	    		
	    	}

	    }
	   }
	  }
	
	/**
	 * Writes one text part per entry in HashMap iteration order. Values are URL-encoded, so a
	 * value "a b" is sent as "a+b" and the receiver must decode it; this also keeps the text
	 * ASCII, which matters because writeBytes keeps only the low byte of each char.
	 */
	private void writeFormFields(Map<String,String> textMap,DataOutputStream ds) throws Exception{
			 Set<String> keySet = textMap.keySet();
			 for (Iterator<String> it = keySet.iterator(); it.hasNext();) {
			  String name = it.next();
			  String value = textMap.get(name);
			  ds.writeBytes(boundaryPrefix + boundary + lineEnd);
			  ds.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"" + lineEnd);
			  ds.writeBytes(lineEnd);
			  ds.writeBytes(URLEncoder.encode(value) + lineEnd);
			 }
			}
	
	
	/**
	 * Each file part is a boundary line, Content-Disposition with the form name and URL-encoded
	 * file name, a Content-Type line, a blank line, the raw bytes and a CRLF; for productimage1
	 * the file name is pic1.jpg.
	 */
	private void writeFileParts(Map<String, File> fileMap,DataOutputStream ds) throws Exception{
			 Set<String> keySet = fileMap.keySet();
			 for (Iterator<String> it = keySet.iterator(); it.hasNext();) {
			  String name = it.next();
			  File value = fileMap.get(name);
			  ds.writeBytes(boundaryPrefix + boundary + lineEnd);
			  ds.writeBytes("Content-Disposition: form-data; " + "name=\"" + name + "\"; filename=\"" + URLEncoder.encode(value.getName()) + "\"" + lineEnd);
			  ds.writeBytes("Content-Type: " + getContentType(value) + lineEnd);
			  ds.writeBytes(lineEnd);
			  ds.write(readFileBytes(value));
			  ds.writeBytes(lineEnd);
			 }
			}
	
	
	private String getContentType(File file) throws Exception{
			 // Every file is labelled application/octet-stream, whatever file is passed.
			 return "application/octet-stream";
			}
	
	
	/**
	 * Loads the whole file into memory in 1 KB reads, so a 100 KB photo takes about 100 reads
	 * before its bytes are written to the request.
	 */
	private byte[] readFileBytes(File file) throws Exception{
			 FileInputStream fis = new FileInputStream(file);
			 ByteArrayOutputStream bos = new ByteArrayOutputStream();
			 byte [] buffer = new byte[1024];
			 for (int len = -1; (len = fis.read(buffer)) != -1;) {
			  bos.write(buffer, 0, len);
			 }
			 fis.close();
			 return bos.toByteArray();
			}
	
	
	private void writeEndBoundary(DataOutputStream ds) throws Exception{
			 // The closing delimiter is "--" + boundary + "--" followed by CRLF, then one extra
			 // blank line.
			 ds.writeBytes(boundaryPrefix + boundary + boundaryPrefix + lineEnd);
			 ds.writeBytes(lineEnd);
			}
	
	@Override
      public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Back always finishes the activity and consumes the key, even while an upload thread
            // is still running.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                    return true;
            }
            return super.onKeyDown(keyCode, event);

    }
	/**
	 * Writes the bitmap as JPEG at quality 60 to dcim/<name>.jpg on external storage, truncating
	 * any earlier file; the submit thread reads these exact paths back when building the parts.
	 */
	public void saveBitmap(String name,Bitmap bitmap) throws IOException { 
		  File file=new File(Environment.getExternalStorageDirectory().getPath()+"/dcim/"+name+".jpg"); 
		  file.createNewFile(); 
		  FileOutputStream fos=null; 
		  try { 
		   fos=new FileOutputStream(file); 
		  } catch (FileNotFoundException e1) { 
		   e1.printStackTrace(); 
		  } 
		  bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos); 
		  try { 
		   fos.flush(); 
		  } catch (IOException e) { 
		   e.printStackTrace(); 
		  } 
		  try { 
		   fos.close(); 
		  } catch (IOException e) { 
		   e.printStackTrace(); 
		  } 
		 }
	
	/**
	 * Two-pass decode: first reads only the dimensions, then decodes with an integer inSampleSize
	 * chosen against 480 for the width or 800 for the height, and finally hands the result to
	 * compressBitmap.
	 */
	private Bitmap decodeScaledBitmap(String path) {
		// A string that is not a Uri but contains "document" loses its first 10 characters, the
		// length of "/document/", before decoding.
		if(!path.contains("://") && path.contains("document")){
			path=path.substring("/document/".length(), path.length());
		}
		   BitmapFactory.Options opts = new BitmapFactory.Options();
		   // With inJustDecodeBounds set, the first decode fills only outWidth and outHeight and
		   // returns no pixels.
		   opts.inJustDecodeBounds = true;
		   Bitmap bm = decodePathBitmap(path, opts);
		   opts.inJustDecodeBounds = false;
		   float width = opts.outWidth;
		   float height = opts.outHeight;
		   float newWidth = 480f;
		   float newHeight = 800f;
		   int be = 1;//be=1表示不缩放
		   // Example: a 3264x2448 photo is landscape and wider than 480, so be = (int)(3264/480) =
		   // 6; a 1080x1920 photo is portrait and taller than 800, so be = (int)(1920/800) = 2.
		   if (width >=height && width > newWidth) {//如果宽度大的话根据宽度固定大小缩放
		    be = (int) (opts.outWidth / newWidth);
		   } else if (width <height && height > newHeight) {//如果高度高的话根据高度固定大小缩放
		    be = (int) (opts.outHeight /newHeight);
		   }
		   // Keeps the sample size at least 1, so images already within 480x800 decode at full
		   // size.
		   if (be <= 0)
		    be = 1;
		   opts.inSampleSize = be;//设置缩放比例
		   bm = decodePathBitmap(path, opts);
		   return compressBitmap(bm);
		  }
		  /**
		   * Re-encodes as JPEG at quality 60 and, while the result is 101 KB or more, tries again
		   * at 60, 50, 40 and so on; the first loop pass repeats 60 because options is lowered
		   * only after compressing.
		   */
		  private Bitmap compressBitmap(Bitmap image) {
		   ByteArrayOutputStream baos = new ByteArrayOutputStream();
		   image.compress(Bitmap.CompressFormat.JPEG, 60, baos);//质量压缩方法，把压缩后的数据存放到baos中
		   int options = 60;
		   // Integer division means the loop stops once the output is under 103,424 bytes, that is
		   // 101 x 1024.
		   while (baos.toByteArray().length / 1024>100) { //循环判断如果压缩后图片是否大于100kb,不大于100kb输出
		    baos.reset();//重置baos即让下一个文件的大小覆盖当前大小
		    image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		    options -= 10;
		   }
		   // Decodes the compressed bytes back into a Bitmap, so the result carries the JPEG
		   // quality loss; saveBitmap then compresses it again at quality 60.
		   ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
		   Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
		   return bitmap;
		  }

	/**
	 * Strings without "://" are decoded as file paths; anything else is parsed as a Uri and opened
	 * through the content resolver, returning null when it cannot be opened.
	 */
	private Bitmap decodePathBitmap(String path, BitmapFactory.Options opts) {
		if (!path.contains("://")) {
			return BitmapFactory.decodeFile(path, opts);
		}
		InputStream in = null;
		try {
			in = getContentResolver().openInputStream(Uri.parse(path));
			return BitmapFactory.decodeStream(in, null, opts);
		} catch (FileNotFoundException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Decodes at full resolution with no sampling; a Uri that cannot be opened throws
	 * FileNotFoundException to the caller, which skips updating the slot.
	 */
	private Bitmap decodeUriBitmap(Uri uri) throws FileNotFoundException {
		InputStream in = getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 创建图片输出文件的Uri
	 */
	private Uri createOutputUri(String str) {
		// Also stores the Uri in cameraUri, so the most recent album request decides which file
		// the fallback path reads.
		cameraUri = Uri.fromFile(createTempFile(str));
		return cameraUri;
	}

	/**
	 * 在SD卡上创建临时图片文件
	 */
	private File createTempFile(String str) {
		// Returns null when external storage is not mounted; a failing createNewFile is ignored
		// and the File is still returned.
		File tmpFile = null;
		if (isSdCardMounted()) {
			tmpFile = new File(Environment.getExternalStorageDirectory(),
					"temp" + str + ".jpg");
			try {
				tmpFile.createNewFile();
			} catch (IOException e) {

			}
		}
		return tmpFile;
	}

	private boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Each demo header toggles its slot: a visible demo is hidden and its open icon and plain hint
	 * are restored; a hidden one is shown with the close icon and red hint.
	 */
	public void setupDemoToggles() {
		demoLayout1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (demoImage1.getVisibility() == View.VISIBLE) {
					openIcon1.setImageDrawable(getResources().getDrawable(
							R.drawable.img_goods_submit_open));
					hintIcon1.setImageDrawable(getResources().getDrawable(
							R.drawable.img_goods_submit_hint1));
					demoImage1.setVisibility(View.GONE);
				} else {
					openIcon1.setImageDrawable(getResources().getDrawable(
							R.drawable.img_goods_submit_close));
					hintIcon1.setImageDrawable(getResources().getDrawable(
							R.drawable.img_goods_submit_hint1_red));
					demoImage1.setVisibility(View.VISIBLE);
				}

			}
		});
		demoLayout2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (demoImage2.getVisibility() == View.VISIBLE) {
					openIcon2.setImageDrawable(getResources().getDrawable(
							R.drawable.img_goods_submit_open));
					hintIcon2.setImageDrawable(getResources().getDrawable(
							R.drawable.img_goods_submit_hint2));
					demoImage2.setVisibility(View.GONE);
				} else {
					openIcon2.setImageDrawable(getResources().getDrawable(
							R.drawable.img_goods_submit_close));
					hintIcon2.setImageDrawable(getResources().getDrawable(
							R.drawable.img_goods_submit_hint2_red));
					demoImage2.setVisibility(View.VISIBLE);
				}

			}
		});

		demoLayout3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (demoImage3.getVisibility() == View.VISIBLE) {
					openIcon3.setImageDrawable(getResources().getDrawable(
							R.drawable.img_goods_submit_open));
					hintIcon3.setImageDrawable(getResources().getDrawable(
							R.drawable.img_goods_submit_hint3));
					demoImage3.setVisibility(View.GONE);
				} else {
					openIcon3.setImageDrawable(getResources().getDrawable(
							R.drawable.img_goods_submit_close));
					hintIcon3.setImageDrawable(getResources().getDrawable(
							R.drawable.img_goods_submit_hint3_red));
					demoImage3.setVisibility(View.VISIBLE);
				}

			}
		});
	}
	
	/**
	 * After a photo is set in slot tag, expands the demo of another slot and collapses the
	 * remaining two, using the imageSet flags to find slots that still lack a photo.
	 */
	public void refreshImageSlots(int tag) {
		switch (tag) {
		// Slot 1 set: opens demo 2 if slot 2 is empty, else demo 3 if slot 3 is empty; when both
		// already have photos nothing changes.
		case 1:
			if(imageSet2==-1){
				openIcon2.setImageDrawable(getResources().getDrawable(
						R.drawable.img_goods_submit_close));
				hintIcon2.setImageDrawable(getResources().getDrawable(
						R.drawable.img_goods_submit_hint2_red));
				demoImage2.setVisibility(View.VISIBLE);
				
				openIcon1.setImageDrawable(getResources().getDrawable(
						R.drawable.img_goods_submit_open));
				hintIcon1.setImageDrawable(getResources().getDrawable(
						R.drawable.img_goods_submit_hint1));
				demoImage1.setVisibility(View.GONE);
				
				openIcon3.setImageDrawable(getResources().getDrawable(
						R.drawable.img_goods_submit_open));
				hintIcon3.setImageDrawable(getResources().getDrawable(
						R.drawable.img_goods_submit_hint3));
				demoImage3.setVisibility(View.GONE);
			}else{
				if(imageSet3==-1){
					openIcon3.setImageDrawable(getResources().getDrawable(
							R.drawable.img_goods_submit_close));
					hintIcon3.setImageDrawable(getResources().getDrawable(
							R.drawable.img_goods_submit_hint3_red));
					demoImage3.setVisibility(View.VISIBLE);
					
					openIcon1.setImageDrawable(getResources().getDrawable(
							R.drawable.img_goods_submit_open));
					hintIcon1.setImageDrawable(getResources().getDrawable(
							R.drawable.img_goods_submit_hint1));
					demoImage1.setVisibility(View.GONE);
					
					openIcon2.setImageDrawable(getResources().getDrawable(
							R.drawable.img_goods_submit_open));
					hintIcon2.setImageDrawable(getResources().getDrawable(
							R.drawable.img_goods_submit_hint2));
					demoImage2.setVisibility(View.GONE);
				}
			}
			break;
		// Slot 2 set: opens demo 3 if slot 3 is empty, otherwise demo 1, without checking
		// imageSet1.
		case 2:
			if(imageSet3==-1){
				openIcon3.setImageDrawable(getResources().getDrawable(
						R.drawable.img_goods_submit_close));
				hintIcon3.setImageDrawable(getResources().getDrawable(
						R.drawable.img_goods_submit_hint3_red));
				demoImage3.setVisibility(View.VISIBLE);
				
				openIcon2.setImageDrawable(getResources().getDrawable(
						R.drawable.img_goods_submit_open));
				hintIcon2.setImageDrawable(getResources().getDrawable(
						R.drawable.img_goods_submit_hint2));
				demoImage2.setVisibility(View.GONE);
				
				openIcon1.setImageDrawable(getResources().getDrawable(
						R.drawable.img_goods_submit_open));
				hintIcon1.setImageDrawable(getResources().getDrawable(
						R.drawable.img_goods_submit_hint1));
				demoImage1.setVisibility(View.GONE);
			}else{
				openIcon1.setImageDrawable(getResources().getDrawable(
						R.drawable.img_goods_submit_close));
				hintIcon1.setImageDrawable(getResources().getDrawable(
						R.drawable.img_goods_submit_hint1_red));
				demoImage1.setVisibility(View.VISIBLE);
				
				openIcon2.setImageDrawable(getResources().getDrawable(
						R.drawable.img_goods_submit_open));
				hintIcon2.setImageDrawable(getResources().getDrawable(
						R.drawable.img_goods_submit_hint2));
				demoImage2.setVisibility(View.GONE);
				
				openIcon3.setImageDrawable(getResources().getDrawable(
						R.drawable.img_goods_submit_open));
				hintIcon3.setImageDrawable(getResources().getDrawable(
						R.drawable.img_goods_submit_hint3));
				demoImage3.setVisibility(View.GONE);
			}
			break;
		// Slot 3 set: always opens demo 1 and collapses demos 2 and 3.
		case 3:
			openIcon1.setImageDrawable(getResources().getDrawable(
					R.drawable.img_goods_submit_close));
			hintIcon1.setImageDrawable(getResources().getDrawable(
					R.drawable.img_goods_submit_hint1_red));
			demoImage1.setVisibility(View.VISIBLE);
			
			openIcon2.setImageDrawable(getResources().getDrawable(
					R.drawable.img_goods_submit_open));
			hintIcon2.setImageDrawable(getResources().getDrawable(
					R.drawable.img_goods_submit_hint2));
			demoImage2.setVisibility(View.GONE);
			
			openIcon3.setImageDrawable(getResources().getDrawable(
					R.drawable.img_goods_submit_open));
			hintIcon3.setImageDrawable(getResources().getDrawable(
					R.drawable.img_goods_submit_hint3));
			demoImage3.setVisibility(View.GONE);
			break;
		}
	}
	
	
}
