/*
 * Sends requests through the static ECHttpClient singleton. invoke either places OAuth parameters
 * in an Authorization header, the query string or a form body and then sends asynchronously, or
 * sends a prepared request synchronously and checks its status. Every YQLClient shares that one
 * client, so the context and certificate setting from the two-argument constructor, and any
 * setTimeout, apply to all instances.
 */
package com.yahoo.mobile.client.share.ecyql;

import android.content.Context;
import android.support.v4.app.J;

import com.b.a.a.h;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.oauth.OAuthProblemException;
import net.oauth.a_2;
import net.oauth.client.OAuthResponseMessage;
import net.oauth.client.b_2;
import net.oauth.client.c;
import net.oauth.e;
import net.oauth.http.HttpResponseMessage;

public class YQLClient extends b_2 {

	private String baseUrl;
	private String secret;
	private String key;
	/**
	 * Static, so every instance and every constructor talks to the same ECHttpClient object.
	 */
	private static ECHttpClient asyncHttpClient = ECHttpClient.getInstance();
	private Context context = null;
	
	public YQLClient() {
		super(null);
		setHttpClient(asyncHttpClient);
	}
	
	/**
	 * Sets the context on the shared singleton, replacing the one any other YQLClient installed.
	 */
	public YQLClient(Context context, boolean allowAllSSLCertificate) {
		super(null);
		this.context  = context;
		asyncHttpClient.setContext(this.context);
		asyncHttpClient.setAllowAllSSLCertificate(allowAllSSLCertificate);
		setHttpClient(asyncHttpClient);
	}

	public YQLClient(String baseUrl, String key, String secret) {
		super(null);
		this.baseUrl = baseUrl;
		this.key = key;
		this.secret = secret;
		setHttpClient(asyncHttpClient);
	}

	/**
	 * The timeout lands on the shared client, so it changes every YQLClient's requests.
	 */
	public void setTimeout(int ms) {
		if(asyncHttpClient != null) {
			asyncHttpClient.setTimeout(ms);
		}
	}
	
	private Map<String, String> defaultQueryParamemters() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("format", "json");
		map.put("crossProduct", "optimizaed");
		return map;
	}

	/**
	 * Works in two passes: the first switch settles whether the request is form-encoded and where
	 * the OAuth parameters go, and the second builds the headers, URL and body to match. The
	 * request is then sent asynchronously.
	 */
	public void invoke(e request, c addOAuthParametersTo, h responseHandler)
			throws UnsupportedEncodingException, MalformedURLException, OAuthProblemException {
		String method = request.method;
		boolean post = "POST".equalsIgnoreCase(method);
		InputStream body = request.getBodyAsStream();
		// A POST without its own body defaults to form-encoded.
		boolean formEncoded = post && (body == null);
		switch (addOAuthParametersTo) {
		case AUTHORIZATION_HEADER:
			formEncoded = true;
			break;
		case QUERY_STRING:
			formEncoded = false;
			break;
		case BODY:
			// a body can only carry the parameters of a POST without its own body
			if (!formEncoded) {
				addOAuthParametersTo = c.QUERY_STRING;
			}
			break;
		}
		String url = request.URL;
		// A copy of the request's headers, so the Authorization and Content headers added below go
		// only into the outgoing request.
		Collection<Map.Entry<String, String>> headers = new ArrayList<Map.Entry<String, String>>(request.getHeaders());
		switch (addOAuthParametersTo) {
		case AUTHORIZATION_HEADER:
			e authHeaderMessage = request;
			headers.add(new a_2("Authorization", authHeaderMessage.getAuthorizationHeader(null)));
			List<Map.Entry<String, String>> queryParameters = request.getParameters();
			if ((queryParameters != null) && !queryParameters.isEmpty()) {
				List<Map.Entry<String, String>> parameters = new ArrayList<Map.Entry<String, String>>(queryParameters);
				Iterator<Map.Entry<String, String>> p = parameters.iterator();
				while (p.hasNext()) {
					Map.Entry<String, String> parameter = p.next();
					// The oauth_ parameters already travel in the Authorization header and are
					// dropped here. For example, oauth_token=x and q=y leave only q=y.
					if (parameter.getKey().startsWith("oauth_")) {
						p.remove();
					}
				}
				// For a POST without a body, the string J.a returns for the remaining parameters
				// becomes the body; otherwise that string is appended to the URL.
				if (post && (body == null)) {
					byte[] bytes = J.a(parameters)
							.getBytes(request.getBodyEncoding());
					headers.add(new a_2("Content-Type", "application/x-www-form-urlencoded"));
					// The length counts bytes in the request's body encoding, not characters. In
					// UTF-8, "q=é" is 3 characters but 4 bytes.
					headers.add(new a_2("Content-Length", bytes.length + ""));
					body = new ByteArrayInputStream(bytes);
				} else {
					url = J.a(url, parameters);
				}
			}
			break;
		case QUERY_STRING:
			// All parameters go to the URL here, including the oauth_ ones.
			url = J.a(url, request.getParameters());
			break;
		case BODY:
			byte[] form = J.a(request.getParameters()).getBytes(request.getBodyEncoding());
			headers.add(new a_2("Content-Type", "application/x-www-form-urlencoded"));
			headers.add(new a_2("Content-Length", form.length + ""));
			body = new ByteArrayInputStream(form);
			break;
		}
		// A malformed URL throws MalformedURLException here, before anything is sent.
		net.oauth.http.b_2 httpRequest = new net.oauth.http.b_2(method, new URL(url), body);
		httpRequest.headers.addAll(headers);
		try {
			// Any Throwable from sending is rethrown as an OAuthProblemException with a fixed
			// message.
			asyncHttpClient.execute(httpRequest, responseHandler, this.context);
		} catch (Throwable t) {
			OAuthProblemException problem =
				new OAuthProblemException("a Throwable is thrown");
			throw problem;
		}
	}

	/**
	 * Errors are only printed, so the caller sees no exception.
	 */
	public void invoke(net.oauth.http.b_2 request, h responseHandler) {
		try {
			asyncHttpClient.execute(request, responseHandler, this.context);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}


	/**
	 * Synchronous send with data as the POST or PUT body. The response is wrapped as an OAuth
	 * message, and any status other than 200 raises an exception.
	 */
	public e invoke(net.oauth.http.b_2 request, String data) throws IOException, OAuthProblemException {
		HttpResponseMessage response = null;
		try {
			response = asyncHttpClient.execute(
					request,
					data
					);
		} catch (Throwable t){
			t.printStackTrace();
			OAuthProblemException problem = 
				new OAuthProblemException("a Throwable is thrown");
			throw problem;
		}

		e oAuthResponse = new OAuthResponseMessage(response);
		// Only 200 passes. A 201, 204 or an unfollowed 3xx also lands here and throws.
		if (response.getStatusCode() != 200) {
			OAuthProblemException problem = new OAuthProblemException();
			try {
				// The result is discarded and any failure ignored, so a body that cannot be parsed
				// does not prevent the exception below.
				oAuthResponse.getParameters();
			} catch (Throwable ignored) {
			} 
			problem.getParameters().putAll(oAuthResponse.getDump());
			try {
				// The body is closed before throwing, because the caller receives only the
				// exception and never the response stream.
				InputStream bodyAsStream = oAuthResponse.getBodyAsStream();
				if (bodyAsStream != null) {
					bodyAsStream.close();
				}
			} catch (Throwable ignored) {
			}
			throw problem;
		}

		return oAuthResponse;
	}
}
