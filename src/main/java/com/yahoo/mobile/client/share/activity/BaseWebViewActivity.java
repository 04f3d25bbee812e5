package com.yahoo.mobile.client.share.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.share.account.AccountLoginHelper;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the account web screens: loads the URL the subclass gives in a WebView. A page that
 * goes to the done URL ends the flow through onWebResult with that URL's query parameters; a page
 * that goes to a non-web scheme is handed to onPageEvent.
 */
public abstract class BaseWebViewActivity extends Activity {

    /** Called when the user confirms an alert shown with showAlert. */
    public interface AlertListener {
        void onConfirm();
    }

    /**
     * Signs in with the slcc handed back by a web page; the account manager drops the account
     * again when the task is cancelled meanwhile. The result is the yid, or null.
     */
    public static class SlccLoginTask extends AsyncTask<String, Void, String> {
        private final Context context;

        public SlccLoginTask(Context context) {
            this.context = context.getApplicationContext();
        }

        @Override
        protected String doInBackground(String... slcc) {
            try {
                return ((AccountManager) AccountManager.getInstance(context)).loginWithSlcc(slcc[0], this);
            } catch (AccountLoginHelper.LoginErrorException e) {
                return null;
            }
        }
    }

    /** URL that ends the web flow; the page is sent to it when done. */
    protected String doneUrl;

    /** Number of reloads of the page, sent to pages that show it. */
    protected int refreshCode;

    protected WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (!isHeaderVisible()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);
        doneUrl = getString(R.string.HANDOFF_URL);

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (errorCode == ERROR_AUTHENTICATION) {
                    onAuthError(errorCode);
                } else if (!isNetworkAvailable()) {
                    showNoInternetAlert();
                }
            }
        });
        setContentView(webView);

        if (isAccountRequired() && !Util.isEmpty(getIntent().getStringExtra("yid"))
                && AccountManager.getInstance(getApplicationContext())
                        .getAccount(getIntent().getStringExtra("yid")) == null) {
            finish();
            return;
        }
        loadPage();
    }

    /** Loads the request URL again, counting the reload. */
    protected void reload() {
        refreshCode++;
        loadPage();
    }

    private void loadPage() {
        if (!isNetworkAvailable()) {
            showNoInternetAlert();
            return;
        }
        String url = getRequestUrl();
        if (!Util.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    private boolean handleUrl(WebView view, String url) {
        Uri uri = Uri.parse(url);
        if (!Util.isEmpty(doneUrl) && url.startsWith(doneUrl)) {
            onWebResult(view, queryMap(uri));
            return true;
        }
        String scheme = uri.getScheme();
        if (scheme != null && !"http".equals(scheme) && !"https".equals(scheme)) {
            onPageEvent(scheme, queryMap(uri));
            return true;
        }
        return false;
    }

    private static Map<String, String> queryMap(Uri uri) {
        Map<String, String> map = new HashMap<String, String>();
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                map.put(name, uri.getQueryParameter(name));
            }
        }
        return map;
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public String getDoneUrl() {
        return doneUrl;
    }

    public String getAuthDoneUrl() {
        return doneUrl;
    }

    /** Goes back in the page history; false when there is none. */
    protected boolean navigateBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (!navigateBack() && isSkipAllowed()) {
            super.onBackPressed();
        }
    }

    protected void showAlert(String message, String button, boolean cancelable, final AlertListener listener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                })
                .show();
    }

    protected void showNoInternetAlert() {
        showAlert(getString(R.string.account_no_internet_connection), getString(R.string.account_ok), false,
                new AlertListener() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }
                });
    }

    protected boolean isAccountRequired() {
        return false;
    }

    protected String getRequestUrl() {
        return buildUrl();
    }

    protected String buildUrl() {
        return null;
    }

    protected void onWebResult(WebView webView, Map<String, String> resultMap) {
        finish();
    }

    protected void onPageEvent(String scheme, Map<String, String> resultMap) {
    }

    protected boolean isHeaderVisible() {
        return false;
    }

    protected boolean isSkipAllowed() {
        return false;
    }

    protected void onAuthError(int errorCode) {
    }
}
