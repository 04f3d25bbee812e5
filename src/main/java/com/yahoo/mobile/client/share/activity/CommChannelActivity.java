/*
 * Hosts the web page that verifies a phone or email channel for one account and returns the
 * outcome to the caller. The result intent carries a status (0 success, 1 verification failed, 2
 * account signed out, -1 account missing) plus the channel type. Each status exit uses RESULT_OK,
 * while a back press or the no-internet alert returns RESULT_CANCELED with no data. Every exit
 * goes through finishWithMethod, which logs the dismissal reason before finishing.
 */
package com.yahoo.mobile.client.share.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.account.model.QueryParamsMap;
import com.yahoo.mobile.client.share.accountmanager.AccountUtils;
import com.yahoo.mobile.client.share.util.Util;

import java.util.Map;

/**
 * Activity to verify SMS or email comm channel.
 * The "INTENT_PARA_COMM_TYPE" extra selects what the user is verifying; type 1 sets the
 * "type" URL parameter to phone.
 */
public class CommChannelActivity extends BaseWebViewActivity {
    private int commType;
    private String yahooId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The type defaults to -1 when the extra is absent. Both fields are set before
        // super.onCreate runs.
        commType = getIntent().getIntExtra("INTENT_PARA_COMM_TYPE", -1);
        yahooId = getIntent().getStringExtra("yid");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        AccountUtils.trackEventName("asdk_comm_channel_screen");
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finishWithMethod("cancel", true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        //If the user has logged out account.
        IAccount account = AccountManager.getInstance(getApplicationContext()).getAccount(yahooId);
        // This is checked on every resume, so losing the account while the page is open closes it.
        // The status is -1 if the account is gone, or 2 if it still exists but is not logged in.
        if (account == null) {
            setResult(RESULT_OK, buildResultIntent(-1));
            finishWithMethod("user_logged_out", false);
        } else if (!account.isLoggedIn()) {
            setResult(RESULT_OK, buildResultIntent(2));
            finishWithMethod("user_logged_out", false);
        }
    }

    /**
     * Constructs the Intent passed to setResult().
     */
    private Intent buildResultIntent(int status) {
        Intent result = new Intent();
        result.putExtra("COMM_CHANNEL_STATUS", status);
        result.putExtra("COMM_CHANNEL_TYPE", commType);
        return result;
    }

    /**
     * Reports how the screen was dismissed and finishes it.
     */
    private void finishWithMethod(String method, boolean shouldAbandon) {
        EventParams params = new EventParams();
        params.put("a_method", method);

        // shouldAbandon is true only for the back press; every other exit passes false.
        AccountUtils.trackEvent("asdk_comm_channel_screen_dismiss", shouldAbandon, params);
        finish();
    }

    @Override
    protected final String buildUrl() {
        String host = AccountManager.getLoginHost(getApplicationContext());
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https").
                authority(host).
                appendEncodedPath("progreg/commchannel");

        AccountManager wrapper = (AccountManager) AccountManager.getInstance(getApplicationContext());
        QueryParamsMap urlParamsObj = new QueryParamsMap(wrapper);

        urlParamsObj.put(".done", getDoneUrl());
        urlParamsObj.put("aembed", "1");

        // The boolean extra becomes "1" or "0", so when the extra is absent the page gets
        // skippable=0.
        final String skippable =
                getIntent().getBooleanExtra("INTENT_PARA_SKIPPABLE", false) ? "1" : "0";
        urlParamsObj.put("skippable", skippable);

        // Only type 1 adds type=ph. Any other value, including the default -1, sends no type
        // parameter.
        if (commType == 1) {
            urlParamsObj.put("type", "ph");
        }
        urlParamsObj.addTcrumb(yahooId);
        urlParamsObj.appendQueryParams(builder);

        return builder.toString();
    }

    @Override
    protected final void onWebResult(WebView webView, Map<String, String> resultMap) {
        // Check status of verification
        final String status = resultMap.get("status");
        // An empty or missing status counts as success, and any other value, e.g. "failed",
        // returns status 1. The comparison ignores case, so "SUCCESS" also succeeds.
        if (Util.isEmpty(status) || status.equalsIgnoreCase("success")) {
            // Success or no status returned, return success response
            setResult(RESULT_OK, buildResultIntent(0));
            finishWithMethod("success", false);
        } else {
            // Failed, return error response
            setResult(RESULT_OK, buildResultIntent(1));
            finishWithMethod("verify_fail", false);
        }
    }

    @Override
    protected final void showNoInternetAlert() {
        showAlert(getString(R.string.account_no_internet_connection),
                getString(R.string.account_ok), false, new AlertListener() {
                    @Override
                    public void onConfirm() {
                        // Confirming the alert cancels without data. It is logged as "cancel" but,
                        // unlike the back press, not as abandoned.
                        setResult(RESULT_CANCELED);
                        finishWithMethod("cancel", false);
                    }
                });
    }
}
