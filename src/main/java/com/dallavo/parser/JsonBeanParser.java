/*
 * Converts query replies into beans using org.json and fastjson together. org.json opens the
 * top-level object, which here is an object rather than an array, and pulls one key out as text;
 * fastjson then maps that text, or each element of an array held in it, onto the target class.
 * Single-object parsers check no status and return null on failure. List parsers require "status"
 * to equal "0" and return null for any other status or any error, so an empty list means a
 * successful reply with no entries. All access goes through one lazily created instance, which
 * keeps no state between calls.
 */
package com.dallavo.parser;

import com.alibaba.fastjson.JSON;
import com.dallavo.bean.AddressListBean;
import com.dallavo.bean.Bigmedical;
import com.dallavo.bean.CodeListInfo;
import com.dallavo.bean.QSCompany;
import com.dallavo.bean.CompanyQsLicense;
import com.dallavo.bean.CosmeticProductInfo;
import com.dallavo.bean.CosmeticsCompany;
import com.dallavo.bean.GMP;
import com.dallavo.bean.GMPDetailInfo;
import com.dallavo.bean.HealthFoodProductInfo;
import com.dallavo.bean.InstrumentProductInfo;
import com.dallavo.bean.MedicalInstruments;
import com.dallavo.bean.OrderDetailInfo;
import com.dallavo.bean.OrderListInfo;
import com.dallavo.bean.QualityDetailInfo;
import com.dallavo.bean.QualityInfo;
import com.dallavo.bean.RatingInfo;
import com.dallavo.bean.ScannerMoreInfo;
import com.dallavo.bean.ShopCartInfo;
import com.dallavo.bean.ZLGGbean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonBeanParser {
    private static JsonBeanParser instance = null;

    /**
     * Private, so getInstance is the only way to obtain the parser.
     */
    private JsonBeanParser() {
    }

    public static JsonBeanParser getInstance() {

        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (JsonBeanParser.class) {
                if (instance == null) {
                    instance = new JsonBeanParser();
                }
            }
        }

        return instance;
    }

    /**
     * 企业QS许可证查询结果解析
     */
    public CompanyQsLicense parseCompanyQsLicense(String response) {
        // Stays null unless both reading "companyQsLicense" and mapping it succeed. Any exception,
        // including a missing key, is printed and swallowed.
        CompanyQsLicense companyQsLicense = null;
        try {
            JSONObject data = new JSONObject(response);
            String companyQsLicenseStr = data.getString("companyQsLicense");
            // The nested value was taken as text with getString, so fastjson builds the bean from
            // that text rather than from an org.json object.
            companyQsLicense = JSON.parseObject(companyQsLicenseStr, CompanyQsLicense.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return companyQsLicense;
    }

    /**
     * 化妆品批准号查询结果解析
     */
    public CosmeticsCompany parseCosmeticsCompany(String response) {
        CosmeticsCompany company = null;
        try {
            JSONObject data = new JSONObject(response);
            // This reads "cosmeticsCompany", whereas parseCosmeticProduct reads
            // "combinationCosmetics" into a different bean.
            String comipangStr = data.getString("cosmeticsCompany");
            company = JSON.parseObject(comipangStr, CosmeticsCompany.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return company;
    }

    /**
     * 质量公告列表
     */
    public ArrayList<ZLGGbean> parseZlggList(String response) {

        // There is no status check in this list parser, unlike parseCodeList and those after it. A
        // reply with an empty "unsafe" array returns this empty list.
        ArrayList<ZLGGbean> list = new ArrayList<ZLGGbean>();

        try {
            JSONObject jObject = new JSONObject(response);
            // The "unsafe" value is read as text and parsed again as an array. Each element is
            // then mapped on its own by fastjson.
            JSONArray jsonArray = new JSONArray(jObject.getString("unsafe"));
            for (int i = 0; i < jsonArray.length(); i++) {
                ZLGGbean zlggBean = JSON
                        .parseObject(jsonArray.getString(i), ZLGGbean.class);
                list.add(zlggBean);

            }
        } catch (Exception e) {
            e.printStackTrace();
            // Returns null on any failure, discarding entries already mapped. For example, a bad
            // third element loses the first two as well.
            return null;
        }
        return list;
    }

    /**
     * 质量公告详情
     */
    public ZLGGbean parseZlgg(String detail) {
        ZLGGbean zlggBean = null;
        try {
            JSONObject jObject = new JSONObject(detail);
            // Here "unsafe" holds a single object, while parseZlggList reads the same key as an
            // array.
            String unsafe = jObject.getString("unsafe");
            // Only org.json's JSONException is caught below, so an exception fastjson raises while
            // mapping reaches the caller instead of yielding null.
            zlggBean = JSON.parseObject(unsafe, ZLGGbean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return zlggBean;
    }

    /**
     * 扫描更多查询结果列表
     */
    public ArrayList<ScannerMoreInfo> parseScannerMoreList(String info) {
        // The entries come from "commoditylist". There is no status check; any failure returns
        // null, and an empty array returns an empty list.
        ArrayList<ScannerMoreInfo> list = new ArrayList<ScannerMoreInfo>();
        try {
            JSONObject jObject = new JSONObject(info);
            JSONArray jsonArray = new JSONArray(jObject.getString("commoditylist"));
            for (int i = 0; i < jsonArray.length(); i++) {
                ScannerMoreInfo moreInfo = JSON.parseObject(jsonArray.getString(i), ScannerMoreInfo.class);
                list.add(moreInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return list;
    }

    /**
     * 医疗器械批准号查询结果解析
     */
    public MedicalInstruments parseMedicalInstruments(String response) {
        MedicalInstruments instruments = null;
        try {
            JSONObject data = new JSONObject(response);
            // This is the same "medicalInstruments" key that parseInstrumentProduct reads, but it
            // is mapped onto MedicalInstruments instead of InstrumentProductInfo.
            String medicalStr = data.getString("medicalInstruments");
            instruments = JSON.parseObject(medicalStr, MedicalInstruments.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return instruments;
    }

    /**
     * 保健食品批准号查询结果解析
     */
    public HealthFoodProductInfo parseHealthFood(String response) {
        HealthFoodProductInfo food = null;
        try {
            JSONObject data = new JSONObject(response);
            // Same key and same result type as parseHealthFoodProduct, so both return equal beans
            // for one reply.
            String foodStr = data.getString("healthFood");
            food = JSON.parseObject(foodStr, HealthFoodProductInfo.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return food;
    }

    /**
     * 药品查询结果解析
     */
    public Bigmedical parseBigmedical(String response) {
        Bigmedical bigmedical = null;
        try {
            JSONObject data = new JSONObject(response);
            // parseMedicalProduct reads this same key into the same Bigmedical bean.
            String f = data.getString("bigmedical");
            bigmedical = JSON.parseObject(f, Bigmedical.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bigmedical;
    }

    /**
     * 兑换码
     *
     * @param response 请求返回的值
     * @return 兑换码对象集合
     */
    public List<CodeListInfo> parseCodeList(String response) {
        // List parsers from here on share one shape: status "0" maps each element of the named
        // array, while any other status or any exception gives null. For example, status "1" gives
        // null, and status "0" with an empty ExchangeCodeList gives an empty list.
        List<CodeListInfo> list = new ArrayList<CodeListInfo>();

        try {
            JSONObject jObject = new JSONObject(response);
            String status = jObject.getString("status");
            // A missing "status" key makes getString throw into the catch, so status is never null
            // at this comparison.
            if (status.equals("0")) {
                JSONArray array = new JSONArray(jObject.getString("ExchangeCodeList"));
                for (int i = 0; i < array.length(); i++) {
                    CodeListInfo codeListInfo = JSON.parseObject(array.getString(i), CodeListInfo.class);
                    list.add(codeListInfo);
                }
            } else {
                list = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // This returns at once instead of assigning null, which gives the same result as the
            // other list parsers.
            return null;
        }
        return list;
    }

    /**
     * 批发查询企业集合
     *
     * @param response 请求返回的json
     */
    public List<QSCompany> parseLookitUpList(String response) {
        List<QSCompany> list = new ArrayList<QSCompany>();
        try {
            JSONObject jObject = new JSONObject(response);
            String status = jObject.getString("status");
            if (status.equals("0")) {
                JSONArray array = new JSONArray(jObject.getString("companyIndexList"));
                for (int i = 0; i < array.length(); i++) {
                    // Six list parsers in this class map their arrays onto QSCompany. This one
                    // reads "companyIndexList".
                    QSCompany lookBean = JSON.parseObject(array.getString(i), QSCompany.class);
                    list.add(lookBean);
                }
            } else {
                list = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * 1.食品生产许可证查询
     *
     * @param response 接口返回值
     * @return 查询结果bean
     */
    public CompanyQsLicense parseQsBean(String response) {
        // Reads the same "companyQsLicense" key into the same bean as parseCompanyQsLicense.
        // Null on any failure.
        CompanyQsLicense bean = null;
        try {
            JSONObject jObject = new JSONObject(response);
            String jsonData = jObject.getString("companyQsLicense");
            bean = JSON.parseObject(jsonData, CompanyQsLicense.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * 质量信息查询解析
     */
    public List<QualityInfo> parseQualityList(String response) {
        // Entries come from "qualityJsonList". A status other than "0" or any error gives null.
        List<QualityInfo> list = new ArrayList<QualityInfo>();
        try {
            JSONObject jObject = new JSONObject(response);
            String status = jObject.getString("status");
            if (status.equals("0")) {
                JSONArray array = new JSONArray(jObject.getString("qualityJsonList"));
                for (int i = 0; i < array.length(); i++) {
                    QualityInfo info = JSON.parseObject(array.getString(i), QualityInfo.class);
                    list.add(info);
                }
            } else {
                list = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * 质量信息详情解析
     */
    public QualityDetailInfo parseQualityDetail(String response) {
        QualityDetailInfo info = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Single object from "unsafeCommodity". There is no status check, so a failed reply
            // without this key also ends as null.
            String data = jsonObject.getString("unsafeCommodity");
            info = JSON.parseObject(data, QualityDetailInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            info = null;
        }
        return info;
    }

    /**
     * 药品信息查询结果解析
     */
    public Bigmedical parseMedicalProduct(String response) {
        Bigmedical info = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            String data = jsonObject.getString("bigmedical");
            info = JSON.parseObject(data, Bigmedical.class);
        } catch (Exception e) {
            e.printStackTrace();
            info = null;
        }
        return info;
    }

    /**
     * 医疗器械信息查询结果解析
     */
    public InstrumentProductInfo parseInstrumentProduct(String response) {
        InstrumentProductInfo info = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            String data = jsonObject.getString("medicalInstruments");
            // Reads the same key as parseMedicalInstruments into InstrumentProductInfo.
            info = JSON.parseObject(data, InstrumentProductInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            info = null;
        }
        return info;

    }

    /**
     * 保健食品信息查询结果解析
     */
    public HealthFoodProductInfo parseHealthFoodProduct(String response) {
        HealthFoodProductInfo info = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Returns the same result as parseHealthFood for the same reply.
            String data = jsonObject.getString("healthFood");
            info = JSON.parseObject(data, HealthFoodProductInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            info = null;
        }
        return info;
    }

    /**
     * 化妆品查询结果解析
     */
    public CosmeticProductInfo parseCosmeticProduct(String response) {
        CosmeticProductInfo info = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Reads the single "combinationCosmetics" object; parseCombinationCosmeticsList reads
            // "combinationCosmeticsList" instead.
            String data = jsonObject.getString("combinationCosmetics");
            info = JSON.parseObject(data, CosmeticProductInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            info = null;
        }
        return info;
    }

    /**
     * GMP查询
     */
    public List<GMP> parseGmpList(String response) {
        List<GMP> list = new ArrayList<GMP>();
        try {
            JSONObject jObject = new JSONObject(response);
            String status = jObject.getString("status");
            if (status.equals("0")) {
                // Entries come from "gmpListJson", and each one is mapped onto GMP.
                JSONArray array = new JSONArray(jObject.getString("gmpListJson"));
                for (int i = 0; i < array.length(); i++) {
                    GMP info = JSON.parseObject(array.getString(i), GMP.class);
                    list.add(info);
                }
            } else {
                list = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * GMP详情查询
     */
    public GMPDetailInfo parseGmpDetail(String response) {
        GMPDetailInfo info = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Reads the single "gmpCertification" object into GMPDetailInfo, with no status check.
            String data = jsonObject.getString("gmpCertification");
            info = JSON.parseObject(data, GMPDetailInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            info = null;
        }
        return info;

    }

    /**
     * 公司下的药品查询
     */
    public List<QSCompany> parseCompanyMedicalList(String response) {
        List<QSCompany> list = new ArrayList<QSCompany>();
        try {
            JSONObject jObject = new JSONObject(response);
            String status = jObject.getString("status");
            if (status.equals("0")) {
                // Entries of "bigmedicalList" are mapped onto QSCompany, not onto Bigmedical as
                // the single-drug parsers do.
                JSONArray array = new JSONArray(jObject.getString("bigmedicalList"));
                for (int i = 0; i < array.length(); i++) {
                    QSCompany info = JSON.parseObject(array.getString(i), QSCompany.class);
                    list.add(info);
                }
            } else {
                list = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * QS生产许可证批准号查询
     */
    public List<QSCompany> parseQsCompanyList(String response) {
        List<QSCompany> list = new ArrayList<QSCompany>();
        try {
            JSONObject jObject = new JSONObject(response);
            String status = jObject.getString("status");
            if (status.equals("0")) {
                // Entries come from "companyQsLicenseList", mapped onto QSCompany.
                JSONArray array = new JSONArray(jObject.getString("companyQsLicenseList"));
                for (int i = 0; i < array.length(); i++) {
                    QSCompany qsCompany = JSON.parseObject(array.getString(i), QSCompany.class);
                    list.add(qsCompany);
                }
            } else {
                list = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * 化妆品查询
     */
    public List<QSCompany> parseCombinationCosmeticsList(String response) {
        List<QSCompany> list = new ArrayList<QSCompany>();
        try {
            JSONObject jObject = new JSONObject(response);
            String status = jObject.getString("status");
            if (status.equals("0")) {
                // Entries come from "combinationCosmeticsList", mapped onto QSCompany.
                JSONArray array = new JSONArray(jObject.getString("combinationCosmeticsList"));
                for (int i = 0; i < array.length(); i++) {
                    QSCompany cosmetic = JSON.parseObject(array.getString(i), QSCompany.class);
                    list.add(cosmetic);
                }
            } else {
                list = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * 医疗器械批准号查询
     */
    public List<QSCompany> parseMedicalInstrumentsList(String response) {
        List<QSCompany> list = new ArrayList<QSCompany>();
        try {
            JSONObject jObject = new JSONObject(response);
            String status = jObject.getString("status");
            if (status.equals("0")) {
                // Entries come from "medicalInstrumentsList", mapped onto QSCompany.
                JSONArray array = new JSONArray(jObject.getString("medicalInstrumentsList"));
                for (int i = 0; i < array.length(); i++) {
                    QSCompany medical = JSON.parseObject(array.getString(i), QSCompany.class);
                    list.add(medical);
                }
            } else {
                list = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * 保健食品批准号查询
     */
    public List<QSCompany> parseHealthFoodList(String response) {
        List<QSCompany> list = new ArrayList<QSCompany>();
        try {
            JSONObject jObject = new JSONObject(response);
            String status = jObject.getString("status");
            if (status.equals("0")) {
                // Entries come from "healthFoodList", mapped onto QSCompany.
                JSONArray array = new JSONArray(jObject.getString("healthFoodList"));
                for (int i = 0; i < array.length(); i++) {
                    QSCompany healthFood = JSON.parseObject(array.getString(i), QSCompany.class);
                    list.add(healthFood);
                }
            } else {
                list = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * 解析收货地址集合
     */
    public List<AddressListBean> parseAddressList(String response) {
        List<AddressListBean> list = new ArrayList<AddressListBean>();
        try {
            JSONObject jObject = new JSONObject(response);
            String status = jObject.getString("status");
            if (status.equals("0")) {
                // parseAddressEntries performs this same read of "addressList" into
                // AddressListBean and returns the same result.
                JSONArray array = new JSONArray(jObject.getString("addressList"));
                for (int i = 0; i < array.length(); i++) {
                    AddressListBean bean = JSON.parseObject(array.getString(i), AddressListBean.class);
                    list.add(bean);
                }
            } else {
                list = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * 解析购物车集合
     */
    public List<ShopCartInfo> parseShopCartList(String response) {
        List<ShopCartInfo> list = new ArrayList<ShopCartInfo>();
        try {
            JSONObject jObject = new JSONObject(response);
            String status = jObject.getString("status");
            if (status.equals("0")) {
                // The cart entries come from "mallCartList".
                JSONArray array = new JSONArray(jObject.getString("mallCartList"));
                for (int i = 0; i < array.length(); i++) {
                    ShopCartInfo info = JSON.parseObject(array.getString(i), ShopCartInfo.class);
                    list.add(info);
                }
            } else {
                list = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * 订单详情
     */
    public OrderDetailInfo parseOrderDetail(String response) {
        OrderDetailInfo info = null;
        try {
            JSONObject jObject = new JSONObject(response);
            // Single "orderBean" object. There is no status check, and failure leaves null.
            String data = jObject.getString("orderBean");
            info = JSON.parseObject(data, OrderDetailInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 订单详情集合
     */
    public List<OrderDetailInfo> parseOrderDetailList(String response) {
        List<OrderDetailInfo> list = new ArrayList<OrderDetailInfo>();
        try {
            JSONObject jObject = new JSONObject(response);
            String status = jObject.getString("status");
            if (status.equals("0")) {
                // Entries use the same OrderDetailInfo bean as parseOrderDetail but come from
                // "orderDetailList".
                JSONArray array = new JSONArray(jObject.getString("orderDetailList"));
                for (int i = 0; i < array.length(); i++) {
                    OrderDetailInfo info = JSON.parseObject(array.getString(i), OrderDetailInfo.class);
                    list.add(info);
                }
            } else {
                list = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * 订单列表
     */
    public List<OrderListInfo> parseOrderList(String response) {
        List<OrderListInfo> list = new ArrayList<OrderListInfo>();
        try {
            JSONObject jObject = new JSONObject(response);
            String status = jObject.getString("status");
            if (status.equals("0")) {
                // Entries come from "orderList", each mapped onto OrderListInfo.
                JSONArray array = new JSONArray(jObject.getString("orderList"));
                for (int i = 0; i < array.length(); i++) {
                    OrderListInfo info = JSON.parseObject(array.getString(i), OrderListInfo.class);
                    list.add(info);
                }
            } else {
                list = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * 收货地址
     */
    public List<AddressListBean> parseAddressEntries(String response) {
        List<AddressListBean> list = new ArrayList<AddressListBean>();
        try {
            JSONObject jObject = new JSONObject(response);
            String status = jObject.getString("status");
            if (status.equals("0")) {
                // Same key, bean and status rule as parseAddressList.
                JSONArray array = new JSONArray(jObject.getString("addressList"));
                for (int i = 0; i < array.length(); i++) {
                    AddressListBean info = JSON.parseObject(array.getString(i), AddressListBean.class);
                    list.add(info);
                }
            } else {
                list = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * 评价列表
     */
    public List<RatingInfo> parseRatingList(String response) {
        List<RatingInfo> list = new ArrayList<RatingInfo>();
        try {
            JSONObject jObject = new JSONObject(response);
            String status = jObject.getString("status");
            if (status.equals("0")) {
                // Entries come from "ratingList"; a status other than "0" gives null, not an empty
                // list.
                JSONArray array = new JSONArray(jObject.getString("ratingList"));
                for (int i = 0; i < array.length(); i++) {
                    RatingInfo info = JSON.parseObject(array.getString(i), RatingInfo.class);
                    list.add(info);
                }
            } else {
                list = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

}
