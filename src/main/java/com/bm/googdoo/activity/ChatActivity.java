/*
 * Shows the chat with the user named by the "userId" extra and sends text messages to that user.
 * refresh() copies every message of the SDK conversation into messages, which the inner adapter
 * reads. It runs on create and after each send. Tapping a file message opens
 * ShowNormalFileActivity with its file body, and getMessageText is shared with the conversation
 * list screen.
 */
package com.bm.googdoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.googdoo.R;
import com.bm.googdoo.fx.ShowNormalFileActivity;
import com.bm.googdoo.holder.ViewHolder;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.TextMessageBody;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天
 */
public class ChatActivity extends BaseActivity {
	private ListView lv_chat_message;
	private EditText et_chat_input;
	private Button btn_chat_send;
	private String userId;
	private EMConversation conversation;
	/**
	 * Snapshot of the conversation that the adapter reads; changes show only after refresh.
	 */
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	private MessageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_chat);
		userId = getIntent().getStringExtra("userId");
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText(userId);
		lv_chat_message = (ListView) findViewById(R.id.lv_chat_message);
		et_chat_input = (EditText) findViewById(R.id.et_chat_input);
		btn_chat_send = (Button) findViewById(R.id.btn_chat_send);
		btn_chat_send.setOnClickListener(this);
		// Fetched once and reused by every refresh for this screen's lifetime.
		conversation = EMChatManager.getInstance().getConversation(userId);
		adapter = new MessageAdapter();
		lv_chat_message.setAdapter(adapter);
		lv_chat_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only file bodies react to taps; text messages do nothing.
				if (messages.get(position).getBody() instanceof FileMessageBody) {
					Intent intent = new Intent(ChatActivity.this, ShowNormalFileActivity.class);
					intent.putExtra("msgbody", (FileMessageBody) messages.get(position).getBody());
					startActivity(intent);
				}
			}
		});
		refresh();
	}

	@Override
	public void onClick(View v) {
		// super handles the title bar back button.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_chat_send:
			// Trimmed, so input made only of spaces isn't sent and stays in the box.
			String content = et_chat_input.getText().toString().trim();
			if (!TextUtils.isEmpty(content)) {
				// The sender is the logged-in chat account and the receiver is this conversation's
				// user.
				EMChatManager.getInstance().sendMessage(new EMMessage(EMChatManager.getInstance().getCurrentUser(), userId,
						new TextMessageBody(content)));
				et_chat_input.setText("");
				// The list isn't updated by the send itself, so refreshing here makes the new
				// message appear.
				refresh();
			}
			break;
		default:
			break;
		}
	}

	private void refresh() {
		messages.clear();
		messages.addAll(conversation.getAllMessages());
		adapter.notifyDataSetChanged();
		// Scrolls to the last item of the list.
		lv_chat_message.setSelection(messages.size() - 1);
	}

	/**
	 * 消息的显示文字
	 */
	static String getMessageText(EMMessage message) {
		if (message.getBody() instanceof TextMessageBody) {
			return ((TextMessageBody) message.getBody()).getMessage();
		} else if (message.getBody() instanceof FileMessageBody) {
			// File messages show a marker plus the file name taken from the local path, e.g. a
			// path ending in a.pdf shows "[文件] a.pdf".
			return "[文件] " + new File(((FileMessageBody) message.getBody()).getLocalUrl()).getName();
		}
		// Any other body type shows as empty text.
		return "";
	}

	private class MessageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.item_chat_message, parent, false);
			}
			TextView tv_chat_from = ViewHolder.get(convertView, R.id.tv_chat_from);
			TextView tv_chat_content = ViewHolder.get(convertView, R.id.tv_chat_content);
			EMMessage message = messages.get(position);
			// Messages from the peer are labelled with the peer's id; all others are labelled as
			// the current user ("我").
			tv_chat_from.setText(userId.equals(message.getFrom()) ? userId : "我");
			tv_chat_content.setText(getMessageText(message));
			return convertView;
		}
	}
}
