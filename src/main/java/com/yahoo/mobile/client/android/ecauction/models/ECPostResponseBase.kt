/*
 * Parcelable result of a POST request: message and errors are parceled, while backPosition and
 * isPostSuccess are not and return to their initial values after unparceling.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import kotlin.ReplaceWith

@Keep
@Parcelize
data class ECPostResponseBase(

    var message: String? = null,

    val errors: List<ECError>?

) : Parcelable {
    @IgnoredOnParcel
    var backPosition = 0
    @IgnoredOnParcel
    var isPostSuccess = false

    /**
     * True only when isPostSuccess is set and message equals "success" exactly, with case
     * counting.
     */
    val isPostSuccessCheckMsg: Boolean
        get() = isPostSuccess && SUCCESS_MSG == message

    @IgnoredOnParcel
    @Deprecated(message = "use errors", replaceWith = ReplaceWith(expression = "errors"))
    val error: List<ECError>? = errors

    companion object {
        const val SUCCESS_MSG = "success"
    }
}
