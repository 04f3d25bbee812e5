/*
 * Builds a per-user client for the storage API, whose base URL is the user's storage server with
 * ":443" removed. Each request reloads the user by ID and chooses bearer-token or
 * client-credential authorization from the user's account source. It also adds a form-encoded
 * content type plus client ID, brand and phone headers. A 401 whose error body parseNonce accepts
 * sends the request again through the same method.
 */
package com.syvatix.sdk.http;

import com.google.gson.Gson;
import com.syvatix.sdk.LTSDK;
import com.syvatix.sdk.http.response.LTErrorResponse;
import com.syvatix.sdk.http.service.StorageService;
import com.syvatix.sdk.init.LTCredentialManager;
import com.syvatix.sdk.setting.WebApiSetting;
import com.syvatix.sdk.user.LTUserManager;
import com.syvatix.sdk.user.UserEntity;
import com.syvatix.sdk.utils.AppInfo;
import com.syvatix.sdk.utils.extensions.StringsKt;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class StorageHttpClientHelper extends BaseHttpClient {

    String userID;
    String storageServer;
    UserEntity user;

    /**
     * userID is kept so the interceptor can reload the user on every request.
     */
    public StorageHttpClientHelper(String userId) {
        this.userID = userId;
        user = LTUserManager.INSTANCE.getUser(userId);
        init();
    }

    @Override
    protected String getBaseUrl() {
        return getStorageApiServer();
    }

    public StorageService getFileService() {
        return getRetrofit().create(StorageService.class);
    }

    public String getStorageApiServer() {
        // Same lazy caching as the messaging client: computed once from the user's storage server,
        // and left null while the user ID is empty.
        if (StringsKt.isNullOrEmpty(storageServer)) {
            if (!StringsKt.isNullOrEmpty(user.getUserID())) {
                storageServer = user.getStorageApiServer().replace(":443", "");
            }
        }
        return storageServer;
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

        // Reloaded per request, so the headers reflect whatever the user manager holds for this ID
        // now, not the user from construction.
        user = LTUserManager.INSTANCE.getUser(userID);

        Request request = chain.request();
        String basicAuthorization;
        // Account source "33" uses the client ID and secret pair from the credentials; any other
        // source sends the user's access token as a bearer token.
        if (!user.getAccountSrc().equals("33")) {
            basicAuthorization = "Bearer " + user.getAccessToken();
        } else {

            basicAuthorization = WebApiSetting.createAuthorization(LTCredentialManager.INSTANCE.getCredentials().getsTuneClientID(), LTCredentialManager.INSTANCE.getCredentials().getsTuneClientSecret());

        }

        Request.Builder builder = request.newBuilder();
        Request finalRequest = builder
                .addHeader("User-Agent", AppInfo.getUserAgent(LTSDK.INSTANCE.getContext()))
                .addHeader("Authorization", basicAuthorization)
                .addHeader("Accept-Encoding", "gzip")
                .addHeader("client_id", LTCredentialManager.INSTANCE.getCredentials().getsTuneClientID())
                .addHeader("Accept-Charset", "UTF-8")
                .addHeader("Brand-Id", LTCredentialManager.INSTANCE.getCredentials().getBrandID())
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Phone", user.getPhoneNumber())
                .method(request.method(), request.body())
                .build();

        Response response = chain.proceed(finalRequest);

        if (response.code() == 401) {
            // Reading consumes the body, so when no retry happens the response is rebuilt from the
            // saved text with the original content type.
            String result = response.body().string();
            LTErrorResponse error = new Gson().fromJson(result, LTErrorResponse.class);
            boolean parseStatus = parseNonce(error);
            if (parseStatus) {
                // Reentering this method reloads the user and rebuilds every header, and a further
                // 401 goes through the same check.
                response = setInterceptorAction(chain);
            } else {
                response = response.newBuilder().body(ResponseBody.create(result, response.body().contentType())).build();
            }
        }
        return response;

    }

}
