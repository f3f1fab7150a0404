/*
 * Parses server replies of the form {"result":...,"data":[...]}. analyCheck returns the result
 * string, and analyOrders turns each element of data into an Order. Both throw JSONException on
 * malformed JSON or a missing key, and the callers catch it.
 */
package com.renrorio.klddc.utils;

import com.renrorio.klddc.beans.Order;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析服务器的回复 {"result":"1","data":[...]}
 */
public class Utils {

	/** 结果码 */
	public static String analyCheck(String res) throws JSONException {
		return new JSONObject(res).getString("result");
	}

	/** 订单列表 */
	public static List<Order> analyOrders(String res) throws JSONException {
		JSONArray data = new JSONObject(res).getJSONArray("data");
		List<Order> list = new ArrayList<Order>();
		for (int i = 0; i < data.length(); i++) {
			list.add(new Order(data.getJSONObject(i)));
		}
		return list;
	}
}
