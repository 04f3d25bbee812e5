/*
 * Describes a search screen as a Parcelable: the hint text, which message types the search covers,
 * and whether status-bar icons use the light appearance. Search targets form a sealed tree of
 * parcelized singleton objects under two open groups, channel content and channel lists.
 */
package com.yahoo.mobile.client.android.tripledots.config

import android.os.Parcel
import android.os.Parcelable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import kotlinx.parcelize.Parcelize

@Parcelize
data class TDSSearchConfig(
    val placeholder: String = string(R.string.tds_search_view_hint),
    val messageTypes: List<Type>,
    val isAppearanceLightStatusBars: Boolean = false
) : Parcelable {
    sealed class Type: Parcelable {
        @Parcelize
        open class Channel: Type() {
            @Parcelize
            object Listing: Channel()
            @Parcelize
            object Order: Channel()
            @Parcelize
            object Image: Channel()
            @Parcelize
            object Video: Channel()
        }
        @Parcelize
        open class ChannelList: Type() {
            @Parcelize
            object Order: ChannelList()
            @Parcelize
            object Listing: ChannelList()
            @Parcelize
            object BizConnect: ChannelList()
        }
    }
}
