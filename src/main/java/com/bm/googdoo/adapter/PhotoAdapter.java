/*
 * Shows up to three bitmaps in a photo grid, each sized to a third of the screen width, with a
 * delete button on every item except the list's last entry. Pressing delete opens a confirmation
 * AlertDialog; confirming removes the bitmap from the list and refreshes the grid. The adapter
 * keeps the list reference it was given, so removals are visible to whoever passed that list in.
 */
package com.bm.googdoo.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bm.googdoo.R;
import com.bm.googdoo.holder.ViewHolder;

import java.util.List;

public class PhotoAdapter extends BaseAdapter {
	private Context context;
	private List<Bitmap> datalist;
	private int width;
	private LayoutInflater li;
	
	public PhotoAdapter(Context context,List<Bitmap> datalist){
		this.context = context;
		this.datalist = datalist;
		li = LayoutInflater.from(context);
		 WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = manager.getDefaultDisplay();
			width = display.getWidth();
	}
	@Override
	public int getCount() {
		// The count is capped at three: a list of 5 reports 3, a list of 2 reports 2, and null
		// reports 0.
		return datalist!=null?datalist.size()<4?datalist.size():3:0;
	}
	@Override
	public Bitmap getItem(int position) {
		return datalist!=null?datalist.get(position):null;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Delegates to getView1, whose final position parameter can be captured by the click
		// listeners.
		return getView1(position,convertView,parent);
	}
	
	private View getView1(final int position,View convertView,ViewGroup parent){
		if(convertView == null){
			convertView = li.inflate(R.layout.item_life_photo , parent, false);
		}
		ImageView iv_image  = ViewHolder.get(convertView, R.id.iv_photo);
		ViewGroup.LayoutParams lp = iv_image.getLayoutParams();
			ImageView iv_delete = ViewHolder.get(convertView, R.id.iv_delete);
			iv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 int selectPosition = position;
					 // With a single bitmap nothing happens.
					 if(datalist.size()>1){

					 // the last item cannot be deleted
					 if(selectPosition!=(datalist.size()-1)){
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle("删除确认").setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Removes the item at the position captured when the view was
								// bound. notifyDataSetChanged then rebinds every item, so the
								// remaining items get listeners with their new positions.
								datalist.remove(position);
								PhotoAdapter.this.notifyDataSetChanged();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.create().show();
					 }
					}
				}
			});
		// Visibility is set on every bind because recycled views keep their earlier state. With 3
		// bitmaps, index 2 hides the button; with 5, the hidden entry is index 4, which getCount
		// leaves off the grid, so all three shown items keep the button.
		if(position == datalist.size()-1){
			iv_delete.setVisibility(View.GONE);
		}else{
			iv_delete.setVisibility(View.VISIBLE);
		}
			// Each square is a third of the screen width less 60 pixels; for example, a 1080 px
			// screen gives (1080-60)/3 = 340 px.
			lp.width = (width - 60)/3;
			lp.height = (width-60)/3;
			iv_image.setLayoutParams(lp);
			iv_image.setImageBitmap(datalist.get(position));
		return convertView;
	}
	
	public interface PhotoCallBack {
		public void updateImgList(List<Bitmap> datalist);
	}
}
