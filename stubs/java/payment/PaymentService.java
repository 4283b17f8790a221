// Stand-in for the payment services behind utils.PayHelper (Alipay) and utils.LianMobileSecurePayer (LianLian bank
// card), not rebuilt: no cashier opens and every payment is answered unpaid, in each service's answer format. Only a
// test may set paid, by code among the tests.
package payment;

public class PaymentService {

	/** Whether the payer completes the payment; false outside the tests. */
	public static boolean paid = false;

	/** Alipay's answer: resultStatus 9000 when paid, else 4000 (the order was not paid). */
	public static String alipay(String orderInfo) {
		return paid ? "resultStatus={9000};memo={};result={" + orderInfo + "}" : "resultStatus={4000};memo={订单支付失败};result={}";
	}

	/** LianLian's answer (JSON): ret_code 0000 when paid, else a failure code. */
	public static String lianlian(String orderJson) {
		return paid ? "{\"ret_code\":\"0000\",\"ret_msg\":\"交易成功\"}" : "{\"ret_code\":\"1004\",\"ret_msg\":\"交易失败\"}";
	}
}
