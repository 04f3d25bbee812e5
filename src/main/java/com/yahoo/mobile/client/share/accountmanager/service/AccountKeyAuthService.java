/*
 * Handles three intent actions for an account authorization notification on the IntentService
 * worker thread: a yes answer, a no answer and an acknowledgement. Each needs a non-empty yid and
 * the account's crumb. A yes or no cancels the notification and posts an empty JSON body to the
 * path carried for that answer, showing an error notification when the post fails or the reply is
 * not usable. An ack posts delivery stats to a fixed host, dropping the stored stats on success or
 * storing them with an error label on failure. The yid, path and retried fields carry state from
 * onHandleIntent into sendAuthRequest and showErrorNotification.
 */
package com.yahoo.mobile.client.share.accountmanager.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.core.app.NotificationCompat;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.AccountManager$Account;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.account.IAccountCookieExpiredListener;
import com.yahoo.mobile.client.share.account.model.AuthNotificationAck;
import com.yahoo.mobile.client.share.account.model.ErrorResponse;
import com.yahoo.mobile.client.share.account.model.QueryParamsMap;
import com.yahoo.mobile.client.share.account.model.exception.HttpConnectionException;
import com.yahoo.mobile.client.share.account.util.JSONHelper;
import com.yahoo.mobile.client.share.account.util.UIUtils;
import com.yahoo.mobile.client.share.accountmanager.AccountNetworkAPI;
import com.yahoo.mobile.client.share.activity.AuthorizationActivity;
import com.yahoo.mobile.client.share.telemetry.Telemetry;
import com.yahoo.mobile.client.share.util.Util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background service that handles user responses (Yes and No buttons) to push notifications
 * and acknowledges received notifications.
 *
 * <p>Extra data read from the requests:</p>
 *    <ul>
 *      <li>"yid" the user's id</li>
 *      <li>"ack" the ack authorization path</li>
 *      <li>"timeout" whether the notification timed out</li>
 *      <li>"yes" the yes authorization path</li>
 *      <li>"no" the no authorization path</li>
 *      <li>"path" the authorization path passed on to the error notification</li>
 *     </ul>
 */
public class AccountKeyAuthService extends IntentService {

    /**
     * Set from each intent and read by showErrorNotification for the title, the tap intent and the
     * notification id.
     */
    private String yid;
    /**
     * Set only for yes or no answers, and forwarded to AuthorizationActivity when an error
     * notification is tapped.
     */
    private String path;

    /**
     * Only ever set to true, so at most one cookie refresh is tried after a 401 or 403 while this
     * service instance lives.
     */
    private boolean retried = false;

    private AccountNetworkAPI networkApi;
    private AccountManager accountManager;

    /**
     * Constructor for AccountKeyAuthService
     */
    public AccountKeyAuthService() {
        // The name given to IntentService names its worker thread.
        super("AccountKeyAuthService");
        accountManager = (AccountManager) AccountManager.getInstance(this);
        networkApi = accountManager.getNetworkApi();
    }

    /**
     * Builds an ack request; timeout is recorded in the stats as whether the notification expired.
     */
    public static Intent createIntent(Context context, String yid, String ack, boolean timeout) {
        Intent service = new Intent(context, AccountKeyAuthService.class);
        service.setAction("com.yahoo.android.account.auth.ack");
        service.putExtra("yid", yid);
        service.putExtra("ack", ack);
        service.putExtra("timeout", timeout);
        return service;
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        final String action = intent.getAction();
        // Intents without an action are dropped before any extras are read.
        if (intent.getAction() == null) {
            return;
        }

        yid = intent.getStringExtra("yid");
        if (Util.isEmpty(yid)) {
            return;
        }

        // Every request URL needs the crumb, so without one nothing is sent and the notification
        // is left as it is.
        AccountManager$Account account = accountManager.getAccount(yid);
        String crumb = account.getCrumb();
        if (Util.isEmpty(crumb)) {
            return;
        }
        if (action.equals("com.yahoo.android.account.auth.yes")
                || action.equals("com.yahoo.android.account.auth.no")) {
            path = intent.getStringExtra("path");
            // dismiss notification
            NotificationManager notificationManager =
                (NotificationManager) getApplicationContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels by tag with yid.hashCode(), the same id that showErrorNotification uses.
            notificationManager.cancel("account_auth_notification_tag", yid.hashCode());

            // pick the path of the chosen answer
            String authPath;
            if (action.equals("com.yahoo.android.account.auth.yes")){
                authPath = intent.getStringExtra("yes");
            } else {
                authPath = intent.getStringExtra("no");
            }

            // With an empty path the notification is gone, but no request is sent and no error is
            // shown.
            if (!Util.isEmpty(authPath)) {
                ((AccountManager$Account)accountManager.getAccount(yid)).clearNotification();
                sendAuthRequest(authPath, crumb, yid);
            }
        } else if (action.equals("com.yahoo.android.account.auth.ack")) {
            String ackPath = intent.getStringExtra("ack");
            boolean expired = intent.getBooleanExtra("timeout", false);
            if (Util.isEmpty(ackPath)) {
                return;
            }

            AuthNotificationAck.Stats stats = new AuthNotificationAck.Stats();
            stats.expired = expired;
            stats.network = Telemetry.getNetworkType(getApplicationContext());
            // notif is true only when the permission state is 1; timestamp is in milliseconds
            // since the epoch.
            stats.notif = UIUtils.getNotificationPermissionState(getApplicationContext()) == 1;
            stats.timestamp = new Date().getTime();
            AuthNotificationAck ack = new AuthNotificationAck(getApplicationContext(), yid, stats);

            // Acks go to this fixed host, while yes or no answers use AccountManager.getLoginHost.
            String url = buildUrl("api.login.example", ackPath, crumb);

            Map<String, String> headers = new HashMap<String, String>();
            try {
                // If the cookie header cannot be built, the ack is still posted without one.
                headers.put("Cookie",
                    ((AccountManager)AccountManager.getInstance(this)).getCookieHeaderFor(yid, Uri.parse(url)));
            } catch (IOException ioe) {
                // continue without the cookies header
            }

            try {
                accountManager.getNetworkApi().postJson(url, headers, ack.json.toString());
                // Remove written stats.
                ack.getPreferences().edit()
                    .remove(AuthNotificationAck.statsKey(ack.notificationId))
                    .apply();
            } catch (HttpConnectionException e) {
                String error;
                // Error type 2 gives timeout, 3 or 4 gives no_connection, and any other type gives
                // network. A response code of 2200 then overrides this, so type 3 with code 2200
                // ends as parse.
                switch (e.mErrorType) {
                    case 2:
                        error = "timeout";
                        break;
                    case 3:
                    case 4:
                        error = "no_connection";
                        break;
                    default:
                        error = "network";
                }
                switch (e.mRespCode) {
                    case 2200:
                        error = "parse";
                        break;
                }
                try {
                    // The label goes on the last entry of the stats array.
                    JSONArray statsJsonArray = ack.json.getJSONArray("stats");
                    JSONObject lastStats = statsJsonArray.getJSONObject(statsJsonArray.length() - 1);
                    lastStats.put("error", error);
                } catch (JSONException je) {
                    // the stats are stored without the error
                }
                // Store the JSON with the error.
                ack.getPreferences().edit()
                    .putString(AuthNotificationAck.statsKey(ack.notificationId),
                        ack.json.toString())
                    .apply();
            }
        }
    }

    /**
     * Posts an empty JSON object to the answer path, with the crumb in the query and the account's
     * cookies in the header, and turns any error into a notification.
     */
    void sendAuthRequest(final String path, final String crumb, final String yid){
        JSONObject obj = new JSONObject();

        String url = buildUrl(AccountManager.getLoginHost(getApplicationContext()),
            path, crumb);

        Map<String, String> headers = new HashMap<String, String>();
        try {
            // The cookie header comes from the yid field, while the yid parameter is used only to
            // find the account to refresh.
            headers.put(
                    "Cookie",
                    ((AccountManager$Account)accountManager.getAccount(this.yid)).getCookieHeader(
                            Uri.parse(url)));
        } catch (IOException ioe) {
            // continue without the cookies header
        }

        try {
            final String response = networkApi.postJson(url, headers, obj.toString());
            // A JSON body is read as an ErrorResponse and notified only if it has a localized
            // message; a body that is not JSON shows the generic error.
            if (JSONHelper.isValidJson(response)) {
                final ErrorResponse error = ErrorResponse.parse(response);
                if (error != null && !Util.isEmpty(error.localizedMessage)) {
                    showErrorNotification(error.localizedMessage);
                }
            } else {
                showErrorNotification(getResources().getString(R.string.account_generic_error));
            }
        } catch (HttpConnectionException e) {
            // Check if the challenge (auth) expired.  If yes, then retry the call.
            if (e.mRespCode == HttpURLConnection.HTTP_FORBIDDEN
                    || e.mRespCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                AccountManager$Account account = accountManager.getAccount(yid);
                if (!retried) {
                    retried = true;
                    account.refreshCookies(new IAccountCookieExpiredListener() {

                        @Override
                        public void onCookieExpired(final String cookies) {
                            sendAuthRequest(path, account.getCrumb(), cookies);
                        }

                        @Override
                        public void onCookieFailure(final int errorCode) {
                            showErrorNotification(getResources().getString(R.string.account_generic_error));
                        }
                    });
                } else {
                    showErrorNotification(getResources().getString(R.string.account_generic_error));
                }
            } else {
                if (!Util.isEmpty(e.getLocalizedMessage())) {
                    //if the server sent some error message back to client
                    showErrorNotification(e.getLocalizedMessage());
                } else {
                    //for all unknown errors which doesn't return any error message
                    showErrorNotification(getResources().getString(R.string.account_generic_error));
                }
            }
            return;
        }

    }

    private String buildUrl(final String host, final String pathk, final String crumb) {

        Uri uri = Uri.parse(pathk);
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https").authority(host)
                .appendEncodedPath(uri.getEncodedPath())
                .encodedQuery(uri.getEncodedQuery());
        QueryParamsMap queryParams = new QueryParamsMap(accountManager);
        queryParams.put("crumb", crumb);
        queryParams.appendQueryParams(builder);
        return builder.toString();
    }

    void showErrorNotification(final String error) {
        // Tapping opens AuthorizationActivity in a fresh task with the yid, the path and
        // INVOKED_BY_NOTIF set to 1.
        Intent intent = new Intent(getApplicationContext(), AuthorizationActivity.class);
        intent.putExtra("yid", yid);
        intent.putExtra("path", path);
        intent.putExtra("INVOKED_BY_NOTIF", 1);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        // Request code 1 with FLAG_UPDATE_CURRENT reuses one pending intent, so a later error
        // replaces its extras.
        notificationBuilder.setContentIntent(PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        NotificationCompat.Builder styledBuilder = notificationBuilder.setContentTitle(yid)
                .setSmallIcon(UIUtils.getNotificationIcon(this))
                .setContentText(error)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(error));
        // 2 is NotificationCompat's maximum priority; auto-cancel removes the notification when it
        // is tapped.
        styledBuilder.setPriority(2);
        styledBuilder.setAutoCancel(true);

        AccountManager$Account account = accountManager.getAccount(yid);

        // The id matches the one onHandleIntent cancels on a yes or no answer.
        int notificationId = yid.hashCode();
        String categoryId = account.getImageUri();
        UIUtils.showAuthNotification(getApplication(), notificationId, categoryId,
            notificationBuilder);
    }

}
