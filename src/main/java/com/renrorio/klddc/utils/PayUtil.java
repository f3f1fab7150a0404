/*
 * Builds an Alipay order string from a PayBean and runs PayTask.pay on a pool thread, then shows
 * the answer as a toast on the UI thread.
 */
package com.renrorio.klddc.utils;

import android.app.Activity;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.renrorio.klddc.beans.PayBean;

/**
 * 支付宝支付
 */
public class PayUtil {

	Activity context;
	PayBean bean;

	public PayUtil(Activity context, PayBean bean) {
		this.context = context;
		this.bean = bean;
	}

	/**
	 * 用订单号、店铺名和总价生成订单，在线程池里交给支付宝，结果用toast显示
	 */
	public void zhiFuBaoPay() {
		// Example: order number N, shop S and total 35.00 give
		// out_trade_no="N"&subject="S"&total_fee="35.00".
		final String orderInfo = "out_trade_no=\"" + bean.getOrderNum() + "\"&subject=\""
				+ bean.getName() + "\"&total_fee=\"" + bean.getTotalPrice() + "\"";
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				final String result = new PayTask(context).pay(orderInfo, true);
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// 9000: 支付成功
						boolean paid = result != null && result.contains("resultStatus={9000}");
						Toast.makeText(context, paid ? "支付成功" : "支付失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
}
