/*
 * WebView screen that opens a path passed in the launching intent on the login domain, adding a
 * dismiss URL and the account's tcrumb as query parameters. The path is read before
 * super.onCreate, so it is already set if the base class builds the URL while being created.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

public class CommChannelActivity extends BaseWebViewActivity {
    @VisibleForTesting
    String commChannelPath;

    @Override
    String getUrl() {
        Account account = (Account) AuthManager.getInstance(this).getAccount(userName);
        if (account != null) {
            return new BaseUri(new Uri.Builder()).initBuilder(this)
                    .scheme("https")
                    .authority(AuthConfig.buildLoginDomain(this))
                    .appendEncodedPath(commChannelPath)
                    .appendQueryParameter("done", getDismissUrl(this))
                    .appendQueryParameter("tcrumb", account.getTcrumb())
                    .build()
                    .toString();
        }

        // An unknown userName yields an empty string rather than null.
        return "";
    }

    @Override
    public void onBackPressed() {
        // Back steps through WebView history first; the activity finishes only when there is no
        // page to return to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        commChannelPath = getIntent().getStringExtra("comm_channel_path");
        super.onCreate(savedInstanceState);
    }

    @Override
    String getScreenName() {
        return "comm_channel_webview";
    }
}
