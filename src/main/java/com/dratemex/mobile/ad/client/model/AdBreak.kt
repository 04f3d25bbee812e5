/*
 * Parcelable ad break whose derived properties read only the first ad and fall back when it is
 * missing.
 */
package com.dratemex.mobile.ad.client.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AdBreak(
        val adSources: List<AdSource> = emptyList(),
        val ads: List<AdV1> = emptyList(),
        /** the id of the ad break */
        val breakId: String = "",
        val resolved: Boolean = false
) : Parcelable {
    private fun getFirstAdMediaFiles(): List<MediaFile> {
        return ads.firstOrNull()?.mediaFiles ?: emptyList()
    }

    val clickThroughUrl: String
        get() {
            // Empty string, not null, when ads is empty or the first ad's click URL is null.
            return ads.firstOrNull()?.clickThroughUrl ?: ""
        }

    val firstMediaUrl: String?
        get() {
            return getFirstAdMediaFiles().firstOrNull()?.url
        }
}
