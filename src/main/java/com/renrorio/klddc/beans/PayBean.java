/*
 * Holds the shop name, total price and order number that PayUtil puts into an Alipay order string.
 */
package com.renrorio.klddc.beans;

/**
 * 支付的订单：店铺名、总价、订单号
 */
public class PayBean {

	private String name;
	private String totalPrice;
	private String orderNum;

	public PayBean(String name, String totalPrice, String orderNum) {
		this.name = name;
		this.totalPrice = totalPrice;
		this.orderNum = orderNum;
	}

	public String getName() {
		return name;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public String getOrderNum() {
		return orderNum;
	}
}
