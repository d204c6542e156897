/*
 * Renders the products of one store group: title, yen-prefixed price, HTML spec text, quantity,
 * image and a checkbox per row, plus minus and plus buttons. Each button changes the
 * ProductListBean count string within 1 and the item's inventory. It then sums count times unit
 * price over every product in the group and reports the result to the callback with allpricesum
 * followed by checkmath. Checkbox clicks update the bean first, then call checkChildItem and
 * getPrice. The groupPosition given at construction tags every callback with the owning store.
 */
package com.bm.googdoo.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.googdoo.R;
import com.bm.googdoo.app.App;
import com.bm.googdoo.bean.ProductListBean;
import com.bm.googdoo.holder.ViewHolder;
import com.bm.googdoo.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShopCartChildAdapter extends BaseAdapter {

	private Context context;
	private List<ProductListBean> listItems;
	private CartCallBack callBack;
	private int groupPosition;
	private int edit = 0;

	public ShopCartChildAdapter(Context context, List<ProductListBean> listItems,
			CartCallBack callBack, int groupPosition, int edit) {
		this.context = context;
		this.listItems = listItems;
		this.callBack = callBack;
		this.groupPosition = groupPosition;
		this.edit = edit;
	}

	public void editChange(int edit) {
		this.edit = edit;

	}

	@Override
	public int getCount() {
		// listItems must be non-null; there is no null check here.
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the row index as the item id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_shoppcar_child, null);
		}

		CheckBox cb_good = ViewHolder.get(convertView, R.id.cb_good);
		TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
		TextView tv_price = ViewHolder.get(convertView, R.id.tv_price);
		TextView tv_size = ViewHolder.get(convertView, R.id.tv_size);
		ImageView iv_uri = ViewHolder.get(convertView, R.id.iv_uri);
		TextView tv_multinum = ViewHolder.get(convertView,
				R.id.tv_multinum);
		final EditText tv_number = ViewHolder.get(convertView, R.id.tv_number);
		final ImageView tv_cut = ViewHolder.get(convertView, R.id.tv_cut);
		final ImageView tv_add = ViewHolder.get(convertView, R.id.tv_add);

		// Captured by the button listeners so each click changes the product bound to this row.
		final ProductListBean item = listItems.get(position);

		// Read when the row is bound and used as the upper limit for the plus button; a
		// non-numeric value throws NumberFormatException.
		final int inventory = Integer.parseInt(listItems.get(position)
				.getInventory());

		tv_cut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Count never drops below 1; at 1 the minus button does nothing.
				if (Integer.parseInt(item.getCount()) > 1) {
					item.setCount((Integer.parseInt(item.getCount()) - 1) + "");
					notifyDataSetChanged();
					// 计算价格
					int totalNum = 0;
					double itemPrice = 0;
					int num;
					String unitprice;
					double pricesum;
					// Sums every product in the group, checked or not. For counts 2 and 1 at
					// prices "10.5" and "4", itemPrice is 2*10.5 + 1*4 = 25.0 and totalNum is 3.
					for (int i = 0; i < listItems.size(); i++) {
						num = Integer.parseInt(listItems.get(i).getCount());
						unitprice = listItems.get(i).getPrice();
						pricesum = num * Double.parseDouble(unitprice);
						itemPrice += pricesum;
						totalNum += num;
					}
					// allpricesum runs first so the store total is updated and redrawn before
					// checkmath reports this item's new count.
					callBack.allpricesum(itemPrice, groupPosition, totalNum);
					callBack.checkmath(groupPosition, position,item.getCount());
				}
			}
		});

		tv_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int count = Integer.parseInt(item.getCount()) + 1;
				// With an inventory of 5 and a count already at 5, count becomes 6, which fails
				// this test, so a toast is shown and nothing changes.
				if (count <= inventory) {
					item.setCount(Integer.parseInt(item.getCount()) + 1 + "");
					notifyDataSetChanged();
					// 计算价格
					double itemPrice = 0;
					int totalNum = 0;
					int num;
					String unitprice;
					double pricesum;
					for (int i = 0; i < listItems.size(); i++) {
						num = Integer.parseInt(listItems.get(i).getCount());
						unitprice = listItems.get(i).getPrice();
						pricesum = num * Double.parseDouble(unitprice);
						itemPrice += pricesum;
						totalNum += num;
					}
					callBack.allpricesum(itemPrice, groupPosition, totalNum);
					callBack.checkmath(groupPosition, position,item.getCount());
				} else {
					ToastUtil.showToast(context, "亲爱的顾客，库存量不足");
				}
			}
		});

		tv_title.setText(listItems.get(position).getName());

		tv_price.setText(listItems.get(position).getPrice());

		tv_multinum.setText("×"+listItems.get(position).getCount()+" ");

		tv_number.setText(listItems.get(position).getCount());

		// The spec text is parsed as HTML so markup in it is rendered rather than shown raw.
		tv_size.setText(Html.fromHtml( listItems.get(position).getSpeText()));
	
		tv_title.setText(listItems.get(position).getName());
		
		tv_price.setText("¥"+listItems.get(position).getPrice());
		
		ImageLoader.getInstance().displayImage(listItems.get(position).getSrc(), iv_uri, App.app.getOptions());

	
		cb_good.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the checkbox state after the click has toggled it. The bean is updated
				// before checkChildItem so the parent's scan sees the new value.
				if (((CheckBox) v).isChecked()) {
					listItems.get(position).setIscheck(true);
					callBack.checkChildItem(groupPosition, position, true);
				} else {
					listItems.get(position).setIscheck(false);
					callBack.checkChildItem(groupPosition, position, false);
				}
				callBack.getPrice();
			}
		});

		// Restored from the bean because rows are recycled; setChecked does not fire the
		// OnClickListener, so no callbacks run here.
		if (listItems.get(position).isIscheck()) {
			cb_good.setChecked(true);
		} else {
			cb_good.setChecked(false);
		}
		return convertView;
	}

	/**
	 * 价格总和 编辑改变的item选中状态 购物车 单个商品加减
	 * 
	 * 
	 */

	public interface CartCallBack {

		/**
		 * Reports a product's new quantity, as a string, after a minus or plus click.
		 */
		public void checkmath(int groupPosition, int childPosition,String num);

		/**
		 * Receives the recomputed group total and item count after a quantity change.
		 */
		public void allpricesum(double allPrice, int groupPosition, int totalNum);

		/**
		 * Called after a product's check state has been stored in its bean.
		 */
		public void checkChildItem(int groupPosition, int position,
				boolean ischeck);

		/**
		 * Asks for the cart price to be recomputed after a check toggle.
		 */
		public void getPrice();
	}
}
