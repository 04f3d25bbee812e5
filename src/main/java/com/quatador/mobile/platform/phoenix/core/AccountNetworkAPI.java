/*
 * Wraps one shared OkHttpClient, with a disk cache and a telemetry interceptor, behind a lazily
 * created singleton. The blocking methods accept only https URLs that have a host. They build an
 * OkHttp request and run it through execute2, which checks connectivity first, then turns IO
 * exceptions and most non-success statuses into HttpConnectionException with a code and message.
 * readBody then consumes and closes the response body. The non-blocking methods run the same URL
 * and connectivity checks, but report every outcome through an ApiCallback or ApiResultCallback
 * with numeric reason codes. Async callbacks arrive on OkHttp's dispatcher threads, except for
 * failed checks, which are reported right away on the calling thread.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.mobile.client.share.util.Util;
import com.yahoo.mobile.client.share.yokhttp.TelemetryLogInterceptor;
import com.yahoo.mobile.client.share.yokhttp.YOkHttp;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class AccountNetworkAPI {
    /**
     * Set once in the constructor and shared by every request, so all calls use the same
     * connection pool and cache.
     */
    private volatile OkHttpClient okHttpClient;

    /**
     * getInstance reads this without a lock, and initInstance checks again while synchronized.
     * Volatile makes sure other threads see a fully built object.
     */
    private static volatile AccountNetworkAPI instance;

    interface ApiCallback {
        void onSuccess(String data);
        void onFailure(int reason, HttpConnectionException exception);
    }

    /**
     * Same shape as ApiCallback. Here only postFormAsync takes it, and its reason codes differ
     * from those of the other async methods.
     */
    interface ApiResultCallback {
        void onSuccess(String data);
        void onFailure(int reason, HttpConnectionException exception);
    }


    /**
     * The context is used only to build the client and is not kept.
     */
    private AccountNetworkAPI(Context context) {
        okHttpClient = createHttpClient(context);
    }

    private static synchronized void initInstance(Context context) {
        if (instance == null) {
            instance = new AccountNetworkAPI(context);
        }
    }

    private OkHttpClient createHttpClient(Context context) {
        // The cache size comes from an integer resource, and the cache lives in the app's cache
        // directory.
        final long cacheSize = context.getResources().getInteger(R.integer.phoenix_okhttp_cache_size);
        final Cache cache = new Cache(context.getCacheDir(), cacheSize);

        final OkHttpClient httpClient = YOkHttp.newBuilder()
                .addNetworkInterceptor(
                        TelemetryLogInterceptor.create(context, 0))
                .cache(cache)
                .build();
        return httpClient;
    }


    /**
     * Only the first caller's context is used. Later calls get the existing instance and ignore
     * the context they pass.
     */
    public static AccountNetworkAPI getInstance(Context context) {
        if (instance == null) {
            initInstance(context);
        }
        return instance;
    }

    @Nullable
    String readBody(Response response) throws HttpConnectionException {
        String body = null;

        ResponseBody responseBody = response.body();

        try {
            if (responseBody != null) {
                try {
                    body = responseBody.string();
                } catch (IOException e) {
                    throw new HttpConnectionException(2200, null);
                }
            }
        } finally {
            if (responseBody != null) {
                responseBody.close();
            }
        }

        return body;
    }

    /* package */ static class MultipartPart {
        private String fileName;
        private String name;
        private String value;
        private RequestBody body;

        /**
         * In buildMultipartBody, fileName becomes the form field name and name becomes the
         * filename attribute of the part.
         */
        MultipartPart(@NonNull String fileName, @NonNull String name, @NonNull RequestBody body) {
            this.fileName = fileName;
            this.name = name;
            this.body = body;
        }

        MultipartPart(@NonNull String fileName, @NonNull String value) {
            this.fileName = fileName;
            this.value = value;
        }

        static String getName(MultipartPart multipartPart) {
            return multipartPart.name;
        }

        static String getFileName(MultipartPart multipartPart) {
            return multipartPart.fileName;
        }

        static RequestBody getBody(MultipartPart multipartPart) {
            return multipartPart.body;
        }

        static String getValue(MultipartPart multipartPart) {
            return multipartPart.value;
        }
    }

    @NonNull
    private static RequestBody buildMultipartBody(@NonNull List<MultipartPart> parts) {
        final MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (final MultipartPart part : parts) {
            if (MultipartPart.getName(part) != null) {
                multipartBuilder.addFormDataPart(MultipartPart.getFileName(part), MultipartPart.getName(part), MultipartPart.getBody(part));
            } else if (MultipartPart.getValue(part) != null) {
                multipartBuilder.addFormDataPart(MultipartPart.getFileName(part), MultipartPart.getValue(part));
            }
        }

        return multipartBuilder.build();
    }

    /*package*/ static boolean isAirplaneModeOn(Context context) {
        // Reads the global airplane-mode key through Settings.System. A missing value counts as 0,
        // and only a stored 1 returns true.
        return Settings.System.getInt(context.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
    }

    /*package*/ static boolean isNetworkConnected(Context context) {
        boolean connected = false;

        final ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (manager != null) {
            final NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
            connected = activeNetwork != null &&
                        activeNetwork.isConnectedOrConnecting();
        }

        return connected;
    }

    private static boolean isHostValid(final String url) {
        try {
            final URI uri = new URI(url);
            return !Util.isEmpty(uri.getHost());

        } catch (URISyntaxException e) {
            return false;
        }
    }

    /*package*/ static boolean isUrlValid(final String url) {
        if (Util.isEmpty(url)) {
            return false;
        } else if (!URLUtil.isHttpsUrl(url)) {
            return false;
        }

        return isHostValid(url);
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * Performs a synchronous POST request and returns the status code.
     *
     * @return An integer value of HTTP status code.
     */
    /*package*/ int postFormForCode(final Context context,
                                    final String url,
                                    @Nullable final Map<String, String> headerMap,
                                    @NonNull final Map<String, String> requestParams) throws HttpConnectionException {
        // Returns the status code only, so callers see successes and 400, because execute2 returns
        // those. Every other failure arrives as a thrown HttpConnectionException.
        if (!isUrlValid(url)) {
            throw new HttpConnectionException(2400,
                    "Input url is invalid.", null);
        }

        final Headers.Builder requestHeadersBuilder = new Headers.Builder();

        // Headers.Builder.add keeps every entry, so repeated header names are sent as separate
        // headers.
        if (!Util.isEmpty(headerMap)) {
            for (Map.Entry<String, String> entrySet : headerMap.entrySet()) {
                requestHeadersBuilder.add(entrySet.getKey(), entrySet.getValue());
            }
        }

        // A null encoding of the parameters is reported as a 2200 transport error, and the request
        // is not sent.
        final String requestBody = BaseUri.encodeQuery(requestParams);

        if (requestBody == null) {
            throw new HttpConnectionException(2200,
                    context.getString(R.string.phoenix_login_transport_error));
        }

        final Request request = new Request.Builder()
                .url(url)
                .headers(requestHeadersBuilder.build())
                .post(RequestBody.create(
                        MediaType.parse("application/x-www-form-urlencoded"),
                        requestBody
                ))
                .build();

        Response response;

        response = execute2(context, request);
        // The response is closed at once to release the connection. Its status code has already
        // been parsed and can still be read afterwards.
        response.close();

        return response.code();
    }

    /**
     * Performs a synchronous POST request and returns the status code.
     *
     * @return An integer value of HTTP status code.
     */
    /*package*/ int postJsonForCode(final Context context,
                                    final String url,
                                    @Nullable final Map<String, String> headerMap,
                                    final String requestBody) throws HttpConnectionException {
        if (!isUrlValid(url)) {
            throw new HttpConnectionException(2400,
                    "Input url is invalid.", null);
        }

        //Build the http headers
        final Map<String, String> requestHeaders = headerMap == null ? new HashMap<>() : headerMap;
        // Headers.of takes the map directly, so each header name carries exactly one value.
        final Request request = new Request.Builder()
            .url(url)
            .headers(Headers.of(requestHeaders))
            .post(RequestBody.create(
                    MediaType.parse(
                            "application/json;charset=utf-8"),
                    requestBody
            ))
            .build();

        Response response;

        response = execute2(context, request);
        response.close();

        return response.code();
    }


    /**
     * Performs a synchronous (blocking) POST request with a JSON request body and returns response
     * string. This method must NOT run on the UI thread.
     */
    /*package*/ String postJsonSync(final Context context,
                                    final String url,
                                    @Nullable final Map<String, String> headerMap,
                                    final String requestBody) throws HttpConnectionException {
        // Results: a 204 gives null, and a JSON response gives its body text. Any other content
        // type throws 2200. Statuses other than success and 400 throw inside execute2.
        if (!isUrlValid(url)) {
            throw new HttpConnectionException(2400,
                "Input url is invalid.", null);
        }

        //Build the http headers
        final Map<String, String> requestHeaders = headerMap == null ? new HashMap<>() : headerMap;
        final Request request = new Request.Builder()
                .url(url)
                .headers(Headers.of(requestHeaders))
                .post(RequestBody.create(
                        MediaType.parse(
                                "application/json;charset=utf-8"),
                        requestBody
                ))
                .build();

        Response response;

        response = execute2(context, request);

        if (response.code() == 204) {
            return null;
        } else if (response.header("Content-Type") == null ||
                   response.header("Content-Type").toLowerCase().indexOf("application/json") != 0) {
            throw new HttpConnectionException(2200,
                    context.getString(R.string.phoenix_login_transport_error));
        }

        return readBody(response);
    }

    /**
     * Performs a synchronous (blocking) POST request with a multipart form-data request body and
     * returns response string. This method must NOT run on the UI thread.
     */
    /*package*/ String postMultipartSync(final Context context,
                                         final Uri url,
                                         final @Nullable Map<String, String> headerMap,
                                         @NonNull final List<MultipartPart> multipartParts) throws HttpConnectionException {
        // The Uri is converted to a string before the https check. An empty part list is rejected
        // with 2306 before any network work.
        if (!isUrlValid(url.toString())) {
            throw new HttpConnectionException(2400,
                "Input url is invalid.", null);
        } else if (Util.isEmpty(multipartParts)) {
            throw new HttpConnectionException(
                2306,
                "Multipart body must have at least one part", null);
        }

        //Build the http headers
        final Map<String, String> requestHeaders = headerMap == null ? new HashMap<>() : headerMap;
        final Request request = new Request.Builder()
                .headers(Headers.of(requestHeaders))
                .url(url.toString())
                .post(buildMultipartBody(multipartParts))
                .build();

        return readBody(execute2(context, request));
    }

    /**
     * Performs a asynchronous (non-blocking) GET request and pass response string to callback.
     */
    /*package*/ void getAsync(final Context context,
                              final String url,
                              Map<String, String> headerMap,
                              final ApiCallback callback) {
        // A bad URL gives -10 and no connectivity gives -11. Both are reported on the calling
        // thread before any request is made, and -11 is also used when OkHttp's call fails.
        if (!isUrlValid(url)) {
            callback.onFailure(-10, null);
            return;
        } else if (!isNetworkConnected(context)) {
            callback.onFailure(-11, null);
            return;
        }

        //Build the http headers
        final Headers.Builder headersBuilder = new Headers.Builder();
        if (headerMap != null && !headerMap.isEmpty()) {
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                headersBuilder.add(entry.getKey(), entry.getValue());
            }
        }
        Request request = new Request.Builder()
                .url(url)
                .headers(headersBuilder.build())
                .get()
                .build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(-11, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int statusCode = response.code();
                final ResponseBody body = response.body();

                // Reports -12 together with the status code. The body has to be present before it
                // can be read as a string.
                if (body == null) {
                    // Return error if there is no response body
                    callback.onFailure(-12,
                            new HttpConnectionException(statusCode, "Empty response body"));
                    return;
                }

                String responseBody = body.string();

                // Only exactly 200 counts as success. A 201, for example, goes to onFailure with
                // -13, along with the status and the body text.
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    callback.onSuccess(responseBody);
                } else {
                    callback.onFailure(-13,
                            new HttpConnectionException(statusCode, "Non 200 response from server", responseBody));
                }
            }
        });
    }

    /**
     * Performs a asynchronous (non-blocking) DELETE request and pass response string to callback.
     */
    /*package*/ void deleteAsync(final Context context,
                                 final String url,
                                 final Map<String, String> headerMap,
                                 final ApiCallback callback) {
        // Uses the same pre-checks and -10/-11 codes as getAsync.
        if (!isUrlValid(url)) {
            callback.onFailure(-10, null);
            return;
        } else if (!isNetworkConnected(context)) {
            callback.onFailure(-11, null);
            return;
        }

        //Build the http headers
        final Headers.Builder headersBuilder = new Headers.Builder();
        if (headerMap != null && !headerMap.isEmpty()) {
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                headersBuilder.add(entry.getKey(), entry.getValue());
            }
        }
        Request request = new Request.Builder()
                .url(url)
                .headers(headersBuilder.build())
                .delete()
                .build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(-11, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int statusCode = response.code();
                final ResponseBody body = response.body();

                // 204 succeeds with null and 200 with the body text. Any other status is passed as
                // the reason code itself, so a 404 arrives as reason 404, not as a fixed negative
                // code.
                if (statusCode == HttpURLConnection.HTTP_NO_CONTENT) {
                    callback.onSuccess(null);
                } else if (statusCode == HttpURLConnection.HTTP_OK) {
                    callback.onSuccess(body.string());
                } else {
                    callback.onFailure(statusCode,
                            new HttpConnectionException(statusCode, "Non 200 response from server", body.string()));
                }
            }
        });
    }

    /**
     * Performs a asynchronous (non-blocking) POST request with a JSON body and pass response string to callback.
     */
    void postJsonAsync(final Context context,
                       final String url,
                       final @Nullable Map<String, String> headerMap,
                       final String requestBody,
                       final ApiCallback callback) throws HttpConnectionException {
        // Unlike the other async methods, a bad URL throws to the caller instead of going to the
        // callback. No connectivity still goes to the callback as -11.
        if (!isUrlValid(url)) {
            throw new HttpConnectionException(2400,
                    "Input url is invalid.", null);
        } else if (!isNetworkConnected(context)) {
            callback.onFailure(-11, null);
            return;
        }

        //Build the http headers
        final Map<String, String> requestHeaders = headerMap == null ? new HashMap<>() : headerMap;
        Request request = new Request.Builder()
                .url(url)
                .headers(Headers.of(requestHeaders))
                .post(RequestBody.create(
                        MediaType.parse("application/json;charset=utf-8"),
                        requestBody
                ))
                .build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(-11, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int statusCode = response.code();

                // 204 succeeds with null before the content type is checked.
                if (statusCode == HttpURLConnection.HTTP_NO_CONTENT) {
                    callback.onSuccess(null);
                    return;
                } else if (response.header("Content-Type") == null ||
                        !response.header("Content-Type").toLowerCase().equals("application/json")) {
                    callback.onFailure(-12,
                            new HttpConnectionException(2200, context.getString(R.string.phoenix_login_transport_error)));
                    return;
                }

                final String responseBody = readBody(response);

                // Any 2xx counts as success. For example, 201 calls onSuccess, while 409 calls
                // onFailure with -13 and the body text.
                if (statusCode < 200 || statusCode >= 300) {
                    callback.onFailure(-13,
                            new HttpConnectionException(statusCode, "Non 2xx response from server", responseBody));
                } else {
                    callback.onSuccess(responseBody);
                }
            }
        });
    }

    /**
     * Performs a asynchronous (non-blocking) POST request with a form encoded body and pass response string to callback.
     */
    /*package*/ void postFormAsync(final Context context,
                                   final String url,
                                   final @Nullable Map<String, String> headerMap,
                                   final String requestBody,
                                   final ApiResultCallback callback) {
        // This path uses its own codes: -50 for a bad URL or a missing body, -24 for no
        // connectivity or a failed call, and -40 for any status other than 200.
        if (!isUrlValid(url)) {
            callback.onFailure(-50, null);
            return;
        } else if (!isNetworkConnected(context)) {
            callback.onFailure(-24, null);
            return;
        }

        Headers.Builder headersBuilder = new Headers.Builder();
        if (!Util.isEmpty(headerMap)) {
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                headersBuilder.add(entry.getKey(), entry.getValue());
            }
        }

        // requestBody is sent as given, so the caller must already have form-encoded it.
        final Request request = new Request.Builder()
                .url(url)
                .headers(headersBuilder.build())
                .post(RequestBody.create(
                        MediaType.parse("application/x-www-form-urlencoded"),
                        requestBody
                ))
                .build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                callback.onFailure(-24, null);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                final int statusCode = response.code();
                final ResponseBody body = response.body();

                if (body == null) {
                    // Return error if there is no response body
                    callback.onFailure(-50, null);
                    return;
                }

                String responseBody = body.string();

                if (statusCode == HttpURLConnection.HTTP_OK) {
                    callback.onSuccess(responseBody);
                } else {
                    callback.onFailure(-40,
                            new HttpConnectionException(statusCode, "Non 200 response from server", responseBody));
                }
            }
        });
    }

    /**
     * Performs a synchronous GET request and returns the response string.
     *
     * @return A string representation of the response.
     */
    /*package*/ String getSync(final Context context,
                               final String url,
                               final Headers requestHeaders) throws HttpConnectionException {
        if (!isUrlValid(url)) {
            throw new HttpConnectionException(2400,
                    "Input url is invalid.", null);
        }

        // The built copy is discarded; the request is sent with the headers as given.
        requestHeaders.newBuilder()
                .add("content-type", "application/x-www-form-urlencoded")
                .build();

        // A Request.Builder with no method set sends a GET. The headers go out exactly as passed
        // in.
        final Request request = new Request.Builder()
                .url(url)
                .headers(requestHeaders)
                .build();

        Response response;

        response = execute2(context, request);

        return readBody(response);
    }

    /**
     * Performs a synchronous (blocking) request and return a {@link Response} object that the
     * caller can consume.
     *
     * @return {@link Response}
     */
    /*package*/ Response execute2(Context context, Request request) throws HttpConnectionException {
        Response response = null;

        // Checked before any call, so offline requests fail fast. Airplane mode gives 2303 and
        // other loss of connectivity gives 2300.
        if (!isNetworkConnected(context)) {
            if (isAirplaneModeOn(context)) {
                throw new HttpConnectionException(2303,
                        context.getString(R.string.phoenix_login_airplane_mode));
            } else {
                throw new HttpConnectionException(2300,
                        context.getString(R.string.phoenix_no_internet_connection));
            }
        }

        // The SSL exceptions are caught before IOException because they are subclasses of it.
        // SocketTimeoutException is not a SocketException, so both are listed.
        try {
            response = okHttpClient.newCall(request).execute();
        } catch (SSLHandshakeException e) {
            throw new HttpConnectionException(2302,
                    context.getString(R.string.phoenix_error_check_date_time));
        } catch (SSLPeerUnverifiedException e) {
            throw new HttpConnectionException(2301,
                    context.getString(R.string.phoenix_network_authentication_required));
        } catch (SocketTimeoutException | SocketException e) {
            throw new HttpConnectionException(2304,
                    context.getString(R.string.phoenix_no_internet_connection));
        } catch (IOException e) {
            throw new HttpConnectionException(2200,
                    context.getString(R.string.phoenix_login_transport_error));
        }

        // A 400 response is handed back to the caller
        if (!response.isSuccessful() && response.code() != 400) {
            response.close();
            // 401 and 403 throw with the server's status and message. 408 and 504 throw with their
            // status and the no-connection text. Anything else, such as 500, becomes 2200.
            if ((response.code() != 401) && (response.code() != 403)) {
                if (response.code() == 408 || response.code() == 504) {
                    throw new HttpConnectionException(response.code(),
                            context.getString(R.string.phoenix_no_internet_connection));
                } else {
                    throw new HttpConnectionException(2200,
                            context.getString(R.string.phoenix_login_transport_error));
                }
            } else {
                throw new HttpConnectionException(response.code(), response.message());
            }
        }

        return response;
    }
}
