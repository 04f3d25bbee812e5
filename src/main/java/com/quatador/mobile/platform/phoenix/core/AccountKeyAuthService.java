package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import com.quatador.mobile.analytics.OathAnalyticsUtils;
import com.yahoo.mobile.client.share.util.Util;

import org.json.JSONObject;

import java.net.HttpURLConnection;

/**
 * Service for handling background work triggered by yes/no push actions from the AccountKey web server.
 * This includes receiving "yes"/"no" action from notification, and sending ack messages back to the
 * web server.
 */
public class AccountKeyAuthService extends JobIntentService {
    protected static final String TAG = "AccountKeyAuthService";

    // internal data
    @VisibleForTesting String guid;
    private String path;

    private String buildAuthUrl(String path) {
        Uri u = Uri.parse(path);
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https")
                .authority(new AuthConfig(getApplicationContext()).getHost())
                .appendEncodedPath(Uri.parse(path).getEncodedPath())
                .encodedQuery(u.getEncodedQuery());
        return new BaseUri(builder).initBuilder(getApplicationContext()).build().toString();
    }

    /**
     * Returns null when guid matches no account; every caller stops quietly in that case.
     */
    private Account getAccount() {
        AuthManager auth = (AuthManager) AuthManager.getInstance(this);
        return (Account) auth.getAccountByGuid(guid);
    }

    /**
     * Every call uses job id 1000, because JobIntentService expects one fixed id per service
     * class.
     */
    @RequiresApi(26)
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, AccountKeyAuthService.class, 1000, work);
    }

    /**
     * An empty path or unknown account sends nothing. An HTTP failure is only logged, with no
     * retry and no user-facing error.
     */
    private void sendAckRequest(String ackPath, boolean isExpired) {
        if (TextUtils.isEmpty(ackPath)) return;
        Account account = getAccount();
        if (account == null) return;
        // The logger supplies the request body and records the outcome, so it is built before the
        // request.
        NetworkEventLogger logger = new NetworkEventLogger(getApplicationContext(), guid, buildAnalyticsParams(isExpired, getApplicationContext()));
        String authUrl = buildAuthUrl(ackPath);
        try {
            AccountNetworkAPI.getInstance(getApplicationContext()).postJsonSync(getApplicationContext(), authUrl, account.getAuthorizationHeaders(), logger.getRequestBody());
            logger.logSuccess();
        } catch (HttpConnectionException e) {
            logger.logError(e);
        }
    }

    /**
     * Shared analytics fields for the ack request; the notification channel state is added only
     * when the channel exists.
     */
    NetworkEventLogger.EventParamsBuilder buildAnalyticsParams(boolean isExpired, Context context) {
        NetworkEventLogger.EventParamsBuilder paramsBuilder = new NetworkEventLogger.EventParamsBuilder()
                .setExpired(isExpired)
                .setNetworkType(OathAnalyticsUtils.getNetworkType(context))
                .setDeviceState(AttributeResolver.getDeviceState(context))
                .setTimestamp(System.currentTimeMillis());

        // Notification channels exist only from API 26 (O).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (AccountKeyUtils.hasNotificationChannel(context)) {
                paramsBuilder.setNotificationChannelState(AccountKeyUtils.getNotificationChannelState(context));
            }
        }

        return paramsBuilder;
    }

    /**
     * Refreshes the token asynchronously, then posts again with shouldRetry false, so an auth
     * failure triggers at most one retry. A refresh error shows the try-again notification
     * instead.
     */
    void refreshTokenAndRetry(final String authPath) {
        final Account account = getAccount();
        if (account == null) return;
        account.refreshToken(getApplicationContext(),
                new OnRefreshTokenResponse() {
                    @Override
                    public void onSuccess() {
                        postAuthAction(authPath, false);
                    }

                    @Override
                    public void onError(int error) {
                        showErrorNotification(getResources().getString(R.string.phoenix_try_again_error));
                    }
                }
        );
    }

    /**
     * Handle "ack" action
     *
     * @param ackPath    path of the endpoint the ack message is sent to; nothing is sent if this is empty
     * @param is_expired if the yes/no action is already expired
     */
    @VisibleForTesting
    void handleAck(String ackPath, boolean is_expired) {
        // send ack message to server
        sendAckRequest(ackPath, is_expired);
    }

    /**
     * Handle "yes" or "no" action by sending confirmation request to uri from actionPath.
     *
     * @param actionPath Url of yes/no action
     */
    @VisibleForTesting
    void handleActionPath(String actionPath) {
        // An empty action path only logs a warning; no request or notification follows.
        if (!Util.isEmpty(actionPath)) {
            postAuthAction(actionPath, true);
        } else {
            GlobalUtils.Log.warn(TAG, "Missing yesNoPath");
        }
    }

    /**
     * Post a JSON request with the account's auth headers to the given path to send the user's confirmation to the server
     * @param path          The path after host name of this request
     * @param shouldRetry   If retry remaining
     */
    @VisibleForTesting
    void postAuthAction(String path, boolean shouldRetry) {

        final Account account = getAccount();
        if (account == null) return;

        // reset the account's background time
        account.setAppLockBackgroundTime(0);

        // Unlike buildAuthUrl, any query on the given path is dropped and device_id is added
        // instead.
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https")
                .authority(new AuthConfig(getApplicationContext()).getHost())
                .appendEncodedPath(Uri.parse(path).getEncodedPath())
                .appendQueryParameter("device_id", GlobalUtils.DeviceInfoUtils.getDeviceId(getApplicationContext()));
        String oauthUrl = new BaseUri(builder).initBuilder(getApplicationContext()).build().toString();

        // create json object
        JSONObject content = new JSONObject();

        AuthResponse serverResponse;
        try {
            // The body is always the empty JSON object "{}"; only the auth headers and the URL
            // identify the action.
            String rawResponse = AccountNetworkAPI.getInstance(getApplicationContext()).postJsonSync(getApplicationContext(), oauthUrl, account.getAuthorizationHeaders(), content.toString());
            serverResponse = AuthResponse.parse(rawResponse);
        } catch (HttpConnectionException e) {
            // on auth errors, refresh the token and retry once
            if (shouldRetry && (e.getRespCode() == HttpURLConnection.HTTP_FORBIDDEN || e.getRespCode() == HttpURLConnection.HTTP_UNAUTHORIZED)) {
                refreshTokenAndRetry(path);
            } else {
                showErrorNotification(getResources().getString(R.string.phoenix_try_again_error));
            }
            // Returning here keeps the response check below from running after a failure or while
            // a retry is pending.
            return;
        }
        // if the action failed, show error prompt to try again
        if (serverResponse != null && !TextUtils.isEmpty(serverResponse.getErrorMessage())) {
            showErrorNotification(getResources().getString(R.string.phoenix_try_again_error));
        }

    }

    /**
     * Show a push notification.
     *
     * @param message the error message
     */
    void showErrorNotification(String message) {
        Intent popupIntent = new Intent(this, AccountKeyNotificationActivity.class);
        Account account = getAccount();
        if (account == null) return;
        popupIntent.putExtra("userName", account.getUserName());
        popupIntent.putExtra(AccountKeyNotificationActivity.KEY_CHANNEL, "push");
        // This is the path field from the intent, not the action path that was posted.
        popupIntent.putExtra(AccountKeyNotificationActivity.KEY_AUTH_PATH, path);

        // start AccountKeyNotificationActivity in a fresh task
        popupIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        NotificationCompat.Builder builder = NotificationHelper.buildNotification(this, popupIntent, guid, message);
        int smallIcon = AccountKeyUtils.getIconResId(guid);
        String account_pic = account.getImageUri();
        AccountKeyUtils.showNotification(getApplicationContext(), smallIcon, account_pic, builder);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        String action = intent.getAction();
        // Intents without an action are dropped before guid is read.
        if (intent.getAction() == null) {
            GlobalUtils.Log.warn(TAG, "Missing action in intent");
            return;
        }

        // guid is kept in a field because getAccount and the notification use it, so it must be
        // set before any handler runs.
        guid = intent.getStringExtra("guid");
        if (Util.isEmpty(guid)) {
            GlobalUtils.Log.warn(TAG, "Missing guid");
            return;
        }

        // Yes and no share one flow; ack is separate; any other action is ignored.
        if ("com.yahoo.android.account.auth.yes".equals(action) || "com.yahoo.android.account.auth.no".equals(action)) {
            // Stored before handling so a later error notification can pass it to
            // AccountKeyNotificationActivity.
            path = intent.getStringExtra("path");
            Account account = getAccount();
            if (account == null) return;
            // The account is marked notified before the confirmation request, whether or not the
            // request succeeds.
            AccountKeyUtils.markNotified(getApplicationContext(), account.getGUID());
            // get actionPath
            String actionPath = intent.getStringExtra("actionPath");
            handleActionPath(actionPath);
        } else if ("com.yahoo.android.account.auth.ack".equals(action)) {
            String ackPath = intent.getStringExtra("ackPath");
            boolean is_expired = intent.getBooleanExtra("isExpired", false);
            handleAck(ackPath, is_expired);
        }
    }
}
