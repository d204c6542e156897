// Stand-in for the Easemob SDK's EaseMobException: a refused request with its error code.
package com.easemob.exceptions;

public class EaseMobException extends Exception {
	private final int errorCode;

	public EaseMobException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
