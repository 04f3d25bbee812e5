/*
 * Sends two kinds of HTTP calls through one configured OkHttpClient: REST calls, whose URL is a
 * configured base URI plus a statement path with "$" placeholders filled in and a query string,
 * and YQL calls, whose query text is generated from a statement template and parameter maps. The
 * ECYQLRequest entry points look up the statement and its URI settings in YQLConfig by key. They
 * resolve a QUERY_TYPE that decides which cookie headers buildRequestBuilder adds, then run the
 * call synchronously or through an ECApiCallback. The device id, user agent, user cookies, wssid
 * and trace data set on an instance are read again each time a request is built, so a change
 * affects every later request. The query methods wrap results in ECOkHttpApiResponse, flag socket
 * timeouts, and return null when no network is connected; the upload methods return the raw body
 * string instead.
 */
package com.yahoo.mobile.client.share.ecyql;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.android.gms.security.ProviderInstaller;
import com.yahoo.mobile.client.share.apps.ApplicationCore;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import com.yahoo.mobile.client.share.ecyql.callback.ECApiCallback;
import com.yahoo.mobile.client.share.ecyql.model.ECApiResponse;
import com.yahoo.mobile.client.share.ecyql.model.ECOkHttpApiResponse;
import com.yahoo.mobile.client.share.ecyql.model.ECYQLRequest;
import com.yahoo.mobile.client.share.ecyql.network.HttpClientTLSWrapper;
import com.yahoo.mobile.client.share.util.AndroidUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Client class for performing YQL or rest Queries.
 */
public class ECYQLClient {
    /**
     * Content type for every string body sendRestRequest attaches for POST, PUT and a DELETE with
     * a body; the body string itself is sent unchanged.
     */
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * Starts as an empty string rather than null, so the device id header is always present, with
     * an empty value until setAndroidId is called.
     */
    private String androidId = "";
    /**
     * Holds the default agent plus the caller's suffix once setUserAgent runs; getUserAgent falls
     * back to the default while this is null or empty.
     */
    private String customUserAgent;
    // Default user agent String.
    private final String defaultUserAgent;
    /**
     * User cookie string read by buildRequestBuilder; whether it is empty decides between sending
     * it and sending the fixed "E=1" cookie.
     */
    private String ycookies;
    /**
     * When non-null, sent as the X-YahooWSSID-Authorization header, but only alongside the
     * OAUTHCOOKIES or YTCOOKIE_OPTIONAL cookie handling.
     */
    private String wssid;
    /**
     * When non-null, URL-encoded as UTF-8 and sent as the X-Yahoo-Trace-Data header on each
     * request.
     */
    private String traceData;

    private final Context context;
    /**
     * Base client built once in the constructor; per-request timeouts in queryYQLWithResponse
     * derive a variant from it with newBuilder instead of changing it.
     */
    private final OkHttpClient okHttpClient;

    //region QueryType
    //YQL statement type
    public enum YQL_QUERY_TYPE {
        /**
         * Chosen by parseYqlQueryType from the first word of the filled statement;
         * generateYQLQuery builds a different clause set for each constant.
         */
        INSERT, SELECT, UPDATE, DELETE
    }

    /**
     * types of queries
     */
    public enum QUERY_TYPE {
        /**
         * Every request of this type carries only the cookie "E=1"; no user cookies, extra cookies
         * or wssid header are sent.
         */
        BASE,
        /**
         * Sends ycookies, followed by any extra cookies after "; ", plus the wssid header. When
         * ycookies is empty, the request falls through to the "E=1" case and the extra cookies and
         * wssid are not sent.
         */
        OAUTHCOOKIES,
        /**
         * Like OAUTHCOOKIES when ycookies is set, but the wssid header is added whether or not
         * ycookies is empty; an empty ycookies sends "E=1" and drops the extra cookies.
         */
        YTCOOKIE_OPTIONAL,
    }
    //endregion

    /**
     * Constructor for ECYQLClient
     * @param context {@link Context}
     * @param readTimeout read timeout in millis seconds
     * @param writeTimeout write timeout in millis seconds
     * @param connectionTimeout connection timeout in millis seconds
     * @param enableLogging whether need to enable log info
     * @param disableSSLCheck whether need to disable SSL Check.
     * @param interceptors application {@link okhttp3.Interceptor}s
     * @param networkInterceptors network {@link okhttp3.Interceptor}s
     */
    public ECYQLClient(@NonNull Context context,
                       int readTimeout, int writeTimeout, int connectionTimeout,
                       boolean enableLogging, boolean disableSSLCheck,
                       @Nullable List<Interceptor> interceptors,
                       @Nullable List<Interceptor> networkInterceptors) {
        // Kept for the network check, the debug-build check in appendDebugParams and the
        // user-agent lookup below.
        this.context = context;
        /*
         * Try to update the security provider through Google Play Services; if that fails,
         * the client is wrapped with the TLS wrapper instead.
         */
        boolean isGMSInstalled = false;
        // With disableSSLCheck true, both the provider update and the TLS wrapper are skipped, and
        // the client uses OkHttp's default socket setup.
        if (!disableSSLCheck) {
            try {
                ProviderInstaller.installIfNeeded(context);
                isGMSInstalled = true;
            } catch (Exception e) {
                // Any failure is only printed; isGMSInstalled stays false, which is what makes the
                // TLS wrapper step below run.
                e.printStackTrace();
            }
        }
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        okHttpClientBuilder
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                .connectTimeout(connectionTimeout, TimeUnit.MILLISECONDS);
        //if Secured connect is required, we need to SSL it.
        if (!disableSSLCheck && !isGMSInstalled) {
            try {
                // Runs only when security checks are on and the provider update failed. A
                // GeneralSecurityException is logged to the crash manager, and the client is still
                // built without the wrapper.
                HttpClientTLSWrapper.wrapTLS(okHttpClientBuilder, false);
            } catch (GeneralSecurityException e) {
                YCrashManager.logHandledException(e);
                e.printStackTrace();
            }
        }

        //Need Logging for Debugging mode
        if (enableLogging) {
            // Added before the caller's application interceptors, so it runs outermost and logs
            // each request before they change it. BODY level logs full headers and bodies, Cookie
            // headers included.
            HttpLoggingInterceptor logger = new HttpLoggingInterceptor();
            logger.setLevel(HttpLoggingInterceptor.Level.BODY);
            okHttpClientBuilder.addInterceptor(logger);
        }

        // If have application interceptor, add to client builder.
        if (interceptors != null && !interceptors.isEmpty()) {
            for (Interceptor interceptor : interceptors) {
                // Null entries in the list are skipped, so a list with only nulls adds nothing.
                if (interceptor == null) {
                    continue;
                }

                okHttpClientBuilder.addInterceptor(interceptor);
            }
        }

        // If have network interceptor, add to client builder.
        if (networkInterceptors != null && !networkInterceptors.isEmpty()) {
            for (Interceptor interceptor : networkInterceptors) {
                if (interceptor == null) {
                    continue;
                }

                // Network interceptors run only for calls that reach the network and see the
                // headers OkHttp adds itself, unlike the application interceptors above.
                okHttpClientBuilder.addNetworkInterceptor(interceptor);
            }
        }

        // Timeouts, security setup and interceptors are fixed from here on; the setters below
        // change only the headers of later requests.
        this.okHttpClient = okHttpClientBuilder.build();

        //Default UserAgent
        ApplicationCore.UserAgentContainer userAgentContainer = new ApplicationCore.UserAgentContainer(this.context);
        // Computed once and never replaced; setUserAgent always builds on this value, so calling
        // it twice does not stack suffixes.
        this.defaultUserAgent = userAgentContainer.getUserAgent(context);
    }

    public ECYQLClient(@NonNull Context context,
                       int readTimeout, int writeTimeout, int connectionTimeout,
                       boolean enableLogging, boolean disableSSLCheck,
                       @Nullable Interceptor networkInterceptor) {
        // Convenience form: the single interceptor becomes a one-element network list, a null one
        // means no network interceptors, and no application interceptors are added.
        this(context, readTimeout, writeTimeout, connectionTimeout, enableLogging, disableSSLCheck, null,
                networkInterceptor == null ? null : Collections.singletonList(networkInterceptor));
    }

    public ECYQLClient(@NonNull Context context,
                       int readTimeout, int writeTimeout, int connectionTimeout,
                       boolean enableLogging, boolean disableSSLCheck,
                       @Nullable List<Interceptor> networkInterceptors) {
        // Convenience form that passes the list as network interceptors only; the application
        // interceptor list is always null here.
        this(context, readTimeout, writeTimeout, connectionTimeout, enableLogging, disableSSLCheck, null,
                networkInterceptors);
    }

    /**
     * Starts the query string with "?", so the base URI it is appended to must not already carry
     * one; later parameters such as "&q=" follow with "&". For a release build it appends
     * "?debug=false&format=json&diagnostics=false".
     */
    private void appendDebugParams(StringBuilder stringBuilder)
    {
        boolean debug = AndroidUtil.isDebugBuild(context);
        stringBuilder.append("?debug=").append(debug);
        stringBuilder.append("&format=json&diagnostics=").append(debug);
    }

    /**
     * Exposes the built client so tests can inspect its configuration; production code uses the
     * field directly.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    public OkHttpClient getOkHttpClient() {
        return this.okHttpClient;
    }

    /**
     * Keys starting with "$" are skipped because replacePlaceholders puts them in the path, and
     * null or empty values are skipped. Remaining pairs are appended as given, in map iteration
     * order, with "?" before the first one. Example: {"$id":"7","lang":"en","q":""} gives
     * "?lang=en"; a map with nothing left gives "".
     */
    private String buildQueryString(@Nullable Map<String, String> urlParams) {
        // Build URLs
        StringBuilder restUri = new StringBuilder();
        if (urlParams != null) {
            for (String key : urlParams.keySet()) {
                if (key.startsWith("$") || TextUtils.isEmpty(urlParams.get(key))) {
                    continue;
                }

                restUri.append(restUri.length() == 0 ? "?" : "&");
                restUri.append(key).append("=").append(urlParams.get(key));
            }
        }

        return restUri.toString();
    }

    /**
     * A null value becomes an explicit empty string, so {"id": null} gives id="" rather than
     * failing in quoteValue.
     */
    private String buildCondition(String key, String value) {
        if (value == null) {
            return key + "=\"\"";
        } else {
            return key + "=" + quoteValue(value);
        }
    }

    /**
     * Picks double quotes when the value has a single quote that comes before any double quote,
     * otherwise single quotes. Then it escapes backslashes and the chosen quote only. Examples:
     * it's gives "it's"; say "hi" gives 'say "hi"'; a'b"c gives "a'b\"c"; 5 gives '5'.
     */
    private String quoteValue(String value) {
        char quote = value.contains("'") && (!value.contains("\"") || value.indexOf("'") <= value.indexOf("\"")) ? '"' : '\'';
        String escaped = value.replace("\\", "\\\\").replace(String.valueOf(quote), "\\" + quote);
        return quote + escaped + quote;
    }

    /**
     * This query send rest api request
     *
     * @param uri       request url
     * @param body      Json format string expressed as string
     * @param queryType {@link com.yahoo.mobile.client.share.ecyql.ECYQLClient.QUERY_TYPE}
     * @param method    GET, POST, DELETE, PUT, etc.
     * @param apiCallback    {@link com.yahoo.mobile.client.share.ecyql.callback.ECApiCallback}
     * @param headerMap extra request headers
     * @return the response, or null if apiCallback is set.
     */
    private Response sendRestRequest(String uri, String body, QUERY_TYPE queryType,
                                    String method, final ECApiCallback apiCallback, Map<String, String> headerMap) throws IOException {
        // A null or empty method means GET; the switch below is case-sensitive, so "post" would
        // also end up as a bodyless GET.
        if (TextUtils.isEmpty(method)) {
            method = "GET";
        }

        String message = "QueryRestApiUrl: ";
        message += method + " " + uri;

        // Passes no extra cookies, so the Cookie header comes only from ycookies or "E=1",
        // according to queryType.
        Request.Builder request = buildRequestBuilder(uri, queryType, null);

        // addHeader appends rather than replaces, so a name already set by buildRequestBuilder,
        // such as User-Agent, is sent twice.
        if (null != headerMap) {
            for (String key : headerMap.keySet()) {
                request.addHeader(key, headerMap.get(key));
            }
        }
        final RequestBody requestBody;
        // Only POST, PUT and DELETE change the method; GET and any other string fall to default
        // and keep OkHttp's default GET with no body.
        switch (method) {
            case "POST":
                requestBody = RequestBody.create(JSON_MEDIA_TYPE, body);
                request.post(requestBody);
                break;
            case "PUT":
                requestBody = RequestBody.create(JSON_MEDIA_TYPE, body);
                request.put(requestBody);
                break;
            case "DELETE":
                // If body is null/empty then just don't attach it.
                if (TextUtils.isEmpty(body)) {
                    request.delete();
                } else {
                    requestBody = RequestBody.create(JSON_MEDIA_TYPE, body);
                    request.delete(requestBody);
                }
                break;
            default:
                break;
        }

        final Request requestObj = request.build();

        // With a callback, the call runs on OkHttp's dispatcher threads and the result goes only
        // to the callback; without one, the calling thread blocks until the response arrives.
        if (apiCallback != null) {
            okHttpClient.newCall(requestObj).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    apiCallback.onFailure(e);
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    // Timeouts reach the callback through onFailure as an IOException, so a
                    // response wrapped here always has the timeout flag false.
                    apiCallback.onResponse(new ECOkHttpApiResponse(response, false));
                }
            });

            // The caller still wraps this null into a response object, so async callers get an
            // empty wrapper back right away.
            return null;
        } else {
            // A synchronous network call, so on Android this path must not run on the main thread.
            return okHttpClient.newCall(requestObj).execute();
        }
    }

    /**
     * This query send yql statement request
     *
     * @param uri       request url
     * @param queryType {@link com.yahoo.mobile.client.share.ecyql.ECYQLClient.QUERY_TYPE}
     * @param apiCallback    {@link com.yahoo.mobile.client.share.ecyql.callback.ECApiCallback}
     * @param extraCookies  header add other cookies.
     * @return the response, or null if apiCallback is set.
     */
    private Response sendYqlRequest(String uri, String body, QUERY_TYPE queryType,
                                    String method, final ECApiCallback apiCallback, String extraCookies,
                                  OkHttpClient customOkHttpClient) throws IOException {
        // Set okhttpclient
        if (customOkHttpClient == null) {
            // A null client means the shared one; queryYQLWithResponse passes a derived client
            // only when the request overrides timeouts.
            customOkHttpClient = okHttpClient;
        }

        // Unlike the REST path, the caller's extra cookies are forwarded and may be joined onto
        // ycookies.
        Request.Builder request = buildRequestBuilder(uri, queryType, extraCookies);

        String message = "QueryYqlUrl: ";
        message += method + " " + uri;

        // Only an exact "POST" gets a body; every other method leaves the builder as a GET, and a
        // null method throws NullPointerException here.
        if (method.equals("POST")) {
            final RequestBody requestBody;
            if (body == null || body.equals("")) {
                // An empty byte array keeps POST valid without content; this body has no content
                // type.
                requestBody = RequestBody.create(null, new byte[0]);
            } else {
                // addEncoded sends the text without encoding it again, so the caller must pass
                // text that is already percent-encoded, as the encoded path of
                // queryYQLWithResponse does with Uri.encode. The result is one form field named q.
                requestBody = new FormBody.Builder().addEncoded("q", body).build();
            }

            request.method("POST", requestBody);
        }

        final Request requestObj = request.build();

        if (apiCallback != null) {
            customOkHttpClient.newCall(requestObj).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    apiCallback.onFailure(e);
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    apiCallback.onResponse(new ECOkHttpApiResponse(response, false));
                }
            });

            return null;
        } else {
            // Same blocking rule as the REST path: the caller must not be on the main thread.
            return customOkHttpClient.newCall(requestObj).execute();
        }
    }

    /**
     * This method build HTTP request.
     *
     * @param uri request url
     * @param queryType decides which cookie headers are sent
     * @param cookies extra cookies appended to the user cookies
     * @return OkHttp3.Request.Builder
     */
    private Request.Builder buildRequestBuilder(String uri, QUERY_TYPE queryType, String cookies) {
        // no-cache makes any cached response be revalidated with the server, and no-transform asks
        // intermediaries not to alter the body.
        Request.Builder request = new Request.Builder()
                .url(uri)
                .cacheControl(new CacheControl.Builder().noCache().noTransform().build())
        .addHeader("Accept", "*/*");

        // Session id, device id and user agent headers
        int sessStartTime = (int)(System.currentTimeMillis() / 1000);
        // Taken fresh for each request from the current time in whole seconds, written as
        // lowercase hex with no padding; 4096 seconds, for example, would be sent as "1000".
        request.addHeader("X-Session-id", Integer.toHexString(sessStartTime));
        // Sent even when empty, since androidId is never null unless setAndroidId is given null.
        request.addHeader("X-Yahoo-Unique-Device-Id", androidId);
        // Uses the custom agent when one is set, otherwise the default from the constructor.
        request.addHeader("User-Agent", getUserAgent());

        if (this.traceData != null) {
            try {
                // Header values must be plain ASCII, so the trace data is URL-encoded first; UTF-8
                // is always supported, so the catch does not run in practice.
                final String dataUrlEncoded = URLEncoder.encode(this.traceData, "UTF-8");
                request.addHeader("X-Yahoo-Trace-Data", dataUrlEncoded);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Example: ycookies "A=1" with extra cookies "B=2" sends "A=1; B=2"; with no extras it
        // sends just "A=1".
        if (queryType == QUERY_TYPE.OAUTHCOOKIES && !TextUtils.isEmpty(ycookies)) {
            String cookiesStr = ycookies;
            if (!TextUtils.isEmpty(cookies)) {
                cookiesStr = cookiesStr + "; " + cookies;
            }
            request.addHeader("Cookie", cookiesStr);
            if (this.wssid != null) {
                request.addHeader("X-YahooWSSID-Authorization", this.wssid);
            }
        } else if (queryType == QUERY_TYPE.YTCOOKIE_OPTIONAL) {
            // With no user cookies, the extra cookies are dropped as well, and only "E=1" is sent.
            if (TextUtils.isEmpty(ycookies)) {
                request.addHeader("Cookie", "E=1");
            } else {
                String cookiesStr = ycookies;
                if (!TextUtils.isEmpty(cookies)) {
                    cookiesStr = cookiesStr + "; " + cookies;
                }
                request.addHeader("Cookie", cookiesStr);
            }
            if (this.wssid != null) {
                request.addHeader("X-YahooWSSID-Authorization", this.wssid);
            }
        } else {
            // Reached for BASE, and for OAUTHCOOKIES when ycookies is empty.
            request.addHeader("Cookie", "E=1");
        }

        return request;
    }

    /**
     * This method build the entire url.
     *
     * @param statementKey key of the YQL statement
     * @param urlParams parameters of the query
     * @param fieldParams fields set by an update query
     * @return URL with EncodedQuery string appended.
     */
    private String buildYqlUrl(String statementKey, Map<String, String> urlParams, Map<String, String> fieldParams, boolean isEncode) {
        // Both branches start from the configured base URI, trimmed of surrounding whitespace,
        // followed by the debug parameters. Only the non-encoded branch appends the query, so
        // urlParams is read only in that branch.
        YQLConfig config = YQLConfig.getInstance();
        YQLConfig.YqlStatement yqlStatement = config.getCurrentEnvYqlStatements(statementKey);

        // Build URLs
        StringBuilder yqlUri = new StringBuilder();
        if (isEncode) {
            // In the encoded case the query goes in the POST body instead, so the URL stops after
            // the debug parameters.
            yqlUri.append(config.getCurrentEnvUriConfig(yqlStatement.getUriname()).getUri().trim());
            appendDebugParams(yqlUri);
        } else {
            yqlUri.append(config.getCurrentEnvUriConfig(yqlStatement.getUriname()).getUri().trim());
            appendDebugParams(yqlUri);
            // An empty result means the statement's first word was not a known YQL verb, or an
            // UPDATE had no field values; then no q parameter is added at all.
            String query = generateYQLQuery(statementKey, urlParams, fieldParams);
            if (!TextUtils.isEmpty(query)) {
                // Uri.encode percent-encodes spaces and quotes, so select * from t becomes
                // select%20*%20from%20t.
                yqlUri.append("&q=").append(Uri.encode(query));
            }
        }

        return yqlUri.toString();
    }

    /**
     * Obtain value of QUERY_TYPE from YqlUri enums
     *
     * @param uri uri configuration
     * @return  {@link com.yahoo.mobile.client.share.ecyql.ECYQLClient.QUERY_TYPE}
     * @see com.yahoo.mobile.client.share.ecyql.YQLConfig.YqlUri
     */
    @NonNull
    private QUERY_TYPE resolveQueryType(YQLConfig.YqlUri uri) {
        // Reads the type name from the URI config and upper-cases it with Locale.US, so
        // "oauthcookies" still matches under locales with special case rules such as Turkish. Any
        // name other than BASE, OAUTHCOOKIES or YTCOOKIE_OPTIONAL makes valueOf throw
        // IllegalArgumentException.
        return QUERY_TYPE.valueOf(uri.getQuerytype().toUpperCase(Locale.US));
    }

    /**
     * Determine the statement type from the first word of a yql statement.
     *
     * @param statement yql statement
     * @return the statement type, or null if unknown
     */
    private YQL_QUERY_TYPE parseYqlQueryType(String statement) {
        YQL_QUERY_TYPE statementType = null;
        String lowerCaseTrimmedStatement = statement.trim();
        int queryTypeEndIndex = 0;
        // The verb ends at the first space or "*", so "SELECT* from t" yields "select". A tab or
        // newline does not end it, and an empty statement yields "", which matches no case.
        while (queryTypeEndIndex < lowerCaseTrimmedStatement.length() &&
                (lowerCaseTrimmedStatement.charAt(queryTypeEndIndex) != ' ' && lowerCaseTrimmedStatement.charAt(queryTypeEndIndex) != '*')) {
            queryTypeEndIndex++;
        }
        // Lower-casing happens only here, after the verb is cut out, so the match is
        // case-insensitive.
        String queryType = lowerCaseTrimmedStatement.substring(0, queryTypeEndIndex).toLowerCase(Locale.ENGLISH);
        switch (queryType) {
            case "insert":
                statementType = YQL_QUERY_TYPE.INSERT;
                break;
            case "select":
                statementType = YQL_QUERY_TYPE.SELECT;
                break;
            case "update":
                statementType = YQL_QUERY_TYPE.UPDATE;
                break;
            case "delete":
                statementType = YQL_QUERY_TYPE.DELETE;
                break;
        }

        // Null for any other verb; generateYQLQuery then returns an empty query.
        return statementType;
    }

    /**
     * Check whether network connected.
     * @return true if network connected. False, otherwise.
     */
    private boolean isNetworkAvailable() {
        // Uses the system connectivity service; a missing service counts as no network.
        ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isAvailable = false;
        if (connMgr != null) {
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            // A connecting network counts as available, so a request can still start before the
            // link is fully up and then fail as an IOException.
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                isAvailable = true;
            }
        }
        return isAvailable;
    }

    /**
     * Method to replace keyword in restUri string with value retrieved from urlParams obj.
     * Only replace the string that begins with "$".
     *
     * @param statement string which contains keyword to be replaced.
     * @param urlParams Map contains key value pair for Rest uri.
     * @return String with keyword replaced.
     * @see YQLConfig#getCurrentEnvUriConfig(String)
     */
    private String replacePlaceholders(String statement, @Nullable Map<String, String> urlParams) {
        // Each "$" key is replaced literally at every place it occurs, in map iteration order.
        // Example: "/users/$uid/posts" with {"$uid":"42"} gives "/users/42/posts". Non-"$" keys
        // are left for the query string or the YQL clauses.
        if (urlParams != null) {
            for (String key : urlParams.keySet()) {
                if (key.startsWith("$")) {
                    statement = statement.replace(key, urlParams.get(key));
                }
            }
        }

        return statement;
    }

    /**
     * Set the value sent as the X-Yahoo-Unique-Device-Id header.
     *
     * @param androidId String android id.
     */
    public void setAndroidId(String androidId) {
        // Read when each request is built, so it applies to requests built after this call.
        this.androidId = androidId;
    }

    public void clearAndroidId() {
        // Resets to an empty string rather than null, so later requests still send the device id
        // header with no value.
        this.androidId = "";
    }

    /**
     * Get current userAgent.
     *
     * @return current user agent string.
     */
    public String getUserAgent() {
        // An empty custom agent counts as unset, so the default is returned.
        if (TextUtils.isEmpty(this.customUserAgent)) {
            return this.defaultUserAgent;
        } else {
            return this.customUserAgent;
        }
    }

    /**
     * Set a user agent made of the default user agent followed by the given string.
     *
     * @param newUserAgent String appended to the default user agent.
     */
    public void setUserAgent(String newUserAgent) {
        // Always builds on the default agent, so a second call replaces the first suffix. A null
        // argument is formatted as the text "null".
        this.customUserAgent = String.format("%s %s", defaultUserAgent, newUserAgent);
    }

    /**
     * Get the user ycookies
     *
     * @return String
     */
    public String getYcookies() {
        return this.ycookies;
    }

    /**
     * Set the ycookies, should call this method after login success.
     * Queries with query type QUERY_TYPE.BASE do not send these cookies.
     *
     * @param ycookie the user cookies
     */
    public void setYcookies(String ycookie) {
        // Read when each request is built; clearing it to null or "" makes OAUTHCOOKIES and
        // YTCOOKIE_OPTIONAL requests fall back to "E=1".
        this.ycookies = ycookie;
    }

    public String getWssid() {
        return wssid;
    }

    public void setWssid(String wssid) {
        // Null turns the header off; any non-null value, even "", is sent on OAUTHCOOKIES requests
        // with user cookies and on every YTCOOKIE_OPTIONAL request.
        this.wssid = wssid;
    }

    public String getTraceData() {
        return traceData;
    }

    public void setTraceData(String traceData) {
        // Null turns the trace header off; a non-null value is URL-encoded into each later
        // request.
        this.traceData = traceData;
    }

    /**
     * Notice that no matter what kind of query is sending, you should be able to get response here.
     * The exception will be captured here.
     *
     * @param query the request
     * @return ECApiResponse
     */
    public ECApiResponse queryApiWithResponse(ECYQLRequest query) {
        // Offline requests return null right away, before any lookup, so callers must handle null
        // as well as a failed response.
        if (!isNetworkAvailable()) {
            return null;
        }

        YQLConfig config = YQLConfig.getInstance();
        // The request's statement value is used as the key into the current environment's
        // statements, then that statement's URI name selects the base URI and cookie type.
        YQLConfig.YqlStatement yqlStatement = config.getCurrentEnvYqlStatements(query.getYqlStatement());
        YQLConfig.YqlUri yqlUri = config.getCurrentEnvUriConfig(yqlStatement.getUriname());

        // Build URLs
        StringBuilder restUri = new StringBuilder();

        // Populate all the parameters with dollar sign with key/value in urlParams object.
        String path = replacePlaceholders(yqlStatement.getStatement(), query.getQueryParams());

        // Unlike buildYqlUrl, the base URI is not trimmed here. Example: base "B", statement
        // "/items/$id", params {"$id":"7","lang":"en"} give "B/items/7?lang=en".
        restUri.append(yqlUri.getUri()).append(path).append(buildQueryString(query.getQueryParams()));
        QUERY_TYPE queryType = resolveQueryType(yqlUri);
        // The overload checks the network again and performs the call.
        return queryApiWithResponse(restUri.toString(), query.getBody(), queryType, query.getQueryMethod(), query.getApiCallback(), query.getHeader());
    }

    public ECApiResponse queryApiWithResponse(final String restUri, String body, QUERY_TYPE queryType,
                                            String method, final ECApiCallback apiCallback, Map<String, String> headerMap) {

        // This overload can also be called directly with a ready URI, so it repeats the network
        // check.
        if (!isNetworkAvailable()) {
            return null;
        }

        // Stays false unless the failure is a socket timeout, which lets callers tell a timeout
        // apart from other I/O errors that also leave response null.
        boolean isTimeout = false;
        Response response = null;
        try {
            response = sendRestRequest(restUri, body, queryType, method, apiCallback, headerMap);
        } catch (SocketTimeoutException timeoutException) {
            isTimeout = true;
        } catch (IOException aEx) {
            // Other I/O failures are only printed; the returned wrapper then holds a null response
            // with the timeout flag false.
            aEx.printStackTrace();
        }

        // Always returns a wrapper when online, even for async calls, where response is null and
        // the real result goes to the callback.
        ECOkHttpApiResponse responseObj = new ECOkHttpApiResponse(response, isTimeout);
        if (response != null && response.isSuccessful()) {
            // Copies every Set-Cookie value, but only for 2xx responses; cookies on error
            // responses are not copied.
            responseObj.setHeader("Set-Cookie", response.headers("Set-Cookie"));
        }
        return responseObj;
    }

    /**
     * Notice that no matter what kind of query is sending, you should be able to get response here.
     * The exception will be captured here.
     *
     * @param query the request
     * @return ECApiResponse
     */
    public ECApiResponse queryYQLWithResponse(ECYQLRequest query) {
        OkHttpClient customOkHttpClient;
        // Set okhttpclient
        if (query.getWriteTimeout() > 0 || query.getReadTimeout() > 0 || query.getConnectionTimeout() > 0) {
            // newBuilder reuses the base client's settings, interceptors and connection pool, so
            // only the overridden timeouts differ.
            OkHttpClient.Builder okHttpBuilder = okHttpClient.newBuilder();

            // Each value over zero overrides only its own timeout; zero or negative keeps the base
            // client's value, so setting one timeout leaves the other two as they were.
            if (query.getReadTimeout() > 0) {
                okHttpBuilder.readTimeout(query.getReadTimeout(), TimeUnit.MILLISECONDS);
            }

            if (query.getWriteTimeout() > 0) {
                okHttpBuilder.writeTimeout(query.getWriteTimeout(), TimeUnit.MILLISECONDS);
            }


            if (query.getConnectionTimeout() > 0) {
                okHttpBuilder.connectTimeout(query.getConnectionTimeout(), TimeUnit.MILLISECONDS);
            }

            customOkHttpClient = okHttpBuilder.build();
        } else {
            // With no overrides, the shared client is used as is and no new client is built.
            customOkHttpClient = this.okHttpClient;
        }

        // Whether the request counts as a body query selects the encoded path, which puts the
        // query in a POST form body instead of the URL.
        return queryYQLWithResponse(query.getYqlStatement(), query.getQueryParams(), query.getUpdateFieldParams(),
                query.isBodyQuery(), query.getQueryMethod(), query.getApiCallback(), query.getCookie(), customOkHttpClient);
    }

    public ECApiResponse queryYQLWithResponse(String statementKey, Map<String, String> urlParams, Map<String, String> fieldParams,
                                               boolean isEncode, String method, final ECApiCallback apiCallback, String cookies,
                                         OkHttpClient customOkHttpClient) {
        // These lookups resolve the cookie type here; buildYqlUrl and generateYQLQuery repeat the
        // same statement lookup by key.
        YQLConfig config = YQLConfig.getInstance();
        YQLConfig.YqlStatement yqlStatement = config.getCurrentEnvYqlStatements(statementKey);
        YQLConfig.YqlUri uriConfigure = config.getCurrentEnvUriConfig(yqlStatement.getUriname());

        if (isEncode) {
            // urlParams is passed as null because the encoded branch of buildYqlUrl does not use
            // it; the parameters go into the query body instead.
            String yqlUri = buildYqlUrl(statementKey, null, fieldParams, true);
            String yqlQuery = generateYQLQuery(statementKey, urlParams, fieldParams);
            // Encoded here because sendYqlRequest adds the form field with addEncoded and will not
            // encode it again. The body is attached only when method is exactly "POST", so any
            // other method sends no query at all.
            yqlQuery = Uri.encode(yqlQuery);
            return queryYQLWithResponse(yqlUri, yqlQuery, resolveQueryType(uriConfigure), method, apiCallback, cookies, customOkHttpClient);
        } else {
            // Here the encoded query travels in the URL as the q parameter, and no body is sent.
            String yqlUri = buildYqlUrl(statementKey, urlParams, fieldParams, false);
            return queryYQLWithResponse(yqlUri, null, resolveQueryType(uriConfigure), method, apiCallback, cookies, customOkHttpClient);
        }
    }

    public ECApiResponse queryYQLWithResponse(String uri, String body, QUERY_TYPE queryType, String method,
                                               final ECApiCallback apiCallback, String cookies, OkHttpClient customOkHttpClient) {
        // A null return means offline; a wrapper with a null response means the call failed or is
        // running asynchronously.
        if (!isNetworkAvailable()) {
            return null;
        }

        boolean isTimeout = false;
        Response response = null;
        try {
            response = sendYqlRequest(uri, body, queryType, method, apiCallback, cookies, customOkHttpClient);
        } catch (SocketTimeoutException timeoutException) {
            // Only socket timeouts set the flag; connect failures and other I/O errors leave a
            // null response with the flag false.
            isTimeout = true;
        } catch (IOException aEx) {
            aEx.printStackTrace();
        }

        // Same wrapping as the REST path: Set-Cookie values are copied only from successful
        // responses.
        ECOkHttpApiResponse responseObj = new ECOkHttpApiResponse(response, isTimeout);
        if (response != null && response.isSuccessful()) {
            responseObj.setHeader("Set-Cookie", response.headers("Set-Cookie"));
        }
        return responseObj;
    }

    public String queryYQL(ECYQLRequest query) {
        // Returns null only when the network check fails; otherwise the body text is read through
        // the wrapper, including for failed or async calls.
        ECApiResponse response = queryYQLWithResponse(query);
        return response == null ? null : response.getBodyString();
    }

    public String queryAPI(ECYQLRequest query) {
        // Same rule as queryYQL, for the REST path.
        ECApiResponse response = queryApiWithResponse(query);
        return response == null ? null : response.getBodyString();
    }

    @Nullable
    public String uploadImage(@NonNull String statementKey, @Nullable Map<String, String> urlParams, @Nullable Map<String, String> formParams, @NonNull String localImageUri) {
        YQLConfig config = YQLConfig.getInstance();
        YQLConfig.YqlStatement yqlStatement = config.getCurrentEnvYqlStatements(statementKey);
        YQLConfig.YqlUri uriConfig = config.getCurrentEnvUriConfig(yqlStatement.getUriname());

        // Build URLs
        StringBuilder restUri = new StringBuilder();
        // The URL is built the same way as in queryApiWithResponse: base URI, filled path, then
        // the non-"$" parameters as a query string.
        String path = replacePlaceholders(yqlStatement.getStatement(), urlParams);

        restUri.append(uriConfig.getUri()).append(path).append(buildQueryString(urlParams));
        final String uri = restUri.toString();

        QUERY_TYPE queryType = resolveQueryType(uriConfig);

        String message = "uploadImage: " + uri;

        // The extension is taken from the path string; MimeTypeMap returns an empty string when
        // there is none, which then maps to no MIME type.
        String extensionNoSpaces = MimeTypeMap.getFileExtensionFromUrl(localImageUri);
        // Lower-cased because the MIME map is keyed by lower-case extensions, so "JPG" still
        // resolves to image/jpeg.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extensionNoSpaces.toLowerCase());


        // The file part is named "imageFile" and uses the whole local path string as its file
        // name. An unknown type creates the part with no content type, and the file is read from
        // disk only when the request body is written.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("imageFile", (localImageUri), RequestBody.create(mimeType == null ? null : MediaType.parse(mimeType), new File(localImageUri)))
                ;

        // Extra form fields follow the file part in map iteration order.
        if (formParams != null && !formParams.isEmpty()) {
            for (Map.Entry<String, String> keyValue : formParams.entrySet()) {
                builder.addFormDataPart(keyValue.getKey(), keyValue.getValue());
            }
        }


        Request.Builder request = buildRequestBuilder(uri, queryType, null)
                .addHeader("Content-Type", "multipart/form-data; charset=utf-8;");

        // The URL is set again to the same value; post replaces the builder's default GET with the
        // multipart body.
        request.url(uri).post(builder.build());

        final Request requestObj = request.build();

        Response response = null;
        try {
            // Blocks the calling thread, uses the shared client without a network check, and any
            // failure, not only I/O, leaves response null.
            response = okHttpClient.newCall(requestObj).execute();
        } catch (Exception e) { }

        String result = null;
        try {

            // Non-2xx responses are not filtered, so an error body is returned like a successful
            // one; string() reads the whole body and closes it.
            if (response != null && response.body() != null) {
                result = response.body().string();
            }
        } catch (IOException e) { }

        // Null means the call failed, there was no body, or reading it failed; the three cases
        // cannot be told apart.
        return result;
    }

    /**
     * Upload video to the video gateway, return the response.
     *
     * @param statementKey key of the YQL statement
     * @param urlParams parameters of the url
     * @param localVideoUri path of the local video file
     * @param yxsProfileName profile name form field
     * @param property property form field
     * @param userId user id form field
     *
     * @return the response body, or null
     */
    public String uploadVideoToVideoGateway(String statementKey, Map<String, String> urlParams, String localVideoUri, String yxsProfileName,
                                            String property, String userId) {
        YQLConfig config = YQLConfig.getInstance();
        YQLConfig.YqlStatement yqlStatement = config.getCurrentEnvYqlStatements(statementKey);
        // Unlike uploadImage, a missing statement or URI config returns null here instead of
        // throwing.
        if (yqlStatement  == null) {
            return null;
        }

        YQLConfig.YqlUri uriConfig = config.getCurrentEnvUriConfig(yqlStatement.getUriname());
        // A missing query type would otherwise fail when resolveQueryType upper-cases it, so the
        // method returns null first.
        if (uriConfig  == null || uriConfig.getQuerytype() == null) {
            return null;
        }

        // Build URLs
        StringBuilder restUri = new StringBuilder();
        String path = replacePlaceholders(yqlStatement.getStatement(), urlParams);

        restUri.append(uriConfig.getUri()).append(path).append(buildQueryString(urlParams));
        final String uri = restUri.toString();

        QUERY_TYPE queryType = resolveQueryType(uriConfig);

        String message = "uploadVideoToVideoGateway: " + uri;

        // Besides the cookie headers, this adds encoding and multipart headers and sends the local
        // file path itself in an "uploaded_file" header.
        Request.Builder request = buildRequestBuilder(uri, queryType, null)
                .addHeader("Accept-Encoding", "none")
                .addHeader("ENCTYPE", "multipart/form-data")
                .addHeader("Content-Type", "multipart/form-data;boundary=*****")
                .addHeader("uploaded_file", localVideoUri);


        // The three text fields come before the file part, which is always labelled video/mp4
        // whatever the file's real type, with the local path as its file name.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("yxsProfileName", yxsProfileName)
                .addFormDataPart("property", property)
                .addFormDataPart("userId", userId)
                .addFormDataPart("originVideoPath", localVideoUri, RequestBody.create(MediaType.parse("video/mp4"), new File(localVideoUri)))
                ;

        request.url(uri).post(builder.build());

        final Request requestObj = request.build();

        Response response = null;
        try {
            // Same blocking call and blanket catch as uploadImage: any failure gives a null
            // result.
            response = okHttpClient.newCall(requestObj).execute();
        } catch (Exception e) { }

        String result = null;
        try {
            if (response != null && response.body() != null) {
                // The body text of any status code is returned; there is no check for success.
                result = response.body().string();
            }
        } catch (IOException e) { }

        return result;
    }

    /**
     * Generates a YQL Query from the provided <code>statementKey</code>,
     *   <code>urlParams</code> and <code>fieldParams</code>.
     *
     * @param statementKey key of the YQL statement
     * @param urlParams parameters of the query
     * @param fieldParams fields set by an update query
     *
     * @return YQL Query from the provided <code>statementKey</code>, <code>urlParams</code> and
     *   <code>fieldParams</code>. If invalid YQL information is provided an empty string will be returned.
     *
     * @see YQLConfig
     */
    public String generateYQLQuery(String statementKey, Map<String, String> urlParams, Map<String, String> fieldParams) {
        // Shared by buildYqlUrl and the encoded path of queryYQLWithResponse, so both carry the
        // same query text.
        YQLConfig config = YQLConfig.getInstance();
        YQLConfig.YqlStatement yqlStatement = config.getCurrentEnvYqlStatements(statementKey);

        // Build YQL Query WHERE clause, LIMIT clause, and yqlScript.
        StringBuilder queryBuilder = new StringBuilder();
        // Placeholders are filled before the verb is read, so a "$" key may appear anywhere in the
        // template, including before the verb.
        String yqlBase = replacePlaceholders(yqlStatement.getStatement(), urlParams);

        // An unknown verb returns "" before any parameter is read, so callers get an empty query
        // rather than an exception.
        YQL_QUERY_TYPE yqlQueryType = parseYqlQueryType(yqlBase);
        if (yqlQueryType == null) {
            return "";
        }

        String start = null;
        String count = null;
        String yqlScript = null;
        String condition = null;

        // With null or empty urlParams no switch case runs, even for UPDATE with fields, and the
        // result is the filled base statement alone.
        if (urlParams != null && urlParams.size() > 0) {
            switch (yqlQueryType) {
                case SELECT:
                    // "$" keys were already used by replacePlaceholders; "yqlScript", "count" and
                    // "start" are taken out as special values, and every other key becomes a where
                    // condition.
                    for (String key : urlParams.keySet()) {
                        if (key.startsWith("$")) {
                            continue;
                        }
                        switch (key) {
                            case "yqlScript":
                                yqlScript = urlParams.get(key);
                                break;
                            case "count":
                                count = urlParams.get(key);
                                break;
                            case "start":
                                start = urlParams.get(key);
                                break;
                            default:
                                // The first condition opens " where " and later ones are joined
                                // with " and ", in map iteration order; the "else if" test is
                                // always true when reached.
                                if (queryBuilder.length() > 0) {
                                    queryBuilder.append(" and ");
                                } else if (queryBuilder.length() == 0) {
                                    queryBuilder.append(" where ");
                                }

                                condition = buildCondition(key, urlParams.get(key));
                                queryBuilder.append(condition);
                        }
                    }
                    break;
                case UPDATE:
                    // An UPDATE with no field values returns "", so buildYqlUrl then leaves out
                    // the q parameter.
                    if (fieldParams == null || fieldParams.size() == 0) {
                        return "";
                    }

                    // Fields form " set a='1', b='2'"; a "yqlScript" field is taken out instead.
                    // If it is the only field, no set clause is written and the where clause
                    // follows the base directly.
                    for (String key : fieldParams.keySet()) {
                        if (key.equals("yqlScript")) {
                            yqlScript = fieldParams.get(key);
                        } else if (queryBuilder.length() > 0) {
                            queryBuilder.append(", ");
                            condition = buildCondition(key, fieldParams.get(key));
                            queryBuilder.append(condition);
                        } else if (queryBuilder.length() == 0) {
                            queryBuilder.append(" set ");
                            condition = buildCondition(key, fieldParams.get(key));
                            queryBuilder.append(condition);
                        }
                    }

                    // Tracked apart from queryBuilder's length because the set clause has already
                    // made the builder non-empty.
                    boolean firstPlaceholder = true;
                    // A "yqlScript" key here overrides one given in fieldParams. Example: base
                    // "update t", fields {"name":"a"}, params {"id":"1"} gives "update t set
                    // name='a' where id='1'".
                    for (String key : urlParams.keySet()) {
                        if (key.startsWith("$")) {
                            continue;
                        }
                        if (key.equals("yqlScript")) {
                            yqlScript = urlParams.get(key);
                        } else {
                            if (!firstPlaceholder) {
                                queryBuilder.append(" and ");
                            } else {
                                queryBuilder.append(" where ");
                                firstPlaceholder = false;
                            }

                            condition = buildCondition(key, urlParams.get(key));
                            queryBuilder.append(condition);
                        }
                    }
                    break;
                case INSERT:
                    // Column names are joined with "," and quoted values with ", ". A value is
                    // passed straight to quoteValue, so unlike buildCondition there is no
                    // null-to-empty handling here.
                    StringBuilder columns = new StringBuilder();
                    StringBuilder values = new StringBuilder();
                    for (String key : urlParams.keySet()) {
                        if (key.startsWith("$")) {
                            continue;
                        }
                        if (key.equals("yqlScript")) {
                            yqlScript = urlParams.get(key);
                        }else if (columns.length() > 0) {
                            columns.append(",").append(key);
                            values.append(", ").append(quoteValue(urlParams.get(key)));
                        } else if (columns.length() == 0) {
                            columns.append(key);
                            values.append(quoteValue(urlParams.get(key)));
                        }
                    }
                    // Appended directly after the base with no space: base "insert into t" with
                    // {"a":"1","b":"2"} gives "insert into t(a,b) VALUES ('1', '2')". With no
                    // usable keys it still appends "() VALUES ()".
                    queryBuilder.append("(").append(columns).append(")")
                            .append(" VALUES ")
                            .append("(").append(values).append(")");
                    break;
                case DELETE:
                    // Builds the where clause like SELECT, but "count" and "start" are not special
                    // here and become ordinary conditions.
                    for (String key : urlParams.keySet()) {
                        if (key.startsWith("$")) {
                            continue;
                        }
                        if (key.equals("yqlScript")) {
                            yqlScript = urlParams.get(key);
                        } else {
                            if (queryBuilder.length() > 0) {
                                queryBuilder.append(" and ");
                            } else if (queryBuilder.length() == 0) {
                                queryBuilder.append(" where ");
                            }

                            condition = buildCondition(key, urlParams.get(key));
                            queryBuilder.append(condition);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // The script is added last, after one space, with no quoting or escaping.
        if (yqlScript != null) {
            queryBuilder.append(" ").append(yqlScript);
        }

        // YQL LIMIT clause
        String limit = null;
        // A limit is written only when both start and count were given, which can happen only for
        // SELECT; with one of them alone, no limit is added.
        if (start != null && count != null) {
            limit = "(" + start +"," + count + ")";
        }

        // The limit goes right after the base statement and before the where clause. Example: base
        // "select * from t" with {"start":"0","count":"10","id":"5"} gives "select * from t(0,10)
        // where id='5'".
        return yqlBase + (limit != null ? limit : "") + queryBuilder.toString();
    }
}
