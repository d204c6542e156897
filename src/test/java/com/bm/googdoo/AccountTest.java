/*
 * Robolectric tests for the account tab of MainActivity, the avatar upload, the personal-info
 * screen, and the address list and editor. The helpers userTab and addresses log in and wait until
 * the first server data is shown, so each test starts from loaded screens. ActivityControllers are
 * kept where a test needs pause and resume to make a screen reload. Network failures are simulated
 * with offline, and each such case also checks that the loading dialog is closed.
 */
package com.bm.googdoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.bm.googdoo.activity.MainActivity;
import com.bm.googdoo.activity.UserAddAddress;
import com.bm.googdoo.activity.UserAddressActivity;
import com.bm.googdoo.activity.UserInfoActivity;
import com.bm.googdoo.app.App;
import com.bm.googdoo.entity.AddressEntity;
import com.bm.googdoo.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 19–22: the account page, the avatar, personal info and addresses. */
public class AccountTest extends ShopTest {

	static {
		// Spinners select as on a device: the listener hears of a new selection on layout, not inside setSelection.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	/**
	 * Current text of a TextView found by id on the activity.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Logs in and opens the account tab of the main screen. */
	private static ActivityController<MainActivity> userTab() {
		// login comes from ShopTest and runs before the screen is built, so the tab loads as a
		// logged-in user.
		login();
		// setup takes the activity through create, start and resume.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
		MainActivity main = c.get();
		main.findViewById(R.id.rb_user).performClick();
		// Waits until the order total reads (6), which marks the tab's data as loaded; the null
		// check covers the time before the tab's views exist.
		waitFor(() -> main.findViewById(R.id.tv_order_all) != null && text(main, R.id.tv_order_all).equals("(6)"));
		return c;
	}

	/**
	 * Checks the profile and the per-status order counts, then that a resume reloads the counts
	 * and that a failing profile reload closes its dialog.
	 */
	@Test
	public void accountPageShowsProfileAndOrderCounts() {
		ActivityController<MainActivity> c = userTab();
		MainActivity main = c.get();
		waitFor(() -> text(main, R.id.tv_name).equals("测试用户"));
		assertEquals("积分：100", text(main, R.id.tv_jifen));
		assertEquals("(1)", text(main, R.id.tv_order_pay));
		assertEquals("(1)", text(main, R.id.tv_order_delivery));
		assertEquals("(1)", text(main, R.id.tv_order_receive));
		assertEquals("(1)", text(main, R.id.tv_order_appraisal));

		// Setting the second stored order to status 4 adds it to the awaiting-appraisal count, so
		// after a pause and resume that count must read (2).
		db().orders.get(1).status = 4;
		c.pause().resume();
		waitFor(() -> text(main, R.id.tv_order_appraisal).equals("(2)"));
		offline(() -> {
			App.isUserInfoChange = true; // as after the info screen saved: the profile is read again
			c.pause().resume();
			waitForToast("网络请求错误");
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		});
	}

	/**
	 * Picks a photo from the album, answers the crop request with a bitmap, and waits for the
	 * upload to be stored.
	 */
	@Test
	public void avatarFromAlbumIsCroppedAndUploaded() {
		MainActivity main = userTab().get();
		main.findViewById(R.id.iv_user_head).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_fromphoto).performClick();
		// peek reads the started intent without consuming it, so receiveResult can answer the same
		// request.
		Intent pick = shadowOf(main).peekNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A content Uri as the pick result makes the activity go on to start the crop intent.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(main).peekNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(0xff3366cc);
		// The cropped image is returned as a bitmap in the data extra.
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// The upload is done when the user's headPic is non-empty and the same value is saved
		// under avatar in SpUtils.
		waitFor(() -> !db().user("1").headPic.isEmpty()
				&& db().user("1").headPic.equals(SpUtils.get(main, "avatar", "")));
	}

	/**
	 * Changing only the sex radio button must still be sent and saved.
	 */
	@Test
	public void changingSexAloneIsSent() {
		login();
		UserInfoActivity info = start(UserInfoActivity.class);
		waitFor(() -> text(info, R.id.et_nickName).equals("测试用户"));
		assertTrue(((RadioButton) info.findViewById(R.id.rb_male)).isChecked());
		info.findViewById(R.id.rb_female).performClick();
		// Cleared first so the check below shows that saving sets App.isUserInfoChange.
		App.isUserInfoChange = false;
		info.findViewById(R.id.tv_right_btn).performClick();
		waitForToast("信息修改成功");
		assertEquals("女", db().user("1").sex);
		assertTrue(App.isUserInfoChange);
		assertTrue(info.isFinishing());
	}

	/**
	 * Checks that an offline load closes its dialog, then the name and e-mail rules before saving.
	 */
	@Test
	public void personalInfoChecks() {
		login();
		offline(() -> {
			start(UserInfoActivity.class);
			waitForToast("网络请求错误");
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		});
		UserInfoActivity info = start(UserInfoActivity.class);
		waitFor(() -> text(info, R.id.et_mail).equals("test@example.com"));
		EditText name = info.findViewById(R.id.et_nickName), mail = info.findViewById(R.id.et_mail);
		// A name of a single space counts as no name.
		name.setText(" ");
		info.findViewById(R.id.tv_right_btn).performClick();
		assertEquals("请输入用户名", lastToast());
		name.setText("新名字");
		// A domain with no dot is refused as an e-mail.
		mail.setText("test@example");
		info.findViewById(R.id.tv_right_btn).performClick();
		assertEquals("请输入正确的邮箱格式", lastToast());
		name.setText("测试用户");
		mail.setText("test@example.com");
		info.findViewById(R.id.tv_right_btn).performClick();
		// Valid values save and close the screen.
		assertTrue(info.isFinishing());
	}

	/**
	 * Clears both address flags so the screen starts from a plain load, then waits for the two
	 * rows.
	 */
	private static ActivityController<UserAddressActivity> addresses() {
		login();
		App.isAddressChange = false;
		App.isSetDefaultAddress = false;
		ActivityController<UserAddressActivity> c = Robolectric.buildActivity(UserAddressActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UserAddressActivity.class)).setup();
		ListView list = c.get().findViewById(R.id.list_address_manager);
		waitFor(() -> list.getChildCount() == 2);
		return c;
	}

	/**
	 * Area name of the selected item, or null while the spinner has no selection yet.
	 */
	private static String name(Spinner s) {
		return s.getSelectedItem() == null ? null : ((AddressEntity) s.getSelectedItem()).getAreaName();
	}

	/** Lets the spinners' requests and selection events play out. */
	private static void settle() {
		// There is no single condition to wait on, so it waits for one second to pass.
		long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/**
	 * Text of a view inside the list row at index i.
	 */
	private static String row(ListView list, int i, int id) {
		return ((TextView) list.getChildAt(i).findViewById(id)).getText().toString();
	}

	/**
	 * Sets a default address, deletes rows in edit mode, and checks how the default label and the
	 * backend order follow.
	 */
	@Test
	public void addressListSetsDefaultAndDeletes() {
		ActivityController<UserAddressActivity> c = addresses();
		UserAddressActivity a = c.get();
		ListView list = a.findViewById(R.id.list_address_manager);
		assertEquals("张三", row(list, 0, R.id.tv_address_name));
		assertEquals("四川省成都市武侯区人民南路四段1号", row(list, 0, R.id.tv_address_detail));
		assertEquals("(默认)", row(list, 0, R.id.tv_address_default));
		// Ticking row 1 makes 李四 first in the backend, which is what marks the default.
		list.getChildAt(1).findViewById(R.id.rb_address).performClick();
		waitFor(() -> db().addressesOf("1").get(0).name.equals("李四"));
		// Lets pending main-thread work run so the rows are redrawn before their labels are read.
		idle();
		assertEquals("(默认)", row(list, 1, R.id.tv_address_default));
		assertEquals("(设为默认)", row(list, 0, R.id.tv_address_default));

		// A third address is added on the backend side only, outside the app.
		backend.Db.Address third = new backend.Db.Address();
		third.id = "901";
		third.userId = "1";
		third.name = "王五";
		third.phone = "13800000001";
		third.province = "510000";
		third.city = "510100";
		third.county = "510107";
		third.detail = "新华路3号";
		db().addresses.add(third);
		App.isAddressChange = true; // a reload shows the backend's first address as default
		c.pause().resume();
		waitFor(() -> list.getChildCount() == 3);
		assertEquals("李四(默认)", row(list, 0, R.id.tv_address_name) + row(list, 0, R.id.tv_address_default));
		assertEquals("(设为默认)", row(list, 1, R.id.tv_address_default));
		// Making row 2 default must move 王五 to the front in the backend.
		list.getChildAt(2).findViewById(R.id.rb_address).performClick();
		waitFor(() -> db().addressesOf("1").get(0) == third);
		a.findViewById(R.id.tv_right_btn).performClick(); // a delete makes the first remaining row default, once
		idle();
		// With edit mode on, the first row is ticked and deleted, leaving two rows.
		list.getChildAt(0).findViewById(R.id.cb_address).performClick();
		a.findViewById(R.id.btn_del_address).performClick();
		waitFor(() -> list.getAdapter().getCount() == 2);
		a.findViewById(R.id.tv_right_btn).performClick();
		waitFor(() -> db().addressesOf("1").get(0).name.equals("张三"));
		assertEquals("张三(默认)", row(list, 0, R.id.tv_address_name) + row(list, 0, R.id.tv_address_default));
		// Sets row 1 as default; settle gives the request time, since no toast follows it.
		list.getChildAt(1).findViewById(R.id.rb_address).performClick();
		settle();
		assertEquals("王五", db().addressesOf("1").get(0).name);
		assertEquals("(默认)", row(list, 1, R.id.tv_address_default));

		a.findViewById(R.id.tv_right_btn).performClick();
		// Edit mode shows 完成 on the right button.
		assertEquals("完成", text(a, R.id.tv_right_btn));
		// Select-all and delete empty both the list and the backend.
		a.findViewById(R.id.cb_select_all_address).performClick();
		a.findViewById(R.id.btn_del_address).performClick();
		waitFor(() -> list.getAdapter().getCount() == 0);
		assertTrue(db().addressesOf("1").isEmpty());
		// Leaving edit mode and pressing the button again with no rows shows the no-address toast
		// instead.
		a.findViewById(R.id.tv_right_btn).performClick();
		a.findViewById(R.id.tv_right_btn).performClick();
		assertEquals("您还没有收货地址，请您新增收货地址。", lastToast());
	}

	/**
	 * Checks the address form's refusals in order, then picks a region with the cascading
	 * province, city and county spinners and saves.
	 */
	@Test
	public void addAddressWithCascadingSpinnersAndChecks() {
		ActivityController<UserAddressActivity> c = addresses();
		c.get().findViewById(R.id.bt_add_address).performClick();
		UserAddAddress add = (UserAddAddress) startNext();
		((EditText) add.findViewById(R.id.et_user_address_name)).setText("王五");
		((EditText) add.findViewById(R.id.et_user_address_phone)).setText("1380000000");
		// Order of refusals: missing detail, bad phone, a name that is too short, then the unset
		// region.
		add.findViewById(R.id.bt_sava_address).performClick();
		assertEquals("请完善您的地址信息", lastToast());
		((EditText) add.findViewById(R.id.et_user_address_detail)).setText("新华路3号");
		add.findViewById(R.id.bt_sava_address).performClick();
		assertEquals("手机号有误，请重新输入", lastToast());
		((EditText) add.findViewById(R.id.et_user_address_phone)).setText("13800000001");
		((EditText) add.findViewById(R.id.et_user_address_name)).setText("王");
		add.findViewById(R.id.bt_sava_address).performClick();
		// One character falls short of the two-character minimum.
		assertEquals("用户名请输入2-16位内的数字、英文或汉字", lastToast());
		((EditText) add.findViewById(R.id.et_user_address_name)).setText("王五");
		add.findViewById(R.id.bt_sava_address).performClick();
		assertEquals("请完善您的地址信息", lastToast());

		// Clicking the province label makes the spinners load, with 锦江区 as the first selected
		// county.
		add.findViewById(R.id.tv_province).performClick();
		Spinner province = add.findViewById(R.id.province_spinner), county = add.findViewById(R.id.county_spinner);
		waitFor(() -> "锦江区".equals(name(county)));
		// County is changed first, then province; the province change reloads the city and county
		// lists, so the earlier county choice is replaced.
		county.setSelection(1);
		province.setSelection(1);
		// Waits until the county list belongs to the new province, whose first entry is 南明区.
		waitFor(() -> "南明区".equals(((AddressEntity) county.getAdapter().getItem(0)).getAreaName()));
		settle();
		// Selecting only after settle keeps the cascade from resetting the choice.
		county.setSelection(1);
		settle();
		assertEquals("云岩区", name(county));
		add.findViewById(R.id.bt_sava_address).performClick();
		waitForToast("地址添加成功");
		assertTrue(add.isFinishing());
		// The new address is appended third, after the two the test started with.
		backend.Db.Address made = db().addressesOf("1").get(2);
		// Saved with the codes of the chosen province, city and county.
		assertEquals("王五 13800000001 520000 520100 520103 新华路3号",
				String.join(" ", made.name, made.phone, made.province, made.city, made.county, made.detail));
		// A resume reloads the list, which now shows three rows.
		c.pause().resume();
		ListView list = c.get().findViewById(R.id.list_address_manager);
		waitFor(() -> list.getChildCount() == 3);
		assertEquals("王五", row(list, 2, R.id.tv_address_name));
	}

	/**
	 * Opens an existing address in the editor and checks that saving a changed detail keeps the
	 * stored region.
	 */
	@Test
	public void editAddressKeepsStoredRegion() {
		db().addressesOf("1").get(0).detail = "人民南路四段1号,3栋"; // a comma in the detail stays in it
		UserAddressActivity a = addresses().get();
		ListView list = a.findViewById(R.id.list_address_manager);
		// Clicking a row opens the editor with the status extra set to edit.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertEquals("edit", next.getStringExtra("status"));
		UserAddAddress edit = (UserAddAddress) startNext();
		EditText detail = edit.findViewById(R.id.et_user_address_detail);
		assertEquals("人民南路四段1号,3栋", detail.getText().toString());
		Spinner county = edit.findViewById(R.id.county_spinner);
		// The county spinner must reach the stored county and still hold it after the cascade
		// settles.
		waitFor(() -> "武侯区".equals(name(county)));
		settle();
		assertEquals("武侯区", name(county));
		detail.setText("人民南路四段9号");
		edit.findViewById(R.id.bt_sava_address).performClick();
		waitForToast("地址修改成功");
		backend.Db.Address saved = db().addressesOf("1").get(0);
		// Only the detail changed; the region codes saved are the ones stored before.
		assertEquals("510000 510100 510107 人民南路四段9号", String.join(" ", saved.province, saved.city, saved.county, saved.detail));
	}
}
