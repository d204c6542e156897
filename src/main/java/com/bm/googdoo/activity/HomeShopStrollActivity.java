/*
 * Shows one store's page: an image banner carousel, a favorite toggle, and a scrolling tab strip
 * with one pager page per product category. onCreate reads the store id from the intent and sends
 * the load request; ok() fills the parallel lists dataList/idList and listImgUrl/listUrl, and then
 * getHeritageType builds the tabs and attaches the pager adapter. The tab strip and the pager stay
 * in step through setSelector, which runs on tab clicks and on page changes. Every request carries
 * an InternetConfig key that ok() switches on: 0 loads the page, 1 adds a favorite, 2 removes it,
 * and 3 refreshes only the favorite state.
 */
package com.bm.googdoo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bm.googdoo.R;
import com.bm.googdoo.app.App;
import com.bm.googdoo.app.AppManager;
import com.bm.googdoo.fragment.ItemStoreFragment;
import com.bm.googdoo.utils.JSONTool;
import com.bm.googdoo.utils.ScreenUtil;
import com.bm.googdoo.utils.SpUtils;
import com.bm.googdoo.utils.ToastUtil;
import com.bm.googdoo.view.GoodsImageCycleView;
import com.bm.googdoo.view.LazyViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class HomeShopStrollActivity extends BaseActivity implements LazyViewPager.OnPageChangeListener, android.view.View.OnClickListener {

	private LazyViewPager lvp;
	private TabPageIndicatorAdapter fragmentPagerAdapter;
	private HorizontalScrollView hsv;
	private LinearLayout ll_numtitle;
	/**
	 * Tab titles, one per category; index i here pairs with idList index i and with the i-th entry
	 * of tvList, rlList and ivList.
	 */
	private List<String> dataList = new ArrayList<String>();
	private RelativeLayout rl_tour;
	private String id;// 菜单id
	private String storename;
	private List<String> idList = new ArrayList<String>();
	private List<TextView> tvList = new ArrayList<TextView>();
	private List<RelativeLayout> rlList = new ArrayList<RelativeLayout>();
	private List<ImageView> ivList = new ArrayList<ImageView>();
	private ImageView ig_cart_back;
	private Button collect_white;
	private Button btn_cart_message;
	private GoodsImageCycleView ad_view;
	/**
	 * Banner image addresses; listUrl holds the click target for the same index.
	 */
	private ArrayList<String> listImgUrl;
	private ArrayList<String> listUrl;
	/**
	 * Mirrors the server's favorite state and decides whether a click on collect_white adds or
	 * removes the favorite.
	 */
	private boolean isCollect = false;
	/**
	 * Empty when no user is logged in; read again in onResume because the user may log in from a
	 * screen opened here.
	 */
	private String user;
	private TextView tv_cart_top_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_store_stroll);
		user = (String) SpUtils.get(this, "user_id", "");
		AppManager.getAppManager().addActivity(this);
		lvp = (LazyViewPager) findViewById(R.id.lvpager);
		hsv = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		ll_numtitle = (LinearLayout) findViewById(R.id.ll_numtitle);
		rl_tour = (RelativeLayout) findViewById(R.id.rl_tour);
		ig_cart_back = (ImageView) findViewById(R.id.ig_cart_back);
		collect_white = (Button) findViewById(R.id.collect_white);
		btn_cart_message = (Button) findViewById(R.id.btn_cart_message);
		ad_view = (GoodsImageCycleView) findViewById(R.id.ad_view);
		tv_cart_top_title  = (TextView) findViewById(R.id.tv_cart_top_title );
		ig_cart_back.setOnClickListener(this);
		collect_white.setOnClickListener(this);
		btn_cart_message.setOnClickListener(this);
		id = getIntent().getStringExtra("id");
		storename = getIntent().getStringExtra("storename");
		tv_cart_top_title.setText(storename);
		listImgUrl = new ArrayList<String>();
		listUrl = new ArrayList<String>();
		// The banner is two fifths of the width, with integer division done first, so a width of
		// 1080 gives 1080 / 5 = 216, times 2 = 432.
		int width = this.width;
		ViewGroup.LayoutParams lp = ad_view.getLayoutParams();
		lp.width = width;
		lp.height = width / 5 * 2;
		ad_view.setLayoutParams(lp);
		lvp.setOnPageChangeListener(this);
		getStoreTypeAll(id);

	}

	public void close(View v) {
		finish();
	}

	/**
	 * Must run only after dataList and idList are filled, because the tabs and the adapter's page
	 * count come from them; ok() calls it after parsing a key 0 response.
	 */
	public void getHeritageType() {

		initTitle();

		setSelector(0);

		// 给lvpager设置适配器
		if (fragmentPagerAdapter == null) {
			fragmentPagerAdapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
		}
		lvp.setAdapter(fragmentPagerAdapter);

		lvp.setOnPageChangeListener(this);

	}

	/**
	 * 初始化标题栏
	 */
	private void initTitle() {
		// Each tab's TextView and its RelativeLayout get the tab index as view id, so onClick can
		// pass v.getId() straight to setSelector as a position.
		for (int i = 0; i < dataList.size(); i++) {
			final RelativeLayout rl = (RelativeLayout) View.inflate(getApplicationContext(), R.layout.indicator_item, null);
			final TextView tv = (TextView) rl.findViewById(R.id.tv_title);
			final ImageView iv = (ImageView) rl.findViewById(R.id.iv);

			if (i == 0) {
				iv.setVisibility(View.VISIBLE);
			} else {
				iv.setVisibility(View.VISIBLE);
			}
			tv.setText(dataList.get(i).toString());
			tv.setId(i);
			tv.setTextSize(15);
			tv.setTextColor(R.color.black);
			tv.setGravity(Gravity.CENTER);
			rl.setId(i);// 这里的i是你点击的第几个，就相当于第几个带点击事件的layout的id
			rl.setOnClickListener(this);
			tvList.add(tv);
			ivList.add(iv);
			rlList.add(rl);
			ll_numtitle.addView(rl);
			LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) rl.getLayoutParams();
			// A quarter of the screen width, so four tabs fit on screen at once; on a 1080-pixel
			// screen each tab is 270 pixels wide.
			mLayoutParams.width = ScreenUtil.getInstants().getScreenWidthOrHeight(getApplicationContext(), true) / 4;
			rl.setLayoutParams(mLayoutParams);

		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		setSelector(position);

	}

	@Override
	public void onPageScrollStateChanged(int position) {

	}

	/**
	 * Builds pages on demand; each page gets its title, the store id and the category id found at
	 * the same index in idList.
	 */
	class TabPageIndicatorAdapter extends FragmentPagerAdapter {

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			Fragment fragment = new ItemStoreFragment();
			Bundle args = new Bundle();
			args.putString("title", dataList.get(position));
			args.putString("id", id);
			args.putString("typeId", idList.get(position));
			fragment.setArguments(args);

			return fragment;
		}
		@Override
		public int getCount() {
			return dataList.size();
		}

	}

	@Override
	public void onClick(View v) {
		setSelector(v.getId());
		switch (v.getId()) {
		case R.id.btn_cart_message:
			if (!TextUtils.isEmpty(user)) {				
				startActivity(new Intent(this, UserChatHistoryActivity.class));
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("tag", 6);
				startActivity(intent);

			}
			break;
		case R.id.ig_cart_back:
			finish();
			break;
		case R.id.collect_white:
			if (!TextUtils.isEmpty(user)) {	
				if (!isCollect) {
					collectStore();
				} else {
					cancelStore();
				}

			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("tag", 6);
				startActivity(intent);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Key 0 request: returns the category list, banner images and favorite state; a logged-out
	 * user is sent as userId "0".
	 */
	private void getStoreTypeAll(String id) {

		this.showProgressDialog(this);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		InternetConfig config = new InternetConfig();
		params.put("storeId", id);
		if (!TextUtils.isEmpty(user)) {
		// 用户ID(必需)
			params.put("userId", (String) SpUtils.get(this, "user_id", ""));
		}else{
			params.put("userId", "0");
		}
		
		config.setKey(0);
		FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/StoreWebService.asmx", "GetStoreTypeAll", params, config, this);
	}

	/**
	 * Sends the same request as the initial load but under key 3, so ok() applies only the
	 * favorite state and does not append tabs or banners again.
	 */
	private void getCollectType(String id) {

		this.showProgressDialog(this);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		InternetConfig config = new InternetConfig();

		params.put("storeId", id);
		if (!TextUtils.isEmpty(user)) {
		// 用户ID(必需)
			params.put("userId", (String) SpUtils.get(this, "user_id", ""));
		}else{
			params.put("userId", "0");
		}
		
		config.setKey(3);
		FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/StoreWebService.asmx", "GetStoreTypeAll", params, config, this);
	}
	// 添加收藏

	private void collectStore() {

		this.showProgressDialog(this);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

		// 收藏的用户(必需)

		params.put("userId", (String) SpUtils.get(this, "user_id", ""));
		// 收藏的门店ID

		params.put("storeId", id);

		InternetConfig config = new InternetConfig();
		config.setKey(1);
		FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/CollectWebService.asmx", "AddStoreCollect", params, config, this);
	}

	/**
	 * Key 2 request; on success ok() clears isCollect and restores the plain icon.
	 */
	private void cancelStore() {

		this.showProgressDialog(this);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// 收藏的用户(必需)

		params.put("userId", (String) SpUtils.get(this, "user_id", ""));

		// 收藏的门店ID

		params.put("storeId", id);

		InternetConfig config = new InternetConfig();

		config.setKey(2);

		FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/CollectWebService.asmx", "DelStoreCollect", params, config, this);
	}

	/**
	 * Walks every tab: the one at id shows its indicator, turns red and becomes the pager's
	 * current item, and all others hide the indicator and turn black. Tabs 0 to 2 scroll the strip
	 * to the start; later tabs scroll to tab width times index, so with 270-pixel tabs, tab 4
	 * scrolls to 1080.
	 */
	public void setSelector(int id) {

		for (int i = 0; i < dataList.size(); i++) {
			if (id == i) {
				ivList.get(i).setVisibility(View.VISIBLE);
				tvList.get(id).setTextColor(getResources().getColor(R.color.red_tint));
				if (i > 2) {
					hsv.smoothScrollTo((rlList.get(i).getWidth()) * i, 0);// 滚动效果
				} else {
					hsv.smoothScrollTo(0, 0);// 滚动效果
				}
				lvp.setCurrentItem(i);
			} else {
				ivList.get(i).setVisibility(View.GONE);
				tvList.get(i).setTextColor(Color.BLACK);
			}
		}

	}

	// 网络请求成功的操作
	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		dismissProgressDialog();
		String jsonString = entry.getContentAsString();
		String status;
		String msg;
		switch (entry.getKey()) {

		case 0: {
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				status = JSONTool.getString(jsonObj, "status");
				msg = JSONTool.getString(jsonObj, "msg");
				if ("0".equals(status)) {
					JSONObject jbData = JSONTool.getJsonObject(jsonObj, "data");
					JSONArray jsonArrayType = JSONTool.getJsonArray(jbData, "typeList");
					JSONArray jAImgUrl = JSONTool.getJsonArray(jbData, "imgList");
					isCollect = jbData.optBoolean("isCollect");
					if (isCollect) {
						collect_white.setBackgroundResource(R.drawable.like_white_select);
					} else {
						collect_white.setBackgroundResource(R.drawable.like_white);
					}
					// Banner entries are appended; when none arrive, a fixed banner drawable is
					// shown instead of the carousel.
					for (int i = 0; i < jAImgUrl.length(); i++) {
						JSONObject jsonObject = jAImgUrl.optJSONObject(i);
						String imgUrl = jsonObject.optString("UrlAPP");
						String url = jsonObject.optString("Url");
						listImgUrl.add(imgUrl);
						listUrl.add(url);

					}

					if (listImgUrl != null && listImgUrl.size() > 0) {
						ad_view.setImageResources(listImgUrl, mAdCycleViewListener);
					} else {
						ad_view.setBackgroundResource(R.drawable.banner);
					}
					// Tab titles and ids are appended in server order, which sets the tab and page
					// order.
					for (int i = 0; i < jsonArrayType.length(); i++) {
						JSONObject jsonObject = jsonArrayType.optJSONObject(i);
						String typeName = jsonObject.optString("TabName");
						String typeId = jsonObject.optString("ID");
						dataList.add(typeName);
						idList.add(typeId);
					}
					getHeritageType();
				} else {
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
			}
		}
			break;
		case 1: {
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				status = JSONTool.getString(jsonObj, "status");
				msg = JSONTool.getString(jsonObj, "msg");
				if ("0".equals(status)) {
					isCollect = true;
					collect_white.setBackgroundResource(R.drawable.like_white_select);
					Toast.makeText(this, "收藏店铺成功", Toast.LENGTH_SHORT).show();
				}

				else {
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
			}
		}
			break;
		case 2: {

			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				status = JSONTool.getString(jsonObj, "status");
				msg = JSONTool.getString(jsonObj, "msg");
				if ("0".equals(status)) {
					isCollect = false;
					collect_white.setBackgroundResource(R.drawable.like_white);
					Toast.makeText(this, "取消收藏", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

				}
			} catch (JSONException e) {
			}
		}
			break;

		case 3: {
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				status = JSONTool.getString(jsonObj, "status");
				msg = JSONTool.getString(jsonObj, "msg");
				if ("0".equals(status)) {
					JSONObject jbData = JSONTool.getJsonObject(jsonObj, "data");
					isCollect = jbData.optBoolean("isCollect");
					if (isCollect) {
						collect_white.setBackgroundResource(R.drawable.like_white_select);
					} else {
						collect_white.setBackgroundResource(R.drawable.like_white);
					}
				} else {
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
			}
		}
			break;

		default:
			break;
		}
	}

	/**
	 * position indexes listUrl, which stays parallel to listImgUrl because ok() adds to both lists
	 * in the same loop.
	 */
	private GoodsImageCycleView.ImageCycleViewListener mAdCycleViewListener = new GoodsImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(int position, View imageView) {

			Intent intent = new Intent(HomeShopStrollActivity.this, WeBViewActivity.class);
			intent.putExtra("url", listUrl.get(position));
			startActivity(intent);
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			ImageLoader.getInstance().displayImage(imageURL, imageView, App.getInstance().getOptions());
		}

	};
	@InjectHttpErr
	private void err(ResponseEntity entry) {
		ToastUtil.showToast(HomeShopStrollActivity.this, "网络请求错误");
		dismissProgressDialog();
	}
	@Override
	public void onResume() {
		super.onResume();
		ad_view.startImageCycle();
		user = (String) SpUtils.get(this, "user_id", "");
		if (!TextUtils.isEmpty(user)) {		
		getCollectType(id); 		
		}
	}



	@Override
	public void onPause() {
		super.onPause();
		ad_view.pushImageCycle();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ad_view.pushImageCycle();
	}
}
