package com.bm.googdoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.bm.googdoo.activity.MainActivity;
import com.bm.googdoo.activity.WelcomeActivity;

import org.junit.Test;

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
		waitFor(() -> list.getAdapter() != null
				&& list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
	}
}
