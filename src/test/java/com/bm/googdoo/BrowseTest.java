/*
 * Drives the home tab, classify tab, category screens and search against the backend's seeded
 * goods. Tests start screens with the base class helpers and poll with waitFor until loaded
 * adapters match. Expected titles come from db() through name(), so the assertions follow the seed
 * data. Started screens are checked through nextStarted() or continued with startNext(). offline()
 * wraps the steps whose load must fail.
 */
package com.bm.googdoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.googdoo.activity.ClassifyGridActivity;
import com.bm.googdoo.activity.GoodsDetailActivity;
import com.bm.googdoo.activity.GoodsSearchResult;
import com.bm.googdoo.activity.HomeClassfiyClothes;
import com.bm.googdoo.activity.MainActivity;
import com.bm.googdoo.base.BaseMainTabPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 2 to 5: the home page, the classify tab, one category's goods and the search. */
public class BrowseTest extends ShopTest {

	/**
	 * This counts only data rows, taking off the header and footer views the adapter also counts.
	 * For example, 12 entries with one header and one footer give 10. It returns 0 before an
	 * adapter exists, so waitFor can poll it from the start.
	 */
	private static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The goods titles a grid shows. */
	private static List<String> titles(AdapterView<?> grid) {
		// Each entry's view is built fresh with getView(i, null, grid), so all adapter items are
		// read, not just the laid-out ones.
		List<String> t = new ArrayList<>();
		// A null grid or adapter yields an empty list, which lets tests poll page() before the
		// pager has made the fragment.
		for (int i = 0; grid != null && grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++)
			t.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_browser_goods_title)).getText().toString());
		return t;
	}

	private static String name(String goodsId) {
		// The expected names are read from the backend's data rather than written into the tests.
		return db().goods(goodsId).name;
	}

	private static void pullDown(ListView list) {
		// The list is first scrolled to its top and idled, so the drag starts from the first row.
		list.setSelection(0);
		idle();
		long t = SystemClock.uptimeMillis();
		// The three events share one timestamp and drag the list 590 pixels down, from y 10 to y
		// 600.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 600, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 600, 0));
	}

	private static void pullUp(ListView list) {
		// This selects the last adapter position, footers included, then reports an idle scroll
		// state. The cast requires the list itself to implement OnScrollListener, or it throws
		// ClassCastException.
		list.setSelection(list.getAdapter().getCount() - 1);
		idle();
		((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The extras the home page's type grid starts a category with. */
	private static Intent categoryIntent(String id) {
		Intent intent = new Intent();
		// activityId is a Bundle here, while CartTest passes an int under the same key.
		intent.putExtra("activityId", new Bundle());
		intent.putExtra("uId", "");
		intent.putExtra("id", id);
		return intent;
	}

	/** The goods grid of a category's tab, or null before the pager has made it. */
	private static GridView page(FragmentActivity activity, int position) {
		// This is the tag FragmentPagerAdapter gives each page's fragment: the pager id and the
		// page position. Page 0 of R.id.lvpager has tag android:switcher:<id>:0.
		Fragment f = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.lvpager + ":" + position);
		return f == null || f.getView() == null ? null
				: ((PullToRefreshGridView) f.getView().findViewById(R.id.pull_refresh_grid)).getRefreshableView();
	}

	@Test
	public void homeShowsAdvertsTypesAndGoodsAndLeadsOn() {
		MainActivity main = start(MainActivity.class);
		View home = main.getSupportFragmentManager().findFragmentByTag("0").getView();
		ListView list = home.findViewById(R.id.rlv_custom);
		ViewPager types = list.findViewById(R.id.myviewpager);
		ViewGroup dots = (ViewGroup) ((ViewGroup) ((ViewGroup) list.findViewById(R.id.ad_view)).getChildAt(0)).getChildAt(1);
		// The ad view's second inner child holds one dot per advert, and the seeded data gives
		// three.
		waitFor(() -> rows(list) == 10 && types.getAdapter() != null && dots.getChildCount() == 3);
		assertEquals(2, types.getAdapter().getCount());
		assertEquals(1, ((GridView) types.getChildAt(1)).getAdapter().getCount());

		((GridView) types.getChildAt(1)).performItemClick(null, 0, 0);
		Intent next = nextStarted();
		assertEquals(HomeClassfiyClothes.class.getName(), next.getComponent().getClassName());
		assertEquals("9", next.getStringExtra("id"));
		list.performItemClick(null, 2, 0);
		next = nextStarted();
		assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("id"));

		// Load-more first fails offline with the error toast. Online it then adds 2 rows, 10 to
		// 12. A pull-down then goes back to 10 rows and must rebuild the type pager, which the
		// adapter identity check proves.
		offline(() -> {
			pullUp(list);
			waitForToast(main.getString(R.string.error_text));
		});
		pullUp(list);
		waitFor(() -> rows(list) == 12);
		Object before = types.getAdapter();
		pullDown(list);
		waitFor(() -> rows(list) == 10 && types.getAdapter() != before);
		assertEquals(2, types.getAdapter().getCount());
		assertEquals(1, ((GridView) types.getChildAt(1)).getAdapter().getCount());
	}

	@Test
	public void homeAndSearchReportANetworkError() throws Exception {
		// Every screen here loads while offline, so each must end with its toast or with its
		// progress dialog dismissed.
		offline(() -> {
			MainActivity main = start(MainActivity.class);
			waitForToast(main.getString(R.string.error_text));
			Intent intent = new Intent();
			intent.putExtra("searchContent", "男士");
			start(GoodsSearchResult.class, intent);
			waitForToast("网络错误");
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			start(HomeClassfiyClothes.class, categoryIntent("1"));
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			start(ClassifyGridActivity.class, categoryIntent("1"));
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		});
	}

	@Test
	public void classifyTabShowsTypesAndNewGoodsAndLeadsOn() {
		MainActivity main = start(MainActivity.class);
		// Switching tabs creates the fragment tagged 1, which is only found after the idle.
		main.findViewById(R.id.rb_classify).performClick();
		idle();
		View tab = main.getSupportFragmentManager().findFragmentByTag("1").getView();
		ListView list = tab.findViewById(R.id.rlv_custom);
		ViewPager types = list.findViewById(R.id.classifyviewpager);
		waitFor(() -> rows(list) == 10 && types.getAdapter() != null);
		assertEquals(2, types.getAdapter().getCount());

		list.performItemClick(null, 1, 0);
		Intent next = nextStarted();
		assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("11", next.getStringExtra("id"));
		pullUp(list);
		waitFor(() -> rows(list) == 12);

		((GridView) types.getChildAt(0)).performItemClick(null, 0, 0);
		ClassifyGridActivity category = (ClassifyGridActivity) startNext();
		waitFor(() -> titles(page(category, 0)).equals(List.of(name("1"), name("4"))));
	}

	@Test
	public void mainTabPagerWidgetsAreInTheShownRoot() {
		// The empty hook overrides only make the abstract base constructible. The test checks that
		// the widgets the constructor exposes hang under its root view.
		BaseMainTabPager pager = new BaseMainTabPager(RuntimeEnvironment.getApplication()) {
			public void setTitle(int titleRes) {}
			public void addView(View v) {}
			public void initView() {}
			public void setListener() {}
			public void loadData() {}
			public void processData(String res) {}
			public void bindDataToView() {}
		};
		for (View v : new View[] { pager.iv_logo_or_back, pager.et_search, pager.btn_message, pager.fl_contain_maintab })
			assertSame(pager.root, v.getRootView());
	}

	@Test
	public void categoryListsGoodsPerSubTypeAndSortsThem() {
		HomeClassfiyClothes category = start(HomeClassfiyClothes.class, categoryIntent("1"));
		ViewGroup tabs = category.findViewById(R.id.ll_numtitle);
		waitFor(() -> tabs.getChildCount() == 3);
		// Child 1 is the first sub-type tab; the check implies the tab row has one more child than
		// sub-types.
		assertEquals("女装", ((TextView) ((ViewGroup) tabs.getChildAt(1)).getChildAt(0)).getText().toString());
		waitFor(() -> titles(page(category, 0)).size() == 2);
		assertEquals(List.of(name("1"), name("4")), titles(page(category, 0)));

		offline(() -> {
			((PullToRefreshGridView) page(category, 0).getParent()).performRefresh(Mode.PULL_FROM_END);
			waitForToast("网络请求错误");
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		});
		((PullToRefreshGridView) page(category, 0).getParent()).performRefresh(Mode.PULL_FROM_END);
		idle();
		// Price taps alternate the order: the first gives 1 then 4, the second 4 then 1.
		category.findViewById(R.id.rl_price).performClick();
		waitFor(() -> titles(page(category, 0)).equals(List.of(name("1"), name("4"))));
		category.findViewById(R.id.rl_price).performClick();
		waitFor(() -> titles(page(category, 0)).equals(List.of(name("4"), name("1"))));

		// The second tab lists only goods 2, and a tap there opens its detail.
		tabs.getChildAt(1).performClick();
		idle();
		waitFor(() -> titles(page(category, 1)).equals(List.of(name("2"))));
		page(category, 1).performItemClick(null, 0, 0);
		Intent next = nextStarted();
		assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("id"));
	}

	@Test
	public void categorySortsAgainAfterItIsRecreated() {
		// buildActivity needs the component set on the intent. recreate() checks that the new
		// instance still loads and sorts.
		ActivityController<HomeClassfiyClothes> c = Robolectric.buildActivity(HomeClassfiyClothes.class,
				categoryIntent("1").setClass(RuntimeEnvironment.getApplication(), HomeClassfiyClothes.class)).setup();
		waitFor(() -> titles(page(c.get(), 0)).size() == 2);
		c.recreate();
		HomeClassfiyClothes category = c.get();
		waitFor(() -> titles(page(category, 0)).size() == 2);
		category.findViewById(R.id.rl_price).performClick();
		waitFor(() -> titles(page(category, 0)).equals(List.of(name("1"), name("4"))));
		category.findViewById(R.id.rl_price).performClick();
		waitFor(() -> titles(page(category, 0)).equals(List.of(name("4"), name("1"))));
	}

	@Test
	public void unknownCategoryToastsTheServersMsg() {
		// Category 99 is unknown to the backend, so its message is toasted. The later sort taps on
		// the empty screen must not throw.
		HomeClassfiyClothes category = start(HomeClassfiyClothes.class, categoryIntent("99"));
		waitForToast("分类不存在");
		category.findViewById(R.id.rl_newest).performClick();
		category.findViewById(R.id.rl_comment).performClick();
	}

	@Test
	public void searchFindsGoodsByKeywordAndSortsThem() {
		MainActivity main = start(MainActivity.class);
		View home = main.getSupportFragmentManager().findFragmentByTag("0").getView();
		// A blank search toasts a prompt and starts no screen.
		home.findViewById(R.id.search).performClick();
		assertEquals("请输入您想搜索的内容", lastToast());
		assertNull(nextStarted());
		((EditText) home.findViewById(R.id.et_search)).setText("男士");
		home.findViewById(R.id.search).performClick();
		GoodsSearchResult search = (GoodsSearchResult) startNext();
		assertEquals("搜索：男士", ((TextView) search.findViewById(R.id.tv_top_title)).getText().toString());
		PullToRefreshGridView grid = search.findViewById(R.id.gv_goods_seach_list);
		waitFor(() -> titles(grid.getRefreshableView()).size() == 2);
		// Load-more past the two results toasts that nothing more was found and keeps the 2 loaded
		// entries.
		grid.performRefresh(Mode.PULL_FROM_END);
		waitForToast("抱歉，没有找到符合条件的商品！");
		assertEquals(2, titles(grid.getRefreshableView()).size());

		search.findViewById(R.id.rl_price).performClick();
		waitFor(() -> titles(grid.getRefreshableView()).equals(List.of(name("1"), name("4"))));
		search.findViewById(R.id.rl_price).performClick();
		waitFor(() -> titles(grid.getRefreshableView()).equals(List.of(name("4"), name("1"))));
		// After the descending price sort, position 0 is goods 4.
		grid.getRefreshableView().performItemClick(null, 0, 0);
		Intent next = nextStarted();
		assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("4", next.getStringExtra("id"));
	}
}
