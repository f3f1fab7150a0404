/*
 * Reuses MyActivity's load-and-show flow for a single order by swapping the URL and adding the
 * orderId extra.
 */
package com.renrorio.klddc.activity;

import com.renrorio.klddc.R;

import java.util.Map;

/**
 * 订单详情：按"orderId"加载一个订单，像订单列表一样显示
 */
public class OrderInfoActivity extends MyActivity {

	@Override
	protected int url() {
		return R.string.orderInfo_url;
	}

	@Override
	protected Map<String, String> params() {
		Map<String, String> pram = super.params();
		pram.put("orderId", getIntent().getStringExtra("orderId"));
		return pram;
	}
}
