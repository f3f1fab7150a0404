/*
 * A ListView that adds only the XML-inflation constructor, so layouts can declare it by class
 * name.
 */
package com.renrorio.klddc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 订单行里嵌套的商品列表，高度由OrderAdapter.setListViewHeight计算
 */
public class CusGroupListView extends ListView {

	public CusGroupListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
