/*
 * Shows one product's detail page: a square image banner, price, shipping, rating and store
 * labels, four switchable tabs of fragments, and favourite, cart, buy, share, store and chat
 * actions. onCreate reads the product id and city from the launching intent, binds the views and
 * sends web-service requests through FastHttpHander, each tagged with an integer key. The single
 * ok()/err() pair routes every reply by that key: 0 for details, 1 for add favourite, 2 for remove
 * favourite, 3 for favourite state and 4 for banner images. The first entry of goodsDetailInfo,
 * filled by reply 0 or 3, feeds the labels, the review tab's arguments and the cart, store and
 * share buttons, which first check that the list is not empty. One CustomProgressDialog is shared
 * by all requests, and a pull-to-refresh scroll view reloads the details on a pull down and, on
 * the review tab, loads the next page of reviews on a pull up.
 */
package com.bm.googdoo.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bm.googdoo.R;
import com.bm.googdoo.app.App;
import com.bm.googdoo.app.AppManager;
import com.bm.googdoo.entity.GoodsDetailEntity;
import com.bm.googdoo.fragment.DetailProductFragment;
import com.bm.googdoo.fragment.DetailSimilarityFragment;
import com.bm.googdoo.fragment.DetailTxtFragment;
import com.bm.googdoo.fragment.DetailpingjiaFragment;
import com.bm.googdoo.utils.JSONTool;
import com.bm.googdoo.utils.SpUtils;
import com.bm.googdoo.view.CustomProgressDialog;
import com.bm.googdoo.view.GoodsImageCycleView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 宝贝详情页
 * 
 */
@SuppressLint("CutPasteId")
public class GoodsDetailActivity extends FragmentActivity implements
		OnClickListener {

	private static final String TAG = GoodsDetailActivity.class.getSimpleName();
	private RadioButton rb_graphic_details;

	private RadioButton rb_product_data;

	private RadioButton rb_total_pingjia;

	private RadioButton rb_similarity;

	private RadioButton rb_button;

	private Button buy;

	private Button btn_add_shop_cart;

	private Button btn_share;

	private RadioGroup rg_item_details;
	// 返回
	private ImageView iv_details_back;

	// 喜欢
	private ImageView like_heart;

	// 不喜欢
	private ImageView inlike_heart;

	public ImageButton into_store;

	public ImageButton ib_contact_seller;

	private LinearLayout ll_home_clo_vgroup;

	private RelativeLayout rl_choose;

	private LinearLayout ll_into_store;

	private ImageView iv_baoyou;

	private TextView tv_buycount;

	private TextView tv_serviceday;

	private TextView tv_user_cityname;

	private TextView tv_start;

	private TextView tv_speed;

	private TextView baby_price;

	private TextView tv_describe;

	private TextView tv_service;

	private TextView tv_storename;

	/**
	 * Built by showPopupWindow; replaced with a new window on each call.
	 */
	private PopupWindow popupWindow;

	private FrameLayout fl_detils_frag;

	// *************价格，邮费，好评区***************//
	private TextView goods_describe;

	private TextView tv_express;

	private TextView tv_yuesales;

	private TextView tv_integral;

	// *************评价区***************//
	private LinearLayout ll_serviceday;

	/**
	 * Rating icons for the description, service and shipping-speed scores, chosen by thresholds in
	 * ok() case 0.
	 */
	private ImageView iv1, iv2, iv3;

	// *******************************//
	private String goodsId;

	/**
	 * Store of the shown product, taken from details reply 0 and passed to the store screen.
	 */
	private String storeId;

	/**
	 * City from the launching intent, sent with every details request and shown as the user's
	 * city.
	 */
	private String city;

	/**
	 * The shipping flag string from the last details reply; only "true" shows the free-shipping
	 * icon. It is forwarded unchanged to ChooseActivity.
	 */
	private String isfree;

	ProgressDialog proDialog;

	/**
	 * Shared by every request: showProgressDialog reuses it while it is set, and the first ok() or
	 * err() to run dismisses it.
	 */
	public CustomProgressDialog progressDialog = null;

	private TextView tv_cart_top_title;

	private Button btn_cart_message;

	/**
	 * Replaced as a whole by replies 0 and 3. Only index 0 is ever read, and the list is empty
	 * until one of those replies succeeds.
	 */
	List<GoodsDetailEntity> goodsDetailInfo = new ArrayList<GoodsDetailEntity>();

	GoodsImageCycleView ad_view;

	/**
	 * Stays null until reply 4 succeeds, and is then replaced with a new list on each image reply.
	 */
	private ArrayList<String> imgUrlList;

	/**
	 * Stored user id, or "" when logged out; re-read on taps and in onResume so a login made in
	 * LoginActivity takes effect without restarting this screen.
	 */
	private String user;

	/**
	 * Screen width in pixels; used to make the banner square.
	 */
	private int width;

	/**
	 * Fragment last passed to showFragment; it is hidden when another tab is chosen.
	 */
	private Fragment currentFragment;

	private int current;

	/**
	 * Non-null only while tab 2 is the one shown; the pull-up listener tests it to decide whether
	 * paging applies.
	 */
	private DetailpingjiaFragment reviewFragment;

	/**
	 * Review page last requested by a pull up; derived from the fragment's own page counter.
	 */
	protected int page = 1;

	/**
	 * Tab indicator views under the banner, one per tab, built in initImgCursor.
	 */
	private List<ImageView> imgList;

	// 消息 100：切回第一个标签页
	public Handler hander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				case 100:
					// showFragment runs before the check so the tab and indicator highlight update
					// even when the first button is already checked, in which case no change event
					// fires. Otherwise checking it fires the group listener, which calls
					// showFragment(0) again and just reuses the fragment tagged "0".
					showFragment(0);
					rb_button.setChecked(true);
					break;
				default:
					break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_babydetails);
		// "" is the default when no user is stored, so an empty id means logged out throughout
		// this class.
		user = (String) SpUtils.get(this, "user_id", "");
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The launching intent must carry extras; "id" and "city" are read from them and used by
		// every request.
		goodsId = bundle.getString("id");
		city = bundle.getString("city");
		// The order below matters. init binds the views the later steps use, and initImgCursor
		// must run before initview, because showFragment reads children 0 to 3 of the indicator
		// group it creates.
		init();
		initView();
		getProductDetails();
		getImgUrl();
		initlisten();
		initImgCursor();
		initview();
		refreshMyScrollView();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		// Width in pixels; the banner height is set to the same value, so a 480 px wide screen
		// gets a 480 px tall banner.
		width = display.getWidth();// 屏幕宽（像素，如：480px）
		ViewGroup.LayoutParams para = ad_view.getLayoutParams();
		para.height = width;
		ad_view.setLayoutParams(para);
	}

	private void initImgCursor() {
		ll_home_clo_vgroup = (LinearLayout) findViewById(R.id.ll_home_clo_vgroup);
		btn_cart_message = (Button) findViewById(R.id.btn_cart_message);
		btn_cart_message.setOnClickListener(this);
		imgList = new ArrayList<ImageView>();
		// Four indicators, one per tab; showFragment indexes 0 to 3 in both this group and the
		// radio group, so both must keep at least four children.
		for (int i = 0; i < 4; i++) {
			ImageView img = new ImageView(this);
			LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Equal weights split the row evenly among the four; the 2 px side margins are raw
			// pixels.
			lp.weight = 1;
			lp.leftMargin = 2;
			lp.rightMargin = 2;
			img.setLayoutParams(lp);
			img.setScaleType(ScaleType.CENTER_INSIDE);
			img.setBackgroundResource(R.drawable.home_babydetails_bannar);
			ll_home_clo_vgroup.addView(img);
			imgList.add(img);
		}
		ll_home_clo_vgroup.getChildAt(0).setSelected(true);
		rg_item_details.getChildAt(0).setSelected(true);
	}

	/**
	 * 刷新滚动条
	 * */
	private void refreshMyScrollView() {
		// BOTH enables pulling from the top and from the bottom; the listener tells them apart by
		// getCurrentMode.
		refreshScrollView.setMode(Mode.BOTH);
		refreshScrollView
				.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						if (Mode.PULL_FROM_START == refreshView
								.getCurrentMode()) {
							// The reload goes out under key 0, and ok() or err() ends the refresh
							// animation when the reply arrives.
							getProductDetails();
						} else {
							if (reviewFragment == null) {
								// On tabs other than reviews a pull up has nothing to load, so the
								// refresh is ended at once.
								refreshScrollView.onRefreshComplete();
								return;
							}
							if (Mode.PULL_FROM_END == refreshView
									.getCurrentMode()) {
								// The next page follows the fragment's own counter: if it is on
								// page 1, page 2 is requested and stored back into the fragment
								// before the fetch.
								page = reviewFragment.getPage() + 1;
								reviewFragment.setPage(page);
								int type = reviewFragment.getType();
								reviewFragment.getProductDiscuss(goodsId, type + "");
								// Ended right away instead of waiting, since the review request is
								// made by the fragment and its reply does not come through ok().
								refreshScrollView.onRefreshComplete();

							}
						}
					}
				});

	}

	public void init() {
		fl_detils_frag = (FrameLayout) findViewById(R.id.fl_detils_frag);
		iv_baoyou = (ImageView) findViewById(R.id.iv_baoyou);// 包邮
		ad_view = (GoodsImageCycleView) findViewById(R.id.ad_view);
		tv_serviceday = (TextView) findViewById(R.id.tv_serviceday);
		into_store = (ImageButton) findViewById(R.id.into_store);
		ib_contact_seller = (ImageButton) findViewById(R.id.ib_contact_seller);
		rl_choose = (RelativeLayout) findViewById(R.id.rl_choose);
		ll_into_store = (LinearLayout) findViewById(R.id.ll_into_store);
		rb_graphic_details = (RadioButton) findViewById(R.id.rb_graphic_details);
		rb_product_data = (RadioButton) findViewById(R.id.rb_product_data);
		rb_total_pingjia = (RadioButton) findViewById(R.id.rb_total_pingjia);
		rb_similarity = (RadioButton) findViewById(R.id.rb_similarity);
		buy = (Button) findViewById(R.id.buy);
		btn_add_shop_cart = (Button) findViewById(R.id.btn_add_shop_cart);
		btn_share = (Button) findViewById(R.id.btn_share);
		rg_item_details = (RadioGroup) findViewById(R.id.rg_item_details);
		iv_details_back = (ImageView) findViewById(R.id.iv_details_back);
		like_heart = (ImageView) findViewById(R.id.like_heart);
		inlike_heart = (ImageView) findViewById(R.id.inlike_heart);
		tv_buycount = (TextView) findViewById(R.id.tv_buycount);
		tv_user_cityname = (TextView) findViewById(R.id.tv_user_cityname);
		tv_start = (TextView) findViewById(R.id.tv_start);
		tv_speed = (TextView) findViewById(R.id.tv_speed);
		baby_price = (TextView) findViewById(R.id.tv_baby_price);
		tv_describe = (TextView) findViewById(R.id.tv_describe);
		tv_service = (TextView) findViewById(R.id.tv_service);
		tv_storename = (TextView) findViewById(R.id.tv_storename);
		ll_serviceday = (LinearLayout) findViewById(R.id.ll_serviceday);
		// Assigned here although declared further down; ok(), err() and the refresh listener all
		// use it.
		refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.refreshScrollView);
		// ************评价************//
		iv1 = (ImageView) findViewById(R.id.iv1);
		iv2 = (ImageView) findViewById(R.id.iv2);
		iv3 = (ImageView) findViewById(R.id.iv3);
		// ***************************//
		goods_describe = (TextView) findViewById(R.id.goods_describe);
		tv_express = (TextView) findViewById(R.id.tv_express);
		tv_yuesales = (TextView) findViewById(R.id.tv_yuesales);
		tv_integral = (TextView) findViewById(R.id.tv_integral);
	}

	private void initlisten() {
		into_store.setOnClickListener(this);
		ib_contact_seller.setOnClickListener(this);
		ll_into_store.setOnClickListener(this);
		rl_choose.setOnClickListener(this);
		buy.setOnClickListener(this);
		btn_add_shop_cart.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		iv_details_back.setOnClickListener(this);
		like_heart.setOnClickListener(this);
		inlike_heart.setOnClickListener(this);
		iv_baoyou.setOnClickListener(this);
	}

	/**
	 * 获取产品详情
	 * */
	private void getProductDetails() {

		// Logged-out users are sent as uId "0", not as the empty stored id.
		showProgressDialog(this);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		InternetConfig iConfig = new InternetConfig();
		if (!TextUtils.isEmpty(user)) {
			params.put("uId", (String) SpUtils.get(this, "user_id", ""));
		} else {
			params.put("uId", "0");

		}
		params.put("id", goodsId);
		params.put("city", city);
		// Key 0 routes the reply to ok() case 0 or to err().
		iConfig.setKey(0);
		String soapAction = "http://203.0.113.10:9007/ProductWebService.asmx";
		String method = "GetProductDetails";
		// LinkedHashMap keeps the parameters in the order they were put.
		FastHttpHander.ajaxWebServer(soapAction, method, params, iConfig, this);
	}

	/**
	 * 获取产品图片
	 * */
	private void getImgUrl() {
		// Called right after getProductDetails, so it shows the same dialog again; the first of
		// the two replies dismisses it.
		showProgressDialog(this);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		InternetConfig iConfig = new InternetConfig();
		params.put("id", goodsId);
		// Key 4 routes the reply to the banner branch of ok().
		iConfig.setKey(4);
		String soapAction = "http://203.0.113.10:9007/ProductWebService.asmx";
		String method = "GetProductImgUrlList";
		FastHttpHander.ajaxWebServer(soapAction, method, params, iConfig, this);
	}

	/**
	 * 用户登陆后获取商品收藏状态
	 */
	private void getCollectState() {
		// Same request as getProductDetails but without the dialog, and key 3 makes ok() update
		// only the favourite hearts instead of the whole page.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		InternetConfig iConfig = new InternetConfig();
		if (!TextUtils.isEmpty(user)) {
			params.put("uId", (String) SpUtils.get(this, "user_id", ""));
		} else {
			params.put("uId", "0");

		}
		params.put("id", goodsId);
		params.put("city", city);
		iConfig.setKey(3);
		String soapAction = "http://203.0.113.10:9007/ProductWebService.asmx";
		String method = "GetProductDetails";
		FastHttpHander.ajaxWebServer(soapAction, method, params, iConfig, this);

	}

	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		// Runs for every key, including replies to requests that did not show the dialog.
		refreshScrollView.onRefreshComplete();
		dismissProgressDialog();
		Log.e("ok---", entry.toString());
		String jsonString = entry.getContentAsString();
		switch (entry.getKey()) {
		case 0:
			// 获取商品详情
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				// The server reports success as status "0"; any other status shows its "msg" as a
				// toast.
				if ("0".equals(status)) {
					JSONArray jsonArray = JSONTool.getJsonArray(jsonObj,
							"data");
					goodsDetailInfo.clear();
					goodsDetailInfo.addAll(GoodsDetailEntity
							.getGoodsDetailByJson(jsonArray));
					rb_total_pingjia.setEnabled(true);
					// All fields below come from the first entry.
					storeId = goodsDetailInfo.get(0).getStoreId();
					String buyCount = goodsDetailInfo.get(0).getBuyCount();
					tv_buycount.setText(buyCount + "人购买");
					tv_user_cityname.setText(city);
					tv_start
							.setText(goodsDetailInfo.get(0).getCityName());
					baby_price.setText("¥" + goodsDetailInfo.get(0).getPrice());
					// isCollect "0" means not yet a favourite, so the tap-to-collect heart is
					// shown.
					if ("0".equals(goodsDetailInfo.get(0).getIsCollect())) {
						like_heart.setVisibility(View.VISIBLE);
						inlike_heart.setVisibility(View.GONE);
					} else {
						like_heart.setVisibility(View.GONE);
						inlike_heart.setVisibility(View.VISIBLE);
					}
					Double score1 = Double.parseDouble(goodsDetailInfo.get(0)
							.getProductScore());
					Double score2 = Double.parseDouble(goodsDetailInfo.get(0)
							.getServiceMannerScore());
					Double score3 = Double.parseDouble(goodsDetailInfo.get(0)
							.getGiveOutSpeedScore());
					// Scores map to icons by range: 0 to 2 is low, above 2 and below 4 is middle,
					// and anything else, including 4 and above and negatives, is high. For example
					// 2.0 gives low, 3.5 middle and 4.0 high.
					if (score1 >= 0 && score1 <= 2) {
						iv1.setBackgroundResource(R.drawable.low);
					} else if (score1 > 2 && score1 < 4) {
						iv1.setBackgroundResource(R.drawable.ping);
					} else {
						iv1.setBackgroundResource(R.drawable.high);
					}
					if (score2 >= 0 && score2 <= 2) {
						iv2.setBackgroundResource(R.drawable.low);
					} else if (score2 > 2 && score2 < 4) {
						iv2.setBackgroundResource(R.drawable.ping);
					} else {
						iv2.setBackgroundResource(R.drawable.high);
					}
					if (score3 >= 0 && score3 <= 2) {
						iv3.setBackgroundResource(R.drawable.low);
					} else if (score3 > 2 && score3 < 4) {
						iv3.setBackgroundResource(R.drawable.ping);
					} else {
						iv3.setBackgroundResource(R.drawable.high);
					}
					tv_describe.setText(goodsDetailInfo.get(0)
							.getProductScore());
					tv_service.setText(goodsDetailInfo.get(0)
							.getServiceMannerScore());
					tv_speed.setText(goodsDetailInfo.get(0)
							.getGiveOutSpeedScore());
					tv_storename.setText(goodsDetailInfo.get(0)
							.getStoreName());
					goods_describe
							.setText(goodsDetailInfo.get(0).getGoodsName());
					tv_express.setText("快递:¥"
							+ goodsDetailInfo.get(0).getFreight());
					tv_yuesales.setText(goodsDetailInfo.get(0)
							.getMonthBuyCount());
					tv_integral.setText(goodsDetailInfo.get(0).getScore());
					isfree = goodsDetailInfo.get(0).getIsFree();
					String serviceday = goodsDetailInfo.get(0).getService();
					if (!isfree.equals("true")) {
						iv_baoyou.setVisibility(View.GONE);
					} else {
						iv_baoyou.setVisibility(View.VISIBLE);
					}
					if (!serviceday.equals("true")) {
						tv_serviceday.setVisibility(View.GONE);
					}
					// This replaces the text set a few lines up: a numeric score is shown
					// truncated to an int, so "12.8" shows "12", while "" or "null" is shown as
					// is.
					if (!TextUtils.isEmpty(goodsDetailInfo.get(0).getScore())
							&& !"null"
									.equals(goodsDetailInfo.get(0).getScore())) {
						tv_integral.setText("" + (int) Double.parseDouble(goodsDetailInfo.get(0).getScore()));
					}else {
						tv_integral.setText(goodsDetailInfo.get(0).getScore());
					}
					// This decides the final state of both service-day views, overriding the
					// earlier hide of tv_serviceday.
					if (serviceday.equals("true")) {
						tv_serviceday.setVisibility(View.VISIBLE);
						ll_serviceday.setVisibility(View.VISIBLE);
					} else {
						tv_serviceday.setVisibility(View.GONE);
						ll_serviceday.setVisibility(View.GONE);
					}
				} else {
					String msg = JSONTool.getString(jsonObj, "msg");
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
			}
			break;
		case 1:
			// 添加商品收藏
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "msg");
				// Cases 1 and 2 only show a toast; the heart icons were already swapped by the tap
				// in onClick.
				if ("0".equals(status)) {
					Toast.makeText(GoodsDetailActivity.this, "收藏成功",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(GoodsDetailActivity.this, msg,
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {

			}
			break;
		case 2:
			// 取消收藏
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "msg");
				if ("0".equals(status)) {
					Toast.makeText(GoodsDetailActivity.this, "取消收藏",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(GoodsDetailActivity.this, msg,
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
			}
			break;
		case 3:
			// 登陆后重新获取收藏状态
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				if ("0".equals(status)) {
					JSONArray jsonArray = JSONTool.getJsonArray(jsonObj,
							"data");
					// Replaces the stored details with the fresh entry, which the cart, store and
					// share actions then read.
					goodsDetailInfo.clear();
					goodsDetailInfo.addAll(GoodsDetailEntity
							.getGoodsDetailByJson(jsonArray));
					if ("0".equals(goodsDetailInfo.get(0).getIsCollect())) {
						like_heart.setVisibility(View.VISIBLE);
						inlike_heart.setVisibility(View.GONE);
					} else {
						like_heart.setVisibility(View.GONE);
						inlike_heart.setVisibility(View.VISIBLE);
					}
				} else {
					String msg = JSONTool.getString(jsonObj, "msg");
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
			}
			break;
		case 4:
			// 获取商品图片
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				// optInt returns 0 when "status" is missing, so such a reply counts as success
				// here.
				int status = jsonObject.optInt("status");
				if (status == 0) {
					imgUrlList = new ArrayList<String>();
					JSONArray jsonArray = jsonObject.optJSONArray("data");
					if (jsonArray != null) {
						int size = jsonArray.length();
						for (int i = 0; i < size; i++) {
							JSONObject jsonObject2 = jsonArray.optJSONObject(i);
							// optString gives "" for an item without "ImagePathAPP", so the list
							// keeps one slot per item.
							imgUrlList.add(new String(jsonObject2
									.optString("ImagePathAPP")));
						}
						// The banner is only updated when "data" is an array; otherwise imgUrlList
						// stays as the new empty list.
						ad_view.setImageResources(imgUrlList, mAdCycleViewListener);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Failures are logged; like ok(), they end the pull refresh and dismiss the shared dialog. A
	 * failed collect or uncollect (keys 1, 2) changed nothing, so the hearts swapped by the tap
	 * are swapped back.
	 */
	@InjectHttpErr
	private void err(ResponseEntity entry) {
		refreshScrollView.onRefreshComplete();
		dismissProgressDialog();
		if (entry.getKey() == 1 || entry.getKey() == 2) {
			like_heart.setVisibility(entry.getKey() == 1 ? View.VISIBLE : View.GONE);
			inlike_heart.setVisibility(entry.getKey() == 1 ? View.GONE : View.VISIBLE);
		}
		// Only logged; no toast is shown for failed requests.
		Ioc.getIoc().getLogger().d("请求错误！" + entry.toString());
	}

	private void initview() {
		// Registered with AppManager; onDestroy calls finishActivity on the same manager.
		AppManager.getAppManager().addActivity(this);
		initRadioButtonDrawableSize();
		// 得到第一个RadioButton，这里比较重要，为了让fragment和RadioButton能够对应上
		rb_button = (RadioButton) rg_item_details.getChildAt(0);
		// The change listener is attached only after this check, so this call fires no event and
		// the first fragment is shown directly below.
		rb_button.setChecked(true);
		showFragment(0);
		// The review tab reads the details' counts, so it is enabled once they arrive (ok() case 0).
		rb_total_pingjia.setEnabled(false);
		rg_item_details
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.rb_graphic_details:
							showFragment(0);
							break;
						case R.id.rb_product_data:
							showFragment(1);
							break;
						case R.id.rb_total_pingjia:
							showFragment(2);
							break;
						case R.id.rb_similarity:
							showFragment(3);
							break;
						}
					}
				});
	}

	/**
	 * Fragments are tagged "0" to "3" and created only once; later calls find them by tag and
	 * reuse them. reviewFragment is non-null only while the review tab (2) is shown, which is what
	 * limits pull-up paging to that tab.
	 */
	private void showFragment(int tag) {
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(
				tag + "");
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		// An existing review fragment is cached here; a new one is cached in case 2 below. Any
		// other tab clears the field.
		if (tag == 2 && fragment != null) {
			reviewFragment = (DetailpingjiaFragment) fragment;
		} else {
			reviewFragment = null;
		}
		if (fragment == null) {
			switch (tag) {
			case 0:// 详情文字
				fragment = new DetailTxtFragment();
				Bundle bundle = new Bundle();
				// The stored id is passed as is, so logged-out users give these fragments ""
				// rather than "0".
				bundle.putString("uId",
						(String) SpUtils.get(this, "user_id", ""));
				bundle.putString("goodsId", goodsId);
				bundle.putString("city", city);
				fragment.setArguments(bundle);
				break;
			case 1:// 产品参数
				fragment = new DetailProductFragment();
				Bundle bundle1 = new Bundle();
				bundle1.putString("uId",
						(String) SpUtils.get(this, "user_id", ""));
				bundle1.putString("goodsId", goodsId);
				fragment.setArguments(bundle1);
				break;
			// Reads the first detail entry, so the review tab needs at least one entry loaded from
			// GetProductDetails before it is opened; initview keeps the tab disabled until then.
			case 2:// 商品评价
				fragment = new DetailpingjiaFragment();
				Bundle bundle2 = new Bundle();
				bundle2.putString("hpCount", goodsDetailInfo.get(0).getHpCount());
				bundle2.putString("zpCount", goodsDetailInfo.get(0).getZpCount());
				bundle2.putString("cpCount", goodsDetailInfo.get(0).getCpCount());
				bundle2.putString("goodsId", goodsId);
				fragment.setArguments(bundle2);
				reviewFragment = (DetailpingjiaFragment) fragment;
				break;
			case 3:// 推荐相似
				fragment = new DetailSimilarityFragment();
				Bundle bundle3 = new Bundle();
				bundle3.putString("goodsId", goodsId);
				fragment.setArguments(bundle3);
				break;
			default:
				fragment = new DetailTxtFragment();
				break;

			}
			// Added under its tag so later calls find it with findFragmentByTag instead of
			// creating it again.
			fragmentTransaction.add(R.id.fl_detils_frag, fragment, tag + "");
		}
		// Highlights the chosen tab's radio button and indicator and clears the other three.
		for (int i = 0; i < 4; i++) {
			ll_home_clo_vgroup.getChildAt(i).setSelected(i == tag);
			rg_item_details.getChildAt(i).setSelected(i == tag);
		}
		// On the first call nothing is shown yet, so the newly added fragment is just left
		// visible. Later calls hide the previous fragment and show the chosen one, whether new or
		// reused.
		if (currentFragment != null) {
			fragmentTransaction.hide(currentFragment);
			currentFragment.setUserVisibleHint(false);
			fragmentTransaction.show(fragment);
		}
		fragmentTransaction.commit();
		// Used by the next call to know which fragment to hide.
		currentFragment = fragment;
	}

	private void initRadioButtonDrawableSize() {
		int main_button_height = (int) getResources().getDimension(
				R.dimen.main_button_height);
		int main_button_text_size = (int) getResources().getDimension(
				R.dimen.main_button_text_size);
		for (int i = 0; i < rg_item_details.getChildCount(); i++) {
			RadioButton rb_checked = (RadioButton) rg_item_details
					.getChildAt(i);
		}
	}

	/**
	 * 添加商品收藏
	 * */
	private void addGoodsCollect() {
		showProgressDialog(this);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// The callers have already checked that a user id is stored.
		params.put("userId", (String) SpUtils.get(this, "user_id", ""));
		params.put("goodsId", goodsId);
		InternetConfig iConfig = new InternetConfig();
		// Key 1 routes the reply to ok() case 1 or to err(), which puts the hearts back on
		// failure.
		iConfig.setKey(1);
		String soapAction = "http://203.0.113.10:9007/CollectWebService.asmx";
		String method = "AddGoodsCollect";
		FastHttpHander.ajaxWebServer(soapAction, method, params, iConfig, this);
	}

	/**
	 * 删除商品收藏
	 * */
	private void delGoodsCollect() {
		showProgressDialog(this);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("userId", (String) SpUtils.get(this, "user_id", ""));
		params.put("goodsId", goodsId);
		InternetConfig iConfig = new InternetConfig();
		// Key 2 routes the reply to ok() case 2 or to err(), which puts the hearts back on
		// failure.
		iConfig.setKey(2);
		String soapAction = "http://203.0.113.10:9007/CollectWebService.asmx";
		String method = "DelGoodsCollect";
		FastHttpHander.ajaxWebServer(soapAction, method, params, iConfig, this);
	}

	private PullToRefreshScrollView refreshScrollView;

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Add to cart, buy and the options row all open ChooseActivity with the same extras. This
		// needs the product details, so until they are loaded these taps (and store, share) do nothing.
		switch (v.getId()) {
		case R.id.btn_add_shop_cart:
		case R.id.buy:
			/* 立即购买，加入购物车 */
		case R.id.rl_choose:
			if (goodsDetailInfo.isEmpty()) break;
			GoodsDetailEntity goodsDetailEntity = goodsDetailInfo.get(0);
			Intent intent1 = new Intent(this, ChooseActivity.class);
			Bundle data1 = new Bundle();
			data1.putString("goodsId", goodsDetailEntity.getId());
			data1.putString("goodsName",
					goodsDetailEntity.getGoodsName());
			data1.putString("storeName",
					goodsDetailEntity.getStoreName());
			data1.putString("befoPrice",
					goodsDetailEntity.getPrice());
			data1.putString("image", goodsDetailEntity.getAdImgAPP());
			data1.putString("storeId",
					goodsDetailEntity.getStoreId());
			data1.putString("inventory",
					goodsDetailEntity.getInventory());
			// Taken from the last details reply, not from the entry itself.
			data1.putString("isfree", isfree);
			intent1.putExtras(data1);
			startActivity(intent1);
			break;

		case R.id.iv_details_back:
			/* 返回 */
			finish();
			break;
		case R.id.btn_cart_message:
			/* 消息 */
			user = (String) SpUtils.get(this, "user_id", "");
			if (!TextUtils.isEmpty(user)) {
				startActivity(new Intent(GoodsDetailActivity.this,
						UserChatHistoryActivity.class));
			} else {
				Intent intent = new Intent(GoodsDetailActivity.this,
						LoginActivity.class);
				// Every login prompt in this class passes tag 5.
				intent.putExtra("tag", 5);
				startActivity(intent);
			}
			break;

		case R.id.btn_share:
			/* 分享 */
			if (goodsDetailInfo.isEmpty()) break;
			showShare();
			break;

		case R.id.like_heart:
			/* 喜欢 */
			user = (String) SpUtils.get(this, "user_id", "");
			if (!TextUtils.isEmpty(user)) {
				addGoodsCollect();
				// The icons are swapped before the server replies. ok() cases 1 and 2 only show a
				// toast and never restore the icons; err() restores them when the request fails.
				like_heart.setVisibility(View.GONE);
				inlike_heart.setVisibility(View.VISIBLE);
			} else {
				Intent intent = new Intent(GoodsDetailActivity.this,
						LoginActivity.class);
				intent.putExtra("tag", 5);
				startActivity(intent);
			}
			break;
		case R.id.inlike_heart:
			user = (String) SpUtils.get(this, "user_id", "");
			if (!TextUtils.isEmpty(user)) {
				delGoodsCollect();
				// The mirror of the like_heart case: hearts are swapped at once, and err() puts
				// them back if the request fails.
				like_heart.setVisibility(View.VISIBLE);
				inlike_heart.setVisibility(View.GONE);
			} else {
				Intent intent = new Intent(GoodsDetailActivity.this,
						LoginActivity.class);
				intent.putExtra("tag", 5);
				startActivity(intent);
			}
			break;

		case R.id.ll_into_store:
		case R.id.into_store:
			if (goodsDetailInfo.isEmpty()) break;
			Intent intent = new Intent(GoodsDetailActivity.this,
					HomeShopStrollActivity.class);
			// storeId is set by details reply 0; the empty check above makes sure the details are
			// loaded.
			intent.putExtra("id", storeId);
			intent.putExtra("storename", goodsDetailInfo.get(0).getStoreName());
			startActivity(intent);
			break;
		case R.id.ib_contact_seller:
			user = (String) SpUtils.get(this, "user_id", "");
			if (!TextUtils.isEmpty(user)) {
				Intent intent2 = new Intent(GoodsDetailActivity.this,
						ChatActivity.class);
				// The chat is opened with a fixed userId extra, whatever the product or store.
				intent2.putExtra("userId", "10000000000");
				startActivity(intent2);

			} else {
				Intent intent2 = new Intent(GoodsDetailActivity.this,
						LoginActivity.class);
				intent2.putExtra("tag", 5);
				startActivity(intent2);
			}
			break;

		default:
			break;
		}
	}

	// 轮播的处理
	private GoodsImageCycleView.ImageCycleViewListener mAdCycleViewListener = new GoodsImageCycleView.ImageCycleViewListener() {

		// Taps on banner images are ignored.
		@Override
		public void onImageClick(int position, View imageView) {
		}


		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			// The banner hands each URL to ImageLoader with the app-wide display options.
			ImageLoader.getInstance().displayImage(imageURL, imageView,
					App.app.getOptions());
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// 开始自动翻页
		ad_view.startImageCycle();
		// onResume also runs right after onCreate, so a logged-in user gets a key 3 request
		// alongside key 0. It also refreshes the hearts after returning from LoginActivity.
		user = (String) SpUtils.get(this, "user_id", "");
		if (!TextUtils.isEmpty(user)) {
			getCollectState();
		}
	}

	@Override
	protected void onPause() {
		// 停止自动翻页
		super.onPause();
		// pushImageCycle is the banner's stop call, matched by startImageCycle in onResume.
		ad_view.pushImageCycle();
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().finishActivity();
		super.onDestroy();
		// Stops the banner cycling here as well, as in onPause.
		ad_view.pushImageCycle();
	}

	private void showPopupWindow() {
		View view = getLayoutInflater().inflate(R.layout.dialog_share, null);
		RelativeLayout rl_sina = (RelativeLayout) view
				.findViewById(R.id.rl_sina);
		RelativeLayout rl_wechat_friend = (RelativeLayout) view
				.findViewById(R.id.rl_wechat_friend);
		RelativeLayout rl_wechat = (RelativeLayout) view
				.findViewById(R.id.rl_wechat);
		RelativeLayout rl_qq = (RelativeLayout) view.findViewById(R.id.rl_qq);
		// The four share rows all use one listener, and each of them calls showShare.
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// A background drawable is set alongside focusable so the window can take focus and input.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		PopupWindowOnClick pwoc = new PopupWindowOnClick();
		rl_sina.setOnClickListener(pwoc);
		rl_wechat_friend.setOnClickListener(pwoc);
		rl_wechat.setOnClickListener(pwoc);
		rl_qq.setOnClickListener(pwoc);
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	class PopupWindowOnClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_sina:
				// 分享至新浪
				showShare();
				break;
			case R.id.rl_wechat_friend:
				// 分享至微信朋友圈
				showShare();
				break;
			case R.id.rl_wechat:
				// 分享至微信好友
				showShare();
				break;
			case R.id.rl_qq:
				// 分享至qq
				showShare();
				break;
			default:
				break;
			}

		}
	}

	/**
	 * The shared image is the first banner URL from imgUrlList. getAdImgAPP only decides whether
	 * an image is attached at all; none is while the image list has not arrived or is empty. The
	 * title and text need the product details to be loaded.
	 */
	private void showShare() {
		// The SDK is initialised on every share, so this method does not depend on any earlier
		// setup.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题，印象笔记、邮箱、信息、微信、人人网、QQ和QQ空间使用
		oks.setTitle(goodsDetailInfo.get(0).getGoodsName());
		// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
		String shareurl = "http://m.shop.example/product/detail.aspx?proid="+ goodsId;
		oks.setTitleUrl(shareurl);
		// text是分享文本，所有平台都需要这个字段
		String shareContent = "【我在@优品 发现了一个非常不错的商品: "
				+ goodsDetailInfo.get(0).getGoodsName() + ",优品价：¥"
				+ goodsDetailInfo.get(0).getPrice() + " 感觉不错，分享一下】";
		// The same text is also used as the comment below.
		oks.setText(shareContent);
		// imageUrl是图片的网络路径，新浪微博、人人网、QQ空间、
		// 微信的两个平台、Linked-In支持此字段
		String url = goodsDetailInfo.get(0).getAdImgAPP();
		if (url != null && !"".equals(url) && imgUrlList != null && !imgUrlList.isEmpty()) {
			oks.setImageUrl(imgUrlList.get(0));
		}
		// url在微信、Facebook等平台中使用
		oks.setUrl(shareurl);
		// comment是我对这条分享的评论，仅在人人网和QQ空间使用
		oks.setComment(shareContent);
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite("优品网分享");
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl(shareurl);
		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * 等待Dialog
	 * 
	 * 
	 */
	protected void dismissProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
				// Nulling the field makes the next showProgressDialog build a fresh dialog; a
				// dialog that is not showing is kept and reused.
				progressDialog = null;
			}
		}
	}

	protected void showProgressDialog(Context context) {
		// Reuses the existing dialog, so repeated calls before a reply show the same one.
		if (progressDialog == null)
			progressDialog = CustomProgressDialog.createDialog(context);

		progressDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes the screen directly and returns false; all other keys get default
			// handling.
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
