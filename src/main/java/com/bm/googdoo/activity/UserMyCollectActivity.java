/*
 * Runs a two-page favorites screen: page 0 lists collected goods and page 1 collected stores, with
 * a ViewPager kept in step with two header tabs and a row of indicator images. Each page fragment
 * registers itself through setOnShowListenerGoods or setOnShowListenerStore and reports its list
 * through updateGoods or updateStore. The activity then drives the fragment through OnShowListener
 * to show or hide edit controls, select all, or cancel favorites. The top button, bottom bar and
 * checkbox are shared by both pages, but edit mode and select-all flags are kept per page, so
 * switching pages re-applies that page's own state. Both listeners must be registered before any
 * tab is switched or button pressed, because every path calls them directly.
 */
package com.bm.googdoo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.googdoo.R;
import com.bm.googdoo.adapter.MyFragmentPagerAdapter;
import com.bm.googdoo.entity.Goods;
import com.bm.googdoo.entity.Store;
import com.bm.googdoo.fragment.UserCollectGoodsFragment;
import com.bm.googdoo.fragment.UserCollectStoreFragment;
import com.bm.googdoo.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class UserMyCollectActivity extends BaseActivity {

	private ArrayList<Fragment> fragmentList;
	private TextView tv_top_title;
	private TextView tv_right_btn;
	private TextView tv_collect_goods;// 商品
	private TextView tv_collect_store;// 店铺
	private ViewPager vPager_collect;
	private List<ImageView> imgList;
	private LinearLayout ll_collect_vgroup;
	private LinearLayout ll_text_collect;
	private RelativeLayout rl_cancel_collect;
	private CheckBox cb_select_all;// 全选按钮
	private Button btn_cancel_collect;// 取消收藏按钮

	private int width;
	private Fragment userCollectGoodsFragment;
	private Fragment userCollectStoreFragment;

	/**
	 * Set by the goods fragment; receives every command while index is 0.
	 */
	private OnShowListener onShowListenerGoods;
	private OnShowListener onShowListenerStore;

	/**
	 * Used only to decide whether edit mode may be entered; the activity never changes its
	 * contents.
	 */
	private List<Goods> goodListItems;
	private List<Store> storelistItems;

	private int goodstype = 0;// 0：商品收藏可点击编辑按钮 1：商品收藏点击完成按钮
	private int storetype = 0;// 0：商店收藏可点击编辑按钮 1：商店收藏点击完成按钮
	private boolean isSelectGoods = false;// false：商品收藏未全选 true:商品全选
	private boolean isSelectStore = false;// false：商店收藏未全选 true：商店全选

	/**
	 * Current page, 0 for goods and 1 for stores; every button handler uses it to pick which
	 * fragment's listener and which pair of flags to act on.
	 */
	private int index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_mycollect);
		// initView must run first because initImgList adds indicators to ll_collect_vgroup and
		// marks ll_text_collect, both looked up there.
		initView();
		initImgList();
		initViewPager();
	}

	/**
	 * 初始化顶部图片
	 */
	private void initImgList() {
		imgList = new ArrayList<ImageView>();
		// Exactly two indicators, one per page; onPageSelected indexes these children by
		// fragmentList position, so the counts must match.
		for (int i = 0; i < 2; i++) {
			ImageView img = new ImageView(this);
			ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			((LinearLayout.LayoutParams) lp).weight = 1;
			((LinearLayout.LayoutParams) lp).leftMargin = 2;
			((LinearLayout.LayoutParams) lp).rightMargin = 2;
			((LinearLayout.LayoutParams) lp).setMargins(60, 0, 60, 0);
			img.setLayoutParams(lp);
			img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			img.setBackgroundResource(R.drawable.home_classfiy_bannar);
			ll_collect_vgroup.addView(img);
			imgList.add(img);
		}
		// Marks page 0 as current, matching the pager's starting item set in initViewPager.
		ll_collect_vgroup.getChildAt(0).setSelected(true);
		ll_text_collect.getChildAt(0).setSelected(true);
	}

	/**
	 * 初始化顶部控件
	 */
	private void initView() {
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_right_btn = (TextView) findViewById(R.id.tv_right_btn);
		tv_collect_goods = (TextView) findViewById(R.id.tv_collect_goods);
		tv_collect_store = (TextView) findViewById(R.id.tv_collect_store);

		rl_cancel_collect = (RelativeLayout) findViewById(R.id.rl_cancel_collect);
		ll_collect_vgroup = (LinearLayout) findViewById(R.id.ll_collect_vgroup);
		ll_text_collect = (LinearLayout) findViewById(R.id.ll_text_collect);
		cb_select_all = (CheckBox) findViewById(R.id.cb_select_all);
		btn_cancel_collect = (Button) findViewById(R.id.btn_cancel_collect);

		// Each view gets its own listener instance; they hold no state and dispatch only on the
		// clicked view's id.
		tv_right_btn.setOnClickListener(new OnMyClickListener());
		tv_collect_goods.setOnClickListener(new OnMyClickListener());
		tv_collect_store.setOnClickListener(new OnMyClickListener());
		cb_select_all.setOnClickListener(new OnMyClickListener());
		btn_cancel_collect.setOnClickListener(new OnMyClickListener());

		tv_top_title.setText("我的收藏");
		tv_right_btn.setText(R.string.collect_edit);
		tv_right_btn.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化底部导航栏
	 */
	public void initViewPager() {
		vPager_collect = (ViewPager) findViewById(R.id.vPager_collect);
		fragmentList = new ArrayList<Fragment>();
		userCollectGoodsFragment = new UserCollectGoodsFragment();
		userCollectStoreFragment = new UserCollectStoreFragment();
		// 将要分页显示的View装入数组中
		fragmentList.add(userCollectGoodsFragment);
		fragmentList.add(userCollectStoreFragment);
		// 设置ViewPager的适配器
		vPager_collect.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentList));
		// 初始化首页
		vPager_collect.setCurrentItem(0);
		vPager_collect.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 顶部点击事件
	 */
	public class OnMyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_right_btn:// 编辑按钮
				clickEditBtn();
				break;
			case R.id.iv_left_btn:// 返回按钮
				finish();
				break;
			case R.id.tv_collect_goods:// 商品按钮
				vPager_collect.setCurrentItem(0);
				// index is set and the page refreshed here directly, so the tab click does not
				// depend on the page-change callback to update state.
				index = 0;
				selectCollectGoods();
				break;
			case R.id.tv_collect_store:// 店铺按钮
				vPager_collect.setCurrentItem(1);
				index = 1;
				selectCollectStore();
				break;
			case R.id.cb_select_all:// 全选按钮
				clickCheckBox();
				break;
			case R.id.btn_cancel_collect:// 取消收藏按钮
				// Cancels favorites only on the page index names, never on both.
				if (index == 0) {
					onShowListenerGoods.cancelCollect(true);
				} else {
					onShowListenerStore.cancelCollect(true);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 点击编辑按钮
	 */
	private void clickEditBtn() {
		if (index == 0) {
			if (goodstype == 0) {
				// Edit mode needs a non-empty list from updateGoods; if it was never called or the
				// list is empty, a toast is shown and goodstype stays 0.
				if (null != goodListItems && goodListItems.size() > 0) {
					tv_right_btn.setText("完成");
					onShowListenerGoods.show(true);
					rl_cancel_collect.setVisibility(View.VISIBLE);
					// Entering edit mode always starts with the checkbox cleared and the fragment
					// told to deselect everything.
					cb_select_all.setChecked(false);
					onShowListenerGoods.selectAll(false);// 点击编辑按钮时全选按钮取消选中
															// 并设置适配器中全局变量为false
					goodstype = 1;
				} else {
					ToastUtil.showToast(UserMyCollectActivity.this, "您还没有收藏的商品！");
				}
			} else {
				// Leaving edit mode hides the bottom bar but leaves isSelectGoods as it was.
				tv_right_btn.setText("编辑");
				onShowListenerGoods.show(false);
				rl_cancel_collect.setVisibility(View.GONE);
				goodstype = 0;
			}
		} else {
			if (storetype == 0) {
				if (null != storelistItems && storelistItems.size() > 0) {
					tv_right_btn.setText("完成");
					onShowListenerStore.show(true);
					cb_select_all.setChecked(false);
					rl_cancel_collect.setVisibility(View.VISIBLE);
					onShowListenerStore.selectAll(false);
					storetype = 1;
				} else {
					ToastUtil.showToast(UserMyCollectActivity.this, "您还没有收藏的店铺！");
				}
			} else {
				tv_right_btn.setText("编辑");
				onShowListenerStore.show(false);
				rl_cancel_collect.setVisibility(View.GONE);
				storetype = 0;
			}
		}
	}

	/**
	 * 点击全选按钮
	 */
	private void clickCheckBox() {
		// Toggles the page's own flag rather than reading the checkbox; e.g. isSelectGoods false
		// sends selectAll(true) and sets it to true. selectCollectGoods and selectCollectStore
		// copy the flag back into the shared checkbox on page switches.
		if (index == 0) {
			if (isSelectGoods) {
				onShowListenerGoods.selectAll(false);
				isSelectGoods = false;
			} else {
				onShowListenerGoods.selectAll(true);
				isSelectGoods = true;
			}
		}
		// A separate if rather than else; index is only ever 0 or 1, so at most one branch runs.
		if (index == 1) {
			if (isSelectStore) {
				onShowListenerStore.selectAll(false);
				isSelectStore = false;
			} else {
				onShowListenerStore.selectAll(true);
				isSelectStore = true;
			}
		}
	}

	/**
	 * 选择收藏商品按钮
	 */
	public void selectCollectGoods() {
		// Re-applies page 0's stored edit state to the shared controls: goodstype 0 shows the edit
		// button and hides the bar, 1 shows the done button, the bar and the saved select-all
		// state.
		if (goodstype == 0) {
			tv_right_btn.setText("编辑");
			onShowListenerGoods.show(false);
			rl_cancel_collect.setVisibility(View.GONE);
		} else {
			tv_right_btn.setText("完成");
			onShowListenerGoods.show(true);
			rl_cancel_collect.setVisibility(View.VISIBLE);
			if (isSelectGoods)
				cb_select_all.setChecked(true);
			else
				cb_select_all.setChecked(false);
		}
	}

	/**
	 * 点击收藏店铺按钮
	 */
	public void selectCollectStore() {
		if (storetype == 0) {
			tv_right_btn.setText("编辑");
			onShowListenerStore.show(false);
			rl_cancel_collect.setVisibility(View.GONE);
		} else {
			tv_right_btn.setText("完成");
			onShowListenerStore.show(true);
			rl_cancel_collect.setVisibility(View.VISIBLE);
			if (isSelectStore)
				cb_select_all.setChecked(true);
			else
				cb_select_all.setChecked(false);
		}
	}

	/**
	 * 页面切换事件
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Moves the highlight in both the indicator row and the text tabs; each needs at least
			// as many children as fragmentList.
			for (int i = 0; i < fragmentList.size(); i++) {
				ll_collect_vgroup.getChildAt(i).setSelected(i == position ? true : false);
				ll_text_collect.getChildAt(i).setSelected(i == position ? true : false);
			}
			System.out.println("arg = " + position);
			// Any position other than 0 is treated as the store page.
			if (position == 0) {
				index = 0;
				selectCollectGoods();
			} else {
				index = 1;
				selectCollectStore();
			}
		}

	}

	/**
	 * Contract for the page fragments: show toggles their edit UI, selectAll sets or clears every
	 * item, cancelCollect removes the selected favorites.
	 */
	public interface OnShowListener {

		public void show(boolean isVisibility);

		public void selectAll(boolean isSelectAll);

		public void cancelCollect(boolean isCancel);
	}

	public void setOnShowListenerGoods(OnShowListener OnshowList) {
		this.onShowListenerGoods = OnshowList;
	}

	public void setOnShowListenerStore(OnShowListener OnshowList) {
		this.onShowListenerStore = OnshowList;
	}

	public void updateGoods(List<Goods> goodListItems) {
		// Stores the caller's list reference, so later changes the caller makes to that list are
		// seen when clickEditBtn checks its size.
		this.goodListItems = goodListItems;
	}

	public void updateStore(List<Store> storelistItems) {
		this.storelistItems = storelistItems;
	}
}
