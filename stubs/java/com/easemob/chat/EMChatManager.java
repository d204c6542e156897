// Stand-in for Easemob's EMChatManager: no messaging service; accounts, login and conversations are kept in memory, downloadFile is a real HTTP GET.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private final Map<String, String> accounts = new HashMap<String, String>();
	private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
	private String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	public synchronized void createAccountOnServer(String user, String pwd) throws EaseMobException {
		if (user == null || !user.matches("[A-Za-z0-9_.-]+")) {
			throw new EaseMobException(-1025, "illegal user name");
		}
		if (accounts.containsKey(user)) {
			throw new EaseMobException(-1015, "user already exists");
		}
		accounts.put(user, pwd);
	}

	/**
	 * The callback runs at once on the calling thread; Easemob's login works in the background and
	 * calls back from its own thread.
	 */
	public void login(String user, String pwd, EMCallBack callback) {
		synchronized (this) {
			if (user == null || !accounts.containsKey(user) || !accounts.get(user).equals(pwd)) {
				callback.onError(-1, "invalid user or password");
				return;
			}
			currentUser = user;
		}
		callback.onSuccess();
	}

	public void logout(EMCallBack callback) {
		synchronized (this) {
			currentUser = null;
		}
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public synchronized String getCurrentUser() {
		return currentUser;
	}

	public synchronized EMConversation getConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username);
			conversations.put(username, conversation);
		}
		return conversation;
	}

	public synchronized Map<String, EMConversation> getAllConversations() {
		Map<String, EMConversation> result = new LinkedHashMap<String, EMConversation>();
		for (EMConversation c : conversations.values()) {
			if (c.getLastMessage() != null) {
				result.put(c.getUserName(), c);
			}
		}
		return result;
	}

	public void sendMessage(EMMessage message) {
		getConversation(message.getTo()).addMessage(message);
	}

	public void downloadFile(final String remoteUrl, final String localPath, final Map<String, String> headers,
			final EMCallBack callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(remoteUrl).openConnection();
					if (headers != null) {
						for (Map.Entry<String, String> h : headers.entrySet()) {
							conn.setRequestProperty(h.getKey(), h.getValue());
						}
					}
					int status = conn.getResponseCode();
					if (status != HttpURLConnection.HTTP_OK) {
						conn.disconnect();
						callback.onError(status, "HTTP " + status);
						return;
					}
					File file = new File(localPath);
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					long total = conn.getContentLength();
					long read = 0;
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) != -1;) {
						out.write(buf, 0, n);
						read += n;
						if (total > 0) {
							callback.onProgress((int) (read * 100 / total), null);
						}
					}
					out.close();
					in.close();
					conn.disconnect();
					callback.onSuccess();
				} catch (Exception e) {
					callback.onError(-1001, e.toString());
				}
			}
		}).start();
	}
}
