// Stand-in for the Easemob SDK's EMMessage: sender, receiver, body and time of a message.
package com.easemob.chat;

public class EMMessage {
	private final String from;
	private final String to;
	private final MessageBody body;
	private final long msgTime = System.currentTimeMillis();

	public EMMessage(String from, String to, MessageBody body) {
		this.from = from;
		this.to = to;
		this.body = body;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public MessageBody getBody() {
		return body;
	}

	public long getMsgTime() {
		return msgTime;
	}
}
