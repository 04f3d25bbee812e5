package com.yahoo.mobile.client.android.libs.feedback

/**
 * Told when a feedback bottom sheet goes away.
 */
interface OnBottomSheetDismissedListener {
    fun onBottomSheetDismissed()
}
