/*
 * Posts a comment on one goods item and, on success, has the order list reload. The send button
 * gathers the platform id, the user id, the gid and infoId extras and the typed text. It posts
 * them on a pool thread and reads the result code from the JSON reply. Only "1" counts as success:
 * it shows a toast, broadcasts gain_success and closes the screen. Any other outcome leaves the
 * screen open for another try.
 */
package com.renrorio.klddc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.renrorio.klddc.R;
import com.renrorio.klddc.utils.HttpUtil;
import com.renrorio.klddc.utils.SharePerfenceUtil;
import com.renrorio.klddc.utils.ThreadPoolManager;
import com.renrorio.klddc.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 评论订单里的一个商品，"gid"和"infoId"由OrderItemAdapter传入
 */
public class SendCommentActivity extends Activity {

	EditText comment_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_comment);
		comment_text = (EditText) findViewById(R.id.comment_text);
		findViewById(R.id.send_comment).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	private void send() {
		// Built on the main thread before the task starts, so the extras and the text are read
		// once per tap; it is final so the task can capture it.
		final Map<String, String> pram = new HashMap<String, String>();
		pram.put("platform_id", getString(R.string.platform_id));
		pram.put("uid", SharePerfenceUtil.getUserInfo(this).getId());
		pram.put("gid", getIntent().getStringExtra("gid"));
		pram.put("infoId", getIntent().getStringExtra("infoId"));
		pram.put("content", comment_text.getText().toString());
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				String res = new HttpUtil().doPost(
						getString(R.string.ip).concat(getString(R.string.comment_url)), pram);
				String callback = null;
				try {
					callback = res == null ? null : Utils.analyCheck(res);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A null reply, bad JSON, a missing result key or any code other than "1" all
				// count as failure; calling equals on the literal also copes with a null callback.
				final boolean ok = "1".equals(callback);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							Toast.makeText(SendCommentActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
							// MyActivity's receiver reloads on this action, so the commented item
							// updates while this screen closes.
							sendBroadcast(new Intent("gain_success"));
							finish();
						} else {
							Toast.makeText(SendCommentActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
	}
}
