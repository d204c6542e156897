/*
 * Drives the chat screens end to end through the app's own buttons. A logged-in buyer sends a
 * message to the seller and then reaches the conversation history from every message entry point.
 * Guests are routed to login with a tag that depends on the screen they came from. Downloaded file
 * messages must open with the server's bytes, and a missing file must end in a toast. Each screen
 * is reached by a click, and the resulting intent or activity is collected through the ShopTest
 * helpers.
 */
package com.bm.googdoo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.googdoo.activity.ChatActivity;
import com.bm.googdoo.activity.GoodsDetailActivity;
import com.bm.googdoo.activity.HomeShopStrollActivity;
import com.bm.googdoo.activity.LoginActivity;
import com.bm.googdoo.activity.MainActivity;
import com.bm.googdoo.activity.UserChatHistoryActivity;
import com.bm.googdoo.fx.ShowNormalFileActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 38: chat with the seller, the message list and file messages. */
public class ChatTest extends ShopTest {

	/**
	 * Opens goods "1"'s detail with a city extra; both its contact-seller and message buttons are
	 * clicked by the tests.
	 */
	private static GoodsDetailActivity detail() {
		Intent intent = new Intent();
		intent.putExtra("id", "1");
		intent.putExtra("city", "成都市");
		return start(GoodsDetailActivity.class, intent);
	}

	private static HomeShopStrollActivity store() {
		Intent intent = new Intent();
		intent.putExtra("id", "1");
		intent.putExtra("storename", "店");
		return start(HomeShopStrollActivity.class, intent);
	}

	/**
	 * Starts MainActivity on the tab index passed as "activityId"; tabs 1 and 3 both carry a
	 * btn_message that the tests click.
	 */
	private static MainActivity tab(int tab) {
		Intent intent = new Intent();
		intent.putExtra("activityId", tab);
		return start(MainActivity.class, intent);
	}

	/** Clicks and checks which screen the app opens, with what login tag (-1: none). */
	private static void opens(Activity a, int id, Class<?> cls, int tag) {
		a.findViewById(id).performClick();
		// Only the launched intent is checked here; startNext is used instead where the new screen
		// itself has to be driven.
		Intent next = nextStarted();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		// The default of -1 makes a missing "tag" extra match the -1 that the logged-in cases
		// pass.
		assertEquals(tag, next.getIntExtra("tag", -1));
	}

	@Test
	public void chatWithSellerAndMessageList() {
		login();
		detail().findViewById(R.id.ib_contact_seller).performClick();
		Activity chat = startNext();
		assertTrue(chat instanceof ChatActivity);
		// The seller of goods "1" is account "10000000000", so the chat must open on that userId.
		assertEquals("10000000000", chat.getIntent().getStringExtra("userId"));
		((EditText) chat.findViewById(R.id.et_chat_input)).setText("有货吗");
		chat.findViewById(R.id.btn_chat_send).performClick();
		ListView messages = chat.findViewById(R.id.lv_chat_message);
		// The sent message is expected as the last row; getView with a null convertView builds a
		// fresh row from the adapter instead of relying on laid-out children.
		View row = messages.getAdapter().getView(messages.getCount() - 1, null, messages);
		assertEquals("我", ((TextView) row.findViewById(R.id.tv_chat_from)).getText().toString());
		assertEquals("有货吗", ((TextView) row.findViewById(R.id.tv_chat_content)).getText().toString());

		// When logged in, every message entry point opens the history with no login tag.
		opens(tab(1), R.id.btn_message, UserChatHistoryActivity.class, -1);
		MainActivity user = tab(3);
		opens(user, R.id.btn_message, UserChatHistoryActivity.class, -1);
		opens(user, R.id.rl_mychat, UserChatHistoryActivity.class, -1);
		opens(detail(), R.id.btn_cart_message, UserChatHistoryActivity.class, -1);
		store().findViewById(R.id.btn_cart_message).performClick();
		Activity history = startNext();
		assertTrue(history instanceof UserChatHistoryActivity);
		ListView list = history.findViewById(R.id.lv_chat_history);
		// Keeps the last index whose conversation belongs to the seller chatted with above, so
		// that row can be clicked.
		int at = -1;
		for (int i = 0; i < list.getCount(); i++)
			if (((EMConversation) list.getAdapter().getItem(i)).getUserName().equals("10000000000"))
				at = i;
		list.performItemClick(null, at, at);
		// Clicking that conversation must reopen the chat for the same user.
		assertEquals("10000000000", nextStarted().getStringExtra("userId"));
	}

	@Test
	public void guestsGoToLogin() {
		opens(tab(1), R.id.btn_message, LoginActivity.class, 5);
		opens(detail(), R.id.btn_cart_message, LoginActivity.class, 5);
		opens(detail(), R.id.ib_contact_seller, LoginActivity.class, 5);
		opens(store(), R.id.btn_cart_message, LoginActivity.class, 6);
	}

	@Test
	public void fileMessageDownloadsAndOpens() throws Exception {
		login();
		byte[] bytes = "说明书".getBytes("UTF-8");
		// The upload is stored under the same path the first message's URL ends with, so the
		// downloaded copy can be compared byte for byte.
		db().uploads.put("chat/manual.txt", bytes);
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		String seller = "20000000000";
		// Two file messages arrive from seller "20000000000" with local paths in the cache dir;
		// only the first has content on the server.
		EMChatManager.getInstance().sendMessage(new EMMessage(seller, seller, new FileMessageBody(
				new File(dir, "manual.txt").getPath(), backend.ShopServer.HOST + "chat/manual.txt", "s3cret")));
		EMChatManager.getInstance().sendMessage(new EMMessage(seller, seller, new FileMessageBody(
				new File(dir, "gone.txt").getPath(), backend.ShopServer.HOST + "chat/gone.txt", "")));
		Intent intent = new Intent();
		intent.putExtra("userId", seller);
		ChatActivity chat = start(ChatActivity.class, intent);
		ListView messages = chat.findViewById(R.id.lv_chat_message);
		// The two messages just sent are the last two rows: count - 2 is manual.txt and count - 1
		// is gone.txt.
		int first = messages.getCount() - 2;
		messages.performItemClick(null, first, first);
		Activity file = startNext();
		assertTrue(file instanceof ShowNormalFileActivity);
		// The file screen finishes once its download ends and then launches ACTION_VIEW, whose
		// data path points at the local copy read below.
		waitFor(file::isFinishing);
		Intent open = nextStarted();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertArrayEquals(bytes, Files.readAllBytes(new File(open.getData().getPath()).toPath()));

		// a file the server does not hold
		messages.performItemClick(null, first + 1, first + 1);
		Activity failed = startNext();
		waitFor(failed::isFinishing);
		// A prefix match is used because the toast may carry more text after the resource string.
		assertTrue(lastToast().startsWith(failed.getString(R.string.Failed_to_download_file)));
	}
}
