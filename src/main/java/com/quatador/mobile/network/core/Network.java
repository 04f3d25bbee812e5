/*
 * Wraps a single shared OkHttpClient and turns HTTP calls into response strings or
 * NetworkException failures for callers. getInstance builds the client once, adding a telemetry
 * interceptor, a disk cache and, when a resource flag is set, certificate pins. The synchronous
 * DELETE, GET, form POST and JSON POST helpers all go through executeRequest, which checks
 * connectivity and maps I/O failures and non-2xx statuses to NetworkException, and then through
 * readBody, which consumes and closes the body. The asynchronous GET and form POST helpers instead
 * enqueue the call and report through AsyncCallback, treating only status 200 as success.
 */
package com.quatador.mobile.network.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.share.util.Util;
import com.yahoo.mobile.client.share.yokhttp.TelemetryLogInterceptor;
import com.yahoo.mobile.client.share.yokhttp.YOkHttp;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.CertificatePinner;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Handle network requests.
 *
 */
public class Network {

    public static final String ACCEPT = "Accept";
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built Network to other
     * threads.
     */
    private static volatile Network instance;
    private volatile OkHttpClient client;
    /**
     * Filled only when pinning is enabled; it stays null otherwise.
     */
    private static String[] pinHostnames;

    Network(Context context) {
        initClient(context);
    }

    private void initClient(Context context) {
        List<Interceptor> interceptors = new ArrayList<>();

        //Telemetry interceptor
        TelemetryLogInterceptor interceptor = TelemetryLogInterceptor.create(context, 0);
        interceptors.add(interceptor);

        // The cache size in bytes comes from a resource, and the cache lives in the app cache
        // directory, which the system may clear.
        int CACHE_SIZE = context.getResources().getInteger(R.integer.okhttp_cache_size);
        Cache cache = new Cache(context.getCacheDir(), CACHE_SIZE);

        // Pinning is added to a copy made with newBuilder, so the cache and the telemetry
        // interceptor carry over into the pinned client.
        OkHttpClient okHttpClient = YOkHttp.create(interceptors).newBuilder().cache(cache).build();


        if (context.getResources().getBoolean(R.bool.enable_ssl_pinning)) {
            CertificatePinner.Builder builder = new CertificatePinner.Builder();
            pinHostnames = context.getResources().getStringArray(R.array.hostnames);
            String[] certificates = context.getResources().getStringArray(R.array.certificates);
            // Every hostname gets the full certificate list, so a connection to any of them passes
            // if its chain matches any one pin; a mismatch surfaces as an IOException from the
            // call.
            for (String hostname : pinHostnames) {
                builder.add(hostname, certificates);
            }
            CertificatePinner certificatePinner = builder.build();
            client = okHttpClient.newBuilder().certificatePinner(certificatePinner).build();

        } else {
            client = okHttpClient;
        }
    }

    /**
     * A null map becomes empty, so callers may pass null to send no extra headers.
     */
    private static Headers toHeaders(Map<String, String> headers) {
        if (headers == null) {
            headers = new HashMap<>();
        }

        return Headers.of(headers);
    }

    /**
     * Reads the whole body into memory and closes it in the finally block, so a response cannot be
     * read twice; a read failure becomes a NetworkException with code ERROR_CODE_NETWORK_ERROR.
     */
    private String readBody(Response response) throws NetworkException {
        ResponseBody body = response.body();

        try {
            return body.string();
        } catch (IOException e) {
            throw new NetworkException(NetworkException.ERROR_CODE_NETWORK_ERROR, e.getMessage(), e.getMessage());
        } finally {
            if (body != null) {
                body.close();
            }
        }
    }

    /**
     * Builds a form URL-encoded request body.
     * @param context context
     * @param params request params
     * @return data body with the right format
     */
    @NonNull
    public static String getFormUrlEncodedRequestBody(Context context, @NonNull Map<String, String> params) {
        // Uri.Builder percent-encodes each key and value; for example a map holding a=1 and b=2
        // yields a=1&b=2, in the map's iteration order.
        Uri.Builder uriBuilder = new Uri.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            uriBuilder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return uriBuilder.build().getEncodedQuery();
    }

    /**
     * Only the context of the first call is used to build the client; later calls return the same
     * instance whatever context they pass.
     */
    public static Network getInstance(Context context) {
        if (instance == null) {
            synchronized (Network.class) {
                if (instance == null) {
                    instance = new Network(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns false when the service is missing or there is no active network; a network that is
     * still connecting counts as available.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
        }
        return false;
    }

    /**
     * Shared path for the synchronous helpers: a response is returned only when its status is 2xx,
     * and its body is still unread, so the caller must pass it to readBody or close it.
     */
    Response executeRequest(Context context, Request request) throws NetworkException {
        if (!isNetworkAvailable(context)) {
            throw new NetworkException(NetworkException.ERROR_CODE_NETWORK_ERROR, context.getString(R.string.no_internet_connection), context.getString(R.string.no_internet_connection));
        }

        Response response;
        try {
            Call call = client.newCall(request);
            response = call.execute();
        } catch (SSLHandshakeException e) {
            throw new NetworkException(NetworkException.ERROR_CODE_NETWORK_ERROR, context.getString(R.string.network_check_date_time), context.getString(R.string.network_check_date_time));
        } catch (SocketTimeoutException | SocketException e) {
            throw new NetworkException(NetworkException.ERROR_CODE_NETWORK_ERROR, context.getString(R.string.network_request_timeout), context.getString(R.string.network_request_timeout));
        } catch (IOException e) {
            throw new NetworkException(NetworkException.ERROR_CODE_NETWORK_ERROR, e.getMessage(), e.getMessage());
        }

        if (!response.isSuccessful()) {
            int responseCode = response.code();

            // 408 and 504 both get the timeout message; any other non-2xx status, such as 500,
            // gets the generic I/O message. In both cases the status becomes the exception's code
            // and the raw body text is kept as its response body.
            if (responseCode == 408 || responseCode == 504) {
                throw new NetworkException(responseCode, context.getString(R.string.network_request_timeout), readBody(response));
            }

            throw new NetworkException(responseCode, context.getString(R.string.network_io_error), readBody(response));
        }

        return response;
    }

    /**
     * Returns true whenever any HTTP response comes back, even an error status; only a thrown
     * IOException, such as a pin mismatch or no connection, yields false. The request runs on the
     * calling thread.
     */
    public boolean checkCertificates(String hostname) {
        String url = "https://" + hostname;
        Request request = new Request.Builder().url(url).build();
        try {
            client.newCall(request).execute();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    //region DELETE
    public String executeDeleteSync(@NonNull Context context, @NonNull Uri url, Map<String, String> headers) throws NetworkException {
        Request request = new Request.Builder()
                .url(url.toString())
                .headers(toHeaders(headers))
                .delete()
                .build();
        Response response = executeRequest(context, request);

        return readBody(response);
    }
    //endregion

    //region POST
    public void executeFormPostAsync(@NonNull Context context, @NonNull Uri url, Map<String, String> headers, String postParams, final AsyncCallback callback) {
        // The offline failure is reported on the calling thread with a null exception; the later
        // callbacks run on OkHttp's dispatcher threads, not the main thread.
        if (!isNetworkAvailable(context)) {
            callback.onFailure(NetworkException.ERROR_CODE_NETWORK_ERROR, null);
            return;
        }
        Request request = new Request.Builder()
                .url(url.toString())
                .headers(toHeaders(headers))
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"),
                        postParams))
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                callback.onFailure(NetworkException.ERROR_CODE_NETWORK_ERROR, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                ResponseBody body = response.body();
                if (body == null) {
                    callback.onFailure(NetworkException.ERROR_CODE_NETWORK_ERROR, new NetworkException(code, context.getString(R.string.empty_response_body), context.getString(R.string.empty_response_body)));
                    return;
                }
                String responseBody;
                try {
                    responseBody = body.string();
                } catch (IOException e) {
                    callback.onFailure(NetworkException.ERROR_CODE_NETWORK_ERROR, null);
                    return;
                }
                // Only exactly 200 counts as success; any other status, such as 201 or 404, goes
                // to onFailure with ERROR_CODE_NON_HTTP_OK_RESPONSE and the body text attached.
                if (code == HttpURLConnection.HTTP_OK) {
                    callback.onSuccess(responseBody);
                } else {
                    callback.onFailure(NetworkException.ERROR_CODE_NON_HTTP_OK_RESPONSE, new NetworkException(code, context.getString(R.string.non_200_response), responseBody));
                }
            }
        });
    }

    public String executeFormPostSync(@NonNull Context context, @NonNull Uri url, Map<String, String> headers, @NonNull Map<String, String> postParams) throws NetworkException {
        // The params map is encoded here, whereas executeFormPostAsync expects a string that is
        // already encoded.
        String requestBody = getFormUrlEncodedRequestBody(context, postParams);

        Request request = new Request.Builder()
                .url(url.toString())
                .headers(toHeaders(headers))
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"),
                        requestBody))
                .build();

        Response response = executeRequest(context, request);
        return readBody(response);
    }
    //endregion

    //region GET
    public void executeGetAsync(@NonNull Context context, @NonNull Uri url, Map<String, String> headers, @NonNull final AsyncCallback callback) {
        // Same flow as executeFormPostAsync: the exception is null when offline or on transport or
        // body-read failures, and a NetworkException is passed only for a missing body or a
        // non-200 status.
        if (!isNetworkAvailable(context)) {
            callback.onFailure(NetworkException.ERROR_CODE_NETWORK_ERROR, null);
            return;
        }

        Request request = new Request.Builder()
                .url(url.toString())
                .headers(toHeaders(headers))
                .get()
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(NetworkException.ERROR_CODE_NETWORK_ERROR, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                ResponseBody body = response.body();
                if (body == null) {
                    callback.onFailure(NetworkException.ERROR_CODE_NETWORK_ERROR, new NetworkException(code, context.getString(R.string.empty_response_body), context.getString(R.string.empty_response_body)));
                    return;
                }
                String responseBody;
                try {
                    responseBody = body.string();
                } catch (IOException e) {
                    callback.onFailure(NetworkException.ERROR_CODE_NETWORK_ERROR, null);
                    return;
                }
                if (code == HttpURLConnection.HTTP_OK) {
                    callback.onSuccess(responseBody);
                } else {
                    callback.onFailure(NetworkException.ERROR_CODE_NON_HTTP_OK_RESPONSE, new NetworkException(code, context.getString(R.string.non_200_response), responseBody));
                }
            }
        });
    }

    public String executeGetSync(@NonNull Context context, @NonNull Uri url, Map<String, String> headers) throws NetworkException {
        // Request.Builder defaults to GET, so no method call is needed.
        Request request = new Request.Builder()
                .url(url.toString())
                .headers(toHeaders(headers))
                .build();

        Response response = executeRequest(context, request);
        return readBody(response);
    }
    //endregion

    //region JSON POST
    public String executeJsonPostSync(@NonNull Context context, @NonNull Uri url, Map<String, String> headers, String postParams) throws NetworkException {
        Request request = new Request.Builder()
                .url(url.toString())
                .headers(toHeaders(headers))
                .post(RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                        postParams))
                .build();

        Response response = executeRequest(context, request);

        // The header defaults to empty and is lowercased, so Application/JSON; charset=UTF-8 is
        // accepted, while text/html or a missing header throws the generic I/O error instead of
        // returning the body.
        String contentType = response.header("Content-Type", "").toLowerCase();

        if (!Util.isEmpty(contentType) && contentType.indexOf("application/json") == 0) {
            return readBody(response);
        } else {
            throw new NetworkException(NetworkException.ERROR_CODE_NETWORK_ERROR, context.getString(R.string.network_io_error), context.getString(R.string.network_io_error));
        }
    }
    //endregion

    public interface AsyncCallback {

        /**
         * Receives the full body text of a status-200 response.
         */
        void onSuccess(String response);

        /**
         * errorCode is ERROR_CODE_NETWORK_ERROR or ERROR_CODE_NON_HTTP_OK_RESPONSE, and e may be
         * null.
         */
        void onFailure(int errorCode, NetworkException e);
    }
}
