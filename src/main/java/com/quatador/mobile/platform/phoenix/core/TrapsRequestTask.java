/*
 * Fetches the account's trap details from the authentication traps endpoint on a background thread
 * and reports the parsed AccountTraps or an integer failure code through the Listener.
 * doInBackground checks that the account is active, refreshes its token if it expires within a
 * minute, then calls fetchTraps. fetchTraps first asks the FIDO2 client whether a user-verifying
 * platform authenticator exists and sends the answer as a query parameter. A 401 or 403 on that
 * first request leads to refreshTokenAndRetry, which refreshes credentials and calls fetchTraps
 * once more with refresh disabled. The task's own result is null; outcomes reach callers through
 * the listener.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.ConditionVariable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.google.android.gms.fido.Fido;
import com.google.android.gms.fido.fido2.Fido2ApiClient;
import com.google.android.gms.tasks.Task;

import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;

import org.json.JSONException;

/**
 * Task that reads traps result for Account trap details for one user.
 */
class TrapsRequestTask extends AsyncTask<Object, Void, Void> {
    /**
     * 60 seconds; doInBackground passes it so a token due to expire within the next minute is
     * refreshed before the first request.
     */
    private static final long ONE_MINUTE_SECONDS = TimeUnit.MINUTES.toSeconds(1);
    private final Listener listener;

    /**
     * onFailure codes seen in this class: 2 when the account is missing, inactive or has no
     * identity token; 1 when the response JSON cannot be parsed; otherwise the HTTP response code,
     * or the code from a failed credential refresh.
     */
    interface Listener {
        void onSuccess(AccountTraps accountTraps);
        void onFailure(int code);
    }

    TrapsRequestTask(@NonNull Listener listener) {
        this.listener = listener;
    }

    private String buildTrapsUrl(Context context, boolean isPASupported, AuthConfig authConfig) {

        Uri.Builder builder = new Uri.Builder()
                .scheme("https")
                .authority(authConfig.getHost())
                .appendEncodedPath("api/v1/users/me/settings/authentication/traps")
                .appendQueryParameter("context", "mobile")
                .appendQueryParameter("isPaSupported", String.valueOf(isPASupported));
        return new BaseUri(builder).initBuilder(context).build().toString();
    }

    @Override
    protected Void doInBackground(Object... params) {
        // Expected params are a Context, the account name and optionally a String base URL; a
        // non-String third value becomes "".
        Context context = (Context)params[0];
        String accountName = (String)params[1];
        String baseUrl = (params[2] instanceof String) ? ((String)params[2]) : "";


        // The same active-account check is repeated in refreshTokenAndRetry and fetchTraps because
        // each re-reads the account from AuthManager; all three report code 2.
        Account activeAccount = (Account) AuthManager.getInstance(context).getAccount(accountName);
        if(activeAccount == null || !activeAccount.isActive() || TextUtils.isEmpty(activeAccount.getIdentityAccessToken())) {
            // Not active account.
            listener.onFailure(2);
            return null;
        }

        activeAccount.refreshIfExpiringWithin(context, ONE_MINUTE_SECONDS);
        // proceed to get Traps.
        fetchTraps(context, accountName, true, baseUrl);
        return null;
    }

    @VisibleForTesting
    Fido2ApiClient createFido2Client(Context context) {
        return Fido.getFido2ApiClient(context);
    }

    @VisibleForTesting
    Headers buildAuthHeaders(Context context, String idToken) {
        Headers.Builder headersBuilder = new Headers.Builder();
        headersBuilder.add("Authorization", "Bearer " + idToken);
        // A Bearer Authorization header is added first, then BaseHeaderUtils appends its bucket
        // header and returns the built Headers.
        return BaseHeaderUtils.appendBucketHeader(context, headersBuilder);
    }

    @VisibleForTesting
    void refreshTokenAndRetry(Context context, String accountName, String baseUrl) {
        Account activeAccount = (Account) AuthManager.getInstance(context).getAccount(accountName);
        if(activeAccount == null || !activeAccount.isActive() || TextUtils.isEmpty(activeAccount.getIdentityAccessToken())) {
            // Not active account.
            listener.onFailure(2);
            return;
        }

        // The retry runs inside the refresh callback, so fetchTraps runs on whatever thread
        // delivers onSuccess; a refresh error goes to the listener as its own code.
        activeAccount.refreshIdentityCredentials(context, new OnRefreshTokenResponse() {
            @Override
            public void onError(int errorCode) {
                listener.onFailure(errorCode);
            }

            @Override
            public void onSuccess() {
                // don't refresh again, only retry once
                fetchTraps(context, accountName, false, baseUrl);
            }
        });
    }

    @VisibleForTesting
    boolean isFidoPlatformAuthAvailable() {
        // checkPlatformAuthenticator consults this before calling that method on the FIDO2 client.
        return FidoCredentialProvider.hasNecessaryFidoLibraryApi("isUserVerifyingPlatformAuthenticatorAvailable");
    }

    @VisibleForTesting
    void fetchTraps(Context context, String accountName, boolean allowRefresh, String baseUrl) {
        final AuthConfig authConfig = new AuthConfig(context);

        Account activeAccount = (Account) AuthManager.getInstance(context).getAccount(accountName);
        if(activeAccount == null || !activeAccount.isActive() || TextUtils.isEmpty(activeAccount.getIdentityAccessToken())) {
            // Not active account.
            listener.onFailure(2);
            return;
        }

        // Only the first attempt forces a refresh; the retry already runs on freshly refreshed
        // credentials.
        if (allowRefresh) {
            activeAccount.refreshIfExpiringWithin(context,0L/*refresh immediately*/);
        }
        // Read after the optional refresh so the request carries the current token.
        String idToken = activeAccount.getIdentityAccessToken();
        // A one-element array lets the completion lambda in checkPlatformAuthenticator write the
        // answer; it stays false unless that check succeeds with a non-null value.
        boolean[] isPASupported = {false};
        checkPlatformAuthenticator(context, isPASupported);

        try {
            String url = buildTrapsUrl(context, isPASupported[0], authConfig);
            AccountTraps traps = AccountTraps.fromJson(AccountNetworkAPI.getInstance(context).getSync(context,
                    url, buildAuthHeaders(context, idToken)));
            listener.onSuccess(traps);
        } catch (HttpConnectionException ex) {
            int respCode = ex.getRespCode();
            // only the first attempt may refresh, so the retry cannot repeat itself
            if (allowRefresh && (HttpURLConnection.HTTP_FORBIDDEN==respCode || HttpURLConnection.HTTP_UNAUTHORIZED==respCode)) {
                // refresh the token and retry again
                refreshTokenAndRetry(context, accountName, baseUrl);
                return;
            }
            // Any other HTTP error, or a 401/403 on the retry, ends with the response code.
            listener.onFailure(respCode);
        } catch (JSONException ex) {
            listener.onFailure(1);
        }
    }

    @VisibleForTesting
    void checkPlatformAuthenticator(Context context, final boolean[] val) {
        // Without the API, isPaSupported is sent as false and an event is logged.
        if (!isFidoPlatformAuthAvailable()) {
            val[0] = false;
            EventLogger.getInstance().logMessageEvent("phnx_fido_api_unavailable", "phnx_fido_api_unavailable_trap");
            return;
        }
        Task<Boolean> task = createFido2Client(context).isUserVerifyingPlatformAuthenticatorAvailable();
        final ConditionVariable signal = new ConditionVariable();
        task.addOnCompleteListener((t) -> {
            if (t.isSuccessful() && t.getResult()!=null) {
                // We found the result
                val[0] = t.getResult();
            }
            signal.open();
        });
        // Blocks this worker thread until the completion listener opens the signal, so the URL is
        // built only after the authenticator answer, or its failure, is known.
        signal.block();
    }
}
