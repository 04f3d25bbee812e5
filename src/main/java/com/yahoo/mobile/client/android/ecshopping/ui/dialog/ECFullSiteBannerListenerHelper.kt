package com.yahoo.mobile.client.android.ecshopping.ui.dialog

/**
 * Close and cancel of the full-site banner need no further action: the current twin
 * (ShpHomePageTutorialManager) leaves both callbacks empty as well.
 */
object ECFullSiteBannerListenerHelper {
    @JvmStatic
    fun onCloseClicked(listener: ECFullSiteBannerFragment.Listener) {
    }

    @JvmStatic
    fun onDialogCancelled(listener: ECFullSiteBannerFragment.Listener) {
    }
}
