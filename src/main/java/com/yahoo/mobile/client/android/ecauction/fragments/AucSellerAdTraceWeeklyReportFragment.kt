/*
 * Opens the seller ad trace weekly report in the shared web page fragment, with the report URL
 * passed in through the arguments, and handles the back press itself.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecauction.webview.AucWebPageType
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

class AucSellerAdTraceWeeklyReportFragment : AucWebPageFragment() {

    companion object {
        private const val ARG_WEEKLY_REPORT_URL = "Seller_Ad_Trace_Weekly_Report"

        fun newInstance(url: String): AucSellerAdTraceWeeklyReportFragment =
            AucSellerAdTraceWeeklyReportFragment().apply {
                // The arguments carry the page type, the URL under a private key, loading style 2
                // and no refresh. getWeeklyReportUrl reads the URL back and gives null for a null
                // bundle or a missing key.
                arguments = bundleOf(
                    "page_type" to AucWebPageType.SELLER_AD_TRACE_WEEKLY_REPORT,
                    ARG_WEEKLY_REPORT_URL to url,
                    "loading_style" to 2,
                    "is_refresh" to false
                )
            }

        fun Bundle?.getWeeklyReportUrl(): String? = this?.getString(ARG_WEEKLY_REPORT_URL)
    }

    /**
     * Returns false when the fragment is not valid. Otherwise it goes back in web history if
     * possible, or else pops this fragment. It returns false only when no activity or navigation
     * controller is found.
     */
    override fun onBackPressed(): Boolean {
        return if (!isValid()) {
            false
        } else if (!webView.isDestroyed() && webView.canGoBack()) {
            webView.goBack()
            true
        } else activity?.findNavigationController()?.run {
            popFragment()
            true
        } ?: false
    }

}
