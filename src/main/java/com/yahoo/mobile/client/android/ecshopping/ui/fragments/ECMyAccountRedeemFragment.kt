/*
 * Shows the account redeem web page at a fixed URL with a redeem toolbar title. Unlike the problem
 * pages, it leaves the tab bar setting alone, and every onLogScreen call reports the screen
 * unconditionally.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.os.Bundle
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecshopping.constant.WebConstants
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.FirebaseTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class ECMyAccountRedeemFragment : ECWebPageFragment() {
    companion object {
        /**
         * Takes no arguments, since the URL is constant.
         */
        fun newInstance(): ECMyAccountRedeemFragment {
            return ECMyAccountRedeemFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbarTitle = string(R.string.shp_redeem)
    }

    override fun onLogScreen(triggerFrom: String) {
        val screenName = YI13NTracker.SCREENNAME_MYACCOUNT_REDEEM
        YI13NTracker.logScreen(screenName, ECScreenParams())

        // The same screen name goes to Firebase together with a fixed content group and a fixed
        // page type label.
        bundleOf(
            "content_group" to "myaccount",
            "page_type" to "購物金"
        ).let {
            FirebaseTracker.logScreen(screenName, it)
        }
    }

    override val url: String
        get() {
        return WebConstants.URL_ACCOUNT_REDEEM
    }
}
