/*
 * Runs an add-or-edit form for a delivery address. Province, city and county spinners cascade, and
 * each list comes from a web service. Every request goes through FastHttpHander with a numeric key
 * (0 province list, 1 save, 2 cities, 3 counties), and ok() switches on that key to handle the
 * reply. Picking a province requests its cities, a city reply selects a city and requests its
 * counties, and a county reply fixes countryCode. In edit mode the fields start from the passed
 * address and the list replies select its stored codes. The codes held in fields are what the save
 * sends.
 */
package com.bm.googdoo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bm.googdoo.R;
import com.bm.googdoo.adapter.AddressAdapter;
import com.bm.googdoo.app.App;
import com.bm.googdoo.entity.AddressEntity;
import com.bm.googdoo.entity.UserAddressEntity;
import com.bm.googdoo.utils.JSONTool;
import com.bm.googdoo.utils.SpUtils;
import com.bm.googdoo.utils.ToastUtil;
import com.bm.googdoo.utils.Tools;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens both for clicks and for spinner selections; showProgressDialog, dismissProgressDialog,
 * tv_top_title and the base onClick come from BaseActivity.
 */
public class UserAddAddress extends BaseActivity implements
		AdapterView.OnItemSelectedListener {
	private static final String TAG = "UserAddAddress";
	private Spinner province_spinner;
	private Spinner city_spinner;
	private Spinner county_spinner;
	private UserAddressEntity userAddressEntity;
	private TextView tv_province;
	private TextView tv_city;
	private TextView tv_country;
	private Button bt_sava_address;
	private ArrayList<String> listProvince;
	List<AddressEntity> listProvinceItems = new ArrayList<AddressEntity>();
	ProgressDialog proDialog;
	private AddressAdapter shenAdapter;
	private AddressAdapter shiAdapter;
	private AddressAdapter quAdapter;
	private AddressEntity shenEntity;
	private AddressEntity shiEntity;
	private AddressEntity quEntity;
	/**
	 * Sz codes of the chosen province, city and county. These codes, not the Id fields, go to the
	 * city and county lookups and into the save request. They stay null until a selection or the
	 * edited address sets them, and the save stops while any is null.
	 */
	private String provinceCode;
	private String cityCode;
	private String countryCode;
	private String name;
	private String phone;
	private String detail;
	private TextView et_user_address_name;
	private TextView et_user_address_phone;
	private TextView et_user_address_detail;
	private boolean isData = false;
	private Boolean dataNotFinish = true;
	/**
	 * Taken from the "status" intent extra; only the exact value "edit" selects edit mode, and any
	 * other value or none means add mode.
	 */
	private String editStatus;
	private String addressId;
	/**
	 * Set to 2 by the first city reply in edit mode, so a later city list, after the user changes
	 * province, selects its first city instead of searching for the stored one.
	 */
	private int tag = 1;// 1-编辑时首次加载城市；2-首次加载已完成
	private int count = 0;
	private String cityId;
	private String provinceId;
	private String countryId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_add_address);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		initView();
		init();
		// Edit mode loads provinces at once so the stored address can be selected; add mode waits
		// for a tap on tv_province.
		if ("edit".equals(editStatus)) {
			GetProvinceAll();
		}
	}

	private void initView() {
		province_spinner = (Spinner) findViewById(R.id.province_spinner);
		city_spinner = (Spinner) findViewById(R.id.city_spinner);
		county_spinner = (Spinner) findViewById(R.id.county_spinner);
		bt_sava_address = (Button) findViewById(R.id.bt_sava_address);
		et_user_address_name = (TextView) findViewById(R.id.et_user_address_name);
		et_user_address_phone = (TextView) findViewById(R.id.et_user_address_phone);
		et_user_address_detail = (TextView) findViewById(R.id.et_user_address_detail);
		tv_province = (TextView) findViewById(R.id.tv_province);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_country = (TextView) findViewById(R.id.tv_country);
		// Only tv_province and the save button have cases in onClick; taps on tv_city and
		// tv_country reach just the base handler.
		tv_province.setOnClickListener(this);
		tv_city.setOnClickListener(this);
		tv_country.setOnClickListener(this);
		bt_sava_address.setOnClickListener(this);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		editStatus = getIntent().getStringExtra("status");
		province_spinner.setOnItemSelectedListener(this);
		city_spinner.setOnItemSelectedListener(this);
		county_spinner.setOnItemSelectedListener(this);
		if ("edit".equals(editStatus)) {
			tv_top_title.setText("修改收货地址");
			tv_province.setVisibility(View.GONE);
			tv_city.setVisibility(View.GONE);
			tv_country.setVisibility(View.GONE);
			// The edit path needs the "address" Serializable extra; its province, city and area
			// ids prefill the three codes that the list replies later match against.
			userAddressEntity = (UserAddressEntity) getIntent().getExtras()
					.getSerializable("address");
			provinceCode = userAddressEntity.getProvinceId();
			cityCode = userAddressEntity.getCityId();
			countryCode = userAddressEntity.getAreaId();
			name = userAddressEntity.getName();
			phone = userAddressEntity.getPhone();
			addressId = userAddressEntity.getID();
			// The stored detail must contain a comma; all the text after the first comma is
			// shown, and with no comma index 1 throws.
			detail = userAddressEntity.getAddressDetail().split("[,]", 2)[1];
			et_user_address_name.setText(name);
			et_user_address_phone.setText(phone);
			et_user_address_detail.setText(detail);
		} else {
			tv_province.setVisibility(View.VISIBLE);
			tv_city.setVisibility(View.VISIBLE);
			tv_country.setVisibility(View.VISIBLE);
			tv_top_title.setText("新增收货地址");
		}
	}

	private void init() {
		// Each spinner gets its own adapter, and onItemSelected tells the spinners apart by
		// comparing against these three fields.
		shenAdapter = new AddressAdapter(this);
		province_spinner.setAdapter(shenAdapter);
		shiAdapter = new AddressAdapter(this);
		city_spinner.setAdapter(shiAdapter);
		quAdapter = new AddressAdapter(this);
		county_spinner.setAdapter(quAdapter);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_province:
			GetProvinceAll();
			// After the first tap the three text views are hidden, so the province list is
			// requested once per screen from here.
			tv_province.setVisibility(View.GONE);
			tv_city.setVisibility(View.GONE);
			tv_country.setVisibility(View.GONE);
			break;
		case R.id.bt_sava_address:
			phone = et_user_address_phone.getText().toString().trim();
			name = et_user_address_name.getText().toString().trim();
			detail = et_user_address_detail.getText().toString().trim();
			// Fields are trimmed first, so a name of only spaces becomes "" and counts as missing.
			dataNotFinish = "".equals(name) || "".equals(phone)
					|| "".equals(detail);
			if (dataNotFinish) {
				Toast.makeText(this, "请完善您的地址信息", 1000).show();
			} else {
				if(!Tools.isMobileNO(phone)){
					ToastUtil.showToast(this, "手机号有误，请重新输入");
					return;
				}
				// The length is of the trimmed name: a two-character name passes, a
				// seventeen-character one is refused.
				if (TextUtils.isEmpty(name) || name.length()<2 || name.length()>16) {
					Toast.makeText(this, "用户名请输入2-16位内的数字、英文或汉字", Toast.LENGTH_SHORT)
							.show();
				} else {
					// In add mode the codes stay null until spinner selections set them, so saving
					// before an area is picked is refused.
					if (provinceCode == null || cityCode == null
							|| countryCode == null) {
						Toast.makeText(this, "请完善您的地址信息", 1000).show();
						return;
					}
					AddAddress();
				}
			}
			break;
		}
	}

	/**
	 * 获取省份列表
	 */
	private void GetProvinceAll() {
		// The dialog is closed in ok() or err(), whichever the reply reaches.
		showProgressDialog(this);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		InternetConfig internetConfig = new InternetConfig();
		// Key 0 sends the reply to the province branch of ok().
		internetConfig.setKey(0);
		FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/CommonWebService.asmx", "GetProvinceAll",
				params, internetConfig, this);
	}

	/**
	 * 添加或修改收货地址
	 */
	private void AddAddress() {
		showProgressDialog(this);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// A new address is sent with an empty id, an edited one with its own id.
		if ("edit".equals(editStatus)) {
			params.put("id", addressId);
		} else {
			params.put("id", "");
		}
		// The user id is the value stored under "user_id", with "" as the default.
		params.put("userId", (String) SpUtils.get(getApplicationContext(),
				"user_id", ""));
		params.put("receiverName", name);
		params.put("receiverPhone", phone);
		params.put("provinceId", provinceCode);
		params.put("cityId", cityCode);
		params.put("countyId", countryCode);
		params.put("detailAddress", detail);
		InternetConfig internetConfig = new InternetConfig();
		// Key 1 sends the reply to the save branch of ok().
		internetConfig.setKey(1);
		FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/AddressWebService.asmx",
				"AddOrUpdateAddress", params, internetConfig,
				this);
	}
@InjectHttpOk
	private void ok(ResponseEntity entry) {
		// Dismissed for every key, though only the province and save requests show the dialog.
		dismissProgressDialog();
		Log.e("ok---",entry.toString());
		String jsonString = entry.getContentAsString();
		String status, msg;
		// Each branch treats status "0" as success and otherwise shows the reply's msg; a reply
		// that is not valid JSON is dropped silently.
		switch (entry.getKey()) {
		case 0:
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				status = JSONTool.getString(jsonObj, "status");
				if ("0".equals(status)) {
					List<AddressEntity> addressEntitys = new ArrayList<AddressEntity>();
					JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
					addressEntitys.addAll(AddressEntity.getGetProvinceAllInfoByJson(jsonArray));
					if (addressEntitys != null && addressEntitys.size() > 0) {
						shenAdapter.setData(addressEntitys);
						shenAdapter.notifyDataSetChanged();
						if ("edit".equals(editStatus)) {
							// The loop does not stop at a match, so with duplicate codes the last
							// match wins. A changed selection reaches onItemSelected, which
							// records the province and requests its cities.
							for (int i = 0; i < addressEntitys.size(); i++) {
								if (addressEntitys.get(i).getSz_code()
										.equals(provinceCode)) {
									province_spinner.setSelection(i, true);
								}
							}
						}
					}
				} else {
					msg = JSONTool.getString(jsonObj, "msg");
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
			}
			break;
		case 1:
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				status = JSONTool.getString(jsonObj, "status");
				msg = JSONTool.getString(jsonObj, "msg");
				// Only a successful save sets the App flags and closes the screen; a failed one
				// keeps the form filled.
				if ("0".equals(status)) {
					Log.i(TAG, "status");
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
					App.isAddressChange = true;
					App.isSetDefaultAddress = true;
					finish();
				} else {
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
			}
			break;
		case 2:
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				status = JSONTool.getString(jsonObj, "status");
				if ("0".equals(status)) {
					List<AddressEntity> addressEntitys = new ArrayList<AddressEntity>();
					JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
					addressEntitys.addAll(AddressEntity.getGetProvinceAllInfoByJson(jsonArray));
					if (addressEntitys != null && addressEntitys.size() > 0) {
						shiAdapter.setData(addressEntitys);
						// For example, editing an address with city code C, the first city reply
						// finds C at index 3, selects it and asks for its counties. If the user
						// later picks another province, tag is 2, so index 0 is selected and its
						// code becomes cityCode before counties are requested.
						if ("edit".equals(editStatus) && tag == 1) {
							tag = 2;
							for (int i = 0; i < addressEntitys.size(); i++) {
								if (addressEntitys.get(i).getSz_code()
										.equals(cityCode)) {
									city_spinner.setSelection(i);
									// Counties are requested only for a matching city; with no
									// match the county list is not reloaded here.
									getQu(this, cityCode);
								}
							}
						} else {
							city_spinner.setSelection(0);
							cityCode = addressEntitys.get(0).getSz_code();
							getQu(this, cityCode);
						}
						// Notified after the selection is set, so the spinner redraws with the new
						// list and position.
						shiAdapter.notifyDataSetChanged();
					}
				} else {
					msg = JSONTool.getString(jsonObj, "msg");
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
			}
			break;
		case 3:
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				status = JSONTool.getString(jsonObj, "status");
				if ("0".equals(status)) {
					List<AddressEntity> addressEntitys = new ArrayList<AddressEntity>();
					JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
					addressEntitys.addAll(AddressEntity
							.getGetProvinceAllInfoByJson(jsonArray));
					if (addressEntitys != null && addressEntitys.size() > 0) {
						quAdapter.setData(addressEntitys);
						// The county shown and countryCode agree: the stored county in edit mode,
						// else the first.
						int selected = 0;
						if ("edit".equals(editStatus)) {
							for (int i = 0; i < addressEntitys.size(); i++) {
								if (addressEntitys.get(i).getSz_code()
										.equals(countryCode)) {
									selected = i;
								}
							}
						}
						county_spinner.setSelection(selected);
						countryCode = addressEntitys.get(selected).getSz_code();
						quAdapter.notifyDataSetChanged();
					}
				} else {
					msg = JSONTool.getString(jsonObj, "msg");
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
			}
			break;
		}
	}
@InjectHttpErr
	private void err(ResponseEntity entry) {
		// Every failed request, whatever its key, ends the same way: the dialog closes and a
		// generic toast shows, with no retry.
		dismissProgressDialog();
		ToastUtil.showToast(this, "网络请求错误");
		Ioc.getIoc().getLogger().d("请求错误！" + entry.toString());
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// Only forwards to the superclass.
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Each selection stores that level's code and id. Province and city selections then
		// request the next level, so one change runs down the chain from province to counties.
		Adapter adapter = parent.getAdapter();
		if (adapter instanceof AddressAdapter) {
			adapter.toString();
			if (adapter.equals(shenAdapter)) {
				shenEntity = shenAdapter.getItem(position);
				provinceCode = shenEntity.getSz_code();
				provinceId = shenEntity.getId();
				getShi(this, provinceCode);
			} else if (adapter.equals(shiAdapter)) {
				shiEntity = shiAdapter.getItem(position);
				cityCode = shiEntity.getSz_code();
				cityId = shiEntity.getId();
				// The city reply in ok() can also request counties, and each county reply replaces
				// the list and resets countryCode.
				getQu(this, cityCode);
			} else if (adapter.equals(quAdapter)) {
				quEntity = quAdapter.getItem(position);
				countryId = quEntity.getId();
				countryCode = quEntity.getSz_code();
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	/**
	 * 省份城市一级联动
	 * 
	 * @param context
	 * @param sheng
	 */
	private void getShi(Context context, String sheng) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// The lookup takes the province's sz code under "szCode"; key 2 sends the reply to the
		// city branch of ok(), and no progress dialog is shown.
		params.put("szCode", sheng);
		InternetConfig internetConfig = new InternetConfig();
		internetConfig.setKey(2);
		FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/CommonWebService.asmx", "GetCityByProvinceId",
				params, internetConfig, this);
	}

	/**
	 * 城市城市区二级联动
	 * 
	 * @param context
	 * @param szCode
	 */
	private void getQu(Context context, String szCode) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// Takes the city's sz code; key 3 sends the reply to the county branch, which also sets
		// countryCode.
		params.put("szCode", szCode);
		InternetConfig internetConfig = new InternetConfig();
		internetConfig.setKey(3);
		FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/CommonWebService.asmx", "GetCountyByCityId",
				params, internetConfig, this);
	}
}
