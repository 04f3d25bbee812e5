/*
 * Web page fragment for the membership point history URL. It sets its toolbar title from a string
 * resource in onCreate and logs its screen view to Firebase under the membership point screen
 * name, with a myaccount content group.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.os.Bundle
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecshopping.constant.WebConstants
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.tracking.FirebaseTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker

class MembershipPointHistoryFragment : ECWebPageFragment() {

    companion object {
        @JvmStatic
        fun newInstance(): MembershipPointHistoryFragment {
            return MembershipPointHistoryFragment()
        }
    }

    override val url: String?
        get() {
        return WebConstants.URL_MEMBERSHIP_POINT_HISTORY
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val title = getString(R.string.shp_kimochi)
        toolbarTitle = title
    }

    /**
     * Overrides the logging hook with a fixed screen name and bundle; triggerFrom is not used.
     */
    override fun onLogScreen(triggerFrom: String) {
        FirebaseTracker.logScreen(
            YI13NTracker.SCREENNAME_MEMBERSHIP_POINT,
            bundleOf(
                    "content_group" to "myaccount",
                    "page_type" to "奇摩值"
            )
        )
    }
}
