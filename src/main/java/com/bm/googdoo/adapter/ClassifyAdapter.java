/*
 * Binds a Vector of HashMap rows to the items of a category product list. Each row gives an image
 * URL, an optional former price, the current price, a name, a buy count and an intro. getView
 * reuses a recycled item view or inflates a new one. It then writes every field from the map on
 * each call, so no field keeps text from an earlier row.
 */
package com.bm.googdoo.adapter;

import android.content.Context;
import android.graphics.Paint;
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

public class ClassifyAdapter extends BaseAdapter implements ListAdapter{
	private static final String TAG = ClassifyAdapter.class.getSimpleName();
	private Context context;
	private Vector vector;
	private LayoutInflater inflater;
	
	public ClassifyAdapter(Context context,Vector vector){
		this.context = context;
		this.vector = vector;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return vector.size();
	}
	@Override
	public Object getItem(int position) {
		return vector.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each element must be a HashMap. The keys befoPrice, nowPrice, name and buyCount must all
		// hold non-null values, because each is read with toString below.
		HashMap hashMap = (HashMap) vector.get(position);
		if(convertView == null){
			convertView = inflater.inflate(R.layout.base_classify_list_item, parent, false);
		}
		ImageView iv_image = ViewHolder.get(convertView, R.id.iv_image);
		TextView first_price = ViewHolder.get(convertView, R.id.tv_price_number);	//原价
		TextView tv_price = ViewHolder.get(convertView, R.id.tv_price); //现价
		TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
		TextView tv_details = ViewHolder.get(convertView, R.id.tv_details);
		TextView tv_buyCount = ViewHolder.get(convertView, R.id.tv_buyCount);	//已购买数量
		String url = (String) hashMap.get("pic");
		ImageLoader.getInstance().displayImage(url, iv_image, App.app.getOptions());
		// The former price is compared with the literal text "null". For example, befoPrice "99"
		// shows the struck-through label, while a value that prints as "null" hides it.
		if(!"null".equals(hashMap.get("befoPrice").toString())){
			// Both branches set visibility explicitly, so a recycled view that hid the label shows
			// it again, and one that showed it hides it.
			first_price.setVisibility(View.VISIBLE);
			first_price.setText("原价：¥"+hashMap.get("befoPrice").toString());
			first_price.getPaint().setFlags(first_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中间添加横线
		}else{
			first_price.setVisibility(View.GONE);
		}
		tv_price.setText("¥"+hashMap.get("nowPrice").toString());
		tv_title.setText(hashMap.get("name").toString());
		tv_buyCount.setText(hashMap.get("buyCount").toString()+"已购买");
		// A missing intro, or an intro equal to the two-character string of quotes, clears the
		// text so a recycled view does not keep an earlier row's intro.
		if(hashMap.get("intro")!=null&&!hashMap.get("intro").equals("\"\"")){
			tv_details.setText(hashMap.get("intro").toString());
		}else{
			tv_details.setText("");
		}
		return convertView;
	}
}
