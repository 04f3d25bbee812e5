package com.yahoo.mobile.client.share.accountmanager;

/**
 * Callback for both fetch and unlink; T is the list of linked accounts or Void.
 */
public abstract interface LinkedAccountRequestHandler$LinkedAccountsResponseListener<T> {

	public abstract void onSuccess(T response);

	/**
	 * @param errorCode 0 if the request could not be sent, 1 if the request failed,
	 *                  2 if the response could not be parsed
	 */
	public abstract void onError(int errorCode);
}
