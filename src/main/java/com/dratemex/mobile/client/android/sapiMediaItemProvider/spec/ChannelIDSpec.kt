/*
 * Identifies a media item by channel id: toMediaItem seeds an identifier builder with the id and
 * passes it, with the caller's spec, to build.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.spec

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize writes channelId, the only constructor property, to the parcel.
 */
@Parcelize
data class ChannelIDSpec(val channelId: String) : IdentifierSpec {

    /**
     * Builds a media item identified by this spec's channel id.
     */
    override fun toMediaItem(sapiMediaItemSpec: SapiMediaItemSpec): SapiMediaItem {
        // Only the channel id is set on the builder here.
        val mediaItemIdentifierBuilder =
            SapiMediaItemIdentifier
                .builder()
                .channelId(channelId)
        return build(sapiMediaItemSpec, mediaItemIdentifierBuilder)
    }
}
