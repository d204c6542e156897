/*
 * Spinner adapter that shows the areaName of each AddressEntity in a simple_spinner_item row. The
 * list is supplied through setData. A null list gives zero rows and a null item, and getView
 * reuses convertView when one is passed.
 */
package com.bm.googdoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.googdoo.R;
import com.bm.googdoo.entity.AddressEntity;

import java.util.List;

public class AddressAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater li;
	private List<AddressEntity> addressEntitys;

	public AddressAdapter(Context context) {
		super();
		this.context = context;
		li = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return this.addressEntitys != null ? addressEntitys.size() : 0;
	}

	@Override
	public AddressEntity getItem(int position) {
		return addressEntitys != null ? addressEntitys.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return this.getView1(position, convertView, parent);
	}

	/**
	 * Inflates simple_spinner_item only when no recycled view is given. It then writes the
	 * entity's areaName into text1, so every list entry needs a non-null entity.
	 */
	private View getView1(int poistion, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = li.inflate(R.layout.simple_spinner_item, parent,false);
		}
		TextView text1 = (TextView) convertView.findViewById(R.id.text1);
		AddressEntity entity = getItem(poistion);
		text1.setText(entity.areaName);
		return convertView;
	}

	/**
	 * Only replaces the list reference; a view already bound to this adapter shows the new data
	 * after notifyDataSetChanged is called.
	 */
	public void setData(List<AddressEntity> addressEntitys) {
		this.addressEntitys = addressEntitys;
	}
}
