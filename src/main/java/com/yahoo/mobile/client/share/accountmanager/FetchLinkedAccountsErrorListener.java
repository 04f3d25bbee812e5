/*
 * Handles a failed linked-accounts fetch. It takes the HTTP status from the Volley error, reports
 * it under asdk_fetch_linked_accounts, then gives the caller's listener error code 1, the
 * request-failed code.
 */
package com.yahoo.mobile.client.share.accountmanager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.yahoo.mobile.client.android.snoopy.EventParams;

final class FetchLinkedAccountsErrorListener implements Response.ErrorListener {
	private LinkedAccountRequestHandler$LinkedAccountsResponseListener listener;

	FetchLinkedAccountsErrorListener(LinkedAccountRequestHandler$LinkedAccountsResponseListener listener) { this.listener = listener;}

	@Override
	public final void onErrorResponse(VolleyError error) {
		// Stays -1 when Volley has no network response, as on a timeout or a lost connection.
		int statusCode = -1;
		if (error.networkResponse != null){
			statusCode = error.networkResponse.statusCode;
		}
		EventParams actionParams = new EventParams();
		actionParams.put("a_err", statusCode);
		AccountUtils.trackEventWithCode("asdk_fetch_linked_accounts", false, actionParams, 3);
		LinkedAccountRequestHandler.notifyFailure(listener, 1);
	}
}
