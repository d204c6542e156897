/*
 * Binds a flat list of orders to list_no_appraisal rows, each showing the goods image, shop name,
 * description, price, shipment, colour and count, with a button that opens the review screen for
 * that row's order. Text goes straight from the Order getters without formatting, and the image
 * loads through the shared ImageLoader using the display options from App.app.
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
import com.bm.googdoo.activity.OrderUserGoAppraisalDetailActivity;
import com.bm.googdoo.app.App;
import com.bm.googdoo.entity.Order;
import com.bm.googdoo.holder.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

public class UserMyOrderAppraisalAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Held by reference; the review click reads it at click time, so a tap after the host edits
	 * the list opens whatever order is then at that position.
	 */
	private List<Order> listItems;
	
	public UserMyOrderAppraisalAdapter(Context context,List<Order> listItems){
		this.context = context;
		this.listItems = listItems;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		 // A null list yields an empty view.
		 return listItems == null ? 0 : listItems.size();
	}
	
	@Override
	public Object getItem(int position) {
		return listItems == null ? 0 : (Serializable) listItems.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Every row reports id 0; the click handler relies on position instead.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			// Inflating against parent with attachToRoot false keeps the row's layout params while
			// leaving attachment to the ListView.
			convertView = inflater.inflate(R.layout.list_no_appraisal, parent, false);
		}
		//找一系列的控件
		ImageView iv_goods = ViewHolder.get(convertView, R.id.iv_goods);
		TextView tv_order_title = ViewHolder.get(convertView, R.id.tv_order_title);
		TextView tv_price = ViewHolder.get(convertView, R.id.tv_price);
		TextView tv_content = ViewHolder.get(convertView, R.id.tv_content);
		TextView tv_order_shipment = ViewHolder.get(convertView, R.id.tv_order_shipment);
		TextView tv_order_price = ViewHolder.get(convertView, R.id.tv_order_price);
		TextView tv_color_classfiy = ViewHolder.get(convertView, R.id.tv_color_classfiy);
		TextView tv_order_pay_count = ViewHolder.get(convertView, R.id.tv_order_pay_count);
		Button button = ViewHolder.get(convertView, R.id.bt_apply_sale);
		Button bt_appraisal = ViewHolder.get(convertView, R.id.bt_appraisal);
		
		// Set again on each bind. Starts the appraisal screen with the row's order, as the order list does.
		bt_appraisal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intentAppraisal = new Intent(context, OrderUserGoAppraisalDetailActivity.class);
				intentAppraisal.putExtra("OrderID", listItems.get(position).getId()); // 订单id
				intentAppraisal.putExtra("orderPayID", listItems.get(position).getOrderPayId());// 支付成功id
				intentAppraisal.putExtra("StoreId", listItems.get(position).getStoreId());// 商家id
				context.startActivity(intentAppraisal);
				
			}
		});
		
		//设置图片
		ImageLoader.getInstance().displayImage(listItems.get(position).getPic(), iv_goods, App.app.getOptions());
		
		tv_order_title.setText(listItems.get(position).getShopName());
		
		tv_content.setText(listItems.get(position).getContent());
		
		tv_price.setText(listItems.get(position).getPrice());
		
		// Shipment is shown as the stored string, unlike the two-decimal yen format used in
		// UserMyOrderAdapter.
		tv_order_shipment.setText(listItems.get(position).getShipment());
		
		
		//颜色分类
		tv_color_classfiy.setText(listItems.get(position).getColor());
		
		//支付数量
		tv_order_pay_count.setText(listItems.get(position).getCount());
		
		//设置价格
		tv_order_price.setText(listItems.get(position).getPrice());
		
		return convertView;
	}

}
