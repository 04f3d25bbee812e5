/*
 * Describes a payment option by its type and four flags, from which selectability is derived.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ECPayment(
    var type: ECType? = null,
    var isAllowed: Boolean = false,
    var isPreferred: Boolean = false,
    var isActivated: Boolean = false,
    var isEnabled: Boolean = false
) : Parcelable {
    /**
     * True only when allowed, activated and enabled with a non-null type id; isPreferred plays no
     * part.
     */
    fun canBeSelected(): Boolean {
        return isAllowed && type?.id != null && isActivated && isEnabled
    }
}
