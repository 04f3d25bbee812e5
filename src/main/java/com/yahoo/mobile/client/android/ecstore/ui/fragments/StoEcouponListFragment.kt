/*
 * Shows the e-coupon web page inside the shared web page fragment, sets its title at creation and
 * logs the screen to two trackers. The factory puts the page type into the arguments. On Sony
 * preload devices, a one-time notice dialog appears when the view is created, and a stored
 * preference flag keeps it from showing again.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.View

import androidx.core.os.bundleOf

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.StoAlertDialogBuilder
import com.yahoo.mobile.client.android.ecstore.util.PhoneUtils
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecstore.webview.StoWebPageType

class StoEcouponListFragment : StoWebPageFragment() {

    private fun showSonyPreloadDialog() {
        // The only button is OK and it has no listener, so tapping it just dismisses the dialog.
        StoAlertDialogBuilder(requireActivity())
                .setMessage(R.string.sto_sony_preload_dialog_text)
                .setPositiveButton(R.string.sto_sony_preload_ok, null)
                .show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseTitle = resources.getString(R.string.sto_frg_ecoupon_title)
    }

    companion object {
        /**
         * Create instances through this method so the arguments carry the e-coupon page type under
         * webPageType. A plain constructor call leaves the arguments unset.
         */
        fun newInstance() = StoEcouponListFragment().apply {
            arguments = bundleOf("webPageType" to StoWebPageType.Ecoupon)
        }
    }

    /**
     * triggerFrom is ignored. Every call sends the same screen name to both trackers.
     */
    override fun onLogScreen(triggerFrom: String) {
        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_ECOUPONS_WEB, ECScreenParams())
        FlurryTracker.logFlurryEvent("page_view_classic", ECFlurryParams().setScreenName(YI13NTracker.SCREENNAME_ECOUPONS_WEB))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (PhoneUtils.isSonyPreloadDevice() && !PreferenceUtils.isSonyPreloadDialogShown) {
            showSonyPreloadDialog()
            // The flag is set as soon as the dialog is shown, not when it is dismissed. Any later
            // view creation skips the dialog even if the user never tapped OK.
            PreferenceUtils.isSonyPreloadDialogShown = true
        }
    }
}
