/*
 * Shows the user's delivery addresses as rows with name, phone and address. Each row has edit,
 * delete and set-default controls that report the row position to a CallBack supplied by the
 * caller. The row marked as default is tracked locally in index. A click on a row's checkbox
 * stores that position, tells the callback, and redraws the list so every visible row re-checks
 * its marker.
 */
package com.bm.googdoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.googdoo.R;
import com.bm.googdoo.entity.UserAddressEntity;
import com.bm.googdoo.holder.ViewHolder;

import java.io.Serializable;
import java.util.List;

public class UserChooseAddressAdapter extends BaseAdapter {

	private List<UserAddressEntity> listItems;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Position of the row drawn as default. It starts at 0, so the first row carries the selected
	 * marker until another row's checkbox is clicked.
	 */
	private int index;
	private CallBack callBack;

	public UserChooseAddressAdapter(Context context,List<UserAddressEntity> listItems, CallBack callBack) {
		this.context = context;
		this.listItems = listItems;
		this.callBack = callBack;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_order_address, parent, false);
		}
		TextView tv_address_name = ViewHolder.get(convertView,R.id.tv_address_name);
		TextView tv_address_telephone = ViewHolder.get(convertView,R.id.tv_address_telephone);
		TextView tv_address_detail = ViewHolder.get(convertView,R.id.tv_address_detail);
		ImageView iv_edit = ViewHolder.get(convertView, R.id.iv_edit);
		ImageView iv_del =ViewHolder.get(convertView, R.id.iv_del);
		CheckBox rb_address = ViewHolder.get(convertView, R.id.rb_address);
		TextView tv_address_default = ViewHolder.get(convertView, R.id.tv_address_default);

		// Listeners are set again on every bind, so a recycled row reports the position it
		// currently shows rather than the one it was first inflated for.
		rb_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				index = position;
				callBack.defaultonClick(position);
				// The redraw is needed so the previously marked row switches back to the
				// unselected drawable and label.
				notifyDataSetChanged();
			}
		});

		iv_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.editClick(position);
			}
		});
		iv_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.deletClick(position);
			}
		});

		// The marker drawable and its label both follow index alone; the checkbox's own checked
		// state is never consulted.
		if (index == position) {
			rb_address.setBackgroundResource(R.drawable.rb_select);
			tv_address_default.setText("(默认)");
		} else {
			rb_address.setBackgroundResource(R.drawable.rb_unselect);
			tv_address_default.setText("(设为默认)");
		}

		if(listItems != null && !("").equals(listItems)) {
			tv_address_name.setText(listItems.get(position).getName());
			tv_address_telephone.setText(listItems.get(position).getPhone());
			tv_address_detail.setText(listItems.get(position).getAddress());
		}

		return convertView;
	}

	/**
	 * Implemented by the host screen. Each method receives the adapter position of the row whose
	 * control was tapped.
	 */
	public interface CallBack {
		void defaultonClick(int position);
		void editClick(int position);
		void deletClick(int position);
	}

}
