/*
 * Sends the order JSON to PaymentService.lianlian, delivers its result text to handler as message
 * what, then returns true.
 */
package com.dallavo.utils;

import android.app.Activity;
import android.os.Handler;

import payment.PaymentService;

/**
 * 连连银行卡支付：把JSON订单交给连连的收银台，结果JSON（ret_code为0000是付款成功）以消息what交给handler。
 */
public class LianMobileSecurePayer {

	public boolean pay(String orderJson, Handler handler, int what, Activity activity, boolean isTest) {
		handler.obtainMessage(what, PaymentService.lianlian(orderJson)).sendToTarget();
		return true;
	}
}
