// Stand-in for the Easemob SDK's EMConversation: the messages exchanged with one user, kept in memory.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	private final String userName;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	synchronized void addMessage(EMMessage message) {
		messages.add(message);
	}
}
