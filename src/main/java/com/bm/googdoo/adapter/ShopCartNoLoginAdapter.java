/*
 * Renders a cart for a user who is not logged in as a flat list of goods rows, where adjacent rows
 * with the same store ID form one store group. Only the first row of a group shows the store
 * header, and only its last row shows the group's item count and subtotal. The quantity buttons
 * edit the entity's count string in place, persist the change through ShoppingCartSQLiteService,
 * and then ask the callback to recompute the overall price. Check state is kept on the entities,
 * as a store flag and a goods flag, so that recycled rows can restore it. Grouping works only when
 * rows of one store are adjacent, because each row compares itself only with its neighbours.
 */
package com.bm.googdoo.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.app.Ioc;
import com.bm.googdoo.R;
import com.bm.googdoo.app.App;
import com.bm.googdoo.bean.GroupBean;
import com.bm.googdoo.bean.ShoppingCartSQLiteService;
import com.bm.googdoo.entity.GoodsDetailEntity;
import com.bm.googdoo.holder.ViewHolder;
import com.bm.googdoo.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ShopCartNoLoginAdapter extends BaseAdapter {
	private Context context;
	private List<GoodsDetailEntity> listItems;
	private CartNoLoginCallBack callBack;
	/**
	 * A value of 0 hides the store and goods checkboxes; any other value shows them on the next
	 * draw.
	 */
	private int edit = 0;
	/**
	 * May be null; updateSQLite creates one from the context the first time it is needed.
	 */
	private ShoppingCartSQLiteService shoppingCartSQLiteService;

	public ShopCartNoLoginAdapter(Context context,
			List<GoodsDetailEntity> listItems, CartNoLoginCallBack callBack,
			ShoppingCartSQLiteService shoppingCartSQLiteService, int edit) {
		// The list is stored by reference, so count edits and check flags written here are visible
		// to whoever passed it in.
		this.context = context;
		this.listItems = listItems;
		this.callBack = callBack;
		this.shoppingCartSQLiteService = shoppingCartSQLiteService;
		this.edit = edit;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows come back with their old state, so every visibility, text and check value
		// below is set on each call, not only after inflation.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_shoppcart_nologin, null);
		}
		LinearLayout ll_item_top = ViewHolder.get(convertView,
				R.id.ll_item_top);
		RelativeLayout rl_total = ViewHolder.get(convertView, R.id.rl_total);
		TextView tv_storename = ViewHolder.get(convertView, R.id.tv_storename);
		final CheckBox cb_store = ViewHolder.get(convertView, R.id.cb_store);
		TextView tv_numcount = ViewHolder.get(convertView, R.id.tv_numcount);
		TextView tv_total_price = ViewHolder.get(convertView,
				R.id.tv_total_price);
		final CheckBox cb_good = ViewHolder.get(convertView, R.id.cb_good);
		TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
		TextView tv_price = ViewHolder.get(convertView, R.id.tv_price);
		TextView tv_size = ViewHolder.get(convertView, R.id.tv_size);
		ImageView iv_uri = ViewHolder.get(convertView, R.id.iv_uri);
		final TextView tv_multinum = ViewHolder.get(convertView,
				R.id.tv_multinum);
		final EditText tv_number = ViewHolder.get(convertView, R.id.tv_number);
		ImageView tv_cut = ViewHolder.get(convertView, R.id.tv_cut);
		ImageView tv_add = ViewHolder.get(convertView, R.id.tv_add);
		final GoodsDetailEntity item = listItems.get(position);
		int size = listItems.size();

		// Example with store IDs [A, A, B]: row 0 shows the header and hides the total because row
		// 1 is also A. Row 1 hides the header because row 0 is A, and shows the total because row
		// 2 is B. Row 2 shows the header because row 1 differs, and shows the total because it is
		// the last row.
		if (size > 0) {
			if (position == 0) {// 第一个商品
				ll_item_top.setVisibility(View.VISIBLE);
				// A single row is both the first and last row of its group, so it shows the header
				// and the total.
				if (size == 1) {
					rl_total.setVisibility(View.VISIBLE);
				} else if (size > 1) {
					if (listItems.get(position).getStoreId()
							.equals(listItems.get(position + 1).getStoreId())) {
						rl_total.setVisibility(View.GONE);

					} else {
						rl_total.setVisibility(View.VISIBLE);
					}
				}
			} else if (position > 0) {
				if (position < size - 1) {
					if (listItems.get(position).getStoreId()
							.equals(listItems.get(position - 1).getStoreId())) {
						ll_item_top.setVisibility(View.GONE);
					} else {
						ll_item_top.setVisibility(View.VISIBLE);
					}
					if (listItems.get(position).getStoreId()
							.equals(listItems.get(position + 1).getStoreId())) {
						rl_total.setVisibility(View.GONE);
					} else if (!listItems.get(position).getStoreId()
							.equals(listItems.get(position + 1).getStoreId())) {
						rl_total.setVisibility(View.VISIBLE);
					}
				} else if (position == size - 1) {
					if (listItems.get(position).getStoreId()
							.equals(listItems.get(position - 1).getStoreId())) {
						ll_item_top.setVisibility(View.GONE);
					} else {
						ll_item_top.setVisibility(View.VISIBLE);
					}
					rl_total.setVisibility(View.VISIBLE);
				}
			}
		}

		tv_cut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count is stored as a string and must parse as an integer. Decrementing stops
				// at 1, so the count never reaches zero.
				if (Integer.parseInt(item.getCount()) > 1) {
					item.setCount(Integer.parseInt(item.getCount()) - 1 + "");
					// Redrawing every row lets the group subtotal pick up the new count before the
					// database write and the price callback run.
					notifyDataSetChanged();
					updateSQLite(listItems.get(position));
					callBack.getNoLoginPrice();
				}
			}
		});
		// inventory holds the stock minus one, so the check below refuses a click only when the
		// new count would exceed the stock. For example, with stock 5 and count 5, the new count 6
		// > 5 shows the toast.
		final int inventory = Integer.parseInt(listItems.get(position)
				.getInventory()) - 1;
		tv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int count = Integer.parseInt(item.getCount()) + 1;
				if (count > inventory + 1) {
					ToastUtil.showToast(context, "亲爱的顾客，库存量不足");
				} else {
					item.setCount(Integer.parseInt(item.getCount()) + 1 + "");
					notifyDataSetChanged();
					updateSQLite(listItems.get(position));
					callBack.getNoLoginPrice();
				}

			}
		});
		if (edit == 0) {
			cb_store.setVisibility(View.GONE);
			cb_good.setVisibility(View.GONE);
		} else {
			cb_store.setVisibility(View.VISIBLE);
			cb_good.setVisibility(View.VISIBLE);
		}
		tv_title.setText(listItems.get(position).getGoodsName());
		tv_price.setText(listItems.get(position).getPrice());
		// Shows the quantity as "×" followed by the count string.
		tv_multinum.setText("×" + listItems.get(position).getCount() + " ");

		tv_number.addTextChangedListener(new TextWatcher() {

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

			}

		});
		tv_storename.setText(listItems.get(position).getStoreName());
		tv_number.setText(listItems.get(position).getCount());
		tv_size.setText(Html.fromHtml(listItems.get(position).getSpidValue()));
		// This replaces the plain price set above with a ¥-prefixed one.
		tv_price.setText("¥" + listItems.get(position).getPrice());
		ImageLoader.getInstance().displayImage(
				listItems.get(position).getAdImgAPP(), iv_uri,
				App.app.getOptions());
		// This only writes the goods flag. Because it is attached before the flag is applied at
		// the end of getView, restoring the state there fires it with the same value for this
		// position.
		cb_good.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					listItems.get(position).setCheckFlag(true);
				} else {
					listItems.get(position).setCheckFlag(false);
				}

			}
		});
		// Checking the store box sets the group flag on this entity, reports it through
		// ischekgroup, and sets checkFlag on every entity with the same store ID. cb_good is only
		// this row's box, so the other rows follow their flags through the redraw at the end.
		cb_store.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String storeId = listItems.get(position).getStoreId();
				if (((CheckBox) v).isChecked()) {
					listItems.get(position).setIscheck(true);
					callBack.ischekgroup(position, true);
					for (int i = 0; i < listItems.size(); i++) {
						String storeIdItem = listItems.get(i).getStoreId();
						if (storeId.equals(storeIdItem)) {
							listItems.get(i).setCheckFlag(true);
							cb_good.setChecked(true);
						}
					}
				} else {
					listItems.get(position).setIscheck(false);
					callBack.ischekgroup(position, false);
					for (int i = 0; i < listItems.size(); i++) {
						String storeIdItem = listItems.get(i).getStoreId();
						if (storeId.equals(storeIdItem)) {
							listItems.get(i).setCheckFlag(false);
							cb_good.setChecked(false);
						}
					}
				}
				notifyDataSetChanged();
			}
		});

		// Buffers the rows of the store group currently being walked, so their counts and prices
		// can be summed when the group ends.
		List<GoodsDetailEntity> goodsDetailEntitys = new ArrayList<GoodsDetailEntity>();

		// 循环去算出价格, 把每个店不同累加出来并显示
		if (size == 1) {
			// Subtotal is count × unit price. For example, count 2 and price "9.5" show "2件" and
			// "¥19.00". Both strings must parse as numbers.
			int num2 = Integer.parseInt(listItems.get(0).getCount());
			String unitprice2 = listItems.get(0).getPrice();
			double pricesum2 = ((double) num2) * Double.parseDouble(unitprice2);
			tv_numcount.setText(num2 + "件");
			DecimalFormat df1 = new DecimalFormat("0.00"); // 格式化小数
			String result = df1.format(pricesum2); // 返回的是String类型
			tv_total_price.setText("¥" + result);
		} else if (size > 1) {
			// Walks the whole list and collects rows until the store ID changes. At each group's
			// last row q it sums the counts and count × price of the buffered rows, writes them
			// only if q is the row being drawn, and clears the buffer. For example, [A 2×3.00, A
			// 1×4.00, B ...] gives "3件" and "¥10.00" on row 1.
			for (int q = 0; q < listItems.size(); q++) {
				int i = q + 1;
				GoodsDetailEntity goodsItem = listItems.get(q);
				if (i < size) {
					String storeId1 = listItems.get(q).getStoreId();
					String storeId2 = listItems.get(i).getStoreId();

					// 如果等于说明是同一个店的,添加到集合里面去
					if (!storeId1.equals(storeId2)) {
						goodsDetailEntitys.add(goodsItem);
						double itemPrice = 0;
						int totalNum = 0;
						for (int l = 0; l < goodsDetailEntitys.size(); l++) {
							int num2 = Integer.parseInt(goodsDetailEntitys.get(
									l).getCount());
							String unitprice2 = goodsDetailEntitys.get(l)
									.getPrice();
							double pricesum2 = ((double) num2)
									* Double.parseDouble(unitprice2);
							itemPrice += pricesum2;
							totalNum += num2;
						}
						if (position == q) {
							tv_numcount.setText(totalNum + "件");
							DecimalFormat df1 = new DecimalFormat("0.00"); // 格式化小数
							String result = df1.format(itemPrice);
							tv_total_price.setText("¥" + result);
						}

						goodsDetailEntitys.clear();
					} else {
						goodsDetailEntitys.add(goodsItem);
					}
				} else {
					// q is the final index here, so the last group is closed and the loop ends.
					goodsDetailEntitys.add(goodsItem);
					double itemPrice = 0;
					int totalNum = 0;
					for (int l = 0; l < goodsDetailEntitys.size(); l++) {
						int num2 = Integer.parseInt(goodsDetailEntitys.get(l)
								.getCount());
						String unitprice2 = goodsDetailEntitys.get(l)
								.getPrice();
						double pricesum2 = ((double) num2)
								* Double.parseDouble(unitprice2);
						itemPrice += pricesum2;
						totalNum += num2;
					}
					if (position == q) {
						tv_numcount.setText(totalNum + "件");
						DecimalFormat df1 = new DecimalFormat("0.00"); // 格式化小数
						String result = df1.format(itemPrice);
						tv_total_price.setText("¥" + result);
					}
					goodsDetailEntitys.clear();
					break;
				}
			}
		}
		// Applies the stored flags last, so a recycled row shows this entity's state rather than
		// the previous one's.
		if (listItems.get(position).isIscheck()) {
			cb_store.setChecked(true);
		} else {
			cb_store.setChecked(false);
		}
		if (listItems.get(position).isCheckFlag()) {
			cb_good.setChecked(true);
		} else {
			cb_good.setChecked(false);
		}
		return convertView;
	}

	/** 更新数据库 */
	private void updateSQLite(GoodsDetailEntity goodsDetailEntity) {

		if (shoppingCartSQLiteService == null) {
			// Created lazily with the adapter's context when none was passed in.
			shoppingCartSQLiteService = new ShoppingCartSQLiteService(context);
		}

		int rowCount = shoppingCartSQLiteService.getCount();
		// Updates only when the cart table has at least one row. With an empty table, nothing is
		// written or logged.
		if (rowCount > 0) {
			int changedRows = shoppingCartSQLiteService.update(goodsDetailEntity);
			// update returns the number of changed rows; this result is only logged.
			if (changedRows > 0) {
				Ioc.getIoc().getLogger().d("更新成功" + changedRows);
			} else {
				Ioc.getIoc().getLogger().d("更新失败" + changedRows);
			}
		}

	}

	public void editChange(int number) {
		// Only stored here; rows use it the next time they are drawn.
		edit = number;
	}

	/**
	 * Of these methods, this adapter itself calls only ischekgroup and getNoLoginPrice.
	 */
	public interface CartNoLoginCallBack {
		void checkmath(int position, int childposition, String mathNum);

		public void getPrice(List<GroupBean> datas);

		void checkgroupItem(int groupPosition, boolean isCheckd);

		void checkChildItem(int groupPosition, int childposition,
				boolean isCheckd);

		void ischekgroup(int position, boolean ischeck);

		void getNoLoginPrice();

	}
}
