/*
 * Shows the signed-in user's address list and lets them add, edit, delete or mark an address as
 * default. One web service is used for three calls, and the request key tells them apart: 0 for
 * the list, 1 for delete, 2 for set default. ok switches on that key. listItems is given to
 * UserAddressAdapter, which calls back through CallBack for default and delete actions, and each
 * change to the list is followed by notifyDataSetChanged. The right title button toggles an edit
 * mode that swaps the add bar for the select-all and delete bar. Returning to the screen reloads
 * the list only when App.isAddressChange has been set.
 */
package com.bm.googdoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bm.googdoo.R;
import com.bm.googdoo.adapter.UserAddressAdapter;
import com.bm.googdoo.app.App;
import com.bm.googdoo.entity.UserAddressEntity;
import com.bm.googdoo.utils.JSONTool;
import com.bm.googdoo.utils.SpUtils;
import com.bm.googdoo.utils.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址管理
 *
 */
public class UserAddressActivity extends BaseActivity implements UserAddressAdapter.CallBack{

	private ListView list_address_manager;
	private Button bt_add_address;
	private RelativeLayout rl_add_address,rl_cancel_collect;
	private UserAddressAdapter userAddressAdapter;
	/**
	 * Backing list handed to the adapter in initData. Each key 0 response appends to it, so it
	 * must be cleared before a reload or entries would repeat.
	 */
	List<UserAddressEntity> listItems;
	private Button cb_select_all_address,btn_del_address;//全选、删除按钮
	/**
	 * Edit mode flag: 0 is normal and 1 is editing. clickEditBtn changes it and editChange mirrors
	 * it to the adapter.
	 */
	private int edit=0;
	/**
	 * Select-all toggle: 0 means the next click selects every row, and 1 means it clears them.
	 */
	private int selectAll=0;
	/**
	 * List positions of the rows picked for deletion, supplied by deletClick and used to drop
	 * those rows once the server confirms.
	 */
	private ArrayList<Integer> listPosition;
	/**
	 * Comma-joined ids of the picked addresses, built in deletClick and sent by GetDelAddress.
	 */
	private String deleteId;
	private int position;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_address_manager);
		
		initView();
		initData();
	}
	
	private void initView() {
		list_address_manager=(ListView) findViewById(R.id.list_address_manager);
		bt_add_address=(Button) findViewById(R.id.bt_add_address);
		rl_add_address =(RelativeLayout) findViewById(R.id.rl_add_address);
		rl_cancel_collect=(RelativeLayout) findViewById(R.id.rl_cancel_collect);
		tv_top_title=(TextView) findViewById(R.id.tv_top_title);
		cb_select_all_address=(Button) findViewById(R.id.cb_select_all_address);
		btn_del_address=(Button) findViewById(R.id.btn_del_address);
		tv_right_btn=(TextView)findViewById(R.id.tv_right_btn);
		tv_right_btn.setVisibility(View.VISIBLE);
		tv_right_btn.setText("编辑");
		tv_top_title.setText("我的地址");
		bt_add_address.setOnClickListener(this);
		tv_right_btn.setOnClickListener(this);
		cb_select_all_address.setOnClickListener(this);
		btn_del_address.setOnClickListener(this);
	}
	
	/**
	 * 设为默认的地址
	 */
	private void GetdefaultAddress(String defaultId) {
		showProgressDialog(this);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("userId", (String) SpUtils.get(getApplicationContext(), "user_id", ""));
		params.put("addressId", defaultId);
		InternetConfig config = new InternetConfig();
		// Key 2 routes the reply to the set-default branch of ok.
		config.setKey(2);
		FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/AddressWebService.asmx", "SetAddressToFirst", params, config, this);
	}
	/**
	 * 删除选中的地址
	 */
	private void GetDelAddress() {
		showProgressDialog(this);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("addressIds", deleteId);
		InternetConfig config = new InternetConfig();
		// Key 1 routes the reply to the delete branch of ok, which sends whatever deletClick last
		// stored in deleteId.
		config.setKey(1);
		FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/AddressWebService.asmx", "DelUserAddress", params, config, this);
	}
	
	
	/**
	 * 获取用户的地址列表
	 */
	private void GetUserAddress() {
		showProgressDialog(this);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("userId", (String) SpUtils.get(getApplicationContext(), "user_id", ""));
		// Only the first page of up to 10 addresses is requested, and no later page is fetched
		// here.
		params.put("pageIndex", "1");
		params.put("pageSize", "10");
		InternetConfig config = new InternetConfig();
		config.setKey(0);
		FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/AddressWebService.asmx", "UserAddressManager", params, config, this);
	}
	
	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		dismissProgressDialog();
		String jsonString = entry.getContentAsString();		
		// The key set on each request's InternetConfig picks the branch. A JSONException in any
		// branch is swallowed, which leaves the screen unchanged with the dialog already
		// dismissed.
		switch (entry.getKey()) {
		case 0: //请求用户地址列表
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "msg");
				// Status "0" means success, and any other value shows the server's msg.
				if("0".equals(status)){
					JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
					// This appends rather than replaces, which is why onResume clears listItems
					// before refetching. The adapter's resetDefault runs before the redraw.
					listItems.addAll(UserAddressEntity.getUserAddressInfoByJson(jsonArray));
					userAddressAdapter.resetDefault();
					userAddressAdapter.notifyDataSetChanged();
				}else {
					Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
				}
				
			} catch (JSONException e) {
			}
			break;
		case 1:  //地址删除
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				if("0".equals(status)){
					// Rows are dropped only after the server reports success, using the positions
					// captured in deletClick.
					for (int i = 0; i < listPosition.size(); i++) {
						listItems.remove((int)listPosition.get(i));
						userAddressAdapter.notifyDataSetChanged();
					}
				}else {
					String msg = JSONTool.getString(jsonObj, "msg");
					Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
			}
			break;
		case 2:  //设置为默认地址
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "msg");
				// Success is silent here, and only a failure message is shown.
				if(!"0".equals(status)){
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
	private void err(ResponseEntity entry) {
		dismissProgressDialog();
		ToastUtil.showToast(this, "网络请求错误");
		Ioc.getIoc().getLogger().d("请求错误！" + entry.toString());

	}
	private void initData() {
		listItems=new ArrayList<>();
		userAddressAdapter = new UserAddressAdapter(this,listItems,this);
		list_address_manager.setAdapter(userAddressAdapter);
		// Starts the key 0 request after the adapter is attached, so the reply has a list and
		// adapter to fill.
		GetUserAddress(); //用户的地址数据
		
		list_address_manager.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent=new Intent(UserAddressActivity.this,UserAddAddress.class);
				Bundle bundle=new Bundle();
				// The whole entity is passed as a Serializable extra, with status set to "edit"
				// for UserAddAddress.
				bundle.putSerializable("address", listItems.get(position)); //所需的详情数据
				intent.putExtras(bundle);
				intent.putExtra("status", "edit");
				startActivity(intent);
			}
		});	
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_right_btn:
			clickEditBtn();
			break;
		case R.id.bt_add_address: //添加新地址
			Intent intent=new Intent(UserAddressActivity.this,UserAddAddress.class);
			startActivity(intent);
			break;
		case R.id.cb_select_all_address: //全选
			// On the first click the flag is 0, so every row is selected and the flag becomes 1.
			// The next click clears the selection and sets it back to 0.
			if (selectAll==0) {
				selectAll(true);
				selectAll=1;
			}else {
				selectAll(false);
				selectAll=0;
			}
			break;
			//删除
		case R.id.btn_del_address:
			// GetDelAddress sends the ids held in deleteId at this moment, so they come from the
			// last deletClick call. The request is sent even if nothing was picked.
			delAddress(true);
			GetDelAddress();
			break;
		default:
			break;
		}
		
	}


	/**
	 * 点击了编辑按钮
	 */
	private void clickEditBtn() {
		if (edit==0) {
			// Edit mode is entered only when there is at least one address. Otherwise a hint to
			// add one is shown.
			if (listItems != null && listItems.size()>0) {
				tv_right_btn.setText("完成");
				edit=1;
				editChange(1);
				rl_add_address.setVisibility(View.GONE);
				rl_cancel_collect.setVisibility(View.VISIBLE);
			}else {
				ToastUtil.showToast(this, "您还没有收货地址，请您新增收货地址。");
			}
		}else {
			tv_right_btn.setText("编辑");
			edit=0;
			editChange(0);
			rl_add_address.setVisibility(View.VISIBLE);
			rl_cancel_collect.setVisibility(View.GONE);
		}
	}
	private void editChange(int edit){
		this.edit=edit;
		userAddressAdapter.editChange(edit);
		userAddressAdapter.notifyDataSetChanged();
	}
	private void selectAll(boolean selectAll){
		userAddressAdapter.selectAll(selectAll);
		userAddressAdapter.notifyDataSetChanged();
	}
	private void delAddress(boolean delAddress){
		if (listItems!=null) {
			userAddressAdapter.deleteAddress(delAddress);
			userAddressAdapter.notifyDataSetChanged();
		}
	}
	//设为默认地址
	@Override
	public void defaultonClick(int position) {
		this.position=position;
		// The address id comes from the tapped position in listItems. The list is not reordered
		// locally after the call.
		String defaultId = listItems.get(position).getID();
		GetdefaultAddress(defaultId);
		
	}
	//加数量
	@Override
	public void addAmonutclick(int position) {
		
	}
	//减数量
	@Override
	public void cutAmonutclick(int position) {
	}
	//删除
	@Override
	public void deletClick(ArrayList<String> listId,ArrayList<Integer> listPosition) {
		this.listPosition=listPosition;
		deleteId="";
		// For ids ["12","15"] the loop builds "12,15," and the trim below gives "12,15". An empty
		// id list leaves deleteId empty.
		for (int i = 0; i < listId.size(); i++) {
			String addressId = listId.get(i);
			deleteId=deleteId+addressId+",";
		}
		if (deleteId.endsWith(",")) {
			deleteId=deleteId.substring(0,deleteId.length() - 1);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before the reload so one change triggers exactly one refresh. The
		// list is emptied because the key 0 handler appends.
		if (App.isAddressChange) {
			App.isAddressChange=false;
			listItems.clear();
			GetUserAddress();
		}
	}
	
}
