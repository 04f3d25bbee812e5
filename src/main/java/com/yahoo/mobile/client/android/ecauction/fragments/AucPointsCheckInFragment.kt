/*
 * Shows the points check-in web page in the shared web page fragment, with picture-in-picture
 * disabled and the title following the page's own title.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecauction.webview.AucWebPageType
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

class AucPointsCheckInFragment : AucWebPageFragment() {

    companion object {
        fun newInstance(url: String): AucPointsCheckInFragment = AucPointsCheckInFragment().apply {
            arguments = bundleOf(
                "universal_link_url" to url,
                "page_type" to AucWebPageType.POINTS_CHECKIN,
                "is_refresh" to false
            )
        }
    }

    /**
     * Back first steps through the web view's history. With no history left, the navigation
     * controller pops this fragment. It returns false when the fragment is not valid or no
     * controller is found.
     */
    override fun onBackPressed(): Boolean {
        if (!isValid()) {
            return false
        }

        if (!webView.isDestroyed() && webView.canGoBack()) {
            webView.goBack()
            return true
        } else {
            return activity?.findNavigationController()?.run {
                popFragment()
                true
            } ?: false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIsAllowPipShowing(false)
    }

    override fun onReceivedTitle(title: String) {
        super.onReceivedTitle(title)
        setTitle(title)
    }
}
