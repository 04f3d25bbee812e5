package com.yahoo.mobile.client.share.ymobileminibrowser.web;

import android.annotation.TargetApi;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Custom client to handle alerts and other Javascript calls.
 */
@TargetApi(8)
public class YMobileMiniBrowserWebChromeClient extends WebChromeClient {
    // The main class
    private final YMobileMiniBrowserWebClientCallback callback;

    /**
     * Constructor
     * 
     * @param callback the main class
     */
    public YMobileMiniBrowserWebChromeClient(YMobileMiniBrowserWebClientCallback callback) {
        this.callback = callback;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.webkit.WebChromeClient#onJsAlert(android.webkit.WebView,
     * java.lang.String, java.lang.String, android.webkit.JsResult)
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message,
            JsResult result) {

        new StringBuilder("Javascript alert ").append(url).append(" message: ").append(message)
                .append(" View URL: ").append(view.getUrl());

        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        /* Set progress for mini browser. */
        callback.onProgressChanged(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        /* Notify mini browser so header title can be updated. */
        callback.onTitleReceived(title);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        // The requester is not known here, so the permission is granted
        // without being retained.
        callback.invoke(origin, true, false);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (consoleMessage != null) {
            new StringBuilder().append(consoleMessage.message()).append(" -- From line ")
                     .append(consoleMessage.lineNumber()).append(" of ")
                     .append(consoleMessage.sourceId());
        }
        return false;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
        callback.showCustomView(view, customViewCallback);
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback customViewCallback) {
        callback.showCustomView(view, customViewCallback);
    }

    @Override
    public void onHideCustomView() {
        callback.hideCustomView();
    }
}
