// Stand-in for LoonAndroid's ResponseEntity: the request key and the reply body (with the failure, if any).
package com.android.pc.ioc.internet;

public class ResponseEntity {
	private final int key;
	private final String content;
	private final String error;

	public ResponseEntity(int key, String content, String error) {
		this.key = key;
		this.content = content;
		this.error = error;
	}

	public int getKey() {
		return key;
	}

	public String getContentAsString() {
		return content;
	}

	@Override
	public String toString() {
		return "ResponseEntity{key=" + key + (error != null ? ", error=" + error : "") + ", content=" + content + "}";
	}
}
