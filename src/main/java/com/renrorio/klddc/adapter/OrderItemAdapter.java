/*
 * Fills each item row with name, "x"-prefixed count, price and icon, and drives one button from
 * the order-level pay and used values, then the item's own flags. The button either opens
 * SendCommentActivity for the item or, after a confirm dialog, posts a receipt confirmation on a
 * ThreadPoolManager worker. The worker hands the raw response to the handler, which toasts and, on
 * success, broadcasts "gain_success".
 */
package com.renrorio.klddc.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrorio.afinal.FinalBitmap;
import com.renrorio.klddc.R;
import com.renrorio.klddc.activity.SendCommentActivity;
import com.renrorio.klddc.beans.MakeOrder;
import com.renrorio.klddc.beans.Order;
import com.renrorio.klddc.utils.HttpUtil;
import com.renrorio.klddc.utils.SharePerfenceUtil;
import com.renrorio.klddc.utils.ThreadPoolManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the items of one order. pay, used and order_num are order-level values passed in by
 * OrderAdapter, while each item also carries its own pay, used and comment flags.
 */
public class OrderItemAdapter extends BaseAdapter {

	LayoutInflater inflater;

	List<Order> orderlist; // list数据

	Context con;

	String pay; // 判断是否支付
	/**
	 * Order number that confirmReceipt sends for every item; it is an empty string until the
	 * constructor assigns it.
	 */
	String order_num = ""; // 订单号

	ThreadPoolManager manager;

	String used; // 判断是否已使用

	public OrderItemAdapter(Context con, List<Order> orderlist, String pay,
			String order_num,String used) {
		this.orderlist = orderlist;
		this.inflater = LayoutInflater.from(con);
		this.pay = pay;
		this.order_num = order_num;
		manager = ThreadPoolManager.getInstance();
		this.used = used;
		this.con = con;

	}

	@Override
	public int getCount() {
		return orderlist.size();
	}

	@Override
	public Object getItem(int position) {
		return orderlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		ViewHolder h;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.myorder_no_item, null);
			h = new ViewHolder();
			h.goods_price = (TextView) convertView.findViewById(R.id.goods_price);
			h.goods_count = (TextView) convertView.findViewById(R.id.goods_count);
			h.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
			h.go_comment = (TextView) convertView.findViewById(R.id.go_comment);
			h.goods_image_view_id = (ImageView) convertView.findViewById(R.id.goods_image_view_id);
			h.yes_comment = (TextView) convertView.findViewById(R.id.yes_comment);
			convertView.setTag(h);
		} else {
			h = (ViewHolder) convertView.getTag();
		}

		/*
		 * 判断支付
		 */
		if ("1".equals(pay)) {
			// Order-level default: paid orders show "去评论" when used is "1" and "确认收货" otherwise,
			// while unpaid orders hide the button. The item checks below can override this.
			if ("1".equals(used)) {
				h.go_comment.setText("去评论");
			} else {
				h.go_comment.setText("确认收货");
			}
			h.go_comment.setVisibility(View.VISIBLE);
		} else {
			h.go_comment.setVisibility(View.GONE);
		}

		if (orderlist != null && orderlist.size() != 0) {

			//商品名
			if( orderlist.get(pos).getGoodsName()!=null&&!"".equals(orderlist.get(pos).getGoodsName())){
				h.goods_name.setText(orderlist.get(pos).getGoodsName());
		    }else{
				h.goods_name.setText("");
		    }
		
			
			// With item pay and used both "1" the button shows. The nested used check is then
			// always true, so only the item's comment flag decides between "去评论" and "已评论".
			if ("1".equals(orderlist.get(pos).getPay())
					&& "1".equals(orderlist.get(pos).getUsed())) {
				h.go_comment.setText("去评论");

				if ("1".equals(orderlist.get(pos).getUsed())) {

					if ("1".equals(orderlist.get(pos).getComment())) {
						h.go_comment.setText("已评论");
						h.go_comment.setClickable(false);
						h.go_comment.setVisibility(View.VISIBLE);
					} else {
						h.go_comment.setVisibility(View.VISIBLE);
					}

				} else {
					h.go_comment.setVisibility(View.VISIBLE);
				}

			}
			
			//数量
			if( orderlist.get(pos).getCount()!=null&&!"".equals(orderlist.get(pos).getCount())){
				// A count of "2" shows as "x2"; a null or empty count clears the text.
				h.goods_count.setText("x"+orderlist.get(pos).getCount());
		    }else{
				h.goods_count.setText("");
		    }
			//评论
			if( orderlist.get(pos).getComment()!=null&&!"".equals(orderlist.get(pos).getComment())){
				//判断是否评论
				if("1".equals(orderlist.get(pos).getComment())){
					// A comment flag of "1" marks the item as commented and makes the button
					// unclickable.
					h.go_comment.setText("已评论");
					h.go_comment.setClickable(false);
					h.go_comment.setVisibility(View.VISIBLE);
				}
				// The price set here is overwritten below.
				h.goods_price.setText(orderlist.get(pos).getPrice());
		    }
		    //价格
			if(orderlist.get(pos).getPrice()!=null&&!"".equals(orderlist.get(pos).getPrice())){
				
				h.goods_price.setText(orderlist.get(pos).getPrice());
		    }else{
				h.goods_price.setText("");
		    }
			//图片
			String imageUrl=orderlist.get(pos).getIcon();
			 // A non-empty icon URL is loaded through FinalBitmap; otherwise the nopicture
			 // drawable is shown.
			 if(imageUrl!=null&&!"".equals(imageUrl)){
				 FinalBitmap.create(con).display(h.goods_image_view_id, imageUrl);
			 }else{
				 h.goods_image_view_id.setImageResource(R.drawable.nopicture);
			 }
			

		}
		// Commented items get no click listener in this bind. Every other item gets one whose
		// action follows the order-level used value.
		if("1".equals(orderlist.get(pos).getComment())){
			h.go_comment.setText("已评论");
			h.go_comment.setClickable(false);
			h.go_comment.setVisibility(View.VISIBLE);
		}else{
		//去评论和确认收货按钮
		h.go_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Used "1" opens the comment screen with the item's gid and infoId; any other
				// value asks for receipt confirmation first.
				if ("1".equals(used)) {
					Intent it = new Intent();
					it.putExtra("gid", orderlist.get(pos).getGid());
					it.putExtra("infoId", orderlist.get(pos).getInfoId());
					it.setClass(con, SendCommentActivity.class);
					con.startActivity(it);
				} else {
					confirmAlertDialog(pos);
				}

			}
		});
		}
		return convertView;
	}

	class ViewHolder {
		TextView go_comment, goods_name, goods_count, goods_class, goods_price,
				yes_comment;
		ImageView goods_image_view_id;

	}

	// 确认提醒弹窗
	public void confirmAlertDialog(final int pos) {
		// Confirming starts confirmReceipt for pos; cancelling only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(con);
		builder.setMessage(con.getString(R.string.dia_Confirmreceipt));
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				confirmReceipt(pos);

				dialog.dismiss();

			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	/**
	 * 确认收货
	 */
	private void confirmReceipt(final int pos) {

		manager.addTask(new Runnable() {
			@Override
			public void run() {

				HttpUtil httpUtil = new HttpUtil();
				Map<String, String> pram = new HashMap<String, String>();
				// The request carries the platform id, the stored user's id and the order-level
				// number, while the log line prints the item's own number.
				pram.put("platform_id", con.getString(R.string.platform_id));
				pram.put("uid", SharePerfenceUtil.getUserInfo(con).getId());
				pram.put("orderNum", order_num);

				Log.d("msg", "orderNum=====>" + orderlist.get(pos).getOrderNum());

				// The raw response body goes to the handler unparsed.
				String res = httpUtil
						.doPost(con.getString(R.string.ip).concat(
								con.getString(R.string.Confirmreceipt_url)),
								pram);
				Log.i("msg", "x=====>"+res);
				position = pos;
					Message msg = Message.obtain();
					msg.obj = res;
					msg.what = 110;
					handler.sendMessage(msg);

			}

		});
	}

	public List<MakeOrder> makeOrderlist = new ArrayList<MakeOrder>();

	int position;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 110:
				// Compares the raw body: "1" toasts success, broadcasts "gain_success" and
				// refreshes, and "0" says receipt was already confirmed. Anything else, including
				// null, reports failure.
				if ("1".equals(msg.obj)) {
					Toast.makeText(con, "确认成功", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent("gain_success");
					con.sendBroadcast(intent);
					notifyDataSetChanged();
					} else {
					if ("0".equals(msg.obj)) {
						Toast.makeText(con, "您已经确认收货了", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(con, "确认失败", Toast.LENGTH_SHORT).show();
					}

				}
				break;

			default:
				break;
			}

		}
	};


}
