/*
 * Shows sort categories from a Vector of HashMaps, one row per element, with the element's
 * "sorttitle" value as the row text.
 */
package com.bm.googdoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.googdoo.R;
import com.bm.googdoo.holder.ViewHolder;

import java.util.HashMap;
import java.util.Vector;

public class SortClassfiyAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private Vector vector;

	public SortClassfiyAdapter(Context context, Vector vector) {
		this.context = context;
		this.vector = vector;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null vector yields an empty list, and getItem then returns 0 instead of an element.
		return vector == null ? 0 : vector.size();
	}

	@Override
	public Object getItem(int position) {
		return vector == null ? 0 : vector.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each element must be a HashMap with a non-null "sorttitle" entry, otherwise the cast or
		// the toString call below throws.
		HashMap<String, Object> mymap = (HashMap<String, Object>) vector.get(position);
		if (convertView == null) {
			// Rows are inflated against the parent without attaching them, so the list can lay
			// them out with its own parameters.
			convertView = inflater.inflate(R.layout.list_sortclassfiy, parent,
					false);
		}
        TextView name_sort=ViewHolder.get(convertView, R.id.tv_name_sort);
        ImageView view=ViewHolder.get(convertView, R.id.iv_image_sort);
        name_sort.setText(mymap.get("sorttitle").toString());
		return convertView;
	}
}
