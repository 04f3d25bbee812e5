/*
 * Loads the signed-in account's user profile on a background thread and reports it, or an error
 * code with a message, to a listener. fetchUserProfile sends the account's bearer token and
 * accepts the profile only if its guid matches the account's. A first 401 or 403 goes to
 * refreshTokenAndFetchProfile, which refreshes credentials and calls fetchUserProfile again with
 * retries off, so the request runs at most twice.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Headers;

import org.json.JSONException;

class FetchUserProfileTask extends AsyncTask<Object, Void, Void> {

    interface IFetchUserProfileListener {
        void onSuccess(@NonNull UserProfile userProfile);

        void onError(int errorCode, String message);
    }

    private IFetchUserProfileListener listener;

    FetchUserProfileTask(@NonNull IFetchUserProfileListener listener) {
        this.listener = listener;
    }

    /**
     * The query asks for format=json and imgsize=large on the userinfo path of the configured
     * host.
     */
    private String buildUserInfoUrl(Context context, AuthConfig config) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https")
                .authority(config.getHost())
                .appendEncodedPath("openid/v1/userinfo")
                .appendQueryParameter("format", "json")
                .appendQueryParameter("imgsize", "large");
        return new BaseUri(builder).initBuilder(context).toString();
    }

    private Headers createAuthHeaders(String accessToken) {
        Headers.Builder headersBuilder = new Headers.Builder();
        headersBuilder.add("Authorization", "Bearer " + accessToken);
        return headersBuilder.build();
    }

    /**
     * Expects params as Context, account id and an optional provider name; a non-String third
     * argument becomes an empty name.
     */
    @Override
    protected Void doInBackground(Object... params) {
        Context context = (Context) params[0];
        String phoenixId = (String) params[1];
        boolean allowRetry = true;
        String accountProviderName = params[2] instanceof String ? (String) params[2] : "";

        fetchUserProfile(context, phoenixId, allowRetry, accountProviderName);

        return null;
    }

    /**
     * Reports 3 when the account is gone. Only a successful refresh leads to the second,
     * non-retrying fetch, and a failed refresh forwards its own code.
     */
    @VisibleForTesting
    void refreshTokenAndFetchProfile(final Context context, final String phoenixId, final String accountProviderName) {
        AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
        final Account account = (Account) authManager.getAccount(phoenixId);

        if (account == null) {
            listener.onError(3, "Account is not logged in");
            return;
        }

        account.refreshIdentityCredentials(context, new OnRefreshTokenResponse() {
            @Override
            public void onSuccess() {
                boolean allowRetry = false;
                fetchUserProfile(context, phoenixId, allowRetry, accountProviderName);
            }

            @Override
            public void onError(int error) {
                listener.onError(error, "Cannot get identity credentials when retry fetch user profile");
            }
        });
    }

    @VisibleForTesting
    void fetchUserProfile(Context context, String phoenixId, boolean allowRetry, String accountProviderName) {
        AuthConfig config = new AuthConfig(context);
        final Account account = (Account) ((AuthManager) AuthManager.getInstance(context)).getAccount(phoenixId);
        if (account == null) {
            listener.onError(3, "Account is not logged in");
            return;
        }
        // For retry case, account token already refreshed in refreshTokenAndFetchProfile, skip refresh here
        if (allowRetry) {
            // Refresh tokens if needed
            account.refreshIfExpiringWithin(context, 0L);
        }

        // Guid and token are read after the optional refresh, so the request uses the current
        // token and the reply can be checked against this account.
        String validGuid = account.getGUID();
        String accessToken = account.getIdentityAccessToken();

        try {
            String result = AccountNetworkAPI.getInstance(context).getSync(
                    context,
                    buildUserInfoUrl(context, config),
                    createAuthHeaders(accessToken));
            UserProfile userProfile = UserProfile.Companion.fromJson(result);
            // A null account guid, or a profile belonging to another user, is rejected with error
            // 2 rather than passed on.
            if (validGuid != null && validGuid.equals(userProfile.getGuid())) {
                listener.onSuccess(userProfile);
            } else {
                listener.onError(2, "Got different guid when fetching user info");
            }
        } catch (HttpConnectionException e) {
            int httpCode = e.getRespCode();
            // A 401 or 403 on the first try retries after a refresh. Other HTTP failures pass the
            // HTTP status itself as the error code, and a malformed body reports 1.
            if (allowRetry && (HttpsURLConnection.HTTP_FORBIDDEN == httpCode || HttpsURLConnection.HTTP_UNAUTHORIZED == httpCode)) {
                refreshTokenAndFetchProfile(context, phoenixId, accountProviderName);
            } else {
                listener.onError(httpCode, e.getMessage());
            }
        } catch (JSONException e) {
            listener.onError(1, e.getMessage());
        }
    }
}
