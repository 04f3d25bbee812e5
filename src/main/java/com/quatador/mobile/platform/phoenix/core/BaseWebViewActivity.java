/*
 * Runs a WebView screen that resets and refills the WebView cookie store before each page load,
 * and lets the load start only when a shared gate is open. loadUrl picks between a signed-out
 * path, which clears cookies, sets analytics, B, login and A cookies and then loads or finishes,
 * and a signed-in path. The signed-in path runs on a background thread: it closes the gate, clears
 * and sets cookies, and refreshes the account's credentials when they are missing or near expiry
 * before it opens the gate and loads. A nested WebViewClient catches navigations to the
 * mobile-exchange host and to the configured redirect URI, and hands XHR requests on certain paths
 * to security-key handlers. Failures log events and show dialogs, most of which finish the
 * activity.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.InflateException;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;

import com.quatador.mobile.analytics.OathAnalytics;
import com.evnolin.mobile.acookieprovider.ACookieData;
import com.evnolin.mobile.acookieprovider.ACookieProvider;
import com.yahoo.data.bcookieprovider.BCookieProviderFactory;
import com.yahoo.data.bcookieprovider.CookieData;
import com.yahoo.mobile.client.share.util.Util;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpCookie;
import java.util.HashMap;
import java.util.Map;

/**
 * Abstract base for WebView screens. Subclasses must supply getScreenName and getUrl. They may
 * override the event extras, extra headers, layout, mobile-exchange actions and resource
 * interception.
 */
public abstract class BaseWebViewActivity extends BasePhoenixActivity {

    /**
     * Stays null until the first getCookieManager call. Every cookie write here goes through that
     * getter or through the instance handed to SetWVCookieTask.
     */
    CookieManager cookieManager = null;

    /**
     * Stays null when onCreate skips initWebView for lack of network, which is why
     * loadUrlWithHeaders checks it.
     */
    WebView webView;

    ProgressBar progressBar;

    /**
     * The gate is static, so every instance in the process shares it, and it starts open. The
     * signed-in loadUrl path closes it. refreshTokensAndLoad opens it on success and on error.
     * loadPageWhenReady and both shouldOverrideUrlLoading overloads block on it, so a gate closed
     * by one instance also holds navigation in another.
     */
    @VisibleForTesting
    static ConditionVariable pageReadyLock = new ConditionVariable(true);

    public static final String PARAM_KEY_OPEN_URL = "url";

    private static final String SAVED_USER_NAME = "saved_user_name";
    private static final String BUNDLE_SAVED_AUTH_RETRY_COUNT = "com.quatador.mobile.platform.phoenix.core.BaseWebViewActivity.SavedRetryCount";

    /**
     * Comes from the "userName" intent extra or from saved state. It is used to look up the
     * account, and an empty value makes both refresh handlers show the try-again error.
     */
    String userName;

    /**
     * Counts cookie-refresh attempts. handleRefreshCookies refuses any attempt once this reaches
     * 1, and onSaveInstanceState keeps it across recreation so a rotation cannot reset the limit.
     */
    int retryCount;

    /**
     * Created on the first matching XHR request in onWebResourceRequest. onActivityResult also
     * forwards request codes 3438 and 3437 to it, and only logs if it is still null.
     */
    FidoCredentialXHRRequestHandler fidoCredentialHandler;

    FidoDeviceEligibilityXHRRequestHandler fidoEligibilityHandler;

    /**
     * Sent as an extra by launchFederatedUrl. It is reset to false in onPageFinished whenever the
     * WebView has no back history.
     */
    boolean federatedIdp = false;

    /**
     * Fetches a cookie from OathAnalytics on a worker thread, then writes it into the cookie
     * manager on the main thread. The manager is held weakly, so the task writes nothing if the
     * manager has been collected by then.
     */
    static class SetWVCookieTask extends AsyncTask<Void, Void, HttpCookie> {

        private WeakReference<CookieManager> cookieManagerRef;

        SetWVCookieTask(CookieManager cookieManager) {
            cookieManagerRef = new WeakReference<>(cookieManager);
        }

        @Override
        protected HttpCookie doInBackground(Void[] params) {
            return OathAnalytics.getWVCookie();
        }

        @Override
        protected void onPostExecute(HttpCookie cookie) {
            // No cookie means nothing to write.
            if (cookie == null) {
                return;
            }

            if (cookieManagerRef.get() != null) {
                // Each attribute is added only when toString lacks it. Example: toString gives
                // "k=v", getSecure is true and max age is 3600, which yields "k=v; Secure;
                // HttpOnly; MaxAge=3600". If getSecure is false, nothing is added for Secure. The
                // checks look for a leading space, so an attribute written without one is not
                // detected.
                String cookieString = cookie.toString();
                if (!cookieString.contains(" Secure")) {
                    cookieString = cookieString.concat(cookie.getSecure() ? "; Secure" : "");
                }
                if (!cookieString.contains(" HttpOnly")) {
                    cookieString = cookieString.concat("; HttpOnly");
                }
                if (!cookieString.contains(" MaxAge=")) {
                    cookieString = cookieString.concat("; MaxAge=" + cookie.getMaxAge());
                }

                // The cookie's domain is passed as the URL argument of setCookie.
                cookieManagerRef.get().setCookie(cookie.getDomain(), cookieString);
            }
        }
    }

    /**
     * Inner class, so it reads and writes the activity's fields. getAndroidWebViewClient creates
     * one instance and reuses it.
     */
    class AndroidWebViewClient extends WebViewClient {
        /**
         * When hasIdpTopLevelDomain holds, the URL goes to an external ACTION_VIEW handler.
         * Otherwise it becomes the activity result for the caller. Both callers finish the
         * activity right after, which delivers the result.
         */
        private void launchFederatedUrl(String url) {
            if (Utils.hasIdpTopLevelDomain(BaseWebViewActivity.this)) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                i.putExtra("com.quatador.mobile.platform.phoenix.core.AuthActivity.federatedIdp", federatedIdp);
                startActivity(i);
            } else {
                Intent resultIntent = new Intent();
                resultIntent.setData(Uri.parse(url));
                resultIntent.putExtra("com.quatador.mobile.platform.phoenix.core.AuthActivity.federatedIdp", federatedIdp);
                setResult(Activity.RESULT_OK, resultIntent);
            }
        }

        /**
         * The action is the URL path without its leading slash. For example,
         * ".../refresh_cookies?done=x" gives "refresh_cookies", an empty path gives "", and "/a/b"
         * gives "a/b", which matches no constant and falls through to onMobileExchangeWithAction.
         */
        private void handleMobileExchangeUrl(Context context, String url) {
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            String action = (path.length() > 0) ? path.substring(1) : "";

            Map<String, Object> eventParams = buildEventParams(url);
            HashMap<String, String> params = AccountUtils.getQueryParams(uri);

            if (refresh_cookies.equals(action)) {
                EventLogger.getInstance().logEvent("phnx_webview_refresh_cookies", eventParams);
                handleRefreshCookies(context, uri, eventParams);
            } else if (refresh_oath_tokens.equals(action)) {
                EventLogger.getInstance().logEvent("phnx_webview_refresh_oath_tokens", eventParams);
                handleRefreshOathTokens(context, uri, eventParams);
            } else if (openurl.equals(action)) {
                EventLogger.getInstance().logEvent("phnx_open_url", eventParams);
                // The target comes from the "url" query parameter. When no activity handles
                // ACTION_VIEW, the page loads in this WebView instead through loadUrl, which
                // resets cookies first.
                String openUrl = uri.getQueryParameter(PARAM_KEY_OPEN_URL);
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(openUrl));
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    EventLogger.getInstance().logEvent("phnx_no_browser", null);
                    loadUrl(openUrl);
                }
            } else {
                // Fallback hook; it receives every query parameter of the exchange URL.
                onMobileExchangeWithAction(context, action, params);
            }

        }

        /**
         * Prefix match against the redirect URI of a freshly built AuthConfig. An empty URL never
         * matches.
         */
        private boolean isSignInUrl(String url) {
            AuthConfig authConfig = new AuthConfig(BaseWebViewActivity.this);
            return !TextUtils.isEmpty(url) && url.startsWith(authConfig.getRedirectUri().toString());
        }

        /**
         * Allows one refresh per activity through retryCount. The return URL is the "done" query
         * parameter, then ".done", then getUrl().
         */
        void handleRefreshCookies(Context context, Uri uri, final Map<String, Object> params) {
            if (retryCount >= 1) {
                EventLogger.getInstance().logEvent("phnx_webview_refresh_cookies_max_retry", params);
                showTryAgainError();
                return;
            }

            String doneUrl = uri.getQueryParameter("done");
            if (Util.isEmpty(doneUrl)) {
                doneUrl = uri.getQueryParameter(".done");
                if (Util.isEmpty(doneUrl)) {
                    doneUrl = getUrl();
                }
            }

            if (Util.isEmpty(userName)) {
                showTryAgainError();
                return;
            }

            final Account account = (Account) AuthManager.getInstance(context).getAccount(userName);

            if (account != null) {
                // The count is raised before the async call, so a second refresh request that
                // arrives before the callback is refused.
                retryCount++;
                final ConditionVariable done = new ConditionVariable();
                final String redirectUrl = doneUrl;
                account.refreshIdentityCredentials(context, new OnRefreshTokenResponse() {
                    @Override
                    public void onSuccess() {
                        // The callback may run off the UI thread. reloadUrl goes through loadUrl,
                        // which clears and resets cookies before loading the return URL.
                        runOnUiThread(() -> reloadPage(redirectUrl));
                        done.open();
                    }

                    @Override
                    public void onError(int errorCode) {
                        GetTokenErrorParser.putErrorDetails(params, errorCode);
                        EventLogger.getInstance().logEvent("phnx_webview_refresh_cookies_failure", params);
                        handleErrorCodeOnUiThread(errorCode);
                        done.open();
                    }

                    private void reloadPage(String url) {
                        reloadUrl(url);
                    }
                });

            } else {
                EventLogger.getInstance().logEvent("phnx_webview_refresh_cookies_no_account", params);
                showTryAgainError();
            }
        }

        /**
         * Unlike handleRefreshCookies, this keeps no retry counter. The "openUrl" parameter is
         * used only if its host passes isTrustedRedirectUrl; otherwise getUrl() is reloaded.
         */
        void handleRefreshOathTokens(Context context, Uri uri, final Map<String, Object> params) {
            String redirectUrl = uri.getQueryParameter("openUrl");
            if (Util.isEmpty(redirectUrl) || !isTrustedRedirectUrl(redirectUrl)) {
                redirectUrl = getUrl();
            }

            if (Util.isEmpty(userName)) {
                showTryAgainError();
                return;
            }

            final Account account = (Account) AuthManager.getInstance(context).getAccount(userName);
            if (account != null) {
                final String finalRedirectUrl = redirectUrl;
                account.refreshOathTokensAfterChangePassword(context, new OnRefreshTokenResponse() {
                    @Override
                    public void onSuccess() {
                        // On success, the account's tcrumb is appended as a query parameter to the
                        // return URL.
                        String url = GlobalUtils.UriBuilderUtils.appendQueryParameter(Uri.parse(finalRedirectUrl), "tcrumb", account.getTcrumb()).toString();
                        runOnUiThread(() -> reloadPage(url));
                    }

                    @Override
                    public void onError(int errorCode) {
                        GetTokenErrorParser.putErrorDetails(params, errorCode);
                        EventLogger.getInstance().logEvent("phnx_webview_refresh_oath_tokens_failure", params);
                        handleErrorCodeOnUiThread(errorCode);
                    }

                    private void reloadPage(String url) {
                        reloadUrl(url);
                    }
                });
            } else {
                showTryAgainError();
            }
        }

        boolean isMobileExchangeUrl(String url) {
            return !TextUtils.isEmpty(url) && url.startsWith(getMobileExchangeUrl(BaseWebViewActivity.this));
        }

        /**
         * Accepts a host equal to the top-level domain or ending in "." plus it, ignoring case.
         * With "example.com", both "login.example.com" and "EXAMPLE.COM" pass. "badexample.com"
         * fails because the suffix needs the dot. A URL without a host fails.
         */
        private boolean isTrustedRedirectUrl(String url) {
            String host = Uri.parse(url).getHost();
            String topLevelDomain = GlobalUtils.ApplicationInfoUtils.getString(BaseWebViewActivity.this, "phoenix_oath_idp_top_level_domain", GlobalUtils.ApplicationInfoUtils.DEFAULT_TOP_LEVEL_DOMAIN);
            if (Util.isEmpty(host) || Util.isEmpty(topLevelDomain)) {
                return false;
            }
            String suffix = "." + topLevelDomain;
            // The length check rejects a host that is only the suffix, such as ".example.com".
            return host.equalsIgnoreCase(topLevelDomain) || (host.length() > suffix.length()
                    && host.regionMatches(true, host.length() - suffix.length(), suffix, 0, suffix.length()));
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            UIUtils.ProgressBarUtils.hideProgressBar(progressBar);
            // With no back history the user is on the first page, so the federated flag no longer
            // applies.
            if (!webView.canGoBack()) {
                federatedIdp = false;
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Map<String, Object> eventParams = buildEventParams(failingUrl);
            eventParams.put("error_code", errorCode);
            eventParams.put("p_e_msg", description);

            EventLogger.getInstance().logEvent("phnx_" + getScreenName() + "_page_error", eventParams);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        /**
         * Logs the SSL error, shows the try-again dialog, cancels the handler so the page does not
         * proceed, and stops loading.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Map<String, Object> eventParams = buildEventParams(view.getUrl());
            eventParams.put("error_code", error.getPrimaryError());
            eventParams.put("p_e_msg", "SSL Error");
            EventLogger.getInstance().logEvent("phnx_" + getScreenName() + "_page_error", eventParams);

            showTryAgainError();
            handler.cancel();
            view.stopLoading();
            super.onReceivedSslError(view, handler, error);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The webView should wait until the cookies are all set before the url loading starts.
            pageReadyLock.block();
            boolean overriding = false;
            if (isMobileExchangeUrl(request.getUrl().toString())) {
                handleMobileExchangeUrl(view.getContext(), request.getUrl().toString());
                overriding = true;
            }
            if (isSignInUrl(request.getUrl().toString())) {
                launchFederatedUrl(request.getUrl().toString());
                finish();
                overriding = true;
            }
            return overriding;
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The webView should wait until the cookies are all set before the url loading starts.
            pageReadyLock.block();
            boolean overriding = false;
            if (isMobileExchangeUrl(url)) {
                handleMobileExchangeUrl(view.getContext(), url);
                overriding = true;
            }

            if (isSignInUrl(url)) {
                launchFederatedUrl(url);
                finish();
                overriding = true;
            }
            return overriding;
        }

        @Nullable
        @SuppressWarnings("deprecation")
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            WebResourceResponse response = onWebResourceRequest(url);
            return (response == null) ? super.shouldInterceptRequest(view, url) : response;
        }

        @Nullable
        @RequiresApi(api = 21)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            WebResourceResponse response = onWebResourceRequest(request.getUrl().toString());
            return response == null ? super.shouldInterceptRequest(view, request.getUrl().toString()) : response;
        }
    }

    /**
     * Posted to the UI thread because dialog dismissal and finish must run there.
     */
    private void dismissDialogAndFinish(final Dialog dialog, final View view) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK opens system Settings in its own task before this activity finishes.
     */
    private void openSettingsAndFinish(final Dialog dialog, final View view) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent dialogInfo = new Intent(Settings.ACTION_SETTINGS);
                dialogInfo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(dialogInfo);
                dialog.dismiss();
                finish();
            }
        });
    }

    private void dismissAndFinish(final Dialog dialog, final View view) {
        dialog.dismiss();
        finish();
    }

    private void dismissAndFinishOnOk(final Dialog dialog, final View view) {
        dialog.dismiss();
        finish();
    }

    /**
     * Blocks the calling thread until the gate opens, then logs "phnx_<screen>_page_start" and
     * loads with extra headers on the UI thread. In the signed-in path it is called from a
     * background thread or a refresh callback.
     */
    private void loadPageWhenReady(final String url) {
        pageReadyLock.block();
        EventLogger.getInstance().logEvent("phnx_" + getScreenName() + "_page_start", buildEventParams(url));
        runOnUiThread(() -> loadUrlWithHeaders(url));
    }

    static String getDismissUrl(Context context) {
        return Uri.parse(getMobileExchangeUrl(context)).buildUpon().appendPath(dismiss).toString();
    }

    /**
     * The domain comes from app metadata, with a built-in default. An empty value throws
     * IllegalArgumentException rather than building a URL with no host.
     */
    static String getMobileExchangeUrl(Context context) {
        String topLevelDomain = GlobalUtils.ApplicationInfoUtils.getString(context, "phoenix_oath_idp_top_level_domain", GlobalUtils.ApplicationInfoUtils.DEFAULT_TOP_LEVEL_DOMAIN);
        if (Util.isEmpty(topLevelDomain)) {
            throw new IllegalArgumentException("oath_idp_top_level_domain is missing");
        }
        return String.format("https://mobileexchange.%s", topLevelDomain);
    }

    /**
     * Action names compared against the exchange URL path in handleMobileExchangeUrl and
     * onMobileExchangeWithAction.
     */
    private static final String refresh_cookies = "refresh_cookies";
    private static final String refresh_oath_tokens = "refresh_oath_tokens";
    private static final String dismiss = "dismiss";
    private static final String openurl = "openurl";

    /**
     * Refresh callbacks may arrive on any thread, and dialogs must be built on the UI thread.
     */
    private void handleErrorCodeOnUiThread(int errorCode) {
        runOnUiThread(() -> showErrorForCode(errorCode));
    }

    private void loadUrlWithHeaders(String url) {
        if (webView != null) {
            webView.loadUrl(url, getAdditionalHeaders());
        }
    }

    /**
     * -24 shows the no-internet dialog with a title. -21 and every other code show the
     * refresh-error dialog, with userName as the login hint.
     */
    private void showErrorForCode(int errorCode) {
        switch (errorCode) {
            case -24:
                showNoInternetDialog(getString(R.string.phoenix_unable_to_turn_on_account));
                break;
            case -21:
            default:
                showRefreshErrorDialog(userName);
        }
    }

    /**
     * removeAllCookies calls back on the current thread's looper, so this must run on a thread
     * that has one.
     */
    private void clearCookiesAndOpen(ConditionVariable done) {
        getCookieManager().removeAllCookies(b -> done.open());
    }

    /**
     * The clear is posted to a new HandlerThread, so its callback gets a looper that is not the
     * caller's. If the callback ran on the caller's looper while the caller blocked, done would
     * never open. The thread, handler and condition come from overridable factories.
     */
    @VisibleForTesting
    void clearCookiesSynchronously() {
        ConditionVariable done = createConditionVariable();
        HandlerThread thread = createHandlerThread();
        thread.start();
        createHandler(thread.getLooper()).post(() -> clearCookiesAndOpen(done));
        done.block();
        // Close resets the condition after it opens, and quitSafely lets the callback finish
        // before the thread ends.
        done.close();
        thread.quitSafely();
    }

    /**
     * Starts a fresh sign-in with the hint, then finishes this screen.
     */
    private void continueAfterRefreshError(Dialog dialog, String loginHint, View v) {
        dialog.dismiss();
        startSignInWithHint(loginHint);
        finish();
    }

    private void cancelRefreshError(Dialog dialog, View v) {
        dialog.dismiss();
        finish();
    }

    /**
     * Goes through the full loadUrl path, so cookies are cleared and reset before the reload.
     */
    void reloadUrl(String url) {
        loadUrl(url);
    }

    /**
     * Starts sign-in with request code 9002 and passes the screen name as the origin extra.
     */
    void startSignInWithHint(String loginHint) {
        EventLogger.getInstance().logEvent("phnx_webview_refresh_cookies_sign_in_start", buildEventParams(null));
        Auth.SignIn signIn = (new Auth.SignIn()).setLoginHint(loginHint);
        Intent intent = signIn.createIntent(this);
        intent.putExtra("com.quatador.mobile.platform.phoenix.core.OriginData", getScreenName());
        startActivityForResult(intent, 9002);
    }

    /**
     * Invalid URLs are skipped. All three A cookie strings are stored under the domain of the A1
     * cookie.
     */
    @VisibleForTesting
    void setACookiesForUrl(String url) {
        if (!URLUtil.isValidUrl(url)) {
            return;
        }
        ACookieData data = ACookieProvider.getInstance(getApplicationContext()).getACookieByUrl(url);
        if (data != null) {
            String domain = data.getA1CookieHttpCookie().getDomain();
            getCookieManager().setCookie(domain, data.getA1CookieString());
            getCookieManager().setCookie(domain, data.getA3CookieString());
            getCookieManager().setCookie(domain, data.getA1sCookieString());
        }
    }

    @VisibleForTesting
    void setBAndLoginCookies() {
        // The B cookie is written as bare name=value, without its attributes.
        CookieData data = BCookieProviderFactory.getDefault(this).getCachedCookieData();
        if (data != null && data.bCookie != null) {
            HttpCookie bCookie = data.bCookie;
            getCookieManager().setCookie(bCookie.getDomain(), bCookie.getName() + "=" + bCookie.getValue());
        }

        // The stored login cookie is written under a fixed login origin and skipped when empty.
        String loginCookie = ((AuthManager) AuthManager.getInstance(this)).getStoredFsCookie();
        if (!TextUtils.isEmpty(loginCookie)) {
            getCookieManager().setCookie("https://login.yahoo.com", loginCookie);
        }
    }

    /**
     * Each identity cookie is stored under its own domain, using HttpCookie.toString().
     */
    @VisibleForTesting
    void setAccountCookies(Account account) {
        for (HttpCookie cookie : account.getIdentityCookies()) {
            getCookieManager().setCookie(cookie.getDomain(), cookie.toString());
        }
    }

    /**
     * Refreshes unless the intent action is "phoenix_sign_in". A refresh runs when identity
     * cookies are missing or empty, or when the seconds left before expiry fall below the remote
     * threshold. Example: expiry 1000 s away with a threshold of 3600 gives 1000 < 3600, so a
     * refresh runs. Every branch opens the gate, so blocked navigations resume. On error the page
     * is not loaded.
     */
    @VisibleForTesting
    void refreshTokensAndLoad(final Account account, final String url) {
        int identityCredentialsRefreshThreshold = PhoenixRemoteConfigManager.getInstance(this).getIdentityCredentialsRefreshThreshold();

        if (!"phoenix_sign_in".equals(getIntent().getAction()) &&
                ((account.getIdentityCookies() == null || account.getIdentityCookies().isEmpty() ||
                        (account.getIdentityCredentialsExpiryTime() - System.currentTimeMillis() / 1000) < identityCredentialsRefreshThreshold))) {
            // If we don't have identity cookie, or will expire soon
            // Get new token then load url
            account.refreshIdentityCredentials(this, new OnRefreshTokenResponse() {
                @Override
                public void onError(int errorCode) {
                    pageReadyLock.open();
                    handleErrorCodeOnUiThread(errorCode);
                }

                @Override
                public void onSuccess() {
                    // Set cookies and then load URL
                    setAccountCookies(account);
                    // Must open before loadPageWhenReady, which blocks on this same gate and would
                    // otherwise never return.
                    pageReadyLock.open();
                    // The refreshed tcrumb is appended to the URL as a query parameter.
                    String urlWithToken = GlobalUtils.UriBuilderUtils.appendQueryParameter(Uri.parse(url), "tcrumb", account.getTcrumb()).build().toString();
                    loadPageWhenReady(urlWithToken);
                }
            });
        } else {
            // Valid cookie already, load the url and move on
            setAccountCookies(account);
            pageReadyLock.open();
            loadPageWhenReady(url);
        }
    }

    @VisibleForTesting
    void configureWebView() {
        // Installs the cached client so URL overriding, error logging and interception apply. Wide
        // viewport with overview mode fits the page to the screen width.
        webView.setWebViewClient(getAndroidWebViewClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
    }

    @VisibleForTesting
    void showTryAgainError() {
        // Skips the dialog on a finishing activity, whose window is going away.
        if (isFinishing()) {
            return;
        }
        UIUtils.ProgressBarUtils.hideProgressBar(progressBar);
        AlertUtils.showErrorDialog(this, getString(R.string.phoenix_try_again_error));
    }

    /**
     * Neither back nor an outside touch can close the dialog. Both buttons dismiss it and finish
     * the activity; Continue first starts sign-in with the hint.
     */
    void showRefreshErrorDialog(final String loginHint) {
        if (!isFinishing()) {
            final Dialog dialog = new Dialog(this);
            CustomDialogHelper.generateTwoVerticalButtonDialog(dialog,
                    getString(R.string.phoenix_unable_to_turn_on_account),
                    getString(R.string.phoenix_invalid_refresh_token_error),
                    getString(R.string.phoenix_continue), v -> continueAfterRefreshError(dialog, loginHint, v),
                    getString(R.string.phoenix_cancel), v -> cancelRefreshError(dialog, v));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            dialog.show();
        } else {
            EventLogger.getInstance().logMessageEvent("phnx_webview_activity_is_finished", null);
        }
    }

    /**
     * Combines the subclass extras (null by default) with the page path of the URL.
     */
    Map<String, Object> buildEventParams(String url) {
        return EventLogger.withPagePath(getEventExtras(), url);
    }

    /**
     * Used inside event names such as "phnx_<screen>_page_error" and as the origin extra for
     * sign-in.
     */
    abstract String getScreenName();

    Map<String, Object> getEventExtras() {
        return null;
    }

    SetWVCookieTask createSetCookieTask() {
        return new SetWVCookieTask(getCookieManager());
    }

    ConditionVariable createConditionVariable() {
        return new ConditionVariable();
    }

    /**
     * Sent with every load made through loadUrlWithHeaders. The default is an empty map.
     */
    protected Map<String, String> getAdditionalHeaders() {
        return new HashMap<>();
    }

    /**
     * Creates the client once, on first call, and returns the same instance after that.
     */
    protected AndroidWebViewClient getAndroidWebViewClient() {
        if (webViewClient == null) {
            webViewClient = new AndroidWebViewClient();
        }
        return webViewClient;
    }

    AndroidWebViewClient webViewClient;

    /**
     * Created on first use; every cookie writer in this activity then reuses the cached instance.
     */
    protected CookieManager getCookieManager() {
        if (cookieManager == null) {
            CookieSyncManager.createInstance(getApplicationContext());
            cookieManager = CookieManager.getInstance();
        }
        return cookieManager;
    }

    // Return a valid URL that the WebView will load.
    abstract String getUrl();

    /**
     * In airplane mode the title argument is ignored. Cancel finishes the activity, and the
     * settings button opens system Settings and then finishes. Otherwise a one-button dialog
     * appears, using a no-title message when the title is null or empty, and OK finishes the
     * activity.
     */
    void showNoInternetDialog(String title) {
        if (isAirplaneModeOn(this)) {
            final Dialog dialog = new Dialog(this);
            CustomDialogHelper.generateTwoVerticalButtonDialog(dialog, getString(R.string.phoenix_login_airplane_title), getString(R.string.phoenix_login_airplane_mode), getString(R.string.phoenix_cancel), view -> dismissDialogAndFinish(dialog, view), getString(R.string.phoenix_android_settings), view -> openSettingsAndFinish(dialog, view));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            if (!isFinishing()) {
                dialog.show();
            }
        } else {
            final Dialog dialog = new Dialog(this);
            if (TextUtils.isEmpty(title)) {
                CustomDialogHelper.generateOneButtonDialog(dialog, getString(R.string.phoenix_no_internet_connection_and_try_again),
                        getString(R.string.phoenix_ok),
                        view -> dismissAndFinish(dialog, view));
            } else {
                CustomDialogHelper.generateOneButtonDialogWithTitle(dialog, title,
                        getString(R.string.phoenix_no_internet_connection),
                        getString(R.string.phoenix_ok),
                        view -> dismissAndFinishOnOk(dialog, view));
            }

            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            if (!isFinishing()) {
                dialog.show();
            }
        }
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Drop the night mode bits from the override configuration on API 21 to 24
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            // Example: TYPE_NORMAL with NIGHT_YES becomes TYPE_NORMAL with night bits 0, which is
            // UI_MODE_NIGHT_UNDEFINED.
            overrideConfiguration.uiMode = overrideConfiguration.uiMode & ~Configuration.UI_MODE_NIGHT_MASK;
        }

        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @VisibleForTesting
    void initWebView() {
        // The layout must supply the webView and progressBar ids. The background is black when the
        // theme name contains "dark" and white otherwise.
        try {
            setContentView();
            webView = (WebView) findViewById(R.id.webView);
            String themeName = getThemeName();
            if (themeName.contains("dark")) {
                webView.setBackgroundColor(Color.BLACK);
            } else {
                webView.setBackgroundColor(Color.WHITE);
            }
            webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            progressBar = (ProgressBar) findViewById(R.id.progressBar);
            configureWebView();
        } catch (Exception e) {
            // These exception types are logged and shown as an error dialog, leaving the WebView
            // possibly unset. Any other exception is rethrown.
            if (e instanceof IllegalArgumentException ||
                    e instanceof InflateException ||
                    e instanceof InvocationTargetException ||
                    UIUtils.isExceptionOfType(e, PackageManager.NameNotFoundException.class) ) {
                EventLogger.getInstance().logMessageEvent("phnx_webview_exception", e.getClass().toString());
                AlertUtils.showErrorDialog(this, getString(R.string.phoenix_webview_name_not_found_error));
            } else {
                throw e;
            }
        }
    }

    @VisibleForTesting
    String getThemeName() {
        // Reads the string value of the phoenixTheme attribute from the current theme.
        TypedValue value = UIUtils.AttributeUtils.resolveThemeAttribute(this, R.attr.phoenixTheme);
        return (String) value.string;
    }

    /**
     * Factory used by clearCookiesSynchronously, so the looper thread can be replaced.
     */
    Handler createHandler(Looper looper) {
        return new Handler(looper);
    }

    HandlerThread createHandlerThread() {
        return new HandlerThread("PhoenixBaseWebView");
    }

    @VisibleForTesting
    protected void setWVCookieToCookieManager() {
        // The task is not awaited, so a page load may begin before this cookie is written.
        createSetCookieTask().execute();
    }

    protected void loadUrl(final String url) {
        // Calling CookieManager.getInstance probes whether the WebView provider is installed. A
        // missing-package exception, matched by class name, shows an error and stops; any other
        // exception is rethrown.
        try {
            CookieManager.getInstance();
        } catch (Exception e) {
            if (UIUtils.isExceptionOfTypeName(e, "MissingWebViewPackageException")) {
                EventLogger.getInstance().logMessageEvent("phnx_webview_exception", e.getClass().toString());
                AlertUtils.showErrorDialog(this, getString(R.string.phoenix_webview_not_installed_error));
                return;
            } else {
                throw e;
            }
        }

        final Account account = (Account) AuthManager.getInstance(this).getAccount(userName);
        // Signed-out path: cookies are cleared synchronously on the calling thread before the
        // anonymous cookies are set. Only TrapActivity and AuthWebViewActivity go on to load.
        if (account == null) {
            clearCookiesSynchronously();
            setWVCookieToCookieManager();
            setBAndLoginCookies();
            setACookiesForUrl(url);

            boolean isAuthenticator = this instanceof TrapActivity;
            boolean isAuthCodeAuthentication = this instanceof AuthWebViewActivity;
            if (isAuthenticator || isAuthCodeAuthentication) {
                loadPageWhenReady(url);
            } else {
                // Account null now, no need to continue loading the webview. clean up cookies and finish.
                finish();
            }
        } else {
            // Signed-in path: this runs on the AsyncTask background executor, so blocking on
            // cookie clearing and the gate does not stall the UI thread.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    // The gate closes first so navigations wait. Cookies are then cleared before
                    // any are set, because clearing afterward would erase them.
                    pageReadyLock.close();
                    clearCookiesSynchronously();
                    setWVCookieToCookieManager();
                    setACookiesForUrl(url);
                    refreshTokensAndLoad(account, url);
                }
            });
        }
    }

    /**
     * Override this method to provide your own layout for the web view.
     * The layout must contain the webView and the progressBar.
     */
    protected void setContentView() {
        setContentViewOverridden(R.layout.phoenix_webview);
    }

    /**
     * Wraps Activity.setContentView(int) so an overriding setContentView can still inflate its own
     * layout.
     */
    protected void setContentViewOverridden(int resId) {
        setContentView(resId);
    }

    /**
     * The default handles only "dismiss", by finishing. Any other action is ignored.
     */
    protected void onMobileExchangeWithAction(Context context, String action,
                                              HashMap<String, String> params) {
        if (dismiss.equals(action)) {
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh launch reads the user from the intent and starts the retry count at zero.
        // Recreation restores both.
        if (savedInstanceState != null) {
            userName = savedInstanceState.getString(SAVED_USER_NAME);
            retryCount = savedInstanceState.getInt(BUNDLE_SAVED_AUTH_RETRY_COUNT, 0);
        } else {
            userName = getIntent().getStringExtra("userName");
            retryCount = 0;
        }

        // Without network, only the dialog and a page_error event with code 1 are produced. The
        // WebView is never set up.
        if (!AccountNetworkAPI.isNetworkConnected(getApplicationContext())) {
            showNoInternetDialog(null);

            Map<String, Object> eventParams = buildEventParams(getUrl());
            eventParams.put("error_code", 1);
            eventParams.put("p_e_msg", "No Network");
            EventLogger.getInstance().logEvent("phnx_" + getScreenName() + "_page_error", eventParams);
        } else {
            initWebView();
            loadUrl(getUrl());
        }
    }

    @Override
    protected void onStart() {
        // The secure flag is applied before super.onStart, and only on builds that are neither
        // debug nor internal.
        if (!GlobalUtils.BuildConfigWrapper.isDebugBuild(getApplicationContext()) && !GlobalUtils.BuildConfigWrapper.isInternalBuild(getApplicationContext())) {
            UIUtils.setSecureFlag(this);
        }
        super.onStart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the user and the retry limit across activity recreation.
        outState.putString(SAVED_USER_NAME, userName);
        outState.putInt(BUNDLE_SAVED_AUTH_RETRY_COUNT, retryCount);

        super.onSaveInstanceState(outState);
    }

    boolean isAirplaneModeOn(Context context) {
        // A missing setting reads as 0, which means airplane mode is off.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Results for these two codes go to the credential handler. super is still called for
        // every result.
        if (requestCode == 3438 ||
                requestCode == 3437) {
            if (fidoCredentialHandler != null) {
                fidoCredentialHandler.handleActivityResult(requestCode, resultCode, data, this);
            } else {
                EventLogger.getInstance().logMessageEvent("xhr_request_handler_is_null", "Fido handler is null");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs on the WebView's worker thread from shouldInterceptRequest. URLs are matched by prefix
     * against the XHR URLs for each path. Get or create security key goes to the credential
     * handler, and device capability goes to the eligibility handler. Each handler is created on
     * its first matching request. Null lets the WebView load normally.
     */
    protected WebResourceResponse onWebResourceRequest(String urlString) {
        if (urlString.startsWith(XHRRequestBaseHandler.getXHRRequestUrl(BaseWebViewActivity.this,
                "/phoenix/v1/getSecurityKey")) ||
                urlString.startsWith(XHRRequestBaseHandler.getXHRRequestUrl(BaseWebViewActivity.this,
                        "/phoenix/v1/createSecurityKey"))) {
            if (fidoCredentialHandler == null) {
                fidoCredentialHandler = new FidoCredentialXHRRequestHandler();
            }
            return fidoCredentialHandler.handleXHRRequestAndReturnResponse(BaseWebViewActivity.this, urlString);
        } else if (urlString.startsWith(XHRRequestBaseHandler.getXHRRequestUrl(BaseWebViewActivity.this,
                "/phoenix/v1/getDeviceCapability"))) {
            if (fidoEligibilityHandler == null) {
                fidoEligibilityHandler = new FidoDeviceEligibilityXHRRequestHandler();
            }
            return fidoEligibilityHandler.handleXHRRequestAndReturnResponse(BaseWebViewActivity.this, urlString);
        }
        return null;
    }
}
