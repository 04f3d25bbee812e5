/*
 * Fetches the legal links document on a background thread and reports the parsed result, or an
 * integer error code, to a listener. fetchLegalInfo calls the endpoint, adding the account's
 * bearer token when one exists. On a first 401 or 403 it hands off to refreshTokenAndFetch, which
 * refreshes credentials and calls fetchLegalInfo once more with retries off.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.google.android.gms.common.wrappers.InstantApps;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Headers;

import org.json.JSONException;

class FetchLegalInfoUrlTask extends AsyncTask<Object, Void, Void> {
    private OnFetchLegalInfoUrlListener listener;

    FetchLegalInfoUrlTask(OnFetchLegalInfoUrlListener listener) {
        this.listener = listener;
    }

    /**
     * Expects params as Context and account guid; the first attempt always allows one retry.
     */
    @Override
    protected Void doInBackground(Object... params) {
        Context context = (Context) params[0];
        String guid = (String) params[1];
        boolean allowRetry = true;
        fetchLegalInfo(context, guid, allowRetry);
        return null;
    }

    void fetchLegalInfo(Context context, String guid, boolean allowRetry) {
        Account account = null;
        // Instant apps skip the account lookup, so their request goes out with no Authorization
        // header.
        if (!InstantApps.isInstantApp(context)) {
            account = (Account) ((AuthManager) AuthManager.getInstance(context)).getAccount(guid);
        }

        AuthConfig config = new AuthConfig(context);

        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https")
                .encodedAuthority(config.getHost())
                .appendEncodedPath("api/v1/legal/links");
        String legalInfoUrl = new BaseUri(builder).initBuilder(context).build().toString();

        Headers.Builder headersBuilder = new Headers.Builder();
        // The header is added only when a token is present, so an account without one still gets a
        // request without authorization.
        if (account != null && !TextUtils.isEmpty(account.getIdentityAccessToken())) {
            headersBuilder.add("Authorization", "Bearer " + account.getIdentityAccessToken());
        }
        if (account != null) {
            account.refreshIfExpiringWithin(context, 0L);
        }

        try {
            String response = AccountNetworkAPI.getInstance(context).getSync(context, legalInfoUrl, headersBuilder.build());
            LegalInfoResponse legalInfoResponse = LegalInfoResponse.fromJson(response);
            listener.onSuccess(legalInfoResponse);
        } catch (HttpConnectionException e) {
            int httpCode = e.getRespCode();
            // Codes sent to the listener: 1 for response codes 2300 and 2303, 2 for an unparsable
            // body, and 3 for any other failure, including a 401 or 403 on the retry.
            if (allowRetry && (HttpsURLConnection.HTTP_FORBIDDEN == httpCode || HttpsURLConnection.HTTP_UNAUTHORIZED == httpCode)) {
                refreshTokenAndFetch(context, guid);
            } else if (2303 == httpCode || 2300 == httpCode) {
                listener.onError(1);
            } else {
                listener.onError(3);
            }
        } catch (JSONException e) {
            listener.onError(2);
        }
    }

    /**
     * A missing account reports 3 at once. A failed refresh forwards its own error code unchanged
     * to the listener.
     */
    @VisibleForTesting
    void refreshTokenAndFetch(final Context context, final String guid) {
        final Account account = (Account) ((AuthManager) AuthManager.getInstance(context)).getAccount(guid);
        if (account == null) {
            listener.onError(3);
            return;
        }
        account.refreshIdentityCredentials(context, new OnRefreshTokenResponse() {
            @Override
            public void onSuccess() {
                fetchLegalInfo(context, guid, false);
            }

            @Override
            public void onError(int error) {
                listener.onError(error);
            }
        });
    }

    interface OnFetchLegalInfoUrlListener {
        void onError(int i);

        void onSuccess(LegalInfoResponse legalInfoResponse);
    }
}
