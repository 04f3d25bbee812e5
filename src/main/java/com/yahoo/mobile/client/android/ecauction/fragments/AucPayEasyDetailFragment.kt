/*
 * Shows a web page of the PAY_EASY_DETAIL type without picture-in-picture. The page title is used
 * as the fragment title. Back presses first step back through web history and then pop this
 * fragment from the navigation controller.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecauction.webview.AucWebPageType
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

@StabilityInferred(parameters = 1)
internal class AucPayEasyDetailFragment : AucWebPageFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Disables picture-in-picture before the page is shown.
        setIsAllowPipShowing(false)
    }

    override fun onReceivedTitle(title: String) {
        super.onReceivedTitle(title)
        setTitle(title)
    }

    override fun onBackPressed(): Boolean {
        // Reports the press as unhandled when the fragment is not valid.
        if(!this.isValid()) {
            return false
        }

        // Web history takes priority, but only while the web view is not destroyed.
        if (!webView.isDestroyed() && webView.canGoBack()) {
            webView.goBack()
            return true
        }

        // With no history left, the press pops this fragment. It returns false only when no
        // activity or navigation controller is found.
        activity?.findNavigationController()?.let {
            it.popFragment()
            return true
        }
        return false
    }

    companion object {
        /**
         * Refresh is turned off through is_refresh.
         */
        fun newInstance(url: String): AucPayEasyDetailFragment =
            AucPayEasyDetailFragment().also {
                it.arguments = bundleOf(
                    "universal_link_url" to url,
                    "page_type" to AucWebPageType.PAY_EASY_DETAIL,
                    "is_refresh" to false
                )
            }
    }
}
