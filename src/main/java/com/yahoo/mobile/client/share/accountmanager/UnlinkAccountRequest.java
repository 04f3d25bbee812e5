/*
 * A DELETE string request that adds the account's cookies for the unlink URL. Unlike the fetch
 * request, it asks the account object itself for the header, not AccountManager by username, so it
 * needs no Context.
 */
package com.yahoo.mobile.client.share.accountmanager;

import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.yahoo.mobile.client.share.account.AccountManager$Account;
import com.yahoo.mobile.client.share.account.IAccount;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

final class UnlinkAccountRequest extends StringRequest {
	private AccountManager$Account account; 
	private String url;

	UnlinkAccountRequest(int method, String requestUrl, Response.Listener successListener, Response.ErrorListener errorListener,
			AccountManager$Account account, String url) {
		super(method, requestUrl, successListener, errorListener);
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
			String headerCookie = account.getCookieHeader(Uri.parse(url));
			cookieHeaders.put("Cookie", headerCookie);
		} catch (IOException e) {
			new StringBuilder("Unable to add cookies header").append(e.toString());
		}
		return cookieHeaders;
	}
}
