/*
 * Grid of product spec values, each cell showing element 3 of a String[] entry. The field index
 * holds the selected position and starts at 0, so the first cell is highlighted at first. A click
 * sets index to the tapped position, styles that cell as selected and reports the position through
 * OnBtnBackClickListener. Each bind styles its cell from index and then calls
 * notifyDataSetChanged, which makes the grid bind its cells again so their styles follow the
 * current index.
 */
package com.bm.googdoo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.googdoo.R;
import com.bm.googdoo.holder.ViewHolder;

import java.util.List;

/**
 * 商品详情尺寸选择适配器
 * 
 */
public class ChooseSizeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Selected cell position; its default of 0 marks the first cell before any click.
	 */
	private int index;
	private Context context;
	private List<String[]> ProductSpeValueslist;
	/**
	 * Must be set before any cell is clicked, because the click handler calls it without a null
	 * check.
	 */
	private OnBtnBackClickListener onBtnClickListener;

	public void setBtnBackClickListener(OnBtnBackClickListener onBtnClickListener) {
		this.onBtnClickListener = onBtnClickListener;
	}

	public interface OnBtnBackClickListener {
		public void SetBtnRecharge(int position);
	}


	public ChooseSizeAdapter(Context context, List<String[]> ProductSpeValueslist) {
		this.context = context;
		this.ProductSpeValueslist = ProductSpeValueslist;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return ProductSpeValueslist == null ? 0 : ProductSpeValueslist.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.base__size_grid_item, parent, false);
		}
		//规格值
		final TextView tv_size_colour = ViewHolder.get(convertView, R.id.tv_size_colour);
		// Each entry needs at least four elements; the cell text is element 3.
		tv_size_colour.setText(ProductSpeValueslist.get(position)[3]);

		tv_size_colour.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Since index was just set to position, the click always applies the selected
				// style (red background, white text).
				index = position;
				if (index == position) {
					tv_size_colour.setBackgroundResource(R.drawable.btn_red_unselect);
					tv_size_colour.setTextColor(context.getResources().getColor(R.color.white));
				} else {
					tv_size_colour.setBackgroundResource(R.drawable.square_white);
					tv_size_colour.setTextColor(context.getResources().getColor(R.color.red_tint));
				}
				// The listener gets the tapped position, and the selected style is applied again
				// after it returns.
				onBtnClickListener.SetBtnRecharge(position);
				if (index == position) {
					tv_size_colour.setBackgroundResource(R.drawable.btn_red_unselect);
					tv_size_colour.setTextColor(context.getResources().getColor(R.color.white));
				} else {
					tv_size_colour.setBackgroundResource(R.drawable.square_white);
					tv_size_colour.setTextColor(context.getResources().getColor(R.color.red_tint));
				}
			}
		});

		// Bind-time style: the cell at index gets a red background with white text, every other
		// cell gets white with red_tint text.
		if (index == position) {
			tv_size_colour.setBackgroundResource(R.drawable.btn_red_unselect);
			tv_size_colour.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			tv_size_colour.setBackgroundResource(R.drawable.square_white);
			tv_size_colour.setTextColor(context.getResources().getColor(R.color.red_tint));
		}
		notifyDataSetChanged();
		return convertView;
	}
}
