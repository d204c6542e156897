/*
 * Shows the user's orders on five pager pages built from MyOrderPayFragment with arguments 0 to 4,
 * matched by position to five header tabs and a row of indicator images. The starting page comes
 * from the "type" intent extra, default 0, and is applied to the indicators, the tabs and the
 * pager. Tab clicks only move the pager; MyOnPageChangeListener then moves the highlights.
 * App.isOrderChange is shared with the pages: cleared on creation and after each resume, and set
 * when a payment result reports success.
 */
package com.bm.googdoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.googdoo.R;
import com.bm.googdoo.adapter.MyFragmentPagerAdapter;
import com.bm.googdoo.app.App;
import com.bm.googdoo.fragment.MyOrderPayFragment;

import java.util.ArrayList;
import java.util.List;

public class UserMyOrder extends BaseActivity {

	// 底部栏目
	private ViewPager vPager;
	private ArrayList<Fragment> fragmentList;
	private Fragment myOrderAll;
	private Fragment myOrderPay;
	private Fragment myOrderDelivery;
	private Fragment myOrderReceive;
	private Fragment myOrderAppraisal;

	// 顶部图片
	private List<ImageView> imgList;
	private LinearLayout ll_user_clo_vgroup;
	private LinearLayout ll_myorder;
	private TextView tv_myorder_all;
	private TextView tv_myorder_not_pay;
	private TextView tv_myorder_not_delivery;
	private TextView tv_myorder_not_receive;
	private TextView tv_myorder_not_appraisal;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.user_my_order);
		// tv_top_title is not declared here, so it is the field inherited from BaseActivity.
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText("我的订单");
		// type must be a valid tab position from 0 to 4, since it indexes the tab and indicator
		// children and selects the pager item.
		type = getIntent().getIntExtra("type", 0);
		// 新建的各页自己加载，不需要再刷新
		App.isOrderChange = false;
		// initTextView runs before initImgList because the number of indicators is taken from
		// ll_myorder's child count.
		initTextView();
		initImgList();
		initViewPager();
	}

	private void initTextView() {
		ll_myorder = (LinearLayout) findViewById(R.id.ll_myorder);
		tv_myorder_all = (TextView) findViewById(R.id.tv_myorder_all);
		tv_myorder_not_pay = (TextView) findViewById(R.id.tv_myorder_not_pay);
		tv_myorder_not_delivery = (TextView) findViewById(R.id.tv_myorder_not_delivery);
		tv_myorder_not_receive = (TextView) findViewById(R.id.tv_myorder_not_receive);
		tv_myorder_not_appraisal = (TextView) findViewById(R.id.tv_myorder_not_appraisal);

		tv_myorder_all.setOnClickListener(new MyOnClickListener(0));
		tv_myorder_not_pay.setOnClickListener(new MyOnClickListener(1));
		tv_myorder_not_delivery.setOnClickListener(new MyOnClickListener(2));
		tv_myorder_not_receive.setOnClickListener(new MyOnClickListener(3));
		tv_myorder_not_appraisal.setOnClickListener(new MyOnClickListener(4));
	}
	
	/**
	 * 初始化顶部图片
	 */
	private void initImgList() {
		ll_user_clo_vgroup = (LinearLayout) findViewById(R.id.ll_user_clo_vgroup);
		imgList = new ArrayList<ImageView>();
		// One indicator per tab, so the indicator row is exactly as long as the tab row.
		for (int i = 0; i < ll_myorder.getChildCount(); i++) {
			ImageView img = new ImageView(this);
			ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			((LinearLayout.LayoutParams) lp).weight = 1;
			((LinearLayout.LayoutParams) lp).leftMargin = 2;
			((LinearLayout.LayoutParams) lp).rightMargin = 2;
			((LinearLayout.LayoutParams) lp).setMargins(10, 0, 10, 0);
			img.setLayoutParams(lp);
			img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			img.setBackgroundResource(R.drawable.home_classfiy_bannar);
			ll_user_clo_vgroup.addView(img);
			imgList.add(img);
		}
		ll_user_clo_vgroup.getChildAt(type).setSelected(true);
		ll_myorder.getChildAt(type).setSelected(true);
	}

	/**
	 * 初始化底部导航栏
	 */
	public void initViewPager() {
		vPager = (ViewPager) findViewById(R.id.vPager);
		fragmentList = new ArrayList<Fragment>();

		// The argument matches the tab position wired in initTextView, e.g. tv_myorder_not_pay is
		// position 1 and myOrderPay gets 1.
		myOrderAll = new MyOrderPayFragment(0);
		myOrderPay = new MyOrderPayFragment(1);
		myOrderDelivery = new MyOrderPayFragment(2);
		myOrderReceive = new MyOrderPayFragment(3);
		myOrderAppraisal = new MyOrderPayFragment(4);

		// 将要分页显示的View装入数组中
		fragmentList.add(myOrderAll);
		fragmentList.add(myOrderPay);
		fragmentList.add(myOrderDelivery);
		fragmentList.add(myOrderReceive);
		fragmentList.add(myOrderAppraisal);

		// 设置ViewPager的适配器
		vPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
		// 初始化首页
		vPager.setCurrentItem(type);
		vPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	/**
	 * 点击事件
	 * 
	 */
	public class MyOnClickListener implements View.OnClickListener {

		/**
		 * The fixed pager position this tab moves to, bound at construction.
		 */
		private int index = 0;

		public MyOnClickListener(int position) {
			index = position;
		}

		@Override
		public void onClick(View arg0) {
			// Only moves the pager; the tab and indicator highlight change in onPageSelected.
			vPager.setCurrentItem(index);
		}
	}

	/**
	 * 页面切换事件
	 */
	public class MyOnPageChangeListener implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Relies on both rows having at least as many children as the five pages.
			for (int i = 0; i < fragmentList.size(); i++) {
				ll_user_clo_vgroup.getChildAt(i).setSelected(i == position ? true : false);
				ll_myorder.getChildAt(i).setSelected(i == position ? true : false);
			}
		}

	}

	// 各页都在onResume中看过订单变化标记后再清除
	@Override
	protected void onPostResume() {
		super.onPostResume();
		// Cleared after super.onPostResume, by which point the fragments have been resumed and had
		// their chance to read the flag.
		App.isOrderChange = false;
	}

	// 银联支付接口返回
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns early when the finished activity sent back no data.
		if (data == null) {
			return;
		}
		Log.i("----data----", data.getExtras().toString());
		// Recognizes "success", "fail" and "cancel" case-insensitively; any other value does
		// nothing.
		String str = data.getExtras().getString("pay_result");
		
		if (str.equalsIgnoreCase("success")) {
			Toast.makeText(this,
					getResources().getString(R.string.union_pay),
					Toast.LENGTH_SHORT).show();
			// Setting the flag makes the pages reload when they next resume; onPostResume then
			// clears it.
			App.isOrderChange = true;
		} else if (str.equalsIgnoreCase("fail")) {
			Toast.makeText(this,
					getResources().getString(R.string.union_again_pay),
					Toast.LENGTH_SHORT).show();
			// 重启UserMyOrder页面
			Intent intent1 = new Intent(UserMyOrder.this,
					UserMyOrder.class);
			// CLEAR_TOP removes activities above an existing instance and relaunches this screen;
			// no "type" extra is put, so it reopens on page 0.
			intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent1);
		} else if (str.equalsIgnoreCase("cancel")) {
			Toast.makeText(this,
					getResources().getString(R.string.union_pay_cancel),
					Toast.LENGTH_SHORT).show();
		}
	}

}
