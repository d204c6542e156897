/*
 * Feeds a two-column product grid from a Vector of HashMap rows. Each picture is sized from the
 * screen width, which is read once in the constructor. getView reuses or inflates an item view,
 * makes the image square, starts the image load, and then fills the title, price, evaluation and
 * purchase text from the map.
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

public class ClassifyGridItemAdapter extends BaseAdapter{
	private Context context;
	private Vector vector;
	private LayoutInflater inflater;
	/**
	 * Width in pixels of the default display, taken once at construction and used for every item
	 * afterwards.
	 */
	private int width; //屏幕宽度
	public ClassifyGridItemAdapter(Context context,Vector vector){
		this.context = context;
		this.vector = vector;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		width = display.getWidth();
	}
	@Override
	public int getCount() {
		// A null vector reports zero items, so the grid shows nothing instead of indexing into
		// null.
		return vector == null?0:vector.size();
	}
	@Override
	public Object getItem(int position) {
		// With a null vector this returns the Integer 0 rather than a row. getCount is 0 in that
		// case, so count-driven callers do not ask for it.
		return vector == null?0:vector.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HashMap map = (HashMap) vector.get(position);
		if(convertView == null){
			convertView = inflater.inflate(R.layout.base_classify_grid_item, parent, false);
		}
		ImageView iv_browse_pic = ViewHolder.get(convertView, R.id.iv_browse_pic);
		TextView tv_browser_goods_title = ViewHolder.get(convertView, R.id.tv_browser_goods_title);
		TextView tv_browser_goods_price = ViewHolder.get(convertView, R.id.tv_browser_goods_price);
		TextView tv_browser_goods_comments = ViewHolder.get(convertView, R.id.tv_browser_goods_comments);
		TextView tv_browser_goods_buy = ViewHolder.get(convertView, R.id.tv_browser_goods_buy);
		ViewGroup.LayoutParams lp = iv_browse_pic.getLayoutParams();
		// The width is half the screen minus 40 pixels, and the height copies it to make a square.
		// For example, a 1080 px screen gives (1080-40)/2 = 520 px, and integer division drops any
		// odd remainder.
		lp.width = (width-40)/2;
		lp.height = lp.width;
		iv_browse_pic.setLayoutParams(lp);
		// Every key read here (pic, title, price, evaluate, buy) must be present, since each value
		// is converted with toString.
		ImageLoader.getInstance().displayImage(map.get("pic").toString(), iv_browse_pic,App.app.getOptions());
		tv_browser_goods_title.setText(map.get("title").toString());
		tv_browser_goods_price.setText("¥"+map.get("price").toString());
		tv_browser_goods_comments.setText(map.get("evaluate").toString());
		tv_browser_goods_buy.setText(map.get("buy").toString());
		return convertView;
	}
}
