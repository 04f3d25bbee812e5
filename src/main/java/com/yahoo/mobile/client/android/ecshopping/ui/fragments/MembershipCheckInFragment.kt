/*
 * Web page fragment for the membership check-in URL, created with zoom enabled and the app
 * parameter flag off, and reloaded on every resume.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.os.Bundle
import com.yahoo.mobile.client.android.ecshopping.constant.WebConstants

class MembershipCheckInFragment : ECWebPageFragment() {

    override val url: String
        get() {
        return WebConstants.URL_MEMBERSHIP_SHOPPING_CHECK_IN
    }

    override fun onResume() {
        super.onResume()
        // With no WebView the call is skipped; otherwise returning to this screen refreshes the
        // page.
        webView?.reload()
    }

    companion object {
        @JvmStatic
        fun newInstance(): MembershipCheckInFragment {
            return MembershipCheckInFragment()
                .apply {
                    arguments = Bundle().also {
                        it.putSerializable("arg_need_is_app_parameter", false)
                        it.putSerializable("enable_zoom", true)
                    }
                }
        }
    }
}
