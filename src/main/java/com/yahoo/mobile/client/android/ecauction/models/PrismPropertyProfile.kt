/*
 * Parcelable model of profiles, each pairing a dimension with interests that carry an id and a
 * numeric value.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PrismPropertyProfile(val profiles: List<Profile>? = null) : Parcelable {

    /**
     * Unlike the outer class, these fields have no defaults, so callers must pass them explicitly,
     * even as null.
     */
    @Parcelize
    data class Profile(
        val dimension: String?,
        val interests: List<Interest>?
    ) : Parcelable

    @Parcelize
    data class Interest(
        val id: String?,
        val value: Double?
    ) : Parcelable
}
