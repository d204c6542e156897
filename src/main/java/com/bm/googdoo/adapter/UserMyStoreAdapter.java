/*
 * Lists a user's collected stores; each row shows a picture, the shop name and an underlined link
 * that opens the store page with the store id. A check-box mode, switched by isShow, lets rows be
 * marked. The marks live in checkMap, keyed by list position: the constructor fills it,
 * isSelectAll replaces it, and notifyCancelCollect reads it. notifyCancelCollect hands each marked
 * store's id and position to the StoreCallBack, which does the removal. isShow does not call
 * notifyDataSetChanged itself, so its change shows only on the next redraw.
 */
package com.bm.googdoo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bm.googdoo.R;
import com.bm.googdoo.activity.HomeShopStrollActivity;
import com.bm.googdoo.app.App;
import com.bm.googdoo.entity.Store;
import com.bm.googdoo.holder.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserMyStoreAdapter extends BaseAdapter implements ListAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<Store> listItems;
	/**
	 * Whether rows show their check boxes; it is read only while row views are built.
	 */
	private Boolean isShow = false;
	// list position -> checked state of the row's check box
	private Map<Integer, Boolean> checkMap;
	/**
	 * Receives the id and position of each marked store from notifyCancelCollect.
	 */
	private StoreCallBack callBack;
	private Boolean isSelectAll = false;
	private Boolean cancelCollect = false;

	public UserMyStoreAdapter(Context context, List<Store> listItems, StoreCallBack callBack) {
		this.context = context;
		this.listItems = listItems;
		this.callBack = callBack;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.checkMap = new HashMap<Integer, Boolean>();
		// Every starting position begins unmarked. A null or empty list leaves the map empty, and
		// a missing key is later read as unmarked.
		if (listItems != null && listItems.size() > 0) {
			for (int i = 0; i < listItems.size(); i++) {
				checkMap.put(i, false);
			}
		}
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.list_store_collect, parent, false);
		}

		ImageView iv_store = ViewHolder.get(convertView, R.id.iv_store);
		TextView tv_store_collect_title = ViewHolder.get(convertView, R.id.tv_store_collect_title);
		TextView tv_enter_store = ViewHolder.get(convertView, R.id.tv_enter_store);
		// Adds the underline bit to the existing paint flags; doing the OR again on a recycled row
		// changes nothing.
		tv_enter_store.getPaint().setFlags(tv_enter_store.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		final int num = position;
		final CheckBox cb_collect_store = ViewHolder.get(convertView, R.id.cb_collect_store);
		// A new listener is bound on every call, so a recycled row opens the store at the position
		// it now shows.
		tv_enter_store.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, HomeShopStrollActivity.class);
				intent.putExtra("id", listItems.get(position).getId());
				context.startActivity(intent);
			}
		});
		if (isShow) {
			cb_collect_store.setVisibility(View.VISIBLE);
			// The listener is replaced before setChecked below, so the listener left on a recycled
			// box by another row is not fired with this row's state. The new listener only writes
			// the same value back into checkMap.
			cb_collect_store.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						checkMap.put(num, true);
					} else {
						checkMap.put(num, false);
					}
				}
			});
			// A position with no entry, such as a row added after construction, shows unchecked.
			if (checkMap != null && checkMap.get(num) != null && checkMap.get(num)) {
				cb_collect_store.setChecked(true);
			} else {
				cb_collect_store.setChecked(false);
			}
		} else {
			cb_collect_store.setVisibility(View.GONE);
		}
		ImageLoader.getInstance().displayImage(listItems.get(position).getPic(), iv_store, App.app.getOptions());
		tv_store_collect_title.setText(listItems.get(position).getShopName());
		return convertView;
	}

	public void isShow(Boolean isShow) {
		this.isShow = isShow;
	}

	/**
	 * Rebuilds the map for every current position, so it also covers rows added since
	 * construction. It then redraws so the boxes follow the new marks.
	 */
	public void isSelectAll(Boolean isSelectAll) {
		checkMap.clear();
		if (isSelectAll) {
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

	public void notifyCancelCollect(boolean cancelCollect) {
		this.cancelCollect = cancelCollect;
		if (cancelCollect) {

			// Walks from the last index down, so if the callback removes the row at the index it
			// is given, the lower indices still match the same stores. With marks at 1 and 3, the
			// callback gets 3 first, then 1. Their entries are dropped from checkMap, but no
			// redraw is requested here.
			for (int i = listItems.size() - 1; i >= 0; i--) {
				if (listItems.get(i) != null && checkMap.get(i) != null && checkMap.get(i)) {
					callBack.deleteHttp(listItems.get(i).getId(), i);
					checkMap.remove(i);
				}
			}

		}
	}

	public interface StoreCallBack {
		public void deleteHttp(String id, int position);
	}

}
