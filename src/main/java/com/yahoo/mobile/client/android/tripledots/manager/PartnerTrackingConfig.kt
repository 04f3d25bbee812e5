/*
 * Parcelable partner-tracking settings: a list of property names, each with an optional sampling
 * percentage.
 */
package com.yahoo.mobile.client.android.tripledots.manager

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
internal data class PartnerTrackingConfig(
    val properties: List<PartnerTrackingProperty>?
): Parcelable {

    @Parcelize
    data class PartnerTrackingProperty(
        val property: String?,
        val sampling: Int?
    ): Parcelable
}
