/*
 * Shows the second-level categories under one parent category as a row of tabs over a pager of
 * product-list fragments, with four sort buttons that reload the current page's list. onCreate
 * reads the parent "id" from the launching intent, and getSecondTypeAll posts a web-service
 * request tagged with key 0. ok parses the reply into secondTypeAll, and getHeritageType copies
 * the names into data, builds the tabs, selects tab 0 and attaches the pager adapter. data,
 * secondTypeAll, tvList, ivList and rlList share indexes, so tab i, page i and category i line up.
 * A sort click finds the current page's fragment through listFragment and listId, which the
 * adapter fills in creation order.
 */
package com.bm.googdoo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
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
import com.bm.googdoo.adapter.SortClassfiyAdapter;
import com.bm.googdoo.entity.SecondTypeAllEntity;
import com.bm.googdoo.fragment.ItemFragment;
import com.bm.googdoo.utils.JSONTool;
import com.bm.googdoo.utils.ScreenUtil;
import com.bm.googdoo.view.CustomProgressDialog;
import com.bm.googdoo.view.LazyViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One listener handles every click here: back, home, search, the four sort buttons and each tab
 * built at run time.
 */
public class HomeClassfiyClothes extends FragmentActivity implements LazyViewPager.OnPageChangeListener, View.OnClickListener {

	private static final String TAG = "HomeClassfiyClothes";

	/** 自定义的弹出框类 */
	private CustomProgressDialog progressDialog = null;

	private ImageView ig_class_back;
	private GridView gv_classfiy_clothes;

	private ImageView search;// 搜索;
	private EditText et_search;// 搜索栏;
	private Button btn_class_home;// 切换首页

	private RelativeLayout rl_newest;
	private RelativeLayout rl_sell;
	private RelativeLayout rl_price;
	private RelativeLayout rl_comment;

	private ImageView iv_newest;
	private ImageView iv_sell;
	private ImageView iv_price;
	private ImageView iv_comment;
	private RelativeLayout rl_tour;

	/**
	 * Labels that initData puts into the grid, one map per entry.
	 */
	private String[] sorttitle = { "最新", "销售", "价格", "评价" };
	private SortClassfiyAdapter sortClassfiyAdapter;

	/**
	 * Category names in tab order; its size is both the tab count and the pager's page count.
	 */
	private List<Object> data = new ArrayList<Object>();
	private List<TextView> tvList = new ArrayList<TextView>();
	private List<RelativeLayout> rlList = new ArrayList<RelativeLayout>();
	private List<ImageView> ivList = new ArrayList<ImageView>();
	private LazyViewPager lvp;
	private HorizontalScrollView hsv;
	private LinearLayout ll_numtitle;
	private ItemFragment fragment;
	/**
	 * Page last reported by onPageSelected; sort clicks treat it as the current page. It starts at
	 * 0, matching the setSelector(0) call made once the tabs are loaded.
	 */
	private int position;
	private String searchContent;



	/**
	 * 控制升序，降序
	 */
	private int newSort = 0;
	/**
	 * Each toggle holds 0 or 1 and picks sortType "1" or "2" for the next click of its button.
	 * Switching tabs never resets them, so a newly chosen page continues in the direction already
	 * reached.
	 */
	private int sellSort = 0;
	private int priceSort = 0;
	private int commentSort = 0;
	// 记录第几个排序的方法最新0
	private int num = 4;
	private String uId;
	/**
	 * Sent as "parentId" in the category request.
	 */
	private String id;

	private TabPageIndicatorAdapter fragmentPagerAdapter;
	ProgressDialog proDialog;

	/**
	 * Filled in ok; entry i supplies the sid for page i.
	 */
	List<SecondTypeAllEntity> secondTypeAll = new ArrayList<SecondTypeAllEntity>();
	/**
	 * listFragment and listId are parallel: entry k is a fragment and the page position it was
	 * made for.
	 */
	private List<ItemFragment> listFragment = new ArrayList<ItemFragment>();
	private List<Integer> listId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pans the window instead of resizing it when the keyboard opens for the search field.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.home_classfiy_clothes);
		// Views must be bound before initlisten and before any reply arrives, since both use them.
		init();
		initlisten();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The launching intent must carry extras; without a bundle this line cannot read "uId" or
		// "id".
		uId = bundle.getString("uId");
		id = bundle.getString("id");
		// Created before the request, so the list exists by the time the adapter's getItem appends
		// to it.
		listId = new ArrayList<Integer>();
		// The call is asynchronous; tabs and pages appear only after ok handles the reply.
		getSecondTypeAll();

		// 添加页视事件监听器
		lvp.setOnPageChangeListener(this);
	
	
	}



	/**
	 * Binds the fixed views. The sort buttons and the search icon get this activity as their
	 * listener here, while the tabs get it later in initTitle.
	 */
	private void init() {
		search = (ImageView) findViewById(R.id.search);
		et_search = (EditText) findViewById(R.id.et_search);

		btn_class_home = (Button) findViewById(R.id.btn_class_home);
		lvp = (LazyViewPager) findViewById(R.id.lvpager);
		hsv = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		ll_numtitle = (LinearLayout) findViewById(R.id.ll_numtitle);

		rl_tour = (RelativeLayout) findViewById(R.id.rl_tour);
		ig_class_back = (ImageView) findViewById(R.id.ig_class_back);
		gv_classfiy_clothes = (GridView) findViewById(R.id.gv_classfiy_clothes);
		
		rl_newest = (RelativeLayout) findViewById(R.id.rl_newest);
		rl_sell = (RelativeLayout) findViewById(R.id.rl_sell);
		rl_price = (RelativeLayout) findViewById(R.id.rl_price);
		rl_comment = (RelativeLayout) findViewById(R.id.rl_comment);
		
		iv_newest = (ImageView) findViewById(R.id.iv_newest);
		iv_sell = (ImageView) findViewById(R.id.iv_sell);
		iv_price = (ImageView) findViewById(R.id.iv_price);
		iv_comment = (ImageView) findViewById(R.id.iv_comment);
		rl_newest.setOnClickListener(this);
		rl_sell.setOnClickListener(this);
		rl_price.setOnClickListener(this);
		rl_comment.setOnClickListener(this);
		search.setOnClickListener(this);

	}

	private void initlisten() {
		// 返回键的事件
		ig_class_back.setOnClickListener(this);
		// 回首页
		btn_class_home.setOnClickListener(this);
	
	}
	
	// 点击事件实现
		public void close(View v) {
			finish();
		}

	/**
	 * Builds one map per sort label and hands the growing vector to a new SortClassfiyAdapter on
	 * each pass. The grid's item-click handler is empty.
	 */
	private void initData() {

		Vector<HashMap<String, Comparable>> v = new Vector<HashMap<String, Comparable>>();

		for (int i = 0; i < sorttitle.length; i++) {
			HashMap<String, Comparable> data = new HashMap<String, Comparable>();
			data.put("sorttitle", sorttitle[i]);
			v.add(data);
			sortClassfiyAdapter = new SortClassfiyAdapter(this, v);
			gv_classfiy_clothes.setAdapter(sortClassfiyAdapter);
		}

		gv_classfiy_clothes.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

			}

		});

	}

	/**
	 * Shows the progress dialog, then sends "parentId" = id. Key 0 tags the request, and ok routes
	 * the reply on entry.getKey().
	 */
	private void getSecondTypeAll() {
		showProgressDialog(HomeClassfiyClothes.this);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		InternetConfig config = new InternetConfig();
		params.put("parentId", id);
		config.setKey(0);
		FastHttpHander.ajaxWebServer(
				"http://203.0.113.10:9007/TypeWebService.asmx",
				"GetSecondTypeAll", params, config, this);
	}

	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		// Runs first, so the dialog closes whatever the reply holds.
		dismissProgressDialog();
		String jsonStr = entry.getContentAsString();
		switch (entry.getKey()) {
		case 0:
			// 获得分类
			try {
				JSONObject jobj = new JSONObject(jsonStr);
				String status = JSONTool.getString(jobj, "status");
				// Status "0" means success. Any other status shows the server's "msg" and builds
				// no tabs; on a JSONException nothing is shown and no tabs are built.
				if ("0".equals(status)) {
					JSONArray array = JSONTool.getJsonArray(jobj, "data");
					secondTypeAll.addAll(SecondTypeAllEntity
							.getGetSecondTypeAllInfoByJson(array));
					// Runs only after secondTypeAll holds the parsed categories, because
					// getHeritageType reads it.
					getHeritageType();
				} else {
					String msg = JSONTool.getString(jobj, "msg");
					Toast.makeText(HomeClassfiyClothes.this, msg,
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
			}
			break;
		default:
			break;
		}
	}

	@InjectHttpErr
	private void err(ResponseEntity entry) {
		// Only closes the dialog. No tabs are built, so listFragment stays empty and every sort
		// click leaves at its isEmpty check.
		dismissProgressDialog();
	}

	
	
	/**
	 * Appends names in server order, so data index i matches secondTypeAll index i. It must follow
	 * the parse in ok. setSelector(0) runs before the pager has an adapter.
	 */
	public void getHeritageType() {
		for (int i = 0; i < secondTypeAll.size(); i++) {
			Log.i(TAG, secondTypeAll.get(i).getName());
			data.add(secondTypeAll.get(i).getName());
		}
	
		// 添加导航项
		initTitle();
		// 默认显示第1个
		setSelector(0);
		
		// Created only once and then reused.
		if (fragmentPagerAdapter == null) {
			fragmentPagerAdapter = new TabPageIndicatorAdapter(
					getSupportFragmentManager());
		}

		// Attaching the adapter makes the pager request its first pages through getItem.
		lvp.setAdapter(fragmentPagerAdapter);
		lvp.setOnPageChangeListener(this);

	}

	/**
	 * 添加指定的导航项
	 */
	private void initTitle() {
		// For each name, inflates indicator_item and gives the tab layout and its TextView the id
		// i (0 to n-1), so onClick can pass a tab's id straight to setSelector as a page index.
		// Each tab's layout, title and indicator go into rlList, tvList and ivList at index i.
		RelativeLayout rl;
		TextView tv;
		ImageView iv;
		// 遍历构建导航项
		for (int i = 0; i < data.size(); i++) {
			rl = (RelativeLayout) View.inflate(getApplicationContext(),
					R.layout.indicator_item, null);
			tv = (TextView) rl.findViewById(R.id.tv_title);
			iv = (ImageView) rl.findViewById(R.id.iv);
			if (i == 0) {
				iv.setVisibility(View.VISIBLE);
			} else {
				iv.setVisibility(View.VISIBLE);

			}
			tv.setText(data.get(i).toString());

			tv.setId(i);
			tv.setTextSize(15);
			tv.setTextColor(R.color.black);
			tv.setGravity(Gravity.CENTER);

			rl.setId(i);
			rl.setOnClickListener(this);

			tvList.add(tv);
			ivList.add(iv);
			rlList.add(rl);

			// Added before its params are read: a view inflated with a null root has no layout
			// params until addView gives it LinearLayout ones.
			ll_numtitle.addView(rl);

			// 导航项宽度为屏幕宽度的1/4
			LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) rl
					.getLayoutParams();
			// A quarter of the screen width, for example 1080 px gives 270 px tabs, so four tabs
			// fill the strip and any more scroll.
			mLayoutParams.width = ScreenUtil.getInstants()
					.getScreenWidthOrHeight(getApplicationContext(), true) / 4;
			rl.setLayoutParams(mLayoutParams);

		}
	}

	/**
	 * 适配器
	 * 
	 */
	class TabPageIndicatorAdapter extends FragmentPagerAdapter {

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only when it has no fragment for this position
			// yet. Every fragment it creates is added here (and each one it restores, in
			// instantiateItem), so the list keeps creation order rather than page order.
			fragment = new ItemFragment();
			listFragment.add(fragment);
			listId.add(position);
			Bundle args = new Bundle();

			// A new page starts from its category's sid, page "1", size "10" and sort "0"/sortType
			// "0", all as strings.
			args.putString("sid", secondTypeAll.get(position).getSid());
			args.putString("pageIndex", "1");
			args.putString("pageSize", "10");
			args.putString("sort", "0");
			args.putString("sortType", "0");
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A page the fragment manager restored (the activity was recreated, e.g. on rotation)
			// skips getItem, so it is recorded here.
			Object item = super.instantiateItem(container, position);
			if (!listFragment.contains(item)) {
				listFragment.add((ItemFragment) item);
				listId.add(position);
			}
			return item;
		}

		@Override
		public int getCount() {
			// One page per category name.
			return data.size();
		}
		
		/**
		 * Returns the live list itself, and onClick indexes into it with positions taken from
		 * listId.
		 */
		public List<ItemFragment> getFragment(){
			return listFragment;
		}
	}

	/**
	 * ViewPager页卡切换监听器
	 */
	@Override
	public void onPageScrollStateChanged(int position) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Stored before setSelector, so later sort clicks act on this page.
		this.position = position;
		setSelector(position);
	}

	@Override
	public void onClick(View v) {
		// Tab views carry ids 0 to n-1 from initTitle, so a tab click selects that page here. It
		// also resets the four sort buttons before the switch below handles resource-id views. A
		// sort button does nothing until the pager has made a page (no tabs yet, or none came).
		setSelector(v.getId());
	
		switch (v.getId()) {
		case R.id.rl_newest:
			if (listFragment.isEmpty()) break;
			// setSelector(v.getId()) above was given a resource id that matches no tab index, so
			// it cleared every tab highlight; these two lines restore the current tab's highlight.
			ivList.get(position).setVisibility(View.VISIBLE);
			tvList.get(position).setTextColor(Color.RED);

			int index = lvp.getCurrentItem();
			int current = 0;
			List<ItemFragment> list = fragmentPagerAdapter.getFragment();		
			// Keeps the last listId entry equal to position, and its index picks the fragment. For
			// example, pages made in the order 0,1,2,3 give listId [0,1,2,3], and position 3
			// selects fragment 3. With no match, current stays 0.
			for(int i = 0; i < listId.size(); i++){
				int id = listId.get(i);			
				if(id == position){
					current = i;
				}
				
			}
			ItemFragment fragment = list.get(current);
			// Both lists are emptied before getProductList runs, so the reload starts from no
			// items.
			fragment.getSecondProductList().clear();
			fragment.getVector().clear();
			// newSort flips between 0 and 1 on each click. Sort "1" is sent with sortType "1", then
			// "2", then "1" again. The other buttons send sort "2", "3" and "4" with their own
			// toggles.
			if(newSort == 0){
				fragment.setSort("1");
				fragment.setSortType("1");
				fragment.setSid(secondTypeAll.get(position).getSid());
				fragment.getProductList();				
				newSort = 1;
			}else{	
				fragment.setSort("1");
				fragment.setSortType("2");
				fragment.setSid(secondTypeAll.get(position).getSid());
				fragment.getProductList();
				newSort = 0;
			}
		
		
		// num 0 marks the "newest" button. newSort has already flipped, so after the first click
		// (now 1) chooseSort shows black_down.
		num = 0;
		// 根据newSort,排序
		chooseSort(newSort,num);
			
			break;
			
		case R.id.rl_sell:
			if (listFragment.isEmpty()) break;
			ivList.get(position).setVisibility(View.VISIBLE);
			tvList.get(position).setTextColor(Color.RED);
			
			int index2 = lvp.getCurrentItem();
			int current2 = 0;
			List<ItemFragment> list2 = fragmentPagerAdapter.getFragment();
			for(int i = 0; i < listId.size(); i++){
				int id = listId.get(i);			
				if(id == position){
					current2 = i;
				}
				
			}
			ItemFragment fragment2 = list2.get(current2);
	
			fragment2.getSecondProductList().clear();
			fragment2.getVector().clear();
			if(sellSort == 0){
				fragment2.setSort("2");
				fragment2.setSortType("1");
				fragment2.setSid(secondTypeAll.get(position).getSid());
				fragment2.getProductList();				
				sellSort = 1;
			}else{
				fragment2.setSort("2");
				fragment2.setSortType("2");
				fragment2.setSid(secondTypeAll.get(position).getSid());
				fragment2.getProductList();
				sellSort = 0;
			}
	
		num = 1;
		// 根据newSort,排序
		chooseSort(newSort,num);
			
			break;

		case R.id.rl_price:
			if (listFragment.isEmpty()) break;
			ivList.get(position).setVisibility(View.VISIBLE);
			tvList.get(position).setTextColor(Color.RED);
			
			int index3 = lvp.getCurrentItem();
			int current3 = 0;
			List<ItemFragment> list3 = fragmentPagerAdapter.getFragment();
			for(int i = 0; i < listId.size(); i++){
				int id = listId.get(i);			
				if(id == position){
					current3 = i;
				}
				
			}
			ItemFragment fragment3 = list3.get(current3);
			
			fragment3.getSecondProductList().clear();
			fragment3.getVector().clear();
			if(priceSort == 0){
				fragment3.setSort("3");
				fragment3.setSortType("1");
				fragment3.setSid(secondTypeAll.get(position).getSid());
				fragment3.getProductList();				
				priceSort = 1;
			}else{
				fragment3.setSort("3");
				fragment3.setSortType("2");
				fragment3.setSid(secondTypeAll.get(position).getSid());
				fragment3.getProductList();
				priceSort = 0;
			}
			
		num = 2;
		// 根据newSort,排序
		chooseSort(newSort,num);
			
			break;

		case R.id.rl_comment:
			if (listFragment.isEmpty()) break;
			ivList.get(position).setVisibility(View.VISIBLE);
			tvList.get(position).setTextColor(Color.RED);
			int index4 = lvp.getCurrentItem();
			int current4 = 0;
			List<ItemFragment> list4 = fragmentPagerAdapter.getFragment();
			for(int i = 0; i < listId.size(); i++){
				int id = listId.get(i);			
				if(id == position){
					current4 = i;
				}
				
			}
			ItemFragment fragment4 = list4.get(current4);
			
			fragment4.getSecondProductList().clear();
			fragment4.getVector().clear();
			if(commentSort == 0){
				fragment4.setSort("4");
				fragment4.setSortType("1");
				fragment4.setSid(secondTypeAll.get(position).getSid());
				fragment4.getProductList();				
				commentSort = 1;
			}else{
				fragment4.setSort("4");
				fragment4.setSortType("2");
				fragment4.setSid(secondTypeAll.get(position).getSid());
				fragment4.getProductList();
				commentSort = 0;
			}
	
		num = 3;
		// 根据newSort,排序
		chooseSort(newSort,num);
			
			break;


		
		case R.id.search:
			searchContent = et_search.getText().toString();
			// Empty text shows a prompt. Otherwise GoodsSearchResult starts with the text as
			// "searchContent".
			if (searchContent != null && searchContent.length() > 0) {
				Intent searchIntent = new Intent(HomeClassfiyClothes.this,
						GoodsSearchResult.class);
				Bundle searchData = new Bundle();
				searchIntent.putExtra("searchContent", searchContent);
				startActivity(searchIntent);
			}else{
				Toast.makeText(HomeClassfiyClothes.this, "请输入您想搜索的内容", 1000).show();
				
			}
				
			break;
		case R.id.ig_class_back:
			finish();
			break;
		case R.id.btn_class_home:
			// Starts MainActivity without finishing this activity.
			startActivity(new Intent(this, MainActivity.class));
			break;
		

		default:
			break;
		}
	}

	/**
	 * 设置选中的效果
	 * 
	 * @param id
	 */
	public void setSelector(int id) {
		// Highlights tab id, hides every other tab's indicator and moves the pager to it. An id
		// outside 0 to n-1, such as a button's resource id, resets every tab and leaves the pager
		// where it is. The four sort buttons are reset every time.
		for (int i = 0; i < data.size(); i++) {
			if (id == i) {
				ivList.get(i).setVisibility(View.VISIBLE);
				tvList.get(id).setTextColor(Color.RED);
				if (i > 2) {
					// For tab i above 2, scrolls to tab width times i. With 270 px tabs, i = 4
					// scrolls to 1080, putting that tab at the strip's left edge; tabs 0 to 2
					// scroll back to the start.
					hsv.smoothScrollTo(rlList.get(i).getWidth() * i, 0);
				} else {
					hsv.smoothScrollTo(0, 0);
				}
				lvp.setCurrentItem(i);
			} else {
				ivList.get(i).setVisibility(View.GONE);
				tvList.get(i).setTextColor(Color.BLACK);

			}
		}
		// 四个布局设为不选中状态
		 rl_newest.setSelected(false);
		 rl_sell.setSelected(false);
		 rl_price.setSelected(false);
		 rl_comment.setSelected(false);
	
		// 四个箭头改为黑色
		iv_newest.setImageResource(R.drawable.black_tri);
		iv_sell.setImageResource(R.drawable.black_tri);
		iv_price.setImageResource(R.drawable.black_tri);
		iv_comment.setImageResource(R.drawable.black_tri);

	
	}

	/**
	 * @param tag 选择升降序
	 * @param num 排序方式
	 */

	public void chooseSort(int tag,int num) {
		// Marks button num as selected and shows its arrow as black_up when its toggle is 0 and
		// black_down when it is 1; the other three get black_tri. For example, a first price click
		// sends sortType "1", sets priceSort to 1 and so shows black_down. Any other num changes
		// nothing.
		if(num == 0){
			 rl_sell.setSelected(false);
			 rl_price.setSelected(false);
			 rl_comment.setSelected(false);
			 rl_newest.setSelected(true);	
		if (tag == 0) {
			iv_newest.setImageResource(R.drawable.black_up);
		} else {
			iv_newest.setImageResource(R.drawable.black_down);
		}
			iv_sell.setImageResource(R.drawable.black_tri);
			iv_price.setImageResource(R.drawable.black_tri);
			iv_comment.setImageResource(R.drawable.black_tri);
			
		}else if(num == 1){
			 rl_newest.setSelected(false);
			 rl_price.setSelected(false);
			 rl_comment.setSelected(false);
			 rl_sell.setSelected(true);	
		if (sellSort == 0) {
			iv_sell.setImageResource(R.drawable.black_up);
		} else {
			iv_sell.setImageResource(R.drawable.black_down);
		}
			iv_newest.setImageResource(R.drawable.black_tri);
			iv_price.setImageResource(R.drawable.black_tri);
			iv_comment.setImageResource(R.drawable.black_tri);

		}else if(num == 2){
			 rl_newest.setSelected(false);
			 rl_sell.setSelected(false);
			 rl_comment.setSelected(false);
			 rl_price.setSelected(true);	
		if (priceSort == 0) {
			iv_price.setImageResource(R.drawable.black_up);
		} else {
			iv_price.setImageResource(R.drawable.black_down);
		}
			iv_newest.setImageResource(R.drawable.black_tri);
			iv_sell.setImageResource(R.drawable.black_tri);
			iv_comment.setImageResource(R.drawable.black_tri);

		}else if(num == 3){
			 rl_newest.setSelected(false);
			 rl_sell.setSelected(false);
			 rl_price.setSelected(false);
			 rl_comment.setSelected(true);	
		if (commentSort == 0) {
			iv_comment.setImageResource(R.drawable.black_up);
		} else {
			iv_comment.setImageResource(R.drawable.black_down);
		}	
			iv_newest.setImageResource(R.drawable.black_tri);
			iv_sell.setImageResource(R.drawable.black_tri);
			iv_price.setImageResource(R.drawable.black_tri);
	
		}
	
	}


	/**
	 * The dialog is created on first use and kept until dismissProgressDialog clears the field, so
	 * the next call builds a new one.
	 */
	private void showProgressDialog(Context context) {
		if (progressDialog == null)
			progressDialog = CustomProgressDialog.createDialog(context);
		progressDialog.show();
	}

	private void dismissProgressDialog() {
		// Does nothing when no dialog is showing, so both ok and err can call it.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
