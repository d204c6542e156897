/*
 * Drives an expandable order-confirmation list in which each group is a store and its children are
 * that store's products. Children are looked up by using the group's getTxt value as the key into
 * the chiles map, so every group's text must map to a non-null list; that same text is the store
 * name shown on the group row. The last child of each group also shows a summary with the total
 * item count and the group's subtotal plus freight. Tapping a product opens GoodsDetailActivity
 * with the product id and App.city.
 */
package com.bm.googdoo.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.googdoo.R;
import com.bm.googdoo.activity.GoodsDetailActivity;
import com.bm.googdoo.app.App;
import com.bm.googdoo.bean.OrderAffirmGroupBean;
import com.bm.googdoo.bean.OrderAffirmProductListBean;
import com.bm.googdoo.holder.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

public class OrderConfirmAdapter extends BaseExpandableListAdapter{
	private static final String TAG = OrderConfirmAdapter.class.getSimpleName();
	
	Context contenx;
	/**
	 * Groups in display order; group positions index into this list.
	 */
	List<OrderAffirmGroupBean> grouds;
	/**
	 * Product lists keyed by group text, so two groups with the same text share one product list.
	 */
	Map<String, List<OrderAffirmProductListBean>> chiles;
	
	public OrderConfirmAdapter(Context contenx,List<OrderAffirmGroupBean> grouds, Map<String, List<OrderAffirmProductListBean>> chiles) {
		super();
		this.contenx = contenx;
		this.grouds = grouds;
		this.chiles = chiles;
		
	}

	@Override
	public int getGroupCount() {
		return grouds.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Throws NullPointerException when the group's text has no entry in the map.
		return chiles.get(grouds.get(groupPosition).getTxt()).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return grouds.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return  chiles.get(grouds.get(groupPosition).getTxt()).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// All group and child ids are 0 and hasStableIds is false, so the list cannot track rows
		// by id.
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		if(convertView == null){
			// Because the view is inflated without a parent, the item root's layout_ attributes
			// from XML are not applied.
			convertView = LayoutInflater.from(contenx).inflate(R.layout.item_cart_order, null);
		}
		TextView tv_storename = ViewHolder.get(convertView, R.id.tv_storename);
		tv_storename.setText(grouds.get(groupPosition).getTxt());
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(contenx).inflate(R.layout.item_cart_order_product, null);
		}
		LinearLayout ll_product = ViewHolder.get(convertView, R.id.ll_product);
		TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
		TextView tv_price = ViewHolder.get(convertView, R.id.tv_price);
		TextView tv_numcount = ViewHolder.get(convertView,R.id.tv_numcount);
		TextView tv_size = ViewHolder.get(convertView,R.id.tv_size);
		ImageView iv_uri = ViewHolder.get(convertView,R.id.iv_uri);
		RelativeLayout rl_total = ViewHolder.get(convertView,R.id.rl_total);
		TextView tv_multinum = ViewHolder.get(convertView, R.id.tv_multinum);
		TextView tv_total_price = ViewHolder.get(convertView, R.id.tv_total_price);
		TextView tv_shipment = ViewHolder.get(convertView, R.id.tv_shipment);	//运费
		
		int childnumber=chiles.get(grouds.get(groupPosition).getTxt()).size();
		double allprice = 0;
		// Only the group's final child shows the summary. It sums count × price over children
		// 0..childPosition, which is the whole group. For example, counts 2 and 1 at prices 10.5
		// and 4 with freight 6 give a sum of 3 and a total of 2×10.5 + 1×4 + 6 = 31.00.
		if(childPosition==childnumber-1){
			rl_total.setVisibility(View.VISIBLE);
			int sum=0;	//该组所有条目商品的数量和
			double pricetotal = 0;
			for(int i=0;i<=childPosition;i++){
				// Count, price and freight are strings parsed on every bind, and a non-numeric
				// value throws NumberFormatException.
				int num = Integer.parseInt(chiles.get(grouds.get(groupPosition).getTxt()).get(i).getCount());
				String unitprice = chiles.get(grouds.get(groupPosition).getTxt()).get(i).getPrice();
				
				double pricesum = num * Double.parseDouble(unitprice);
				pricetotal += pricesum;
				sum += num;
			}
			tv_numcount.setText(sum+"");	
			// The "0.00" pattern always prints two decimals, so a total of 31 shows as 31.00.
			DecimalFormat df = new DecimalFormat("0.00");//格式化小数
			String result = df.format(pricetotal+Double.parseDouble(grouds.get(groupPosition).getFreight()));
			tv_total_price.setText("¥"+ result); //总金额
			double allpricetotal = allprice + pricetotal;
		}else{
			// Recycled child views may have shown the summary, so it is hidden explicitly for
			// every row but the last.
			rl_total.setVisibility(View.GONE);
		}
		final OrderAffirmProductListBean bean = chiles.get(grouds.get(groupPosition).getTxt()).get(childPosition);
		tv_title.setText(chiles.get(grouds.get(groupPosition).getTxt()).get(childPosition).getName());
		tv_price.setText("¥" + chiles.get(grouds.get(groupPosition).getTxt()).get(childPosition).getPrice());
		Log.i(TAG, "单个的运费是："+grouds.get(groupPosition).getFreight());
		// The freight string is shown as-is on every child row, without number formatting.
		tv_shipment.setText(grouds.get(groupPosition).getFreight());
		tv_multinum.setText(MessageFormat.format("×{0} ", 
				chiles.get(grouds.get(groupPosition).getTxt()).get(childPosition).getCount()));
		
		// father is a field overwritten on every bind, so it only holds the list of the group
		// currently being bound.
		father = chiles.get(grouds.get(groupPosition).getTxt());
		// The spec text is parsed as HTML, so markup in it is rendered instead of shown literally.
		tv_size.setText(Html.fromHtml(father.get(childPosition).getSpeText()));
		tv_title.setText(father.get(childPosition).getName());
		// These calls replace the title and price set above. The visible price uses the fullwidth
		// ￥ sign from this pattern.
		tv_price.setText(MessageFormat.format("￥{0}", father.get(childPosition).getPrice()));
		ImageLoader.getInstance().displayImage(father.get(childPosition).getSrc(), iv_uri, App.app.getOptions());


        // A new listener is set on every bind and captures that bind's positions, so a recycled
        // view opens the product it currently shows.
        ll_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(contenx, GoodsDetailActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtra("activityId", bundle);
                intent.putExtra("id", chiles.get(grouds.get(groupPosition).getTxt()).get(childPosition).getProductID());
                intent.putExtra("city", App.city);
                contenx.startActivity(intent);
            }
        });
		return convertView;
	}
	private List<OrderAffirmProductListBean> father;

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable, so taps are handled only by the ll_product listener.
		return false;
	}

}
