/*
 * Lists every chat conversation the chat SDK holds, with the peer name and a preview of the last
 * message, and opens ChatActivity for a tapped row. The list is rebuilt in onResume, so messages
 * sent in a chat show when the user comes back. An empty list shows the tv_no_message view.
 */
package com.bm.googdoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.googdoo.R;
import com.bm.googdoo.holder.ViewHolder;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息
 */
public class UserChatHistoryActivity extends BaseActivity {
	private ListView lv_chat_history;
	private List<EMConversation> conversations = new ArrayList<EMConversation>();
	private ConversationAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_chat_history);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText("我的消息");
		lv_chat_history = (ListView) findViewById(R.id.lv_chat_history);
		lv_chat_history.setEmptyView(findViewById(R.id.tv_no_message));
		adapter = new ConversationAdapter();
		lv_chat_history.setAdapter(adapter);
		lv_chat_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(UserChatHistoryActivity.this, ChatActivity.class);
				// The conversation's user name becomes the userId that ChatActivity chats with.
				intent.putExtra("userId", conversations.get(position).getUserName());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		conversations.clear();
		// Rows keep the order of the SDK map's values; no sorting is done here.
		conversations.addAll(EMChatManager.getInstance().getAllConversations().values());
		adapter.notifyDataSetChanged();
	}

	private class ConversationAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return conversations.size();
		}

		@Override
		public Object getItem(int position) {
			return conversations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(UserChatHistoryActivity.this).inflate(R.layout.item_chat_history, parent, false);
			}
			TextView tv_chat_user = ViewHolder.get(convertView, R.id.tv_chat_user);
			TextView tv_chat_last = ViewHolder.get(convertView, R.id.tv_chat_last);
			EMConversation conversation = conversations.get(position);
			tv_chat_user.setText(conversation.getUserName());
			// Uses ChatActivity's text rule, so a file message shows a file marker with its name
			// and other types show empty text.
			tv_chat_last.setText(ChatActivity.getMessageText(conversation.getLastMessage()));
			return convertView;
		}
	}
}
