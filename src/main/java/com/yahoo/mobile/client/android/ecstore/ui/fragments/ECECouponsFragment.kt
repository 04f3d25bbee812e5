/*
 * Configures the inherited web page fragment to show the e-coupon page: onCreate sets the page
 * type and title, and onViewCreated shows a one-time notice dialog on preloaded devices that have
 * not yet seen it.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.View
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.StoAlertDialogBuilder as ECAlertDialogBuilder
import com.yahoo.mobile.client.android.ecstore.ui.ECWebView
import com.yahoo.mobile.client.android.ecstore.util.PhoneUtils
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecstore.webview.StoWebPageType

/**
 * To show the ecoupon web page.
 */
class ECECouponsFragment : ECWebPageFragment() {

    companion object {
        fun newInstance(): ECECouponsFragment {
            return ECECouponsFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set right after super.onCreate, so both values are in place before the base fragment
        // reaches onViewCreated.
        pageType = StoWebPageType.Ecoupon
        baseTitle = resources.getString(R.string.sto_frg_ecoupon_title)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The preference is set right after show(), so later views skip the dialog; its only
        // button does nothing beyond dismissing it.
        if (PhoneUtils.isSonyPreloadDevice() && !PreferenceUtils.isSonyPreloadDialogShown) {
            showSonyPreloadDialog()
            PreferenceUtils.isSonyPreloadDialogShown = true
        }
    }

    private fun showSonyPreloadDialog() {
        ECAlertDialogBuilder(requireActivity())
                .setMessage(R.string.sto_sony_preload_dialog_text)
                .setPositiveButton(R.string.sto_sony_preload_ok, null)
                .show()
    }

    /**
     * Logs the screen to both trackers under the e-coupon web screen name.
     */
    override fun logScreen() {
        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_ECOUPONS_WEB, ECScreenParams())
        FlurryTracker.logFlurryEvent("page_view_classic",
                ECFlurryParams().setScreenName(YI13NTracker.SCREENNAME_ECOUPONS_WEB))
    }

}
