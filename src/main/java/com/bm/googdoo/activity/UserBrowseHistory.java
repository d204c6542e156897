/*
 * Loads the first page of up to 20 products from the user's browsing history and shows them in a
 * grid. Tapping a cell opens that product's detail screen with the current App.city. The response
 * handler turns each JSON item into a HashMap with fixed keys, then builds a fresh Vector and
 * adapter that replace the ones created in initView.
 */
package com.bm.googdoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bm.googdoo.R;
import com.bm.googdoo.adapter.UserBrowseHistoryAdapter;
import com.bm.googdoo.app.App;
import com.bm.googdoo.utils.JSONTool;
import com.bm.googdoo.utils.SpUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 浏览记录
 *
 */
public class UserBrowseHistory extends BaseActivity {
	
	private UserBrowseHistoryAdapter userBrowseHistoryAdapter;
	private GridView gv_goods_browse_list ; //商品数据
	/**
	 * Each map uses the keys ID, pic, title, price, comments and buy. The field stays null until a
	 * successful response arrives.
	 */
	private Vector<HashMap<String, Comparable>> vector; //商品列表的数据
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_browse_history);
		
		initView();
	}
	
	private void initView() {
		gv_goods_browse_list = (GridView) findViewById(R.id.gv_goods_browse_list);
		tv_top_title=(TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText("浏览记录");
		
		// The request is sent before this adapter is created, so the adapter wraps the vector as
		// it is now, null on a first load. The reply installs a new adapter.
		getBrowseHistoryList();
		userBrowseHistoryAdapter=new UserBrowseHistoryAdapter(UserBrowseHistory.this,vector);
		gv_goods_browse_list.setAdapter(userBrowseHistoryAdapter);
		gv_goods_browse_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent=new Intent(UserBrowseHistory.this,GoodsDetailActivity.class);
				// Reads the ID stored for the tapped cell, with position indexing the same vector
				// the current adapter was built from.
				intent.putExtra("id", vector.get(position).get("ID").toString());
				intent.putExtra("city", App.city);
				startActivity(intent);
			}
		});
		
		
	}
	
	/**
	 * 浏览记录
	 */
	private void getBrowseHistoryList(){
		showProgressDialog(this);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		InternetConfig config = new InternetConfig();
		params.put("uId",(String) SpUtils.get(getApplicationContext(),"user_id",""));
		params.put("pageIndex","1");
		params.put("pageSize","20");
		// Key 0 is the only key this screen uses, and it routes the reply to the list branch of
		// ok.
		config.setKey(0);
		FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/ProductWebService.asmx", "GetBrowseHistoryList", params, config,this);
	}
	
	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		dismissProgressDialog();
		String jsonString = entry.getContentAsString();
		
		switch (entry.getKey()) {
		case 0:  //浏览记录列表的数据
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				if("0".equals(status)){
					JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
					// A new vector is made on every success, so results never pile up across
					// calls.
					vector = new Vector<HashMap<String,Comparable>>();
					
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject itemJsonObject = (JSONObject) jsonArray.opt(i);
						// getString throws JSONException if any of these six fields is missing.
						// That stops the whole list and leaves the previous grid in place.
						String name = itemJsonObject.getString("Name");  //商品的标题
						String price = itemJsonObject.getString("Price"); //商品的价格
						String discussCount= itemJsonObject.getString("DiscussCount"); //商品的评论数
						String buyCount = itemJsonObject.getString("BuyCount"); //购买人数
						String pic = itemJsonObject.getString("HeadImgAPP");  //每一项的图片
						String id=itemJsonObject.getString("ID"); //详情数据需的ID
						HashMap<String, Comparable> hashMap= new HashMap<String, Comparable>();
						hashMap.put("ID", id);
						hashMap.put("pic", pic);
						hashMap.put("title",name);
						hashMap.put("price",price);
						hashMap.put("comments",discussCount);
						hashMap.put("buy",buyCount);
						vector.add(hashMap);
					}
					
					// The grid gets a new adapter bound to the new vector instead of being
					// notified of a change.
					userBrowseHistoryAdapter = new UserBrowseHistoryAdapter(UserBrowseHistory.this,vector);
					gv_goods_browse_list.setAdapter(userBrowseHistoryAdapter);
					
				}else{
					String msg = JSONTool.getString(jsonObj, "msg");
					Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
			}
			break;
			default:
				break;
		} 

	}
	@InjectHttpErr
	private void err(ResponseEntity entry){
		dismissProgressDialog();
		Toast.makeText(this,"网络错误",Toast.LENGTH_SHORT).show();
	}
}
