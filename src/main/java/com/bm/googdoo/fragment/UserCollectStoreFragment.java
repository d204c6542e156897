/*
 * Shows the signed-in user's collected stores as a paged list, fetched from a web service 20 rows
 * per page and appended to listItems, which the adapter renders directly. Pull-to-refresh
 * callbacks move the page counter and fire the fetch again. The host activity drives edit mode,
 * select-all and cancellation through the listener methods, and the adapter calls back into
 * deleteHttp for each row. Both requests return into the same ok and err handlers, told apart by
 * the config key: 0 for the list, 1 for a cancellation.
 */
package com.bm.googdoo.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.bm.googdoo.R;
import com.bm.googdoo.activity.UserMyCollectActivity;
import com.bm.googdoo.adapter.UserMyStoreAdapter;
import com.bm.googdoo.entity.Store;
import com.bm.googdoo.utils.JSONTool;
import com.bm.googdoo.utils.SpUtils;
import com.bm.googdoo.utils.ToastUtil;
import com.bm.googdoo.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏的陪护机构的列表
 */
public class UserCollectStoreFragment extends Fragment implements UserMyCollectActivity.OnShowListener, UserMyStoreAdapter.StoreCallBack {

	@InjectView(down = true, pull = true)
	ListView list_collect_store;
	private UserMyCollectActivity activity;
	private UserMyStoreAdapter userMyStoreAdapter;
	private List<Store> listItems;
	/**
	 * Rows are queued in the order their requests are sent and are matched to replies first-in
	 * first-out.
	 */
	private List<Store> cancelling = new ArrayList<Store>();// 已发出取消收藏、等待回复的行
	private CustomProgressDialog progressDialog = null;
	ProgressDialog proDialog;
	/**
	 * One-based page index sent as pageIndex; load-more raises it and refresh resets it to 1.
	 */
	private int page = 1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (UserMyCollectActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.user_collect_store, container, false);
		// Injection binds list_collect_store, so it must run before the adapter is set on the
		// list.
		Handler_Inject.injectFragment(this, rootView);
		listItems = new ArrayList<Store>();
		userMyStoreAdapter = new UserMyStoreAdapter(activity, listItems, this);
		list_collect_store.setAdapter(userMyStoreAdapter);
		getCollectStore();
		// Registered after the first fetch has started; from then on the activity routes its
		// toolbar actions here.
		activity.setOnShowListenerStore(this);
		return rootView;
	}

	/**
	 * 获取我收藏的陪护机构的列表
	 */
	private void getCollectStore() {

		showProgressDialog(activity);

		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// A missing user_id is sent as the empty default rather than left out.
		params.put("userId", (String) SpUtils.get(activity, "user_id", ""));
		params.put("pageIndex", page + "");
		params.put("pageSize", "20" + "");
		InternetConfig config = new InternetConfig();
		config.setKey(0);
		FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/CollectWebService.asmx", "GetUserStoreCollectList", params, config, UserCollectStoreFragment.this);

	}

	@Override
	public void show(boolean isShow) {
		userMyStoreAdapter.isShow(isShow);
		userMyStoreAdapter.notifyDataSetChanged();
	}

	@Override
	public void selectAll(boolean selectAll) {
		userMyStoreAdapter.isSelectAll(selectAll);
		userMyStoreAdapter.notifyDataSetChanged();
	}

	@Override
	public void cancelCollect(boolean cancelCollect) {
		// listItems is only created in onCreateView, so this guard skips calls that arrive before
		// the view exists.
		if (listItems != null) {
			userMyStoreAdapter.notifyCancelCollect(cancelCollect);
			userMyStoreAdapter.notifyDataSetChanged();
		}
	}

	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		dismissProgressDialog();
		String jsonString = entry.getContentAsString();
		// Both refresh indicators are closed whichever gesture started the request.
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		switch (entry.getKey()) {
		case 0:
				try {
					JSONObject jsonObj = new JSONObject(jsonString);
					String status = JSONTool.getString(jsonObj,"status");
					String msg = JSONTool.getString(jsonObj, "msg");
					if("0".equals(status)){
						JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
						// New rows are appended, so page 2 lands after page 1; a refresh clears
						// the list first in call.
						listItems.addAll(Store.getStoreInfoByJson(jsonArray));
						userMyStoreAdapter.notifyDataSetChanged();
						// The activity receives the same list instance the adapter shows, not a
						// separate copy.
						activity.updateStore(listItems);
					}else{
						Toast.makeText(activity, msg, Toast.LENGTH_SHORT)
								.show();

					}
				} catch (JSONException e) {
	
				}
			break;
		case 1:
			// Taken off the queue before parsing, so the queue shrinks even when the reply is
			// unreadable or rejected.
			Store cancelled = cancelling.remove(0);
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj,"status");
				if ("0".equals(status)) {
					// Removal uses the queued Store object, so the right row goes even if
					// positions shifted after the request was sent.
					listItems.remove(cancelled);
					userMyStoreAdapter.notifyDataSetChanged();
				}else{
					String msg = JSONTool.getString(jsonObj, "msg");
					Toast.makeText(activity, msg, Toast.LENGTH_SHORT)
							.show();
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
		// A failed cancellation drops its queued row and leaves the row listed. A failed page load
		// rolls page back: a load-more that moved page from 1 to 2 and then fails returns it to 1,
		// so the next pull asks for page 2 again.
		if (entry.getKey() == 1) {
			cancelling.remove(0);
		} else if (page > 1) {
			page--;
		}
		ToastUtil.showToast(activity, "网络请求错误");
		Ioc.getIoc().getLogger().d("请求错误！" + entry.toString());
	}

	@Override
	public void deleteHttp(String storeId,int position) {
		// The row is looked up by position when the request is made and queued before sending, so
		// the reply can find it.
		cancelling.add(listItems.get(position));
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("userId", (String) SpUtils.get(activity, "user_id", ""));
		params.put("storeId", storeId);
		InternetConfig config = new InternetConfig();
		config.setKey(1);
		FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/CollectWebService.asmx", "DelStoreCollect", params, config, UserCollectStoreFragment.this);
	}

	/**
	 * 显示对话框
	 * 
	 * @param context
	 */
	private void showProgressDialog(Context context) {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(context);
		}
		progressDialog.show();
	}

	/**
	 * 关闭对话框
	 */
	private void dismissProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
				// Only cleared when it was showing, so a dialog that was never shown is reused by
				// the next showProgressDialog.
				progressDialog = null;
			}
		}
	}

	@InjectPullRefresh
	private void call(int key) {
		switch (key) {
		case 1:
			// Key 1 loads the next page onto the rows already listed.
			page ++;
			getCollectStore();
			break;
		case 2:
			// Key 2 starts over from page 1, clearing the rows first so the reply is not appended
			// to stale data, then re-enables the footer.
			page = 1;
			listItems.clear();
			userMyStoreAdapter.notifyDataSetChanged();
			getCollectStore();
			PullToRefreshManager.getInstance().footerEnable();
			break;

		default:
			break;
		}
	}
}
