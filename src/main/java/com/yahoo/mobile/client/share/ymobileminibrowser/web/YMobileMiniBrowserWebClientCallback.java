package com.yahoo.mobile.client.share.ymobileminibrowser.web;

import android.view.View;
import android.webkit.WebChromeClient;

/**
 * The callbacks from the webclient subclasses are passed up to this interface.
 */
public interface YMobileMiniBrowserWebClientCallback {

    /**
     * Sets the progress for the header progress bar.
     * @param progress the load progress
     */
    public void onProgressChanged(int progress);

    /**
     * Updates title in header.
     * @param title the new title
     */
    public void onTitleReceived(String title);

    /**
     * Method called on page load start.
     * @param url the page url
     */
    public void onPageStarted(String url);

    /**
     * Method called on page load finished.
     * @param url the page url
     */
    public void onPageFinished(String url);

    /**
     * This method is called when a resource is loaded.
     * @param url the resource url
     */
    public void onResourceLoaded(String url);

    /**
     * Show custom view such as for HTML 5 video playback.
     */
    public void showCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback);

    /**
     * Hide custom view such as for HTML 5 video playback.
     */
    public void hideCustomView();
}
