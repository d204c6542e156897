/*
 * Drives the app from its launcher screen to MainActivity with its plain-HTTP requests routed to
 * the local backend. start() owns the flow: it follows the intent each screen starts, and tries
 * one tap on btn_experience when a screen has started nothing. launch() turns each intent into a
 * resumed activity, and run() advances the main looper between steps. The proxy properties are set
 * JVM-wide and are not cleared afterwards.
 */
package com.bm.googdoo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Robolectric is the app's host. It starts the backend stand-in, points the JVM's HTTP
 * proxy at it, launches the manifest's launcher activity and follows the screens it opens until
 * MainActivity, then prints the screen on top and saves a picture of it to target/start.png.
 * Run it with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// The returned port becomes http.proxyPort, so HttpURLConnection requests to http URLs go
		// to this backend whatever host they name.
		int port = backend.ShopServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));

		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity top = launch(intent);
		// The walk is capped at 10 hops so that a screen chain that never reaches MainActivity
		// still ends. A class is matched by simple name only.
		for (int step = 0; step < 10 && !top.getClass().getSimpleName().equals("MainActivity"); step++) {
			// This returns the intent the current screen started; null means it has started
			// nothing yet.
			Intent next = shadowOf(top).getNextStartedActivity();
			if (next == null) {
				// A first-run page waits for its one button.
				View button = top.findViewById(R.id.btn_experience);
				// With no started screen and no button, the walk stops and whatever is on top is
				// captured.
				if (button == null) break;
				button.performClick();
				run(1);
				next = shadowOf(top).getNextStartedActivity();
				if (next == null) break;
			}
			top = launch(next);
		}
		run(5);
		System.out.println("Screen on top: " + top.getClass().getName());
		View decor = top.getWindow().getDecorView();
		// The decor view's laid-out size sets the picture size, and NATIVE graphics mode makes
		// draw() paint real pixels.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: target/start.png");
	}

	private Activity launch(Intent intent) throws Exception {
		// This requires an explicit component in the intent; getComponent() would be null
		// otherwise.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		System.out.println("Started " + cls.getName());
		run(2);
		return activity;
	}

	/** Runs the main looper for the given seconds of app time, letting replies of the backend arrive. */
	private void run(int seconds) throws InterruptedException {
		// Each pass moves looper time by 100 ms and sleeps 50 ms of real time for backend threads.
		// For example, run(2) makes 20 passes: 2 s of app time and about 1 s of wall time.
		for (int i = 0; i < seconds * 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
	}
}
