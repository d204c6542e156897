/*
 * Shared setup for the job tests: the backend server starts once per class, the JVM's HTTP proxy
 * properties route the app's requests to it, and its data is reseeded before each test. The
 * helpers all work through Robolectric's main looper. start builds an activity through resume and
 * idles; startNext turns the next intent the app asked for into a started activity; waitFor idles
 * the looper in 50 ms steps until a condition holds, since backend replies are posted to it.
 * offline swaps the proxy port for a closed one around a block of steps, and login goes through
 * the real login screen.
 */
package com.bm.googdoo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.bm.googdoo.activity.LoginActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the job tests: the backend stand-in runs in-process, the JVM's HTTP proxy setting points the
 * app's calls at it, and its state is reseeded before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTest {

	@BeforeClass
	public static void startBackend() {
		// Port 0 asks for any free port; the returned one is where the proxy points.
		int port = backend.ShopServer.start(0);
		// System properties stay set for the rest of the JVM, so every later test class reaches
		// the server through them.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	@Before
	public void reseed() {
		backend.ShopServer.reset();
	}

	protected static backend.Db db() {
		return backend.ShopServer.db();
	}

	/** Starts an activity as its caller would, through its whole create/resume. */
	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// Naming the class in the intent makes it the intent the activity reads, as one built by
		// the app would be.
		intent.setClass(RuntimeEnvironment.getApplication(), cls);
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		// Idling runs what setup posted to the main looper before the caller looks at the screen.
		idle();
		return activity;
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent());
	}

	/** Waits until the app asks for an activity, then starts it as Android would. */
	protected static Activity startNext() {
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent next = nextStarted();
		try {
			// The class comes from the intent's component name, so only explicit intents can be
			// started this way.
			return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The next intent the app started an activity with, or null. */
	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (replies of the backend arrive on it). */
	protected static void waitFor(BooleanSupplier condition) {
		// Ten-second limit, checked after each try, so a condition is always tried at least once
		// and a miss fails with "timed out waiting".
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) return;
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			try {
				// The short sleep gives the backend's threads time to reply between looper runs.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until a toast with this text shows. */
	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Runs the steps with the backend unreachable: the proxy setting points at a closed port. */
	protected static void offline(Runnable steps) {
		String port = System.getProperty("http.proxyPort");
		// Port 1 is taken as closed; the finally restores the earlier port even when a step
		// throws, so later tests reach the backend.
		System.setProperty("http.proxyPort", "1");
		try {
			steps.run();
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	/** Logs the seeded user in through the login screen, as the app's login gates do (tag 5: it finishes). */
	protected static void login() {
		Intent intent = new Intent();
		intent.putExtra("tag", 5);
		LoginActivity login = start(LoginActivity.class, intent);
		((EditText) login.findViewById(R.id.et_login_phone)).setText("13800000000");
		((EditText) login.findViewById(R.id.et_login_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		// Login is complete once the screen finishes, which the wait awaits.
		waitFor(login::isFinishing);
	}
}
