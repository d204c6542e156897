/*
 * Exercises the user's collected-goods and collected-stores lists, including edit mode, ticking
 * rows, cancelling the ticked ones and pull-to-refresh online and offline. It also covers the
 * browse history grid. Each test seeds user "1"'s lists in the backend db and then checks both the
 * remaining db entries and the rows the lists show.
 */
package com.bm.googdoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.view.PullToRefreshManager;
import com.bm.googdoo.activity.GoodsDetailActivity;
import com.bm.googdoo.activity.HomeShopStrollActivity;
import com.bm.googdoo.activity.UserBrowseHistory;
import com.bm.googdoo.activity.UserMyCollectActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 14 and 15: the user's collected goods and stores, and the browse history. */
public class CollectionsTest extends ShopTest {

	@Test
	public void cancelSeveralCollectedGoodsRemovesTheirRows() {
		login();
		// Three collected goods give three rows in the same order as this list.
		db().goodsCollects.put("1", new ArrayList<>(List.of("1", "2", "3")));
		UserMyCollectActivity collect = start(UserMyCollectActivity.class);
		ListView list = collect.findViewById(R.id.list_collect_goods);
		waitFor(() -> list.getChildCount() == 3);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent detail = nextStarted();
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("id"));

		TextView edit = collect.findViewById(R.id.tv_right_btn);
		edit.performClick();
		assertEquals("完成", edit.getText().toString());
		// idle lets the rows redraw in edit mode so their checkboxes can be clicked.
		idle();
		((CheckBox) list.getChildAt(0).findViewById(R.id.cb_collect_goods)).performClick();
		((CheckBox) list.getChildAt(2).findViewById(R.id.cb_collect_goods)).performClick();
		// Ticking rows 0 and 2 cancels goods "1" and "3", leaving only "2" in the db and one row
		// in the list.
		collect.findViewById(R.id.btn_cancel_collect).performClick();
		waitFor(() -> db().goodsCollects.get("1").equals(List.of("2")) && list.getCount() == 1);
		idle();
		assertEquals("女士碎花连衣裙", ((TextView) list.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
		edit.performClick();
		assertEquals("编辑", edit.getText().toString());

		offline(() -> {
			assertTrue(PullToRefreshManager.getInstance().refresh(list, 2));
			waitForToast("网络请求错误");
		});
		// Prepending "4" on the server means a working refresh must show two rows.
		db().goodsCollects.get("1").add(0, "4");
		assertTrue(PullToRefreshManager.getInstance().refresh(list, 2));
		waitFor(() -> list.getCount() == 2);
	}

	@Test
	public void collectedStoresEnterSelectAllAndCancel() {
		login();
		// With the order 2, 1, 3, row 1 is store "1", which the enter button must open.
		db().storeCollects.put("1", new ArrayList<>(List.of("2", "1", "3")));
		UserMyCollectActivity collect = start(UserMyCollectActivity.class);
		TextView edit = collect.findViewById(R.id.tv_right_btn);
		edit.performClick();
		// The goods tab is showing and this user collects no goods here, so edit toasts instead of
		// switching mode; the later click does switch.
		assertEquals("您还没有收藏的商品！", lastToast());
		collect.findViewById(R.id.tv_collect_store).performClick();
		ListView list = collect.findViewById(R.id.list_collect_store);
		waitFor(() -> list.getChildCount() == 3);
		assertEquals("蓉城数码专营店",
				((TextView) list.getChildAt(0).findViewById(R.id.tv_store_collect_title)).getText().toString());
		list.getChildAt(1).findViewById(R.id.tv_enter_store).performClick();
		Intent store = nextStarted();
		assertEquals(HomeShopStrollActivity.class.getName(), store.getComponent().getClassName());
		assertEquals("1", store.getStringExtra("id"));

		edit.performClick();
		assertEquals("完成", edit.getText().toString());
		// Select all, then unticking row 1, leaves stores "2" and "3" selected, so only "1"
		// remains after cancelling.
		collect.findViewById(R.id.cb_select_all).performClick();
		idle();
		((CheckBox) list.getChildAt(1).findViewById(R.id.cb_collect_store)).performClick();
		collect.findViewById(R.id.btn_cancel_collect).performClick();
		waitFor(() -> db().storeCollects.get("1").equals(List.of("1")) && list.getCount() == 1);
		idle();
		assertEquals("成都服饰旗舰店",
				((TextView) list.getChildAt(0).findViewById(R.id.tv_store_collect_title)).getText().toString());
		// The remaining row's box must come back unchecked after the removal.
		assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.cb_collect_store)).isChecked());

		offline(() -> {
			assertTrue(PullToRefreshManager.getInstance().refresh(list, 2));
			waitForToast("网络请求错误");
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		});
		assertTrue(PullToRefreshManager.getInstance().refresh(list, 2));
		waitFor(() -> list.getCount() == 1);
	}

	@Test
	public void browseHistoryListsGoodsOrToastsNetworkError() {
		login();
		// With history order 3, 1, goods "3" fills the first cell and is the one opened by a
		// click.
		db().history.put("1", new ArrayList<>(List.of("3", "1")));
		UserBrowseHistory history = start(UserBrowseHistory.class);
		GridView grid = history.findViewById(R.id.gv_goods_browse_list);
		waitFor(() -> grid.getChildCount() == 2);
		assertTrue(((TextView) grid.getChildAt(0).findViewById(R.id.tv_browser_goods_title)).getText().toString().contains("儿童加绒卫衣"));
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals("3", nextStarted().getStringExtra("id"));

		offline(() -> {
			// A fresh history screen started offline must toast the error and close its progress
			// dialog.
			start(UserBrowseHistory.class);
			waitForToast("网络错误");
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		});
	}
}
