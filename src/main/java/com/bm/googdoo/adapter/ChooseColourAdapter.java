/*
 * Grid adapter over a raw Vector whose elements are HashMaps. Each cell shows the string form of
 * the element's "colour" entry, in the same cell layout used by the size grid, and reuses
 * convertView when one is passed. A null Vector gives zero cells.
 */
package com.bm.googdoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.googdoo.R;
import com.bm.googdoo.holder.ViewHolder;

import java.util.HashMap;
import java.util.Vector;

public class ChooseColourAdapter extends BaseAdapter {

	private Context context;
    private LayoutInflater inflater;
    private Vector  vector;

    public ChooseColourAdapter(Context context,Vector vector) {
		this.context = context;
        this.vector = vector;
        inflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }



	@Override
	public int getCount() {
		return vector == null ? 0 : vector.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns Integer 0 instead of an element when the Vector is null.
		return vector == null ? 0 : vector.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        // Each element must be a HashMap with a non-null "colour" value; otherwise the cast or the
        // toString call below throws.
        HashMap hashMap = (HashMap) vector.get(position);

        if (convertView == null) {
         convertView = inflater.inflate(R.layout.base__size_grid_item, parent, false);
         }
        //颜色
        TextView tv_size = ViewHolder.get(convertView, R.id.tv_size_colour);

        tv_size.setText(hashMap.get("colour").toString());

        return convertView;
	}

}
