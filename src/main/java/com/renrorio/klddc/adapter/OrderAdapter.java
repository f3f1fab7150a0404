/*
 * Binds orders to rows showing the shop name, total, order number, optional freight and a pay bar.
 * Each row hosts a nested list of the order's items through a new OrderItemAdapter, sized by
 * setListViewHeight so it can sit inside the outer list. Deleting runs from delAlertDialog or
 * delDialog into del, which posts the request on a ThreadPoolManager worker and passes the parsed
 * answer to the handler. Only the handler removes orders and refreshes. The fields h, adapter,
 * position and callback carry state between these steps.
 */
package com.renrorio.klddc.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrorio.klddc.R;
import com.renrorio.klddc.activity.OrderInfoActivity;
import com.renrorio.klddc.beans.Order;
import com.renrorio.klddc.beans.PayBean;
import com.renrorio.klddc.utils.HttpUtil;
import com.renrorio.klddc.utils.PayUtil;
import com.renrorio.klddc.utils.SharePerfenceUtil;
import com.renrorio.klddc.utils.ThreadPoolManager;
import com.renrorio.klddc.utils.Utils;
import com.renrorio.klddc.view.CusGroupListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class OrderAdapter extends BaseAdapter {

	//上下文
	Activity context;
	//订单json数据
	List<Order> list;
	
	/**
	 * Item adapter of the row bound last; setListViewHeight measures through it, so it must be
	 * assigned before that call.
	 */
	OrderItemAdapter adapter;
	/**
	 * Index of the order whose delete request finished; the worker sets it just before messaging
	 * the handler, which removes that index.
	 */
	int position;
	/**
	 * Holder of the row most recently bound by getView, or of the row whose delete was last tapped.
	 * The delete dialogs and the handler act on this holder.
	 */
	ViewHold h = null;
	int pos = -1;
	/**
	 * Result of the last delete request, written on the worker and read by the handler; it stays
	 * null when the request gave no usable answer.
	 */
	String callback;

	ThreadPoolManager manager;

	public OrderAdapter(Activity context, List<Order> list) {
		this.context = context;
		this.list = list;
		manager = ThreadPoolManager.getInstance();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	
	public void changeSelectedPosition(int pos){
		this.pos = pos;
		notifyDataSetChanged();
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Only a freshly inflated row looks up its views; a recycled one takes its holder from the
		// tag. Either way h now points at this row's holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_order, null);
			h = new ViewHold();
			h.item_name = (TextView) convertView.findViewById(R.id.item_name);
			h.totalPrice = (TextView) convertView.findViewById(R.id.totalPrice);
			h.order_deleted = (ImageView) convertView.findViewById(R.id.order_deleted);
			h.listView = (CusGroupListView) convertView.findViewById(R.id.order_listView);
			h.text_pay = (TextView) convertView.findViewById(R.id.text_pay);
			h.order_number = (TextView) convertView.findViewById(R.id.order_number);
			h.show_postage = (TextView) convertView.findViewById(R.id.show_postage);
			h.pay = (LinearLayout) convertView.findViewById(R.id.pay);
			convertView.setTag(h);
		}else{
			h = (ViewHold) convertView.getTag();
		}
		
		// Rows bind only when the list is non-empty; a null name or the literal string "null"
		// shows as an empty shop name.
		if (list != null && list.size() != 0) {
			
			//店铺
			if(list.get(position).getName()!=null&&!"null".equals(list.get(position).getName())){
				h.item_name.setText(list.get(position).getName());
			}else{
				h.item_name.setText("");
			}
			//商品总价
			if(list.get(position).getTotalPrice() != null && !"".equals(list.get(position).getTotalPrice())){
			h.totalPrice.setText(list.get(position).getTotalPrice());
			}
			//订单号
			if(list.get(position).getOrderNum()!=null&&!"".equals(list.get(position).getOrderNum())){
				h.order_number.setText("订单号:"+list.get(position).getOrderNum());
			}
			//运费
			if(list.get(position).getNature() != null && !"".equals(list.get(position).getNature())){
				// Freight shows only when nature is "1" and freight is neither "0.00" nor "0"; for
				// example, freight "8.00" shows "(运费: ￥8.00)". A null or empty nature leaves the
				// label's visibility as it was.
				if("1".equals(list.get(position).getNature())){
					h.show_postage.setVisibility(View.VISIBLE);
				if(!"0.00".equals(list.get(position).getFreight())
						&&!"0".equals(list.get(position).getFreight())){
				h.show_postage.setText("(运费:"+" ￥"+list.get(position).getFreight()+")");
				}else{
					h.show_postage.setVisibility(View.GONE);
				}
			  }else{
				  h.show_postage.setVisibility(View.GONE);
			  }
			}


			//支付
			if(list.get(position).getPay()!=null&&!"".equals(list.get(position).getPay())){
				//判断已支付
				if("1".equals(list.get(position).getPay())){
					// Pay "1" hides the pay bar and "2" shows it as "去支付"; any other value leaves
					// the bar as it was.
					h.pay.setVisibility(View.GONE);	
				//判断未支付
				}else if("2".equals(list.get(position).getPay())){
					h.pay.setVisibility(View.VISIBLE);
					h.text_pay.setText("去支付");
					h.pay.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							
							
							// Payment starts only when name, total and order number are not empty
							// strings; those three build the PayBean handed to PayUtil's
							// zhiFuBaoPay, and otherwise an order-error toast appears.
							if(!"".equals(list.get(position).getName()) 
									&& ! "".equals(list.get(position).getTotalPrice()) 
									&& ! "".equals(list.get(position).getOrderNum())){
								
									PayBean bean = new PayBean(
									list.get(position).getName(),
									list.get(position).getTotalPrice(), 
									list.get(position).getOrderNum());
									PayUtil payUtil = new PayUtil(context,bean);
									payUtil.zhiFuBaoPay();
							}else{
								showToast(context.getString(R.string.order_wrong));
							}
							
						}
					});
				}
			}
		}

		
		

		/*
		 * 删除订单弹窗
		 */
		final ViewHold hold = h;
		// By the time of the tap, h may hold a later-bound row's holder, and the dialog and
		// handler act through h. The click therefore first points h back at this row's captured
		// holder.
		h.order_deleted.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				h = hold;
				delAlertDialog(position);

			}

		});

		// ListView嵌套listView
		adapter = new OrderItemAdapter(context, list.get(position).getOrderList(),
				list.get(position).getPay(), list.get(position).getOrderNum(),list.get(position).getUsed());
		// Each bind builds a new item adapter from the order's items plus the order-level pay,
		// order number and used values, then sizes the nested list to fit them.
		h.listView.setAdapter(adapter);
		setListViewHeight();
		
		// Tapping any item opens OrderInfoActivity for the outer order's orderId; the tapped
		// item's index is not used.
		h.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int itemPosition,
					long id) {
				
				Intent intent = new Intent(context,
						OrderInfoActivity.class);
				intent.putExtra("orderId", list.get(position).getOrderId());
				context.startActivity(intent);
				Log.i("wowo","orderId"+list.get(position).getOrderId());
				
			}
		});

		return convertView;
	}

	/*
	 * 计算listView高度
	 */
	public void setListViewHeight() {

		if (adapter == null) {
			return;
		}
		int totalHeight = 0;

		for (int i = 0, len = adapter.getCount(); i < len; i++) {
			View listItem = adapter.getView(i, null, h.listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度

		}

		ViewGroup.LayoutParams params = h.listView.getLayoutParams();
		
		// Height is the sum of the item heights plus 3 px plus one divider between each pair; for
		// example, three 100 px items with 2 px dividers give 300 + 3 + 4 = 307.
		params.height=totalHeight+ 3
                + (h.listView.getDividerHeight() * (adapter.getCount() - 1));
		h.listView.setLayoutParams(params);

	}

	class ViewHold {

		TextView item_name; // 店铺
		TextView totalPrice; // 订单价格
		TextView order_number;// 订单号
		ImageView order_deleted; // 删除订单
		ImageView all_order_select; // 全选订单
		CusGroupListView listView; // 订单列表
		TextView show_postage;   //运费
		TextView text_pay;  // 判断支付和未支付
		LinearLayout pay;
	}

	/**
	 * Custom-layout form of the delete confirmation. Confirming works like delAlertDialog, and
	 * touching outside does not close it.
	 */
	public void delDialog(final int pos) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.del_dialog, null);
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setCanceledOnTouchOutside(false);
		LinearLayout layout_cancl = (LinearLayout) view
				.findViewById(R.id.layout_cancl);
		LinearLayout layout_sure = (LinearLayout) view
				.findViewById(R.id.layout_sure);
		TextView show_hint = (TextView) view.findViewById(R.id.show_hint);
		show_hint.setText(context.getString(R.string.dia_order));
		dialog.setContentView(view);
		layout_cancl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		layout_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				del(pos);
				// The nested list stays disabled until the handler sees the delete's answer and
				// re-enables it.
				h.listView.setEnabled(false);
				h.listView.setClickable(false);

				dialog.cancel();

			}

		});

		dialog.show();
	}

	/**
	 * Confirming starts del for pos and disables the nested list of the row h points at until the
	 * handler answers; cancelling only closes the dialog.
	 */
	public  void delAlertDialog(final int pos) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(context.getString(R.string.dia_order));
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				del(pos);
				h.listView.setEnabled(false);
				h.listView.setClickable(false);
				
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
	 * 删除订单
	 */
	private void del(final int pos) {
		// The request is sent only when pos indexes an existing order with a non-empty order
		// number. With three orders, pos 3 fails because 3 > 2, and only the network toast
		// appears.
		if (list != null && pos <= list.size()-1
				&& !TextUtils.isEmpty(list.get(pos).getOrderNum())) {

			manager.addTask(new Runnable() {
				@Override
				public void run() {

					// 清除上一次删除的结果
					callback = null;
					// Sends the platform and business ids from resources, the stored user's id and
					// the order number as a POST to the ip resource joined with the delete path.
					HttpUtil httpUtil = new HttpUtil();
					Map<String, String> pram = new HashMap<String, String>();
					pram.put("platform_id",
							context.getString(R.string.platform_id));
					pram.put("business_id",
							context.getString(R.string.business_id));
					pram.put("uid", SharePerfenceUtil.getUserInfo(context)
							.getId());
					pram.put("orderNum", "" + list.get(pos).getOrderNum());

					String res = httpUtil.doPost(context
							.getString(R.string.ip)
							.concat(context
									.getString(R.string.deleteOrder_url)), pram);
					Log.i("wowo", "x"+res);
					// An empty or null response, or a JSONException while parsing, leaves callback
					// null, which the handler reports as a network failure.
					if (res != null && !"".equals(res)) {
						try {
							callback = Utils.analyCheck(res);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// position is set before the message is sent so that the handler removes this
					// order.
					position = pos;
					Message msg = Message.obtain();
					msg.obj = callback;
					msg.what = 11;
					handler.sendMessage(msg);
				}
			});
		} else {
			showToast("这网络真不给力");
		}
	}
	public void showToast(String content) {
		Toast.makeText(context, content, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Built without a looper argument, so messages run on the looper of the thread that creates
	 * the adapter; what 11 carries the delete result.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				  // The nested list is re-enabled on every answer. Only "1" removes the order at
				  // position and refreshes; "2" reports a failed delete, and anything else,
				  // including null, shows the network toast.
				  h.listView.setEnabled(true);
				  h.listView.setClickable(true);
				  if("1".equals(callback)){
					showToast(context.getString(R.string.del_succeed));
					list.remove(position);
					notifyDataSetChanged();
				}else if("2".equals(callback)){
					showToast(context.getString(R.string.del_fial));
				}else {
					showToast("这网络真不给力");
				}
				break;

			default:
				break;
			}
			
		}
	};

}
