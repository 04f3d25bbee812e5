/*
 * Parcelable city and district location with optional coordinates that can be turned into an
 * Android Location or checked for completeness.
 */
package com.yahoo.mobile.client.android.monocle.model

import android.location.Location
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class MNCMetroLocation(
    var city: String?,
    var district: String?,
    var latitude: Double?,
    var longitude: Double?
) : Parcelable {

    fun toGpsLocation(provider: String): Location? {
        // Local copies of the var properties let the null checks smart-cast to Double.
        val latitude = latitude
        val longitude = longitude

        return if (latitude != null && longitude != null) {
            Location(provider).also {
                it.latitude = latitude
                it.longitude = longitude
            }
        } else {
            null
        }
    }

    fun isValid(): Boolean {
        return city != null && district != null && latitude != null && longitude != null
    }
}
