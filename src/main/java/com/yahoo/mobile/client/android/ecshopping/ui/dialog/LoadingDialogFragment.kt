package com.yahoo.mobile.client.android.ecshopping.ui.dialog

/**
 * Loading spinner dialog of the older screens; same behaviour as [ShpLoadingDialogFragment].
 */
class LoadingDialogFragment : ShpLoadingDialogFragment() {

    companion object {
        const val TAG = "LoadingDialogFragment"
    }
}
