/*
 * Sends authenticated GET, JSON POST and form POST requests for an account, retrying once after a
 * credential refresh. getRequest and postRequest look up the account by name, refresh its token if
 * it is expiring and send with a bearer header from createAuthHeaders. On 401 or 403 they refresh
 * credentials and resend once with rebuilt headers, reporting through an optional callback.
 * sendRequest is synchronous and returns a status code. It retries once after a refresh on 401/403
 * or on a 500 result, and retryAfterRefresh blocks until the refresh callback has run that retry.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.os.ConditionVariable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

import org.json.JSONObject;

class AccountNetworkRequest {

    private AccountNetworkRequest() {
    }

    /**
     * The only way to obtain an instance, since the constructor is private.
     */
    static AccountNetworkRequest create() {
        return new AccountNetworkRequest();
    }

    @WorkerThread
    void getRequest(@NonNull final Context context,
                    @NonNull final String accountName,
                    final String uri,
                    @Nullable final NetworkRequestResponseCallback callback) {
        final AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
        final Account account = (Account) authManager.getAccount(accountName);
        if (account == null) {
            if (callback != null) {
                callback.onFailure(1, null);
            }
            return;
        }
        // Runs before the headers are built so that the first attempt carries the current token.
        account.refreshIfExpiringWithin(context, 0L);
        final Map authHeaders = createAuthHeaders(account);
        final Headers headers = Headers.of(authHeaders);
        try {
            // do the first round
            final AccountNetworkAPI accountNetworkAPI = AccountNetworkAPI.getInstance(context);
            final String result = accountNetworkAPI.getSync(context, uri, headers);
            if (callback != null) {
                callback.onSuccess(result);
            }
        } catch (final HttpConnectionException e) {
            final int respCode = e.getRespCode();
            // on 401 or 403, refresh the token and retry
            if (403 == respCode || 401 == respCode) {

                // execute a getRequest with a retry pattern
                account.refreshIdentityCredentials(context, new OnRefreshTokenResponse() {
                    @Override
                    public void onSuccess() {

                        // re-get the account.  the token should be refreshed
                        final Account account = (Account) authManager.getAccount(accountName);
                        // The account may have been removed while the refresh was in flight; that
                        // case is reported as code 1.
                        if (account == null) {
                            if (callback != null) {
                                callback.onFailure(1, null);
                            }
                            return;
                        }

                        // Headers are rebuilt from the re-fetched account so the retry carries the
                        // refreshed token, not the one that was rejected.
                        final Headers retryAuthHeaders = Headers.of(createAuthHeaders(account));

                        try {
                            // attempt the getRequest
                            final AccountNetworkAPI accountNetworkAPI = AccountNetworkAPI.getInstance(context);
                            final String result = accountNetworkAPI.getSync(context, uri, retryAuthHeaders);
                            if (callback != null) {
                                callback.onSuccess(result);
                            }
                        } catch (final HttpConnectionException retryE) {
                            // A failure on the retry is reported as it is; no further refresh is
                            // attempted.
                            if (callback != null) {
                                callback.onFailure(retryE.getRespCode(), retryE);
                            }
                        }
                    }

                    // A refresh failure reports the refresh error code through onFailure.
                    @Override
                    public void onError(final int errorCode) {
                        if (callback != null) {
                            callback.onFailure(errorCode, null);
                        }
                    }
                });
            } else {
                // Any HTTP code other than 401 or 403 is reported along with its exception,
                // without a retry.
                if (callback != null) {
                    callback.onFailure(e.getRespCode(), e);
                }
            }
        }
    }

    @WorkerThread
    void postRequest(@NonNull final Context context,
                     @NonNull final String accountName,
                     final String uri,
                     final JSONObject postBodyJsonObject,
                     @Nullable final NetworkRequestResponseCallback callback) {
        final AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
        final Account account = (Account) authManager.getAccount(accountName);
        if (account == null) {
            if (callback != null) {
                callback.onFailure(1, null);
            }
            return;
        }
        // Ensures the token is fresh before the header map is created from it.
        account.refreshIfExpiringWithin(context, 0L);
        final Map authHeaders = createAuthHeaders(account);
        try {
            // do the first round
            final AccountNetworkAPI accountNetworkAPI = AccountNetworkAPI.getInstance(context);
            final String result = accountNetworkAPI.postJsonSync(context, uri, authHeaders, postBodyJsonObject.toString());
            if (callback != null) {
                callback.onSuccess(result);
            }
        } catch (final HttpConnectionException e) {
            final int respCode = e.getRespCode();
            // on 401 or 403, refresh the token and retry
            if (403 == respCode || 401 == respCode) {

                // execute a postRequest with a retry pattern
                account.refreshIdentityCredentials(context, new OnRefreshTokenResponse() {
                    @Override
                    public void onSuccess() {

                        // re-get the account.  the token should be refreshed
                        final Account account = (Account) authManager.getAccount(accountName);
                        if (account == null) {
                            if (callback != null) {
                                callback.onFailure(1, null);
                            }
                            return;
                        }

                        // Rebuilt from the re-fetched account so the resent POST carries the
                        // refreshed token.
                        final Map retryAuthHeaders = createAuthHeaders(account);

                        try {
                            // attempt the postRequest
                            final AccountNetworkAPI accountNetworkAPI = AccountNetworkAPI.getInstance(context);
                            final String result = accountNetworkAPI.postJsonSync(context, uri, retryAuthHeaders, postBodyJsonObject.toString());
                            if (callback != null) {
                                callback.onSuccess(result);
                            }
                        } catch (final HttpConnectionException retryE) {
                            if (callback != null) {
                                callback.onFailure(retryE.getRespCode(), retryE);
                            }
                        }
                    }

                    // As with GET, a refresh failure reports the refresh error code through onFailure.
                    @Override
                    public void onError(final int errorCode) {
                        if (callback != null) {
                            callback.onFailure(errorCode, null);
                        }
                    }
                });
            } else {
                // Non-auth HTTP failures are reported once with their exception, and no refresh is
                // attempted.
                if (callback != null) {
                    callback.onFailure(e.getRespCode(), e);
                }
            }
        }
    }


    @WorkerThread
    int sendRequest(final Context context, final Account account,
                    final String uri,
                    final Map<String, String> headers, final Map<String, String> payload, final boolean refreshIfNetworkSyncFailed) {
        // refresh the account before doing the initial request
        account.refreshIfExpiringWithin(context, 0L);

        try {
            // do the first round
            final AccountNetworkAPI accountNetworkAPI = AccountNetworkAPI.getInstance(context);
            final int result = accountNetworkAPI.postFormForCode(context, uri, headers, payload);
            // Without the flag, a 500 and every other non-exception result are returned directly.
            if (refreshIfNetworkSyncFailed && result == 500) { // network sync error
                // retry the request after refreshing the credentials
                return retryAfterRefresh(context, account, new OnNetworkSyncCallRetryCallback() {
                    @Override
                    public int retry() {
                        // The retry sends the same headers and payload maps that the caller passed
                        // in.
                        return requestAfterServerError(context, account, uri, headers, payload);

                    }
                });
            } else {
                return result;
            }
        } catch (final HttpConnectionException e) {
            final int respCode = e.getRespCode();
            // on 401 or 403, refresh the token and retry
            if (refreshIfNetworkSyncFailed && (403 == respCode || 401 == respCode)) {

                // execute a sendRequest with a retry pattern
                return retryAfterRefresh(context, account, new OnNetworkSyncCallRetryCallback() {
                    @Override
                    public int retry() {
                        return requestAfterAuthError(context, account, uri, headers, payload);
                    }
                });
            } else {
                return respCode;
            }
        }
    }

    /**
     * Resends with the retry flag off, so a second 401 or 403 is returned as a code instead of
     * triggering another refresh.
     */
    private int requestAfterAuthError(final Context context, final Account account, final String uri, final Map updatedAuthHeaders, final Map payload) {
        return sendRequest(context, account, uri, updatedAuthHeaders, payload, false);
    }

    /**
     * Resends with the retry flag off, so a second 500 is returned instead of being retried.
     */
    private int requestAfterServerError(final Context context, final Account account, final String uri, final Map headers, final Map payload) {
        return sendRequest(context, account, uri, headers, payload, false);
    }

    @VisibleForTesting
    int retryAfterRefresh(final Context context, final Account account, final OnNetworkSyncCallRetryCallback callback) {
        final int[] status = {-1};
        final ConditionVariable conditionVariable = new ConditionVariable();
        account.refreshIdentityCredentials(context, new OnRefreshTokenResponse() {
            @Override
            public void onSuccess() {
                status[0] = callback.retry();
                conditionVariable.open();
            }

            @Override
            public void onError(final int errorCode) {
                status[0] = errorCode;
                conditionVariable.open();
            }
        });
        conditionVariable.block();
        return status[0];
    }

    @NonNull
    Map<String, String> createAuthHeaders(final Account account) {
        final Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "Bearer " + account.getIdentityAccessToken());
        return headers;
    }

    /**
     * Supplies the request to repeat once a refresh has succeeded; the status code it returns
     * becomes the result of retryAfterRefresh.
     */
    interface OnNetworkSyncCallRetryCallback {
        int retry();
    }

    /**
     * onFailure gets a null exception when the failure comes from a missing account or a refresh
     * error, not from an HTTP response.
     */
    interface NetworkRequestResponseCallback {
        void onSuccess(@Nullable String response);

        void onFailure(int errorCode, @Nullable HttpConnectionException e);
    }

}
