/*
 * Covers the goods detail: its price, description web view, the parameters, reviews and
 * similar-goods tabs, pull to refresh in both directions, and review paging. It also covers the
 * full-screen review photo viewer and a goods id the server does not know. The tests switch tabs
 * through the radio buttons and then read the fragment tagged with the tab's index. Review names
 * are collected from fresh adapter views, so rows that are not laid out still count.
 */
package com.bm.googdoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Bundle;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bm.googdoo.activity.GoodsDetailActivity;
import com.bm.googdoo.activity.PhotoViewActivity;
import com.bm.googdoo.adapter.DetailProductParamAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 6 and 7: the goods detail with its four tabs, and the review photos full screen. */
public class GoodsDetailTest extends ShopTest {

	/** Opens the detail as the home page's goods row does. */
	private static GoodsDetailActivity open(String id) {
		Intent intent = new Intent();
		// An empty Bundle under "activityId" matches the extras the home page's goods row sends.
		intent.putExtra("activityId", new Bundle());
		intent.putExtra("id", id);
		intent.putExtra("city", "成都市");
		GoodsDetailActivity detail = start(GoodsDetailActivity.class, intent);
		TextView price = detail.findViewById(R.id.tv_baby_price);
		waitFor(() -> price.getText().length() > 0);
		return detail;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static View tab(GoodsDetailActivity detail, int button, int index) {
		// checkedPerformClick fails if the button cannot be clicked; idle then lets the fragment
		// switch commit so findFragmentByTag finds it.
		shadowOf((View) detail.findViewById(button)).checkedPerformClick();
		idle();
		return detail.getSupportFragmentManager().findFragmentByTag(index + "").getView();
	}

	private static List<String> reviewers(ListView list) {
		List<String> names = new ArrayList<>();
		// Walks the adapter rather than the laid-out children; a null adapter yields an empty
		// list, so waitFor can poll before loading ends.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			names.add(text(list.getAdapter().getView(i, null, list), R.id.CustomerName_tv));
		return names;
	}

	@Test
	public void detailShowsGoodsAndItsFourTabs() {
		db().comments.get(1).spec = ""; // 阿丽's review names no spec
		GoodsDetailActivity detail = open("1");
		assertEquals("¥59.00", text(detail.getWindow().getDecorView(), R.id.tv_baby_price));
		assertEquals("320人购买", text(detail.getWindow().getDecorView(), R.id.tv_buycount));
		assertEquals(db().goods("1").name, text(detail.getWindow().getDecorView(), R.id.goods_describe));
		// It stays GONE for goods 1, the goods charged 10 freight in CheckoutTest.
		assertEquals(View.GONE, detail.findViewById(R.id.iv_baoyou).getVisibility());
		WebView web = detail.findViewById(R.id.tuwen_wv);
		// The description arrives through loadDataWithBaseURL after loading, so the test waits for
		// it.
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("精选新疆长绒棉"));

		View params = tab(detail, R.id.rb_product_data, 1);
		LinearLayout rows = params.findViewById(R.id.product_parameter_lv);
		waitFor(() -> rows.getChildCount() == 3);
		assertEquals("面料", text(rows.getChildAt(0), R.id.param_title_tv));
		// The adapter is read by reflection from fragment "1" because the LinearLayout only holds
		// the rows it has added.
		DetailProductParamAdapter paramAdapter = ReflectionHelpers.getField(detail.getSupportFragmentManager().findFragmentByTag("1"), "detailProductParamAdapter");
		// Rebinding row 0's view for row 1 must overwrite both title and value; a stale field
		// would leave row 0's text.
		View recycled = paramAdapter.getView(1, paramAdapter.getView(0, null, rows), rows); // a row view passed back for reuse
		assertEquals("尺码 M、L、XL", text(recycled, R.id.param_title_tv) + " " + text(recycled, R.id.param_value_tv));

		View reviews = tab(detail, R.id.rb_total_pingjia, 2);
		ListView list = reviews.findViewById(R.id.comment_lv);
		waitFor(() -> reviewers(list).size() == 3);
		recycled = list.getAdapter().getView(1, list.getAdapter().getView(2, null, list), list); // 阿丽's review on 小王's row
		// An empty spec must blank the remark taken over from 小王's row, leaving only the separator
		// after the name.
		assertEquals("阿丽 ", text(recycled, R.id.CustomerName_tv) + " " + text(recycled, R.id.SpeRemark_tv));
		assertTrue(((RadioButton) reviews.findViewById(R.id.tv_all)).isChecked());
		assertEquals("好评(1)", text(reviews, R.id.tv_haoping));
		reviews.findViewById(R.id.tv_chaping).performClick();
		// The tv_chaping filter narrows the list to 老李 alone.
		waitFor(() -> reviewers(list).equals(List.of("老李")));
		offline(() -> {
			reviews.findViewById(R.id.tv_haoping).performClick();
			waitForToast("网络错误");
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		});

		View similar = tab(detail, R.id.rb_similarity, 3);
		GridView grid = similar.findViewById(R.id.gv_goods_browse_list);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(3, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		Intent next = nextStarted();
		assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("id"));

		// The price is changed on the server, and a pull from the start must reload it.
		db().goods("1").price = 49;
		((PullToRefreshScrollView) detail.findViewById(R.id.refreshScrollView)).performRefresh(Mode.PULL_FROM_START);
		waitFor(() -> "¥49.00".equals(text(detail.getWindow().getDecorView(), R.id.tv_baby_price)));
	}

	@Test
	public void aFailedRefreshEndsItsSpinnerAndPull() {
		GoodsDetailActivity detail = open("1");
		PullToRefreshScrollView scroll = detail.findViewById(R.id.refreshScrollView);
		offline(() -> {
			scroll.performRefresh(Mode.PULL_FROM_START);
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		});
		// After the offline failure the pull is reset, so a new refresh can start and returns
		// true.
		assertTrue(scroll.performRefresh(Mode.PULL_FROM_START));
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void reviewsPageOnAfterAFilterChange() {
		// Adds 25 type-1 reviews (i = 10..34) to the 3 seeded ones, 28 in all.
		for (int i = 10; i < 35; i++) {
			backend.Db.Comment c = new backend.Db.Comment();
			c.id = "c" + i;
			c.goodsId = "1";
			c.userName = "买家" + i;
			c.spec = "";
			c.addTime = "2016-06-" + i % 28 + "T10:00:00";
			c.content = "好";
			c.type = 1;
			db().comments.add(c);
		}
		GoodsDetailActivity detail = open("1");
		PullToRefreshScrollView scroll = detail.findViewById(R.id.refreshScrollView);
		View reviews = tab(detail, R.id.rb_total_pingjia, 2);
		ListView list = reviews.findViewById(R.id.comment_lv);
		// The first page holds 20 reviews; pulling from the end loads the other 8, giving 28.
		waitFor(() -> reviewers(list).size() == 20);
		scroll.performRefresh(Mode.PULL_FROM_END);
		waitFor(() -> reviewers(list).size() == 28);

		reviews.findViewById(R.id.tv_haoping).performClick();
		// Changing the filter restarts paging at 20; the tv_haoping total is 26, the 25 added plus
		// the one counted earlier, so the next pull adds 6.
		waitFor(() -> reviewers(list).size() == 20);
		scroll.performRefresh(Mode.PULL_FROM_END);
		waitFor(() -> reviewers(list).size() == 26);
	}

	@Test
	public void reviewPhotoOpensFullScreenAndSaves() {
		GoodsDetailActivity detail = open("1");
		ListView list = tab(detail, R.id.rb_total_pingjia, 2).findViewById(R.id.comment_lv);
		// The test waits for three laid-out rows because the click below needs a real child view.
		waitFor(() -> list.getChildCount() == 3);
		View row = list.getChildAt(2);
		assertEquals("小王", text(row, R.id.CustomerName_tv));
		row.findViewById(R.id.HeadImg_iv).performClick();
		PhotoViewActivity photos = (PhotoViewActivity) startNext();
		assertEquals(2, photos.getIntent().getStringArrayExtra("imageUrls").length);
		ViewPager pager = (ViewPager) ((ViewGroup) photos.findViewById(android.R.id.content)).getChildAt(0);
		// The viewer gets two image URLs and opens on item 1.
		assertEquals(1, pager.getCurrentItem());
		View shown = null;
		// ViewPager lays its pages side by side; the page whose left edge equals scrollX is the
		// one on screen.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == pager.getScrollX())
				shown = pager.getChildAt(i);
		shown.performLongClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 of the long-press dialog saves the image; exactly one file must then be in the
		// public pictures dir.
		shadowOf(dialog).clickOnItem(0);
		waitForToast("保存成功!");
		File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
		assertEquals(1, saved.length);
		// A single tap on the shown image closes the viewer.
		shown.performClick();
		assertTrue(photos.isFinishing());
	}

	@Test
	public void missingGoodsToastsTheServersMsg() {
		Intent intent = new Intent();
		intent.putExtra("id", "99");
		intent.putExtra("city", "成都市");
		GoodsDetailActivity detail = start(GoodsDetailActivity.class, intent);
		// The reviews tab stays disabled both before and after the load fails for id "99".
		assertFalse(detail.findViewById(R.id.rb_total_pingjia).isEnabled());
		waitForToast("商品不存在");
		for (int id : new int[] { R.id.buy, R.id.btn_add_shop_cart, R.id.rl_choose, R.id.into_store, R.id.btn_share })
			detail.findViewById(id).performClick();
		// None of the action buttons may start a screen while the goods is missing.
		assertNull(nextStarted());
		assertFalse(detail.findViewById(R.id.rb_total_pingjia).isEnabled());
	}
}
