/*
 * Eager singleton that builds three fixed option lists once and keeps them: 6 sort entries, 36
 * region entries and 5 notice-type entries. The constructor turns each name list into a list of
 * beans, each with its flag set to false, with the bean at index i titled by name i. Only the bean
 * lists are exposed, and callers share the same mutable instances.
 */
package com.dallavo.catalog;

import com.dallavo.bean.affectBean;
import com.dallavo.bean.sortBean;

import java.util.ArrayList;

public class FilterOptions {

    /**
     * Created during class initialization, so getInstance never returns null and the lists are
     * built exactly once per class loader.
     */
    static FilterOptions instance = new FilterOptions();
    ArrayList<String> sortNames = new ArrayList<String>();
    ArrayList<String> regionNames = new ArrayList<String>();
    ArrayList<String> affectNames = new ArrayList<String>();
    ArrayList<sortBean> sortBeans = new ArrayList<sortBean>();
    ArrayList<affectBean> regionBeans = new ArrayList<affectBean>();
    ArrayList<affectBean> affectBeans = new ArrayList<affectBean>();

    /**
     * Private, so getInstance is the only way to reach the data. Building the lists here means
     * they exist before any caller can read them.
     */
    private FilterOptions() {

        sortNames.add("全部");
        sortNames.add("食品");
        sortNames.add("药品");
        sortNames.add("化妆品");
        sortNames.add("医疗器械");
        sortNames.add("保健食品");

        // Runs once sortNames is complete, so sortBeans has exactly 6 entries in the same order,
        // with "全部" at index 0.
        for (int i = 0; i < sortNames.size(); i++) {
            sortBean sortbean = new sortBean();
            sortbean.setIsclick(false);
            sortbean.setTitle(sortNames.get(i));
            sortBeans.add(sortbean);
        }

        // Index 0 holds an empty title, which shifts every real region up by one: "全国" is at index
        // 1 and "澳门" at index 35.
        regionNames.add("");
        regionNames.add("全国");
        regionNames.add("北京");
        regionNames.add("上海");
        regionNames.add("天津");
        regionNames.add("重庆");
        regionNames.add("黑龙江");
        regionNames.add("吉林");
        regionNames.add("辽宁");
        regionNames.add("江苏");
        regionNames.add("山东");
        regionNames.add("安徽");
        regionNames.add("河北");
        regionNames.add("河南");
        regionNames.add("湖北");
        regionNames.add("湖南");
        regionNames.add("江西");
        regionNames.add("陕西");
        regionNames.add("山西");
        regionNames.add("四川");
        regionNames.add("青海");
        regionNames.add("海南");
        regionNames.add("广东");
        regionNames.add("贵州");
        regionNames.add("浙江");
        regionNames.add("福建");
        regionNames.add("台湾");
        regionNames.add("甘肃");
        regionNames.add("云南");
        regionNames.add("内蒙古");
        regionNames.add("宁夏");
        regionNames.add("新疆");
        regionNames.add("西藏");
        regionNames.add("广西");
        regionNames.add("香港");
        regionNames.add("澳门");

        // Every region bean starts with pitchOn false, including the empty-title entry at index 0.
        for (int i = 0; i < regionNames.size(); i++) {
            affectBean affectbean = new affectBean();
            affectbean.setPitchOn(false);
            affectbean.setTitle(regionNames.get(i));
            regionBeans.add(affectbean);
        }

        affectNames.add("全部");
        affectNames.add("下架商品");
        affectNames.add("产品召回");
        affectNames.add("真伪警示");
        affectNames.add("违法广告");

        // Builds 5 beans whose titles run from "全部" at 0 to "违法广告" at 4. They share the affectBean
        // type with the region list but live in a separate list.
        for (int i = 0; i < affectNames.size(); i++) {
            affectBean affectbean = new affectBean();
            affectbean.setPitchOn(false);
            affectbean.setTitle(affectNames.get(i));
            affectBeans.add(affectbean);
        }

    }

    public static FilterOptions getInstance() {
        return instance;
    }

    /**
     * Returns the live list, not a copy. Flags a caller sets with setIsclick or setPitchOn stay
     * for every later caller, and nothing resets them.
     */
    public ArrayList<sortBean> getSortBeans() {
        return sortBeans;
    }

    /**
     * These are plain ArrayLists with no synchronization, so changes from several threads need
     * outside locking.
     */
    public ArrayList<affectBean> getRegionBeans() {
        return regionBeans;
    }

    public ArrayList<affectBean> getAffectBeans() {
        return affectBeans;
    }

}
