/*
 * A GET JSON request that attaches the account's cookies to the linked-accounts call. Volley asks
 * getHeaders for the header map when it sends the request. The map is built anew on each call: the
 * AccountManager singleton looks up cookies by the account's username for the stored URL.
 */
package com.yahoo.mobile.client.share.accountmanager;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.AccountManager$Account;
import com.yahoo.mobile.client.share.account.IAccount;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class FetchLinkedAccountsRequest extends JsonObjectRequest {
	private Context context;
	private AccountManager$Account account;
	/**
	 * The handler passes the same string here as in requestUrl; it selects which cookies the
	 * account manager returns.
	 */
	private String url;

	FetchLinkedAccountsRequest(int method, String requestUrl, JSONObject body, Response.Listener successListener,
			Response.ErrorListener errorListener, Context context, AccountManager$Account account, String url) {
		super(method, requestUrl, body, successListener, errorListener);
		this.context = context;
		this.account = account;
		this.url = url;
	}

	@Override
	public final Map<String, String> getHeaders() {
		return buildCookieHeaders();
	}

	private HashMap<String, String> buildCookieHeaders() {
		HashMap<String, String> cookieHeaders = new HashMap<String, String>();
		try {
			AccountManager accountManager = (AccountManager) AccountManager.getInstance(context);
			String headerCookie = accountManager.getCookieHeaderFor(account.getUsername(), Uri.parse(url));
			cookieHeaders.put("Cookie", headerCookie);
		} catch (IOException e) {
			new StringBuilder("Unable to add cookies header").append(e.toString());
		}
		return cookieHeaders;
	}
}
