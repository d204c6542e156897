/*
 * Binds a Vector of HashMap rows to category list items, using the same item layout as
 * ClassifyAdapter but leaving the former-price view untouched. Each row gives an image URL, the
 * current price, a name, a buy count and an optional intro. getView reuses or inflates an item
 * view and writes these fields on every call.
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

public class ClassifyNewAdapter extends BaseAdapter implements ListAdapter{
	private static final String TAG = ClassifyNewAdapter.class.getSimpleName();
	private Context context;
	private Vector vector;
	private LayoutInflater inflater;
	
	public ClassifyNewAdapter(Context context,Vector vector){
		this.context = context;
		this.vector = vector;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		// The vector must be non-null here.
		return vector.size();
	}
	@Override
	public Object getItem(int position) {
		return vector.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows must be HashMaps whose nowPrice, name and buyCount values are non-null, because
		// each is read with toString.
		HashMap hashMap = (HashMap) vector.get(position);
		if(convertView == null){
			convertView = inflater.inflate(R.layout.base_classify_list_item, parent, false);
		}
		ImageView iv_image = ViewHolder.get(convertView, R.id.iv_image);
		TextView tv_price = ViewHolder.get(convertView, R.id.tv_price); //现价
		TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
		TextView tv_details = ViewHolder.get(convertView, R.id.tv_details);
		TextView tv_buyCount = ViewHolder.get(convertView, R.id.tv_buyCount);	//已购买数量
		// pic is cast to String, so any other value type throws ClassCastException.
		String url = (String) hashMap.get("pic");
		ImageLoader.getInstance().displayImage(url, iv_image, App.app.getOptions());
		tv_price.setText("¥"+hashMap.get("nowPrice").toString());
		tv_title.setText(hashMap.get("name").toString());
		tv_buyCount.setText(hashMap.get("buyCount").toString()+"已购买");
		// A missing intro or a two-quote string clears the text, so a recycled view does not show
		// a stale intro.
		if(hashMap.get("intro")!=null&&!hashMap.get("intro").equals("\"\"")){
			tv_details.setText(hashMap.get("intro").toString());
		}else{
			tv_details.setText("");
		}
		return convertView;
	}
}
