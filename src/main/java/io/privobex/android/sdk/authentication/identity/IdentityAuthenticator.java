package io.privobex.android.sdk.authentication.identity;

import androidx.annotation.Nullable;

import io.privobex.android.sdk.base.internal.Configuration;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * Answers a 401 of a member request. A member whose token was refused is not asked again; a guest
 * request is retried once with the application token, which grants guest access.
 */
public class IdentityAuthenticator implements Authenticator {
    private final String appToken;
    private final Identity identity;

    public IdentityAuthenticator(String appToken, Identity identity) {
        this.appToken = appToken;
        this.identity = identity;
    }

    @Nullable
    @Override
    public Request authenticate(@Nullable Route route, Response response) {
        if (!identity.isGuest() || appToken == null) {
            return null;
        }
        if (appToken.equals(response.request().header(Configuration.X_APP_TOKEN))) {
            return null;
        }
        return response.request().newBuilder()
                .header(Configuration.X_APP_TOKEN, appToken)
                .build();
    }
}
