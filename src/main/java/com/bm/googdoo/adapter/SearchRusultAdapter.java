/*
 * Supplies the rows for a list of search-result goods, where each element of the vector is a
 * HashMap holding the keys pic, title, price, comments and buy. The constructor reads the screen
 * width once, and getView then uses it to size every product image as a square covering about half
 * the screen. Each row is inflated or reused, filled with text from the map, and its image is
 * loaded through the Universal Image Loader singleton.
 */
package com.bm.googdoo.adapter;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.googdoo.R;
import com.bm.googdoo.app.App;
import com.bm.googdoo.holder.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Vector;

/**
 * 搜索结果商品adapter
 * 
 */
public class SearchRusultAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private Vector vector;
	/**
	 * Screen width in pixels, read once in the constructor.
	 */
	private int width;
	public SearchRusultAdapter(Context context, Vector vector) {
		this.context = context;
		this.vector = vector;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		width = display.getWidth();
	}

	@Override
	public int getCount() {
		// A null vector yields an empty list instead of an exception.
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
		// Each element must be a HashMap, or this cast throws.
		HashMap hashMap = (HashMap) vector.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_goods_seach, parent, false);
		}
		ImageView iv_browse_pic = ViewHolder.get(convertView, R.id.iv_browse_pic);
		TextView tv_browser_goods_title = ViewHolder.get(convertView, R.id.tv_browser_goods_title);
		TextView tv_browser_goods_price = ViewHolder.get(convertView, R.id.tv_browser_goods_price);
		TextView tv_browser_goods_comments = ViewHolder.get(convertView, R.id.tv_browser_goods_comments);
		TextView tv_browser_goods_buy = ViewHolder.get(convertView, R.id.tv_browser_goods_buy);
		
		ViewGroup.LayoutParams lp = iv_browse_pic.getLayoutParams();
		// Integer division; on a 1080-pixel-wide screen this gives (1080 - 40) / 2 = 520, and the
		// height matches it to make a square.
		lp.width = (width - 40)/2;
		lp.height = lp.width;
		iv_browse_pic.setLayoutParams(lp);
		
		// Every map must hold non-null values for all five keys, because toString is called on
		// each one.
		ImageLoader.getInstance().displayImage(hashMap.get("pic").toString(), iv_browse_pic, App.app.getOptions());
		tv_browser_goods_title.setText(hashMap.get("title").toString());
		tv_browser_goods_price.setText("¥" +hashMap.get("price").toString());
		tv_browser_goods_comments.setText(hashMap.get("comments").toString());
		tv_browser_goods_buy.setText(hashMap.get("buy").toString());
		return convertView;
	}
	
}
