/*
 * Grid adapter for one page of categories. The constructor copies that page's slice of the full
 * list, and getView shows each item's image through ImageLoader along with its name.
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
import com.bm.googdoo.app.App;
import com.bm.googdoo.holder.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * 分类滑动页中的一页：显示第page页的8个分类（"HeadImg"图片，"name"名称）
 */
public class AppAdapter extends BaseAdapter {
	/** 每页个数 */
	public static final int APP_PAGE_SIZE = 8;
	private Context context;
	private List<HashMap<String, Object>> mList;
	private int page;
	private LayoutInflater inflater;

	public AppAdapter(Context context, Vector<HashMap<String, Object>> vector, int page) {
		this.context = context;
		this.page = page;
		inflater = LayoutInflater.from(context);
		// The slice is [page×8, min(page×8+8, size)). For example, page 2 of 20 items copies 16 to
		// 19, so the last page can be short and a page past the end is empty.
		int start = page * APP_PAGE_SIZE;
		int end = Math.min(start + APP_PAGE_SIZE, vector.size());
		mList = new ArrayList<HashMap<String, Object>>();
		for (int i = start; i < end; i++) {
			mList.add(vector.get(i));
		}
	}

	public int getPage() {
		return page;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the item's index in the full list, e.g. position 3 on page 2 gives 19.
		return page * APP_PAGE_SIZE + position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.grid_item_firsttypeall, parent, false);
		}
		ImageView iv_image = ViewHolder.get(convertView, R.id.home_clothes);
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_home_text);
		HashMap<String, Object> item = mList.get(position);
		// The image URL comes from the HeadImg key and is shown with the app's shared display
		// options.
		ImageLoader.getInstance().displayImage((String) item.get("HeadImg"), iv_image, App.app.getOptions());
		Object name = item.get("name");
		// A missing name shows as empty text.
		tv_name.setText(name == null ? "" : name.toString());
		return convertView;
	}
}
