package com.bm.googdoo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.googdoo.R;
import com.bm.googdoo.activity.GoodsDetailActivity;
import com.bm.googdoo.app.App;
import com.bm.googdoo.bean.GroupBean;
import com.bm.googdoo.bean.ProductListBean;
import com.bm.googdoo.holder.ViewHolder;
import com.bm.googdoo.view.MyListView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

public class ShopCarAdapter extends BaseAdapter implements ShopCartChildAdapter.CartCallBack {
	Context context;
	List<GroupBean> listGrouds;
	/**
	 * Passed to each child adapter created in getView, so a change made through editChange shows
	 * only once the rows are rendered again.
	 */
	private int edit;
	private CallBack callBack;

	public ShopCarAdapter(Context context, List<GroupBean> listGrouds,
			CallBack callBack,int edit) {
		this.context = context;
		this.listGrouds = listGrouds;
		this.callBack=callBack;
		this.edit=edit;
	}

	public void editChange(int edit) {
		this.edit=edit;
	}

	public List<GroupBean> getData() {
		return listGrouds;
	}

	@Override
	public int getCount() {
		return listGrouds == null ? 0 : listGrouds.size();
	}

	@Override
	public Object getItem(int position) {
		return listGrouds == null ? 0 : listGrouds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_shoppcar_group, null);
		}
		TextView tv_storename = ViewHolder.get(convertView,
				R.id.tv_storename);
		CheckBox cb_store = ViewHolder.get(convertView, R.id.cb_store);
		TextView tv_numcount = ViewHolder.get(convertView,
				R.id.tv_numcount);
		TextView tv_total_price = ViewHolder.get(convertView,
				R.id.tv_total_price);
		// The total is stored as a string and must parse as a double; for example "25.5" is shown
		// as ¥25.50.
		String totalPrice = listGrouds.get(position).getTotalPrice();
		DecimalFormat df1 = new DecimalFormat("0.00");
		String result=df1.format(Double.parseDouble(totalPrice));
		tv_total_price.setText("¥"+ result);
		MyListView list_cart_child = ViewHolder.get(
				convertView, R.id.list_cart_child);
		final List<ProductListBean> listItems = listGrouds.get(position)
				.getProductList();
		// Built anew for each bound row, with this adapter as callback and the group position, so
		// child events identify their store.
		final ShopCartChildAdapter childAdapter = new ShopCartChildAdapter(
				context, listItems, this, position,edit);
		list_cart_child.setAdapter(childAdapter);
		list_cart_child.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				 Intent intent=new Intent(context, GoodsDetailActivity.class);
				 intent.putExtra("id", listItems.get(position).getProductID());
				 intent.putExtra("city", App.city);
				 context.startActivity(intent);
			}
		});
		tv_numcount.setText(listGrouds.get(position).getAllCount()+"件");
		tv_storename.setText(listGrouds.get(position).getStoreName());
		// The checkbox is set from the bean on every bind because convertView may be a recycled
		// row that belonged to another store.
		if (listGrouds.get(position).isIscheck()) {
			cb_store.setChecked(true);
		} else {
			cb_store.setChecked(false);
		}
		tv_storename.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(context, ((TextView) v).getText().toString(),
						Toast.LENGTH_SHORT).show();
			}
		});

		cb_store.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (((CheckBox) v).isChecked()) {
					listGrouds.get(position).setIscheck(true);
					for (ProductListBean cb : listItems) {
						cb.setIscheck(true);
					}
					callBack.ischekgroup(position, true);
				} else {
					listGrouds.get(position).setIscheck(false);
						for (ProductListBean cb : listItems) {
									cb.setIscheck(false);
								}
						callBack.ischekgroup(position, false);
						}
				childAdapter.notifyDataSetChanged();
				callBack.getPrice(listGrouds);
			}
		});
		return convertView;
	}


	@Override
	public void checkmath(int groupPosition, int childPosition,String num) {
		callBack.checkmath(groupPosition, childPosition,num);
	}

	/**
	 * Implemented by the host. It receives store check changes, item quantity changes and store
	 * check states derived from item toggles. It is also handed the full group list whenever
	 * prices need recomputing.
	 */
	public interface CallBack {
		void ischekgroup(int groupPosition, boolean ischeck);

		void checkmath(int groupPosition, int childPosition,String num);

		void checkgroupItem(int groupPosition, boolean ischeck);

		void getPrice(List<GroupBean> listGrouds);
	}

	@Override
	public void allpricesum(double allprice, int groupPosition, int totalNum) {
		// Totals are kept as strings to the cent; 25.0 is stored as "25.00" and shown as ¥25.00 by getView.
		listGrouds.get(groupPosition).setTotalPrice(BigDecimal.valueOf(allprice).setScale(2, RoundingMode.HALF_UP).toPlainString());
		// The item count is kept as a string, like the total.
		listGrouds.get(groupPosition).setAllCount(totalNum+"");
		// Redraws the store rows so the new total and count appear before the host recomputes the
		// cart price.
		notifyDataSetChanged();
		callBack.getPrice(listGrouds);
	}

	@Override
	public void checkChildItem(int groupPosition, int position,
			boolean isSelect) {
		GroupBean cb = listGrouds.get(groupPosition);
		int checkedCount = 0;
		int num = listGrouds.get(groupPosition).getProductList().size();
		for (int i = 0; i < num; i++) {
			ProductListBean childCart = listGrouds.get(groupPosition)
					.getProductList().get(i);
			if (isSelect) {
				if (childCart != null && childCart.isIscheck()
						&& num == ++checkedCount) {
					cb.setIscheck(true);
					callBack.checkgroupItem(groupPosition, true);
				}
			} else {
				if (childCart != null && !childCart.isIscheck()) {
					cb.setIscheck(false);
					callBack.checkgroupItem(groupPosition, false);
					break;
				}
			}
		}
		// Redraws the store rows so the store checkbox reflects the new state.
		notifyDataSetChanged();
	}
	
	@Override
	public void getPrice() {
		callBack.getPrice(listGrouds);
	}
}
