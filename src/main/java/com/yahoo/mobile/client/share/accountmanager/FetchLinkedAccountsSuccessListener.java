/*
 * Turns a successful linked-accounts response into a list of LinkedAccount objects for the caller.
 * Volley hands over the parsed JSONObject. The listener reports the event with a_err set to 1 and
 * parses the body against the account name. It then passes the list to onSuccess, or error code 2
 * when the parser returns null.
 */
package com.yahoo.mobile.client.share.accountmanager;

import com.android.volley.Response;
import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.share.account.AccountManager$Account;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.account.model.LinkedAccount;
import com.yahoo.mobile.client.share.account.model.LinkedAccountsResponseParser;

import java.util.List;

import org.json.JSONObject;

final class FetchLinkedAccountsSuccessListener implements Response.Listener {
	private AccountManager$Account account;
	private LinkedAccountRequestHandler$LinkedAccountsResponseListener listener;

	FetchLinkedAccountsSuccessListener(AccountManager$Account account, LinkedAccountRequestHandler$LinkedAccountsResponseListener listener) { 
		this.account = account; 
		this.listener = listener;
	}

	@Override
	public final void onResponse(Object response) {
		JSONObject jsonObject = (JSONObject) response;
		EventParams actionParams = new EventParams();
		actionParams.put("a_err", 1);
		AccountUtils.trackEventWithCode("asdk_fetch_linked_accounts", false, actionParams, 3);
		List<LinkedAccount> linkedAccountsList = LinkedAccountsResponseParser.parse(account.getAccountName(), jsonObject);
		// A null listener is allowed; the parse and the event report still run.
		if (listener != null){
			if (linkedAccountsList != null){
				listener.onSuccess(linkedAccountsList);
			} else {
				listener.onError(2);
			}
		}

	}
}
