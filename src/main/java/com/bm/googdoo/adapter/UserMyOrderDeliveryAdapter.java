/*
 * Binds orders awaiting shipment to list_delivery rows with the same goods fields as the review
 * list, plus a remind-shipment button. That button only shows a local toast; this adapter sends
 * nothing to a host or a server, and its text fields are filled straight from the Order getters.
 */
package com.bm.googdoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.googdoo.R;
import com.bm.googdoo.app.App;
import com.bm.googdoo.entity.Order;
import com.bm.googdoo.holder.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

public class UserMyOrderDeliveryAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Held by reference, so host edits show after notifyDataSetChanged.
	 */
	private List<Order> listItems;

	public UserMyOrderDeliveryAdapter(Context context, List<Order> listItems) {
		this.context = context;
		this.listItems = listItems;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return listItems == null ? 0 : listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems == null ? 0 : (Serializable) listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing parent with attachToRoot false keeps the row's layout params and lets the
			// ListView attach it.
			convertView = inflater.inflate(R.layout.list_delivery, parent,
					false);
		}

		// 找一些的控件
		ImageView iv_goods = ViewHolder.get(convertView, R.id.iv_goods);
		TextView tv_order_title = ViewHolder.get(convertView,
				R.id.tv_order_title);
		TextView tv_price = ViewHolder.get(convertView, R.id.tv_price);
		TextView tv_content = ViewHolder.get(convertView, R.id.tv_content);
		TextView tv_order_shipment = ViewHolder.get(convertView,
				R.id.tv_order_shipment);
		TextView tv_order_price = ViewHolder.get(convertView,
				R.id.tv_order_price);
		TextView tv_color_classfiy = ViewHolder.get(convertView,
				R.id.tv_color_classfiy);
		TextView tv_order_pay_count = ViewHolder.get(convertView,
				R.id.tv_order_pay_count);

		// 提醒发货的按钮
		Button bt_remind_delivery = ViewHolder.get(convertView,
				R.id.bt_remind_delivery);
		// Rebinding on each call is harmless, since the handler ignores the row and every row
		// gives the same toast.
		bt_remind_delivery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(context, "提醒成功！", 500).show();// 提示
			}
		});

		// 设置图片
		ImageLoader.getInstance().displayImage(
				listItems.get(position).getPic(), iv_goods,
				App.app.getOptions());
		// 设置店铺名称
		tv_order_title.setText(listItems.get(position).getShopName());
		// 商品名称和分类

		tv_content.setText(listItems.get(position).getContent());
		// 商品价格
		tv_price.setText(listItems.get(position).getPrice());
		// 商品邮费
		tv_order_shipment.setText(listItems.get(position).getShipment());
		// 颜色分类
		tv_color_classfiy.setText(listItems.get(position).getColor());
		// 支付数量
		tv_order_pay_count.setText(listItems.get(position).getCount());
		// 设置价格
		tv_order_price.setText(listItems.get(position).getPrice());

		// 返回视图
		return convertView;
	}
}
