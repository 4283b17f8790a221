/*
 * Eager singleton. pay builds a key="value" order string joined by & and sends
 * PaymentService.alipay's result to the handler. constructGesturePayOrder fills an ordered map.
 */
package com.dallavo.utils;

import android.app.Activity;
import android.os.Handler;

import com.dallavo.application.Application;

import java.util.LinkedHashMap;
import java.util.Map;

import payment.PaymentService;

/**
 * 付款：pay 把订单交给支付宝，结果（见Result）以消息1交给handler；constructGesturePayOrder 造连连银行卡支付的订单。
 */
public class PayHelper {

	private static PayHelper instance = new PayHelper();

	public static PayHelper getInstance() {
		return instance;
	}

	public void pay(Activity activity, Handler handler, String amount, String orderId, String subject, String body) {
		// For example, orderId A1 and amount 0.01 give
		// out_trade_no="A1"&subject="..."&body="..."&total_fee="0.01".
		String orderInfo = "out_trade_no=\"" + orderId + "\"&subject=\"" + subject + "\"&body=\"" + body
				+ "\"&total_fee=\"" + amount + "\"";
		handler.obtainMessage(1, PaymentService.alipay(orderInfo)).sendToTarget();
	}

	public Map<String, String> constructGesturePayOrder(String goodsName, String amount, String orderId, Application app) {
		// LinkedHashMap keeps insertion order: no_order, name_goods, money_order, then user_id
		// from the app.
		Map<String, String> order = new LinkedHashMap<String, String>();
		order.put("no_order", orderId);
		order.put("name_goods", goodsName);
		order.put("money_order", amount);
		order.put("user_id", app.getAppUserId());
		return order;
	}
}
