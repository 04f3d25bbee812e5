/*
 * Provides one shared client for the SDK's web API at the credentials' base endpoint, created on
 * the first getInstance call through a holder class. Each request is sent with user agent,
 * client-credential authorization, brand ID and JSON content type. All of these are recomputed
 * from the credential manager on every send. A 401 can trigger one retry after its error body is
 * handed to parseNonce.
 */
package com.syvatix.sdk.http;

import com.google.gson.Gson;
import com.syvatix.sdk.LTSDK;
import com.syvatix.sdk.http.response.LTErrorResponse;
import com.syvatix.sdk.init.LTCredentialManager;
import com.syvatix.sdk.setting.WebApiSetting;
import com.syvatix.sdk.utils.AppInfo;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class LTHttpClientHelper extends BaseHttpClient {

    /**
     * The JVM initializes LazyHolder only on first access and only once, so getInstance needs no
     * locking.
     */
    private static class LazyHolder {
        private static final LTHttpClientHelper instance = new LTHttpClientHelper();
    }

    public static LTHttpClientHelper getInstance() {
        return LazyHolder.instance;
    }

    /**
     * Package-private, so code outside this package reaches the client through getInstance.
     */
    LTHttpClientHelper() {
        init();
    }

    public <T> T createService(Class<T> service) {
        return getRetrofit().create(service);
    }

    @Override
    protected String getBaseUrl() {
        return LTCredentialManager.INSTANCE.getCredentials().getBaseEndpoint();
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    protected void setCustomClient(OkHttpClient.Builder client) {
    }

    @Override
    protected Response setInterceptorAction(Interceptor.Chain chain) throws IOException {
        // On a 401 the error body is read and parsed. If parseNonce accepts it, the request is
        // sent once more. Otherwise the 401 response is returned with the body text it was read
        // from.
        Response response = sendRequest(chain);
        if (response.code() == 401) {
            // string() consumes the body stream, which is why the text is kept for rebuilding the
            // response below.
            String result = response.body().string();
            LTErrorResponse error = new Gson().fromJson(result, LTErrorResponse.class);
            boolean parseStatus = parseNonce(error);
            if (parseStatus) {
                response = sendRequest(chain);
            } else {
                response = response.newBuilder().body(ResponseBody.create(result, response.body().contentType())).build();
            }
        }
        return response;
    }

    private Response sendRequest(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        // Recomputed on every send, so the retry after parseNonce uses whatever credentials the
        // manager holds at that moment.
        String basicAuthorization = WebApiSetting.createAuthorization(LTCredentialManager.INSTANCE.getCredentials().getClientID(), LTCredentialManager.INSTANCE.getCredentials().getClientSecret());

        Request.Builder builder = request.newBuilder();
        Request finalRequest = builder
                .addHeader("User-Agent", AppInfo.getUserAgent(LTSDK.INSTANCE.getContext()))
                .addHeader("Authorization", basicAuthorization)
                .addHeader("Brand-Id", LTCredentialManager.INSTANCE.getCredentials().getBrandID())
                .addHeader("Content-Type", "application/json")
                .method(request.method(), request.body())
                .build();
        return chain.proceed(finalRequest);
    }
}
