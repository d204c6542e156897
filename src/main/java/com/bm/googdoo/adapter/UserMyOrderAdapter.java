/*
 * Renders a user's orders as shop rows, each with a nested ListView of its child orders, a status
 * label, formatted shipment and total, and a set of buttons chosen by the row's state. getView
 * checks the cancel flag first and then the status code, shows one button group and hides the
 * rest, and wires the visible buttons in one of three ways: to the host through CallBack (cancel,
 * pay, delete, remind, confirm receipt), to other activities through intents, or to a phone-dial
 * dialog. The list is the caller's own reference, and only row positions are passed back. The host
 * must therefore keep listItems in step with the positions it receives, and it must refresh the
 * adapter after it changes the data.
 */
package com.bm.googdoo.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.googdoo.R;
import com.bm.googdoo.activity.OrderDeliveryDetailActivity;
import com.bm.googdoo.activity.OrderDetailActivity;
import com.bm.googdoo.activity.OrderLogisticsInfoActivity;
import com.bm.googdoo.activity.OrderUserGoAppraisalDetailActivity;
import com.bm.googdoo.entity.Order;
import com.bm.googdoo.holder.ViewHolder;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class UserMyOrderAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows, resolve colours and start every activity and dialog the rows open.
	 */
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Held by reference, not copied; getCount and every click handler read it again each time, so
	 * host edits show after notifyDataSetChanged and clicks see the list as it is at click time.
	 */
	private List<Order> listItems;
	/**
	 * Receives every order action that needs the host; the adapter itself never adds to or removes
	 * from listItems.
	 */
	private CallBack callBack;

	public UserMyOrderAdapter(Context context, // 上下文
			List<Order> listItems,// 数据
			CallBack callBack) { // 回调
		this.context = context;
		this.listItems = listItems;
		this.callBack = callBack;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE); // 转化为布局
	}

	@Override
	public int getCount() {
		// A null list yields an empty view instead of an exception.
		return listItems == null ? 0 : listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems == null ? 0 : (Serializable) listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell orders apart; all handlers work from position
		// instead.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled view keeps the visibility and listeners of the row it last showed, which is
		// why each status branch below sets all five button groups and rebinds its own listeners.
		if (convertView == null) {
			// With a null root, the layout's root layout_ attributes are not applied; the other
			// order adapters pass parent with attachToRoot false.
			convertView = inflater.inflate(R.layout.list_order_father, null);
		}
		// 找一系列的控件
		final TextView tv_order_title = ViewHolder.get(convertView, R.id.tv_order_title);
		final TextView tv_order_price = ViewHolder.get(convertView, R.id.tv_order_price);
		final TextView tv_order_shipment = ViewHolder.get(convertView, R.id.tv_order_shipment);
		final TextView tv_order_status = ViewHolder.get(convertView, R.id.tv_order_status);
		ListView list_user_pay_child = ViewHolder.get(convertView, R.id.list_user_pay_child);
		// A new UserProductAdapter is built on each bind from the row's child orders; the same
		// list object is later handed to the logistics screen.
		final ArrayList<Order> productList = listItems.get(position).getOrderChild();
		list_user_pay_child.setAdapter(new UserProductAdapter(context,productList));
		// 按钮的linearlayout
		final LinearLayout ll_no_pay = ViewHolder.get(convertView, R.id.ll_no_pay);
		// 提醒发货按钮
		Button bt_remind_delivery = ViewHolder.get(convertView, R.id.bt_remind_delivery);
		final LinearLayout ll_no_recevier = ViewHolder.get(convertView, R.id.ll_no_recevier);
		final LinearLayout ll_no_appraisal = ViewHolder.get(convertView, R.id.ll_no_appraisal);
		final LinearLayout ll_del_order = ViewHolder.get(convertView, R.id.ll_del_order);
		Button bt_del_order = ViewHolder.get(convertView, R.id.bt_del_order);
		// 状态
		final String status = listItems.get(position).getStatus(); // 1 待付款 2 待发货
															// 3 待收货 4 待评价 5 已评价
		// 交易关闭
		final String isCancel = listItems.get(position).getIsCancel();
		// The cancel flag wins over status, so a closed order shows only the delete group whatever
		// its status code; the match is exact and case-sensitive, so "true" does not count.
		if ("True".equals(isCancel)) {
			ll_no_pay.setVisibility(View.GONE);
			bt_remind_delivery.setVisibility(View.GONE);
			ll_no_recevier.setVisibility(View.GONE);
			ll_no_appraisal.setVisibility(View.GONE);
			ll_del_order.setVisibility(View.VISIBLE);
			tv_order_status.setText("交易关闭");
			tv_order_status.setTextColor(context.getResources().getColor(R.color.gray));

			bt_del_order.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// notifyDataSetChanged runs even when the entry is null, so the list re-reads
					// listItems as soon as delOrder returns.
					if (listItems.get(position) != null) {
						callBack.delOrder(position);
					}
					notifyDataSetChanged();
				}
			});

		}
		// 交易正常：未支付
		else if (status.equals("1")) {
			ll_no_pay.setVisibility(View.VISIBLE);
			bt_remind_delivery.setVisibility(View.GONE);
			ll_no_recevier.setVisibility(View.GONE);
			ll_no_appraisal.setVisibility(View.GONE);
			ll_del_order.setVisibility(View.GONE);
			// The cancel and pay buttons sit inside ll_no_pay, so they are looked up only in the
			// branch where that group is visible.
			Button bt_cancel_order = ViewHolder.get(convertView, R.id.bt_cancel_order);
			Button bt_pay_now = ViewHolder.get(convertView, R.id.bt_pay_now);

			tv_order_status.setText("待付款");
			tv_order_status.setTextColor(context.getResources().getColor(R.color.red_tint));

			bt_cancel_order.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only the row index goes to the host, which does the actual cancel or payment
					// work.
					if (listItems.get(position) != null) {
						callBack.httpCancelOrder(position);
					}
				}
			});

			bt_pay_now.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listItems.get(position) != null) {
						callBack.httppaynowOrder(position);
					}
				}
			});

		}
		// 2.未发货
		else if (status.equals("2")) {
			ll_no_pay.setVisibility(View.GONE);
			bt_remind_delivery.setVisibility(View.VISIBLE);
			ll_no_recevier.setVisibility(View.GONE);
			ll_no_appraisal.setVisibility(View.GONE);
			ll_del_order.setVisibility(View.GONE);

			tv_order_status.setText("待发货");
			tv_order_status.setTextColor(context.getResources().getColor(R.color.gray));

			bt_remind_delivery.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					callBack.remindDelivery(position);

				}
			});
		}
		// 3.待收货
		else if (status.equals("3")) {
			ll_no_pay.setVisibility(View.GONE);
			bt_remind_delivery.setVisibility(View.GONE);
			ll_no_recevier.setVisibility(View.VISIBLE);
			ll_no_appraisal.setVisibility(View.GONE);
			ll_del_order.setVisibility(View.GONE);

			tv_order_status.setText("待收货");
			tv_order_status.setTextColor(context.getResources().getColor(R.color.gray));
			Button bt_view_logistics = ViewHolder.get(convertView, R.id.bt_view_logistics);
			Button bt_recevier = ViewHolder.get(convertView, R.id.bt_recevier);

			bt_recevier.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Receipt confirmation is left entirely to the host; the label here changes
					// only after the host updates the order's status and refreshes.
					callBack.ensureRecevier(position);
				}
			});

			bt_view_logistics.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intentLogistics = new Intent(context, OrderLogisticsInfoActivity.class);
					Bundle data = new Bundle();
					// productList was captured when the row was bound, so the logistics screen
					// gets the child orders as of the last getView for this row.
					data.putSerializable("productList", productList);
					data.putString("storeName", listItems.get(position).getShopName());
					data.putString("OrderId", listItems.get(position).getId());
					intentLogistics.putExtras(data);
					context.startActivity(intentLogistics);
				}
			});
		}
		// 4.待评价
		else if (status.equals("4")) {
			ll_no_pay.setVisibility(View.GONE);
			bt_remind_delivery.setVisibility(View.GONE);
			ll_no_recevier.setVisibility(View.GONE);
			ll_no_appraisal.setVisibility(View.VISIBLE);
			ll_del_order.setVisibility(View.GONE);

			tv_order_status.setText("待评价");
			tv_order_status.setTextColor(context.getResources().getColor(R.color.gray));
			Button bt_apply_sale = ViewHolder.get(convertView, R.id.bt_apply_sale);
			Button bt_appraisal = ViewHolder.get(convertView, R.id.bt_appraisal);
			Button bt_add = ViewHolder.get(convertView, R.id.bt_add);

			// Both buttons are forced visible because a recycled status-5 view has bt_appraisal
			// hidden.
			bt_appraisal.setVisibility(View.VISIBLE);
			bt_apply_sale.setVisibility(View.VISIBLE);
			// 复用的视图可能来自已评价的订单
			bt_add.setVisibility(View.GONE);
			bt_appraisal.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intentAppraisal = new Intent(context, OrderUserGoAppraisalDetailActivity.class);
					// These keys (OrderID, orderPayID, StoreId) differ in case from the row-tap
					// keys below (orderId, orderPayId, storeId), so each target screen reads its
					// own spelling.
					intentAppraisal.putExtra("OrderID", listItems.get(position).getId()); // 订单id
					intentAppraisal.putExtra("orderPayID", listItems.get(position).getOrderPayId());// 支付成功id
					intentAppraisal.putExtra("StoreId", listItems.get(position).getStoreId());// 商家id
					context.startActivity(intentAppraisal);
				}
			});

			bt_apply_sale.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// After-sale goes to the dial dialog, not through CallBack; status 5 does the
					// same.
					showAlertDialog();
				}
			});
		}
		// 5.已评价
		else if (status.equals("5")) {
			ll_no_pay.setVisibility(View.GONE);
			bt_remind_delivery.setVisibility(View.GONE);
			ll_no_recevier.setVisibility(View.GONE);
			ll_no_appraisal.setVisibility(View.VISIBLE);
			ll_del_order.setVisibility(View.GONE);

			tv_order_status.setText("已评价");
			tv_order_status.setTextColor(context.getResources().getColor(R.color.gray));
			Button bt_apply_sale = ViewHolder.get(convertView, R.id.bt_apply_sale);
			Button bt_appraisal = ViewHolder.get(convertView, R.id.bt_appraisal);
			Button bt_add = ViewHolder.get(convertView, R.id.bt_add);
			// Reviewed orders reuse the review group but swap the review button for bt_add.
			bt_appraisal.setVisibility(View.GONE);
			bt_add.setVisibility(View.VISIBLE);

			bt_apply_sale.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showAlertDialog();
				}
			});

		}

		// Every child tap opens a detail screen for the parent order at position, whichever child
		// was tapped. isCancel and status are the values captured at bind time. Cancelled orders
		// and status 1 go to OrderDetailActivity with status "0" or "1"; statuses 2 to 5 go to
		// OrderDeliveryDetailActivity.
		list_user_pay_child.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int posi, long id) {
				Intent intent = new Intent();
				if ("True".equals(isCancel)) {
					intent.setClass(context, OrderDetailActivity.class);
					intent.putExtra("status", "0");
				} else if (status.equals("1")) {
					intent.setClass(context, OrderDetailActivity.class);
					intent.putExtra("status", "1");
				} else if (status.equals("2")) {
					intent.putExtra("status", "2");
					intent.setClass(context, OrderDeliveryDetailActivity.class);
				} else if (status.equals("3")) {
					intent.putExtra("status", "3");
					intent.setClass(context, OrderDeliveryDetailActivity.class);
				} else if (status.equals("4")) {
					intent.putExtra("status", "4");
					intent.setClass(context, OrderDeliveryDetailActivity.class);
				} else if (status.equals("5")) {
					intent.putExtra("status", "5");
					intent.setClass(context, OrderDeliveryDetailActivity.class);
				}
				// The total is passed as the stored string, not the formatted text shown in the
				// row.
				intent.putExtra("needPrice", listItems.get(position).getTotalPrice());
				intent.putExtra("orderId", listItems.get(position).getId());
				intent.putExtra("storeId", listItems.get(position).getStoreId());
				intent.putExtra("orderPayId", listItems.get(position).getOrderPayId());
				context.startActivity(intent);
			}
		});

		tv_order_title.setText(listItems.get(position).getShopName());

		// 设置店铺邮费

		if (!TextUtils.isEmpty(listItems.get(position).getShipment())) {
			// Two decimals: shipment "8" shows as "¥8.00", "12.5" as "¥12.50"; a non-numeric
			// string makes parseDouble throw NumberFormatException out of getView.
			DecimalFormat df = new DecimalFormat("0.00");
			String result = df.format(Double.parseDouble(listItems.get(position).getShipment()));
			tv_order_shipment.setText("¥" + result);
		} else {
			// A null or empty shipment shows a zero amount without decimals.
			tv_order_shipment.setText("￥0");
		}

		// 设置店铺总价格

		if (!TextUtils.isEmpty(listItems.get(position).getTotalPrice())) {
			// Same formatting for the total: "99.9" shows as "¥99.90".
			DecimalFormat df1 = new DecimalFormat("0.00");
			String result1 = df1.format(Double.parseDouble(listItems.get(position).getTotalPrice()));
			tv_order_price.setText("¥" + result1);
		} else {
			tv_order_price.setText("¥0");
		}

		// 返回视图

		return convertView;
	}

	// 对话框
	private void showAlertDialog() {
		// show() must come before setContentView on the window, because AlertDialog installs its
		// own layout when first shown and would replace dialog_dial if it were set earlier.
		AlertDialog alertDial = new AlertDialog.Builder(context).create();
		alertDial.show();
		Window windowDial = alertDial.getWindow();
		windowDial.setContentView(R.layout.dialog_dial); // 一个dialog的布局
		TextView tv_dialog_number = (TextView) windowDial.findViewById(R.id.tv_dialog_number); // 电话号码
		Button bt_dialog_cancel = (Button) windowDial.findViewById(R.id.bt_dialog_cancel); // 取消
		Button bt_dialog_dial = (Button) windowDial.findViewById(R.id.bt_dialog_dial); // 呼叫
		tv_dialog_number.getText().toString();

		// Each call builds a new dialog, and nothing keeps a reference to it after it closes.
		bt_dialog_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDial.cancel();
			}
		});

		bt_dialog_dial.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in and places no call,
				// so no call permission is needed.
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel: " + "4000000000"));
				// NEW_TASK lets startActivity succeed even when context is not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				// Dismissed after the dialer is launched, so the dialog is not left over the list
				// on return.
				alertDial.dismiss();
			}
		});
	}

	/**
	 * Implemented by the host screen. Each method receives a row index into the list given to the
	 * constructor, and the host looks up the order, runs the action and refreshes the adapter;
	 * only delete is followed by notifyDataSetChanged inside this adapter.
	 */
	public interface CallBack {
		void httpCancelOrder(int posi); // 取消订单的接口

		void httppaynowOrder(int posi);

		void delOrder(int posi);

		void remindDelivery(int posi);

		void ensureRecevier(int posi);
	}
}
