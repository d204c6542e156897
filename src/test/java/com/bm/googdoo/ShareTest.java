/*
 * Checks the share actions by the ACTION_SEND intent wrapped in the chooser that each one starts:
 * a goods' subject, name, price and link from its detail page or a collected row, and the app's
 * own text and download link from the settings. The screens load their data from the backend
 * first, so the tests wait for the goods name, and for the banner when the share needs its first
 * image, before tapping. The second test lets the goods' image list come back empty while the rest
 * of the details keep their image, and shares both before and after it arrives.
 */
package com.bm.googdoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.googdoo.activity.GoodsDetailActivity;
import com.bm.googdoo.activity.UserMyCollectActivity;
import com.bm.googdoo.activity.UserSettingsActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

/** Job 37: sharing a goods from its detail page or a collected row, and the app from the settings. */
public class ShareTest extends ShopTest {

	/** Drops what the screen started so far, taps the view and returns the shared ACTION_SEND intent. */
	private static Intent share(Activity a, android.view.View v) {
		// Empties the queue of started intents, so the next one is the chooser from this tap.
		while (nextStarted() != null) {
		}
		v.performClick();
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the actual share intent as EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send;
	}

	@Test
	public void shareGoodsFromDetailAndCollectionAndAppFromSettings() {
		Intent intent = new Intent();
		intent.putExtra("activityId", new Bundle());
		intent.putExtra("id", "1");
		intent.putExtra("city", "成都市");
		GoodsDetailActivity detail = start(GoodsDetailActivity.class, intent);
		TextView name = detail.findViewById(R.id.goods_describe);
		// The share image is the banner's first: wait until the banner shows its page dots.
		android.view.ViewGroup banner = detail.findViewById(R.id.ad_view);
		android.view.ViewGroup dots = (android.view.ViewGroup) ((android.view.ViewGroup) banner.getChildAt(0)).getChildAt(1);
		// The banner's first child holds the pager at index 0 and the dot row at index 1; dots
		// appear only once images are in.
		waitFor(() -> name.getText().length() > 0 && dots.getChildCount() > 0);
		Intent send = share(detail, detail.findViewById(R.id.btn_share));
		assertEquals("男士纯棉短袖T恤", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("【我在@优品 发现了一个非常不错的商品: 男士纯棉短袖T恤,优品价：¥59.00 感觉不错，分享一下】\n"
				+ "http://m.shop.example/product/detail.aspx?proid=1", send.getStringExtra(Intent.EXTRA_TEXT));

		login();
		// User 1 collects goods 2, so the collection lists one row.
		db().goodsCollects.put("1", new ArrayList<>(List.of("2")));
		UserMyCollectActivity collect = start(UserMyCollectActivity.class);
		ListView list = collect.findViewById(R.id.list_collect_goods);
		waitFor(() -> list.getChildCount() == 1);
		send = share(collect, list.getChildAt(0).findViewById(R.id.tv_collect_share));
		// A collected row's share uses a fixed subject instead of the goods name.
		assertEquals("优选网", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("【我在@优选 发现了一个非常不错的商品: 女士碎花连衣裙,优选价：¥129.00 感觉不错，分享一下】\n"
				+ "http://m.shop.example/product/detail.aspx?proid=2", send.getStringExtra(Intent.EXTRA_TEXT));

		UserSettingsActivity settings = start(UserSettingsActivity.class);
		send = share(settings, settings.findViewById(R.id.rl_share));
		assertEquals("示例网", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("示例网手机客户端"));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nhttp://m.shop.example/about/down.html"));
	}

	@Test
	public void shareGoodsWhoseImageListIsEmpty() {
		// The details keep their head image (AdImgAPP) while the goods' image list comes back empty.
		db().goods("1").images = new ArrayList<>(db().goods("1").images) {
			@Override
			public Iterator<String> iterator() {
				return Collections.emptyIterator();
			}
		};
		Intent intent = new Intent().putExtra("id", "1").putExtra("city", "成都市");
		GoodsDetailActivity detail = start(GoodsDetailActivity.class, intent);
		TextView name = detail.findViewById(R.id.goods_describe);
		waitFor(() -> name.getText().length() > 0);
		// First shares before the image list has arrived, then again after it arrives empty; both
		// times the subject must still be the goods name.
		Intent send = share(detail, detail.findViewById(R.id.btn_share));
		assertEquals("男士纯棉短袖T恤", send.getStringExtra(Intent.EXTRA_SUBJECT));
		android.view.ViewGroup banner = detail.findViewById(R.id.ad_view);
		ViewPager pager = (ViewPager) ((android.view.ViewGroup) banner.getChildAt(0)).getChildAt(0);
		waitFor(() -> pager.getAdapter() != null); // the empty image list has arrived
		send = share(detail, detail.findViewById(R.id.btn_share));
		assertEquals("男士纯棉短袖T恤", send.getStringExtra(Intent.EXTRA_SUBJECT));
	}
}
