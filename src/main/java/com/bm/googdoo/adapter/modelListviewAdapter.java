/*
 * Lists a product's specifications; each row shows the spec name above a grid of its values. Each
 * filled row's grid has its own ChooseSizeAdapter. When that adapter reports a value through
 * SetBtnRecharge, the grid is refreshed and the report goes on to the optional outer listener as
 * the row position and the value position. The view tag records which row a view was last filled
 * for.
 */
package com.bm.googdoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.googdoo.R;
import com.bm.googdoo.entity.goodsChooseBean;
import com.bm.googdoo.view.MyGridView;

import java.util.List;

public class modelListviewAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	List<goodsChooseBean> list;

	public modelListviewAdapter(Context context, List<goodsChooseBean> list) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled view of the same row is returned unchanged, so its grid keeps the value marked
		// in it; a view of another row is filled in again.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.goods_model_listview_item, parent, false);
		} else if (Integer.valueOf(position).equals(convertView.getTag())) {
			return convertView;
		}
		// Recorded so the check above can spot a view that comes back for the same row.
		convertView.setTag(position);
		final TextView name_tv = (TextView) convertView.findViewById(R.id.tv_name);
		MyGridView item_gv = (MyGridView) convertView.findViewById(R.id.gv_item);
		name_tv.setText(list.get(position).getSpeName());

		// Each filled row gets its own ChooseSizeAdapter over that spec's values, refreshed by its own clicks.
		final ChooseSizeAdapter choosesizeadapter = new ChooseSizeAdapter(context, list.get(position).getProductSpeValuelist());

		item_gv.setAdapter(choosesizeadapter);
		// position is the row captured at fill time, and item_position is the value's index in
		// that row's grid. With spec 1 and value 2, the outer listener gets (1, 2).
		choosesizeadapter.setBtnBackClickListener(new ChooseSizeAdapter.OnBtnBackClickListener() {

			@Override
			public void SetBtnRecharge(int item_position) {
				choosesizeadapter.notifyDataSetChanged();
				if (myonBtnClickListener != null) {
					myonBtnClickListener.SetMyBtnRecharge(position, item_position);
				}

			}
		});
		return convertView;
	}

	public interface myOnBtnBackClickListener {

		void SetMyBtnRecharge(int position, int item_position);
	}

	/**
	 * Optional; while it is null, a reported value only refreshes the inner grid. The field is
	 * read at report time, so it may be set after the rows are built.
	 */
	private myOnBtnBackClickListener myonBtnClickListener;

	public void setMyBtnBackClickListener(myOnBtnBackClickListener onBtnClickListener) {
		this.myonBtnClickListener = onBtnClickListener;
	}

}
