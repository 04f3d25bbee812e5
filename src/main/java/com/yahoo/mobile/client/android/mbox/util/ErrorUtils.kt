/*
 * Produces the user-facing API error text and logs it. The text is the generic resource string,
 * or, when debug is on, the parsed server error details if they can be extracted.
 */
package com.yahoo.mobile.client.android.mbox.util

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.mbox.MboxConfigManager
import com.yahoo.platform.mobile.messaging.mbox.R

object ErrorUtils {

    private const val TAG = "ErrorUtils"

    /**
     * Show the detailed API error instead of the generic message in debug mode.
     */
    private val enableDebugMode = MboxConfigManager.isDebug()

    fun getApiErrorMessage(throwable: Throwable): String {
        var errorMessage = string(R.string.mbox_error_api)

        // enableDebugMode is read once when ErrorUtils initializes, so later debug changes have no
        // effect here. Without a parsable error, the generic text stays.
        if (enableDebugMode) {
            throwable.getMboxError()?.getErrorMessage()?.let {
                errorMessage = it
            }
        }

        MboxLog.e(TAG, errorMessage)

        return errorMessage
    }
}
