/*
 * Builds the shop home screen: a pull-to-refresh product list whose header holds a search box, an
 * advert banner, eight category buttons and a paged grid of first-level categories. onCreateView
 * looks up the views, sets up adapters over two shared vectors, then sends three web-service
 * requests tagged with keys 0 (adverts), 1 (categories) and 2 (products). The ok and err handlers
 * switch on that key to fill the banner, rebuild the category pages or append products. Pulling
 * down clears state and sends all three again; pulling up asks for the next product page, which
 * err rolls back on failure.
 */
package com.bm.googdoo.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Inject;
import com.bm.googdoo.R;
import com.bm.googdoo.activity.GoodsDetailActivity;
import com.bm.googdoo.activity.GoodsSearchResult;
import com.bm.googdoo.activity.HomeClassfiyClothes;
import com.bm.googdoo.activity.LoginActivity;
import com.bm.googdoo.activity.MainActivity;
import com.bm.googdoo.adapter.AppAdapter;
import com.bm.googdoo.adapter.ClassifyAdapter;
import com.bm.googdoo.adapter.HomeFirstTypeAdapter;
import com.bm.googdoo.adapter.homeSwitchGridviewAdapter;
import com.bm.googdoo.app.App;
import com.bm.googdoo.control.PageControl;
import com.bm.googdoo.entity.HomeFirstTypeEntity;
import com.bm.googdoo.entity.HomePageAdvertEntity;
import com.bm.googdoo.entity.HomePageProductEntity;
import com.bm.googdoo.fx.widget.IosAlertDialog;
import com.bm.googdoo.utils.JSONTool;
import com.bm.googdoo.utils.MyLoger;
import com.bm.googdoo.utils.SpUtils;
import com.bm.googdoo.utils.ToastUtil;
import com.bm.googdoo.view.CustomProgressDialog;
import com.bm.googdoo.view.ImageCycleView;
import com.bm.googdoo.view.ImageCycleView.ImageCycleViewListener;
import com.bm.googdoo.view.MyGridView;
import com.bm.googdoo.view.RefreshListView;
import com.bm.googdoo.view.RefreshListView.OnRefreshListViewListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainHomeFragment extends Fragment implements OnClickListener,
		OnRefreshListViewListener {

	/**
	 * Category grid inside the list header, bound to homeFirstTypeAll, which reads the same vector
	 * the paged grids use.
	 */
	private MyGridView gv_firstList;

	private static final String TAG = "MainHomeFragment";
	/**
	 * Kept as a float so the division in initViews is not integer division and Math.ceil can round
	 * a partial page up.
	 */
	private static final float APP_PAGE_SIZE = 8.0f;

	private ViewPager viewPager;

	private homeSwitchGridviewAdapter adapter;

	/** 显示分页的点 */
	private ViewGroup group;

	/** 点击进入搜索界面 */
	private EditText et_search;

	/** GridView中第一种类 */
	private ImageButton home_clothes;
	private ImageButton home_furniture;
	private ImageButton home_outdoor_sports;
	private ImageButton home_jewelry;

	private ImageButton home_cosmetic;
	private ImageButton home_daily;
	private ImageButton home_digital;
	private ImageButton home_life_furniture;

	/**
	 * Page index to GridView for the category pager; rebuilt in initViews on each category
	 * response and handed to homeSwitchGridviewAdapter.
	 */
	private Map<Integer, GridView> map;

	private PageControl pageControl;

	// 拿到屏幕宽度
	private int width;

	private ImageView iv_move_up;
	// 下拉列表
	public RefreshListView rlv_custom;
	public View rootView;

	// 消息中心
	private Button btn_message;
	// 首先主页最上边的查询界面
	private ImageView search;
	// 用户输入的商品名称；
	private String searchContent;

	private ClassifyAdapter classifyadapter;
	
	private ArrayList<String> listImgUrl; // 图片

	/**
	 * Replaced on each category response; grid clicks index it with the same position as vector,
	 * so both must keep the same order.
	 */
	List<HomeFirstTypeEntity> listFirstType;
	 List<HomePageAdvertEntity> listAdvert;

	MainActivity activity;
	
	/**
	 * Category rows with keys "HeadImg" and "name", shared by homeFirstTypeAll and every
	 * AppAdapter page; initData only appends, so loadHeadDataInfo clears it first.
	 */
	private Vector<HashMap<String, Object>> vector;
	private HomeFirstTypeAdapter homeFirstTypeAll;

	/**
	 * Product rows added page after page by homePagePro; only loadHeadDataInfo clears it.
	 */
	private Vector<HashMap<String, Object>> productVector;

	private ImageCycleView ad_view;

	ProgressDialog proDialog;


	private void initData() {
		for (int i = 0; i < listFirstType.size(); i++) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("HeadImg", listFirstType.get(i).getHeadImg());
			item.put("name", listFirstType.get(i).getName());
			vector.add(item);
		}
		homeFirstTypeAll.notifyDataSetChanged();
	}
	
	/**
	 * Shown by the category and product requests but not the advert request; whichever response or
	 * error comes first dismisses it and sets it back to null.
	 */
	private CustomProgressDialog progressDialog=null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a MainActivity or this cast throws ClassCastException; the field is
		// then used as the Context for intents, toasts and the progress dialog.
		this.activity = (MainActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ADJUST_PAN makes the window pan so the focused search box stays visible, rather than
		// resizing the layout, when the keyboard opens.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frag_classify, container, false);
		// Runs with the fragment and its root view before any view lookup; the requests below also
		// pass this fragment, and ok and err carry the library's success and error annotations.
		Handler_Inject.injectFragment(this, rootView);
		rlv_custom = (RefreshListView) rootView
				.findViewById(R.id.rlv_custom);
		iv_move_up = (ImageView) rootView.findViewById(R.id.iv_move_up);
		btn_message = (Button) rootView.findViewById(R.id.btn_message);
		btn_message.setOnClickListener(this);
		// init must come before initView, because initView sizes the banner from the width init
		// reads.
		init();
		initView();
		// Must follow initView, since the category buttons it wires are found there.
		initClassfiyGoods();
		// Only sends the advert request; the pager itself is built later in initViews, when the
		// category response arrives.
		initViewPager();
		getHomeFirstType();
		GetHomePageProduct();
		
		return rootView;
	}

	@SuppressWarnings("deprecation")
	public void init() {
		search = (ImageView) rootView.findViewById(R.id.search);
		et_search = (EditText) rootView.findViewById(R.id.et_search);
	
		WindowManager windowManager = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		// Screen width in pixels; Display.getWidth is deprecated, which the annotation on this
		// method silences.
		width = display.getWidth();
	}

	public void initView() {
		MyLoger.i(TAG, "我的主页部分加载");

        // The header is inflated apart from rootView and given to the list through addExtraView,
        // which is why the product click handler shifts positions by one.
        View extraView = View.inflate(getActivity(), R.layout.act_home, null);
		gv_firstList=(MyGridView)extraView.findViewById(R.id.gv_first_type_all);
		viewPager=(ViewPager)extraView.findViewById(R.id.myviewpager);

		ad_view = (ImageCycleView)extraView.findViewById(R.id.ad_view);
		android.view.ViewGroup.LayoutParams lp = ad_view.getLayoutParams();
		lp.width = width;
		// Keeps the banner at a 2.5:1 ratio; with width 1080 the height is (int) 432.0 = 432.
		lp.height = (int) (width / 2.5); 
		ad_view.setLayoutParams(lp);

		group = (ViewGroup)extraView.findViewById(R.id.viewGroup1);

		home_clothes =(ImageButton)extraView.findViewById(R.id.home_clothes);
		home_furniture =(ImageButton)extraView.findViewById(R.id.home_furniture);
		home_outdoor_sports = (ImageButton)extraView.findViewById(R.id.home_outdoor_sports);
		home_jewelry =(ImageButton)extraView.findViewById(R.id.home_jewelry);

		home_cosmetic =(ImageButton)extraView.findViewById(R.id.home_cosmetic);
		home_daily =(ImageButton)extraView.findViewById(R.id.home_daily);
		home_digital =(ImageButton)extraView.findViewById(R.id.home_digital);
		home_life_furniture =(ImageButton)extraView.findViewById(R.id.home_life_furniture);

		rlv_custom.addExtraView(extraView);
		rlv_custom.setOnRefreshListViewListener(this);

		// Both vectors and adapters exist before any request is sent, since the response handlers
		// append to them and notify these adapters.
		vector = new Vector<HashMap<String, Object>>();
		homeFirstTypeAll = new HomeFirstTypeAdapter(getActivity(), vector);
		gv_firstList.setAdapter(homeFirstTypeAll);

		productVector = new Vector<HashMap<String, Object>>();
		classifyadapter = new ClassifyAdapter(getActivity(), productVector);
		rlv_custom.setAdapter(classifyadapter);
	}

	public void initViews() {
		// One page per eight categories, rounded up: 10 categories give ceil(1.25) = 2 pages; an
		// empty list gives 0 pages and no grids.
		int PageCount = (int) Math.ceil(listFirstType.size()
				/ APP_PAGE_SIZE);
		map = new HashMap<Integer, GridView>();

		for (int i = 0; i < PageCount; i++) {

			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.home_switch_gridview, null);

			GridView gridview = (GridView) view.findViewById(R.id.gridview);

			// This local shadows the adapter field; each page gets the whole shared vector plus
			// its own page index.
			final AppAdapter adapter = new AppAdapter(getActivity(),
					vector,i);
			gridview.setAdapter(adapter);
			gridview.setNumColumns(4);
			gridview.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					// Converts a cell on a page back to a list index: page 1, cell 2 gives 1 * 8 +
					// 2 = 10.
					int positionnum = adapter.getPage() * 8 + position;
					
					Intent intent = new Intent(activity,
							HomeClassfiyClothes.class);
					Bundle bundle = new Bundle();
					intent.putExtra("activityId", bundle);

                    // Passes the stored user id, or an empty string when none is saved.
                    intent.putExtra("uId",(String)SpUtils.get(getActivity(),"user_id",""));
					// Indexing listFirstType with the vector position works because initData
					// filled vector in listFirstType's order.
					intent.putExtra("id",listFirstType.get(positionnum).getId());
					Log.i(TAG, "-----------点击GridView条目，显示的每个选项的id------------" + listFirstType.get(positionnum).getId());
					startActivity(intent);
				}

			});

			map.put(i, gridview);
		}
		
		// Puts one dot per page into group; loadHeadDataInfo removes these dots before requesting
		// categories again.
		pageControl = new PageControl(getActivity(), (LinearLayout) group,
				PageCount);

		adapter = new homeSwitchGridviewAdapter(getActivity(), map);
		// MyListener moves the highlighted dot as pages change.
		viewPager.setOnPageChangeListener(new MyListener());
		viewPager.setAdapter(adapter);
	}

	/**
	 * Appends the current page of products to productVector and sets the row click listener again on
	 * each call.
	 */
	private void homePagePro() {

		// homePageProduct holds only the latest response, so each call appends just that batch to
		// the rows already shown.
		for (int i = 0; i < homePageProduct.size(); i++) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("id", homePageProduct.get(i).getID());
			item.put("pic", homePageProduct.get(i).getHeadImgAPP());
			item.put("intro", homePageProduct.get(i).getIntro());
			item.put("befoPrice", homePageProduct.get(i).getMarketPrice());
			item.put("name", homePageProduct.get(i).getName());
			item.put("nowPrice", homePageProduct.get(i).getPrice());
			item.put("buyCount", homePageProduct.get(i).getBuyCount());
			productVector.add(item);
		}
		classifyadapter.notifyDataSetChanged();
		// 设置当前项目的点击事件
		rlv_custom.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int rawPosition, long id) {
				// The list's first row is not a product, so row 1 maps to productVector index 0. Rows
				// before that are ignored.
				int position = rawPosition - 1;
				if (position >= 0) {
					Intent intent = new Intent(activity,
							GoodsDetailActivity.class);
					Bundle bundle = new Bundle();
					intent.putExtra("activityId", bundle);
					// The product id was stored under "id" from getID when the row was built.
					intent.putExtra("id", productVector.get(position).get("id").toString());
					intent.putExtra("city",App.city);
					startActivity(intent);
				}
			}
		});

	}

	private void initViewPager() {
		GetHomePageAdvert();
	}

	// 获取首页推荐商品
	private void GetHomePageProduct() {
		showProgressDialog(activity);
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();

		InternetConfig config;
		config = new InternetConfig();
		// page and num go as strings; with num fixed at 10, page 3 asks for the third batch of
		// ten.
		hashMap.put("pageIndex", page+"");
		hashMap.put("pageSize", num+"");
		// Key 2 routes the response to the product branch of ok and lets err roll back page.
		config.setKey(2);
		// Timeout is in milliseconds, here 10 seconds.
		config.setTimeout(10000);
		FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/ProductWebService.asmx",
				"GetHomePageProduct", hashMap, config, this);
	}
	/**
	 * ///////////////////////////////////点击轮转广告的监听//////////////////////////////////////
	 */
	private ImageCycleViewListener mAdCycleViewListener = new ImageCycleViewListener() {

		@Override
		public void onImageClick(int position, View imageView) {
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			// 使用ImageLoader对图片进行加装！
			ImageLoader.getInstance().displayImage(imageURL, imageView,
					App.getInstance().getOptions());
		}
	};

	private int page=1;
	private int num = 10;
	
	// 获取首页首页标签
	private void getHomeFirstType() {
		showProgressDialog(activity);
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		InternetConfig config;

		config = new InternetConfig();
		// Key 1 selects the category branch in ok; the parameter map stays empty.
		config.setKey(1);
		config.setTimeout(10000);
		FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/TypeWebService.asmx",
				"GetFirstTypeAll", hashMap, config, this);

	}

	// 获取首页轮转广告
	private void GetHomePageAdvert() {
		
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();

		InternetConfig config;
		config = new InternetConfig();
		// Key 0 selects the advert branch in ok; this request does not show the progress dialog.
		config.setKey(0);
		config.setTimeout(10000);
		FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/AdvertWebService.asmx",
				"GetHomePageAdvert", hashMap, config, this);
	}

	/** 首页商品推荐 */
	List<HomePageProductEntity> homePageProduct;

	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		// Runs for every key, so any response ends the refresh header, footer and dialog whatever
		// it contains.
		dismissProgressDialog();
		rlv_custom.hideHeader();
		rlv_custom.hideFooter();
		Log.e("ok---", entry.toString());
		String jsonString = entry.getContentAsString();
		 switch(entry.getKey()){

		case 0:
			try {
				JSONObject jsonObj=new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				// Status "0" counts as success; any other status shows the server's "msg" as a
				// toast and changes no data.
				if("0".equals(status)){
					JSONArray jsonArray=JSONTool.getJsonArray(jsonObj, "data");
					listImgUrl = new ArrayList<String>();
					listAdvert = new ArrayList<HomePageAdvertEntity>();
					listAdvert.addAll(HomePageAdvertEntity.getHomePageAdvertInfoByJson(jsonArray));
					int count = listAdvert.size();
					for (int i = 0; i < count; i++) {
						// Becomes true only when the response holds at least one advert.
						isData = true;
						HomePageAdvertEntity bean = listAdvert.get(i);
						listImgUrl.add(bean.getImgUrl());
					}
					ad_view.setIsManualLoop(true);
					// listImgUrl holds the image URLs in the same order as listAdvert.
					ad_view.setImageResources(listImgUrl, mAdCycleViewListener);
				}else{
					String msg = JSONTool.getString(jsonObj, "msg");
					Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {
			}
			// A body that fails to parse leaves the banner as it was; only the dialog and the
			// refresh indicators were affected.
			break;
		case 1:

			try {
				JSONObject jsonObj=new JSONObject(jsonString);
				Log.e("MainHomeFragment", "11111111111-----------"+jsonObj.toString());
				String status = JSONTool.getString(jsonObj, "status");
				if("0".equals(status)){
					JSONArray jsonArray=JSONTool.getJsonArray(jsonObj, "data");
					listFirstType = new ArrayList<HomeFirstTypeEntity>();
					listFirstType.addAll(HomeFirstTypeEntity.getHomeFirstTypeByJson(jsonArray));
					// initData must run first: initViews builds its pages over vector and counts
					// pages from listFirstType.
					initData();
					initViews();

				}else{
					String msg = JSONTool.getString(jsonObj, "msg");
					Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {
			}
			break;
		case 2:

			try {
				JSONObject jsonObj=new JSONObject(jsonString);
				Log.e("MainHomeFragment", "222222222-----------"+jsonObj.toString());
				String status = JSONTool.getString(jsonObj, "status");
				if("0".equals(status)){
					JSONArray jsonArray=JSONTool.getJsonArray(jsonObj, "data");
					homePageProduct=new ArrayList<HomePageProductEntity>();
					homePageProduct.addAll(HomePageProductEntity.getHomePageProductByJson(jsonArray));
					// Appends to the rows already shown, unlike the category branch, which
					// rebuilds.
					homePagePro();
				}else{
					String msg = JSONTool.getString(jsonObj, "msg");
					Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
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
		dismissProgressDialog();
		rlv_custom.hideHeader();
		rlv_custom.hideFooter();
		// Undoes the page++ from loadFootDataInfo when a product request fails, so the next
		// pull-up asks for the same page; page never drops below 1.
		if (entry.getKey() == 2 && page > 1) {
			page--;
		}
		// The same error toast is shown for all three request keys.
		ToastUtil.showToast(activity, R.string.error_text);
		Ioc.getIoc().getLogger().d("请求错误！" + entry.toString());
	}

	/**
	 * 跳转到商品分类
	 */
	private void initClassfiyGoods() {

		// All nine views route their clicks to onClick below.
		iv_move_up.setOnClickListener(this);
		home_clothes.setOnClickListener(this);
		home_furniture.setOnClickListener(this);
		home_outdoor_sports.setOnClickListener(this);
		home_jewelry.setOnClickListener(this);
		home_cosmetic.setOnClickListener(this);
		home_daily.setOnClickListener(this);
		home_digital.setOnClickListener(this);
		home_life_furniture.setOnClickListener(this);
		search.setOnClickListener(this);

	}

	/**
	 * Set by the advert branch of ok when adverts arrive.
	 */
	private boolean isData = false;

	@Override
	public void onResume() {
		// 开始轮播
		super.onResume();
		// Resumes banner cycling; ad_view already exists, since onCreateView runs before onResume.
		ad_view.startImageCycle();
	}

	@Override
	public void onPause() {
		// 停止轮播
		super.onPause();
		// Stops banner cycling while the fragment is not in the foreground.
		ad_view.pushImageCycle();
	}

	@Override
	public void onDestroy() {
		// 退出时销毁
		super.onDestroy();
		// Stops cycling again on destroy, where onPause may already have done so.
		ad_view.pushImageCycle();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_clothes:
			// Every category button opens HomeClassfiyClothes with no extras, unlike grid cells,
			// which pass "id" and "uId".
			Intent intent=new Intent(getActivity(),HomeClassfiyClothes.class);
			getActivity().startActivity(intent);
			break;
		case R.id.home_furniture:
			startActivity(new Intent(getActivity(), HomeClassfiyClothes.class));
			
			break;
		case R.id.home_outdoor_sports:
			startActivity(new Intent(getActivity(), HomeClassfiyClothes.class));
			break;
		case R.id.home_jewelry:
			startActivity(new Intent(getActivity(), HomeClassfiyClothes.class));
			break;
		case R.id.home_cosmetic:
			startActivity(new Intent(getActivity(), HomeClassfiyClothes.class));
			break;
		case R.id.home_daily:
			startActivity(new Intent(getActivity(), HomeClassfiyClothes.class));
			break;
		case R.id.home_digital:
			startActivity(new Intent(getActivity(), HomeClassfiyClothes.class));
			break;
		case R.id.home_life_furniture:
			startActivity(new Intent(getActivity(), HomeClassfiyClothes.class));
			break;
            case R.id.btn_message:
                // 已登录则提示拨打客服电话，否则跳转登录
                String user = (String) SpUtils.get(getActivity(), "user_id", "");
                // The user counts as logged in when a non-empty "user_id" is stored.
                if (!TextUtils.isEmpty(user)) {
                    clearCache();
                } else {
                    Intent intent2 = new Intent(getActivity(), LoginActivity.class);
                    // Passes tag 5 to LoginActivity.
                    intent2.putExtra("tag", 5);
                    startActivity(intent2);
                }
                break;

		case R.id.search:
			
			searchContent = et_search.getText().toString();
			// Empty text shows a prompt toast and opens no screen.
			if (searchContent != null && searchContent.length() > 0) {
				Intent searchIntent = new Intent(activity,
						GoodsSearchResult.class);
				Bundle bundle = new Bundle();
				// 携带文本内容
				searchIntent.putExtra("searchContent", searchContent);
				startActivity(searchIntent);

			} else {
				Toast.makeText(getActivity(), "请输入您想搜索的内容", 1000).show();
			}

			break;
		case R.id.iv_move_up:
			// Position 0 is the list's first row, so this scrolls back to the top.
			rlv_custom.setSelection(0);
			break;
		default:
			break;
		}
	}

    private void clearCache() {

        // Built as not cancelable, so it closes only through its buttons; the title uses the
        // cancel string resource.
        final IosAlertDialog dialog = new IosAlertDialog(
                getActivity()).builder().setTitle(
                getResources().getString(R.string.cancel)).setCancelable(
                false).setMsg("聊天功能暂未开放！亲！确定要拨打客服电话吗");

        dialog.setNegativeButton(getResources().getString(R.string.cancel),
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
        dialog.setPositiveButton(getResources().getString(R.string.ok),
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // ACTION_VIEW with a tel: URI opens the dialer with the number filled in
                        // rather than placing the call.
                        intent.setData(Uri.parse("tel:" + "4000000000"));
                        startActivity(intent);
                    }
                });
        dialog.show();
    }

	/**
	 * 刷新监听
	 */
	@Override
	public void loadHeadDataInfo() {
		// 刷新数据(加载)
		page =1;
		// page is reset to 1 and the list emptied, since each product response is appended to
		// productVector.
		productVector.clear();
		// Notifying right away empties the list on screen before the new first page arrives.
		classifyadapter.notifyDataSetChanged();
		
		GetHomePageProduct();
		// initData only appends, so the category rows and page dots must be cleared before the
		// category request or they would repeat.
		vector.clear();
		group.removeAllViews();
		getHomeFirstType();
		GetHomePageAdvert();
	}

	/**
	 * 加载监听
	 */
	@Override
	public void loadFootDataInfo() {
		// Advanced before the request; err steps it back if the request fails.
		page++;
		GetHomePageProduct();

	}
	
	class MyListener implements OnPageChangeListener {
		// 当滑动状态改变时调用
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		// 当前页面被滑动时调用
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		// 当新的页面被选中时调用
		@Override
		public void onPageSelected(int position) {
			// Keeps the highlighted dot in step with the pager; pageControl is set in initViews,
			// before this listener is attached.
			pageControl.selectPage(position);
		}

	}
	
	// 显示进度款
	private void showProgressDialog(Context context) {
		if(progressDialog == null){
			// Created lazily with the given context, and again after each dismissal, because
			// dismissProgressDialog resets the field.
			progressDialog = CustomProgressDialog.createDialog(context);
		}
		progressDialog.show();
	}
	// 销毁进度款
	private void dismissProgressDialog() {
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
			// Reset so the next request builds a new dialog; a second call finds null and does
			// nothing.
			progressDialog = null;
		}
	}
}
