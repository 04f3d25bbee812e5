/*
 * Declares the Retrofit call that posts the package name, with the application key sent in the
 * app-token header, and reads back an account id and token.
 */
package io.privobex.android.sdk.authentication.internal;

import io.privobex.android.sdk.base.internal.Configuration;

import proguard.annotation.KeepClassMembers;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Application-level API: exchanges the application's key for the account token that authorizes
 * the SDK's requests.
 */
public interface AppApiEndpoint {

    @POST("/api/v1/app/account_token")
    Call<AccountToken> getAccountToken(@Header(Configuration.X_APP_TOKEN) String appKey,
                                       @Body AccountTokenRequest request);

    /**
     * KeepClassMembers keeps these public field names from being renamed by shrinking, because the
     * names are the JSON keys.
     */
    @KeepClassMembers
    class AccountTokenRequest {
        public String package_name;

        public AccountTokenRequest(String packageName) {
            this.package_name = packageName;
        }
    }

    @KeepClassMembers
    class AccountToken {
        public String account_id;
        public String token;
    }
}
