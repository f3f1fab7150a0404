/*
 * Loads the logged-in user's orders from the server on a pool thread, parses them into Order beans
 * and shows them in a plain ListView through OrderAdapter on the UI thread. onCreate registers a
 * receiver for the "gain_success" action, so a broadcast of it reloads the list, and onDestroy
 * unregisters it. url() and params() are the hooks a subclass overrides to load other data through
 * the same flow.
 */
package com.renrorio.klddc.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.renrorio.klddc.R;
import com.renrorio.klddc.adapter.OrderAdapter;
import com.renrorio.klddc.beans.Order;
import com.renrorio.klddc.utils.HttpUtil;
import com.renrorio.klddc.utils.SharePerfenceUtil;
import com.renrorio.klddc.utils.ThreadPoolManager;
import com.renrorio.klddc.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 我的订单：登录用户的订单，收到"gain_success"广播时重新加载
 */
public class MyActivity extends Activity {

	/**
	 * Created in onCreate and package-visible so tests can read its rows; each load replaces the
	 * adapter instead of updating the old one.
	 */
	ListView listView;

	/**
	 * Any gain_success broadcast reloads the whole list; SendCommentActivity sends it after a
	 * comment succeeds.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadOrders();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listView = new ListView(this);
		setContentView(listView);
		// Not exported, so apps outside this one cannot trigger the reload; this registration is
		// paired with the unregister in onDestroy.
		registerReceiver(receiver, new IntentFilter("gain_success"), RECEIVER_NOT_EXPORTED);
		loadOrders();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Resource id of the path appended to R.string.ip; OrderInfoActivity returns a different one.
	 */
	protected int url() {
		return R.string.orderList_url;
	}

	/**
	 * Returns a new mutable map on each call, so a subclass can add fields. uid is the empty
	 * string when no login is stored.
	 */
	protected Map<String, String> params() {
		Map<String, String> pram = new HashMap<String, String>();
		pram.put("platform_id", getString(R.string.platform_id));
		pram.put("business_id", getString(R.string.business_id));
		pram.put("uid", SharePerfenceUtil.getUserInfo(this).getId());
		return pram;
	}

	/**
	 * The POST runs off the main thread, and the views are only touched through runOnUiThread. A
	 * null reply, unparsable JSON or a reply without a data array all end in a null list and the
	 * network-failure toast. An empty data array gives an empty list with no toast.
	 */
	private void loadOrders() {
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				String res = new HttpUtil().doPost(
						getString(R.string.ip).concat(getString(url())), params());
				List<Order> orders = null;
				try {
					orders = res == null ? null : Utils.analyOrders(res);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Copied into a final local so the inner Runnable can capture it.
				final List<Order> list = orders;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (list == null) {
							Toast.makeText(MyActivity.this, "这网络真不给力", Toast.LENGTH_LONG).show();
						} else {
							listView.setAdapter(new OrderAdapter(MyActivity.this, list));
						}
					}
				});
			}
		});
	}
}
