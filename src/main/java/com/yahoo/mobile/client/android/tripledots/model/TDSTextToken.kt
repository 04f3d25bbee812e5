package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A styled token of a text message: the text written between {{ and }}, its [style], and what a
 * click on it carries ([payload], [link]).
 */
@Parcelize
data class TDSTextToken(
    val text: String? = null,
    val style: String? = null,
    val payload: String? = null,
    val link: String? = null
) : Parcelable {

    /**
     * The text of the token as shown.
     */
    val token: String?
        get() = text
}
