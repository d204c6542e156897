/*
 * Checks the order flow from cart or buy-now through the confirm screen to the UnionPay pay
 * screen. It also covers paying an existing order from the order list or the order detail. The
 * tests seed cart lines and read orders straight from the backend db. The shared submit helper
 * waits for the confirm screen's total before clicking submit. UPPayAssistEx.setPayResultForTest
 * chooses each payment's outcome, and App.isOrderChange records that a payment went through.
 */
package com.bm.googdoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.googdoo.activity.ChooseActivity;
import com.bm.googdoo.activity.LoginActivity;
import com.bm.googdoo.activity.OrderAffirmActivity;
import com.bm.googdoo.activity.OrderAffirmActivity1;
import com.bm.googdoo.activity.OrderDetailActivity;
import com.bm.googdoo.activity.OrderPayActivity;
import com.bm.googdoo.activity.UserMyOrder;
import com.bm.googdoo.app.App;
import com.unionpay.UPPayAssistEx;

import org.junit.Test;

/** Jobs 10 and 11: confirm and submit an order, pay it through UnionPay. */
public class CheckoutTest extends ShopTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Adds a cart line owned by user "1" with a fresh id directly to the backend and returns it,
	 * so the test can pass its id in "cartId".
	 */
	private static backend.Db.CartLine cartLine(String goodsId, String spid, int count) {
		backend.Db.CartLine c = new backend.Db.CartLine();
		c.id = db().newId();
		c.userId = "1";
		c.goodsId = goodsId;
		c.spid = spid;
		c.count = count;
		db().carts.add(c);
		return c;
	}

	/** Waits for the confirm screen's total and submits; returns the pay screen it opens. */
	private static OrderPayActivity submit(OrderAffirmActivity affirm, String total) {
		// The total fills in asynchronously; submitting before it matches would act on a
		// half-loaded screen.
		waitFor(() -> text(affirm, R.id.tv_affirm_total).equals(total));
		affirm.findViewById(R.id.btn_submit_order).performClick();
		return (OrderPayActivity) startNext();
	}

	@Test
	public void cartCheckoutSubmitsOrder() {
		login();
		backend.Db.CartLine a = cartLine("1", "11_111-12_121", 2), b = cartLine("7", "71_711", 1);
		Intent intent = new Intent();
		// The extra says 317 but the expected total is 327 (317 + 10), so the shown total is not
		// just this extra echoed back.
		intent.putExtra("totalPrice", 317.0);
		// "cartId" is a comma-joined list of cart line ids, given here in reverse order of
		// creation.
		intent.putExtra("cartId", b.id + "," + a.id);
		OrderAffirmActivity affirm = start(OrderAffirmActivity.class, intent);
		OrderPayActivity pay = submit(affirm, "合计：¥327.00"); // goods 1 pays 10 freight, goods 7 ships free
		assertEquals("收货人：张三", text(affirm, R.id.tv_address_name));
		assertTrue(affirm.isFinishing());
		// A successful submit closes the confirm screen and removes both cart lines.
		assertTrue(db().carts.isEmpty());
		// The new order is taken as the last one in db().orders; status 1 is the state the pay
		// tests below pick as payable.
		backend.Db.Order order = db().orders.get(db().orders.size() - 1);
		assertEquals(1, order.status);
		assertEquals("订单编号：" + order.payId, text(pay, R.id.tv_order_pay_id));
		assertEquals("应付金额：¥327.00", text(pay, R.id.tv_total_price));
	}

	@Test
	public void buyNowFromChooseSubmitsOrder() {
		// As a guest, buy must send the user to login with tag 6 instead of ordering.
		ChooseActivity guest = CartTest.choose("7");
		guest.findViewById(R.id.buy).performClick();
		Intent login = nextStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(6, login.getIntExtra("tag", -1));

		login();
		ChooseActivity choose = CartTest.choose("7");
		// One tv_add click raises the quantity from 1 to 2, passed on as the "amount" extra;
		// 398.00 = 2 × 199.00, the single-item total seen in submitNeedsAddressAndNetwork.
		choose.findViewById(R.id.tv_add).performClick();
		choose.findViewById(R.id.buy).performClick();
		assertTrue(choose.isFinishing());
		OrderAffirmActivity1 affirm = (OrderAffirmActivity1) startNext();
		assertEquals("2", affirm.getIntent().getStringExtra("amount"));
		OrderPayActivity pay = submit(affirm, "合计：¥398.00");
		assertEquals("商品名称：无线蓝牙耳机", text(pay, R.id.tv_product_name));
		assertEquals(28, db().sku(db().goods("7"), "71_711").inventory);
	}

	@Test
	public void submitNeedsAddressAndNetwork() {
		login();
		// With no address on file the confirm screen must show tv_no_address and refuse to submit.
		db().addresses.clear();
		Intent intent = new Intent();
		intent.putExtra("cartId", cartLine("7", "71_711", 1).id);
		OrderAffirmActivity affirm = start(OrderAffirmActivity.class, intent);
		waitFor(() -> text(affirm, R.id.tv_affirm_total).equals("合计：¥199.00"));
		assertEquals(View.VISIBLE, affirm.findViewById(R.id.tv_no_address).getVisibility());
		affirm.findViewById(R.id.btn_submit_order).performClick();
		waitForToast("请选择收货地址");
		offline(() -> {
			affirm.findViewById(R.id.btn_submit_order).performClick();
			waitForToast("网络请求错误");
		});
		// Neither failed submit consumed the cart line.
		assertEquals(1, db().carts.size());
	}

	@Test
	public void payFromOrderListCancelsUnlessPaid() {
		login();
		Intent intent = new Intent();
		intent.putExtra("type", 1);
		UserMyOrder orders = start(UserMyOrder.class, intent);
		// The fragment tag follows FragmentPagerAdapter's "android:switcher:<pager id>:<position>"
		// form, so this is the page at position 1.
		Fragment tab = orders.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vPager + ":1");
		ListView list = tab.getView().findViewById(R.id.list_user_pay);
		waitFor(() -> list.getAdapter().getCount() > 0);
		// idle lets the list lay out its rows so getChildAt(0) exists.
		idle();
		list.getChildAt(0).findViewById(R.id.bt_pay_now).performClick();
		OrderPayActivity pay = (OrderPayActivity) startNext();
		backend.Db.Order order = null;
		// The pay screen is expected to show the last status-1, non-cancelled order in the db.
		for (backend.Db.Order o : db().orders)
			if (o.status == 1 && !o.cancelled)
				order = o;
		assertEquals("订单编号：" + order.payId, text(pay, R.id.tv_order_pay_id));
		// Before any result is set for the test, paying is expected to end as cancelled.
		pay.findViewById(R.id.btn_union_pay).performClick();
		waitForToast("您已取消支付");
		// Reset first so the assertion below proves this successful payment set the flag.
		App.isOrderChange = false;
		UPPayAssistEx.setPayResultForTest("success");
		pay.findViewById(R.id.btn_union_pay).performClick();
		waitForToast("支付成功！");
		assertTrue(App.isOrderChange);
		assertTrue(pay.isFinishing());
	}

	@Test
	public void payFromOrderDetail() {
		login();
		backend.Db.Order order = null;
		for (backend.Db.Order o : db().orders)
			if (o.status == 1 && !o.cancelled)
				order = o;
		Intent intent = new Intent();
		intent.putExtra("status", "1");
		intent.putExtra("orderId", order.id);
		intent.putExtra("storeId", order.storeId);
		intent.putExtra("orderPayId", order.payId);
		intent.putExtra("needPrice", "0");
		OrderDetailActivity detail = start(OrderDetailActivity.class, intent);
		waitFor(() -> text(detail, R.id.tv_orderId).length() > 0);
		detail.findViewById(R.id.bt_pay_now_detail).performClick();
		OrderPayActivity pay = (OrderPayActivity) startNext();
		assertEquals("订单编号：" + order.payId, text(pay, R.id.tv_order_pay_id));
		// substring(1) drops tv_price's leading currency sign so both screens show the same
		// amount.
		assertEquals("应付金额：¥" + text(detail, R.id.tv_price).substring(1), text(pay, R.id.tv_total_price));
		UPPayAssistEx.setPayResultForTest("fail");
		pay.findViewById(R.id.btn_union_pay).performClick();
		waitForToast("支付失败，请重新支付！");
		Intent next = nextStarted();
		assertEquals(UserMyOrder.class.getName(), next.getComponent().getClassName());
		// Masking with FLAG_ACTIVITY_CLEAR_TOP checks that flag alone, whatever other flags are
		// set.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	@Test
	public void payNeedsUnpaidOrderAndNetwork() {
		login();
		backend.Db.Order shipped = null;
		for (backend.Db.Order o : db().orders)
			if (o.status == 2)
				shipped = o;
		Intent intent = new Intent();
		// This screen reads the pay id under "ORDERPAYID"; a status-2 order must be refused as
		// missing or already paid.
		intent.putExtra("ORDERPAYID", shipped.payId);
		OrderPayActivity pay = start(OrderPayActivity.class, intent);
		pay.findViewById(R.id.btn_union_pay).performClick();
		waitForToast("订单不存在或已支付");
		offline(() -> {
			pay.findViewById(R.id.btn_union_pay).performClick();
			waitForToast("网络请求错误");
		});
	}
}
