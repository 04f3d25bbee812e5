/*
 * Describes a one-off message to show as a plain toast or as a styled message, given by string
 * resource id, literal text, or both.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.minidetail.viewstate

import androidx.annotation.StringRes

sealed class DisplayMessageViewState(
    @StringRes val messageId: Int? = null,
    val message: String = ""
) {
    class DisplayToast(
        @StringRes messageId: Int? = null,
        message: String = ""
    ) : DisplayMessageViewState(messageId, message)

    /**
     * Unlike the other values, toastStyle has no default, so every caller must choose one.
     */
    class DisplayFujiMessage(
        @StringRes messageId: Int? = null,
        message: String = "",
        val toastStyle: Int,
        val duration: Int? = null
    ) : DisplayMessageViewState(messageId, message)
}
