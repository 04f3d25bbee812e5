/*
 * Builds the HTTP client for one user's messaging API, whose base URL is that user's XMPP API
 * server with ":443" removed. Every request gets user agent, bearer token, brand ID and JSON
 * content type headers. The token is read from the current user at send time. updateUser swaps the
 * user and recomputes the cached server address.
 */
package com.syvatix.sdk.http;

import com.syvatix.sdk.LTSDK;
import com.syvatix.sdk.http.service.IMServiceRx;
import com.syvatix.sdk.init.LTCredentialManager;
import com.syvatix.sdk.user.LTUserManager;
import com.syvatix.sdk.user.UserEntity;
import com.syvatix.sdk.utils.AppInfo;
import com.syvatix.sdk.utils.extensions.StringsKt;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class IMHttpClientHelper extends BaseHttpClient {

    String imApiServer;
    UserEntity user;

    public IMHttpClientHelper(String userId) {
        // Loaded before init() because getBaseUrl reads the user through getStorageApiServer.
        user = LTUserManager.INSTANCE.getUser(userId);
        init();
    }

    public <T> T createService(Class<T> service) {
        return getRetrofit().create(service);
    }

    @Override
    protected String getBaseUrl() {
        return getStorageApiServer();
    }

    public IMServiceRx getIMService() {
        return createService(IMServiceRx.class);
    }

    public String getStorageApiServer() {
        if (StringsKt.isNullOrEmpty(imApiServer)) {
            if (!StringsKt.isNullOrEmpty(user.getUserID())) {
                imApiServer = user.getXmppApiServer().replace(":443", "");
            }
        }
        return imApiServer;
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

        Request request = chain.request();

        String bearer = "Bearer " + this.user.getAccessToken();
        String command = request.headers().get("Command");

        Request.Builder builder = request.newBuilder();
        // Headers.get returns the last value and header() replaces rather than appends, so
        // duplicate Command headers collapse to that one value.
        if (command != null) {
            builder.header("Command", command);
        }
        // addHeader appends, so a header the caller already set on the request is sent with both
        // values.
        Request finalRequest = builder
                .addHeader("User-Agent", AppInfo.getUserAgent(LTSDK.INSTANCE.getContext()))
                .addHeader("Authorization", bearer)
                .addHeader("Brand-Id", LTCredentialManager.INSTANCE.getCredentials().getBrandID())
                .addHeader("Content-Type", "application/json")

                .method(request.method(), request.body())
                .build();
        return chain.proceed(finalRequest);
    }

    public void updateUser(String userId) {

        user = LTUserManager.INSTANCE.getUser(userId);

        // With an empty user ID the previous server address stays in place.
        if (!StringsKt.isNullOrEmpty(user.getUserID())) {
            imApiServer = user.getXmppApiServer().replace(":443", "");
        }
    }
}
