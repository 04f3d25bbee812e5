/*
 * Shows a reward web page inside the shared web page fragment. onCreate sets the toolbar title
 * from a string resource, url supplies a fixed address from WebConstants, and onLogScreen reports
 * the screen to Firebase with a content group and a page type.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.os.Bundle
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecshopping.constant.WebConstants
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.tracking.FirebaseTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker

class ECMyAccountRewardFragment : ECWebPageFragment() {

    companion object {
        fun newInstance(): ECMyAccountRewardFragment {
            return ECMyAccountRewardFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val title = resources.getString(R.string.shp_reward)
        toolbarTitle = title
    }

    override fun onLogScreen(triggerFrom: String) {
        // Only Firebase receives this screen view; YI13NTracker supplies just the screen name and
        // is not logged to.
        FirebaseTracker.logScreen(
            YI13NTracker.SCREENNAME_ACCOUNT_REWARD,
            bundleOf(
                "content_group" to "myaccount",
                "page_type" to "超贈點",
            )
        )
    }
    override val url: String
        get() {
        return WebConstants.URL_ACCOUNT_REWARD
    }
}
