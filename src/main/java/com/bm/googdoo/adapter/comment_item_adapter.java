/*
 * Shows product reviews. Each row has the reviewer name, a cleaned spec remark, the time, the text
 * and up to three review pictures. The number of picture URLs decides which of the three image
 * views are visible, and an empty URL hides its slot. Tapping a picture opens PhotoViewActivity
 * with the whole URL array and the index of the tapped slot. getItem gives null and every id is 0,
 * so callers can work only by position.
 */
package com.bm.googdoo.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.googdoo.R;
import com.bm.googdoo.activity.PhotoViewActivity;
import com.bm.googdoo.app.App;
import com.bm.googdoo.entity.CommentBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class comment_item_adapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	List<CommentBean> list;

	public comment_item_adapter(Context context, List<CommentBean> list) {
		this.context = context;
		this.list = list;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled view is filled in again like a new one.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.comment_item_view, parent, false);
		}
		TextView CustomerName_tv = (TextView) convertView.findViewById(R.id.CustomerName_tv);// 名称
		TextView SpeRemark_tv = (TextView) convertView.findViewById(R.id.SpeRemark_tv);// 颜色尺码
		TextView AddTime_tv = (TextView) convertView.findViewById(R.id.AddTime_tv);// 时间
		TextView Content_tv = (TextView) convertView.findViewById(R.id.Content_tv);// 内容
		final ImageView ImgUrl_iv = (ImageView) convertView.findViewById(R.id.ImgUrl_iv);
		final ImageView HeadImg_iv = (ImageView) convertView.findViewById(R.id.HeadImg_iv);
		final ImageView HeadImg_iv3 = (ImageView) convertView.findViewById(R.id.HeadImg_iv3);

		CustomerName_tv.setText(list.get(position).getCustomerName());
		// Strips tag text by substring. "<span>Red</span>" becomes " Red ", and a <p> tag goes the
		// same way.
		String SpeRemark = list.get(position).getSpeRemark().replace("span", "").replace("<p>", "<>").replace("</p>", "</>").replace("<", "").replace("/", "").replace(">", " ");
		// An empty remark, or the literal text "null", shows no remark.
		if (!TextUtils.isEmpty(SpeRemark) && !"null".equals(SpeRemark)) {
			SpeRemark_tv.setText(SpeRemark);
		} else {
			SpeRemark_tv.setText("");
		}
		// Swaps every "T" for a space, so a stamp with a T between date and time reads as date,
		// space, time. Any other T in the text is replaced as well.
		String AddTime = list.get(position).getAddTime().replace("T", " ");
		AddTime_tv.setText(AddTime);
		Content_tv.setText(list.get(position).getContent());
		// Final so the click listeners below pass this same array. getUrlStr must not return null,
		// because its length is read next.
		final String[] urlStr = list.get(position).getUrlStr();
		// Every branch sets all three visibilities, because a recycled row keeps whatever the
		// previous row left.
		switch (urlStr.length) {
		case 0:
			ImgUrl_iv.setVisibility(View.GONE);
			HeadImg_iv.setVisibility(View.GONE);
			HeadImg_iv3.setVisibility(View.GONE);
			break;
		case 1:
			ImgUrl_iv.setVisibility(View.VISIBLE);
			HeadImg_iv.setVisibility(View.GONE);
			HeadImg_iv3.setVisibility(View.GONE);
			// An empty first URL hides the only slot, leaving the row without pictures.
			if (!TextUtils.isEmpty(list.get(position).getUrlStr()[0])) {
				ImageLoader.getInstance().displayImage(urlStr[0], ImgUrl_iv, App.app.getOptions());
			} else {
				ImgUrl_iv.setVisibility(View.GONE);
			}

			break;
		// Two URLs fill the first two slots; the third stays hidden.
		case 2:

			ImgUrl_iv.setVisibility(View.VISIBLE);
			HeadImg_iv.setVisibility(View.VISIBLE);
			HeadImg_iv3.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(list.get(position).getUrlStr()[0])) {
				ImageLoader.getInstance().displayImage(urlStr[0], ImgUrl_iv, App.app.getOptions());
			} else {
				ImgUrl_iv.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(list.get(position).getUrlStr()[1])) {
				ImageLoader.getInstance().displayImage(urlStr[1], HeadImg_iv, App.app.getOptions());
			} else {
				HeadImg_iv.setVisibility(View.GONE);
			}
			break;
		case 3:
			ImgUrl_iv.setVisibility(View.VISIBLE);
			HeadImg_iv.setVisibility(View.VISIBLE);
			HeadImg_iv3.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(list.get(position).getUrlStr()[0])) {
				ImageLoader.getInstance().displayImage(urlStr[0], ImgUrl_iv, App.app.getOptions());
			} else {
				ImgUrl_iv.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(list.get(position).getUrlStr()[1])) {
				ImageLoader.getInstance().displayImage(urlStr[1], HeadImg_iv, App.app.getOptions());
			} else {
				HeadImg_iv.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(list.get(position).getUrlStr()[2])) {
				ImageLoader.getInstance().displayImage(urlStr[2], HeadImg_iv3, App.app.getOptions());
			} else {
				HeadImg_iv3.setVisibility(View.GONE);
			}
			break;
		// With four or more URLs, only the first three are shown. With five URLs, three thumbnails
		// appear, but the viewer still receives all five in the array.
		default:
			ImgUrl_iv.setVisibility(View.VISIBLE);
			HeadImg_iv.setVisibility(View.VISIBLE);
			HeadImg_iv3.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(list.get(position).getUrlStr()[0])) {
				ImageLoader.getInstance().displayImage(urlStr[0], ImgUrl_iv, App.app.getOptions());
			} else {
				ImgUrl_iv.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(list.get(position).getUrlStr()[1])) {
				ImageLoader.getInstance().displayImage(urlStr[1], HeadImg_iv, App.app.getOptions());
			} else {
				HeadImg_iv.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(list.get(position).getUrlStr()[2])) {
				ImageLoader.getInstance().displayImage(urlStr[2], HeadImg_iv3, App.app.getOptions());
			} else {
				HeadImg_iv3.setVisibility(View.GONE);
			}
		}

		// Opens the viewer at index 0. The index matches the array position because each slot
		// shows the URL at its own index.
		ImgUrl_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, PhotoViewActivity.class);
				intent.putExtra("imageUrls", urlStr);
				intent.putExtra("position", 0);
				context.startActivity(intent);
			}
		});

		// Opens the viewer at index 1, the URL this slot shows.
		HeadImg_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, PhotoViewActivity.class);
				intent.putExtra("imageUrls", urlStr);
				intent.putExtra("position", 1);
				context.startActivity(intent);
			}
		});

		// Opens the viewer at index 2, the URL this slot shows.
		HeadImg_iv3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, PhotoViewActivity.class);
				intent.putExtra("imageUrls", urlStr);
				intent.putExtra("position", 2);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

}
