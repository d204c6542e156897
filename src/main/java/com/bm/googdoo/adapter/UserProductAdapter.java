/*
 * Shows the products of an order, one row per Order entry, with picture, description, price,
 * colour or spec text and count. getCount treats a null list as empty. Views are recycled and
 * every field is set again on each call, so no text from an earlier row remains.
 */
package com.bm.googdoo.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.googdoo.R;
import com.bm.googdoo.app.App;
import com.bm.googdoo.entity.Order;
import com.bm.googdoo.holder.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class UserProductAdapter extends BaseAdapter{
	
	private Context context;
	private LayoutInflater inflater;
	private List<Order> listItems;
	
	public UserProductAdapter(Context context,List<Order> listItems) {
		this.context=context;
		this.listItems=listItems;
		this.inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return listItems==null?0:listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems==null?0:listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView==null) {
			
			// Inflated without a parent, so the layout params on the row's root element are not
			// applied.
			convertView=inflater.inflate(R.layout.list_order_child, null);
		}
		
		ImageView iv_goods=ViewHolder.get(convertView, R.id.iv_goods);
		TextView tv_price=ViewHolder.get(convertView, R.id.tv_price);
		TextView tv_content=ViewHolder.get(convertView, R.id.tv_content);
		TextView tv_color_classfiy=ViewHolder.get(convertView, R.id.tv_color_classfiy);
		TextView tv_order_pay_count=ViewHolder.get(convertView, R.id.tv_order_pay_count);
		
		ImageLoader.getInstance().displayImage(listItems.get(position).getPic(), iv_goods,App.app.getOptions());
		tv_content.setText(listItems.get(position).getContent());
		// Puts the yuan sign in front, so a price of "99.00" shows as "¥99.00".
		tv_price.setText("¥"+listItems.get(position).getPrice());
		// The colour text is parsed as HTML, so markup in it is rendered rather than shown as
		// literal tags.
		tv_color_classfiy.setText(Html.fromHtml(listItems.get(position).getColor()));
		tv_order_pay_count.setText(listItems.get(position).getCount());
		return convertView;
	}

}
