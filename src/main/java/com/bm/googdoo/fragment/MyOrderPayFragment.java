/*
 * Shows the signed-in user's orders for one status value as a paged list of 20 per page, loaded
 * from the order web service. Every request is tagged with a key from 0 to 4 through
 * InternetConfig.setKey, and the single ok and err handlers branch on that key. Row actions from
 * the adapter (cancel, delete, remind, confirm receipt) save the row index in position so the
 * reply handler can act on that row. Pull gestures raise page or reset it to 1, and onResume
 * reloads from page 1 when App.isOrderChange is set.
 */
package com.bm.googdoo.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.util.Handler_Inject;
import com.bm.gongdoo.updateapp.UpdateService;
import com.bm.googdoo.R;
import com.bm.googdoo.activity.OrderDeliveryDetailActivity;
import com.bm.googdoo.activity.OrderDetailActivity;
import com.bm.googdoo.activity.OrderPayActivity;
import com.bm.googdoo.activity.UserMyOrder;
import com.bm.googdoo.adapter.UserMyOrderAdapter;
import com.bm.googdoo.app.App;
import com.bm.googdoo.entity.Order;
import com.bm.googdoo.utils.JSONTool;
import com.bm.googdoo.utils.SpUtils;
import com.bm.googdoo.utils.ToastUtil;
import com.bm.googdoo.view.CustomProgressDialog;
import com.unionpay.UPPayAssistEx;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the adapter's CallBack, so row buttons in UserMyOrderAdapter call the request methods
 * below with the row index.
 */
public class MyOrderPayFragment extends Fragment implements
		UserMyOrderAdapter.CallBack {
	private CustomProgressDialog progressDialog = null;
	@InjectView(down = true, pull = true)
	ListView list_user_pay;
	/**
	 * Cast from the host in onAttach, so this fragment must be attached to a UserMyOrder activity
	 * or onAttach throws ClassCastException.
	 */
	private UserMyOrder activity;
	private List<Order> listItems;
	private UserMyOrderAdapter myOrderAdapter;
	/**
	 * Index of the row whose cancel, delete, remind or confirm request was sent last; the key 2
	 * and key 4 replies remove this index from listItems.
	 */
	private int position;
	/**
	 * Order status filter sent to the server as the status parameter; restored from the arguments
	 * in onCreate.
	 */
	private int status;
	/**
	 * One-based page index; a load-more pull raises it and a refresh or reload sets it back to 1.
	 */
	private int page = 1;

	public MyOrderPayFragment() {
	}

	/**
	 * Writes status into the argument Bundle as well as the field, because onCreate reads it back
	 * from getArguments; a fragment rebuilt with the no-argument constructor keeps its filter that
	 * way.
	 */
	public MyOrderPayFragment(int status) {
		this.status = status;
		Bundle args = new Bundle();
		args.putInt("status", status);
		setArguments(args);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (UserMyOrder) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is null for an instance built with the no-argument constructor and no
		// arguments set, so this line needs the status constructor or setArguments first.
		status = getArguments().getInt("status");
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.order_pay, container, false);

		Handler_Inject.injectFragment(this, rootView);
		initData();

		return rootView;
	}

	/**
	 * Builds an empty list, sends the request for the current page, then binds the adapter to the
	 * same list object, so later addAll and clear calls on listItems show up after
	 * notifyDataSetChanged.
	 */
	private void initData() {
		listItems = new ArrayList<Order>();
		getOrderPay();
		myOrderAdapter = new UserMyOrderAdapter(activity, listItems, this);

		list_user_pay.setAdapter(myOrderAdapter);
		list_user_pay.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();

				String orderStatus = listItems.get(position).getStatus();
				String isCancel = listItems.get(position).getIsCancel();
				// A cancelled order always opens OrderDetailActivity with status "0", whatever its
				// own status is; otherwise status "1" opens OrderDetailActivity and "2" to "5"
				// open OrderDeliveryDetailActivity, each passing its status string on.
				if("True".equals(isCancel)){
					intent.setClass(activity, OrderDetailActivity.class);
					intent.putExtra("status", "0");
				}else{
					if ("1".equals(orderStatus)) {
						intent.setClass(activity, OrderDetailActivity.class);
						intent.putExtra("status", "1");
					} else if ("2".equals(orderStatus)) {
						intent.setClass(activity,
								OrderDeliveryDetailActivity.class);
						intent.putExtra("status", "2");
					} else if ("3".equals(orderStatus)) {
						intent.setClass(activity,
								OrderDeliveryDetailActivity.class);
						intent.putExtra("status", "3");
					} else if ("4".equals(orderStatus)) {
						intent.setClass(activity,
								OrderDeliveryDetailActivity.class);
						intent.putExtra("status", "4");
					} else if ("5".equals(orderStatus)) {
						intent.putExtra("status", "5");
						intent.setClass(activity,
								OrderDeliveryDetailActivity.class);
					}
				}
				
				// These extras are added for every branch; for example, a row with status "3" that
				// is not cancelled opens OrderDeliveryDetailActivity with status "3" plus its id,
				// total price, pay id and store id.
				intent.putExtra("orderId", listItems.get(position).getId());
				intent.putExtra("needPrice", listItems.get(position)
						.getTotalPrice());
				intent.putExtra("orderPayId", listItems.get(position)
						.getOrderPayId());
				intent.putExtra("storeId", listItems.get(position)
						.getStoreId());
				startActivity(intent);
			}
		});
	}

	/**
	 * Requests one page of orders for the stored user id (an empty string if none is saved) and
	 * the current status and page, tagged key 0 so ok appends the result.
	 */
	private void getOrderPay() {
		showProgressDialog(activity);
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		params.put("userId", (String) SpUtils.get(activity, "user_id", ""));
		params.put("status", status + "");
		params.put("pageIndex", page + "");
		params.put("pageSize", "20");
		InternetConfig config = new InternetConfig();
		config.setKey(0);

		FastHttpHander
				.ajaxWebServer("http://203.0.113.10:9007/OrderWebService.asmx",
						"GetOrderInfoByUser", params, config, this);
	}

	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		dismissProgressDialog();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		String jsonString = entry.getContentAsString();

		switch (entry.getKey()) {
		case 0:
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "msg");

				if ("0".equals(status)) {
					JSONArray jsonArray = JSONTool.getJsonArray(jsonObj,
							"data");

					// Appends instead of replacing, so successive pages stack up; a refresh clears
					// listItems before it asks for page 1.
					listItems.addAll(Order.getPayOrderByJson(jsonArray));
					myOrderAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
			}
			break;
		case 1:
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "msg");
				if ("0".equals(status)) {
					// After a successful cancel the list is cleared and reloaded from page 1,
					// because the cancelled order may now belong under another status. The shared
					// flag is also set so that any screen checking it in onResume reloads too.
					App.isOrderChange = true;
					page = 1;
					listItems.clear();
					myOrderAdapter.notifyDataSetChanged();
					getOrderPay();
					Toast.makeText(activity, "订单取消成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
			}
			break;
		case 2:
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "msg");
				if ("0".equals(status)) {

					// Removes the row saved by delOrder; the index must still point at the same
					// order when the reply arrives.
					listItems.remove(position);
					myOrderAdapter.notifyDataSetChanged();
					Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
			}
			break;
		case 3:
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "msg");

				// A delivery reminder changes no list data; both outcomes only show the server's
				// message.
				if ("0".equals(status)) {
			
					Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
			}
			break;
		case 4:
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				String msg = JSONTool.getString(jsonObj, "msg");

				if ("0".equals(status)) {
			
					Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
					// After the receipt is confirmed the row saved by ensureRecevier is removed
					// from this status view.
					listItems.remove(position);
					myOrderAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
			}
			break;
		case 5:
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");

				if ("0".equals(status)) {
					JSONTool.getString(jsonObj, "data");
				} else {
					String msg = JSONTool.getString(jsonObj, "msg");
					Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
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
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		// Only a failed page load (key 0) steps page back. It undoes the increment made by a
		// load-more pull, so the next pull asks for the same page again. For example, page 3
		// fails, page goes back to 2, and the next pull requests 3 again.
		if (entry.getKey() == 0 && page > 1) {
			page--;
		}
		ToastUtil.showToast(activity, "网络请求错误");
		Ioc.getIoc().getLogger().d("请求错误！" + entry.toString());
	}

	/**
	 * Reuses the dialog while one exists; because dismissProgressDialog sets the field to null,
	 * the next call after a dismiss builds a new dialog.
	 */
	private void showProgressDialog(Context context) {
		if (progressDialog == null)
			progressDialog = CustomProgressDialog.createDialog(context);
		progressDialog.show();
	}

	private void dismissProgressDialog() {
		// Dismisses only a dialog that is showing, and only then clears the field; a dialog that
		// was never shown stays stored for reuse.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void httpCancelOrder(int position) {
		showProgressDialog(activity);
		this.position = position;
		String orderId = listItems.get(position).getId();
		showProgressDialog(activity);
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		params.put("orderId", orderId);
		params.put("userId",
				(String) SpUtils.get(activity, "user_id", ""));
		InternetConfig config = new InternetConfig();
		config.setKey(1);
		FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/OrderWebService.asmx",
				"CancelOrder", params, config, this);
	}
	
	@Override
	public void httppaynowOrder(int position) {

		Intent mIntent = new Intent(getActivity(), OrderPayActivity.class);
		mIntent.putExtra("ORDERPAYID", listItems.get(position).getOrderPayId());
		DecimalFormat df1 = new DecimalFormat("0.00");//格式化到小数点后2位  
		// For example, a total price of "12.5" becomes "12.50". parseDouble throws
		// NumberFormatException if the price is not numeric.
		String result = df1.format(Double.parseDouble(listItems.get(position).getTotalPrice()));
		mIntent.putExtra("TOTALPRICE", result);
		String procuctName = "";
		for (Order mOrder : listItems.get(position).getOrderChild()) {
			procuctName = procuctName + mOrder.getContent() + ",";

		}

		// Cuts the trailing comma from the joined names, for example "A,B," becomes "A,B". The
		// order needs at least one child, because an empty string would make substring(0, -1)
		// throw.
		procuctName = procuctName.substring(0, procuctName.length() - 1);
		mIntent.putExtra("PROCUCTNAME", procuctName);
		getActivity().startActivity(mIntent);
	}

	@Override
	public void delOrder(int position) {
		showProgressDialog(activity);
		this.position = position;
		String orderId = listItems.get(position).getId();
		showProgressDialog(activity);
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		params.put("orderId", orderId);
		params.put("userId",
				(String) SpUtils.get(activity, "user_id", ""));
		InternetConfig config = new InternetConfig();
		config.setKey(2);
		FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/OrderWebService.asmx",
				"DelOrder", params, config, this);
	}

	@Override
	public void remindDelivery(int position) {
		showProgressDialog(activity);
		this.position = position;
		String orderId = listItems.get(position).getId();
		String storeId = listItems.get(position).getStoreId();
		showProgressDialog(activity);
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		params.put("OrderID", orderId);
		params.put("StoreID", storeId);
		params.put("CustomerID",
				(String) SpUtils.get(activity, "user_id", ""));
		InternetConfig config = new InternetConfig();
		config.setKey(3);
		FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/OrderWebService.asmx",
				"SetRemindSend", params, config, this);
	}

	@InjectPullRefresh
	private void call(int key) {
		switch (key) {
		case 1:
			page++;
			getOrderPay();
			break;
		case 2:
			page = 1;
			listItems.clear();
			myOrderAdapter.notifyDataSetChanged();
			getOrderPay();
			PullToRefreshManager.getInstance().footerEnable();
			break;
		}

	}

	@Override
	public void ensureRecevier(int position) {
		this.position = position;
		String orderId = listItems.get(position).getOrderPayId();
		showProgressDialog(activity);
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		params.put("orderId", orderId);
		params.put("userId",
				(String) SpUtils.get(activity, "user_id", ""));
		params.put("statusValue", "4");
		InternetConfig config = new InternetConfig();
		config.setKey(4);
		FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/OrderWebService.asmx",
				"UpdateOrderStatus", params, config, this);

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads from page 1 when the shared order-change flag is set, for example after a
		// cancel.
		if (App.isOrderChange ) {
			page = 1;
			listItems.clear();
			myOrderAdapter.notifyDataSetChanged();
			getOrderPay();
		}
	}

	/**
	 * Starts a UnionPay payment for the given transaction number in mode "01". If the returned
	 * code matches either plugin constant, it asks whether to install the plugin; on confirm it
	 * starts UpdateService with the plugin's package name and download address.
	 */
	private void startUnionPay(String tn) {
		String mode = "01";
		int ret = UPPayAssistEx.startPay(getActivity(), null, null, tn, mode);
		// 当返回错误码-1时表明没有安装控件；当返回为2时表明需要升级安全控件
		if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("提示");
			builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							Intent intent = new Intent(getActivity(),
									UpdateService.class);
							intent.putExtra("Key_App_Name",
									"com.unionpay.uppay");
							intent.putExtra("Key_Down_Url",
									"http://203.0.113.10:9007/UnionPay/com.unionpay.uppay.apk");
							getActivity().startService(intent);
							dialog.dismiss();

						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}
	}

	private final static int PLUGIN_NOT_INSTALLED = -1;

	/**
	 * 需要升级银联支付控件
	 */
	private final static int PLUGIN_NEED_UPGRADE = 2;

}
