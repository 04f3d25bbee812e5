package com.yahoo.mobile.client.share.ymobileminibrowser.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yahoo.mobile.client.share.util.Toaster;
import com.yahoo.mobile.client.share.ymobileminibrowser.R;
import com.yahoo.mobile.client.share.ymobileminibrowser.utils.Analytics;

/**
 * Client to sync cookies and write updates back to header title.
 */
public class YMobileMiniBrowserWebViewClient extends WebViewClient {

    public boolean syncCookies = true; // sync cookies upon load

    // The main class
    private final YMobileMiniBrowserWebClientCallback callback;

    /**
     * Constructor.
     *
     * @param callback the main class
     */
    public YMobileMiniBrowserWebViewClient(YMobileMiniBrowserWebClientCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (syncCookies) {
            CookieSyncManager.getInstance().sync();
        }

        /* Notify callback. */
        callback.onPageStarted(url);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        /* Notify callback. */
        callback.onPageFinished(url);
        super.onPageFinished(view, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        callback.onResourceLoaded(url);
        super.onLoadResource(view, url);
    }

    /**
     * Fire an intent to view the url, or show a toast if no app can handle it.
     * @param url
     * @param context
     * @return always true, the url is handled here.
     */
    private static boolean fireIntent(String url, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (context.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
            Analytics.trackUrlSelect(url);
            context.startActivity(intent);
        } else {
            Toaster.a(context, context.getResources().getString(R.string.minibrowser_link_not_supported));
        }
        return true;
    }

    /* (non-Javadoc)
     * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, java.lang.String)
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null) {
            if (url.startsWith("market://") ||
                    url.startsWith("amzn://")) {
                return fireIntent(url, view.getContext());
            }
            if (url.startsWith("tel:")) {
                dialNumber(view.getContext(), url);
                return true;
            }
            // Update the header title with the url.
            if (callback != null) callback.onTitleReceived(url);

            // set the golden gate cookies on load request
            GoldenGateCookie.setCookies(url);
            return false;
        }
        return true;
    }

    /**
     * Dial a number
     * @param context app context
     * @param number the tel: url
     * @return true if the dialer was started, false otherwise.
     */
    private static boolean dialNumber(Context context, String number) {
        boolean success = false;
        try {
            Uri uri = Uri.parse(number);
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(uri);

            if (!(context instanceof Activity)) {
                intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(intent);
            success = true;
        } catch (ActivityNotFoundException e) {
            String message = context.getResources().getString(R.string.minibrowser_link_not_supported);
            Toaster.a(context, message);
        } catch (RuntimeException e) {
        }
        return success;
    }
}
