/*
 * Lets a user file a report with three photos, several text fields and a phone number, then
 * uploads it as a multipart POST and shows the server's answer. Tapping any of the three image
 * views opens a chooser that starts a gallery pick or a camera capture with its own request code.
 * onActivityResult sends the result through handleGalleryResult or handleCameraResult, which
 * shrink the image, show it, save it to external storage and store the saved path in that slot's
 * field. The submit handler checks every field, then a background thread streams file parts, text
 * fields and the closing boundary, parses a JSON status and posts it to messageHandler, which
 * updates the UI on the main thread.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bjldwx.ugo.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.application.Application;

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
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class woyaojubaoAcitivity extends Activity{
	
	private LinearLayout backLayout;
	private Button submitButton;
	/**
	 * emailEdit is prefilled from the application object in initViews and is the only field submit
	 * does not require.
	 */
	private EditText contentEdit, sourceEdit, regionEdit, emailEdit, phoneEdit;
	
	/** 上传图片 **/
	private ImageView photoViewOne, photoViewTwo, photoViewThree;
	/**
	 * Made visible when the upload thread starts; every branch of messageHandler hides it again.
	 */
	private LinearLayout loadBar;
	
	/**
	 * An empty path means no photo is ready for that slot; submit refuses to send until all three
	 * are non-empty, and a failed pick or capture writes "" back here.
	 */
	private String photoPathOne = new String();
	private String photoPathTwo = new String();
	private String photoPathThree = new String();
	/**
	 * onActivityResult dispatches on these six values, so they must stay distinct: pick codes 1,
	 * 2, 3 and capture codes 11, 22, 33, one pair per photo slot.
	 */
	private int pickRequestOne = 1, captureRequestOne = 11, pickRequestTwo = 2, captureRequestTwo = 22, pickRequestThree = 3, captureRequestThree = 33;
	/**
	 * Multipart pieces: each part starts with "--*****" plus CRLF, and writeBoundaryEnd closes the
	 * body with "--*****--".
	 */
	private String lineEnd = "\r\n";
	private String boundaryPrefix = "--";
	private String boundary = "*****";
	private Application app;
	
	/**
	 * Written by the upload thread from the JSON "status" and then used only as the message code
	 * sent to messageHandler.
	 */
	private int resultStatus;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_userreport);
		app = (Application) getApplicationContext();
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The page name passed here must match the one passed to onPageEnd in onPause so the
		// analytics library pairs the two calls.
		MobclickAgent.onPageStart("举报页");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("举报页");
		MobclickAgent.onPause(this);
	}

	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.ll_image_goback);
		submitButton = (Button) findViewById(R.id.btn_jubao_submit);
		contentEdit = (EditText) findViewById(R.id.edit_report_content);
		sourceEdit = (EditText) findViewById(R.id.edit_report_source);
		regionEdit = (EditText) findViewById(R.id.edit_report_region);
		emailEdit = (EditText) findViewById(R.id.edit_email);
		emailEdit.setText(app.getEmail());
		phoneEdit = (EditText) findViewById(R.id.edit_telephone);
		loadBar = (LinearLayout) findViewById(R.id.loadbar);
		
		photoViewOne = (ImageView) findViewById(R.id.jubaophote_one);
		photoViewTwo = (ImageView) findViewById(R.id.jubaophote_two);
		photoViewThree = (ImageView) findViewById(R.id.jubaophote_three);
		
		/** 图片上传处理 **/
		photoViewOne.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Chooser for photo slot one; slots two and three repeat this block and differ
				// only in their request codes.
				AlertDialog.Builder builder = new AlertDialog.Builder(woyaojubaoAcitivity.this);
				builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// Back dismisses the chooser and consumes the key, so the activity itself
						// does not receive that back press.
						if (keyCode == KeyEvent.KEYCODE_BACK) {
		                    dialog.dismiss();
		                   return true;
		               }
		               return false;
					}
				});
				builder.setTitle("选择图片来源");
				// which is the index into this array: 0 opens the gallery picker, 1 opens the
				// camera.
				builder.setItems(new String[] { "从手机相册上传", "拍照" }, new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int which) {
	            	   dialog.dismiss();
	                   switch (which) {
	                       case 0:	// 跳转到相册
	    	    				Intent intent = new Intent();
					            intent.setAction(Intent.ACTION_PICK);
					            intent.setType("image/*");
					            // The image comes back in onActivityResult under pickRequestOne
					            // and is handled by handleGalleryResult.
					            startActivityForResult(intent, pickRequestOne);
	                    	   break;
	
	                       case 1: //拍照
	    					    Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
					            // No output file is passed, so the camera returns its bitmap in
					            // the result extras, which handleCameraResult reads.
					            startActivityForResult(captureIntent, captureRequestOne);
	                    	    break;
	                           }
	                   }
				});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});
		
		// Same chooser as slot one, using pickRequestTwo and captureRequestTwo.
		photoViewTwo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(woyaojubaoAcitivity.this);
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
				builder.setItems(new String[] { "从手机相册上传", "拍照" }, new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int which) {
	            	   dialog.dismiss();
	                   switch (which) {
	                       case 0:	// 跳转到相册
	    	    				Intent intent = new Intent();
					            intent.setAction(Intent.ACTION_PICK);
					            intent.setType("image/*");
					            startActivityForResult(intent, pickRequestTwo);
	                    	   break;
	
	                       case 1: //拍照
	    					    Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
					            startActivityForResult(captureIntent, captureRequestTwo);
	                    	    break;
	                           }
	                   }
				});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});
		
		
		// Same chooser as slot one, using pickRequestThree and captureRequestThree.
		photoViewThree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(woyaojubaoAcitivity.this);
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
				builder.setItems(new String[] { "从手机相册上传", "拍照" }, new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int which) {
	            	   dialog.dismiss();
	                   switch (which) {
	                       case 0:	// 跳转到相册
	    	    				Intent intent = new Intent();
					            intent.setAction(Intent.ACTION_PICK);
					            intent.setType("image/*");
					            startActivityForResult(intent, pickRequestThree);
	                    	   break;
	
	                       case 1: //拍照
	    					    Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
					            startActivityForResult(captureIntent, captureRequestThree);
	                    	    break;
	                           }
	                   }
				});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});
		
		backLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Validation runs in a fixed order and stops at the first failure with one toast:
				// photos 1 to 3, then content, source, region, phone presence, and last the phone
				// format.
				String content = contentEdit.getText().toString();
				String source = sourceEdit.getText().toString();
				String region = regionEdit.getText().toString();
				final String email = emailEdit.getText().toString();
				String phone = phoneEdit.getText().toString();
				
				if (TextUtils.isEmpty(photoPathOne)) {
					showToast("请上传举报图片1");
				} else if (TextUtils.isEmpty(photoPathTwo)) {
					showToast("请上传举报图片2");
				} else if (TextUtils.isEmpty(photoPathThree)) {
					showToast("请上传举报图片3");
				} else if (TextUtils.isEmpty(content)) {
					showToast("请输入举报内容");
				} else if (TextUtils.isEmpty(source)) {
					showToast("请输入商品来源");
				} else if (TextUtils.isEmpty(region)) {
					showToast("请输入购买区域");
				} else if (TextUtils.isEmpty(phone)) {
					showToast("请输入联系电话");
				} else if (isValidPhone(phone)) {
					/** 进行数据请求 **/
					loadBar.setVisibility(View.VISIBLE);
					// The network call runs off the main thread; it never touches views and
					// reports back only through messageHandler.
					new Thread() {
						@Override
						public void run() {
							HttpURLConnection conn = null;
							DataOutputStream out = null;
							InputStream in = null;
							try {
								// Fixed endpoint; no query string is appended to the builder.
								StringBuilder requestUrl = new StringBuilder("http://api.reportservice.example:8002/fooddrug2ugo/addMassesReport.df");
								URL url = new URL(requestUrl.toString());
								conn = (HttpURLConnection) url.openConnection();
								conn.setDoInput(true);
								conn.setDoOutput(true);
								conn.setUseCaches(false);
								
								conn.setRequestMethod("POST");
								conn.setRequestProperty("Connection", "Keep-Alive");
								conn.setRequestProperty("Charset", "UTF-8");
								// 设置边界 
								conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
								
								// 获得输出流 
								out = new DataOutputStream(conn.getOutputStream());
								// The map keeps one key, "photo". Each put below replaces the
								// previous entry, so each of the three writeFileParts calls writes
								// exactly one part, carrying the file that was just put.
								Map<String, File> files = new HashMap<String, File>();
								// 输出文件-------------------------------------------
								try {
									if (photoPathOne.length() != 0) {
										files.put("photo", new File(photoPathOne));
									}
								} catch (Exception e) {
								}
								// Parts are written in slot order 1, 2, 3, all under the same form
								// name.
								writeFileParts(files, out);
								try {
									if (photoPathTwo.length() != 0) {
										files.put("photo", new File(photoPathTwo));
									}
								} catch (Exception e) {
								}
								writeFileParts(files, out);
								try {
									if (photoPathThree.length() != 0) {
										files.put("photo", new File(photoPathThree));
									}
								} catch (Exception e) {
								}
								writeFileParts(files, out);
								
								// Text fields go after all file parts. HashMap iteration decides
								// their order in the body.
								Map<String, String> parms = new HashMap<String, String>();
								parms.put("reportSource", source);
								parms.put("deviceId", app.getAppDeviceId());
								parms.put("reportContent", content);
								parms.put("reportArea", region);
								parms.put("token", app.getToken());
								parms.put("phone", phone);
								parms.put("email", email);
								// 输出文字
								writeFormFields(parms, out);
								
								// Must come last: it writes the closing boundary that ends the
								// multipart body.
								writeBoundaryEnd(out);
								
								out.flush();
								
								// getResponseCode completes the request and waits for the response
								// status before the body is read.
								System.out.println(conn.getResponseCode());
								
								in = conn.getInputStream();
								int ch;
								
								// Each response byte is appended as one char, with no charset
								// decoding.
								StringBuffer sb = new StringBuffer(); 
								while ((ch = in.read()) != -1) {
									sb.append((char) ch); 
								} 
								
								try {
								   // 创建一个JSONArray
									JSONArray jsonArray = new JSONArray(sb.toString().trim());
									// 获得JSONObject
									JSONObject jsonObject = jsonArray.getJSONObject(0);
									// The response must be a JSON array whose first object has an
									// int "status"; that value picks the messageHandler branch.
									resultStatus = jsonObject.getInt("status");
									
									Message msg = new Message();
									msg.what = resultStatus;
									messageHandler.sendMessage(msg);
								   
								} catch (JSONException e) {
								   System.out.println(e);
								   Message msg = new Message();
								   // A body that does not parse as expected is reported with code
								   // 1, the generic upload-failure message.
								   msg.what = 1;
								   messageHandler.sendMessage(msg);
								}
								// Closing here as well as in finally is harmless, because the
								// finally block catches the IOException from closing a second
								// time.
								out.close();
							} catch (Exception e) {
								// Any network or file error, including a missing photo file, also
								// maps to code 1.
								Message msg = new Message();
								msg.what = 1;
								messageHandler.sendMessage(msg);
							} finally {
								try {
									if (in != null) in.close();
								} catch (IOException e) {
								}
								try {
									if (out != null) out.close();
								} catch (IOException e) {
								}
								// Runs whether or not the request succeeded, releasing the
								// connection after both streams are closed.
								if (conn != null) conn.disconnect();
							}
						}
					}.start();
				} else {
					// Reached only when the phone is non-empty but fails isValidPhone.
					showToast("输入的电话号码位数不正确，请重新输入");
				}
			}
		});
	}
	
	/**
	 * Uses the application context, so it can be called from any callback without holding this
	 * activity.
	 */
	public void showToast(String toastString) {
		Toast.makeText(getApplicationContext(), toastString, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 处理上传结果
	 */
	Handler messageHandler = new Handler() {
		// Created at field initialization on the main thread, so messages posted by the upload
		// thread are handled on the main thread, where the views may be changed.
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Success: clears every text field, including the prefilled email, resets all
				// three paths and placeholder images, so a new report must start from scratch.
				case 0:
					loadBar.setVisibility(View.GONE);
					showToast("数据上传成功，请等待审核.");
					contentEdit.setText("");
					sourceEdit.setText("");
					regionEdit.setText("");
					emailEdit.setText("");
					phoneEdit.setText("");
					photoPathOne = "";
					photoPathTwo = "";
					photoPathThree = "";
					photoViewOne.setImageResource(R.drawable.uploadingimage);
					photoViewTwo.setImageResource(R.drawable.uploadingimage);
					photoViewThree.setImageResource(R.drawable.uploadingimage);
					break;
					
				// Status -1 comes only from the server's JSON; the thread itself never sends it.
				case -1:
					loadBar.setVisibility(View.GONE);
					showToast("服务器断出现问题，请稍后再试");
					break;
					
				case 1:
					loadBar.setVisibility(View.GONE);
					showToast("数据上传失败");
				break;
					
				// Status 2 from the server is shown as an expired login.
				case 2: 
					loadBar.setVisibility(View.GONE);
					showToast("登录过期，请退出重新登录账号");
				break;
				
				// Any other status only hides the progress bar, without a toast.
				default :
					loadBar.setVisibility(View.GONE);
				break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Each slot accepts results only when they are RESULT_OK; a cancelled pick or capture
        // leaves the previous path and image unchanged.
        if (requestCode == pickRequestOne && resultCode == RESULT_OK) {
        	photoPathOne = handleGalleryResult(data, "ydwx001", photoViewOne);
        	Log.i("shiyao", photoPathOne);
        }
        
        // Slot one's camera result overwrites the same path field as its gallery result, so the
        // latest choice wins.
        if (requestCode == captureRequestOne && resultCode == RESULT_OK) {
			photoPathOne = handleCameraResult(data, "ydwx001", photoViewOne);
        }
        
        if (requestCode == pickRequestTwo && resultCode == RESULT_OK) {
        	photoPathTwo = handleGalleryResult(data, "ydwx002", photoViewTwo);
        }
        
        if (requestCode == captureRequestTwo && resultCode == RESULT_OK) {
			photoPathTwo = handleCameraResult(data, "ydwx002", photoViewTwo);
        }
        
        if (requestCode == pickRequestThree && resultCode == RESULT_OK) {
        	photoPathThree = handleGalleryResult(data, "ydwx003", photoViewThree);
        }
        
        if (requestCode == captureRequestThree && resultCode == RESULT_OK) {
			photoPathThree = handleCameraResult(data, "ydwx003", photoViewThree);
        }
	}

    /**
     * 处理拍照上传的图片
     * @param data
     */
    public String handleCameraResult(Intent data, String imgName, ImageView imageView) {
        // Stays "" unless saveBitmap succeeds; any earlier exception or early return gives "",
        // which clears the slot's path.
        String filePath = "";
        try {

            // The image is saved to external storage, so without mounted storage nothing is shown
            // and "" is returned.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            	showToast("未检测到SD卡");
                return "";
            }

            Bundle extras = null;

            if (data != null) {
                extras = data.getExtras();
            } else {
            	return "";
            }

            // The bitmap sits in the "data" extra; if it is absent the cast yields null and
            // compressBitmap throws, which the catch turns into "".
            Bitmap builtBitmap = (Bitmap) extras.get("data");

            // 生成压缩后的图片
            builtBitmap = compressBitmap(builtBitmap);

            // 显示压缩后的图片
            imageView.setImageBitmap(builtBitmap);
            // The image view already shows the new bitmap even if saving fails below.
            filePath = saveBitmap(imgName, builtBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return filePath;
    }
	
    /**
     * 处理图片库上传的图片
     *
     * @param data
     */

    public String handleGalleryResult(Intent data, String imgName, ImageView imageView) {
    	 	// As in handleCameraResult, "" is returned on no storage, null data or any exception.
    	 	String filePath = "";
        try {

            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            	showToast("未检测到SD卡");
                return "";
            }

            if (data == null) {
                return "";
            }
            // 获取图片的真实路径
            Uri originalUri = data.getData();
            // Resolves the content Uri to a file path, because decodeSampledBitmap reads from a
            // path.
            String imagePath = getPathFromUri(originalUri);

            // Downsamples first and then quality-compresses, so gallery images go through both
            // steps while camera images go only through compressBitmap.
            Bitmap builtBitmap = decodeSampledBitmap(imagePath);

            // 显示压缩后的图片
            imageView.setImageBitmap(builtBitmap);
            // The saved copy, not the picked original, is what gets uploaded.
            filePath = saveBitmap(imgName, builtBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return filePath;
    }

    /**
     * 保存bitmap文件
     *
     * @param imgName
     * @param bitMap
     * @throws IOException
     */
    public String saveBitmap(String imgName, Bitmap bitMap) throws IOException {
		// Each slot has a fixed imgName, so a new photo for a slot overwrites that slot's previous
		// file in the dcim folder.
		String filePath = Environment.getExternalStorageDirectory().getPath() + "/dcim/" + imgName + ".jpg";
        File file = new File(filePath);
        file.createNewFile();
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Encodes again at quality 60 from the already compressed bitmap, so the file on disk is
        // re-encoded, not a byte copy of compressBitmap's output.
        bitMap.compress(Bitmap.CompressFormat.JPEG, 60, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Builds the same path as filePath; this string is what the slot's path field stores and
        // what the upload reads.
        return Environment.getExternalStorageDirectory() + "/dcim/" + imgName + ".jpg";
    }
	
    /**
     * 根据Uri获得文件绝对路径
     *
     * @param uri
     * @return
     */
    protected String getPathFromUri(Uri uri) {
        // Asks the media provider for the DATA column, which holds the file path for the picked
        // image.
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(uri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        // Only the first row is read; a single-image Uri is expected to return one row.
        cursor.moveToFirst();

        return cursor.getString(column_index);
    }
    
    /**
     * 1.进行宽高压缩
     *
     * @param pathName
     * @return bitmap
     */
    private Bitmap decodeSampledBitmap(String pathName) {
        // Only the bounds are decoded first, so the image's size is known before any pixel memory
        // is used.
        int inSampleSize = 1;
        BitmapFactory.Options decodeOpts = new BitmapFactory.Options();

        decodeOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, decodeOpts);

        decodeOpts.inJustDecodeBounds = false;
        // 优先按宽度压缩
        if (decodeOpts.outWidth > decodeOpts.outHeight && decodeOpts.outWidth > 480f) {
            // Landscape and wider than 480: the factor is the truncated ratio; a 1920x1080 image
            // gives 1920/480 = 4, so it decodes at 480x270.
            inSampleSize = (int) (decodeOpts.outWidth / 480f);
        } else if (decodeOpts.outWidth < decodeOpts.outHeight && decodeOpts.outHeight > 800f) {
            // Portrait and taller than 800: 1080x1920 gives 1920/800 = 2.4, truncated to 2,
            // decoding at 540x960. Square images match neither branch and keep 1.
            inSampleSize = (int) (decodeOpts.outHeight / 800f);
        }
        // Keeps the factor at least 1, which the decoder treats as full size.
        if (inSampleSize <= 0) {
            inSampleSize = 1;
        }

        decodeOpts.inSampleSize = inSampleSize;

        // The second decode uses the same options with inJustDecodeBounds off, so it returns real
        // pixels at the chosen sample size.
        Bitmap bitmap = BitmapFactory.decodeFile(pathName, decodeOpts);

        return compressBitmap(bitmap);
    }

    /**
     * 2.进行二次质量压缩
     *
     * @param origBitmap
     * @return bitmap
     */
    private Bitmap compressBitmap(Bitmap origBitmap) {
        // 进行图象质量压缩
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The first pass at quality 60 decides whether the loop runs at all.
        origBitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);

        // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
        int options = 60;
        // While the JPEG is over 100 KB it is re-encoded at options, which then drops by 10: the
        // first retry repeats 60, then 50, 40 and so on. A 250 KB result at 60 retries at 60, then
        // 50, until one fits.
        while (baos.toByteArray().length / 1024 > 100) {
            baos.reset();
            origBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }

        // Decodes the last JPEG bytes back into a Bitmap, so callers get an image with the
        // compression loss already applied.
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
    }
	
	/**
	 * Accepts exactly 11 digits starting with 1; matches() tests the whole string, so spaces,
	 * dashes or a leading + fail.
	 */
	public static boolean isValidPhone(String phone) {
		// The pattern is compiled on every call.
		Pattern pattern = Pattern.compile("1[0-9]{10}");
		Matcher matcher = pattern.matcher(phone);
		return matcher.matches();
	}
	
	private void writeFileParts(Map<String,File> files, DataOutputStream out)
			throws Exception {
		// Writes one part per map entry; the callers keep the map at one entry, so each call emits
		// a single part.
		for (String key : files.keySet()) {
			File f = files.get(key);

			out.writeBytes(boundaryPrefix + boundary + lineEnd);
			// The filename is URL-encoded, so the server sees the encoded name, for example a
			// space becomes +.
			out.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + URLEncoder.encode(f.getName()) + "\"" + lineEnd);
			out.writeBytes("Content-Type: " + getContentType(f) + lineEnd);
			out.writeBytes(lineEnd);

			// 发送文件数据
			byte[] b = readFileBytes(f);
			// The whole file is read into memory and written in one call.
			out.write(b);
			// The CRLF after the data ends the part before the next boundary line.
			out.writeBytes(lineEnd);
		}
	}

	/**
	 * Every file is labelled with the same generic type regardless of its contents.
	 */
	private String getContentType(File file) throws Exception {
		return "application/octet-stream";
	}

	/**
	 * 读取文件数据
	 * 
	 * @param f
	 * @return
	 */
	private byte[] readFileBytes(File f) throws Exception {
		// Reads in 1 KB chunks into a growing buffer until end of stream, then returns all the
		// bytes.
		FileInputStream fis = new FileInputStream(f);
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		int h = 0;
		while ((h = fis.read(b)) != -1) {
			result.write(b, 0, h);
		}
		fis.close();

		return result.toByteArray();
	}
	
	/**
	 * 发送表单数据
	 * 
	 * @param parms
	 * @param out
	 * @throws Exception
	 */
	private void writeFormFields(Map<String, String> parms, DataOutputStream out)
			throws Exception {
		// Each entry becomes one part with a name header, a blank line and the value.
		for (String key : parms.keySet()) {
			String value = parms.get(key);

			out.writeBytes(boundaryPrefix + boundary + lineEnd);
			out.writeBytes("Content-Disposition: form-data; name=\"" + key
					+ "\"" + lineEnd);
			out.writeBytes(lineEnd);
			// Values are URL-encoded, so the server receives the encoded text rather than the raw
			// input.
			out.writeBytes(URLEncoder.encode(value) + lineEnd);
		}
	}
	
	private void writeBoundaryEnd(DataOutputStream out) throws Exception {
		// The trailing "--" marks the last boundary; the extra CRLF after it follows the end of
		// the body.
		out.writeBytes(boundaryPrefix + boundary + boundaryPrefix + lineEnd);
		out.writeBytes(lineEnd);
	}
}
