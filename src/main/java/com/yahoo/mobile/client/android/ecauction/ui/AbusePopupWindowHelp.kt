/*
 * Routes clicks from AbusePopupWindow by button id: the report button pushes a web page fragment
 * for the user-voice URL onto the activity's navigation controller, and the block button calls
 * blockUser. The popup's data model is not read here.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.fragments.AucImageAccessibleWebPageFragment
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AbuseUiModel
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

class AbusePopupWindowHelp(val activity: FragmentActivity) {

    val onAbusePopupWindowClicked = object : AbusePopupWindow.AbusePopupWindowClickListener {
        override fun onAbusePopupWindowClicked(id: Int, data: AbuseUiModel) {
            if (id == R.id.btn_abuse_user) {
                showAbuseFragment()
            } else if (id == R.id.btn_block_user) {
                blockUser()
            }
        }
    }

    fun showAbuseFragment() {
        val abuseFragment = AucImageAccessibleWebPageFragment.newInstance(
            AucEndpointManager.getUserVoiceUrl(
                "recommended", "TOP_APPEALS", "ISS_REPORTING"
            )
        )
        // If the activity has no navigation controller, the fragment is created but never shown.
        activity.findNavigationController()
            ?.pushChildFragment(abuseFragment)
    }

    fun blockUser() {

    }
}
