/*
 * Fills a grid of first-level home categories from a Vector of HashMap rows, where each row gives
 * a HeadImg image URL and a name. getView reuses or inflates an item view, prints the image URL to
 * standard output, starts the image load and sets the name text.
 */
package com.bm.googdoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bm.googdoo.R;
import com.bm.googdoo.app.App;
import com.bm.googdoo.holder.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Vector;

public class HomeFirstTypeAdapter extends BaseAdapter implements ListAdapter{
	private Context context;
	private Vector vector;
	private LayoutInflater inflater;
	public HomeFirstTypeAdapter(Context context,Vector vector){
		this.context = context;
		this.vector = vector;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		// A null vector reports zero items.
		return vector == null?0:vector.size();
	}
	@Override
	public Object getItem(int position) {
		// With a null vector this returns the Integer 0 rather than a row.
		return  vector == null?0:vector.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HashMap hashMap = (HashMap) vector.get(position);
		if(convertView == null){
			convertView = inflater.inflate(R.layout.grid_item_firsttypeall, parent, false);
		}
		ImageView home_clothes = ViewHolder.get(convertView, R.id.home_clothes);
		TextView home_text = ViewHolder.get(convertView, R.id.tv_home_text);
		System.out.println("------------打印-------------"+hashMap.get("HeadImg"));
		
		// HeadImg is cast to String. name must be non-null, since it is read with toString.
		String url = (String) hashMap.get("HeadImg");
		ImageLoader.getInstance().displayImage(url,home_clothes,App.app.getOptions());
		
		home_text.setText(hashMap.get("name").toString());
		return convertView;
	}
}
