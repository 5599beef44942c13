package com.obvedor.map.bitmaps;

/**
 * The answer to one request: its payload (a String or a Bitmap) on success, or the error that
 * ended it. The request code is the one the request was made with.
 */
public final class ServerResponse {

	private Object result;
	private int requestId;
	private int requestType;
	private boolean success;
	private String errorMessage;

	/**
	 * The success form: the payload is a String or a Bitmap.
	 */
	public ServerResponse(Object result, int requestId, int requestType, boolean success) {
		this.result = result;
		this.requestId = requestId;
		this.requestType = requestType;
		this.success = success;
	}

	/**
	 * The failure form: the result is null, and of the exception only the message passed in is
	 * kept.
	 */
	public ServerResponse(int requestId, int requestType, Exception exception, String errorMessage) {
		this.requestId = requestId;
		this.requestType = requestType;
		this.errorMessage = errorMessage;
		this.success = false;
	}

	public final Object getResult() {
		return result;
	}

	/**
	 * getResult, getData and getBody return the same field, as do getRequestId, getRequestCode and
	 * getCode.
	 */
	public final Object getData() {
		return result;
	}

	public final Object getBody() {
		return result;
	}

	public final int getRequestId() {
		return requestId;
	}

	public final int getRequestCode() {
		return requestId;
	}

	public final int getCode() {
		return requestId;
	}

	public final int getRequestType() {
		return requestType;
	}

	public final boolean isSuccess() {
		return success;
	}

	public final boolean isSuccessful() {
		return success;
	}

	public final String getErrorMessage() {
		return errorMessage;
	}

	public final void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/** Drops the payload once the receiver is done with it. */
	public final void release() {
		// After this every payload getter returns null.
		result = null;
	}
}
