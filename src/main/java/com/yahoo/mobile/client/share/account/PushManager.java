/*
 * Turns push messages on the "auth" topic into account actions. The listener built in the
 * constructor is passed to PushService on each subscribe. A "clearTrap" action clears an account's
 * traps. Any other action is parsed as an auth request, acknowledged through AccountKeyAuthService
 * and logged. After that, a silent request POSTs a crumb to a login-host URL on a new thread. A
 * visible request stores the notification and opens AuthorizationActivity in the foreground, or
 * posts a system notification in the background. Visible requests also schedule a
 * ClearNotificationTask on a shared main-thread handler for when the request expires.
 */
package com.yahoo.mobile.client.share.account;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import androidx.core.app.NotificationCompat;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.share.account.model.AuthNotificationInfo;
import com.yahoo.mobile.client.share.account.model.TrapNotificationInfo;
import com.yahoo.mobile.client.share.account.model.exception.HttpConnectionException;
import com.yahoo.mobile.client.share.account.util.UIUtils;
import com.yahoo.mobile.client.share.accountmanager.AccountUtils;
import com.yahoo.mobile.client.share.accountmanager.service.AccountKeyAuthService;
import com.yahoo.mobile.client.share.activity.AuthorizationActivity;
import com.yahoo.mobile.client.share.util.Util;
import com.yahoo.platform.mobile.crt.service.push.PushCallback;
import com.yahoo.platform.mobile.crt.service.push.PushService;
import com.yahoo.platform.mobile.crt.service.push.PushSubscription;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class handles all things push. It handles the registration
 * of a push listener as well as processing of push
 * notifications.
 * 
 */
public class PushManager {        
    Context context;    
    
    /**
     * Static so that every PushManager schedules on one queue, where pending clears can be found
     * and replaced by their yid token.
     */
    private static final Handler clearHandler = new Handler(Looper.getMainLooper());

    PushService pushService;
    AccountManager accountManager;
    /**
     * One listener instance, built in the constructor, is attached on every subscribe.
     */
    PushService.NotificationListener notificationListener;
    /** Subscriptions the push service confirmed. */
    final Set<PushSubscription> subscriptions = new HashSet<PushSubscription>();
    
    /**
     * Constructor for a push manager.
     * 
     * @param      context - an android app context object
     * @param      pushService - a push service    
     */
    public PushManager(Context context, PushService pushService) {
        this.context = context;
        
        this.pushService = pushService;

        this.notificationListener = new PushService.NotificationListener() {
            @Override    
            public void onNotify(String topic, String action, JSONObject payload) {        
                // Messages on any other topic are only logged, as bad_topic with an empty yid.
                if (!"auth".equals(topic)) {
                    logReceive("", false, topic, "", 0L, "bad_topic");

                    return;
                }

                // The action argument is replaced by data.action from the payload. If that field
                // is missing, action stays null and the message takes the auth branch.
                action = null;
                try { action = payload.getJSONObject("data").getString("action"); } catch(JSONException ex) { /* swallow */ }              

                // Looked up again on every message, so the shared field always refers to the
                // current singleton.
                accountManager = (AccountManager) AccountManager.getInstance(context);
                if ("clearTrap".equals(action)) {
                    try {
                        TrapNotificationInfo trapInfo = TrapNotificationInfo.parse(payload);
                        // An empty yahooId skips the clear. setLastUpdated(0L) resets the
                        // account's stored update time.
                        if (!Util.isEmpty(trapInfo.yahooId)) {
                            AccountManager$Account account = (AccountManager$Account) accountManager.getAccount(trapInfo.yahooId);
                            account.clearTraps();
                            account.setLastUpdated(0L);
                        }
                    } catch (JSONException ex) {
                        new StringBuilder("Exception thrown while parsing traps notification :").append(ex.getMessage());
                    }
                } else {
                    try {
                        AuthNotificationInfo authData = AuthNotificationInfo.parse(payload.toString());

                        // Detect expired requests
                        boolean expired = getExpiryDelay(authData.expiry) == 0L;
                        // Send ack for non-null requests
                        if (!Util.isEmpty(authData.ack)) {
                            // The ack is sent even for expired requests, with the expired flag,
                            // and only when an ack value is present.
                            Intent authIntent = AccountKeyAuthService.createIntent(context, authData.yid, authData.ack, expired);
                            context.startService(authIntent);
                        }

                        // Form non-null request ID
                        final String requestID = authData.requestId == null ? "" : authData.requestId;

                        // Checks run in order: missing yid, then expiry, then success. Only the
                        // success case goes on to act on the request.
                        if (Util.isEmpty(authData.yid)) {
                            logReceive(authData.yid, authData.silent, topic, requestID, 0L, "no_yid");
                        } else if (expired) {
                            // Logs the request's own expiry timestamp, which is non-zero here.
                            logReceive(authData.yid, authData.silent, topic, requestID, authData.expiry.getTime(), "expired");
                        } else {
                            logReceive(authData.yid, authData.silent, topic, requestID, 0L, "success");

                            String yahooId = authData.yid;
                            String path = !Util.isEmpty(authData.path) ? authData.path : "";

                            boolean isPNSetToSilent = authData.silent;

                            if (isPNSetToSilent) {
                                // A silent request without a path is logged but triggers nothing
                                // else.
                                if (!path.isEmpty()) {
                                    IAccount account = accountManager.getAccount(yahooId);

                                    final String url = buildAuthUrl(path);
                                    String crumb = account.getCookieY();
                                    // A missing crumb is sent as an empty string.
                                    if (crumb == null) {
                                        crumb = "";
                                    }

                                    final JSONObject ackBody = new JSONObject();
                                    try {
                                        ackBody.put("crumb", crumb);
                                    } catch (JSONException ex) {
                                        ex.toString();
                                    }

                                    final Map<String, String> cookies = new HashMap<String, String>();
                                    final AccountManager am = (AccountManager) AccountManager.getInstance(context);
                                    try {
                                        cookies.put("Cookie", am.getCookieHeaderFor(yahooId, Uri.parse(url)));
                                    } catch (IOException ex) {
                                        new StringBuilder("Unable to add cookies header").append(ex.toString());
                                    }

                                    // The POST runs on its own thread so onNotify does not block
                                    // on the network. An HttpConnectionException ends the thread
                                    // without a retry.
                                    Thread sendAckThread = new Thread(new Runnable() {

                                        @Override
                                        public void run() {
                                            try {
                                                am.getNetworkApi().postJson(url, cookies, ackBody.toString());
                                            } catch (HttpConnectionException e) {
                                                new StringBuilder("sendSilentNotificationAck failed ").append(e.toString());
                                            }
                                        }

                                    });
                                    sendAckThread.setPriority(Thread.MAX_PRIORITY);
                                    sendAckThread.start();
                                }
                            } else {
                                AccountManager$Account account = (AccountManager$Account) accountManager.getAccount(yahooId);
                                // Stores the request on the account; ClearNotificationTask clears
                                // it again when the request expires.
                                account.setNotification(authData.toString());
                                final Intent launchIntent = new Intent(context, AuthorizationActivity.class);

                                launchIntent.putExtra("yid", yahooId);
                                launchIntent.putExtra("INVOKED_BY_NOTIF", 1);
                                // NEW_TASK is required to start an activity from a non-activity
                                // Context, and CLEAR_TASK replaces any task already open for it.
                                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                if (!Util.isEmpty(authData.path)) {
                                    launchIntent.putExtra("path", authData.path);
                                }

                                // With the app in the foreground the activity opens directly;
                                // otherwise a notification is shown instead.
                                if (accountManager.getLifecycleHandler().foreground) {
                                    context.startActivity(launchIntent);
                                } else {
                                    final String intentYid = yahooId;
                                    String authPath = !Util.isEmpty(authData.path) ? authData.path : "";
                                    String alert = authData.alert;
                                    Intent yesIntent = null;
                                    Intent noIntent = null;

                                    // Yes and No actions are added only when both responses are
                                    // present.
                                    if (!Util.isEmpty(authData.yesResponse)
                                            && !Util.isEmpty(authData.noResponse)) {
                                        yesIntent = new Intent(context,
                                                AccountKeyAuthService.class);
                                        yesIntent.putExtra("yid", intentYid);
                                        yesIntent.putExtra("yes", authData.yesResponse);
                                        yesIntent.setAction("com.yahoo.android.account.auth.yes");
                                        yesIntent.putExtra("path", authPath);

                                        noIntent = new Intent(context,
                                                AccountKeyAuthService.class);
                                        noIntent.putExtra("yid", intentYid);
                                        noIntent.putExtra("no", authData.noResponse);
                                        noIntent.setAction("com.yahoo.android.account.auth.no");
                                        noIntent.putExtra("path", authPath);
                                    }

                                    final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                                            context);
                                    // Request codes 1, 2 and 3 keep the three PendingIntents
                                    // apart. FLAG_UPDATE_CURRENT makes a newer request overwrite
                                    // the extras of an earlier pending one.
                                    PendingIntent pendingIntent = PendingIntent
                                            .getActivity(context, 1, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                                    notificationBuilder.setContentIntent(pendingIntent);
                                    NotificationCompat.Builder styledBuilder = notificationBuilder
                                            .setContentTitle(authData.alias)
                                            .setSmallIcon(UIUtils.getNotificationIcon(context))
                                            .setContentText(alert)
                                            .setStyle(new NotificationCompat.BigTextStyle().bigText(alert));

                                    // 2 is NotificationCompat.PRIORITY_MAX.
                                    styledBuilder.setPriority(2);
                                    styledBuilder.setAutoCancel(true);
                                    if (yesIntent != null) {
                                        PendingIntent yesActionIntent = PendingIntent
                                                .getService(context, 2, yesIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                        PendingIntent noActionIntent = PendingIntent
                                                .getService(context, 3, noIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                        notificationBuilder
                                                .addAction(R.drawable.yahoo_account_icon_no,
                                                        context.getResources()
                                                                .getString(
                                                                        R.string.yahoo_account_no),
                                                        noActionIntent)
                                                .addAction(R.drawable.yahoo_account_icon_yes,
                                                        context.getResources()
                                                                .getString(
                                                                        R.string.yahoo_account_yes),
                                                        yesActionIntent);
                                    }

                                    IAccount owner = AccountManager.getInstance(context).getAccount(intentYid);
                                    // The id is the yid's hashCode, which ClearNotificationTask
                                    // recomputes from the same yid to cancel this notification.
                                    int notificationId = intentYid.hashCode();
                                    String userGuid = owner.getUserGuid();
                                    UIUtils.showAuthNotification(context, notificationId, userGuid, notificationBuilder);
                                }

                                // set up timer to notify expire!!
                                ClearNotificationTask task = new ClearNotificationTask(context, accountManager, yahooId);
                                // Example: an expiry five minutes ahead gives 300000 ms, and a
                                // missing expiry gives 900000 ms.
                                long delay = getExpiryDelay(authData.expiry);
                                // One shared handler, with the yid as token, so the clear of an
                                // earlier request for this yid is cancelled before the new one is set.
                                clearHandler.removeCallbacksAndMessages(yahooId.intern());
                                // postAtTime uses the uptime clock, so the delay is added to
                                // SystemClock.uptimeMillis().
                                clearHandler.postAtTime(task, yahooId.intern(), SystemClock.uptimeMillis() + delay);
                            }
                        }
                    } catch (JSONException e) {
                        new StringBuilder("Exception thrown while parsing auth notification ").append(e.getMessage());
                        // Unparseable auth payloads are logged as bad_payload with no yid or
                        // request id.
                        logReceive("", false, topic, "", 0L, "bad_payload");
                    }
                }
            }
        };
    }
                
    /**
     * Subscribes to a push topic.
     * 
     */
    public final void subscribe(PushSubscription subscription, PushCallback callback) {
        // Attaches this manager's notificationListener, so messages for the subscription reach
        // onNotify.
        this.pushService.subscribe(subscription, notificationListener, callback);
    }

    /**
     * Unsubscribes from a push topic.
     */
    public final void unsubscribe(PushSubscription subscription, PushCallback callback) {
        this.pushService.unsubscribe(subscription, callback);
    }

    /**
     * Synchronized with removeSubscription, because the set is a plain HashSet.
     */
    final synchronized void addSubscription(PushSubscription subscription) {
        subscriptions.add(subscription);
    }

    final synchronized void removeSubscription(PushSubscription subscription) {
        subscriptions.remove(subscription);
    }
    
    /*
     * Calculates a notification/request delay time in milliseconds
     * 
     */
    static long getExpiryDelay(Date expiry) {
        // A request without an expiry is given 15 minutes.
        if (expiry == null) {
            return 15 * 60 * 1000; // default to 15 mins
        }
        
        long delay = expiry.getTime() - new Date().getTime();
        // Past or current expiries clamp to 0, which onNotify treats as expired.
        return delay <= 0 ? 0L : delay;
    }
    
    /*
     * Builds an auth url to send an ack to the notification endpoint
     * 
     */
    final String buildAuthUrl(String inputPath) {
        // Only the path and query of inputPath are kept; scheme and host always become https and
        // AccountManager.getLoginHost(context).
        Uri path = Uri.parse(inputPath);

        final String scheme = "https";
        final String host = AccountManager.getLoginHost(context);
        
        Uri.Builder builder = new Uri.Builder();
        // appendEncodedPath keeps the incoming path's percent-encoding as it is.
        builder.scheme(scheme).authority(host).appendEncodedPath(path.getEncodedPath());
        
        AccountManager am = (AccountManager) AccountManager.getInstance(context);
        
        AccountUtils.IntlLang intlLang = AccountUtils.IntlLang.forLocale(Locale.getDefault());
        
        // Query parameters from the path override .intl and lang. The app and source values and
        // .asdk_embedded are put afterwards and always win. For example, a path "/x?lang=fr" keeps
        // lang=fr.
        Map<String, String> queryParams = AccountUtils.parseQueryParameters(path);
        
        Map<String, String> fullQueryParams = new HashMap<String, String>();
        fullQueryParams.put(".intl", intlLang.countryCode.toLowerCase());
        fullQueryParams.put("lang", intlLang.localeTag);
        fullQueryParams.putAll(queryParams);
        fullQueryParams.put("appsrc", am.appSource);
        fullQueryParams.put("appsrcv", am.appSourceVersion);
        fullQueryParams.put("src", am.source);
        fullQueryParams.put("srcv", am.sourceVersion);
        
        fullQueryParams.put(".asdk_embedded", "1");
        
        // HashMap iteration order is unspecified, so the order of query parameters is not fixed.
        for (String parameter : fullQueryParams.keySet()) {
            builder.appendQueryParameter(parameter, fullQueryParams.get(parameter));
        }       
        
        return builder.toString();
    }         
    
    final void logReceive(String yid, boolean isSilent, String topic,
            String requestId, long expiry, String status) {
        IAccountManager am = AccountManager.getInstance(context);
                
        // determine if the notification is for the current account.
        String currentYid = am.getCurrentYid();
        // True when the notification's yid equals the current yid, ignoring case. An empty current
        // yid gives 0.
        boolean inForeground = !Util.isEmpty(currentYid)
                && currentYid.equalsIgnoreCase(yid);

        // now collect the relevant data points and report
        EventParams details = new EventParams();
        details.put("a_yid", yid);
        details.put("a_silent", isSilent ? 1 : 0);
        details.put("a_active", inForeground ? 1 : 0);
        details.put("a_topic", topic);
        details.put("a_request_id", requestId);
        // An expiry of 0 means none was recorded, so the field is left out.
        if (expiry!=0) {
            details.put("a_notif_expiry", expiry);
        }
        details.put("a_notif_status", status);
        details.put("a_request_id", requestId);

        AccountUtils.trackEvent("asdk_push_notif_receive", true, details);
    }

    /*
     * Clears a notification and updates the corresponding account to not show
     * notification data.
     */
    public static class ClearNotificationTask implements Runnable {
        private IAccountManager accountManager;
        private final String guid;
        private Context context;

        /**
         * guid holds the yid that onNotify passes in, the same one used as the handler token.
         */
        public ClearNotificationTask(Context context, IAccountManager acctMgr, String guid) {
            this.accountManager = acctMgr;
            this.guid = guid;
            this.context = context;
        }

        @Override
        public void run() {
            // Cancels the notification, then clears the stored notification data (account user data
            // is written through at once, so the cleared state persists).
            int notificationId = guid.hashCode();
            // Matches the id showAuthNotification used, since both take hashCode of the same yid.
            UIUtils.cancelNotification(context, notificationId);

            ((AccountManager$Account)accountManager.getAccount(guid)).clearNotification();
        }
    }


}
