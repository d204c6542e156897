/*
 * Robolectric tests that drive the registration, forgotten-password and login screens through
 * their views and check both the toasts shown and what the backend stored afterwards. Each step
 * types into an EditText, clicks, and waits for the expected toast, so the order of the validation
 * messages is part of what is tested. Screens are opened with start, the next started activity is
 * followed with startNext, and asynchronous results are awaited with waitFor and waitForToast from
 * ShopTest.
 */
package com.bm.googdoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.googdoo.activity.ForgetPwdActivity;
import com.bm.googdoo.activity.ForgetPwdNextActivity;
import com.bm.googdoo.activity.LoginActivity;
import com.bm.googdoo.activity.MainActivity;
import com.bm.googdoo.activity.RegisterActivity;
import com.bm.googdoo.activity.RegisterNextActivity;
import com.bm.googdoo.app.App;
import com.bm.googdoo.utils.SpUtils;
import com.easemob.chat.EMChatManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 16 to 18: register, forget password and log in. */
public class AccountEntryTest extends ShopTest {

	/**
	 * setText replaces the whole field, so a later call overwrites earlier text rather than
	 * appending.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Clicks the view, then blocks in waitForToast for exactly the given text.
	 */
	private static void click(Activity a, int id, String toast) {
		a.findViewById(id).performClick();
		waitForToast(toast);
	}

	/**
	 * Full happy path from the login screen: register a new number with the SMS code the server
	 * sent, set a password, then log in with it.
	 */
	@Test
	public void registerWithSmsCodeThenLogIn() {
		String phone = "13912345678";
		Intent intent = new Intent();
		intent.putExtra("tag", 3);
		LoginActivity login = start(LoginActivity.class, intent);
		login.findViewById(R.id.tv_right_btn).performClick();
		Activity register = startNext();
		assertTrue(register instanceof RegisterActivity);
		type(register, R.id.et_register_phone, phone);
		register.findViewById(R.id.btn_test_getcode).performClick();
		TextView getCode = register.findViewById(R.id.btn_test_getcode);
		// The button switching to its countdown text shows the code request has returned, so the
		// code can be read back on the next line.
		waitFor(() -> getCode.getText().toString().endsWith("秒后重新获取"));
		String code = db().smsCodes.get(phone);
		// Checks the order of refusals: empty code, then a wrong code (the real one with a digit
		// appended), then the unticked agreement box.
		click(register, R.id.tv_register_next, "验证码不能为空");
		type(register, R.id.et_code_num, code + "1");
		click(register, R.id.tv_register_next, "验证码不正确");
		type(register, R.id.et_code_num, code);
		click(register, R.id.tv_register_next, "请选择注册协议");
		register.findViewById(R.id.cb_agree).performClick();
		// With the box ticked, the same click opens the next screen instead of showing a toast.
		register.findViewById(R.id.tv_register_next).performClick();
		Activity next = startNext();
		assertTrue(next instanceof RegisterNextActivity);
		// The verified code travels to the second screen as the code extra.
		assertEquals(code, next.getIntent().getStringExtra("code"));

		click(next, R.id.tv_pwdresetok, "密码不能为空");
		type(next, R.id.password, "abc");
		// Three characters fall short of the 6 to 16 character rule.
		click(next, R.id.tv_pwdresetok, "新密码不符合规范，请输入6-16个字符");
		type(next, R.id.password, "abc123");
		type(next, R.id.confirm_password, "abc124");
		click(next, R.id.tv_pwdresetok, "两次密码不一致，请核对后再输入");
		type(next, R.id.confirm_password, "abc123");
		click(next, R.id.tv_pwdresetok, "注册成功");
		assertEquals("abc123", db().userByPhone(phone).password);
		assertTrue(next.isFinishing());
		// The loading dialog must be closed once registration has finished.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Finishing registration leads back to the login screen.
		Activity again = startNext();
		assertTrue(again instanceof LoginActivity);
		type(again, R.id.et_login_phone, phone);
		type(again, R.id.et_login_password, "abc123");
		again.findViewById(R.id.btn_login).performClick();
		waitFor(again::isFinishing);
		// The saved user_id must be the new user's id, read back through SpUtils with a String
		// default.
		assertEquals(db().userByPhone(phone).id, SpUtils.get(again, "user_id", ""));
		// Logging in also signs in to EMChatManager under the phone number.
		assertEquals(phone, EMChatManager.getInstance().getCurrentUser());
	}

	/**
	 * Covers refusals at the code button and refusals of the final registration step.
	 */
	@Test
	public void registerRejectsWrongNumbersAndTakenAccounts() {
		RegisterActivity register = start(RegisterActivity.class);
		click(register, R.id.btn_test_getcode, "手机号不能为空");
		// Five digits is not a valid mobile number; the field must stay editable afterwards.
		type(register, R.id.et_register_phone, "12345");
		click(register, R.id.btn_test_getcode, "请输入正确的手机号");
		assertTrue(register.findViewById(R.id.et_register_phone).isEnabled());
		type(register, R.id.et_register_phone, "13800000000");
		// This number already has an account, so no code is sent and the field stays editable.
		click(register, R.id.btn_test_getcode, "该手机号已注册");
		assertTrue(register.findViewById(R.id.et_register_phone).isEnabled());

		// An Easemob account already holding the number stops the shop's registration.
		String phone = "13912340000";
		// Stores a code for the number so the code check passes and the refusal comes from the
		// existing chat account.
		db().smsCodes.put(phone, "123456");
		try {
			// createAccountOnServer throws a checked exception, so it is rethrown as an
			// AssertionError carrying the cause.
			EMChatManager.getInstance().createAccountOnServer(phone, "x");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		Intent intent = new Intent();
		intent.putExtra("phone", phone);
		intent.putExtra("code", "123456");
		RegisterNextActivity next = start(RegisterNextActivity.class, intent);
		type(next, R.id.password, "abc123");
		type(next, R.id.confirm_password, "abc123");
		click(next, R.id.tv_pwdresetok, "用户已存在！");
		// The refused registration must leave no shop user for the number.
		assertNull(db().userByPhone(phone));
		// Nor is success shown, or the screen left, while the backend refuses the registration.
		intent.putExtra("phone", "13912340001");
		next = start(RegisterNextActivity.class, intent);
		type(next, R.id.password, "abc123");
		type(next, R.id.confirm_password, "abc123");
		click(next, R.id.tv_pwdresetok, "验证码错误");
		// Neither the success toast nor finishing the screen may follow the refusal.
		assertFalse(ShadowToast.showedToast("注册成功") || next.isFinishing());
	}

	/**
	 * Walks the forgotten-password flow from the login screen: number checks, code check, then the
	 * new password rules.
	 */
	@Test
	public void forgetPasswordResetsIt() {
		LoginActivity login = start(LoginActivity.class);
		login.findViewById(R.id.tv_forget_pwd).performClick();
		Activity forget = startNext();
		assertTrue(forget instanceof ForgetPwdActivity);
		// Ten digits is refused before any request is made.
		type(forget, R.id.et_register_phone, "1380000000");
		click(forget, R.id.btn_test_getcode, "请输入正确的手机号");
		type(forget, R.id.et_register_phone, "13900000001"); // not registered: the number can still be corrected
		forget.findViewById(R.id.btn_test_getcode).performClick();
		// Waits a fixed second so the reply for the unregistered number can arrive before the
		// field is checked.
		long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > end);
		assertTrue(forget.findViewById(R.id.et_register_phone).isEnabled());
		type(forget, R.id.et_register_phone, "13800000000");
		forget.findViewById(R.id.btn_test_getcode).performClick();
		// The screen shows nothing when the code arrives; wait until it holds the code the server sent.
		waitFor(() -> db().smsCodes.containsKey("13800000000")
				&& db().smsCodes.get("13800000000").equals(ReflectionHelpers.getField(forget, "return_code")));
		// After a code is sent for a registered number, the phone field is disabled.
		assertFalse(forget.findViewById(R.id.et_register_phone).isEnabled());
		// A wrong code, the real one with a digit appended, is refused first; the real code then
		// moves on.
		type(forget, R.id.et_test_getcode, db().smsCodes.get("13800000000") + "1");
		click(forget, R.id.tv_findpwd_next, "验证码不正确");
		type(forget, R.id.et_test_getcode, db().smsCodes.get("13800000000"));
		forget.findViewById(R.id.tv_findpwd_next).performClick();
		Activity next = startNext();
		assertTrue(next instanceof ForgetPwdNextActivity);

		// Checks the order of refusals: empty new password, empty confirmation, length, then
		// mismatch.
		click(next, R.id.tv_pwdresetok, "新密码不能为空");
		type(next, R.id.et_enter_password, "abc");
		click(next, R.id.tv_pwdresetok, "确认密码不能为空");
		type(next, R.id.et_affirm_password, "abc");
		click(next, R.id.tv_pwdresetok, "新密码不符合规范，请输入6-16个字符");
		type(next, R.id.et_enter_password, "newpwd1");
		type(next, R.id.et_affirm_password, "newpwd2");
		click(next, R.id.tv_pwdresetok, "两次密码不一致，请核对后再输入");
		// A mismatch clears the confirmation field.
		assertEquals("", ((EditText) next.findViewById(R.id.et_affirm_password)).getText().toString());
		type(next, R.id.et_affirm_password, "newpwd1");
		click(next, R.id.tv_pwdresetok, "密码重置成功");
		assertTrue(next.isFinishing());
		// The new password is what the backend now holds for the user.
		assertEquals("newpwd1", db().userByPhone("13800000000").password);
	}

	/**
	 * Checks the login form's refusals in order, a network failure, and where a successful login
	 * goes next.
	 */
	@Test
	public void logInChecksFormAndReturnsToUserTab() {
		Intent intent = new Intent();
		intent.putExtra("tag", 3);
		LoginActivity login = start(LoginActivity.class, intent);
		click(login, R.id.btn_login, "手机号不能为空");
		// The trailing letter makes the number invalid.
		type(login, R.id.et_login_phone, "1380000000a");
		click(login, R.id.btn_login, "请输入正确的手机号");
		type(login, R.id.et_login_phone, "13800000000");
		click(login, R.id.btn_login, "密码不能为空");
		type(login, R.id.et_login_password, "654321");
		// A wrong password must leave no user_id saved.
		click(login, R.id.btn_login, "密码错误");
		assertEquals("", SpUtils.get(login, "user_id", ""));

		// With requests failing, the same click must report a network error.
		offline(() -> {
			click(login, R.id.btn_login, "网络请求错误");
		});

		// Set to false first so the check below shows that a successful login sets App.isNew.
		App.isNew = false;
		type(login, R.id.et_login_password, "123456");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(login::isFinishing);
		// User id 1 and the password are both saved as strings.
		assertEquals("1", SpUtils.get(login, "user_id", ""));
		assertEquals("123456", SpUtils.get(login, "password", ""));
		assertTrue(App.isNew);
		// The tag 3 given to LoginActivity comes back as the activityId extra on the MainActivity
		// it starts.
		Intent main = nextStarted();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(3, main.getIntExtra("activityId", 0));
	}
}
