/*
 * Covers adding goods to the cart from the detail and choose screens and editing the cart on
 * MainActivity. A guest's cart lives in the app's SQLite table, read through local(); a logged-in
 * user's cart lives in the backend's db().carts. Stock limits are checked at add and buy. At
 * login, the guest rows move into the backend cart. The helpers reach screens and views the way a
 * tap would, and the assertions check toasts, totals and stored rows.
 */
package com.bm.googdoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.googdoo.activity.ChooseActivity;
import com.bm.googdoo.activity.GoodsDetailActivity;
import com.bm.googdoo.activity.LoginActivity;
import com.bm.googdoo.activity.MainActivity;
import com.bm.googdoo.activity.OrderAffirmActivity;
import com.bm.googdoo.app.App;
import com.bm.googdoo.bean.GroupBean;
import com.bm.googdoo.bean.ShoppingCartSQLiteService;
import com.bm.googdoo.entity.GoodsDetailEntity;
import com.bm.googdoo.utils.SpUtils;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 8 and 9: choose spec and quantity, add to the cart, view and edit the cart. */
public class CartTest extends ShopTest {

	/** Opens a goods' detail as a list row does, waits for it, and taps add-to-cart. */
	static ChooseActivity choose(String goodsId) {
		// The detail screen is ready once its price text is filled. The choose screen is ready
		// once its first spec text is filled.
		Intent intent = new Intent();
		intent.putExtra("id", goodsId);
		intent.putExtra("city", "成都市");
		GoodsDetailActivity detail = start(GoodsDetailActivity.class, intent);
		TextView price = detail.findViewById(R.id.tv_baby_price);
		waitFor(() -> price.getText().length() > 0);
		detail.findViewById(R.id.btn_add_shop_cart).performClick();
		ChooseActivity choose = (ChooseActivity) startNext();
		TextView spec = choose.findViewById(R.id.tv_color);
		waitFor(() -> spec.getText().length() > 0);
		return choose;
	}

	/** The first view under root showing this text. */
	static View byText(View root, String text) {
		// This is a depth-first, pre-order search that checks the root before its children and
		// returns null when no TextView matches.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = byText(((ViewGroup) root).getChildAt(i), text);
				if (v != null)
					return v;
			}
		return null;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Each call opens a new service on the application context, so it reads the same table the app
	 * writes.
	 */
	private static ShoppingCartSQLiteService local() {
		return new ShoppingCartSQLiteService(RuntimeEnvironment.getApplication());
	}

	private static MainActivity cartTab() {
		Intent intent = new Intent();
		// The int activityId 2 starts MainActivity on the screen that holds list_shopping_car.
		intent.putExtra("activityId", 2);
		return start(MainActivity.class, intent);
	}

	@Test
	public void guestAddsToLocalCart() {
		ChooseActivity choose = choose("1");
		// The base price is 59.00, and choosing XL raises it to 64.00.
		assertEquals("¥59.00", text(choose.getWindow().getDecorView(), R.id.tv_price));
		byText(choose.getWindow().getDecorView(), "XL").performClick();
		TextView price = choose.findViewById(R.id.tv_price);
		waitFor(() -> "¥64.00".equals(price.getText().toString()));
		// One tap takes the quantity from 1 to 2. Two adds of 2 leave one row of 4, so a repeat
		// add of the same spid sums into the existing row.
		choose.findViewById(R.id.tv_add).performClick();
		choose.findViewById(R.id.addcart_btn).performClick();
		assertEquals("添加成功", lastToast());
		choose.findViewById(R.id.addcart_btn).performClick();
		List<GoodsDetailEntity> rows = local().findAll();
		assertEquals(1, rows.size());
		assertEquals("4", rows.get(0).getCount());
		// spid joins one chosen value per spec row.
		assertEquals("11_111-12_123", rows.get(0).getSpid());
		assertEquals("64.00", rows.get(0).getPrice());
		byText(choose.getWindow().getDecorView(), "黑色").performClick(); // one value marked per spec row
		idle();
		TextView white = (TextView) byText(choose.getWindow().getDecorView(), "白色");
		// White's text colour is compared to red_tint after black is tapped in the same row.
		assertEquals(choose.getResources().getColor(R.color.red_tint), white.getCurrentTextColor());
		ListView specs = choose.findViewById(R.id.goods_choose_lv);
		View recycled = specs.getAdapter().getView(2, specs.getAdapter().getView(1, null, specs), specs); // the second spec on the first one's reused row (0 is the header)
		assertEquals("尺码", text(recycled, R.id.tv_name));
	}

	@Test
	public void aFailedSpecListEndsItsSpinner() {
		// Offline, the spec list load on the choose screen fails, and its progress dialog must
		// still close.
		Intent intent = new Intent().putExtra("id", "1").putExtra("city", "成都市");
		GoodsDetailActivity detail = start(GoodsDetailActivity.class, intent);
		TextView price = detail.findViewById(R.id.tv_baby_price);
		waitFor(() -> price.getText().length() > 0);
		offline(() -> {
			detail.findViewById(R.id.btn_add_shop_cart).performClick();
			startNext();
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		});
	}

	@Test
	public void loggedInAddsChosenSpecToCart() {
		login();
		ChooseActivity choose = choose("1");
		byText(choose.getWindow().getDecorView(), "XL").performClick();
		TextView price = choose.findViewById(R.id.tv_price);
		waitFor(() -> "¥64.00".equals(price.getText().toString()));
		// The flag is reset here, so the assertion below proves that the add set it.
		App.isNew = false;
		choose.findViewById(R.id.addcart_btn).performClick();
		waitForToast("购物车添加成功!");
		// On success, the choose screen finishes and the backend holds one line of quantity 1.
		assertTrue(choose.isFinishing());
		assertTrue(App.isNew);
		assertEquals(1, db().carts.size());
		assertEquals("11_111-12_123", db().carts.get(0).spid);
		assertEquals(1, db().carts.get(0).count);
	}

	@Test
	public void addRefusesMoreThanStock() {
		// Nine taps make 10, above the stock of 9, so nothing is stored. One cut gives 9, which is
		// accepted.
		ChooseActivity choose = choose("3"); // 110厘米: 9 in stock
		for (int i = 0; i < 9; i++)
			choose.findViewById(R.id.tv_add).performClick();
		choose.findViewById(R.id.addcart_btn).performClick();
		assertEquals("亲爱的顾客，库存不足，我们会尽快补货，给您带来不便请原谅！", lastToast());
		assertEquals(0, local().getCount());
		choose.findViewById(R.id.tv_cut).performClick();
		choose.findViewById(R.id.addcart_btn).performClick();
		assertEquals("9", local().findAll().get(0).getCount());

		login(); // logged in, buy-now checks the stock too, and the backend refuses what the cart already holds
		choose = choose("3");
		for (int i = 0; i < 9; i++)
			choose.findViewById(R.id.tv_add).performClick();
		choose.findViewById(R.id.buy).performClick();
		assertEquals("亲爱的顾客，库存不足，我们会尽快补货，给您带来不便请原谅！", lastToast());
		assertEquals(null, nextStarted());
		backend.Db.CartLine line = new backend.Db.CartLine();
		line.id = "900";
		line.userId = "1";
		line.goodsId = "3";
		line.spid = "31_311";
		line.count = 9;
		db().carts.add(line);
		choose.findViewById(R.id.tv_cut).performClick();
		choose.findViewById(R.id.addcart_btn).performClick();
		waitForToast("库存不足");
		assertEquals(9, line.count);
		assertTrue(!choose.isFinishing());
	}

	@Test
	public void guestEditsLocalCart() {
		// As the totals show, the tenth argument is the stock and the eleventh the quantity:
		// 199.00 plus 59.00 gives 258.00.
		local().insert(new GoodsDetailEntity("", "7", "2", "", "71_711", "颜色:黑色", "199.00", "蓉城数码专营店",
				"无线蓝牙耳机", "1", "1", "a71_711"));
		local().insert(new GoodsDetailEntity("", "1", "1", "", "11_111-12_121", "颜色:白色  尺码:M", "59.00",
				"成都服饰旗舰店", "男士纯棉短袖T恤", "30", "1", "a11_111-12_121"));
		MainActivity main = cartTab();
		ListView list = main.findViewById(R.id.list_shopping_car);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("¥258.00", text(main.getWindow().getDecorView(), R.id.tv_total_money));
		// The shirt shows first, though the earphones were inserted first.
		View shirt = list.getChildAt(0), phones = list.getChildAt(1);
		assertEquals("男士纯棉短袖T恤", text(shirt, R.id.tv_title));
		list.performItemClick(shirt, 0, 0);
		assertEquals("1", nextStarted().getStringExtra("id"));
		shirt.findViewById(R.id.tv_add).performClick();
		assertEquals("2", local().findAll().get(0).getCount());
		// The earphones' stock is 1, so the add is refused. The total becomes 199 + 2 × 59 = 317.
		phones.findViewById(R.id.tv_add).performClick();
		assertEquals("亲爱的顾客，库存量不足", lastToast());
		assertEquals("¥317.00", text(main.getWindow().getDecorView(), R.id.tv_total_money));

		// Edit mode shows the row checkboxes. Deleting the ticked earphones leaves only the shirt,
		// id 1.
		main.findViewById(R.id.bt_edit).performClick();
		idle();
		phones = list.getChildAt(1);
		assertEquals(View.VISIBLE, phones.findViewById(R.id.cb_good).getVisibility());
		phones.findViewById(R.id.cb_good).performClick();
		main.findViewById(R.id.ll_delete).performClick();
		idle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("1", local().findAll().get(0).getId());

		// As a guest, going to payment opens LoginActivity with tag 0.
		main.findViewById(R.id.tv_right_btn).performClick();
		main.findViewById(R.id.ll_go_payment).performClick();
		Intent login = nextStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(0, login.getIntExtra("tag", -1));
	}

	@Test
	public void loginMergesGuestCartAndEditsIt() {
		local().insert(new GoodsDetailEntity("", "1", "1", "", "11_111-12_121", "颜色:白色  尺码:M", "59.00",
				"成都服饰旗舰店", "男士纯棉短袖T恤", "30", "2", "a11_111-12_121"));
		backend.Db.CartLine phones = phonesInCart(1);
		login();
		MainActivity main = cartTab();
		ListView list = main.findViewById(R.id.list_shopping_car);
		// After login, the cart tab moves the local row into the backend, emptying the table and
		// adding the shirt as the second backend line.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(0, local().getCount());
		backend.Db.CartLine shirt = db().carts.get(1);
		assertEquals(2, shirt.count);
		idle();
		// Each cart row is a store group holding its own inner list. The earphones' group comes
		// first.
		View phonesRow = ((ListView) list.getChildAt(0).findViewById(R.id.list_cart_child)).getChildAt(0);
		View shirtRow = ((ListView) list.getChildAt(1).findViewById(R.id.list_cart_child)).getChildAt(0);
		assertEquals("男士纯棉短袖T恤", text(shirtRow, R.id.tv_title));

		// Payment with nothing chosen only toasts. After select-all the total is 2 × 59 + 199 =
		// 317, and cartId lists the chosen line ids joined by commas.
		main.findViewById(R.id.ll_go_payment).performClick();
		assertEquals("请选择购买商品", lastToast());
		main.findViewById(R.id.cb_all).performClick();
		assertEquals("¥317.00", text(main.getWindow().getDecorView(), R.id.tv_total_money));
		main.findViewById(R.id.ll_go_payment).performClick();
		Intent affirm = nextStarted();
		assertEquals(OrderAffirmActivity.class.getName(), affirm.getComponent().getClassName());
		assertEquals(shirt.id + ",900", affirm.getStringExtra("cartId"));
		assertEquals(317.0, affirm.getDoubleExtra("totalPrice", 0), 0.001);
		idle();
		shirtRow = ((ListView) list.getChildAt(1).findViewById(R.id.list_cart_child)).getChildAt(0);
		// A cut goes to the backend: the shirt drops to 1 and the total to 59 + 199 = 258.
		shirtRow.findViewById(R.id.tv_cut).performClick();
		waitFor(() -> shirt.count == 1);
		assertEquals("¥258.00", text(main.getWindow().getDecorView(), R.id.tv_total_money));

		main.findViewById(R.id.bt_edit).performClick();
		main.findViewById(R.id.cb_all).performClick();
		main.findViewById(R.id.ll_delete).performClick();
		assertEquals("请选择要删除的商品", lastToast());
		idle();
		phonesRow = ((ListView) list.getChildAt(0).findViewById(R.id.list_cart_child)).getChildAt(0);
		phonesRow.findViewById(R.id.cb_good).performClick();
		main.findViewById(R.id.ll_delete).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(List.of(shirt), db().carts);
	}

	@Test
	public void cartReportsANetworkError() {
		login();
		offline(() -> {
			cartTab();
			waitForToast("网络请求错误");
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		});
	}

	/** Puts the seeded user's line of the earphones (goods 7, black) in the backend's cart. */
	private static backend.Db.CartLine phonesInCart(int count) {
		backend.Db.CartLine phones = new backend.Db.CartLine();
		phones.id = "900";
		phones.userId = "1";
		phones.goodsId = "7";
		phones.spid = "71_711";
		phones.count = count;
		db().carts.add(phones);
		return phones;
	}

	@Test
	public void storeTotalIsKeptInCents() {
		// Three at 19.9 must show 59.70, and one cut must show 39.80, both with exact cents.
		db().goods("7").skus.get(0).price = 19.9;
		backend.Db.CartLine phones = phonesInCart(3);
		login();
		MainActivity main = cartTab();
		ListView list = main.findViewById(R.id.list_shopping_car);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("59.70", ((GroupBean) list.getAdapter().getItem(0)).getTotalPrice());
		idle();
		((ListView) list.getChildAt(0).findViewById(R.id.list_cart_child)).getChildAt(0).findViewById(R.id.tv_cut).performClick();
		waitFor(() -> phones.count == 2);
		assertEquals("39.80", ((GroupBean) list.getAdapter().getItem(0)).getTotalPrice());
	}

	@Test
	public void mergesGuestCartAtEveryLogin() {
		// One controller serves both rounds. Each round adds a guest shirt, logs in between pause
		// and resume, and waits for the merge.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("activityId", 2)).setup();
		local().insert(new GoodsDetailEntity("", "3", "1", "", "31_311", "身高:110厘米", "79.00", "成都服饰旗舰店",
				"儿童加绒卫衣", "9", "10", "a31_311")); // above the stock: refused, and still counted in the merge
		for (int n = 1; n <= 2; n++) {
			local().insert(new GoodsDetailEntity("", "1", "1", "", "11_111-12_121", "颜色:白色  尺码:M", "59.00",
					"成都服饰旗舰店", "男士纯棉短袖T恤", "30", "1", "a11_111-12_121"));
			main.pause();
			login();
			main.resume();
			int count = n;
			// The shirt merges into the same backend line each time, so its count equals the round
			// number. The over-stock hoodie is refused, yet the local table still empties.
			waitFor(() -> local().getCount() == 0 && db().carts.size() == 1 && db().carts.get(0).count == count);
			SpUtils.put(main.get(), "user_id", ""); // logged out, as the settings screen does
		}
	}
}
