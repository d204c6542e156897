/*
 * Tests the user page's open-store form and the settings screens, each reached as a user would.
 * fromUserPage logs in, opens MainActivity with activityId 3 and taps a row; fromSettings goes one
 * step further, through the settings screen. Input checks toast during the click, so the toast is
 * read at once, while backend calls are awaited with waitForToast or until the screen finishes,
 * and backend state is read from db() afterwards. Dialing and login hand-offs are checked through
 * the intents the app asks to start, without starting them.
 */
package com.bm.googdoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.googdoo.activity.LoginActivity;
import com.bm.googdoo.activity.MainActivity;
import com.bm.googdoo.activity.UserMyOrder;
import com.bm.googdoo.activity.UserSetFeedbackActivity;
import com.bm.googdoo.activity.UserSetPwdModyActivity;
import com.bm.googdoo.activity.UserSettingsActivity;
import com.bm.googdoo.utils.SpUtils;
import com.bm.googdoo.utils.UpdateService;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 31-36 and 39: the user page's open-store row and the settings screen. */
public class SettingsTest extends ShopTest {

	/** Logs in and opens the user page, then the screen behind one of its rows. */
	private static Activity fromUserPage(int row) {
		login();
		Intent intent = new Intent();
		// activityId 3 opens MainActivity on the user page, where these row ids are found.
		intent.putExtra("activityId", 3);
		start(MainActivity.class, intent).findViewById(row).performClick();
		// startNext builds the screen the row asked for, through its whole lifecycle.
		return startNext();
	}

	private static Activity fromSettings(int row) {
		Activity settings = fromUserPage(R.id.rl_settings);
		assertTrue(settings instanceof UserSettingsActivity);
		settings.findViewById(row).performClick();
		return startNext();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Fills the old, new and repeated password, then submits.
	 */
	private static void pwd(Activity a, String old, String one, String two) {
		type(a, R.id.et_settings_old_pwd, old);
		type(a, R.id.et_settings_new_pwd_one, one);
		type(a, R.id.et_settings_new_pwd_two, two);
		a.findViewById(R.id.bt_modify_pwd).performClick();
	}

	/**
	 * Only for checks that toast during the click itself.
	 */
	private static void click(Activity a, int id, String toast) {
		a.findViewById(id).performClick();
		assertEquals(toast, lastToast());
	}

	private static void assertDial(String number, String action) {
		// Takes the next intent the app asked to start; the number is compared after the tel:
		// scheme, spaces included.
		Intent dial = nextStarted();
		assertEquals(action, dial.getAction());
		assertEquals("tel:" + number, dial.getDataString());
	}

	@Test
	public void openStore() {
		Activity a = fromUserPage(R.id.rl_open_store);
		type(a, R.id.tv_open_store_name, "小店");
		type(a, R.id.tv_phone, "13900000000");
		type(a, R.id.tv_content, "卖衣服");
		a.findViewById(R.id.bt_open_store).performClick();
		// On success the form toasts and finishes, and the backend stores the application with the
		// typed name.
		waitForToast("提交成功！");
		assertTrue(a.isFinishing());
		assertEquals("小店", db().applications.get(0).get("storeName"));
	}

	@Test
	public void inputChecks() {
		Activity a = fromUserPage(R.id.rl_open_store);
		// Each step fills one more field, so each toast names the next missing or wrong one: name,
		// phone, phone format, description.
		click(a, R.id.bt_open_store, "请输入贵店铺名称");
		type(a, R.id.tv_open_store_name, "小店");
		click(a, R.id.bt_open_store, "请输入手机号");
		// Five digits fail the phone format check that 13900000000 passes.
		type(a, R.id.tv_phone, "12345");
		click(a, R.id.bt_open_store, "手机号有误，请重新输入");
		type(a, R.id.tv_phone, "13900000000");
		click(a, R.id.bt_open_store, "请输入店铺详细描述");

		Activity p = start(UserSetPwdModyActivity.class);
		// Walks the password checks in order: empty old password, wrong old one (the seeded one is
		// 123456), empty new one, three characters against the 6 to 16 range, then two new
		// passwords that differ.
		pwd(p, "", "", "");
		assertEquals("请输入您的初始密码", lastToast());
		pwd(p, "654321", "", "");
		assertEquals("您输入的初始密码不正确", lastToast());
		pwd(p, "123456", "", "");
		assertEquals("请输入新密码", lastToast());
		pwd(p, "123456", "abc", "abc");
		assertEquals("请输入6-16位数的密码", lastToast());
		pwd(p, "123456", "abcdef", "abcdeg");
		assertEquals("请检测新密码输入是否一致", lastToast());

		Activity f = start(UserSetFeedbackActivity.class);
		click(f, R.id.bt_feed_back, "请您输入您的宝贵意见");
	}

	@Test
	public void modifyPasswordTwice() {
		Activity a = fromSettings(R.id.rl_modiy_psd);
		pwd(a, "123456", "abcdef1", "abcdef1");
		// The backend stores the new password, and the screen finishes.
		waitForToast("密码修改成功");
		assertTrue(a.isFinishing());
		assertEquals("abcdef1", db().user("1").password);
		// a second change in the same login checks against the new password
		Activity b = start(a.getClass());
		pwd(b, "abcdef1", "abcdef2", "abcdef2");
		waitFor(b::isFinishing);
		assertEquals("abcdef2", db().user("1").password);
		// the backend refuses a wrong old password (changed elsewhere): its msg shows, the screen stays
		db().user("1").password = "other1";
		Activity c = start(a.getClass());
		pwd(c, "abcdef2", "abcdef3", "abcdef3");
		waitForToast("原密码错误");
		assertFalse(c.isFinishing());
	}

	@Test
	public void feedback() throws Exception {
		Activity a = fromSettings(R.id.rl_feedback);
		type(a, R.id.et_feed_back, "很好用");
		// Offline, the feedback is not stored, the dialog ends and the screen stays open for
		// another try.
		offline(() -> {
			a.findViewById(R.id.bt_feed_back).performClick();
			waitForToast("网络请求错误");
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		});
		assertTrue(db().feedback.isEmpty() && !a.isFinishing());
		a.findViewById(R.id.bt_feed_back).performClick();
		waitForToast("示例网感谢您的来信！");
		assertTrue(a.isFinishing());
		assertEquals("很好用", db().feedback.get(0).get("content"));
	}

	@Test
	public void aboutUs() {
		Activity a = fromSettings(R.id.rl_about_us);
		WebView web = a.findViewById(R.id.content);
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		// The page shows the config entry stored under "2", loaded as data into the web view.
		assertEquals(db().configs.get("2"), shadowOf(web).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void aboutSoftwareAndUpdate() throws Exception {
		Activity a = fromSettings(R.id.rl_about_software);
		a.findViewById(R.id.check_version).performClick();
		// With the seeded version, the check reports that the app is up to date.
		waitForToast("已是最新版本");
		byte[] apk = "apk bytes".getBytes();
		// Raising the seeded version code to 2 and storing the apk makes the next check find a
		// newer version.
		db().versions.get(0).code = 2;
		db().uploads.put("apk/shop.apk", apk);
		a.findViewById(R.id.check_version).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本，请立即更新！", shadowOf(dialog).getMessage().toString());
		// Confirming starts UpdateService with the version's file as apk_url and toasts that the
		// download runs in the background.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("正在后台进行下载，稍后会自动安装", lastToast());
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(db().versions.get(0).file, service.getStringExtra("apk_url"));
		// the service downloads the apk and opens the installer on it
		Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
		startedWith(Intent.ACTION_VIEW);
		Intent install = nextStarted();
		assertTrue(Arrays.equals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath())));
	}

	/** Waits until the app starts an activity with this action. */
	private static void startedWith(String action) {
		waitFor(() -> {
			// peek leaves the intent queued, so the caller can still take it with nextStarted.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			return next != null && action.equals(next.getAction());
		});
	}

	@Test
	public void callCustomerService() {
		Activity settings = fromUserPage(R.id.rl_settings);
		settings.findViewById(R.id.rl_dial).performClick();
		Dialog dial = ShadowDialog.getLatestDialog();
		// The dial dialog's button starts ACTION_VIEW on the service number.
		dial.findViewById(R.id.bt_dialog_dial).performClick();
		assertDial("4000000000", Intent.ACTION_VIEW);

		// after-sale on an order to appraise
		Intent intent = new Intent();
		intent.putExtra("type", 4);
		UserMyOrder orders = start(UserMyOrder.class, intent);
		// type 4 opens the to-appraise tab; its after-sale button exists only once backend rows
		// arrive, so shown() waits for it.
		View apply = shown(orders.getWindow().getDecorView(), R.id.bt_apply_sale);
		apply.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_dial).performClick();
		// This path uses ACTION_DIAL, and the number keeps a leading space.
		assertDial(" 4000000000", Intent.ACTION_DIAL);

		// the home page's message button asks to call
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.btn_message).performClick();
		Dialog ios = ShadowDialog.getLatestDialog();
		assertEquals("聊天功能暂未开放！亲！确定要拨打客服电话吗", ((TextView) ios.findViewById(R.id.txt_msg)).getText().toString());
		ios.findViewById(R.id.btn_pos).performClick();
		assertDial("4000000000", Intent.ACTION_VIEW);

		// a guest goes to log in
		SpUtils.put(main, "user_id", "");
		// With an empty user_id the message button starts login with tag 5 instead of showing the
		// dialog.
		main.findViewById(R.id.btn_message).performClick();
		Intent login = nextStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(5, login.getIntExtra("tag", 0));
	}

	/** The first shown view with this id under root, waiting for the backend's rows. */
	private static View shown(View root, int id) {
		// A one-element array lets the lambda pass its result out, since a lambda can only capture
		// effectively final locals.
		View[] found = new View[1];
		waitFor(() -> (found[0] = find(root, id)) != null);
		return found[0];
	}

	/**
	 * Depth-first search in child order; a match must also be shown, so views with this id that
	 * are not shown are skipped.
	 */
	private static View find(View v, int id) {
		if (v.getId() == id && v.isShown())
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), id);
				if (f != null)
					return f;
			}
		return null;
	}

	@Test
	public void logOut() {
		Activity settings = fromUserPage(R.id.rl_settings);
		settings.findViewById(R.id.iv_left_btn).performClick();
		// Both the back button and the back key return to MainActivity with activityId 3, the user
		// page.
		assertEquals(3, nextStarted().getIntExtra("activityId", 0));
		settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(3, nextStarted().getIntExtra("activityId", 0));

		// On this screen bt_open_store logs out: user_id becomes empty, the screen finishes and
		// login starts with tag 200.
		settings.findViewById(R.id.bt_open_store).performClick();
		Intent login = nextStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(200, login.getIntExtra("tag", 0));
		assertTrue(settings.isFinishing());
		assertEquals("", SpUtils.get(settings, "user_id", "x"));
	}
}
