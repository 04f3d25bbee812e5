/*
 * Shows the authorization web page for one account and reports how the user leaves it. onCreate
 * reads the account id and notification flag from the intent, then clears that account's
 * notification state, the in-app prompt and the status-bar notification. onStart logs a screen
 * view, and buildUrl builds the page URL from the intent's path and id. The screen closes when the
 * page sends a "dismiss" event, reported as handoff, or when back is pressed and navigateBack
 * returns false, reported as cancel.
 */
package com.yahoo.mobile.client.share.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.AccountManager$Account;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.account.model.QueryParamsMap;
import com.yahoo.mobile.client.share.accountmanager.AccountUtils;
import com.yahoo.mobile.client.share.util.Util;

import java.util.Map;

/**
 * {@link AuthorizationActivity} will display the Yahoo Authorization page in a WebView.
 */
public class AuthorizationActivity extends BaseWebViewActivity {
    public static final String TAG = AuthorizationActivity.class.getSimpleName();

    /**
     * The corresponding account object.
     */
    private IAccount account;

    /**
     * Both values go out with every analytics event from this screen, so they are read in
     * onCreate, before onStart and before any dismissal is reported.
     */
    private String yahooId;
    private int invokedByNotif;

    /**
     * Analytics: the ways the screen can be dismissed, reported in lower case.
     */
    protected enum DismissMethod {
        HANDOFF,
        CANCEL;

        @Override
        public final String toString() {
            // Lower-cases the constant name, so HANDOFF is reported as "handoff" and CANCEL as
            // "cancel".
            return super.toString().toLowerCase();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        invokedByNotif = getIntent().getIntExtra("INVOKED_BY_NOTIF", 0);
        // String.valueOf turns a missing extra into the text "null" rather than a null reference,
        // so the later account lookup and hashCode call always get a non-null string.
        yahooId = String.valueOf(getIntent().getStringExtra("yid"));

        AccountManager  wrapper = (AccountManager) AccountManager.getInstance(this);

        account = wrapper.getAccount(yahooId);
        ((AccountManager$Account) account).clearNotification();

        //Dismiss the pending notification prompt
        wrapper.getPendingNotificationPresenter().dismiss();

        //Dismiss notification locally, so that the user shouldn't see it in the status bar again
        final Context context = getApplicationContext();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the status-bar entry posted under this tag whose id is the account id's hash
        // code; both the tag and the id must match the ones used when it was posted.
        nm.cancel("account_auth_notification_tag", yahooId.hashCode());
    }

    @Override
    protected void onStart() {
        super.onStart();

        EventParams params = new EventParams();
        params.put("a_yid", yahooId);
        params.put("a_notif", invokedByNotif);

        AccountUtils.trackEventWithParams("asdk_authorization_screen", params);
    }

    @Override
    protected final String buildUrl() {
        String path = getIntent().getStringExtra("path");
        String currentPath = "account/module/authorize";
        if (!Util.isEmpty(path)) {
            currentPath = path;
        }

        Uri uri = Uri.parse(currentPath);
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https").authority(AccountManager.getLoginHost(getApplicationContext())).appendEncodedPath(uri.getEncodedPath());

        AccountManager wrapper = (AccountManager) AccountManager.getInstance(getApplicationContext());
        QueryParamsMap urlParamsObj = new QueryParamsMap(wrapper);
        Map<String, String> queryParams = AccountUtils.parseQueryParameters(uri);

        urlParamsObj.put(".bucket", "mbr-authorize");
        urlParamsObj.put("done", getAuthDoneUrl());
        urlParamsObj.putAll(queryParams);

        String yid = getIntent().getStringExtra("yid");
        // Crumbs are added only when the id extra is present. Unlike yahooId, this reads the raw
        // extra, which may be null.
        if (!Util.isEmpty(yid)) {
            urlParamsObj.addCrumb(yid);
            urlParamsObj.addTcrumb(yid);
        }

        //If refresh code has been set
        if (refreshCode > 0) {
            urlParamsObj.put("rc", String.valueOf(refreshCode));
        }

        urlParamsObj.appendQueryParams(builder);
        return builder.toString();
    }

    @Override
    protected final void onPageEvent(String scheme, Map<String, String> resultMap) {
        if ("dismiss".equals(scheme)) {
            reportDismiss(DismissMethod.HANDOFF);
            finish();
        }
    }

    @Override
    protected final boolean isHeaderVisible() {
        return true;
    }

    @Override
    protected final boolean isSkipAllowed() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // The activity closes only when navigateBack returns false, and that exit is reported as a
        // cancel. A true result keeps the screen open.
        if (!navigateBack()) {
            super.onBackPressed();

            reportDismiss(DismissMethod.CANCEL);
        }
    }

    /**
     * Sends the dismiss method to Analytics.
     * @param method how the screen was dismissed
     */
    private void reportDismiss(DismissMethod method) {
        EventParams params = new EventParams();
        params.put("a_yid", yahooId);
        params.put("a_notif", invokedByNotif);
        params.put("a_method", method);

        AccountUtils.trackEvent("asdk_auth_screen_dismiss", true, params);
    }

    @Override
    protected final void onAuthError(int errorCode) {
        EventParams params = new EventParams();
        params.put("a_err", errorCode);

        AccountUtils.trackEvent("asdk_auth_error", true, params);
    }
}
