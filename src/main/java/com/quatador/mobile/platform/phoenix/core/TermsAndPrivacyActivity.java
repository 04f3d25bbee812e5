/*
 * Opens the terms-of-service or privacy page for a user in a Custom Tab. onCreate calls
 * fetchLegalLink only on a fresh start. The fetch task's success callback hops to the UI thread
 * and passes the chosen link to openLegalLink. Failures go through reportLinkFailure, which logs
 * an analytics event and shows an error dialog. The isLaunched flag is set just before the tab
 * starts and survives recreation through saved state, so onResume closes this activity when the
 * user comes back from the tab.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.util.TypedValue;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;

import com.google.android.gms.common.wrappers.InstantApps;

import java.util.HashMap;
import java.util.Map;

public class TermsAndPrivacyActivity extends BasePhoenixActivity {
    /**
     * Set once a Custom Tab is about to start. onResume reads it to finish on return, and it is
     * saved in the instance state so a recreated activity does not fetch again.
     */
    boolean isLaunched = false;

    /**
     * Both the fetch-failure path and the invalid-URL path send their user-facing text through
     * this dialog helper.
     */
    private void showErrorMessage(String errorMessage) {
        AccountMessenger.showErrorDialog(this, errorMessage, true);
    }

    @Override
    public void finish() {
        // Each exit in this class passes through here and logs the end event before closing,
        // including the no-browser path in openLegalLink and the return from the tab in onResume.
        AnalyticsLogger.getInstance().logEvent("phnx_legal_end", null);
        super.finish();
    }

    void fetchLegalLink() {
        // 100 requests the terms of service link, anything else the privacy link
        final int launchType = getIntent().getIntExtra(
                "com.quatador.mobile.platform.phoenix.core.TermsAndPrivacyActivity.LegalLaunchType", 100);
        String userName = getIntent().getStringExtra(
                "com.quatador.mobile.platform.phoenix.core.TermsAndPrivacyActivity.UserName");
        // The same launch type later picks the link in dispatchLink. A value of 100 logs a terms
        // start and opens getTosLink; any other value logs a privacy start and opens
        // getPrivacyLink.
        String startEventKey = (launchType == 100 ? "phnx_legal_terms_start" : "phnx_legal_privacy_start");
        AnalyticsLogger.getInstance().logEvent(startEventKey, null);
        FetchLegalInfoUrlTask.OnFetchLegalInfoUrlListener callback = new FetchLegalInfoUrlTask.OnFetchLegalInfoUrlListener() {
            private void dispatchLink(int launchType, LegalInfoResponse linkParts) {
                if (launchType == 100) {
                    openLegalLink(linkParts.getTosLink());
                } else {
                    openLegalLink(linkParts.getPrivacyLink());
                }
            }

            @Override
            public void onSuccess(final LegalInfoResponse link) {
                // Opening the link starts an activity or shows a dialog, so it is posted to the UI
                // thread. onError needs no such hop because reportLinkFailure posts its own
                // dialog.
                TermsAndPrivacyActivity.this.runOnUiThread(() -> {
                    dispatchLink(launchType, link);
                });
            }

            @Override
            public void onError(int code) {
                reportLinkFailure(code);
            }
        };
        new FetchLegalInfoUrlTask(callback).execute(this, userName);
    }

    /**
     * Maps the task's error code to a user message and an analytics code. Code 1 gives the
     * no-network text with analytics code 2, code 2 gives the retry text with code 3, and any
     * other value gives the retry text with code 1. Logging runs on the calling thread; only the
     * dialog is posted to the UI thread.
     */
    void reportLinkFailure(int code) {
        String errorMessage;
        int retrieval_failure_code;
        String retrieval_failure_msg;
        Map<String, Object> args = new HashMap<>();
        if (code == 1) {
            errorMessage = getString(R.string.phoenix_no_internet_connection);
            retrieval_failure_code = 2;
            retrieval_failure_msg = "No Network";
        } else if (code == 2) {
            errorMessage = getString(R.string.phoenix_try_again_error);
            retrieval_failure_code = 3;
            retrieval_failure_msg = "Unable to parse server response to get final link";
        } else {
            errorMessage = getString(R.string.phoenix_try_again_error);
            retrieval_failure_code = 1;
            retrieval_failure_msg = "Something went wrong";
        }
        args.put("error_code", retrieval_failure_code);
        args.put("p_e_msg", retrieval_failure_msg);
        AnalyticsLogger.getInstance().logEvent("phnx_legal_link_retrieval_failure", args);
        runOnUiThread(() -> showErrorMessage((errorMessage)));
    }

    void openLegalLink(String legalLink) {
        // Only strings matching Android's web URL pattern are opened. Anything else shows the
        // retry error and logs failure code 6, which differs from every code used in
        // reportLinkFailure.
        if (Patterns.WEB_URL.matcher(legalLink).matches()) {
            AnalyticsLogger.getInstance().logEvent("phnx_legal_link_retrieval_success", null);
            final Uri webpage = Uri.parse(legalLink);
            TypedValue toolbarColorValue = new TypedValue();
            // Resolves the theme's toolbar color attribute; data then holds the color int applied
            // to the tab's toolbar.
            getTheme().resolveAttribute(R.attr.phoenixToolbarColor, toolbarColorValue, true);
            int toolbarColor = toolbarColorValue.data;
            final CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().setToolbarColor(toolbarColor).build();
            // Set before startActivity so that onResume after returning from the tab finishes this
            // activity.
            isLaunched = true;
            String browserPackageName =
                    UIUtils.CustomTabUtils.findCustomTabPackage(TermsAndPrivacyActivity.this, legalLink);
            final Intent intent = customTabsIntent.intent;
            // For instant apps no browser package is pinned, so the system resolves the intent.
            // Otherwise the package found by findCustomTabPackage is targeted.
            if (!InstantApps.isInstantApp(this)) {
                intent.setPackage(browserPackageName);
            }
            intent.setData(webpage);
            intent.putExtra(CustomTabsIntent.EXTRA_TITLE_VISIBILITY_STATE, CustomTabsIntent.NO_TITLE);
            // setFlags replaces any flags already on the intent rather than adding to them.
            // NO_HISTORY keeps the tab out of the back stack once the user leaves it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            try {
                startActivity(intent);
            } catch (IllegalArgumentException | ActivityNotFoundException e) {
                // A missing or rejected browser target lands here. The activity shows a toast and
                // closes at once, because no return from a tab will trigger onResume's finish.
                Toast.makeText(this, getString(R.string.phoenix_no_browser_available), Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            showErrorMessage(getString(R.string.phoenix_try_again_error));
            Map<String, Object> args = new HashMap<>();
            args.put("error_code", 6);
            args.put("p_e_msg", "We received an invalid url for the tos or privacy link");
            AnalyticsLogger.getInstance().logEvent("phnx_legal_link_retrieval_failure", args);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tos_privacy_activity);
        // After recreation only the saved flag is restored and the fetch is not repeated. If a tab
        // was already launched, onResume then finishes.
        if (savedInstanceState != null) {
            isLaunched = savedInstanceState.getBoolean("saved_is_launched");
        } else {
            fetchLegalLink();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isLaunched) {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        outState.putBoolean("saved_is_launched", isLaunched);
        super.onSaveInstanceState(outState);
    }
}
