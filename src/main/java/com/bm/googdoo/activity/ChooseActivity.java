/*
 * Lets a shopper pick one value for each product specification, see the matching price, stock and
 * image, set a quantity, and then add the item to a cart or go to order confirmation. onCreate
 * reads the product extras, builds the list with its header and footer, and requests the
 * specification list. The key-0 reply fills the adapter rows and builds a default spid, which at
 * once triggers a key-1 request for price, inventory and image. Each value tap in the adapter
 * rewrites one slot of model_list and spid_list, rebuilds spid and spidValue, and requests key 1
 * again. All three requests share the ok callback, which branches on the config key.
 */
package com.bm.googdoo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bm.googdoo.R;
import com.bm.googdoo.adapter.modelListviewAdapter;
import com.bm.googdoo.app.App;
import com.bm.googdoo.bean.ShoppingCartSQLiteService;
import com.bm.googdoo.entity.GoodsDetailEntity;
import com.bm.googdoo.entity.goodsChooseBean;
import com.bm.googdoo.utils.JSONTool;
import com.bm.googdoo.utils.MyToastUtils;
import com.bm.googdoo.utils.SpUtils;
import com.bm.googdoo.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG="ChooseActivity";
	private GridView gv_colour, gv_Size;
	private Vector<HashMap<String, Comparable>> vector, vector_colour;

	private ImageView iv_cart_back;
	private Button buy;
	Button addcart_btn;
	private String goodsName, goodsId, storeName, befoPrice, Price, image, user,
			storeId, inventory, isfree,src;
	ImageView iv_image;
	TextView tv_price, tv_title, tv_color, tv_number;
	ImageView tv_add, tv_cut;
	private ImageView baoyou;
	ProgressDialog proDialog;
	/**
	 * One "SpEID_SVID" token per specification, joined by "-", e.g. "3_10-5_21". It is sent as
	 * speID or speId, and with an "a" prefix it keys the local cart row.
	 */
	private String spid="";
	/**
	 * Holds the current "SPEID_SVID" token for each specification, at the same index as its row in
	 * list; a value tap replaces one entry.
	 */
	private List<String> model_list = new ArrayList<String>();
	/**
	 * Holds the matching "SpeName:Value" label per specification; the entries are joined with two
	 * spaces into spidValue.
	 */
	private List<String> spid_list = new ArrayList<String>();
	private String spidValue="";
	ListView model_lv;
	/**
	 * One goodsChooseBean per specification, filled only by the key-0 reply; the adapter shares
	 * this list object, so it must be notified after changes.
	 */
	private List<goodsChooseBean> list = new ArrayList<goodsChooseBean>();
	private modelListviewAdapter mymodelListviewAdapter;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_babychoose);
		// 从sp中读取用户信息
		user = (String) SpUtils.get(this, "user_id", "");
		// The caller must supply these extras; isfree is compared with equals in init, so it must
		// not be null.
		Bundle bundle = getIntent().getExtras();
		goodsId = bundle.getString("goodsId");
		goodsName = bundle.getString("goodsName");
		storeName = bundle.getString("storeName");
		befoPrice = bundle.getString("befoPrice");
		image = bundle.getString("image");
		storeId = bundle.getString("storeId");
		inventory = bundle.getString("inventory");
		isfree = bundle.getString("isfree");

		vector = new Vector<HashMap<String, Comparable>>();
		// init must run before initlisten, because the listeners attach to views that init looks
		// up.
		init();
		initlisten();
		getProductSpeList();
		mymodelListviewAdapter=new modelListviewAdapter(ChooseActivity.this, list);
		model_lv.setAdapter(mymodelListviewAdapter);		
		// position1 is the specification row in list; position2 is the index of the chosen value
		// in that row's ProductSpeValuelist.
		mymodelListviewAdapter.setMyBtnBackClickListener(new modelListviewAdapter.myOnBtnBackClickListener() {			
			@Override
			public void SetMyBtnRecharge(int position1, int position2) {
				//---------------------按模型更改spid------------------》
				model_list.set(position1, list.get(position1).getProductSpeValuelist().get(position2)[1]+"_"+list.get(position1).getProductSpeValuelist().get(position2)[2]);
				spid="";
				// The "-" goes only between entries, so the tokens "3_10" and "5_21" give spid
				// "3_10-5_21".
				for (int i = 0; i < model_list.size(); i++) {
					spid =spid+model_list.get(i);
					if (i<list.size()-1) {
						spid =spid+"-";
					}
				}
				
				spidValue="";
				// The label uses [3], the display Value of the chosen entry.
				spid_list.set(position1, list.get(position1).getSpeName()+":"+list.get(position1).getProductSpeValuelist().get(position2)[3]);
				for (int i = 0; i < spid_list.size(); i++) {
					spidValue+=spid_list.get(i);
					if (i<list.size()-1) {
						spidValue+="  ";
					}
				}
				// The key-1 reply for the new combination refreshes the price, stock, image and
				// title in the header.
				getProductSpeInfo(spid);
				
				Log.e("position11111111", "position1+"+position1);
				Log.e("position222222", "position2+"+position2);
				Log.e("new_spid", spid);				
			}
		});
	}

	public void init() {
		// The header and footer are added before onCreate calls setAdapter; older Android versions
		// reject addHeaderView after an adapter is set.
		model_lv = (ListView) findViewById(R.id.goods_choose_lv);		
		// --------------添加headerview，footerview----------
		View chooseheader = View.inflate(this, R.layout.act_babychooseheader,
				null);
		View choosefoot = View.inflate(this, R.layout.act_babychoosefoot, null);
		model_lv.addHeaderView(chooseheader);
		model_lv.addFooterView(choosefoot);
		//------上方所有控件--------
		iv_cart_back = (ImageView) findViewById(R.id.iv_cart_back);
		buy = (Button) findViewById(R.id.buy);
		addcart_btn = (Button) findViewById(R.id.addcart_btn);

		// 头部控件
		tv_price = (TextView) chooseheader.findViewById(R.id.tv_price);
		tv_title = (TextView) chooseheader.findViewById(R.id.tv_title);
		tv_color = (TextView) chooseheader.findViewById(R.id.tv_color);
		iv_image = (ImageView) chooseheader.findViewById(R.id.iv_image);
		baoyou = (ImageView) chooseheader.findViewById(R.id.baoyou);

		// 脚部控件
		tv_cut = (ImageView) choosefoot.findViewById(R.id.tv_cut);
		tv_number = (TextView) choosefoot.findViewById(R.id.tv_number);
		tv_add = (ImageView) choosefoot.findViewById(R.id.tv_add);

		// The free-shipping badge shows only when isfree is exactly "true".
		if (!isfree.equals("true")) {
			baoyou.setVisibility(View.GONE);
		} else {
			baoyou.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * onClick branches on the view id; tv_number has no case there, so tapping it does nothing.
	 */
	public void initlisten() {
		iv_cart_back.setOnClickListener(this);
		buy.setOnClickListener(this);
		addcart_btn.setOnClickListener(this);

		tv_cut.setOnClickListener(this);
		tv_number.setOnClickListener(this);
		tv_add.setOnClickListener(this);
	}

	//----------------查看所有可选的排列组合-------------
	private void getProductSpeList() {
		// The dialog is dismissed in ok or err.
		showProgressDialog(this);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("id", goodsId);
		InternetConfig config = new InternetConfig();
		// Keys 0, 1 and 2 tell ok which reply it got: specification list, combination info, or add
		// to cart.
		config.setKey(0);
		FastHttpHander
				.ajaxWebServer("http://203.0.113.10:9007/ProductWebService.asmx", "GetProductSpeList",
						params, config, this);
	}
	
	//---------------按款式，尺寸查找所有信息------------
	private void getProductSpeInfo(String spid) {
		showProgressDialog(this);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("pId", goodsId);
		params.put("speID", spid);
		InternetConfig config = new InternetConfig();
		config.setKey(1);
		FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/ProductWebService.asmx",
				"GetProductSpeChangeInfor", params, config, this);
	}

	/**
	 * count is the quantity text taken from tv_number; the reply arrives at ok under key 2.
	 */
	private void AddCart(String uId, String speId, String count) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("uId", uId);
		params.put("pId", goodsId);
		params.put("speId", speId);
		params.put("count", count);
		Log.i(TAG, "-------发送的参数------" + params);
		InternetConfig config = new InternetConfig();
		config.setKey(2);
		FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/CartWebService.asmx", "AddCart", params,
				config, this);
	}

	/**
	 * Status "0" means success; any other status shows the reply's msg in a toast. A JSONException
	 * ends the current case with no UI change.
	 */
	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		dismissProgressDialog();
		String jsonString = entry.getContentAsString();

		JSONObject jsonObj;
		switch (entry.getKey()) {
		case 0:
			try {
				jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				if ("0".equals(status)) {
					JSONArray jsonObjs = JSONTool.getJsonArray(jsonObj, "data");
					// Each element is one specification; its SVID is kept as the default selection
					// (tolerant_SVID), and its values are in ProductSpeValueList.
					for (int i = 0; i < jsonObjs.length(); i++) {
						JSONObject myjsonobj = (JSONObject) jsonObjs.opt(i);
						String spEID = myjsonobj.getString("SpEID");
						String tolerant_SVID = myjsonobj.getString("SVID");
						String speName = myjsonobj.getString("SpeName");
						JSONArray itemjarray = JSONTool.getJsonArray(myjsonobj,
								"ProductSpeValueList");
						List<String[]> ProductSpeValueslist = new ArrayList<String[]>();
						for (int j = 0; j < itemjarray.length(); j++) {
							JSONObject itemjsonobj = (JSONObject) itemjarray
									.opt(j);
							String item_id = itemjsonobj.getString("Id");
							String item_SPEID = itemjsonobj.getString("SPEID");
							String item_SVID = itemjsonobj.getString("SVID");
							String item_Value = itemjsonobj.getString("Value");
							// Other code reads this order by index: [1] SPEID, [2] SVID, [3]
							// Value.
							String[] productSpeValuestr = new String[] {
									item_id, item_SPEID, item_SVID, item_Value };

							ProductSpeValueslist.add(productSpeValuestr);
						}

						goodsChooseBean mygoodsChooseBean = new goodsChooseBean();
						mygoodsChooseBean.setSpEID(spEID);
						mygoodsChooseBean.setTolerant_SVID(tolerant_SVID);
						mygoodsChooseBean.setSpeName(speName);
						mygoodsChooseBean
								.setProductSpeValuelist(ProductSpeValueslist);
						// Rows are appended to list, never cleared, so each key-0 reply adds more.
						list.add(mygoodsChooseBean);

					}
					mymodelListviewAdapter.notifyDataSetChanged();
					
					//--------第一次默认显示模型spid，当前模型-----------
					spid="";
					model_list.clear();
					spidValue="";
					for (int i = 0; i < list.size(); i++) {
						spid +=list.get(i).getSpEID();
						spid =spid+"_";
						spid =spid+ list.get(i).getTolerant_SVID();
						if (i<list.size()-1) {
							spid =spid+"-";
						}
						model_list.add(list.get(i).getSpEID()+"_"+list.get(i).getTolerant_SVID());
					}
					
					getProductSpeInfo(spid);
					
					// The default labels take each specification's first value, e.g. "Color:Red
					// Size:M", and seed spid_list so that taps can later replace entries by index.
					for (int i = 0; i < list.size(); i++) {
						spidValue +=list.get(i).getSpeName();
						spidValue =spidValue+":";
						spidValue =spidValue+ list.get(i).getProductSpeValuelist().get(0)[3];
						if (i<list.size()-1) {
							spidValue+="  ";
						}
						spid_list.add(list.get(i).getSpeName()+":"+list.get(i).getProductSpeValuelist().get(0)[3]);
					}					
				}else {
					String msg = JSONTool.getString(jsonObj, "msg");
					Toast.makeText(ChooseActivity.this, msg, Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {
				break;
			}
			break;
			
		//-------------------------款式,尺寸确定，返回库存，价格等------------------	
		case 1:
			try {
				jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");				
				if ("0".equals(status)) {
					// Each element overwrites inventory, Price, src and the header, so the last
					// element wins.
					JSONArray jarray = JSONTool.getJsonArray(jsonObj, "data");
					if (jarray!=null&&jarray.length()>0) {
						for (int i = 0; i < jarray.length(); i++) {
							JSONObject itemjsonobj=(JSONObject) jarray.opt(i);
							itemjsonobj.getString("ID");
							inventory=itemjsonobj.getString("Inventory");
							Price=itemjsonobj.getString("Price");
							 src=itemjsonobj.getString("Src");
							String SpeName = itemjsonobj.getString("SpeName");

							// Shows two decimals, so "12.5" becomes "¥12.50"; Price keeps the raw
							// string that is passed to the order screen.
							DecimalFormat df1=new DecimalFormat("0.00");
							String result = df1.format(Double.parseDouble(Price));
							tv_price.setText("¥"+result);							
							// Strips markup: "<p>Red</p>" becomes "<>Red</>", then ">Red/>" once
							// "<" is removed, then ">Red>" once "/" is removed, and finally " Red
							// " after each ">" becomes a space.
							String title = SpeName.replace("span", "").replace("<p>", "<>").replace("</p>", "</>");
							title = title.replace("<", "");
							title = title.replace("/", "");
							title = title.replace(">", " ");
							
							tv_title.setText(goodsName);
							tv_color
									.setText(title);
							ImageLoader.getInstance().displayImage(
									src,
									iv_image,
									App.app.getOptions());
						}
						
					}else {
						// With no data, the price and image fall back to the intent's befoPrice
						// and image; inventory keeps its previous value.
						Price=befoPrice;
						DecimalFormat df1=new DecimalFormat("0.00");
						String result = df1.format(Double.parseDouble(befoPrice));
						tv_price.setText("¥"+result);
						tv_title.setText(goodsName);
						src=image;
						ImageLoader.getInstance().displayImage(
								image,
								iv_image,
								App.app.getOptions());
					}			
				}else {
					String msg = JSONTool.getString(jsonObj, "msg");
					Toast.makeText(ChooseActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				break;
			}
			break;	
		case 2:
			try {
				jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				if ("0".equals(status)) {
					Toast.makeText(ChooseActivity.this, "购物车添加成功!",
							Toast.LENGTH_SHORT).show();
					// finish does not end this method, so App.isNew is still set afterwards.
					finish();
					App.isNew = true;
					System.out.println("-detail-App.isNew:" + App.isNew);
				} else {
					String msg = JSONTool.getString(jsonObj, "msg");
					Toast.makeText(ChooseActivity.this, msg, Toast.LENGTH_SHORT).show();
					
				}
			} catch (JSONException e) {
				break;
			}

			break;
		}

	}

	@InjectHttpErr
	private void err(ResponseEntity entry) {
		// Only the dialog is closed; no message is shown and no state changes.
		dismissProgressDialog();
	}

	@Override
	public void onClick(View v) {
		String count;
		int inventoryCount;
		switch (v.getId()) {
		case R.id.iv_cart_back:
			finish();
			break;
		case R.id.addcart_btn:
			Log.e("nowspid", spid);
			// The quantity text changes only through tv_cut and tv_add.
			count = tv_number.getText().toString();
			// 当前用户
			user = (String) SpUtils.get(ChooseActivity.this, "user_id", "");
			// inventory comes from the intent or the latest key-1 reply, and is parsed as an int
			// here.
			inventoryCount = Integer.parseInt(inventory);
			int countInt = Integer.parseInt(count);
			// A signed-in user gets the server cart; otherwise the item goes to the local SQLite
			// cart.
			if (!TextUtils.isEmpty(user)) {
				
				if (countInt <= inventoryCount) {
					AddCart((String) SpUtils.get(getApplicationContext(),
							"user_id", ""), spid, count);
				}else {
					ToastUtil.showToast(ChooseActivity.this, "亲爱的顾客，库存不足，我们会尽快补货，给您带来不便请原谅！");
				}								
				
			} else {
				if (countInt <= inventoryCount) {
					// The last field, "a"+spid, is the same key passed to find below, so a repeat
					// add of the same product and combination merges into one row.
					GoodsDetailEntity entity = new GoodsDetailEntity("",  goodsId, storeId, image, 
							spid, spidValue, Price, storeName, goodsName, inventory,
							count, "a"+spid);					
					ShoppingCartSQLiteService shoppingCartSQLiteService = new ShoppingCartSQLiteService(
							ChooseActivity.this);				
					long result;
					List<GoodsDetailEntity> localGoodsDetailEntity=shoppingCartSQLiteService.find(goodsId, "a"+spid);
					// If a row exists, the counts add up, e.g. 2 stored plus 3 chosen becomes 5,
					// and the row is updated; otherwise a new row is inserted.
					if (localGoodsDetailEntity!=null&&localGoodsDetailEntity.size()>0) {
						int countdb=Integer.parseInt(localGoodsDetailEntity.get(0).getCount());
						
						int countNow=countdb+Integer.parseInt(count);
						
						localGoodsDetailEntity.get(0).setCount(countNow+"");
						
						result=shoppingCartSQLiteService.update(localGoodsDetailEntity.get(0));						
					}else {
						result = shoppingCartSQLiteService.insert(entity);
					}
					
					// On both the update and insert paths, a result above zero counts as success.
					if (result>0) {
						MyToastUtils.show(ChooseActivity.this, "添加成功");
					}else {
						MyToastUtils.show(ChooseActivity.this, "添加失败");
					}
					Ioc.getIoc().getLogger().d("添加到本地数据库》》" + result);
				}else {
					ToastUtil.showToast(ChooseActivity.this, "亲爱的顾客，库存不足，我们会尽快补货，给您带来不便请原谅！");
				}				
			}

			break;
		case R.id.buy:
			count = tv_number.getText().toString();
			inventoryCount = Integer.parseInt(inventory);
			countInt = Integer.parseInt(count);
			// 当前用户
			user = (String) SpUtils.get(ChooseActivity.this, "user_id", "");
			// Buy requires sign-in; otherwise it opens LoginActivity with tag 6 and leaves this
			// screen open. The stock check happens only on the signed-in path.
			if (!TextUtils.isEmpty(user)) {

				if (countInt <= inventoryCount) {
					Intent intent = new Intent(this,
							OrderAffirmActivity1.class);
					intent.putExtra("goodsId", goodsId);
					intent.putExtra("storeName", storeName);
					intent.putExtra("goodName", goodsName);
					intent.putExtra("amount", tv_number.getText().toString());
					intent.putExtra("price", Price);
					intent.putExtra("spid", spid);
					intent.putExtra("isfree", isfree);
					intent.putExtra("spidValue", spidValue);
					intent.putExtra("src", src);
					startActivity(intent);
					finish();
				}else {
					ToastUtil.showToast(ChooseActivity.this, "亲爱的顾客，库存不足，我们会尽快补货，给您带来不便请原谅！");
				}

			}

			else {
				Intent intent = new Intent(this, LoginActivity.class);
				new Bundle();
				intent.putExtra("tag", 6);
				startActivity(intent);
			}

			break;
		case R.id.tv_cut:
			int num = Integer.parseInt(tv_number.getText().toString());
			// Decrementing stops at 1.
			if (num > 1) {
				tv_number.setText((num - 1) + "");
			}

			break;
		case R.id.tv_add:
			num = Integer.parseInt(tv_number.getText().toString());
			// There is no upper bound here; stock is checked only when adding to the cart or
			// buying.
			tv_number.setText((num + 1) + "");

			break;
		}
	}

}
