/*
 * Handles a failed unlink request. For linked accounts of type 0, it reports asdk_unlink_mailbox
 * with the HTTP status and the account's spid. For every type, it then passes error code 1 to the
 * caller's listener through notifyFailure.
 */
package com.yahoo.mobile.client.share.accountmanager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.share.account.model.LinkedAccount;

final class UnlinkAccountErrorListener implements Response.ErrorListener {
	private LinkedAccount linkedAccount;
	private LinkedAccountRequestHandler$LinkedAccountsResponseListener listener; 
	
	UnlinkAccountErrorListener(LinkedAccount linkedAccount,
			LinkedAccountRequestHandler$LinkedAccountsResponseListener listener) { 
		this.linkedAccount = linkedAccount; 
		this.listener = listener;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		if (linkedAccount.type == 0){
			// -1 is kept when Volley produced no HTTP response for the failure.
			int statusCode = -1;
			if (error.networkResponse != null){
				statusCode = error.networkResponse.statusCode;
			}
			EventParams actionParams = new EventParams();
			actionParams.put("a_err", statusCode);
			actionParams.put("a_link", linkedAccount.spid);
			AccountUtils.trackEventWithCode("asdk_unlink_mailbox", true, actionParams, 3);
		}

		LinkedAccountRequestHandler.notifyFailure(listener, 1);
	}
}
