/*
 * Lists product parameters as name/value rows taken from a list of DetailProductParamBean. Each
 * value is a comma-separated string, which getView splits and rejoins with the 、 separator before
 * showing it.
 */
package com.bm.googdoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.googdoo.R;
import com.bm.googdoo.entity.DetailProductParamBean;

import java.util.List;

public class DetailProductParamAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<DetailProductParamBean> list;
	public DetailProductParamAdapter(Context context, List<DetailProductParamBean> list) {
		this.mContext = context;
		this.list = list;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null and getItemId returns 0 for every position, so callers must read
		// rows from the list directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.detail_product_param_listview, parent,false);
		}
			TextView title_tv = (TextView) convertView.findViewById(R.id.param_title_tv);
			TextView value_tv = (TextView) convertView.findViewById(R.id.param_value_tv);
			// Example: "red,blue" splits into [red, blue], builds "red、blue、", and the substring
			// below drops the trailing separator to show "red、blue".
			String[] str = list.get(position).getParameterValue().split(",");
			String itemStr = "";
			for(int j=0;j<str.length;j++){
				itemStr += str[j]+"、";
			}
			
			title_tv.setText(list.get(position).getParameterName());
			// A value made only of commas, such as ",", splits into an empty array, which leaves
			// itemStr empty and shows the placeholder. An empty value splits into one empty string
			// and shows blank.
			if(itemStr.length()>0){
				value_tv.setText(itemStr.substring(0,itemStr.length() - 1));
			}else{
				value_tv.setText("无");
			}
			
		return convertView;
	}

}
