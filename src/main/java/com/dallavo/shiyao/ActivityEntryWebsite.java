/*
 * Shows a product's web page inside an in-app WebView and can open a bottom dialog with the
 * maker's license details. onCreate reads the URL, product name, supplier and a numeric category
 * from the launching intent, loads the page and sets a tip line for categories 1 to 5. Tapping the
 * quality row runs showLicenseDialog: it inflates the dialog, caches its views in bindViews, and
 * hides rows the category does not use in applyCategoryLayout. It then starts LicenseLoadTask,
 * which fetches JSON off the main thread, parses it into the bean for the category, and calls
 * fillLicenseInfo on the main thread.
 */
package com.dallavo.shiyao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.application.Application;
import com.dallavo.bean.Bigmedical;
import com.dallavo.bean.CompanyQsLicense;
import com.dallavo.bean.CosmeticsCompany;
import com.dallavo.bean.HealthFoodProductInfo;
import com.dallavo.bean.MedicalInstruments;
import com.dallavo.parser.JsonBeanParser;
import com.dallavo.net.HttpRequestFacade;
import com.dallavo.widget.MyWebView;

public class ActivityEntryWebsite extends Activity implements View.OnClickListener{
	private TextView titleTv;
	private ImageView backIv;
	private TextView finishTv;
	/**
	 * Set from the intent. It is the page title, and fillLicenseInfo also shows it as the product
	 * name in the dialog instead of the name held in the license bean.
	 */
	private String productName;
	private MyWebView webView;
	
	/**
	 * Replaced by every showLicenseDialog call, so the view fields below always point into the
	 * most recently inflated dialog.
	 */
	private View dialogView;
	private Dialog dialog;
	private String supplier;
	/**
	 * Static, so all instances of this activity share one value and each onCreate overwrites it.
	 * onCreate, applyCategoryLayout, fillLicenseInfo and the task's request URL all branch on it,
	 * using 1 to 5.
	 */
	private static int category;
	
	/**
	 * At most one of these five beans is set per load, chosen by category in onPostExecute. A bean
	 * keeps its last parsed value until a later successful load replaces it.
	 */
	private CompanyQsLicense qsLicense;//QS
	private CosmeticsCompany cosmeticsCompany;
	private MedicalInstruments medicalInstruments;
	private HealthFoodProductInfo healthFood;
	private Bigmedical bigMedical;
	
	/**
	 * flagImage is the same iv_flag view that onCreate wires as a click target; it holds the
	 * animation-list drawable started in onCreate.
	 */
	private ImageView flagImage;
	private AnimationDrawable flagAnimation;
	private Application application;
	
	private boolean flag =  false;
	private boolean flag1 =  false;
	
    /**
     * Reads the intent and sets up the title bar and click targets. When the URL is non-empty, it
     * also configures and loads the WebView, sets the tip line and starts the flag animation.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry_website);
        application = (Application)getApplicationContext();
        webView = (MyWebView)findViewById(R.id.web_entry_website);
        webView.initWebView(this);
        Intent intent = getIntent();
        // "from" defaults to 0. Only the value 1 hides the flag icon, and that also removes the
        // only way to toggle the bottom bar.
        int from  = intent.getIntExtra("from", 0);
        String url = intent.getStringExtra("url");
        productName = intent.getStringExtra("name");
        supplier = intent.getStringExtra("supplier");
        // A missing extra gives -1, which matches none of the category branches, so no tip text is
        // set and no dialog rows are hidden.
        category = intent.getIntExtra("category", -1);
        Log.i("info", "----supplier:"+supplier+" mCategory:"+category);
        
        titleTv = (TextView)findViewById(R.id.title_tv);
        backIv = (ImageView)findViewById(R.id.back_iv);
        backIv.setOnClickListener(this);
        finishTv = (TextView)findViewById(R.id.finish_tv);
        finishTv.setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.rl_product_quality).setOnClickListener(this);
        findViewById(R.id.rl_product_zl).setOnClickListener(this);
        findViewById(R.id.rl_zhenwei).setOnClickListener(this);
        ImageView flagIV = (ImageView)findViewById(R.id.iv_flag);
        flagIV.setOnClickListener(this);
        if(from==1){
        	flagIV.setVisibility(View.GONE);
        }
        findViewById(R.id.rl_bottom_view_t).setOnClickListener(this);
        titleTv.setText(productName);
        // All WebView setup, the tip text and the flag animation happen only inside this
        // non-empty-URL branch.
        if (!"".equals(url)) {// 判断跳转地址是否为空
        	if(!url.toLowerCase().startsWith("http")){
        		url = "http://"+url;
        	}
            WebSettings webSettings = webView.getSettings();

            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

            webSettings.setJavaScriptEnabled(true);

            // Each link the page follows is loaded again into this same view, so navigation stays
            // in the activity.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);// 在本视图呈现跳转后的网页
                    return false;
                }
            });
            // 返回键优先让网页后退
           webView.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the key-down event is acted on. Returning false when there is no
                    // history lets the activity handle Back and close.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
                        	webView.goBack();
                            return true;
                        }
                    }
                    return false;
                }
            });

            webView.loadUrl(url);
            // Same five tip texts that applyCategoryLayout sets again when the dialog opens.
            if(category==1){
            	((TextView)findViewById(R.id.tv_tip)).setText("已取得食品生产企业QS认证，未过期");
            }else if(category==2){
            	((TextView)findViewById(R.id.tv_tip)).setText("已取得药品生产企业GMP认证，未过期");
            }else if(category==3){
            	((TextView)findViewById(R.id.tv_tip)).setText("已取得化妆品生产许可认证，未过期");
            }else if(category==4){
            	((TextView)findViewById(R.id.tv_tip)).setText("已取得医疗器械注册号认证，未过期");
            }else if(category==5){
            	((TextView)findViewById(R.id.tv_tip)).setText("已取得保健食品生产认证，未过期");
            }
            // The animation-list drawable must be set before getDrawable is cast to
            // AnimationDrawable and started.
            flagImage = (ImageView)findViewById(R.id.iv_flag);
            flagImage.setImageResource(R.drawable.animation_list_icon);
            flagAnimation = (AnimationDrawable)flagImage.getDrawable();
            flagAnimation.start();
            DisplayMetrics dm = getResources().getDisplayMetrics();
           int width = dm.widthPixels;
           int height = dm.heightPixels;
        }
    }

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@SuppressLint({ "InlinedApi", "NewApi" })
	@Override
	public void onClick(View v) {
		// Routes all click listeners registered in onCreate and bindViews.
		switch (v.getId()) {
		// Mirrors the WebView key listener: it steps back through page history first and closes
		// the activity only when there is none.
		case R.id.back_iv:
            if (webView.canGoBack()) {
            	webView.goBack();
            }else{
            	finish(); 
            }
			break;
		case R.id.finish_tv:
			finish();
			break;
		// Each tap builds a new dialog and sends a new request; the dialog field then refers to
		// the newest one.
		case R.id.rl_product_quality://质量认证窗口
			showLicenseDialog();
			break;
		// Toggles the top bar between VISIBLE and GONE; any other state counts as not visible and
		// becomes VISIBLE.
		case R.id.iv_close://切换顶部栏
			if(findViewById(R.id.rl_top).getVisibility()==View.VISIBLE){
				findViewById(R.id.rl_top).setVisibility(View.GONE);
			}else{
				findViewById(R.id.rl_top).setVisibility(View.VISIBLE);
			}
			break;
		case R.id.iv_flag://切换底部栏
			if(findViewById(R.id.rl_bottom_view).getVisibility()==View.VISIBLE){
				findViewById(R.id.rl_bottom_view).setVisibility(View.GONE);
			}else{
				findViewById(R.id.rl_bottom_view).setVisibility(View.VISIBLE);
			}
			break;
		// ll_close lives inside dialogView, and its listener is registered in bindViews. It
		// dismisses whichever dialog was created last.
		case R.id.ll_close:
			dialog.dismiss();
			break;
		default:
			break;
		}
	}
	/**
	 * Text views inside the dialog. bindViews caches them and fillLicenseInfo writes license
	 * values into them.
	 */
	private TextView dialogTitleText;
	private TextView dialogNameText;
	private TextView certificateNoText;
	private TextView provinceText;
	private TextView companyNameText;
	private TextView productNameText;
	private TextView addressText;
	private TextView productionPlaceText;
	private TextView addressOfBirthText;
	private TextView inspectionMethodText;
	private TextView dateOfIssueText;
	private TextView periodOfValidityText;
	private TextView issueUnitText;
	private TextView pizhunYanxuDateText;
	private TextView yanxuRangeText;
	private TextView youxiaoqiYanxuzhiDateText;
	private TextView gmpText;
	private TextView detailText;
	private TextView productStandardText;
	private TextView rangeText;
	
	
	/**
	 * Row containers inside the dialog. applyCategoryLayout hides them by category, and
	 * fillLicenseInfo hides them when a value is blank.
	 */
	private View provinceRow;
	private View addressOfBirthRow;
	private View inspectionMethodRow;
	private View issueUnitRow;
	private View pizhunYanxuDateRow;
	private View youxiaoqiYanxuzhiDateRow;
	private View gmpRow;
	private View detailRow;
	private View rangeRow;
	private View yanxuRangeRow;
	private View shengchanChangsuoRow;
	private View productNameRow;
	private View dateOfIssueRow;
	private View periodOfValidityRow;
	private View companyNameRow;
	private View productStandardRow;
	
	/**
	 * Must run after dialogView is inflated and before applyCategoryLayout and fillLicenseInfo,
	 * because both use these cached references.
	 */
	private void bindViews(){
		dialogView.findViewById(R.id.ll_close).setOnClickListener(this);
		dialogTitleText = (TextView)findViewById(R.id.tv_title);
		dialogNameText = (TextView)dialogView.findViewById(R.id.tv_name);
		provinceRow = dialogView.findViewById(R.id.rl_province);
		provinceText = (TextView)dialogView.findViewById(R.id.tv_province);
		provinceRow = dialogView.findViewById(R.id.rl_province);
		addressOfBirthRow = dialogView.findViewById(R.id.rl_address_of_birth);
		inspectionMethodRow = dialogView.findViewById(R.id.rl_inspection_method);
		issueUnitRow = dialogView.findViewById(R.id.rl_issue_unit);
		pizhunYanxuDateRow = dialogView.findViewById(R.id.rl_pizhun_yanxu_date);
		pizhunYanxuDateText = (TextView)dialogView.findViewById(R.id.tv_pizhun_yanxu_date);
		youxiaoqiYanxuzhiDateRow = dialogView.findViewById(R.id.rl_youxiaoqi_yanxuzhi_date);
		youxiaoqiYanxuzhiDateText = (TextView)dialogView.findViewById(R.id.tv_youxiaoqi_yanxuzhi_date);
		gmpRow = dialogView.findViewById(R.id.rl_GMP);
		gmpText = (TextView)dialogView.findViewById(R.id.tv_GMP);
		detailRow = dialogView.findViewById(R.id.rl_detail);
		detailText = (TextView)dialogView.findViewById(R.id.tv_detail);
		productStandardRow = dialogView.findViewById(R.id.rl_product_biaozhun);
		productStandardText = (TextView)dialogView.findViewById(R.id.tv_product_biaozhun);
		rangeRow = dialogView.findViewById(R.id.rl_range);
		rangeText = (TextView)dialogView.findViewById(R.id.tv_range);
		yanxuRangeRow = dialogView.findViewById(R.id.rl_yanxu_range);
		yanxuRangeText = (TextView)dialogView.findViewById(R.id.tv_yanxu_range);
		companyNameRow = dialogView.findViewById(R.id.rl_company_name);
		shengchanChangsuoRow = dialogView.findViewById(R.id.rl_shengchan_changsuo);
		productionPlaceText = (TextView)dialogView.findViewById(R.id.tv_shengchan_changsuo);
		productNameRow = dialogView.findViewById(R.id.rl_product_name);
		dateOfIssueRow = dialogView.findViewById(R.id.rl_date_of_issue);
		periodOfValidityRow = dialogView.findViewById(R.id.rl_oeriodOf_validity);
		//certificate
		certificateNoText = (TextView)dialogView.findViewById(R.id.tv_certificate_no);
		companyNameText = (TextView)dialogView.findViewById(R.id.tv_company_name);
		productNameText = (TextView)dialogView.findViewById(R.id.tv_product_name);
		addressText = (TextView)dialogView.findViewById(R.id.tv_address);
		addressOfBirthText = (TextView)dialogView.findViewById(R.id.tv_address_of_birth);
		inspectionMethodText = (TextView)dialogView.findViewById(R.id.tv_inspection_method);
		dateOfIssueText = (TextView)dialogView.findViewById(R.id.tv_date_of_issue);
		periodOfValidityText = (TextView)dialogView.findViewById(R.id.tv_oeriodOf_validity);
		issueUnitText = (TextView)dialogView.findViewById(R.id.tv_issue_unit);
		// Gives the rl_QS row a solid opaque white background (ARGB 0xffffffff).
		dialogView.findViewById(R.id.rl_QS).setBackgroundColor(0xffffffff);
	}
	
	/**
	 * Hides the rows a category does not use and sets the dialog heading and tip. A category
	 * outside 1 to 5 leaves every row visible.
	 */
	private void applyCategoryLayout(){
		if(category==1){// 食品 QS认证
			((TextView)findViewById(R.id.tv_tip)).setText("已取得食品生产企业QS认证，未过期");
			dialogNameText.setText("食品生产企业QS认证");
			provinceRow.setVisibility(View.GONE);
			productStandardRow.setVisibility(View.GONE);
			rangeRow.setVisibility(View.GONE);
			detailRow.setVisibility(View.GONE);
			pizhunYanxuDateRow.setVisibility(View.GONE);
			youxiaoqiYanxuzhiDateRow.setVisibility(View.GONE);
			gmpRow.setVisibility(View.GONE);
			yanxuRangeRow.setVisibility(View.GONE);
			shengchanChangsuoRow.setVisibility(View.GONE);
		}else if(category==2){// 大药厂 GMP认证
			((TextView)findViewById(R.id.tv_tip)).setText("已取得药品生产企业GMP认证，未过期");
			dialogNameText.setText("药品生产企业GMP认证");
			productNameRow.setVisibility(View.GONE);
			addressOfBirthRow.setVisibility(View.GONE);
			productStandardRow.setVisibility(View.GONE);
			detailRow.setVisibility(View.GONE);
			inspectionMethodRow.setVisibility(View.GONE);
			pizhunYanxuDateRow.setVisibility(View.GONE);
			issueUnitRow.setVisibility(View.GONE);
			shengchanChangsuoRow.setVisibility(View.GONE);
		}else if(category==3){//化妆品 生产许可证
			((TextView)findViewById(R.id.tv_tip)).setText("已取得化妆品生产许可认证，未过期");
			dialogNameText.setText("化妆品生产许可认证");
			productStandardRow.setVisibility(View.GONE);
			rangeRow.setVisibility(View.GONE);
			pizhunYanxuDateRow.setVisibility(View.GONE);
			youxiaoqiYanxuzhiDateRow.setVisibility(View.GONE);
			gmpRow.setVisibility(View.GONE);
			issueUnitRow.setVisibility(View.GONE);
			inspectionMethodRow.setVisibility(View.GONE);
			yanxuRangeRow.setVisibility(View.GONE);
			shengchanChangsuoRow.setVisibility(View.GONE);
			productNameRow.setVisibility(View.GONE);
		}else if(category==4){//医疗器械 注册号
			((TextView)findViewById(R.id.tv_tip)).setText("已取得医疗器械注册号认证，未过期");
			// Beyond the heading, the certificate-number and address captions are relabeled to
			// read "registration number" and "producing unit", and fillLicenseInfo puts the
			// register code and company address under them.
			dialogNameText.setText("医疗器械注册号认证");
			((TextView)dialogView.findViewById(R.id.tv_left_no)).setText("注册号");
			((TextView)dialogView.findViewById(R.id.tv_l_address)).setText("生产单位");
			provinceRow.setVisibility(View.GONE);
			companyNameRow.setVisibility(View.GONE);
			rangeRow.setVisibility(View.GONE);
			pizhunYanxuDateRow.setVisibility(View.GONE);
			youxiaoqiYanxuzhiDateRow.setVisibility(View.GONE);
			gmpRow.setVisibility(View.GONE);
			issueUnitRow.setVisibility(View.GONE);
			inspectionMethodRow.setVisibility(View.GONE);
			detailRow.setVisibility(View.GONE);
			yanxuRangeRow.setVisibility(View.GONE);
		}else if(category==5){//保健食品
			((TextView)findViewById(R.id.tv_tip)).setText("已取得保健食品生产认证，未过期");
			// Category 5 sets no dialog heading. It relabels three captions to "change date",
			// "change content" and "approval number" so reused rows can carry those values.
			provinceRow.setVisibility(View.GONE);
			dialogView.findViewById(R.id.rl_certificate_no).setVisibility(View.GONE);
			companyNameRow.setVisibility(View.GONE);
			addressOfBirthRow.setVisibility(View.GONE);
			productStandardRow.setVisibility(View.GONE);
			rangeRow.setVisibility(View.GONE);
			((TextView)dialogView.findViewById(R.id.tv_l_type)).setText("变更日期");
			((TextView)dialogView.findViewById(R.id.tv_l_you)).setText("变更内容");
			((TextView)dialogView.findViewById(R.id.tv_l_pi)).setText("批准文号");
			yanxuRangeRow.setVisibility(View.GONE);
			gmpRow.setVisibility(View.GONE);
			issueUnitRow.setVisibility(View.GONE);
			shengchanChangsuoRow.setVisibility(View.GONE);
		}
	}

	/**
	 * Called from onPostExecute once a response arrives. It reads only the bean that matches
	 * category and does nothing when that bean is null. Rows are only ever hidden here, never
	 * shown again; each dialog is freshly inflated, so hidden rows do not carry over.
	 */
	public void fillLicenseInfo(){
		if(category==1){// 食品 QS认证
			if(qsLicense!=null){
				if(qsLicense.getQsnumber()!=null){
				certificateNoText.setText(qsLicense.getQsnumber());}//证书编号
				if(qsLicense.getCompanyName()!=null){
				companyNameText.setText(qsLicense.getCompanyName());}//公司名称
				if(qsLicense.getProductName()!=null){
				// The row shows the intent's product name, and only when the bean's own product
				// name is non-null.
				productNameText.setText(productName+"");}//产品名称
				// A value that is empty after trim hides its row instead of showing blank text;
				// for example, "  " hides the row.
				if(qsLicense.getCompanyAddress().trim().length()!=0){
				addressText.setText(qsLicense.getCompanyAddress());}//公司地址
				if(qsLicense.getProductAddress().trim().length()!=0){
				addressOfBirthText.setText(qsLicense.getProductAddress());}//生产地址
				else{addressOfBirthRow.setVisibility(View.GONE);}
				if(qsLicense.getCheckMode().trim().length()!=0){
				inspectionMethodText.setText(qsLicense.getCheckMode());}//审查形式
				else{inspectionMethodRow.setVisibility(View.GONE);}
				if(qsLicense.getLicenseDate().trim().length()!=0){
				dateOfIssueText.setText(qsLicense.getLicenseDate());}//发证日期
				else{dateOfIssueRow.setVisibility(View.GONE);}
				if(qsLicense.getValidDate().trim().length()!=0){
				periodOfValidityText.setText(qsLicense.getValidDate());}//有效日期
				else{periodOfValidityRow.setVisibility(View.GONE);}
				if(qsLicense.getLicenseUnit().trim().length()!=0){
				issueUnitText.setText(qsLicense.getLicenseUnit());}//发证单位
				else{issueUnitRow.setVisibility(View.GONE);}
			}
		}else if(category==3){//化妆品
			if(cosmeticsCompany!=null){
				// These three fields are written without a null check, unlike the other
				// categories.
				provinceText.setText(cosmeticsCompany.getProvince());//省份
				certificateNoText.setText(cosmeticsCompany.getCertificateNumber());//证书编号
				companyNameText.setText(cosmeticsCompany.getCompany());//公司名称
				if(cosmeticsCompany.getProductName()!=null){
				productNameText.setText(productName+"");}//产品名称
				// An empty company address hides the rl_address row, looked up directly in
				// dialogView because no field caches it.
				if(cosmeticsCompany.getCompanyAddress().trim().length()!=0){
				addressText.setText(cosmeticsCompany.getCompanyAddress());}//公司地址
				else{dialogView.findViewById(R.id.rl_address).setVisibility(View.GONE);}
				if(cosmeticsCompany.getProductAddress().trim().length()!=0){
				addressOfBirthText.setText(cosmeticsCompany.getProductAddress());}//生产地址
				else{addressOfBirthRow.setVisibility(View.GONE);}
				if(cosmeticsCompany.getProductMaterial().trim().length()!=0){
				detailText.setText(cosmeticsCompany.getProductMaterial());}
				else{detailRow.setVisibility(View.GONE);}
				if(cosmeticsCompany.getIssueDate().trim().length()!=0){
				dateOfIssueText.setText(cosmeticsCompany.getIssueDate());}//发证日期
				else{dateOfIssueRow.setVisibility(View.GONE);}
				if(cosmeticsCompany.getValidUntil().trim().length()!=0){
				periodOfValidityText.setText(cosmeticsCompany.getValidUntil());}//有效日期
				else{periodOfValidityRow.setVisibility(View.GONE);}
			}
			
		}else if(category==4){//医疗器械
			if(medicalInstruments!=null){
				if(medicalInstruments.getRegisterCode()!=null){
				certificateNoText.setText(medicalInstruments.getRegisterCode());}//注册号
				if(medicalInstruments.getProductName()!=null){
				productNameText.setText(productName+"");}//产品名称
				if(medicalInstruments.getCompanyAddress()!=null){
				addressText.setText(medicalInstruments.getCompanyAddress());}//公司地址
				if(medicalInstruments.getProductStandard()!=null){
				productStandardText.setText(medicalInstruments.getProductStandard());}//产品标准
				// Approval date goes into the issue-date row and valid date into the validity row;
				// each row is hidden when blank.
				if(medicalInstruments.getApprovalDate().trim().length()!=0){
				dateOfIssueText.setText(medicalInstruments.getApprovalDate());}//发证日期
				else{dateOfIssueRow.setVisibility(View.GONE);}
				if(medicalInstruments.getValidDate().trim().length()!=0){
				periodOfValidityText.setText(medicalInstruments.getValidDate());}//有效日期
				else{periodOfValidityRow.setVisibility(View.GONE);}
				// Production address fills the production-place row, and the producing company
				// fills the row bound as address-of-birth.
				if(medicalInstruments.getProductAddress().trim().length()!=0){
				productionPlaceText.setText(medicalInstruments.getProductAddress());}//生产地址
				else{shengchanChangsuoRow.setVisibility(View.GONE);}
				if(medicalInstruments.getProductCompany().trim().length()!=0){
				addressOfBirthText.setText(medicalInstruments.getProductCompany());}//生产公司
				else{addressOfBirthRow.setVisibility(View.GONE);}
			}
		}else if(category==2){//大药厂 gmp 
			if(bigMedical!=null){
				if(bigMedical.getProvince()!=null){
				provinceText.setText(bigMedical.getProvince());}//省份
				if(bigMedical.getApprovalNumber()!=null){
				certificateNoText.setText(bigMedical.getApprovalNumber());}
				if(bigMedical.getManuName()!=null){
				companyNameText.setText(bigMedical.getManuName());}
				if(bigMedical.getProductAddresses()!=null){
				addressText.setText(bigMedical.getProductAddresses());}
				// remarks1 is shown in the range row, as the trailing comment notes.
				if(bigMedical.getRemarks1().trim().length()!=0){
				rangeText.setText(bigMedical.getRemarks1());}//备注也就是范围
				else{rangeRow.setVisibility(View.GONE);}
				if(bigMedical.getIssueDate().trim().length()!=0){
				dateOfIssueText.setText(bigMedical.getIssueDate());}//发证日期
				else{dateOfIssueRow.setVisibility(View.GONE);}
				if(bigMedical.getValidUntil().trim().length()!=0){
				periodOfValidityText.setText(bigMedical.getValidUntil());}//有效日期
				else{periodOfValidityRow.setVisibility(View.GONE);}
				if(bigMedical.getApprovalDate().trim().length()!=0){
				// The approval date for this category goes into the validity-extension-date row,
				// not the issue-date row.
				youxiaoqiYanxuzhiDateText.setText(bigMedical.getApprovalDate());}
				else{youxiaoqiYanxuzhiDateRow.setVisibility(View.GONE);}
			}
		}else if(category==5){//保健食品
			if(healthFood!=null){
				if(healthFood.getProductName().trim().length()!=0){
				}
				// Category 5 always shows the intent's product name, whatever the bean holds.
				productNameText.setText(productName+"");
				// Note point, change date and approval date are written only when non-blank and
				// never hide their rows, unlike the fields after them.
				if(healthFood.getNotePoint().trim().length()!=0){
				detailText.setText(healthFood.getNotePoint());}
				// The change date goes into the inspection-method text view, whose caption
				// applyCategoryLayout relabeled for category 5.
				if(healthFood.getChangeDate().trim().length()!=0){
				inspectionMethodText.setText(healthFood.getChangeDate());}//变更日期
				if(healthFood.getApprovalDate().trim().length()!=0){
				dateOfIssueText.setText(healthFood.getApprovalDate());}//批准日期
				if(healthFood.getChangeContent().trim().length()!=0){
				// Change content reuses the validity row, and the approval number reuses the
				// approval-extension-date row below.
				periodOfValidityText.setText(healthFood.getChangeContent());}//变更内容
				else{periodOfValidityRow.setVisibility(View.GONE);}
				if(healthFood.getApprovalNumber().trim().length()!=0){
				pizhunYanxuDateText.setText(healthFood.getApprovalNumber());}//批准文号
				else{pizhunYanxuDateRow.setVisibility(View.GONE);}
				if(healthFood.getValidUntil().trim().length()!=0){
				youxiaoqiYanxuzhiDateText.setText(healthFood.getValidUntil());}//有效期
				else{youxiaoqiYanxuzhiDateRow.setVisibility(View.GONE);}
				if(healthFood.getApplicantAddress().trim().length()!=0){
				addressText.setText(healthFood.getApplicantAddress());}//申请人地址
				else{dialogView.findViewById(R.id.rl_address).setVisibility(View.GONE);}
			}
		}
	}

	/**
	 * Inner (non-static) class, so it reads supplier, category and application from the enclosing
	 * activity and writes the parsed bean back into it.
	 */
	class LicenseLoadTask extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			// The query carries the app's device id, the supplier from the intent and the current
			// category, joined into the URL as plain strings.
			String url ="http://api.example:8002/fooddrug2ugo/getCompanyLicenseByName.do?deviceId="+application.getAppDeviceId()+"&supplier="+supplier+"&categoryId="+category;
			// Posts with no body or extra arguments. The returned string, possibly null, goes to
			// onPostExecute.
			String jsonStr =HttpRequestFacade.httpPost(url, null, null);
			return jsonStr;
		}

		@Override
		protected void onPostExecute(String jsonStr) {
			// A null response leaves the dialog showing only the layout applied by
			// applyCategoryLayout.
			if(jsonStr!=null){
				// 去掉首尾字符后解析
				if(category==1){// 食品 QS认证
					// Drops the first and last character before parsing, so a string shaped like
					// "[x]" is parsed as "x". Each category uses its own parser method.
					qsLicense = JsonBeanParser.getInstance().parseCompanyQsLicense(jsonStr.substring(1,jsonStr.length()-1));
				}else if(category==3){//化妆品
					cosmeticsCompany = JsonBeanParser.getInstance().parseCosmeticsCompany(jsonStr.substring(1,jsonStr.length()-1));
				}else if(category==4){//医疗器械
					medicalInstruments = JsonBeanParser.getInstance().parseMedicalInstruments(jsonStr.substring(1,jsonStr.length()-1));
				}else if(category==5){//保健食品
					healthFood = JsonBeanParser.getInstance().parseHealthFood(jsonStr.substring(1,jsonStr.length()-1));
				}else if(category==2){//大药厂	
					bigMedical = JsonBeanParser.getInstance().parseBigmedical(jsonStr.substring(1,jsonStr.length()-1));
				}
				// Runs on the main thread, so writing into the dialog's views here is allowed.
				fillLicenseInfo();
			}
			super.onPostExecute(jsonStr);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
	}
	/**
	 * The order matters: inflate, then bind the views, then apply the category layout, then start
	 * the load, then show.
	 */
	private void showLicenseDialog(){
		dialogView = LayoutInflater.from(ActivityEntryWebsite.this).inflate(R.layout.temp, null);
		bindViews();
		applyCategoryLayout();
		
		LicenseLoadTask loadTask = new LicenseLoadTask();//资质认证数据加载
		// onPostExecute is delivered later on the main thread, after this method returns, so the
		// dialog views exist by the time fillLicenseInfo writes to them.
		loadTask.execute();
		
		// Uses the app's transparent frame style, with content stretched to full width and wrapped
		// in height.
		dialog = new Dialog(ActivityEntryWebsite.this, R.style.transparentFrameWindowStyle);  
		dialog.setContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)); 
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();  
		wl.x = 0;  
		// The vertical offset is set to the full display height, and the updated attributes are
		// applied through onWindowAttributesChanged below.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();  
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;  
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;  
		dialog.onWindowAttributesChanged(wl);  
		// Tapping outside the dialog cancels it, in addition to the ll_close button.
		dialog.setCanceledOnTouchOutside(true);  
		dialog.show();  
	}
	@Override
	protected void onResume() {//友盟
		super.onResume();
		MobclickAgent.onPageStart("第三方购物网站页面");
		MobclickAgent.onResume(this);
	};
	@Override
	protected void onPause() {//友盟
		super.onPause();
		MobclickAgent.onPageEnd("第三方购物网站页面");
		MobclickAgent.onPause(this);
	};
}
