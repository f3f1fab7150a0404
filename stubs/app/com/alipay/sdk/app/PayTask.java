package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for Alipay's PayTask (a payment service, not rebuilt here): it takes no money and
 * answers unpaid, unless a test's own call to answerPaid(true) says otherwise. It keeps the last
 * order it was handed in lastOrder.
 */
public class PayTask {

	private static boolean paid;
	public static String lastOrder;

	public PayTask(Activity activity) {
	}

	public static void answerPaid(boolean answer) {
		paid = answer;
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		lastOrder = orderInfo;
		return paid ? "resultStatus={9000}" : "resultStatus={6001}";
	}
}
