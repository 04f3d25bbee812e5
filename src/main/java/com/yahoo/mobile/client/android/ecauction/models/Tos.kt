package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * The user's terms-of-service records, one per terms version; v3 is the current terms.
 */
@Keep
@Parcelize
data class Tos(
    val v3: Acceptance? = null
) : Parcelable {

    /**
     * When the user accepted this terms version; null when it was never accepted.
     */
    @Keep
    @Parcelize
    data class Acceptance(
        val acceptedDateTime: String? = null
    ) : Parcelable
}
