package com.yahoo.mobile.client.share.activity;

import android.content.Intent;
import android.webkit.WebView;

import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.AccountManager$Account;
import com.yahoo.mobile.client.share.account.IAccountFetchScrumbListener;
import com.yahoo.mobile.client.share.util.Util;

import java.util.Map;

/**
 * Web sign-in: loads the sign-in URL given in the "signin_uri" extra. When the page reaches the
 * done URL, the slcc it hands back is exchanged for the account's credentials; the screen then
 * finishes with RESULT_OK and the signed-in yid in "account_yid". A pending scrumb listener
 * ("fetch_scrumb") gets the account's scrumb, or an error when there is none.
 */
public class SignInWebActivity extends BaseWebViewActivity {
    private static IAccountFetchScrumbListener fetchScrumbListener;

    public static void setFetchScrumbListener(IAccountFetchScrumbListener listener) {
        fetchScrumbListener = listener;
    }

    @Override
    protected String getRequestUrl() {
        return getIntent().getStringExtra("signin_uri");
    }

    @Override
    protected void onWebResult(WebView webView, Map<String, String> resultMap) {
        String slcc = resultMap.get("slcc");
        if (Util.isEmpty(slcc)) {
            finishSignIn(null);
            return;
        }
        new SlccLoginTask(this) {
            @Override
            protected void onPostExecute(String yid) {
                finishSignIn(yid);
            }
        }.execute(slcc);
    }

    @Override
    public void onBackPressed() {
        if (!navigateBack()) {
            finishSignIn(null);
        }
    }

    private void finishSignIn(String yid) {
        if (getIntent().getBooleanExtra("fetch_scrumb", false) && fetchScrumbListener != null) {
            IAccountFetchScrumbListener listener = fetchScrumbListener;
            fetchScrumbListener = null;
            String scrumb = Util.isEmpty(yid) ? null
                    : ((AccountManager$Account) AccountManager.getInstance(getApplicationContext()).getAccount(yid)).getScrumb();
            if (Util.isEmpty(scrumb)) {
                listener.onError(1, "Not signed in");
            } else {
                listener.onSuccess(scrumb);
            }
        }
        if (Util.isEmpty(yid)) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("account_yid", yid));
        }
        finish();
    }
}
