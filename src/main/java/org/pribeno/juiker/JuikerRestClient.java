/*
 * Wraps two loopj HTTP clients, one asynchronous and one blocking, set up the same way: a TLS
 * socket factory, a user agent, Authorization and Brand-Id headers, a timeout, a retry policy and
 * a shared Jackson mapper. Callers set a base URL first. sendRequest then turns a Request into
 * JSON with the mapper and hands it to post, which joins the path to the base URL. Each send picks
 * its client from the calling thread. The setters change both clients, so sync and async requests
 * behave alike.
 */
package org.pribeno.juiker;

import android.content.Context;
import android.os.Looper;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixravel.basehttp.JuikerAccount;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.nio.charset.UnsupportedCharsetException;
import java.util.concurrent.ThreadPoolExecutor;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.entity.StringEntity;
import org.pribeno.juiker.request.Request;
import org.pribeno.juiker.response.ErrorResponse;
import org.pribeno.juiker.response.Response;
import org.pribeno.juiker.services.JuikerSSLSocketFactory;
import org.pribeno.settings.JKLog;
import org.pribeno.settings.WebApiSettings;

public class JuikerRestClient implements JuikerResponseHandler.ApiMessageHandler {

    /**
     * Prefix joined to every relative path; it stays null until setBaseUrl is called.
     */
    private String mBaseUrl;
    private AsyncHttpClient mAsyncHttpClient;
    private String mUserAgent;
    /**
     * Passed only to the entity-based post overload; the string-body overload posts with a null
     * Context.
     */
    private Context mContext;
    private SyncHttpClient mSyncHttpClient;
    private ObjectMapper mapper;

    public JuikerRestClient(Context context, String userAgent) {
        this(context, userAgent, true);
    }

    /**
     * isForApp goes to JuikerSSLSocketFactory, and each client gets its own factory. Authorization
     * and Brand-Id are computed once here, so later account changes reach the clients only through
     * setHeader.
     */
    public JuikerRestClient(Context context, String userAgent, boolean isForApp) {


        this.mContext = context;
        this.mAsyncHttpClient = new AsyncHttpClient();
        this.mSyncHttpClient = new SyncHttpClient();
        mAsyncHttpClient.setSSLSocketFactory(new JuikerSSLSocketFactory(context, isForApp).getSSLSocketFactory());
        mSyncHttpClient.setSSLSocketFactory(new JuikerSSLSocketFactory(context, isForApp).getSSLSocketFactory());

        String authorization = WebApiSettings.createAuthorization(context);
        // The brand ID is lowercased before it becomes a header value.
        String brandId = JuikerAccount.getBrandID().toLowerCase();

        mAsyncHttpClient.setUserAgent(userAgent);

        mAsyncHttpClient.addHeader("Authorization", authorization);
        mAsyncHttpClient.addHeader("Brand-Id", brandId);

        mSyncHttpClient.setUserAgent(userAgent);

        mSyncHttpClient.addHeader("Authorization", authorization);
        mSyncHttpClient.addHeader("Brand-Id", brandId);

        setDefaultTimeout();
        // One retry, with 1500 ms between attempts, for both clients.
        setRetry(1, 1500);

        mapper = new ObjectMapper();
        mapper.setSerializationInclusion(JsonInclude.Include.NON_EMPTY);
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        // Lets Jackson skip JSON fields that the target class lacks instead of throwing.
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
    }

    /**
     * Joins by plain concatenation with no separator handling: a base of "x/api/" plus "login"
     * gives "x/api/login", while a base without a trailing slash would run the two parts together.
     */
    private String getAbsoluteUrl(String relativeUrl) {
        return mBaseUrl + relativeUrl;
    }

    /**
     * Empty, so global errors from handlers bound to this client are dropped.
     */
    @Override
    public void OnGlobalError(ErrorResponse resp) {
    }

    /**
     * Handlers made here are bound to this client as their ApiMessageHandler, not to JuikerWebApi.
     */
    public <T extends Response> JuikerResponseHandler<T> createResponseHandler(Class<T> cls, OnJuikerResponseListener<T> listener) {
        return new JuikerResponseHandler<T>(cls, this, listener);
    }

    public AsyncHttpClient getAsyncHttpClient() {
        return mAsyncHttpClient;
    }

    // Threads without a Looper cannot receive async callbacks, so they use the blocking client
    public AsyncHttpClient getHttpClient() {
        if (Looper.myLooper() == null)
            return mSyncHttpClient;
        else
            return mAsyncHttpClient;
    }

    @Override
    public ObjectMapper getMapper() {
        return mapper;
    }

    public AsyncHttpClient getSyncHttpClient() {
        return mSyncHttpClient;
    }

    public String getUserAgent() {
        return mUserAgent;
    }

    public RequestHandle post(String url, Header[] headers, HttpEntity entity, String contentType, AsyncHttpResponseHandler responseHandler) {
        return getHttpClient().post(mContext, getAbsoluteUrl(url), headers, entity, contentType, responseHandler);
    }

    public RequestHandle post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        return getHttpClient().post(getAbsoluteUrl(url), params, responseHandler);
    }

    /**
     * Sends the body as a UTF-8 entity with content type application/json. It returns null instead
     * of throwing if the charset is rejected, so callers can get a null handle.
     */
    public RequestHandle post(String url, Header[] headers, String body, AsyncHttpResponseHandler responseHandler) {
        HttpEntity entity = null;
        try {
            entity = new StringEntity(body, "UTF-8");
            JKLog.d("WEBAPI", "[post] " + url);

            return getHttpClient().post(null, getAbsoluteUrl(url), headers, entity, "application/json", responseHandler);
        } catch (UnsupportedCharsetException e) {
            e.printStackTrace();
        }
        return null;
    }

    public RequestHandle sendRequest(String url, Request request, AsyncHttpResponseHandler responseHandler) {
        return sendRequest(url, null, request, responseHandler);
    }

    /**
     * A null path or request fails fast, before serialization. The body is built with the shared
     * mapper, so its inclusion and unknown-field settings apply. headers may be null, as the
     * three-argument overload passes.
     */
    public RequestHandle sendRequest(String url, Header[] headers, Request request, AsyncHttpResponseHandler responseHandler) {

        if (url == null)
            throw new IllegalArgumentException("Path is null");

        if (request == null)
            throw new IllegalArgumentException("Request is null");

        String body = request.toJsonString(mapper);

        JKLog.d("WEBAPI", "[sendRequest] " + url + "\n" + body);
        return post(url, headers, body, responseHandler);
    }

    public void setBaseUrl(String url) {
        mBaseUrl = url;
    }

    /**
     * 120 seconds, for both clients.
     */
    public void setDefaultTimeout() {
        setTimeout(120);
    }

    public void setHeader(String key, String value) {
        mAsyncHttpClient.addHeader(key, value);
        mSyncHttpClient.addHeader(key, value);
    }

    public void setRetry(int retry, int sleep) {
        mAsyncHttpClient.setMaxRetriesAndTimeout(retry, sleep);
        mSyncHttpClient.setMaxRetriesAndTimeout(retry, sleep);
    }

    public void setThreadPool(ThreadPoolExecutor threadPool) {
        mAsyncHttpClient.setThreadPool(threadPool);
        mSyncHttpClient.setThreadPool(threadPool);
    }

    /**
     * Converts seconds to milliseconds, so 120 becomes 120000. Values above 2147483 overflow int.
     */
    public void setTimeout(int sec) {
        mAsyncHttpClient.setTimeout(sec * 1000);
        mSyncHttpClient.setTimeout(sec * 1000);
    }
}
