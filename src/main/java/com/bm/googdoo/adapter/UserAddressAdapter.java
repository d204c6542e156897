/*
 * Lists the user's saved addresses in two modes chosen by edit. In normal mode, each row has a
 * radio-style box, and the row at index is drawn as the default. In edit mode, each row has a
 * checkbox whose state is kept per position in checkMap. Choosing a default and deleting are both
 * passed to the CallBack. deleteAddress gathers the IDs and positions of checked rows and hands
 * them to deletClick, and the delAddress flag makes the next normal-mode draw move the default
 * back to the first address.
 */
package com.bm.googdoo.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.googdoo.R;
import com.bm.googdoo.app.App;
import com.bm.googdoo.entity.UserAddressEntity;
import com.bm.googdoo.holder.ViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户地址管理的adapter
 */
public class UserAddressAdapter extends BaseAdapter {

	private static final String TAG = "UserAddressAdapter";
	private Context context;
	private List<UserAddressEntity> listItems;
	private CallBack callBack;
	private LayoutInflater inflater;
	private int edit = 0;
	/**
	 * Keys are list positions: checked rows map to true, and a missing key counts as unchecked.
	 */
	private Map<Integer, Boolean> checkMap;
	private Map<Integer, Boolean> radiomap;
	private boolean delAddress = false;
	/**
	 * Position of the row drawn as the default; it starts at 0 and is reset to 0 by resetDefault
	 * or after a delete.
	 */
	private int index;
	private boolean stateAll;
	ProgressDialog proDialog;
	private boolean status = false;

	public UserAddressAdapter(Context context,
			List<UserAddressEntity> listItems, CallBack callBack) {
		this.context = context;
		this.listItems = listItems;
		this.callBack = callBack;
		// 获取布局加载器
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a single address, the callback is told at once that position 0 is the default.
		// defaultonClick only forwards to callBack, so it does not need the maps built below.
		if (this.listItems.size() == 1) {
			defaultonClick(0);
		}
		checkMap = new HashMap<Integer, Boolean>();

		radiomap = new HashMap<Integer, Boolean>();

		// 把checkMap每项都加入false状态
		for (int i = 0; i < listItems.size(); i++) {
			// Every row starts unchecked for deletion.
			checkMap.put(i, false);
		}
		// 默认选中第一项
		for (int i = 0; i < listItems.size(); i++) {
			if (i == 0) {
				radiomap.put(i, true);
			} else {
				radiomap.put(i, false);
			}
		}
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
			convertView = inflater.inflate(R.layout.list_address, parent,
					false);
		}
		TextView tv_address_name = ViewHolder.get(convertView, R.id.tv_address_name);
		TextView tv_address_telephone = ViewHolder.get(convertView,
				R.id.tv_address_telephone);
		TextView tv_address_detail = ViewHolder.get(convertView,
				R.id.tv_address_detail);
		CheckBox rb_address = ViewHolder.get(convertView, R.id.rb_address);
		CheckBox cb_address = ViewHolder.get(convertView, R.id.cb_address);
		TextView tv_address_default = ViewHolder.get(convertView,
				R.id.tv_address_default);
		LinearLayout ll_address = ViewHolder.get(convertView, R.id.ll_address);
		// A final copy of the position for the checkbox listener below.
		final int num = position;
		// 非编辑状态
		if (edit == 0) {
			rb_address.setVisibility(View.VISIBLE);
			cb_address.setVisibility(View.GONE);
			tv_address_default.setVisibility(View.VISIBLE);
			rb_address.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Records this row as the default and notifies the callback; the redraw then
					// moves the selected backgrounds to this row.
					index = position;
					defaultonClick(position);
					notifyDataSetChanged();
				}
			});
			// 删除的的时候radiobutton默认第一个为选中状态
			if (delAddress) {
				// The flag is cleared on first use, so only one draw after a delete resets the
				// default to the first row.
				delAddress = false;
				index = 0;
				if (listItems != null && listItems.size() > 0) {
					defaultonClick(0);
				}
			}
			// 只有一个地址时设为默认地址
			if (App.isSetDefaultAddress) {
				// This one-shot flag takes effect only when exactly one address remains; with
				// more, it stays set.
				if (listItems.size() == 1) {
					defaultonClick(0);
					App.isSetDefaultAddress = false;
				}
			}
			// Only the row matching index gets the selected box, the "(默认)" label and the selected
			// background; all other rows get the unselected versions.
			if (index == position) {
				rb_address.setBackgroundResource(R.drawable.rb_select);
				tv_address_default.setText("(默认)");
				ll_address.setBackgroundResource(R.drawable.user_address_bg);
			} else {
				rb_address.setBackgroundResource(R.drawable.rb_unselect);
				tv_address_default.setText("(设为默认)");
				ll_address.setBackgroundResource(R.drawable.user_address_bg_unselect);
			}
			this.notifyDataSetChanged();
		} else {// 编辑状态
			rb_address.setVisibility(View.GONE);
			cb_address.setVisibility(View.VISIBLE);
			// The listener is attached before the setChecked below, so restoring a recycled row
			// writes the same value back into checkMap under this row's position.
			cb_address
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								checkMap.put(num, true);
							} else {
								checkMap.put(num, false);
								stateAll = false;
							}
						}
					});
			if (checkMap != null && checkMap.get(num) != null
					&& checkMap.get(num)) {
				cb_address.setChecked(true);
			} else {
				cb_address.setChecked(false);
			}
			if (!rb_address.isChecked()) {

				tv_address_default.setVisibility(View.GONE);
			}
		}
		// Fills the name, phone and address from the entity at this position in both modes.
		if (listItems != null && !"".equals(listItems)) {
			tv_address_name.setText(listItems.get(position).getName());
			tv_address_telephone.setText(listItems.get(position).getPhone());
			tv_address_detail.setText(listItems.get(position).getAddress());

		}
		return convertView;
	}

	/**
	 * 重新加载的列表里默认地址是第一项
	 */
	public void resetDefault() {
		// Affects only the highlight; the callback is not told.
		index = 0;
	}

	public void editChange(int number) {
		edit = number;

	}

	public void selectAll(boolean checked) {
		// Overwrites the entry for every position, then redraws so each checkbox follows the map.
		if (checked) {
			for (int i = 0; i < listItems.size(); i++) {
				checkMap.put(i, true);
			}
		} else {
			for (int i = 0; i < listItems.size(); i++) {
				checkMap.put(i, false);
			}
		}
		notifyDataSetChanged();
	}

	public void deleteAddress(boolean delAddress2) {
		// The stored flag is read on the next normal-mode draw, which moves the default back to
		// the first row. Passing false stores the flag and deletes nothing.
		delAddress = delAddress2;
		ArrayList<String> listId = new ArrayList<String>();
		ArrayList<Integer> listPosition = new ArrayList<Integer>();
		if (delAddress2 == true) {

			// Walks from the last index to the first, so listPosition is in descending order. For
			// example, with rows 0 and 2 checked, listPosition is [2, 0] and listId lists row 2's
			// ID first. Each collected entry is removed from checkMap.
			for (int i = listItems.size() - 1; i >= 0; i--) {
				if (listItems.get(i) != null
						&& checkMap.get(i) != null
						&& checkMap.get(i)) {

					checkMap.remove(i);
					listPosition.add(i);
					// 记录被勾选项的ID
					listId.add(listItems.get(i).getID());

				}

			}
			deletClick(listId, listPosition);
		}
	}

	/**
	 * This adapter calls defaultonClick and deletClick. The add and cut wrappers below forward to
	 * the other two methods.
	 */
	public interface CallBack {
		public void addAmonutclick(int position);

		public void cutAmonutclick(int position);

		public void defaultonClick(int position);

		public void deletClick(ArrayList<String> listId,
				ArrayList<Integer> listPosition);

	}

	private void defaultonClick(int position) {
		// Private wrappers forward each event to the callback passed to the constructor.
		callBack.defaultonClick(position);
	}

	private void addAmonutclick(int position) {
		callBack.addAmonutclick(position);
	}

	private void cutAmonutclick(int position) {
		callBack.cutAmonutclick(position);
	}

	private void deletClick(ArrayList<String> listId,
			ArrayList<Integer> listPosition) {
		callBack.deletClick(listId, listPosition);
	}

}
