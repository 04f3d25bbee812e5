/*
 * Sends HTTP requests through OkHttp and returns the raw response, a YHttpResponse wrapper, or an
 * enqueued Call. A synchronous request goes from getHTTPRequest to fetchResponseFromURL, then
 * fetchHttpResponseFromURL, then doGet or doPost. Along that path a bad URI, a non-200 status or a
 * non-IO exception becomes null. On the GET path an IOException reaches the caller, while doPost
 * logs and drops every exception. The client is the SDK-wide one when available, otherwise a new
 * one with short timeouts and a fixed User-Agent. The handler is a lazily created singleton whose
 * client field is written only by asyncRequest.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.events;

import android.content.Context;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdsSDK;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.OkHttpUtil;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.YLog;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Http handler for performing http requests.
 */
public class YHttpHandler implements HttpHandler {
    private static final String TAG = "YHttpHandler";
    /**
     * Applied only to clients built by getNewInstance, that is when the SDK singleton supplies no
     * OkHttpClient of its own.
     */
    private static final String DEFAULT_USER_AGENT = "Mozilla/5.0 (Linux; Android 9; Android SDK built for x86;) " +
            "AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36 " +
            "YahooMobileScreen/74 (Android Screen; 1.0.0)";

    private static YHttpHandler sInstance;
    /**
     * Holds the client used by the most recent asyncRequest call; the synchronous paths call
     * getOkHttpClient directly and never read this field.
     */
    private OkHttpClient client;

    private YHttpHandler() {
    }

    /**
     * Synchronized so that two threads making the first call at the same time still end up sharing
     * one instance.
     */
    public static synchronized YHttpHandler getInstance() {
        if(sInstance == null) {
            sInstance = new YHttpHandler();
        }
        return sInstance;
    }

    /**
     * Returns null when the URI cannot be turned into a URL, and otherwise the executed response
     * with any status code; the caller then owns the response and has to close it.
     */
    private Response doGet(Context context, URI uri, HashMap<String, String> headers) throws IOException {
        URL url;
        Response response = null;
        try {
            url = uri.toURL();
        }
        catch (MalformedURLException e) {
            YLog.e("videoadsdk_", "YHttpHandler:doGet: The url " + uri + " is invalid! Can't proceed with the GET request",
                   Constants.LogSensitivity.YAHOO_SENSITIVE, e);
            return response;
        }

        Headers okhttpHeaders = OkHttpUtil.toHeaders(headers, true);
        // An empty header set is only warned about; the request is still sent.
        if (okhttpHeaders.size() == 0) {
            YLog.w("videoadsdk_", "YHttpHandler:doGet: No headers provided. Make sure that this is intentional!",
                   Constants.LogSensitivity.YAHOO_SENSITIVE);
        }

        Request request = new Request.Builder()
                .url(url)
                .headers(okhttpHeaders)
                .build();

        try {
            // execute() blocks the calling thread until a response arrives or a timeout or
            // connection failure throws.
            response = getOkHttpClient().newCall(request).execute();
            YLog.i("videoadsdk_", "YHttpHandler:doGet: Http request status code is : " + String.valueOf(response.code()),
                   Constants.LogSensitivity.YAHOO_SENSITIVE);
        } catch (SSLException e) {
            throw e;
        } catch (IOException e) {
            YLog.e("videoadsdk_", "YHttpHandler:doGet: request could not be executed due to cancellation, a " +
                            "connectivity problem or timeout " + e,
                    Constants.LogSensitivity.YAHOO_SENSITIVE);
            throw e;
        } catch (Exception e) {
            YLog.e("videoadsdk_", "YHttpHandler:doGet: A network issue or some unknown problem occurred..." + e.getMessage() + " !",
                    Constants.LogSensitivity.YAHOO_SENSITIVE, e);
            YLog.e("videoadsdk_", "YHttpHandler:doGet: The URL hit is " + uri, Constants.LogSensitivity.YAHOO_SENSITIVE);
            YLog.e("videoadsdk_", "YHttpHandler:doGet: The headers used are " + okhttpHeaders.toString(), Constants.LogSensitivity.YAHOO_SENSITIVE);
        }

        if (response != null) {
            YLog.v("videoadsdk_", "YHttpHandler:doGet: The status of http response received is " + response.code(),
                   Constants.LogSensitivity.YAHOO_SENSITIVE);
        }
        return response;
    }

    /**
     * Unlike doGet, this catches every exception, including IOException and SSLException, so a
     * failed POST always comes back as null and never as a thrown exception.
     */
    private Response doPost(Context context, URI uri, HashMap<String, String> headers, byte[] bodyBytes) {
        URL url;
        Response response = null;
        try {
            url = uri.toURL();
        }
        catch (MalformedURLException e) {
            YLog.e("videoadsdk_", "YHttpHandler:doPost: The url " + uri + " is invalid! Can't proceed with the POST request",
                   Constants.LogSensitivity.YAHOO_SENSITIVE, e);
            return response;
        }

        Headers okhttpHeaders = OkHttpUtil.toHeaders(headers, true);
        if (okhttpHeaders.size() == 0) {
            YLog.w("videoadsdk_", "YHttpHandler:doPost: No headers provided. Make sure that this is intentional!",
                   Constants.LogSensitivity.YAHOO_SENSITIVE);
        }

        // The body is always labelled with HttpHandler.JSON, whatever Content-Type the caller put
        // in the headers.
        RequestBody body = RequestBody.create(HttpHandler.JSON, bodyBytes);

        Request request = new Request.Builder()
                .url(url)
                .headers(okhttpHeaders)
                .post(body)
                .build();

        try {
            response = getOkHttpClient().newCall(request).execute();
        } catch (Exception e) {
            YLog.e("videoadsdk_", "YHttpHandler:doPost: A network issue or some unknown problem occurred..." + e.getMessage() +
                    " !", Constants.LogSensitivity.YAHOO_SENSITIVE, e);
            YLog.e("videoadsdk_", "YHttpHandler:doPost: The URL hit is " + uri, Constants.LogSensitivity.YAHOO_SENSITIVE);
            YLog.e("videoadsdk_", "YHttpHandler:doPost: The headers used are " + okhttpHeaders.toString(), Constants.LogSensitivity.YAHOO_SENSITIVE);
        }

        if (response != null) {
            YLog.v("videoadsdk_", "YHttpHandler:doPost: The status of http response received is " + response.code(),
                   Constants.LogSensitivity.YAHOO_SENSITIVE);
        }
        return response;
    }

    /**
     * Registered as an application interceptor on clients built here. Because header() replaces
     * rather than adds, it overrides any User-Agent the caller passed in.
     */
    private class UserAgentInterceptor implements Interceptor {
        private final String userAgent;
        public UserAgentInterceptor(String userAgent) {
            this.userAgent = userAgent;
        }
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            Request requestWithUserAgent = originalRequest.newBuilder()
                    .header("User-Agent", userAgent)
                    .build();
            return chain.proceed(requestWithUserAgent);
        }
    }

    /**
     * Each call without an SDK-wide client builds a separate OkHttpClient, so requests made this
     * way share no connection pool with one another.
     */
    private OkHttpClient getOkHttpClient() {
        if (null != VideoAdsSDK.getInstance() && VideoAdsSDK.getInstance().getOkHttpClient() != null) {
            return VideoAdsSDK.getInstance().getOkHttpClient();
        }
        return getNewInstance(DEFAULT_USER_AGENT);
    }

    private OkHttpClient getNewInstance(String userAgent) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // With 3 s connect and 3 s read timeouts, an unreachable or stalled server throws an
        // IOException, which reaches GET callers but is swallowed by doPost.
        builder.connectTimeout(3000, TimeUnit.MILLISECONDS);
        builder.readTimeout(3000, TimeUnit.MILLISECONDS);
        builder.addInterceptor(new UserAgentInterceptor(userAgent));
        // Redirects are followed, including those that switch between http and https, so the
        // status checked later belongs to the final hop.
        builder.followRedirects(true);
        builder.followSslRedirects(true);

        return builder.build();
    }

    @Override
    public Response fetchHttpResponseFromURL(URI uri, HashMap<String, String> headers, Context context, String method, byte[] body) throws IOException {
        Response response = null;

        try {
            if (uri == null) {
                YLog.e("videoadsdk_", "YHttpHandler:fetchHttpResponseFromURL: The URI provided is null", Constants.LogSensitivity.WHOLE_WORLD);
                return response;
            }

            // A null, empty or "GET" method in any letter case sends a GET; any other value, for
            // example "PUT" or "DELETE", is sent as a POST with the given body.
            if (method == null || method.length() == 0 || method.equalsIgnoreCase("GET")) {
                response = doGet(context, uri, headers);
            } else {
                response = doPost(context, uri, headers, body);
            }

            if (response == null) {
                return null;
            }

            // Only exactly 200 counts as success; a 204 or 206 is closed and reported as null just
            // like a 500.
            if (response.code() == 200) {
                YLog.i("videoadsdk_", "YHttpHandler:fetchHttpResponseFromURL: The response status code is OK", Constants.LogSensitivity.WHOLE_WORLD);
            } else {
                YLog.e("videoadsdk_", "YHttpHandler:fetchHttpResponseFromURL: Http response status code is not OK! Received response status code is " +
                        response.code(), Constants.LogSensitivity.WHOLE_WORLD);
                // The response is closed here because the caller never receives it, and an
                // unclosed body would keep its connection held.
                response.close();
                response = null;
            }

        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            YLog.w("videoadsdk_", "YHttpHandler:fetchHttpResponseFromURL: Http connection failed! Exiting gracefully...", Constants.LogSensitivity.WHOLE_WORLD, e);
            return null;
        }
        return response;
    }

    @Override
    public YHttpResponse fetchResponseFromURL(URI uri, HashMap<String, String> headers, Context context, String method, byte[] body) throws IOException {
        YHttpResponse response;
        try {
            Response httpResponse = fetchHttpResponseFromURL(uri, headers, context, method, body);
            if(httpResponse == null)
            {
                return null;
            }
            response = new YHttpResponse(httpResponse);
            // Logs the entire response body, which for an ad call is the full VAST document.
            YLog.v("videoadsdk_", "YHttpHandler:fetchResponseFromURL: The http response string is " + response.getResponseText(), Constants.LogSensitivity.YAHOO_SENSITIVE);
            return response;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            response = null;
            YLog.w("videoadsdk_", "YHttpHandler:fetchResponseFromURL: Http connection failed! Exiting gracefully...", Constants.LogSensitivity.YAHOO_SENSITIVE, e);
        }
        return response;

    }

    @Override
    public YHttpResponse getHTTPRequest(Context context, String uri) throws IOException {
        YLog.i("videoadsdk_", "YHttpHandler:getHTTPRequest:" + uri, Constants.LogSensitivity.YAHOO_SENSITIVE);
        URI javaUri = null;
        try {
            if (!TextUtils.isEmpty(uri)) {
                javaUri = new URI(uri);
            }
        } catch (URISyntaxException e) {
            YLog.i("videoadsdk_", "URISyntaxException " + e.getMessage(), Constants.LogSensitivity.YAHOO_SENSITIVE);
        }
        // An empty or unparsable uri gives a non-null YHttpResponse with status 404 and null text,
        // whereas failures further down return null. Callers therefore need to check both null and
        // isSuccess.
        if (javaUri == null) {
            return new YHttpResponse(null);
        }
        return fetchResponseFromURL(javaUri, null, context, "GET", null);
    }

    @Override
    public Call asyncRequest(String uri, HashMap<String, String> headers, Callback callback) {
        Headers okhttpHeaders = OkHttpUtil.toHeaders(headers, true);
        if (okhttpHeaders.size() == 0) {
            YLog.w("videoadsdk_", "YHttpHandler:doGet: No headers provided. Make sure that this is intentional!", Constants.LogSensitivity.YAHOO_SENSITIVE);
        }

        // Request.Builder.url(String) throws IllegalArgumentException for a uri that is not a
        // valid http or https URL, and nothing here catches it.
        Request request = new Request.Builder()
                .url(uri)
                .headers(okhttpHeaders)
                .build();
        client = getOkHttpClient();
        Call call = client.newCall(request);
        // OkHttp calls the callback on its dispatcher thread, not on the calling or main thread.
        call.enqueue(callback);
        return call;
    }
}
