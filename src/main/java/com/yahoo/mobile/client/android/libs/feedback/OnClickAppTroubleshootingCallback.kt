package com.yahoo.mobile.client.android.libs.feedback

/**
 * Told when the user taps the app troubleshooting section of the feedback form.
 */
interface OnClickAppTroubleshootingCallback {
    fun onClickAppTroubleshooting()
}
