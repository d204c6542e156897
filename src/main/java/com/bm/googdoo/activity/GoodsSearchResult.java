/*
 * Shows paged, sortable product search results for a keyword passed in the launching intent, in a
 * pull-to-refresh grid. Each request goes through getGoodsSeachList, and the reply arrives in ok()
 * or err(). ok() appends rows to the shared vector that backs the grid adapter. Sort-header clicks
 * and pull-down refresh reset the page to 1 and clear the vector before requesting, while pull-up
 * advances the page and appends. The fields tag and type remember the last sort, so that refreshes
 * repeat it.
 */
package com.bm.googdoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bm.googdoo.R;
import com.bm.googdoo.adapter.SearchRusultAdapter;
import com.bm.googdoo.app.App;
import com.bm.googdoo.utils.JSONTool;
import com.bm.googdoo.utils.SpUtils;
import com.bm.googdoo.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品搜索结果
 */
public class GoodsSearchResult extends BaseActivity {
	private RelativeLayout rl_newest, rl_sell, rl_price, rl_comment;
	private ImageView iv_newest, iv_sell, iv_price, iv_comment;
	private TextView tv_newest, tv_sell, tv_price, tv_comment;
	/**
	 * Per-column direction toggles, 0 or 1. Each keeps its value when another column is picked, so
	 * returning to a column flips it from where it was left.
	 */
	private int newSort = 0;
	private int sellSort = 0;
	private int priceSort = 0;
	private int commentSort = 0;
	private PullToRefreshGridView gv_goods_seach_list;
	private String searchContent;
	/**
	 * Sort field sent as "sort": 0 on first load, then 1 to 4 for newest, sales, price and
	 * comments. Refreshes reuse it.
	 */
	private int tag = 0;// 排序类型
	/**
	 * Direction sent as "sortType": 0 on first load, 1 for the up arrow and 2 for the down arrow.
	 */
	private int type = 0;// 升降标志
	private SearchRusultAdapter searchRusultAdapter;
	/**
	 * Rows shown by the grid, one map per product. ok() appends to it and the sort and refresh
	 * handlers clear it, so the adapter sees every change.
	 */
	private Vector<HashMap<String, Comparable>> vector;
	/**
	 * Page index sent with each request. It must be set before getGoodsSeachList runs, because
	 * that method reads the field rather than taking a parameter.
	 */
	private int page = 1;
	private String iD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_goods_seach);
		Intent intent = getIntent();
		// The activity expects a "searchContent" extra. It is used both as the title text and as
		// the "name" search parameter.
		searchContent = intent.getExtras().getString("searchContent");
		initView();
	}

	private void initView() {
		gv_goods_seach_list = (PullToRefreshGridView) findViewById(R.id.gv_goods_seach_list);
		gv_goods_seach_list.getmIndicatorIvBottom().getmArrowImageView().setVisibility(View.GONE);
		gv_goods_seach_list.getmIndicatorIvTop().getmArrowImageView().setVisibility(View.GONE);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText("搜索：" + searchContent);
		rl_newest = (RelativeLayout) findViewById(R.id.rl_newest);
		rl_sell = (RelativeLayout) findViewById(R.id.rl_sell);
		rl_price = (RelativeLayout) findViewById(R.id.rl_price);
		rl_comment = (RelativeLayout) findViewById(R.id.rl_comment);

		tv_newest = (TextView) findViewById(R.id.tv_newest);
		tv_sell = (TextView) findViewById(R.id.tv_sell);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_comment = (TextView) findViewById(R.id.tv_comment);

		iv_newest = (ImageView) findViewById(R.id.iv_newest);
		iv_sell = (ImageView) findViewById(R.id.iv_sell);
		iv_price = (ImageView) findViewById(R.id.iv_price);
		iv_comment = (ImageView) findViewById(R.id.iv_comment);

		rl_newest.setOnClickListener(this);
		rl_sell.setOnClickListener(this);
		rl_price.setOnClickListener(this);
		rl_comment.setOnClickListener(this);
		vector = new Vector<HashMap<String, Comparable>>();
		searchRusultAdapter = new SearchRusultAdapter(this, vector);
		gv_goods_seach_list.setAdapter(searchRusultAdapter);
		// The first load sends sort 0 and direction 0, while tag and type are still 0.
		getGoodsSeachList(0, 0);
		gv_goods_seach_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Page is reset before the call because getGoodsSeachList reads it. Clearing the
				// vector keeps page-1 results from being added after stale rows.
				page = 1;
				vector.clear();
				getGoodsSeachList(tag, type);
				gv_goods_seach_list.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				Log.e("TAG", "onPullUpToRefresh");
				// The vector is not cleared here, so the next page's rows are appended below the
				// current ones. For example, after two pulls the grid holds pages 1 to 3, up to 30
				// items at 10 per page.
				page += 1;
				getGoodsSeachList(tag, type);
				gv_goods_seach_list.onRefreshComplete();
			}
		});
		searchRusultAdapter = new SearchRusultAdapter(this, vector);
		gv_goods_seach_list.setAdapter(searchRusultAdapter);
		gv_goods_seach_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(GoodsSearchResult.this, GoodsDetailActivity.class);
				Bundle bundle = new Bundle();
				intent.putExtra("activityId", bundle);
				intent.putExtra("uId", (String) SpUtils.get(GoodsSearchResult.this, "user_id", ""));
				// The position indexes the vector directly, so the grid rows must stay in the same
				// order as the vector.
				String iD = vector.get(position).get("id").toString();
				intent.putExtra("id", iD);
				intent.putExtra("city", App.city);
				startActivity(intent);
			}
		});
	}

	/**
	 * Issues a GetProductList call for the current keyword and page with the given sort field and
	 * direction. The reply goes to ok() or err().
	 */
	private void getGoodsSeachList(int sort, int sortType) {
		// The dialog is dismissed by whichever of ok() or err() receives the reply.
		showProgressDialog(this);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		InternetConfig config = new InternetConfig();
		params.put("name", searchContent);
		params.put("pageIndex", page + "");
		// Ten items per page, so page n covers items 10(n-1)+1 through 10n.
		params.put("pageSize", 10 + "");
		params.put("sort", sort + "");
		params.put("sortType", sortType + "");
		// Key 0 tags the reply so that ok() handles it in case 0.
		config.setKey(0);
		FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/ProductWebService.asmx", "GetProductList", params,
				config, this);
	}

	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		dismissProgressDialog();
		Log.e("ok---", entry.toString());
		String jsonString = entry.getContentAsString();
		// The key set by the request's InternetConfig selects the branch. Only key 0 is issued in
		// this class.
		switch (entry.getKey()) {
		case 0: {// 商品列表
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				// A status of "0" marks success. Any other status shows the server's "msg" text
				// instead.
				if ("0".equals(status)) {
					JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
					// An empty or absent "data" array produces the no-results toast. This also
					// happens when a pull-up asks for a page past the last one, and the rows
					// already shown are kept.
					if (jsonArray == null || jsonArray.length() == 0) {
						ToastUtil.showToast(this, "抱歉，没有找到符合条件的商品！");
					} else {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject itemJsonObject = (JSONObject) jsonArray.opt(i);
							// getString throws JSONException when a field is absent. The catch
							// below then ends processing of the whole reply.
							String buyCount = itemJsonObject.getString("BuyCount");// 购买人数

							String discussCount = itemJsonObject.getString("DiscussCount");// 评论数
							String pic = itemJsonObject.getString("HeadImgAPP");
							String id = itemJsonObject.getString("ID");
							itemJsonObject.getString("Intro");
							String name = itemJsonObject.getString("Name");
							String price = itemJsonObject.getString("Price");
							itemJsonObject.getString("ProCategoryId");
							itemJsonObject.getString("StoreId");// 店铺ID
							// Each product is stored under the keys id, pic, title, price,
							// comments and buy. The click handler reads "id" back from these maps.
							HashMap<String, Comparable> hashMap = new HashMap<String, Comparable>();
							hashMap.put("id", id);
							hashMap.put("pic", pic);
							hashMap.put("title", name);
							hashMap.put("price", price);
							hashMap.put("comments", discussCount);
							hashMap.put("buy", buyCount);
							vector.add(hashMap);
						}
						// The adapter is notified once, after the whole page has been appended.
						searchRusultAdapter.notifyDataSetChanged();
					}
				} else {
					String msg = JSONTool.getString(jsonObj, "msg");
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

	@InjectHttpErr
	private void err(ResponseEntity entry) {
		// The dialog shown by getGoodsSeachList is closed here too, so a failed request does not
		// leave it open.
		dismissProgressDialog();
		Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_newest:
			// Picking a column resets to page 1 and clears the rows before requesting, because
			// results sorted differently cannot be merged with the old list.
			tag = 1;
			page = 1;
			// Example: the first click sends (1,1) with the up arrow, the second sends (1,2) with
			// the down arrow, and the third sends (1,1) again.
			if (newSort == 0) {
				newSort = 1;
				vector.clear();
				type = 1;

				getGoodsSeachList(1, 1);
				iv_newest.setImageResource(R.drawable.black_up);
			} else if (newSort == 1) {
				newSort = 0;
				vector.clear();
				getGoodsSeachList(1, 2);
				type = 2;
				iv_newest.setImageResource(R.drawable.black_down);
			}
			// The picked column is tinted red, and the other three get black text and a neutral
			// triangle icon.
			tv_newest.setTextColor(getResources().getColor(R.color.red_tint));
			tv_sell.setTextColor(getResources().getColor(R.color.black));
			tv_price.setTextColor(getResources().getColor(R.color.black));
			tv_comment.setTextColor(getResources().getColor(R.color.black));
			iv_sell.setImageResource(R.drawable.black_tri);
			iv_price.setImageResource(R.drawable.black_tri);
			iv_comment.setImageResource(R.drawable.black_tri);
			break;
		case R.id.rl_sell:
			// Same as the newest column, with sort field 2 and the sellSort toggle.
			tag = 2;
			page = 1;
			if (sellSort == 0) {
				sellSort = 1;
				vector.clear();
				getGoodsSeachList(2, 1);
				type = 1;
				iv_sell.setImageResource(R.drawable.black_up);
			} else if (sellSort == 1) {
				sellSort = 0;
				vector.clear();
				getGoodsSeachList(2, 2);
				type = 2;
				iv_sell.setImageResource(R.drawable.black_down);
			}
			tv_newest.setTextColor(getResources().getColor(R.color.black));
			tv_sell.setTextColor(getResources().getColor(R.color.red_tint));
			tv_price.setTextColor(getResources().getColor(R.color.black));
			tv_comment.setTextColor(getResources().getColor(R.color.black));
			iv_newest.setImageResource(R.drawable.black_tri);
			iv_price.setImageResource(R.drawable.black_tri);
			iv_comment.setImageResource(R.drawable.black_tri);
			break;
		case R.id.rl_price:
			// Same pattern with sort field 3 and the priceSort toggle.
			tag = 3;
			page = 1;
			if (priceSort == 0) {
				priceSort = 1;
				vector.clear();
				getGoodsSeachList(3, 1);
				type = 1;
				iv_price.setImageResource(R.drawable.black_up);
			} else if (priceSort == 1) {
				priceSort = 0;
				vector.clear();
				getGoodsSeachList(3, 2);
				type = 2;
				iv_price.setImageResource(R.drawable.black_down);
			}
			tv_newest.setTextColor(getResources().getColor(R.color.black));
			tv_sell.setTextColor(getResources().getColor(R.color.black));
			tv_price.setTextColor(getResources().getColor(R.color.red_tint));
			tv_comment.setTextColor(getResources().getColor(R.color.black));
			iv_newest.setImageResource(R.drawable.black_tri);
			iv_sell.setImageResource(R.drawable.black_tri);
			iv_comment.setImageResource(R.drawable.black_tri);

			break;
		case R.id.rl_comment:
			// Same pattern with sort field 4 and the commentSort toggle.
			tag = 4;
			page = 1;
			if (commentSort == 0) {
				commentSort = 1;
				vector.clear();
				getGoodsSeachList(4, 1);
				type = 1;
				iv_comment.setImageResource(R.drawable.black_up);
			} else if (commentSort == 1) {
				commentSort = 0;
				vector.clear();
				getGoodsSeachList(4, 2);
				type = 2;
				iv_comment.setImageResource(R.drawable.black_down);
			}
			tv_newest.setTextColor(getResources().getColor(R.color.black));
			tv_sell.setTextColor(getResources().getColor(R.color.black));
			tv_price.setTextColor(getResources().getColor(R.color.black));
			tv_comment.setTextColor(getResources().getColor(R.color.red_tint));
			iv_newest.setImageResource(R.drawable.black_tri);
			iv_price.setImageResource(R.drawable.black_tri);
			iv_sell.setImageResource(R.drawable.black_tri);
			break;

		default:
			break;
		}

	}
}
