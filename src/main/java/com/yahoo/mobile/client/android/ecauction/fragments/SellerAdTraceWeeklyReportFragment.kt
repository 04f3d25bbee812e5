/*
 * Shows the seller ad trace weekly report in a web page fragment. Back presses first walk back
 * through the web view history, then pop the fragment from navigation. The report URL is passed in
 * the arguments and read back through getWeeklyReportUrl.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import com.yahoo.mobile.client.android.ecauction.ui.ECWebView
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

class SellerAdTraceWeeklyReportFragment : ECWebPageFragment() {

    override fun onBackPressed(): Boolean {
        if (!isFragmentValid) {
            return false
        }
        // Goes back in web history only when the web view is still alive and has history.
        // Returning true consumes the back press.
        mWebView?.takeIf { !it.isDestroyed() && it.canGoBack() }?.let {
            it.goBack()
            return true
        }
        // Without a navigation controller the method returns false and the back press is not
        // consumed.
        activity?.findNavigationController()?.let {
            it.popFragment()
            return true
        }
        return false
    }

    companion object {
        private const val ARG_WEEKLY_REPORT_URL = "Seller_Ad_Trace_Weekly_Report"

        @JvmStatic
        fun getWeeklyReportUrl(bundle: Bundle?): String? {
            return bundle?.getString(ARG_WEEKLY_REPORT_URL)
        }

        @JvmStatic
        fun newInstance(url: String): SellerAdTraceWeeklyReportFragment {
            return SellerAdTraceWeeklyReportFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("page_type", ECWebView.PageType.SELLER_AD_TRACE_WEEKLY_REPORT)
                    putString(ARG_WEEKLY_REPORT_URL, url)
                    putInt("loading_style", 2)
                    putBoolean("is_refresh", false)
                }
            }
        }
    }
}
