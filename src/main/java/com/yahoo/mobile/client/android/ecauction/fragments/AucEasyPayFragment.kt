/*
 * Shows the easy-pay web page in a web fragment with PIP and the search menu turned off, and hands
 * one account withdraw-info URL to an outside app. shouldOverrideUrlLoading sets
 * isGotoSetC2CAccount when it intercepts that URL. onResume then reloads the page once and clears
 * the flag.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.webview.AucWebPageType
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class AucEasyPayFragment : AucWebPageFragment() {

    /**
     * True from intercepting the account URL until the next onResume, which reloads the web page.
     */
    private var isGotoSetC2CAccount = false

    companion object {
        fun newInstance(url: String? = null) =
            AucEasyPayFragment().apply {
                // The URL is stored under easy_pay_url; null is allowed.
                arguments = bundleOf("easy_pay_url" to url)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pageType = AucWebPageType.EASY_PAY
        toolbarTitle = string(R.string.auc_myauction_management_easypay_withdraw)

        // Disable web view PIP
        setIsAllowPipShowing(false)
        // Disable search menu item
        setEnableSearchMenu(false)
    }

    override fun onResume() {
        super.onResume()

        if (isGotoSetC2CAccount) {
            refreshWebPage()
            isGotoSetC2CAccount = false
        }
    }

    private fun launchIntent(url: String) {
        // When isEnableMonkey is set nothing is launched, but the caller has already set the flag,
        // so the page still reloads on resume.
        if (PreferenceUtils.isEnableMonkey) {
            return
        }
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        val uri = Uri.parse(url)
        // Host and path must both match exactly; returning true stops the web view from loading
        // the URL itself.
        if (uri.host == "account.example" &&
            uri.path == "/c2c/auc/auc_withdraw_info"
        ) {
            isGotoSetC2CAccount = true
            launchIntent(url)
            return true
        }

        return super.shouldOverrideUrlLoading(view, url)
    }
}
