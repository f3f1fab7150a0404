/*
 * Parses one order, or one item of an order, from a JSON object into string fields; one class
 * serves both levels. The constructor reads each field with optString, so an absent key becomes an
 * empty string instead of an error. It then recursively builds a nested Order for each element of
 * an orderList array. Prices and flags stay as the server's strings, and getOrderList returns the
 * field's own list.
 */
package com.renrorio.klddc.beans;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单。订单里的商品(orderList)也是Order，带自己的支付、使用和评论标志。
 */
public class Order {

	/**
	 * Order-level and item-level keys share one class; keys that the JSON at a given level lacks
	 * read as empty strings.
	 */
	private String orderId, orderNum, name, totalPrice, nature, freight, pay, used;
	private String gid, infoId, goodsName, count, price, icon, comment;
	/**
	 * Starts empty, so an object without orderList, such as an item, yields an empty list and not
	 * null.
	 */
	private List<Order> orderList = new ArrayList<Order>();

	public Order(JSONObject json) {
		orderId = json.optString("orderId");
		orderNum = json.optString("orderNum");
		name = json.optString("name");
		totalPrice = json.optString("totalPrice");
		nature = json.optString("nature");
		freight = json.optString("freight");
		pay = json.optString("pay");
		used = json.optString("used");
		gid = json.optString("gid");
		infoId = json.optString("infoId");
		goodsName = json.optString("goodsName");
		count = json.optString("count");
		price = json.optString("price");
		icon = json.optString("icon");
		comment = json.optString("comment");
		JSONArray items = json.optJSONArray("orderList");
		// The null check in the loop condition skips a missing or non-array orderList. Elements
		// are read with optJSONObject, so an element that is not an object reaches the nested
		// constructor as null.
		for (int i = 0; items != null && i < items.length(); i++) {
			orderList.add(new Order(items.optJSONObject(i)));
		}
	}

	public String getOrderId() {
		return orderId;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public String getName() {
		return name;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public String getNature() {
		return nature;
	}

	public String getFreight() {
		return freight;
	}

	public String getPay() {
		return pay;
	}

	public String getUsed() {
		return used;
	}

	public String getGid() {
		return gid;
	}

	public String getInfoId() {
		return infoId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getCount() {
		return count;
	}

	public String getPrice() {
		return price;
	}

	public String getIcon() {
		return icon;
	}

	public String getComment() {
		return comment;
	}

	public List<Order> getOrderList() {
		return orderList;
	}
}
