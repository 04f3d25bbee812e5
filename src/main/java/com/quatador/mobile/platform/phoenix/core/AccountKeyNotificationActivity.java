/*
 * Shows the account-key web page for one account, either full screen or in a partial-screen layout
 * that slides up from the bottom and slides down on close. readIntentExtras runs before the base
 * onCreate, so showPartialScreen, mAuthPath and channel are already set when the base class
 * starts. onNewIntent repeats the read for a reused instance, then reloads the account and the
 * page. getUrl adds the channel to the base URL, and every resume looks the account up again and
 * marks it notified.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

public class AccountKeyNotificationActivity extends AccountKeyActivity {
    public static final String SHOW_PARTIAL_SCREEN = "show_partial_screen";
    public static final String KEY_AUTH_PATH = "path";
    public static final String KEY_CHANNEL = "channel";
    View translucentView;
    private boolean showPartialScreen;
    private String channel;
    /**
     * Missing extras leave the partial-screen flag false and the path and channel null.
     */
    private void readIntentExtras() {
        showPartialScreen = getIntent().getBooleanExtra(SHOW_PARTIAL_SCREEN, false);
        mAuthPath = getIntent().getStringExtra(KEY_AUTH_PATH);
        channel = getIntent().getStringExtra(KEY_CHANNEL);
    }

    /**
     * Runs from onResume before super.onResume, so the base class resumes with an account that was
     * just looked up.
     */
    void refreshAccount() {
        // mIAccount becomes null when userName no longer matches an account; marking is skipped
        // only then.
        mIAccount = AuthManager.getInstance(this).getAccount(userName);
        if (mIAccount != null) {
            AccountKeyUtils.markNotified(this, mIAccount.getGUID());
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation applies only in partial-screen mode; the 0 means no enter animation
        // for the screen underneath.
        if (showPartialScreen) {
            overridePendingTransition(0, com.quatador.mobile.platform.phoenix.accountkey.R.anim.phoenix_slide_down);
        }
    }

    @Override
    protected String getUrl() {
        // append the channel, if any, as a query parameter
        Uri uri = Uri.parse(super.getUrl());
        Uri.Builder builder = uri.buildUpon();
        // A null or empty channel leaves the URL unchanged; with channel "push", a base URL ending
        // in "?a=1" becomes "?a=1&channel=push".
        if (!TextUtils.isEmpty(channel)) {
            builder.appendQueryParameter(KEY_CHANNEL, channel);
        }
        return builder.build().toString();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        readIntentExtras();
        super.onCreate(savedInstanceState);
        if (showPartialScreen) overridePendingTransition(com.quatador.mobile.platform.phoenix.accountkey.R.anim.phoenix_slide_up, 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent has to be stored before readIntentExtras, or the reads would see the
        // intent the activity was created with.
        setIntent(intent);
        readIntentExtras();
        // String.valueOf turns a missing userName extra into the text "null" instead of a null
        // reference.
        userName = String.valueOf(getIntent().getStringExtra("userName"));
        loadAccount();
        loadUrl(getUrl());
    }

    @Override
    protected void onResume() {
        refreshAccount();
        super.onResume();
    }

    @Override
    protected void setContentView() {
        if (showPartialScreen) {
            setContentViewOverridden(com.quatador.mobile.platform.phoenix.accountkey.R.layout.phoenix_webview_partial_screen);
            // Tapping the translucent strip above the web content closes the activity.
            translucentView = findViewById(com.quatador.mobile.platform.phoenix.accountkey.R.id.topTranslucentView);
            translucentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            super.setContentView();
        }
        // The window is stretched to full size in both layouts.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public String getScreenName() {
        return "AccountKeyNotificationActivity";
    }
}
