/*
 * Drives the app's launch flow in Robolectric. The first test expects the welcome screen to start
 * the guide and the guide's experience button to start MainActivity, whose custom list must then
 * fill. The second builds WelcomeActivity by hand, presses back at once, and checks that nothing
 * is started even after two seconds. The third sets the finished-guide flag so the welcome screen
 * goes straight to MainActivity, then checks its user tab, classify tab and back key.
 */
package com.bm.googdoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.bm.googdoo.activity.LoginActivity;
import com.bm.googdoo.activity.MainActivity;
import com.bm.googdoo.activity.WelcomeActivity;
import com.bm.googdoo.utils.SpUtils;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 1: the welcome screen leads through the first-run guide to the main tabs. */
public class StartTest extends ShopTest {

	@Test
	public void firstRunGoesThroughGuideToHome() {
		start(WelcomeActivity.class);
		Activity guide = startNext();
		assertEquals("GuideActivity", guide.getClass().getSimpleName());
		guide.findViewById(R.id.btn_experience).performClick();
		Activity main = startNext();
		assertTrue(main instanceof MainActivity);
		ListView list = main.findViewById(R.id.rlv_custom);
		// Passes only once the adapter holds a row beyond its header and footer views; with one
		// header and no footers, a count of 1 still waits.
		waitFor(() -> list.getAdapter() != null
				&& list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
	}

	@Test
	public void backOnWelcomeLeavesTheApp() {
		// Back within the first second (before the first frame of the fade is drawn)
		ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class).create().start().resume();
		c.get().onBackPressed();
		c.pause().stop().destroy();
		// Advances the main looper two seconds, so any delayed start posted before the screen was
		// destroyed would have run before the check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(nextStarted());
	}

	@Test
	public void laterRunOpensMainWhoseTabsGateTheUserAndReturnHome() {
		SpUtils.put(RuntimeEnvironment.getApplication(), "has_finish_guide", true);
		start(WelcomeActivity.class);
		MainActivity main = (MainActivity) startNext();
		RadioGroup tabs = main.findViewById(R.id.rg_item);

		main.findViewById(R.id.rb_user).performClick();
		Intent login = nextStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(3, login.getIntExtra("tag", 0));
		assertEquals(R.id.rb_home, tabs.getCheckedRadioButtonId());

		main.findViewById(R.id.rb_classify).performClick();
		// Idling runs the fragment transaction begun by the tab click, so the fragment tagged 1
		// and its view exist for the next line.
		idle();
		main.getSupportFragmentManager().findFragmentByTag("1").getView().findViewById(R.id.ivlogo_or_back).performClick();
		idle();
		assertEquals(R.id.rb_home, tabs.getCheckedRadioButtonId());
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("1").isHidden());

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出工都网", lastToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}
}
