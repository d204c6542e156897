/*
 * Builds one review row per AppraisalProduct, each with product details, a comment box and a grid
 * of review photos. The comment box writes every edit back into the product. The photo grid shares
 * the product's bitmap list with a PhotoAdapter, and the list's last entry is an "add"
 * placeholder. Tapping the placeholder asks CallBack.showChooseDialog to add a picture.
 * Long-pressing a photo confirms and removes it from the shared list.
 */
package com.bm.googdoo.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.googdoo.R;
import com.bm.googdoo.app.App;
import com.bm.googdoo.entity.AppraisalProduct;
import com.bm.googdoo.holder.ViewHolder;
import com.bm.googdoo.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 评价列表的数据
 *
 */
public class AppraisalAdapter extends BaseAdapter {

	private Context context;
	private List<AppraisalProduct> listItems;
	private LayoutInflater inflater;
	/**
	 * Overwritten by every getView call, so it refers to the most recently built row's comment
	 * box.
	 */
	private EditText et_feed_back;
	private CallBack callBack;
	public AppraisalAdapter(Context context, List<AppraisalProduct> listItems,CallBack callBack) {
		this.context = context;
		this.listItems = listItems;
		this.callBack = callBack;
		inflater = (LayoutInflater)context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return listItems == null ? 0 : listItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns Integer 0 instead of an item when the list is null.
		return listItems == null ? 0 : (Serializable)listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so listeners and the
		// grid adapter are always attached to a fresh view.
		final View view = inflater.inflate(R.layout.item_appraisal, null);
		//商品名称
		TextView tv_order_title = ViewHolder.get(view, R.id.tv_order_title);
		//价格
		TextView tv_price = ViewHolder.get(view, R.id.tv_price);
		//描述
		TextView tv_content = ViewHolder.get(view, R.id.tv_content);
		//颜色
		WebView tv_color_classfiy = ViewHolder.get(view, R.id.tv_color_classfiy);
		//商品数量
		TextView tv_order_pay_count = ViewHolder.get(view, R.id.tv_order_pay_count);
		//图片
		final ImageView iv_goods = ViewHolder.get(view, R.id.iv_goods);
		et_feed_back = ViewHolder.get(view, R.id.et_feed_back);

		// The watcher is attached before setText below, so that setText fires afterTextChanged and
		// writes the same comment back into the product.
		et_feed_back.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Keeping the text in the model lets it survive the row being rebuilt on scroll.
				listItems.get(position).setComment(s.toString());
			}
		});
		et_feed_back.setText(listItems.get(position).getComment());
		//评价的图片
		final List<Bitmap> dataList = listItems.get(position).getDataList() != null
				? listItems.get(position).getDataList() : new ArrayList<Bitmap>();
		// An empty or missing list gets the iv_add bitmap as its only entry, making the
		// placeholder the last cell.
		if(listItems.get(position).getDataList()==null||listItems.get(position).getDataList().size()<1){
			//增加图片
			 Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.iv_add);
			 dataList.add(bitmap);
			 listItems.get(position).setDataList(dataList);
		}
		final GridView gv_img  = ViewHolder.get(view, R.id.gv_img);

		final PhotoAdapter adapter = new PhotoAdapter(context,dataList);
		gv_img.setAdapter(adapter);
		gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int posi,
					long id) {
				// Only a tap on the last cell, the placeholder, acts. E.g. with [p1, p2, add]
				// (size 3), tapping position 2 calls showChooseDialog. With size 4 (three photos
				// plus placeholder), the first test fails and the tap does nothing.
				if((dataList.size()!=4)&&(dataList.size()-1) == posi){
					if(dataList.size()<4){
					callBack.showChooseDialog(position,adapter,dataList);
					}else{
						ToastUtil.showToast(context,"最多只能上传3张图片");
						return;
					}
				}
			}
		});
		//删除图片
		gv_img.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int pos,
										   long id) {
				final int selectPosition = pos;
				// Deletion needs more than one entry and is refused for the last cell, so the
				// placeholder is never removed. E.g. with [p1, add], position 0 asks to delete and
				// position 1 returns false.
				if(dataList.size()>1 && selectPosition !=dataList.size()-1){
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("删除确认").setPositiveButton("确定", new AlertDialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Removes the bitmap, refreshes the grid and stores the list back on
							// the product.
							dataList.remove(selectPosition);
							adapter.notifyDataSetChanged();
							listItems.get(position).setDataList(dataList);
						}
					}).setNegativeButton("取消", new AlertDialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
					// Returning true consumes the long press so no click is delivered afterwards.
					return true;
				}
				return false;
			}
		});

		tv_order_title.setText(listItems.get(position).getTitle());
		tv_content.setText(listItems.get(position).getContent());
		tv_price.setText("¥"+listItems.get(position).getPrice());
		// The colour text is loaded as HTML with no base URL and shown with the WebView's smaller
		// text size.
		tv_color_classfiy.loadDataWithBaseURL(null, listItems.get(position).getColor(),
				"text/html", "UTF-8", null);
		tv_color_classfiy.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
		tv_order_pay_count.setText(listItems.get(position).getCount());
		// The product image is fetched through the shared ImageLoader using the App's display
		// options.
		ImageLoader.getInstance().displayImage(listItems.get(position).getSrc(), iv_goods, App.app.getOptions());
		return view;
	}

	//点击获取图片的回调接口
	public interface CallBack{
		/**
		 * Receives the row position, the grid's adapter and the shared bitmap list, so the
		 * implementer can insert a picture and refresh that grid.
		 */
		public void showChooseDialog(int position,PhotoAdapter adapter,List<Bitmap> dataList);
	}
}
