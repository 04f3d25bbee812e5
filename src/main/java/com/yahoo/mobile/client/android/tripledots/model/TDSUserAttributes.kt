/*
 * Pairs a channel tag with a mutable subject, parcelable for passing between Android components;
 * the extension writes that subject into the title of the statically reached filter for that tag.
 */
package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable
import com.yahoo.mobile.client.android.tripledots.TDSChannelListFilter
import com.yahoo.mobile.client.android.tripledots.TDSChannelTag
import kotlinx.parcelize.Parcelize

@Parcelize
data class TDSUserAttributes(
    val tag: TDSChannelTag,
    var subject: String
) : Parcelable

// Uses the subject as the title of the channel list filter matching this tag
internal fun TDSUserAttributes.updateChannelFilter() {
    // Only the four colour tags have filters and other tags change nothing; since subject is a
    // var, call this again after editing it.
    when (tag) {
        TDSChannelTag.RED -> {
            TDSChannelListFilter.TAG_RED.title = subject
        }
        TDSChannelTag.YELLOW -> {
            TDSChannelListFilter.TAG_YELLOW.title = subject
        }
        TDSChannelTag.BLUE -> {
            TDSChannelListFilter.TAG_BLUE.title = subject
        }
        TDSChannelTag.GREEN -> {
            TDSChannelListFilter.TAG_GREEN.title = subject
        }
        else -> {
            // do nothing
        }
    }
}
