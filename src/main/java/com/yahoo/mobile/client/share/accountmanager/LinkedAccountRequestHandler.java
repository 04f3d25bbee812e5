/*
 * Starts two credential-store calls for an account: fetching its linked accounts and unlinking one
 * of them. Each method checks its arguments and stops with error code 0 when there is no network.
 * It then builds the HTTPS URL from the account's GUID and wraps the caller's listener in a
 * success and an error Volley listener. Finally it queues the request on AccountVolleyAPI along
 * with the username. Apart from the offline case, results reach the caller later through those
 * Volley listeners, not from these methods.
 */
package com.yahoo.mobile.client.share.accountmanager;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.yahoo.mobile.client.share.account.AccountManager$Account;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.account.model.LinkedAccount;

import java.util.List;

/**
 *  This handler will perform the api call to fetch the linked mailboxes 
 *  for the user
 **/

public class LinkedAccountRequestHandler {
	private static String TAG = LinkedAccountRequestHandler.class.getSimpleName();

	public static void fetchLinkedAccounts(Context context, AccountManager$Account account, 
			final LinkedAccountRequestHandler$LinkedAccountsResponseListener<List<LinkedAccount>> listener){

		// A null account throws at once, while a null listener is accepted and only suppresses the
		// callbacks.
		if (account == null){
			throw new IllegalArgumentException("Account cannot be null");
		}

		// When offline, nothing is queued and the listener gets code 0 synchronously on the
		// calling thread.
		if(!AccountUtils.isNetworkConnected(context)){
			notifyFailure(listener, 0);
			return;
		}

		Response.Listener successListener = new FetchLinkedAccountsSuccessListener(account, listener);

			Response.ErrorListener errorListener = new FetchLinkedAccountsErrorListener(listener);

				final String userId = account.getGuid();

				final Uri.Builder uriBuilder = new Uri.Builder();
				uriBuilder.scheme("https")
				.authority("ws.credstore.example")
				.appendEncodedPath("progrss/v1/credstore/user")
				.appendEncodedPath(userId)
				.appendEncodedPath("credentials");

				final String url = uriBuilder.toString();

				// method 0 is GET
				JsonObjectRequest jsonRequest = new FetchLinkedAccountsRequest(0, url, null, successListener, errorListener,
						context, account, url);

				AccountVolleyAPI.getInstance(context).add(jsonRequest, account.getUsername());
	}

	/**
	 * Unlinks a linked account from the existing account
	 *
	 * @param context - the context of calling activity
	 * @param account - this account 
	 * @param linkedAccount - the account to be deleted
	 * @param listener - returns back the result of operation
	 */
	public static void unlinkAccount(Context context, AccountManager$Account account, LinkedAccount linkedAccount, 
			final LinkedAccountRequestHandler$LinkedAccountsResponseListener<Void> listener){
		if (account == null){
			throw new IllegalArgumentException("Account cannot be null");
		}
		if (linkedAccount == null){
			throw new IllegalArgumentException("Linked Account cannot be null");
		}
		if(!AccountUtils.isNetworkConnected(context)){
			notifyFailure(listener, 0);
			return;
		}
		Response.Listener successListener = new UnlinkAccountSuccessListener(linkedAccount, listener);

		Response.ErrorListener errorListener = new UnlinkAccountErrorListener(linkedAccount, listener);

			// linkedId becomes the last path segment, so for GUID abc and linked id 7 the URL ends
			// in user/abc/credential/7.
			final String linkedAccountId = linkedAccount.linkedId;
			final String userId = account.getGuid();

			final Uri.Builder uriBuilder = new Uri.Builder();
			uriBuilder.scheme("https")
			.authority("ws.credstore.example")
			.appendEncodedPath("progrss/v1/credstore/user")
			.appendEncodedPath(userId)
			.appendEncodedPath("credential")
			.appendEncodedPath(linkedAccountId);

			final String url = uriBuilder.toString();

			// method 3 is DELETE
			StringRequest jsonRequest = new UnlinkAccountRequest(3, url, successListener, errorListener, account, url);

			AccountVolleyAPI.getInstance(context).add(jsonRequest, account.getUsername());
	}
	/**
	 * Notifies the listener of a failure, if there is a listener
	 */
	static void notifyFailure(final LinkedAccountRequestHandler$LinkedAccountsResponseListener listener, final int errorCode) {
		// The offline checks and both error listeners route failures through here, so a null
		// listener is skipped rather than dereferenced.
		if (listener != null) {
			listener.onError(errorCode);
		}
	}
}
