/*
 * Shows the seller checkout settings web page with a fixed toolbar title. It logs each URL passed
 * to shouldOverrideUrlLoading, and on back it steps through web history before leaving the screen.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.util.Log
import android.os.Bundle
import android.webkit.WebView
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.webview.AucWebPageType
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

/**
 *
 * 賣家後台-付款/配送設定
 *
 */
 class AucSellerCheckoutSettingsFragment : AucWebPageFragment() {
    companion object {
        /**
         * Unlike the weekly report, no URL is put in the arguments; only the page type and no
         * refresh are set.
         */
        fun newInstance() = AucSellerCheckoutSettingsFragment().apply {
            arguments = bundleOf(
                "page_type" to AucWebPageType.SELLER_CHECKOUT_SETTINGS,
                "is_refresh" to false
            )
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        logd("url: $url")
        return false
    }

    /**
     * The getter always returns the string resource, so a value given to the setter reaches super
     * but is never read back here.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() {
        return getString(R.string.auc_myauction_seller_checkout_settings)
    }

     /**
      * Goes back in web history when the fragment is valid and the web view can go back; otherwise
      * it pops this fragment through the navigation controller.
      */
     override fun onBackPressed(): Boolean {
        return if (!isValid()) {
            false
        } else if (!webView.isDestroyed() && webView.canGoBack()) {
            webView.goBack()
            true
        } else {
            activity?.findNavigationController()?.popFragment()
        } != null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setIsAllowPipShowing(false)
        setIsShowTabBar(false)
    }

}

/**
 * File-private helper that writes debug logs under one fixed tag.
 */
private fun logd(message: String) {
    Log.d("AucSellerCheckoutSettings", message)
}
