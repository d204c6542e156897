/*
 * Lists collected goods and offers a manage mode in which each row shows a checkbox for batch
 * removal, plus a share link on every row. Selection is kept in checkMap, keyed by position,
 * rather than in the recycled views. getView writes that state into the checkbox, and the checkbox
 * listener writes changes back. isShow toggles manage mode, isSelectAll overwrites every entry,
 * and notifyCancelCollect passes each checked goods id to the CallBack. Sharing opens the ShareSDK
 * one-key share dialog, filled from the tapped row.
 */
package com.bm.googdoo.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bm.googdoo.R;
import com.bm.googdoo.app.App;
import com.bm.googdoo.entity.Goods;
import com.bm.googdoo.holder.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserMyGoodsAdapter extends BaseAdapter implements ListAdapter {

	private List<Goods> listItems;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Checked state for each list position. A position with no entry in the map counts as
	 * unchecked when a row is drawn.
	 */
	private Map<Integer, Boolean> checkMap;
	private Boolean isShow = false;
	private Boolean isSelectAll = false;
	private Boolean cancelCollect = false;
	private CallBack callBack;

	public UserMyGoodsAdapter(Context context, List<Goods> listItems, CallBack callBack) {

		this.context = context;
		this.listItems = listItems;
		this.callBack = callBack;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		checkMap = new HashMap<>();
		// The list must be non-null, because its size is read here and no null check guards it.
		for (int i = 0; i < listItems.size(); i++) {
			// 设置默认是没选中
			checkMap.put(i, false);
		}
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_goods_collect, parent, false);
		}

		ImageView iv_goods = ViewHolder.get(convertView, R.id.iv_goods);
		TextView tv_store_title = ViewHolder.get(convertView, R.id.tv_store_title);
		TextView tv_content = ViewHolder.get(convertView, R.id.tv_content);
		TextView tv_now_price = ViewHolder.get(convertView, R.id.tv_now_price);
		TextView tv_befo_price = ViewHolder.get(convertView, R.id.tv_befo_price);
		TextView tv_collect_share = ViewHolder.get(convertView, R.id.tv_collect_share);
		Button button = ViewHolder.get(convertView, R.id.btn_user_add_to_cart);
		RelativeLayout rl_list_bar = ViewHolder.get(convertView, R.id.rl_list_bar);
		final CheckBox cb_collect_goods = ViewHolder.get(convertView, R.id.cb_collect_goods);

		// OR-ing the underline flag into the existing paint flags keeps the other flags, and
		// repeating it on a recycled row changes nothing.
		tv_collect_share.getPaint().setFlags(tv_collect_share.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

		// An original price that is the literal text "null" or empty is blanked. Otherwise it gets
		// a strike-through and a yuan sign, so 120 shows as a struck-out ¥120.
		if ("null".equals(listItems.get(position).getBefoPrice()) || ("").equals(listItems.get(position).getBefoPrice())) {
			tv_befo_price.setText("");
		} else {
			tv_befo_price.getPaint().setFlags(tv_befo_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			tv_befo_price.setText("¥" + listItems.get(position).getBefoPrice());
		}

		// 管理状态下
		if (isShow) {
			// 改变UI
			rl_list_bar.setVisibility(View.VISIBLE);
			// 状态改变监听器
			final int num = position;
			// The listener is replaced before setChecked below, so a state change caused by that
			// call fires this row's listener and writes the same value back. In the other order, a
			// recycled checkbox could fire the previous row's listener and overwrite that row's
			// entry.
			cb_collect_goods.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					if (isChecked) {

						checkMap.put(num, true);
					} else {

						checkMap.put(num, false);
					}
				}
			});

			// 根据checkMap来设置checkbox的选中状况
			if (checkMap != null && checkMap.get(num) != null && checkMap.get(num)) {
				cb_collect_goods.setChecked(true);
			} else {
				cb_collect_goods.setChecked(false);
			}
		} else {
			// 正常状态
			rl_list_bar.setVisibility(View.GONE);
		}

		// The row's data is copied into final locals so the anonymous share listener can use them.
		final String goodsId = listItems.get(position).getId();
		final String shareImg = listItems.get(position).getPic();
		final String content = listItems.get(position).getContent();
		final String price = listItems.get(position).getNowPrice();

		tv_collect_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare(goodsId, shareImg, content, price);
			}
		});

		ImageLoader.getInstance().displayImage(listItems.get(position).getPic(), iv_goods, App.app.getOptions());
		tv_store_title.setText(listItems.get(position).getShopName());
		tv_content.setText(listItems.get(position).getContent());
		tv_now_price.setText("¥" + listItems.get(position).getNowPrice());

		return convertView;
	}

	// 设置是否是管理状态
	public void isShow(Boolean isShow) {
		// This only stores the flag. Rows change on the next getView, so the caller must refresh
		// the list after calling it.
		this.isShow = isShow;
	}

	// 全选和反全选
	public void isSelectAll(Boolean isSelectAll) {
		// The map is cleared first and then refilled with keys 0 to size-1. This resizes it to the
		// current list and drops entries for positions that no longer exist.
		if (checkMap != null) {
			checkMap.clear();
		}
		// 全选
		if (isSelectAll) {
			for (int i = 0; i < listItems.size(); i++) {
				checkMap.put(i, true);
			}
		} else {// 取消全选
			for (int i = 0; i < listItems.size(); i++) {
				checkMap.put(i, false);
			}
		}
		notifyDataSetChanged();
	}

	// 取消收藏
	public void notifyCancelCollect(boolean cancelCollect) {

		this.cancelCollect = cancelCollect;
		if (cancelCollect) {

			// The loop walks from the last index down. If the callback removes the item at i from
			// the list, the lower positions still to be visited keep their indices. Each map entry
			// is removed after its callback; nothing happens when the flag is false.
			for (int i = listItems.size() - 1; i >= 0; i--) {
				if (listItems.get(i) != null && checkMap.get(i) != null && checkMap.get(i)) {

					callBack.deleteHttp(listItems.get(i).getId(), i);
					checkMap.remove(i);
				}
			}
		}
	}

	private void showShare(String goodsId, String shareImg, String content, String price) {

		// The SDK is initialised on every share, before the dialog is built.
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 分享标题
		oks.setTitle("优选网");
		// Product link built from the goods id. It serves as the title link, the content link and
		// the site address.
		String shareurl = "http://m.shop.example/product/detail.aspx?proid=" + goodsId;
		// 分享超链接
		oks.setTitleUrl(shareurl);
		// 分享文本
		String shareContent = "【我在@优选 发现了一个非常不错的商品: " + content + ",优选价：¥" + price + " 感觉不错，分享一下】";
		// The same composed text, which holds the goods description and current price, is used as
		// both the share text and the comment.
		oks.setText(shareContent);
		// 分享图片
		oks.setImageUrl(shareImg);
		// 超链接
		oks.setUrl(shareurl);
		// 评论
		oks.setComment(shareContent);
		// 分享的站点名
		oks.setSite("优选网分享");
		// 分享的站点地址
		oks.setSiteUrl(shareurl);
		// Shows the share dialog over the adapter's context.
		oks.show(context);
	}

	/**
	 * Implemented by the host. It is called once for each checked row, with that row's goods id
	 * and list position.
	 */
	public interface CallBack {
		void deleteHttp(String goodsID, int position);
	}
}
