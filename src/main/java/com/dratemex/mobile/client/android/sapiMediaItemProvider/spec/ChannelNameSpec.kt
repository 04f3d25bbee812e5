/*
 * Identifies a media item by channel name, on the same path as ChannelIDSpec: an identifier
 * builder seeded with the name goes to build with the caller's spec.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.spec

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ChannelNameSpec(val channelName: String) : IdentifierSpec {

    /**
     * Builds a media item identified by this spec's channel name.
     */
    override fun toMediaItem(sapiMediaItemSpec: SapiMediaItemSpec): SapiMediaItem {
        // Only the channel name is set here, and the builder is passed on without being built.
        val mediaItemIdentifierBuilder =
            SapiMediaItemIdentifier
                .builder()
                .channelName(channelName)
        return build(sapiMediaItemSpec, mediaItemIdentifierBuilder)
    }
}
