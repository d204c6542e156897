/*
 * Toggles the collect heart for a goods detail and for a store page, both as guest and as a
 * logged-in user. Each screen is built through an ActivityController so it can be paused while
 * login happens and resumed afterwards. After each toggle the backend's per-user collect lists are
 * compared against what the screen shows.
 */
package com.bm.googdoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm.googdoo.activity.GoodsDetailActivity;
import com.bm.googdoo.activity.HomeShopStrollActivity;
import com.bm.googdoo.activity.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Job 13: collect and uncollect goods and stores. */
public class CollectTest extends ShopTest {

	/**
	 * Waiting on the price text makes sure the detail has loaded before its hearts are checked.
	 */
	private static ActivityController<GoodsDetailActivity> detail() {
		Intent intent = new Intent();
		intent.putExtra("id", "2");
		intent.putExtra("city", "成都市");
		ActivityController<GoodsDetailActivity> detail = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup();
		TextView price = detail.get().findViewById(R.id.tv_baby_price);
		waitFor(() -> price.getText().length() > 0);
		return detail;
	}

	private static void assertLogin(int tag) {
		Intent login = nextStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(tag, login.getIntExtra("tag", -1));
	}

	@Test
	public void collectGoods() {
		// User "1" already collects goods "2", but a guest still sees the empty heart and is sent
		// to login.
		db().goodsCollects.put("1", new ArrayList<>(List.of("2")));
		ActivityController<GoodsDetailActivity> controller = detail();
		GoodsDetailActivity detail = controller.get();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.like_heart).getVisibility());
		detail.findViewById(R.id.like_heart).performClick();
		assertLogin(5);
		// Pausing, logging in and resuming makes the screen re-read the login, after which the
		// filled heart must appear.
		controller.pause();
		login();
		controller.resume();
		waitFor(() -> detail.findViewById(R.id.inlike_heart).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, detail.findViewById(R.id.like_heart).getVisibility());
		// Offline, uncollecting fails, so once the progress dialog closes both hearts stay as they
		// were.
		offline(() -> {
			detail.findViewById(R.id.inlike_heart).performClick();
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		});
		assertEquals(View.VISIBLE, detail.findViewById(R.id.inlike_heart).getVisibility()); // still collected
		assertEquals(View.GONE, detail.findViewById(R.id.like_heart).getVisibility());

		detail.findViewById(R.id.inlike_heart).performClick();
		// The hearts swap as soon as the click happens, before the request's toast arrives.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.like_heart).getVisibility());
		waitForToast("取消收藏");
		assertTrue(db().goodsCollects.get("1").isEmpty());
		detail.findViewById(R.id.like_heart).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.inlike_heart).getVisibility());
		waitForToast("收藏成功");
		assertEquals(List.of("2"), db().goodsCollects.get("1"));
	}

	@Test
	public void collectStore() {
		db().storeCollects.put("1", new ArrayList<>(List.of("1")));
		Intent intent = new Intent();
		intent.putExtra("id", "1");
		intent.putExtra("storename", "成都服饰旗舰店");
		ActivityController<HomeShopStrollActivity> controller = Robolectric.buildActivity(HomeShopStrollActivity.class, intent).setup();
		HomeShopStrollActivity store = controller.get();
		ViewGroup tabs = store.findViewById(R.id.ll_numtitle);
		// A filled tab strip is the sign that the store page has loaded.
		waitFor(() -> tabs.getChildCount() > 0);
		store.findViewById(R.id.collect_white).performClick();
		assertLogin(6);
		controller.pause();
		login();
		controller.resume();
		View heart = store.findViewById(R.id.collect_white);
		// The collected state shows only as the like_white_select background, read through the
		// shadow's resource id.
		waitFor(() -> shadowOf(heart.getBackground()).getCreatedFromResId() == R.drawable.like_white_select);
		heart.performClick();
		waitForToast("取消收藏");
		assertTrue(db().storeCollects.get("1").isEmpty());
		heart.performClick();
		waitForToast("收藏店铺成功");
		assertEquals(List.of("1"), db().storeCollects.get("1"));
	}
}
