package com.yahoo.mobile.client.share.accountmanager;

import java.util.Collections;
import java.util.Map;

/**
* Wrapper class for returning both cookies and header fields
* from the server.
*/
public class AccountTokenResult {

	public Map<String, String> cookies;
	public Map<String, String> headers;
	
	public AccountTokenResult(Map<String, String> cookies, Map<String, String> headers) {
		// Use empty maps in place of null
		if (cookies == null) {
			this.cookies = Collections.emptyMap();
		} else {
			this.cookies = cookies;
		}
		
		if (headers == null) {
			this.headers = Collections.emptyMap();
		} else {
			this.headers = headers;
		}
	}

}
