/*
 * Shows the user's collected goods as a paged list of 20 per page from the collection web service,
 * and lets the host activity switch edit mode, select all, or start removing collections through
 * OnShowListener. The adapter calls deleteHttp for each item being removed; each removed Goods is
 * queued in cancelling, and each key 1 reply or error takes the oldest entry, so replies are
 * matched to requests in the order they were sent. Key 0 replies append a page and pass the whole
 * list to the activity.
 */
package com.bm.googdoo.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.bm.googdoo.R;
import com.bm.googdoo.activity.GoodsDetailActivity;
import com.bm.googdoo.activity.UserMyCollectActivity;
import com.bm.googdoo.adapter.UserMyGoodsAdapter;
import com.bm.googdoo.app.App;
import com.bm.googdoo.entity.Goods;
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
 * Is both the host activity's listener for edit-mode commands and the adapter's CallBack for
 * per-item deletes.
 */
public class UserCollectGoodsFragment extends Fragment implements
		UserMyCollectActivity.OnShowListener, UserMyGoodsAdapter.CallBack {
	ProgressDialog proDialog;
	@InjectView(down = true, pull = true)
	ListView list_collect_goods;
	private List<Goods> listItems;
	private UserMyCollectActivity activity;
	private UserMyGoodsAdapter myGoodsAdapter;
	/**
	 * FIFO queue of Goods whose DelGoodsCollect request is still waiting; deleteHttp adds at the
	 * end and the key 1 ok or err handler removes index 0.
	 */
	private List<Goods> cancelling = new ArrayList<>();// 已发出取消收藏、等待回复的行
	private int page = 1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a UserMyCollectActivity; the cast throws otherwise.
		this.activity = (UserMyCollectActivity) activity;

	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.user_collect_goods,
				container, false);
		Handler_Inject.injectFragment(this, rootView);
		init();
		// Registers with the activity only after init has built the adapter, because show,
		// selectAll and cancelCollect all use myGoodsAdapter.
		activity.setOnShowListenerGoods(this);
		return rootView;
	}

	private void init() {
		listItems = new ArrayList<>();
		myGoodsAdapter = new UserMyGoodsAdapter(activity, listItems, this);
		list_collect_goods.setAdapter(myGoodsAdapter);
		getCollectGoodStore();
		list_collect_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Passes an empty Bundle as activityId together with the goods id and the app-wide
				// city.
				Intent intent = new Intent(activity, GoodsDetailActivity.class);
				Bundle activityId = new Bundle();
				intent.putExtra("activityId", activityId);
				intent.putExtra("id", listItems.get(position).getId());
				intent.putExtra("city", App.city);
				startActivity(intent);
			}
		});
	}

	/**
	 * Requests the current page of collected goods, tagged key 0; no progress dialog is shown for
	 * this load.
	 */
	private void getCollectGoodStore() {

		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		params.put("userId", (String) SpUtils.get(activity, "user_id", ""));
		params.put("pageIndex", page+"");
		params.put("pageSize", "20");
		InternetConfig config = new InternetConfig();
		config.setKey(0);
		FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/CollectWebService.asmx", "GetUserGoodsCollectList",
				params, config, this);
	}

	@Override
	public void show(boolean isShow) {
		myGoodsAdapter.isShow(isShow);
		myGoodsAdapter.notifyDataSetChanged();
	}

	@Override
	public void selectAll(boolean selectAll) {
		myGoodsAdapter.isSelectAll(selectAll);
		myGoodsAdapter.notifyDataSetChanged();
	}


	@Override
	public void cancelCollect(boolean cancelCollect) {
		// Forwards the cancel command to the adapter, which is expected to call deleteHttp for
		// each selected item.
		if (listItems != null) {
			myGoodsAdapter.notifyCancelCollect(cancelCollect);
		}
	}

	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		if (proDialog != null) {
			proDialog.dismiss();
		}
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

						// Appends the page, then hands the full accumulated list to the activity,
						// not just the new rows.
						listItems.addAll(Goods.getGoodsInfoByJson(jsonArray));
						myGoodsAdapter.notifyDataSetChanged();
						activity.updateGoods(listItems);

					} else {
						Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
				}
				break;
			case 1:
				// Takes the oldest pending delete before parsing, so even an unparseable reply
				// uses up its queue entry and later replies stay matched to their requests.
				Goods cancelled = cancelling.remove(0);
				try {
					JSONObject jsonObj = new JSONObject(jsonString);
					String status = JSONTool.getString(jsonObj, "status");
					if ("0".equals(status)) {
						// Removes by object rather than by index, so the right row goes even if
						// earlier removals have shifted positions since the request was sent.
						listItems.remove(cancelled);
						myGoodsAdapter.notifyDataSetChanged();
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
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		// A failed delete drops its queued entry and leaves the row in place; any other failure
		// undoes a load-more increment, for example page 2 goes back to 1.
		if (entry.getKey() == 1) {
			cancelling.remove(0);
		} else if (page > 1) {
			page--;
		}
		ToastUtil.showToast(activity, "网络请求错误");
		Ioc.getIoc().getLogger().d("请求错误！" + entry.toString());
	}

	@Override
	public void deleteHttp(String listId, int position) {
		// Queues the row object before sending; listId is sent as goodsId, while position is used
		// only to find the row.
		cancelling.add(listItems.get(position));
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		params.put("userId", (String) SpUtils.get(activity, "user_id", ""));
		params.put("goodsId", listId);
		InternetConfig config = new InternetConfig();
		config.setKey(1);
		FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/CollectWebService.asmx", "DelGoodsCollect",
				params, config, this);
	}
	
	@InjectPullRefresh
	private void call(int key) {
		switch (key) {
		case 1:
			
			page++;
			getCollectGoodStore();
			break;
		case 2:
			
			page = 1;
			listItems.clear();
			myGoodsAdapter.notifyDataSetChanged();
			getCollectGoodStore();
			PullToRefreshManager.getInstance().footerEnable();
			break;
		}

	}

}
