/*
 * Drives the store page against the in-memory backend. The first test opens store 1 and waits for
 * its tabs and first grid page. It then checks a goods click, a pull-down refresh, the shoe tab
 * and a banner click. The second test checks the toasts for an unknown store and for a failed
 * request. It then moves every goods into store 1 to check that load-more pages by ten and toasts
 * when it fails.
 */
package com.bm.googdoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.googdoo.activity.GoodsDetailActivity;
import com.bm.googdoo.activity.HomeShopStrollActivity;
import com.bm.googdoo.activity.WeBViewActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 12: a store's page with its banner, its tabs and each tab's goods grid. */
public class StoreTest extends ShopTest {

	@Test
	public void storeShowsTabsGridAndBanner() {
		Intent intent = new Intent();
		intent.putExtra("id", "1");
		intent.putExtra("storename", "成都服饰旗舰店");
		HomeShopStrollActivity store = start(HomeShopStrollActivity.class, intent);
		assertEquals("成都服饰旗舰店", ((TextView) store.findViewById(R.id.tv_cart_top_title)).getText().toString());
		LinearLayout tabs = store.findViewById(R.id.ll_numtitle);
		// The backend puts a 全部商品 tab before the store's own types, so four children means three
		// types.
		waitFor(() -> tabs.getChildCount() == 4);
		assertEquals("全部商品", first(tabs.getChildAt(0), TextView.class).getText().toString());
		assertEquals("鞋靴", first(tabs.getChildAt(3), TextView.class).getText().toString());

		GridView grid = ((PullToRefreshGridView) store.findViewById(R.id.gv_store_product)).getRefreshableView();
		waitFor(() -> grid.getAdapter().getCount() == 5);
		// Position 1 is the second cell, which the test expects to carry goods id 2.
		grid.performItemClick(null, 1, 0);
		Intent detail = nextStarted();
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("id"));
		PullToRefreshGridView pull = store.findViewById(R.id.gv_store_product);
		assertTrue(pull.performRefresh(PullToRefreshBase.Mode.PULL_FROM_START));
		// Refreshing from the top empties the adapter at once, before the reload refills it to
		// five.
		assertEquals(0, grid.getAdapter().getCount());
		waitFor(() -> grid.getAdapter().getCount() == 5);

		// The last tab holds the store's shoes only.
		tabs.getChildAt(3).performClick();
		// The pager may hold more than one tab's grid at once, so this only asks that some grid
		// holds exactly one goods.
		waitFor(() -> gridCounts(store.findViewById(R.id.lvpager)).contains(1));

		ImageView banner = first(store.findViewById(R.id.ad_view), ImageView.class);
		banner.performClick();
		Intent web = nextStarted();
		assertEquals(WeBViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://203.0.113.10:9007/images/store1_banner1.png", web.getStringExtra("url"));
	}

	@Test
	public void storeErrorsToast() {
		Intent intent = new Intent();
		intent.putExtra("id", "99");
		start(HomeShopStrollActivity.class, intent);
		waitForToast("店铺不存在");

		offline(() -> {
			// Replaces id 99 in the shared intent, so the later start after the goods move also
			// opens store 1.
			intent.putExtra("id", "1");
			start(HomeShopStrollActivity.class, intent);
			waitForToast("网络请求错误");
		});

		for (backend.Db.Goods g : db().goods)
			g.storeId = "1"; // a page of 10 and 2 more
		HomeShopStrollActivity store = start(HomeShopStrollActivity.class, intent);
		waitFor(() -> store.findViewById(R.id.gv_store_product) != null);
		PullToRefreshGridView pull = store.findViewById(R.id.gv_store_product);
		waitFor(() -> pull.getRefreshableView().getAdapter().getCount() == 10);
		// Clears earlier toasts, so the wait below cannot match the network error already shown by
		// the offline store start.
		ShadowToast.reset();
		offline(() -> {
			pull.performRefresh(PullToRefreshBase.Mode.PULL_FROM_END);
			waitForToast("网络请求错误");
		});
		pull.performRefresh(PullToRefreshBase.Mode.PULL_FROM_END);
		// Twelve is the 10 already shown plus the 2 of the next page appended to them.
		waitFor(() -> pull.getRefreshableView().getAdapter().getCount() == 12);
	}

	/** The goods counts of the grids the pager holds now. */
	private static java.util.List<Integer> gridCounts(View v) {
		java.util.List<Integer> counts = new java.util.ArrayList<>();
		if (v instanceof GridView) counts.add(((GridView) v).getAdapter().getCount());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) counts.addAll(gridCounts(((ViewGroup) v).getChildAt(i)));
		}
		return counts;
	}

	/**
	 * Returns v itself when it matches; otherwise it returns the first match in a depth-first,
	 * pre-order walk of its children, or null when nothing matches.
	 */
	private static <T extends View> T first(View v, Class<T> cls) {
		if (cls.isInstance(v)) return cls.cast(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = first(((ViewGroup) v).getChildAt(i), cls);
				if (found != null) return found;
			}
		}
		return null;
	}
}
