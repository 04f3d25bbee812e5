/*
 * Handles a successful unlink. For linked accounts of type 0, it reports asdk_unlink_mailbox with
 * a_err 1 and the spid. It then calls onSuccess with null, since the listener is typed Void and
 * the response body is not read.
 */
package com.yahoo.mobile.client.share.accountmanager;

import com.android.volley.Response;
import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.share.account.model.LinkedAccount;

final class UnlinkAccountSuccessListener implements Response.Listener {
	private LinkedAccount linkedAccount;
	private LinkedAccountRequestHandler$LinkedAccountsResponseListener listener;

	UnlinkAccountSuccessListener(LinkedAccount linkedAccount,
			LinkedAccountRequestHandler$LinkedAccountsResponseListener listener) { 
		this.linkedAccount = linkedAccount; 
		this.listener = listener;
	}

	@Override
	public final void onResponse(Object jsonObject) {
		if (linkedAccount.type == 0){
			EventParams actionParam = new EventParams();
			actionParam.put("a_err", 1);
			actionParam.put("a_link", linkedAccount.spid);
			AccountUtils.trackEventWithCode("asdk_unlink_mailbox", true, actionParam, 3);
		}
		// With a null listener there is no callback.
		if (listener != null){
			listener.onSuccess(null);
		}
	}
}
