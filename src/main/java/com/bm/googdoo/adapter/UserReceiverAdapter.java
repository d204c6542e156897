/*
 * Shows a list of orders. Each row has the shop name, goods picture, description, price, shipment,
 * colour and count, plus a button that opens the logistics page for that order. getCount treats a
 * null list as empty. Each row reads its data straight from listItems by position, so the list
 * must match what the ListView was last told about.
 */
package com.bm.googdoo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.googdoo.R;
import com.bm.googdoo.activity.OrderLogisticsInfoActivity;
import com.bm.googdoo.app.App;
import com.bm.googdoo.entity.Order;
import com.bm.googdoo.holder.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class UserReceiverAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<Order> listItems;

	public UserReceiverAdapter(Context context, List<Order> listItems) {
		this.context = context;
		this.listItems = listItems;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return listItems == null ? 0 : listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems == null ? 0 : listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			// Inflated against the parent without attaching to it, so the root's layout params are
			// kept; the ListView attaches the row itself.
			convertView = inflater.inflate(R.layout.list_no_reciver_order, parent, false);
		}

		ImageView iv_goods = ViewHolder.get(convertView, R.id.iv_goods);
		TextView tv_order_title = ViewHolder.get(convertView, R.id.tv_order_title);
		TextView tv_price = ViewHolder.get(convertView, R.id.tv_price);
		TextView tv_content = ViewHolder.get(convertView, R.id.tv_content);
		TextView tv_order_shipment = ViewHolder.get(convertView, R.id.tv_order_shipment);
		TextView tv_order_price = ViewHolder.get(convertView, R.id.tv_order_price);
		TextView tv_color_classfiy = ViewHolder.get(convertView, R.id.tv_color_classfiy);
		TextView tv_order_pay_count = ViewHolder.get(convertView, R.id.tv_order_pay_count);
		Button bt_view_logistics = ViewHolder.get(convertView, R.id.bt_view_logistics);
		Button bt_recevier = ViewHolder.get(convertView, R.id.bt_recevier);

		// A new listener is bound on every call and reads the position captured for this fill. A
		// recycled row therefore opens the logistics of the order it now shows. The order id is
		// sent under the key "activityId".
		bt_view_logistics.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, OrderLogisticsInfoActivity.class);
				intent.putExtra("activityId", listItems.get(position).getId());
				context.startActivity(intent);
			}
		});
		ImageLoader.getInstance().displayImage(listItems.get(position).getPic(), iv_goods, App.app.getOptions());
		tv_order_title.setText(listItems.get(position).getShopName());
		tv_content.setText(listItems.get(position).getContent());
		// The same price value fills both tv_price and tv_order_price below.
		tv_price.setText(listItems.get(position).getPrice());
		tv_order_shipment.setText(listItems.get(position).getShipment());
		tv_color_classfiy.setText(listItems.get(position).getColor());
		tv_order_pay_count.setText(listItems.get(position).getCount());
		tv_order_price.setText(listItems.get(position).getPrice());

		return convertView;
	}

}
