/*
 * Drives the order screens under Robolectric against the backend that ShopTest starts and reseeds.
 * Each test logs in, opens UserMyOrder on the tab picked by its "type" extra, waits for that tab's
 * list to fill from backend replies, then acts on a row or on the detail screen the row opens. The
 * helpers chain together: orders builds the screen, tab finds a pager page's list and waits for
 * its row count, row scrolls a position into view and returns its child, and order finds the
 * seeded backend.Db.Order, so assertions can compare screen text with backend state. Several tests
 * clear App.isOrderChange before an action, check that the action sets it, then pause and resume
 * the list to see it reload.
 */
package com.bm.googdoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.pc.ioc.view.PullToRefreshManager;
import com.bm.googdoo.activity.GoodsDetailActivity;
import com.bm.googdoo.activity.OrderDeliveryDetailActivity;
import com.bm.googdoo.activity.OrderDetailActivity;
import com.bm.googdoo.activity.OrderLogisticsInfoActivity;
import com.bm.googdoo.activity.OrderUserGoAppraisalDetailActivity;
import com.bm.googdoo.activity.UserMyOrder;
import com.bm.googdoo.adapter.UserMyOrderAppraisalAdapter;
import com.bm.googdoo.app.App;
import com.bm.googdoo.entity.Order;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 23–30: the orders by state, their details and what the user does with them. */
public class OrdersTest extends ShopTest {

	/** Logs in and opens the orders as the account page's order entries do. */
	private static ActivityController<UserMyOrder> orders(int type) {
		// Logs in before building, so the order requests carry the seeded user; setup() runs
		// create, start and resume, and the first load starts during them.
		login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserMyOrder.class).putExtra("type", type);
		return Robolectric.buildActivity(UserMyOrder.class, intent).setup();
	}

	/** The list of a tab, once its orders have arrived. */
	private static ListView tab(UserMyOrder a, int tab, int rows) {
		// The tag follows FragmentPagerAdapter's naming of "android:switcher:" plus pager id plus
		// position, so tab 1 is the second page; the fragment exists only once the pager has
		// created that page.
		Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vPager + ":" + tab);
		ListView list = f.getView().findViewById(R.id.list_user_pay);
		// Waits for the adapter count and, when rows are expected, for at least one laid-out
		// child, since row() reads children; with rows 0 only the count is checked, because an
		// empty list lays out no children.
		waitFor(() -> list.getAdapter().getCount() == rows && (rows == 0 || list.getChildCount() > 0));
		return list;
	}

	/** Row i, scrolled into view. */
	private static View row(ListView list, int i) {
		// setSelection only requests a scroll; the wait runs the looper until layout puts position
		// i between the first and last visible positions.
		list.setSelection(i);
		waitFor(() -> list.getFirstVisiblePosition() <= i && i <= list.getLastVisiblePosition());
		// Child indexes count from the first visible position: with first visible 3 and i 5 this
		// returns child 2.
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}

	/** Lets replies still under way arrive. */
	private static void settle() {
		// A fixed one-second pause; waitFor keeps idling the main looper until the clock passes
		// end, so replies arriving meanwhile are handled, and it stays well under waitFor's
		// ten-second limit.
		long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		// Searches the window's decor view, so any id in the activity's layout can be read.
		return text(a.getWindow().getDecorView(), id);
	}

	/** The seeded order at that status (not cancelled). */
	private static backend.Db.Order order(int status) {
		// Returns the first match in list order, or null; since tests change status and cancelled
		// on these objects, a later call can return a different order.
		for (backend.Db.Order o : db().orders)
			if (o.status == status && !o.cancelled)
				return o;
		return null;
	}

	@Test
	public void ordersListedByStateWithTheirLabels() {
		App.isOrderChange = true; // as after an order was paid
		UserMyOrder a = orders(1).get();
		ListView unpaid = tab(a, 1, 1);
		// The pause and second count check that a late reply does not add the same unpaid order
		// again, which would give 2.
		settle();
		assertEquals(1, unpaid.getAdapter().getCount());
		a.findViewById(R.id.tv_myorder_all).performClick();
		// The all tab is pager page 0; the six seeded orders give one row per label, in the order
		// asserted below.
		ListView all = tab(a, 0, 6);
		List<String> labels = new ArrayList<>();
		// A null convertView makes each row fresh, so all six labels are read without scrolling
		// the list.
		for (int i = 0; i < 6; i++)
			labels.add(text(all.getAdapter().getView(i, null, all), R.id.tv_order_status));
		assertEquals(List.of("待付款", "待发货", "待收货", "待评价", "已评价", "交易关闭"), labels);
		// The call with 1 must be accepted at once; the call with 2 is retried until accepted,
		// once the first has ended, and it empties the rows before fetching them again, hence a
		// count of 0 and then 6.
		assertTrue(PullToRefreshManager.getInstance().refresh(all, 1));
		waitFor(() -> PullToRefreshManager.getInstance().refresh(all, 2));
		assertEquals(0, all.getAdapter().getCount());
		waitFor(() -> all.getAdapter().getCount() == 6);

		a.findViewById(R.id.tv_myorder_not_appraisal).performClick();
		// The to-appraise tab is pager page 4 and holds the single status-4 order.
		View row = row(tab(a, 4, 1), 0);
		backend.Db.Order o = order(4);
		assertEquals(db().store(o.storeId).name, text(row, R.id.tv_order_title));
		// Freight shows with a yuan sign and two decimals, so 8.0 would read ¥8.00.
		assertEquals(String.format("¥%.2f", o.freight), text(row, R.id.tv_order_shipment));
		// Each order row nests its own list of goods lines; the status-4 order has two.
		ListView goods = row.findViewById(R.id.list_user_pay_child);
		assertEquals(2, goods.getAdapter().getCount());
	}

	@Test
	public void orderTabsKeepTheirStateWhenTheScreenIsRecreated() {
		ActivityController<UserMyOrder> c = orders(1);
		tab(c.get(), 1, 1);
		// recreate() destroys and rebuilds the activity, so tab is called on the new instance; the
		// pause and count check that the rebuilt tab shows its order once, not twice.
		c.recreate();
		ListView list = tab(c.get(), 1, 1);
		settle();
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void orderRowOpensItsDetail() {
		UserMyOrder a = orders(3).get();
		ListView list = tab(a, 3, 1);
		View r = row(list, 0);
		// performItemClick goes through the list's item listener, which asks for the detail
		// screen; startNext then builds that screen from the requested intent.
		list.performItemClick(r, 0, 0);
		OrderDeliveryDetailActivity d = (OrderDeliveryDetailActivity) startNext();
		backend.Db.Order o = order(3);
		// The detail fields fill from one backend reply, so the assertions below run only after
		// the user name has arrived.
		waitFor(() -> text(d, R.id.tv_userName).equals("张三"));
		assertEquals("待收货", text(d, R.id.tv_wait_user_pay));
		assertEquals("13800000000", text(d, R.id.tv_phone));
		assertEquals("四川省成都市武侯区人民南路四段1号", text(d, R.id.tv_address));
		assertEquals(db().store(o.storeId).name, text(d, R.id.tv_store_title));
		assertEquals(o.id, text(d, R.id.tv_orderId));
		assertEquals(o.payCode, text(d, R.id.tv_pay_order));
		assertEquals(o.payTime, text(d, R.id.tv_pay_time));
		// Both price fields on the detail must match the price the list row showed.
		assertEquals(text(r, R.id.tv_order_price), text(d, R.id.tv_order_price));
		assertEquals(text(r, R.id.tv_order_price), text(d, R.id.tv_price));
		ListView goods = d.findViewById(R.id.list_order_product);
		goods.performItemClick(goods.getChildAt(0), 0, 0);
		// Tapping a goods line asks for the goods page with the line's goodsId in "id";
		// nextStarted reads that intent without starting it.
		assertEquals(o.lines.get(0).goodsId, nextStarted().getStringExtra("id"));
	}

	@Test
	public void orderScreensEndTheirSpinnerOnANetworkError() {
		// One set of extras serves the three order screens; the logistics screen reads a product
		// list and "OrderId" instead.
		Intent order = new Intent().putExtra("orderId", "1").putExtra("storeId", "1").putExtra("status", "3");
		Intent logistics = new Intent().putExtra("productList", new ArrayList<>()).putExtra("OrderId", "1");
		// With the proxy pointed at a closed port, each screen's request fails, and each must
		// dismiss its progress dialog before the loop opens the next screen.
		offline(() -> {
			for (Class<? extends Activity> screen : List.of(OrderDeliveryDetailActivity.class, OrderDetailActivity.class,
					OrderLogisticsInfoActivity.class, OrderUserGoAppraisalDetailActivity.class)) {
				start(screen, screen == OrderLogisticsInfoActivity.class ? logistics : order);
				waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			}
		});
		// Only the last toast is checked, after all four screens have failed.
		assertEquals("网络请求错误", lastToast());
	}

	@Test
	public void cancelUnpaidOrderFromListAndDetail() {
		backend.Db.Order first = order(1), second = order(2);
		// Turning the status-2 order into a second unpaid one gives the unpaid tab two rows, first
		// and second.
		second.status = 1;
		ActivityController<UserMyOrder> c = orders(1);
		ListView list = tab(c.get(), 1, 2);
		offline(() -> {
			// A failed cancel must end its dialog and keep both rows; the load-more started while
			// offline must also fail and end.
			row(list, 0).findViewById(R.id.bt_cancel_order).performClick();
			waitForToast("网络请求错误");
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertTrue(PullToRefreshManager.getInstance().refresh(list, 1));
			settle();
		});
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(PullToRefreshManager.getInstance().refresh(list, 1)); // the failed load-more ended; this one finds no more
		settle();
		// Back online, cancelling row 0 marks the first order cancelled in the backend, and the
		// list reloads to one row.
		row(list, 0).findViewById(R.id.bt_cancel_order).performClick();
		waitForToast("订单取消成功");
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertTrue(first.cancelled);

		ListView goods = row(list, 0).findViewById(R.id.list_user_pay_child);
		// Tapping a goods line of the remaining row opens the unpaid order's detail screen, not
		// the goods page.
		goods.performItemClick(goods.getChildAt(0), 0, 0);
		OrderDetailActivity d = (OrderDetailActivity) startNext();
		waitFor(() -> text(d, R.id.tv_orderId).equals(second.id));
		assertEquals("等待买家付款", text(d, R.id.tv_wait_user_pay));
		// Cleared so the assertion below proves that the detail screen's cancel sets it.
		App.isOrderChange = false;
		d.findViewById(R.id.bt_cancel_order_detail).performClick();
		waitFor(d::isFinishing);
		assertEquals("订单取消成功", lastToast());
		assertTrue(second.cancelled);
		assertTrue(App.isOrderChange);
		// Resuming with isOrderChange set reloads the list; the cancelled second order drops out,
		// leaving none.
		c.pause().resume();
		waitFor(() -> list.getAdapter().getCount() == 0);
	}

	@Test
	public void deleteClosedAndReviewedOrders() {
		// closed is the first seeded order, which the all tab lists last at row 5; cancelling the
		// unpaid order makes it show as closed, so its detail offers deletion.
		backend.Db.Order unpaid = order(1), reviewed = order(5), closed = db().orders.get(0);
		unpaid.cancelled = true;
		ActivityController<UserMyOrder> c = orders(0);
		ListView all = tab(c.get(), 0, 6);
		// Deleting from the row removes the order in the backend, and the list reloads to five
		// rows.
		row(all, 5).findViewById(R.id.bt_del_order).performClick();
		waitForToast("订单删除成功");
		waitFor(() -> all.getAdapter().getCount() == 5);
		assertNull(db().order(closed.id));

		// Row 0 is now the cancelled unpaid order, whose detail screen shows it as closed.
		all.performItemClick(row(all, 0), 0, 0);
		OrderDetailActivity d = (OrderDetailActivity) startNext();
		assertEquals("交易关闭", text(d, R.id.tv_wait_user_pay));
		d.findViewById(R.id.bt_del_nopay_order).performClick();
		waitFor(d::isFinishing);
		assertNull(db().order(unpaid.id));

		// With the closed order gone, row 4 is the status-5 order, which opens the delivery detail
		// screen.
		all.performItemClick(row(all, 4), 4, 0);
		OrderDeliveryDetailActivity e = (OrderDeliveryDetailActivity) startNext();
		assertEquals("订单已完成", text(e, R.id.tv_wait_user_pay));
		App.isOrderChange = false;
		e.findViewById(R.id.bt_appraisal_del_order).performClick();
		waitFor(e::isFinishing);
		assertEquals("订单删除成功", lastToast());
		assertNull(db().order(reviewed.id));
		assertTrue(App.isOrderChange);
		c.pause().resume();
		// The resumed list reloads with both detail-screen deletions applied: 5 minus 2 leaves 3.
		waitFor(() -> all.getAdapter().getCount() == 3);
	}

	@Test
	public void remindSellerToShipOnce() {
		// type 2 opens the to-ship tab, page 2, which holds one order.
		ListView list = tab(orders(2).get(), 2, 1);
		View r = row(list, 0);
		r.findViewById(R.id.bt_remind_delivery).performClick();
		waitForToast("已提醒卖家尽快发货");
		// The backend records the reminder on the order, and a second reminder from the detail
		// screen gets a different toast.
		assertTrue(order(2).reminded);
		list.performItemClick(r, 0, 0);
		OrderDeliveryDetailActivity d = (OrderDeliveryDetailActivity) startNext();
		assertEquals("已付款等待卖家发货", text(d, R.id.tv_wait_user_pay));
		d.findViewById(R.id.bt_remind_delivery).performClick();
		waitForToast("已提醒过卖家，请耐心等待");
	}

	@Test
	public void confirmReceiptFromListAndDetail() {
		backend.Db.Order first = order(2), second = order(3);
		// Moving the status-2 order to status 3 gives the to-receive tab two rows, with this order
		// at row 0, as its status check below shows.
		first.status = 3;
		ListView list = tab(orders(3).get(), 3, 2);
		row(list, 0).findViewById(R.id.bt_recevier).performClick();
		waitForToast("确认收货成功");
		// Confirming receipt moves the order to status 4, out of this tab, so the list reloads to
		// one row.
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(4, first.status);

		list.performItemClick(row(list, 0), 0, 0);
		OrderDeliveryDetailActivity d = (OrderDeliveryDetailActivity) startNext();
		// Cleared so that only the detail screen's confirm can set it again.
		App.isOrderChange = false;
		d.findViewById(R.id.bt_ensure_receiver).performClick();
		waitFor(d::isFinishing);
		assertEquals(4, second.status);
		assertTrue(App.isOrderChange);
	}

	@Test
	public void logisticsShowCompanyAndNumber() {
		ListView list = tab(orders(3).get(), 3, 1);
		backend.Db.Order o = order(3);
		row(list, 0).findViewById(R.id.bt_view_logistics).performClick();
		OrderLogisticsInfoActivity l = (OrderLogisticsInfoActivity) startNext();
		assertEquals(db().store(o.storeId).name, text(l, R.id.tv_store_title));
		// The express number arrives from the backend; waiting for it also waits for the web
		// view's load, whose URL carries the company as type and the number as postid.
		waitFor(() -> text(l, R.id.tv_express_id).equals("YD3000000003"));
		assertEquals("yunda", text(l, R.id.tv_express));
		assertEquals("http://m.kuaidi100.com/index_all.html?type=yunda&postid=YD3000000003#result",
				shadowOf((WebView) l.findViewById(R.id.wv_logistics)).getLastLoadedUrl());

		// With an empty express number, the detail screen's logistics button still opens the
		// logistics screen, which then toasts that there is no information.
		o.expressNo = "";
		list.performItemClick(row(list, 0), 0, 0);
		OrderDeliveryDetailActivity d = (OrderDeliveryDetailActivity) startNext();
		// Waits until the detail reply has filled the screen before tapping.
		waitFor(() -> text(d, R.id.tv_userName).length() > 0);
		d.findViewById(R.id.bt_view_logistics).performClick();
		startNext();
		waitForToast("暂无物流信息");
	}

	@Test
	public void appraiseOrderWithPhotoThenReviewShows() throws Exception {
		ListView list = tab(orders(4).get(), 4, 1);
		backend.Db.Order o = order(4);
		row(list, 0).findViewById(R.id.bt_appraisal).performClick();
		OrderUserGoAppraisalDetailActivity a = (OrderUserGoAppraisalDetailActivity) startNext();
		assertEquals("我要评价", text(a, R.id.tv_top_title));
		ListView goods = a.findViewById(R.id.list_appraisal_product);
		// Each of the order's two goods lines gets a row with its own photo grid and text field.
		waitFor(() -> goods.getAdapter().getCount() == 2 && goods.getChildCount() > 0);
		assertEquals(db().store(o.storeId).name, text(goods.getChildAt(0), R.id.tv_order_title));
		a.findViewById(R.id.bt_submit_review).performClick();
		// With no text the refusal toast shows during the click, so it is read without waiting.
		assertEquals("请输入评论内容", lastToast());

		// Makes BitmapFactory return null for bytes that are not an image, so the text file below
		// fails to decode.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		File notAPhoto = new File(a.getCacheDir(), "pick.txt");
		try (FileOutputStream out = new FileOutputStream(notAPhoto)) {
			out.write("not a photo".getBytes());
		}
		((GridView) row(goods, 0).findViewById(R.id.gv_img)).performItemClick(null, 0, 0);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(notAPhoto))); // it cannot be decoded: no photo is added
		// The grid keeps a single cell: a pick that cannot be decoded adds nothing.
		assertEquals(1, ((GridView) row(goods, 0).findViewById(R.id.gv_img)).getAdapter().getCount());

		File jpeg = new File(a.getCacheDir(), "pick.jpg");
		// A 960 by 1600 JPEG stands in as the album photo; its upload is later checked to be 480
		// wide, half of 960.
		Bitmap picked = Bitmap.createBitmap(960, 1600, Bitmap.Config.ARGB_8888);
		picked.eraseColor(0xffcc6633);
		try (FileOutputStream out = new FileOutputStream(jpeg)) {
			picked.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		GridView photos = row(goods, 0).findViewById(R.id.gv_img);
		photos.performItemClick(null, 0, 0);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		Intent gallery = shadowOf(a).peekNextStartedActivityForResult().intent;
		// The pick must be a gallery ACTION_PICK request.
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		long length = jpeg.length();
		shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
		assertEquals(length, jpeg.length()); // the album's photo is left as it was
		// A decodable photo adds a cell, giving two.
		assertEquals(2, ((GridView) row(goods, 0).findViewById(R.id.gv_img)).getAdapter().getCount());

		((EditText) row(goods, 0).findViewById(R.id.et_feed_back)).setText("味道很好");
		((EditText) row(goods, 1).findViewById(R.id.et_feed_back)).setText("软糯香甜");
		((RatingBar) a.findViewById(R.id.rb_review_level_des)).setRating(5);
		((RatingBar) a.findViewById(R.id.rb_review_level_service)).setRating(4);
		((RatingBar) a.findViewById(R.id.rb_review_level_speed)).setRating(4);
		App.isOrderChange = false;
		// Each row takes its own text and the three bars take the ratings; submitting adds one
		// comment per goods line, so the first line's comment is second to last below.
		a.findViewById(R.id.bt_submit_review).performClick();
		waitFor(a::isFinishing);
		assertEquals("评价成功", lastToast());
		assertTrue(App.isOrderChange);
		assertEquals(5, o.status);
		backend.Db.Comment review = db().comments.get(db().comments.size() - 2);
		// Compares goodsId, text, type 1 and one attached image in a single string, so a failure
		// shows all four.
		assertEquals(o.lines.get(0).goodsId + " 味道很好 1 1", review.goodsId + " " + review.content + " " + review.type + " " + review.imgs.size());
		// The image path's last segment names the stored upload; decoding it gives width 480, half
		// of the picked 960.
		byte[] upload = db().uploads.get(review.imgs.get(0).substring(review.imgs.get(0).lastIndexOf('/') + 1));
		assertEquals(480, BitmapFactory.decodeByteArray(upload, 0, upload.length).getWidth());

		// The new comment must then show on the goods page's comments tab, whose fragment is
		// tagged "2".
		Intent intent = new Intent().putExtra("id", o.lines.get(0).goodsId).putExtra("city", App.city);
		GoodsDetailActivity detail = start(GoodsDetailActivity.class, intent);
		waitFor(() -> text(detail, R.id.tv_baby_price).length() > 0);
		detail.findViewById(R.id.rb_total_pingjia).performClick();
		// Idling lets the tab's fragment transaction commit before its view is looked up.
		idle();
		ListView reviews = detail.getSupportFragmentManager().findFragmentByTag("2").getView().findViewById(R.id.comment_lv);
		waitFor(() -> reviews.getAdapter() != null && reviews.getAdapter().getCount() > 0);
		View first = reviews.getAdapter().getView(0, null, reviews);
		assertEquals("测试用户", text(first, R.id.CustomerName_tv));
		assertEquals("味道很好", text(first, R.id.Content_tv));
	}

	@Test
	public void appraisalRowOpensItsOrder() {
		UserMyOrder a = orders(4).get();
		// Feeds the order from the to-appraise list straight to UserMyOrderAppraisalAdapter, to
		// check that its appraise button starts the appraisal screen with the order, pay and store
		// ids under these extra names.
		Order order = (Order) tab(a, 4, 1).getAdapter().getItem(0);
		ListView list = new ListView(a);
		list.setAdapter(new UserMyOrderAppraisalAdapter(a, List.of(order)));
		list.getAdapter().getView(0, null, list).findViewById(R.id.bt_appraisal).performClick();
		Intent next = nextStarted();
		backend.Db.Order o = order(4);
		assertEquals(OrderUserGoAppraisalDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(o.id + " " + o.payId + " " + o.storeId, next.getStringExtra("OrderID") + " " + next.getStringExtra("orderPayID") + " " + next.getStringExtra("StoreId"));
	}
}
