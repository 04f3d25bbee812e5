/*
 * Fetches an account's navigation groups in the background and hands them to a listener.
 * doInBackground passes the context, account name and optional provider name to fetchInfo.
 * fetchInfo refreshes the token if it is expiring, sends a bearer-authorized GET to the host's
 * account/nav/groups path and parses the reply with AccountInfo.fromJson. On 401 or 403 from the
 * first attempt, retryWithRefresh refreshes credentials and calls fetchInfo once more with
 * retrying turned off, so at most two requests are sent.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.annotation.VisibleForTesting;

import java.util.List;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

class AccountInfoDataTask extends AsyncTask<Object, Void, Void> {

    private OnAccountInfoResponseListener listener;

    AccountInfoDataTask(final OnAccountInfoResponseListener listener) {
        this.listener = listener;
    }

    private String buildUrl (final Context context, final AuthConfig authConfig) {
        final Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("https").authority(new AuthConfig(context).getHost()).appendEncodedPath("account/nav/groups");
        final BaseUri baseUri = new BaseUri(uriBuilder);
        final Uri uri = baseUri.initBuilder(context).build();
        return uri.toString();
    }

    private Headers buildAuthHeaders(final String accessToken) {
        final Headers.Builder headersBuilder = new Headers.Builder();
        headersBuilder.add("authorization", "Bearer " + accessToken);
        return headersBuilder.build();
    }

    @Override
    protected Void doInBackground(final Object... params) {
        // params[0] must be a Context and params[1] the account name. A third parameter is used as
        // the provider name only if it is a String; otherwise "" is passed.
        fetchInfo((Context) params[0], (String) params[1], true, (params.length > 2 && params[2] instanceof String) ? (String) params[2] : "");
        return null;
    }

    @VisibleForTesting
    void retryWithRefresh(final Context context, final String accountName, final String providerName) {
        final AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
        final Account account = (Account) authManager.getAccount(accountName);
        account.refreshIdentityCredentials(context, new OnRefreshTokenResponse() {
            @Override
            public void onError(final int errorCode) {
                listener.onError(errorCode);
            }

            @Override
            public void onSuccess() {
                fetchInfo(context, accountName, false, providerName);
            }
        });
    }

    @VisibleForTesting
    void fetchInfo(final Context context, final String accountName, final boolean shouldRefetchIfReceives401, final String providerName) {
        final AuthConfig authConfig = new AuthConfig(context);

        final AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
        final Account account = (Account) authManager.getAccount(accountName);

        // Only the first attempt does the expiry check, because the retry path runs right after a
        // credential refresh.
        if (shouldRefetchIfReceives401) {
            account.refreshIfExpiringWithin(context, 0L);
        }

        final String accessToken = account.getIdentityAccessToken();
        final AccountNetworkAPI accountNetworkAPI = AccountNetworkAPI.getInstance(context);
        try {
            final String url = buildUrl(context, authConfig);
            final Headers authHeaders = buildAuthHeaders(accessToken);
            // do fetch here
            final String result = accountNetworkAPI.getSync(context, url, authHeaders);
            // parse it to catch json exception if any
            final List<AccountInfo> accountInfoList = AccountInfo.fromJson(new JSONObject(result));
            listener.onSuccess(accountInfoList);
        } catch (final HttpConnectionException e) {
            final int respCode = e.getRespCode();
            // Only the first attempt retries on 401 or 403. On the retry, or for any other HTTP
            // code, the response code is reported unchanged.
            if (shouldRefetchIfReceives401 && (403 == respCode || 401 == respCode)) {
                retryWithRefresh(context, accountName, providerName);
                return;
            }
            listener.onError(respCode);
            return;
        } catch (final JSONException e) {
            // A body that is not valid JSON, or lacks the expected structure, is reported as error
            // code 1.
            listener.onError(1);
            return;
        }
    }

}
