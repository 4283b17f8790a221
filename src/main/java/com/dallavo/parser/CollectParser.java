/*
 * Turns a favourites reply into a list of CollectInfoBean. The reply is a JSON array whose first
 * object holds a "status" string and a "Collect" array of entries, and each entry becomes one bean
 * carrying that status. The returned list is never null and never empty, so a caller can always
 * read the status from its first bean, even when there are no entries or parsing fails.
 */
package com.dallavo.parser;

import com.dallavo.bean.CollectInfoBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:解析收藏信息
 */
public class CollectParser {

    /**
     * This field is static, so every call shares it. parseCollects reads into its own local
     * status, so on failure the placeholder carries this call's status if it was read, otherwise
     * null.
     */
    private static String status;

    public CollectParser() {
    }

    public static List<CollectInfoBean> parseCollects(String response) {
        List<CollectInfoBean> list = new ArrayList<CollectInfoBean>();
        String status = null;
        try {
            // Only the first element of the top-level array is read. An empty array, or a missing
            // "status" or "Collect" key, throws JSONException and ends in the catch below.
            JSONObject obj = new JSONArray(response).getJSONObject(0);
            status = obj.getString("status");
            JSONArray collects = obj.getJSONArray("Collect");
            // An empty Collect array still yields one bean that carries only the status, which
            // keeps the list at one element or more.
            if (collects.length() != 0) {
                for (int i = 0; i < collects.length(); i++) {
                    // 遍历jsonarray数组，把每一个对象转成json对象
                    JSONObject job = (JSONObject) collects.get(i);
                    CollectInfoBean collectBean = new CollectInfoBean();
                    // The reply-level status is repeated on every bean, so any element can answer
                    // for the whole reply.
                    collectBean.setStatus(status);// 服务器返回结果
                    // Every key is read with getString, so one missing key in any entry throws and
                    // stops the loop at that entry.
                    collectBean.setId(job.getString("id"));// 记录id
                    collectBean.setRowId(job.getString("rowId"));
                    collectBean.setType(job.getString("type"));// 收藏类型
                    collectBean.setRowTitle(job.getString("rowTitle"));// 标题
                    collectBean.setUrl(job.getString("url"));// 地址
                    collectBean.setCategory(job.getString("category"));// 收藏分类
                    collectBean.setCreatetime(job.getString("createtime"));// 创建时间
                    list.add(collectBean);
                }
            } else {
                CollectInfoBean collectBean = new CollectInfoBean();
                collectBean.setStatus(status);
                list.add(collectBean);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Beans added before a failing entry are kept and the placeholder is appended after
            // them. For example, two good entries and a bad third give three beans, the last
            // holding only the status.
            CollectInfoBean collectBean = new CollectInfoBean();
            collectBean.setStatus(status);
            list.add(collectBean);
        }
        return list;
    }
}
