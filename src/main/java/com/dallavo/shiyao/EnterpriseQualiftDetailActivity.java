/*
 * Shows one company licence or certification record, chosen by a category number and a row id, and
 * falls back to a scanned commodity's details when no record is found. start() stores its
 * arguments in static fields and Intent extras, and onCreate reads them back from the Intent.
 * initViews then binds the widgets, and initData sets titles and hides rows that the category
 * never fills. FetchLicenseTask then requests the record off the main thread, parses it on the UI
 * thread into the bean field that matches categoryId, and showLicenseDetails copies it into the
 * rows. The statics are shared by every instance, so the latest start() call decides what any open
 * page reads afterwards.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.activity.CaptureActivity;
import com.dallavo.application.Application;
import com.dallavo.bean.Bigmedical;
import com.dallavo.bean.CompanyQsLicense;
import com.dallavo.bean.CosmeticsCompany;
import com.dallavo.bean.HealthFoodProductInfo;
import com.dallavo.bean.MedicalInstruments;
import com.dallavo.bean.SafeCommodityBean;
import com.dallavo.parser.JsonBeanParser;
import com.dallavo.net.HttpRequestFacade;

public class EnterpriseQualiftDetailActivity extends Activity implements
        OnClickListener {

    private Application app;
    private static String eqRowId;// 企业证件主键
    /**
     * Per the titles set in initData: 1 is food QS, 2 drug GMP, 3 cosmetics, 4 medical
     * instruments, 5 health food. 6 is accepted with no parser, and any other value ends in
     * showNotFound.
     */
    private static int categoryId;
    private ProgressBar progressBar;
    /**
     * Each response sets at most one of these five beans, the one that matches categoryId, and
     * showLicenseDetails reads only that one.
     */
    private CompanyQsLicense qsLicense;// 企业QS认证
    private HealthFoodProductInfo healthFood;// 保健品
    private Bigmedical bigMedical;// 大药品
    private MedicalInstruments medicalInstruments;// 医疗器械
    private CosmeticsCompany cosmeticsCompany;// 化妆品

    /**
     * The two panels take turns: showLicenseDetails makes the enterprise panel visible, while
     * showSafeCommodity shows the goods panel and hides the enterprise one.
     */
    private LinearLayout enterpriseDetailsLayout, goodsDetailsLayout;
    /**
     * Only showNotFound makes this button visible; its initial visibility comes from the layout.
     */
    private Button allScanButton;

    private static SafeCommodityBean safeCommodity;// 安全商品
    private static String sourceName;// 源名称

    private static int entryMode = 0;// 为 1 时返回直接关闭页面，否则返回扫码页面

    /**
     * initData sets these for categories 1 to 4; category 5 keeps whatever the layout provides.
     */
    private TextView titleText, nameText;
    /**
     * Several views hold different data depending on the category. For category 5,
     * inspectionMethodText shows the change date, validityText the change content, and
     * approvalExtensionDateText the approval number. For category 4, addressOfBirthText shows the
     * producing company.
     */
    private TextView certificateNoText, productNameText,
            provinceText, companyNameText,
            addressText, addressOfBirthText, inspectionMethodText,
            issueDateText,
            validityText, issueUnitText, approvalExtensionDateText,
            validExtensionDateText,
            gmpText, detailText, productStandardText, rangeText,
            extensionRangeText, productionSiteText;
    /**
     * Row containers are hidden by initData for each category and by showLicenseDetails when a
     * value is blank; nothing in this class makes a hidden row visible again.
     */
    private View productNameRow, addressOfBirthRow, provinceRow,
            productStandardRow, rangeRow, detailRow,
            inspectionMethodRow, issueDateRow, validityRow, issueUnitRow,
            approvalExtensionDateRow, validExtensionDateRow, gmpRow,
            extensionRangeRow, productionSiteRow,
            companyNameRow;

    /**
     * Arguments are handed over through static fields and copied into the Intent extras, so a
     * recreated page can restore them; a later call overwrites the statics for any instance still open. The
     * bundle must not be null because getSerializable is called on it; a missing "safecommodity"
     * entry leaves safeCommodity null, which only skips the goods panel.
     */
    public static void start(Activity activity, String value, int i, String sourceName, int entryMode,
                             Bundle bundle) {
        eqRowId = value;
        categoryId = i;
        EnterpriseQualiftDetailActivity.sourceName = sourceName;
        EnterpriseQualiftDetailActivity.entryMode = entryMode;
        safeCommodity = (SafeCommodityBean) bundle
                .getSerializable("safecommodity");

        // The extras duplicate the statics so onCreate can restore the arguments from the Intent
        // instead of relying on the static fields alone.
        Intent intent = new Intent(activity,
                EnterpriseQualiftDetailActivity.class);
        // The bundle is copied first, so the explicit putExtra calls below replace any entries in
        // it that use the same keys.
        intent.putExtras(bundle);
        intent.putExtra("eqRowId", value);
        intent.putExtra("categoryId", i);
        intent.putExtra("sourceName", sourceName);
        intent.putExtra("entryMode", entryMode);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.enterprise_quality_detail);

        Intent intent = getIntent();
        // A launch whose Intent has no "eqRowId" extra keeps whatever values the statics already
        // hold.
        if (intent != null && intent.hasExtra("eqRowId")) {
            eqRowId = intent.getStringExtra("eqRowId");
            categoryId = intent.getIntExtra("categoryId", 0);
            sourceName = intent.getStringExtra("sourceName");
            entryMode = intent.getIntExtra("entryMode", 0);
            safeCommodity = (SafeCommodityBean) intent
                    .getSerializableExtra("safecommodity");
        }

        // initViews must run first: initData uses the row fields it binds, onPreExecute uses
        // progressBar, and the URL needs app.
        initViews();
        initData();

        // A new request is sent on each onCreate, so a recreated page fetches the record again.
        new FetchLicenseTask().execute();
    }

    /**
     * The network call runs in doInBackground on a worker thread; onPreExecute and onPostExecute
     * run on the UI thread, which is why all view changes happen there. As an inner class, the
     * task holds a reference to this activity.
     */
    class FetchLicenseTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            return requestLicenseData(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleLicenseResponse(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressBar.setVisibility(View.VISIBLE);

        }

        protected String requestLicenseData(Void... params) {
            // The query carries the device id, eqRowId and categoryId in that order; with eqRowId
            // "A1" and categoryId 3 it ends "&eqRowId=A1&categoryId=3".
            String URL_COMPANY_ONLY_LICENSE = "http://api.foodcheck.example:8002/fooddrug2ugo/getCompanyLicense.do?deviceId="
                    + app.getAppDeviceId()
                    + "&eqRowId="
                    + eqRowId
                    + "&categoryId=" + categoryId;

            Log.i("info", "-------url:" + URL_COMPANY_ONLY_LICENSE);

            // The request is a POST with both extra arguments null; whatever string comes back,
            // empty included, is passed to onPostExecute unchanged.
            String json = HttpRequestFacade.httpPost(
                    URL_COMPANY_ONLY_LICENSE, null, null);

            return json;
        }

        protected void handleLicenseResponse(String result) {

            Log.i("info", "------result:" + result);

            // The spinner is hidden before any branch runs, so it clears on every outcome,
            // including an empty result.
            progressBar.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(result)) {

                if (categoryId == 1) {
                    // Each parse drops the first and last character of the response, so
                    // "[{"a":1}]" becomes "{"a":1}" before the parser sees it. The response
                    // therefore needs a one-character wrapper on each end.
                    qsLicense = JsonBeanParser.getInstance()
                            .parseCompanyQsLicense(
                                    result.substring(1, result.length() - 1));
                    // A null bean means the text did not parse into a record; the method returns
                    // before showLicenseDetails, so the enterprise panel stays as it was.
                    if (qsLicense == null) {
                        showNotFound();
                        return;
                    }
                } else if (categoryId == 3) {
                    cosmeticsCompany = JsonBeanParser.getInstance()
                            .parseCosmeticsCompany(
                                    result.substring(1, result.length() - 1));
                    if (cosmeticsCompany == null) {
                        showNotFound();
                        return;
                    }
                } else if (categoryId == 4) {
                    medicalInstruments = JsonBeanParser.getInstance()
                            .parseMedicalInstruments(
                                    result.substring(1, result.length() - 1));
                    if (medicalInstruments == null) {
                        showNotFound();
                        return;
                    }
                } else if (categoryId == 5) {
                    healthFood = JsonBeanParser.getInstance()
                            .parseHealthFood(
                                    result.substring(1, result.length() - 1));
                    if (healthFood == null) {
                        showNotFound();
                        return;
                    }
                } else if (categoryId == 2) { // 大药品
                    bigMedical = JsonBeanParser.getInstance()
                            .parseBigmedical(
                                    result.substring(1, result.length() - 1));
                    if (bigMedical == null) {
                        showNotFound();
                        return;
                    }

                } else if (categoryId != 6) {
                    showNotFound();
                    return;
                }

                showLicenseDetails();

                super.onPostExecute(result);

            } else {

                // An empty or null response takes the same fallback as a failed parse.
                showNotFound();

            }

        }
    }

    /**
     * Hides rows that the current category never fills and relabels some captions. Category 4
     * relabels two captions to registration number and producing unit. Category 5 relabels three
     * captions to change date, change content and approval number, and leaves the title untouched.
     */
    private void initData() {

        if (categoryId == 1) {

            titleText.setText("企业诚信--食品");
            nameText.setText("食品生产企业QS认证");

            provinceRow.setVisibility(View.GONE);
            productStandardRow.setVisibility(View.GONE);
            rangeRow.setVisibility(View.GONE);

            detailRow.setVisibility(View.GONE);
            approvalExtensionDateRow.setVisibility(View.GONE);

            validExtensionDateRow.setVisibility(View.GONE);
            gmpRow.setVisibility(View.GONE);
            extensionRangeRow.setVisibility(View.GONE);
            productionSiteRow.setVisibility(View.GONE);

        } else if (categoryId == 2) {
            titleText.setText("企业诚信--药品");
            nameText.setText("药品生产企业GMP认证");

            productNameRow.setVisibility(View.GONE);
            addressOfBirthRow.setVisibility(View.GONE);
            productStandardRow.setVisibility(View.GONE);
            detailRow.setVisibility(View.GONE);
            inspectionMethodRow.setVisibility(View.GONE);
            approvalExtensionDateRow.setVisibility(View.GONE);
            issueUnitRow.setVisibility(View.GONE);
            productionSiteRow.setVisibility(View.GONE);

        } else if (categoryId == 3) {
            titleText.setText("企业诚信--化妆品");
            nameText.setText("化妆品生产许可认证");

            productStandardRow.setVisibility(View.GONE);
            rangeRow.setVisibility(View.GONE);
            approvalExtensionDateRow.setVisibility(View.GONE);
            validExtensionDateRow.setVisibility(View.GONE);
            gmpRow.setVisibility(View.GONE);

            issueUnitRow.setVisibility(View.GONE);
            inspectionMethodRow.setVisibility(View.GONE);

            extensionRangeRow.setVisibility(View.GONE);
            productionSiteRow.setVisibility(View.GONE);
            productNameRow.setVisibility(View.GONE);

        } else if (categoryId == 4) {
            titleText.setText("企业诚信--医疗器械");
            nameText.setText("医疗器械注册号认证");
            // These caption views are looked up on the spot because no field keeps them.
            TextView tvText = (TextView) findViewById(R.id.tv_left_no);
            tvText.setText("注册号");
            tvText = (TextView) findViewById(R.id.tv_l_address);
            tvText.setText("生产单位");

            provinceRow.setVisibility(View.GONE);

            companyNameRow.setVisibility(View.GONE);

            rangeRow.setVisibility(View.GONE);
            approvalExtensionDateRow.setVisibility(View.GONE);
            validExtensionDateRow.setVisibility(View.GONE);
            gmpRow.setVisibility(View.GONE);

            issueUnitRow.setVisibility(View.GONE);
            inspectionMethodRow.setVisibility(View.GONE);

            detailRow.setVisibility(View.GONE);
            extensionRangeRow.setVisibility(View.GONE);

        } else if (categoryId == 5) {

            provinceRow.setVisibility(View.GONE);
            // The certificate row has no field of its own, so it is hidden by its id.
            findViewById(R.id.rl_certificate_no).setVisibility(View.GONE);
            companyNameRow.setVisibility(View.GONE);
            addressOfBirthRow.setVisibility(View.GONE);

            productStandardRow.setVisibility(View.GONE);
            rangeRow.setVisibility(View.GONE);

            TextView tvText = (TextView) findViewById(R.id.tv_l_type);
            tvText.setText("变更日期");

            tvText = (TextView) findViewById(R.id.tv_l_you);
            tvText.setText("变更内容");

            tvText = (TextView) findViewById(R.id.tv_l_pi);
            tvText.setText("批准文号");

            extensionRangeRow.setVisibility(View.GONE);
            gmpRow.setVisibility(View.GONE);
            issueUnitRow.setVisibility(View.GONE);
            productionSiteRow.setVisibility(View.GONE);

        }
    }

    private void initViews() {

        // The cast needs the manifest to declare com.dallavo.application.Application as the
        // application class; otherwise it throws ClassCastException.
        app = (Application) getApplicationContext();

        goodsDetailsLayout = (LinearLayout) findViewById(R.id.ll_goods_details);
        enterpriseDetailsLayout = (LinearLayout) findViewById(R.id.ll_enterprise_details);

        allScanButton = (Button) findViewById(R.id.allscan_bt);
        allScanButton.setOnClickListener(this);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        titleText = (TextView) findViewById(R.id.tv_title);
        nameText = (TextView) findViewById(R.id.tv_name);
        findViewById(R.id.iv_back).setOnClickListener(this);

        // 省份
        provinceRow = findViewById(R.id.rl_province);
        provinceText = (TextView) findViewById(R.id.tv_province);
        provinceRow = findViewById(R.id.rl_province);

        addressOfBirthRow = findViewById(R.id.rl_address_of_birth);
        inspectionMethodRow = findViewById(R.id.rl_inspection_method);
        issueUnitRow = findViewById(R.id.rl_issue_unit);
        // 批准延期日期
        approvalExtensionDateRow = findViewById(R.id.rl_pizhun_yanxu_date);
        approvalExtensionDateText = (TextView) findViewById(R.id.tv_pizhun_yanxu_date);
        // 有效期延续至
        validExtensionDateRow = findViewById(R.id.rl_youxiaoqi_yanxuzhi_date);
        validExtensionDateText = (TextView) findViewById(R.id.tv_youxiaoqi_yanxuzhi_date);
        gmpRow = findViewById(R.id.rl_GMP);
        gmpText = (TextView) findViewById(R.id.tv_GMP);
        // 详情
        detailRow = findViewById(R.id.rl_detail);
        detailText = (TextView) findViewById(R.id.tv_detail);

        // 产品标准
        productStandardRow = findViewById(R.id.rl_product_biaozhun);
        productStandardText = (TextView) findViewById(R.id.tv_product_biaozhun);

        // 范围
        rangeRow = findViewById(R.id.rl_range);
        rangeText = (TextView) findViewById(R.id.tv_range);
        // 延续范围
        extensionRangeRow = findViewById(R.id.rl_yanxu_range);
        extensionRangeText = (TextView) findViewById(R.id.tv_yanxu_range);

        // 公司名称
        companyNameRow = findViewById(R.id.rl_company_name);
        // 生产场所
        productionSiteRow = findViewById(R.id.rl_shengchan_changsuo);
        productionSiteText = (TextView) findViewById(R.id.tv_shengchan_changsuo);

        // 产品名称
        productNameRow = findViewById(R.id.rl_product_name);
        // 签发日期
        issueDateRow = findViewById(R.id.rl_date_of_issue);
        // 有效期
        validityRow = findViewById(R.id.rl_oeriodOf_validity);
        certificateNoText = (TextView) findViewById(R.id.tv_certificate_no);
        companyNameText = (TextView) findViewById(R.id.tv_company_name);
        productNameText = (TextView) findViewById(R.id.tv_product_name);
        addressText = (TextView) findViewById(R.id.tv_address);
        addressOfBirthText = (TextView) findViewById(R.id.tv_address_of_birth);
        inspectionMethodText = (TextView) findViewById(R.id.tv_inspection_method);
        issueDateText = (TextView) findViewById(R.id.tv_date_of_issue);
        validityText = (TextView) findViewById(R.id.tv_oeriodOf_validity);
        issueUnitText = (TextView) findViewById(R.id.tv_issue_unit);

        // sourceName is read from the static field when the button is clicked, not when the
        // listener is created.
        findViewById(R.id.buchong_bt).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SubmitCommodityActivity.start(
                                EnterpriseQualiftDetailActivity.this, sourceName);
                    }
                });
    }

    /**
     * The back icon behaves like the hardware back key handled in onKeyDown, and the two branches
     * must stay in step.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                if (entryMode == 1) {
                    finish();
                } else {
                    startActivity(new Intent(this, CaptureActivity.class));
                    finish();
                }
                break;
            // 全网搜索
            case R.id.allscan_bt:
                LookitUpActivity.start(this, 0, null);
                break;
        }
    }

    /**
     * The back key is always consumed (returns true); every other key goes to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (entryMode == 1) {
                finish();
            } else {
                startActivity(new Intent(this, CaptureActivity.class));
                finish();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * Picks a branch by categoryId and copies the matching bean into the rows. Fields guarded by a
     * null check are left unset when null. Fields guarded by trim() need a non-null string from
     * the bean, and when blank their row is hidden. A bean that is null here falls through to
     * showNotFound.
     */
    public void showLicenseDetails() {

        if (categoryId == 1) {
            if (qsLicense != null) {

                if (qsLicense.getQsnumber() != null)
                    certificateNoText.setText(qsLicense.getQsnumber());
                if (qsLicense.getCompanyName() != null)
                    companyNameText.setText(qsLicense.getCompanyName());
                if (qsLicense.getProductName() != null)
                    productNameText.setText(qsLicense.getProductName());
                // Unlike the fields below, a blank company address leaves its row visible with the
                // layout's text.
                if (qsLicense.getCompanyAddress().trim().length() != 0)
                    addressText.setText(qsLicense.getCompanyAddress());
                if (qsLicense.getProductAddress().trim().length() != 0)
                    addressOfBirthText.setText(qsLicense.getProductAddress());
                else
                    addressOfBirthRow.setVisibility(View.GONE);
                if (qsLicense.getCheckMode().trim().length() != 0)
                    inspectionMethodText.setText(qsLicense.getCheckMode());
                else
                    inspectionMethodRow.setVisibility(View.GONE);
                if (qsLicense.getLicenseDate().trim().length() != 0)
                    issueDateText.setText(qsLicense.getLicenseDate());
                else
                    issueDateRow.setVisibility(View.GONE);
                if (qsLicense.getValidDate().trim().length() != 0)
                    validityText.setText(qsLicense.getValidDate());
                else
                    validityRow.setVisibility(View.GONE);
                if (qsLicense.getLicenseUnit().trim().length() != 0)
                    issueUnitText.setText(qsLicense.getLicenseUnit());
                else
                    issueUnitRow.setVisibility(View.GONE);
            } else {
                showNotFound();
            }

        } else if (categoryId == 3) {

            if (cosmeticsCompany != null) {
                if (cosmeticsCompany.getProvince() != null) {

                }
                provinceText.setText(cosmeticsCompany.getProvince());
                if (cosmeticsCompany.getCertificateNumber() != null) {

                }
                certificateNoText.setText(cosmeticsCompany.getCertificateNumber());
                if (cosmeticsCompany.getCompany() != null) {

                }
                companyNameText.setText(cosmeticsCompany.getCompany());
                if (cosmeticsCompany.getProductName() != null)
                    productNameText.setText(cosmeticsCompany.getProductName());
                // The address row has no field of its own, so it is hidden by its id when the
                // address is blank.
                if (cosmeticsCompany.getCompanyAddress().trim().length() != 0)
                    addressText.setText(cosmeticsCompany.getCompanyAddress());
                else
                    findViewById(R.id.rl_address).setVisibility(View.GONE);

                if (cosmeticsCompany.getProductAddress().trim().length() != 0)
                    addressOfBirthText.setText(cosmeticsCompany.getProductAddress());
                else
                    addressOfBirthRow.setVisibility(View.GONE);

                if (cosmeticsCompany.getProductMaterial().trim().length() != 0)
                    detailText.setText(cosmeticsCompany.getProductMaterial());
                else
                    detailRow.setVisibility(View.GONE);

                if (cosmeticsCompany.getIssueDate().trim().length() != 0)
                    issueDateText.setText(cosmeticsCompany.getIssueDate());
                else
                    issueDateRow.setVisibility(View.GONE);

                if (cosmeticsCompany.getValidUntil().trim().length() != 0)
                    validityText.setText(cosmeticsCompany.getValidUntil());
                else
                    validityRow.setVisibility(View.GONE);
            } else {
                showNotFound();
            }

        } else if (categoryId == 4) {
            if (medicalInstruments != null) {

                if (medicalInstruments.getRegisterCode() != null)
                    certificateNoText.setText(medicalInstruments.getRegisterCode());
                if (medicalInstruments.getProductName() != null)
                    productNameText.setText(medicalInstruments.getProductName());

                // In this category, the address caption was relabeled to producing unit in
                // initData.
                if (medicalInstruments.getCompanyAddress() != null)
                    addressText.setText(medicalInstruments.getCompanyAddress());

                if (medicalInstruments.getProductStandard() != null)
                    productStandardText.setText(medicalInstruments
                            .getProductStandard());

                if (medicalInstruments.getApprovalDate().trim().length() != 0)
                    issueDateText.setText(medicalInstruments.getApprovalDate());
                else
                    issueDateRow.setVisibility(View.GONE);

                if (medicalInstruments.getValidDate().trim().length() != 0)
                    validityText.setText(medicalInstruments.getValidDate());
                else
                    validityRow.setVisibility(View.GONE);

                // For medical instruments, the product address goes to the production-site row and
                // the product company to the address-of-birth row.
                if (medicalInstruments.getProductAddress().trim().length() != 0)
                    productionSiteText.setText(medicalInstruments
                            .getProductAddress());
                else
                    productionSiteRow.setVisibility(View.GONE);

                if (medicalInstruments.getProductCompany().trim().length() != 0)
                    addressOfBirthText.setText(medicalInstruments.getProductCompany());
                else
                    addressOfBirthRow.setVisibility(View.GONE);
            } else {
                showNotFound();
            }

        } else if (categoryId == 2) {
            if (bigMedical != null) {

                if (bigMedical.getProvince() != null)
                    provinceText.setText(bigMedical.getProvince());

                if (bigMedical.getApprovalNumber() != null)
                    certificateNoText.setText(bigMedical.getApprovalNumber());

                if (bigMedical.getManuName() != null)
                    companyNameText.setText(bigMedical.getManuName());

                if (bigMedical.getProductAddresses() != null)
                    addressText.setText(bigMedical.getProductAddresses());

                // For drugs, remarks1 fills the range row and the approval date fills the
                // valid-extension row.
                if (bigMedical.getRemarks1().trim().length() != 0)
                    rangeText.setText(bigMedical.getRemarks1());
                else
                    rangeRow.setVisibility(View.GONE);
                if (bigMedical.getIssueDate().trim().length() != 0)
                    issueDateText.setText(bigMedical.getIssueDate());
                else
                    issueDateRow.setVisibility(View.GONE);

                if (bigMedical.getValidUntil().trim().length() != 0)
                    validityText.setText(bigMedical.getValidUntil());
                else
                    validityRow.setVisibility(View.GONE);

                if (bigMedical.getApprovalDate().trim().length() != 0)
                    validExtensionDateText.setText(bigMedical.getApprovalDate());
                else
                    validExtensionDateRow.setVisibility(View.GONE);
            } else {
                showNotFound();
            }

        } else if (categoryId == 5) {
            if (healthFood != null) {
                if (healthFood.getProductName().trim().length() != 0) {

                }
                productNameText.setText(healthFood.getProductName());

                // For these three fields a blank value leaves the row visible with its layout
                // text, instead of hiding it.
                if (healthFood.getNotePoint().trim().length() != 0)
                    detailText.setText(healthFood.getNotePoint());
                if (healthFood.getChangeDate().trim().length() != 0)
                    inspectionMethodText.setText(healthFood.getChangeDate());
                if (healthFood.getApprovalDate().trim().length() != 0)
                    issueDateText.setText(healthFood.getApprovalDate());

                if (healthFood.getChangeContent().trim().length() != 0)
                    validityText.setText(healthFood.getChangeContent());
                else
                    validityRow.setVisibility(View.GONE);

                if (healthFood.getApprovalNumber().trim().length() != 0)
                    approvalExtensionDateText.setText(healthFood.getApprovalNumber());
                else
                    approvalExtensionDateRow.setVisibility(View.GONE);

                if (healthFood.getValidUntil().trim().length() != 0)
                    validExtensionDateText.setText(healthFood.getValidUntil());
                else
                    validExtensionDateRow.setVisibility(View.GONE);

                if (healthFood.getApplicantAddress().trim().length() != 0)
                    addressText.setText(healthFood.getApplicantAddress());
                else
                    findViewById(R.id.rl_address).setVisibility(View.GONE);
            } else {
                showNotFound();
            }

        }

        // This runs for every category, including 6, which has no branch above, so the panel is
        // shown even when no field was filled.
        enterpriseDetailsLayout.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name passed to onPageStart here must match the one passed to onPageEnd in
        // onPause, so the visit is timed as one page.
        MobclickAgent.onPageStart("企业资质页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("企业资质页面");
        MobclickAgent.onPause(this);
    }

    /**
     * The goods panel only replaces the enterprise panel when a commodity was passed in;
     * otherwise, only the search button changes.
     */
    private void showNotFound() {
        // 显示全网搜索按钮
        allScanButton.setVisibility(View.VISIBLE);
        // 显示安全商品信息（如果存在）
        showSafeCommodity();
    }

    /**
     * Fills seven goods fields from the commodity passed through start(). The local nameText hides
     * the field of the same name, so the page heading is untouched.
     */
    private void showSafeCommodity() {
        if (safeCommodity != null) {
            goodsDetailsLayout.setVisibility(View.VISIBLE);
            enterpriseDetailsLayout.setVisibility(View.GONE);

            TextView barcodeText = (TextView) findViewById(R.id.tv_safe_barcode);
            TextView nameText = (TextView) findViewById(R.id.tv_safe_name);
            TextView brandText = (TextView) findViewById(R.id.tv_safe_brand);
            TextView specificationText = (TextView) findViewById(R.id.tv_safe_specification);
            TextView originText = (TextView) findViewById(R.id.tv_safe_product_place);
            TextView standardText = (TextView) findViewById(R.id.tv_safe_standard);
            TextView manufactureText = (TextView) findViewById(R.id.tv_safe_product_company);

            barcodeText.setText(safeCommodity.getBarcode());
            nameText.setText(safeCommodity.getName());
            brandText.setText(safeCommodity.getBrand());
            specificationText.setText(safeCommodity.getSpecification());
            originText.setText(safeCommodity.getProductAddress());
            standardText.setText(safeCommodity.getProductStandard());
            manufactureText.setText(safeCommodity.getManufacture());

        }
    }

};
