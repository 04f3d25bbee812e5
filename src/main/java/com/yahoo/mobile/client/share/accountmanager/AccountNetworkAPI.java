/*
 * Sends account requests through OkHttp and turns every failure into an HttpConnectionException
 * carrying a numeric code. get and postJson validate the URL, copy the header map into the request
 * and hand it to execute, which checks connectivity, runs the call and sorts the HTTP status;
 * readBody then turns the response into a string. postJson additionally insists on a JSON content
 * type.
 */
package com.yahoo.mobile.client.share.accountmanager;

import android.content.Context;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.share.account.model.exception.HttpConnectionException;
import com.yahoo.mobile.client.share.util.Util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * A wrapper around the HTTP client for account network requests.
 *
 */
public class AccountNetworkAPI {

	public Context context;
	private OkHttpClient httpClient;
	public String userAgent;
	public String acceptLanguage;
	public String apiKey;
	public String deviceId;

	/**
	 * Keeps the application context, so a null context throws here; null strings become empty
	 * strings, so these public fields start out non-null.
	 */
	public AccountNetworkAPI(Context context, OkHttpClient client, String userAgent, String acceptLanguage, String apiKey, String deviceId) {

		this.context = context.getApplicationContext();
		this.httpClient = client;

        this.userAgent = userAgent == null ? "" : userAgent;
        this.acceptLanguage = acceptLanguage == null ? "" : acceptLanguage;
        this.apiKey = apiKey == null ? "" : apiKey;
        this.deviceId = deviceId == null ? "" : deviceId;
	}

	public final String get(String url, Map<String, String> headers) throws HttpConnectionException {
        if (!URLValidator.isValid(url)) {
            throw new HttpConnectionException(2400, "Input url is invalid.", null);
        }

		Headers.Builder builder = new Headers.Builder();
		// The header map must be non-null, since its entries are iterated without a check.
		for (Map.Entry<String,String> header : headers.entrySet()) {
			builder.add(header.getKey(), header.getValue());
		}

		Request request = new Request.Builder()
				.url(url)
				.headers(builder.build())
				.build();
		Response response = execute(request);
		return readBody(response);
	}

    public static String readBody(Response response) throws HttpConnectionException {
        try {
            // OkHttp's string() reads the whole body and closes it; a read failure becomes the
            // generic code 2200.
            return response.body().string();
        } catch (IOException e) {
            throw new HttpConnectionException(2200, null, 0);
        }
    }

    public final Response execute(Request request) throws HttpConnectionException {

        // Connectivity is checked before any request is made, so offline callers get status 500
        // with sub code 4 (airplane mode) or 3 without touching the network.
        if (!AccountUtils.isNetworkConnected(context)) {
            // No network connection: report airplane mode or a missing connection
            if (AccountUtils.isAirplaneModeOn(context)) {
                throw new HttpConnectionException(HttpURLConnection.HTTP_INTERNAL_ERROR, context.getString(R.string.account_login_airplane_mode), 4);
            }
            throw new HttpConnectionException(HttpURLConnection.HTTP_INTERNAL_ERROR, context.getString(R.string.account_no_internet_connection), 3);
        }

        Response response;
        try {
            response = httpClient.newCall(request).execute();
        } catch (SSLHandshakeException e) {
            throw new HttpConnectionException(2308, null, 0);
        } catch (SSLPeerUnverifiedException e) {
            throw new HttpConnectionException(2306, null, 0);
        } catch (SocketTimeoutException e) {
            throw new HttpConnectionException(HttpURLConnection.HTTP_INTERNAL_ERROR, context.getString(R.string.account_network_timeout), 2);
        } catch (SocketException e) {
            throw new HttpConnectionException(HttpURLConnection.HTTP_INTERNAL_ERROR, context.getString(R.string.account_network_timeout), 2);
        } catch (IOException e) {
            throw new HttpConnectionException(2200, null, 0);
        }

        // isSuccessful covers codes 200 to 299; the open response is returned for the caller to
        // read.
        if (response.isSuccessful()) {
            return response;
        }

        int httpStatus = response.code();
        switch (httpStatus) {
            // These statuses are returned to the caller as they are
            case HttpURLConnection.HTTP_BAD_REQUEST:
            case HttpURLConnection.HTTP_UNAVAILABLE:
                break;

            // 403 and 428 carry the response body in the exception; readBody also closes the
            // response.
            case HttpURLConnection.HTTP_FORBIDDEN:
                throw new HttpConnectionException(httpStatus, null, readBody(response));

            case 428:
                throw new HttpConnectionException(httpStatus, null, readBody(response));

            case HttpURLConnection.HTTP_UNAUTHORIZED:
                response.close();
                throw new HttpConnectionException(httpStatus, "Unauthorized request error", 7);

            case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
            case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
                response.close();
                throw new HttpConnectionException(httpStatus, context.getString(R.string.account_network_timeout), 2);

            // Any other status, such as 404 or 500, is reported as 2200, which mapErrorCode also
            // treats as generic.
            default:
                // An HTTP status that does not fall under any of the special cases
                response.close();
                throw new HttpConnectionException(2200, null, 0);
        }
        return response;
    }

    public final String postJson(String url, Map<String, String> headers, String json) throws HttpConnectionException {
        if (!URLValidator.isValid(url)) {
            throw new HttpConnectionException(2400, "Input url is invalid.", null);
        }

        Headers.Builder builder = new Headers.Builder();
        for (Map.Entry<String,String> header : headers.entrySet()) {
            builder.add(header.getKey(), header.getValue());
        }

        Request request = new Request.Builder()
                .url(url)
                .headers(builder.build())
                .method("POST", RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json))
                .build();

        Response response = execute(request);

        // The header defaults to an empty string, so toLowerCase cannot fail. indexOf must be 0,
        // so "Application/JSON; charset=utf-8" passes, while "text/html" or a missing Content-Type
        // becomes 2200.
        String contentType = response.header("Content-Type", "").toLowerCase();
        if (Util.isEmpty(contentType) || contentType.indexOf("application/json") != 0) {
            throw new HttpConnectionException(2200, null, 0);
        }

        return readBody(response);
    }
}
