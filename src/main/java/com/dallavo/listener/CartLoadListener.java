/*
 * Callback that receives the loaded shopping-cart entries as a list.
 */
package com.dallavo.listener;

import com.dallavo.bean.ShopCartInfo;

import java.util.List;

public interface CartLoadListener {

	void onLoaded(List<ShopCartInfo> datas);

}
