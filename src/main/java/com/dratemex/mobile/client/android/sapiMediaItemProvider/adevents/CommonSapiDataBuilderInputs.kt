/*
 * Bundles player, session, content, ad-break and playback-position values into one object and
 * passes it to a CommonSapiBatsDataBuilder to produce CommonSapiBatsData. Being a data class, it
 * gets equals, hashCode, toString and copy over every constructor property. Only playerType,
 * playerVersion, site and spaceId are var, so just these four can change after construction,
 * before build() is called.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents

import com.dratemex.mobile.client.android.mediaitemprovider.api.CommonDataBuilderInputsI
import com.dratemex.mobile.client.android.mediaitemprovider.data.PlayerDimensions
import com.dratemex.mobile.client.android.mediaitemprovider.utils.BucketGroup
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.CommonSapiBatsDataBuilder
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.CommonSapiBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreakItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem

/**
 * Holds the state values used as inputs for building event data.
 * The actual event data is built by a [CommonSapiBatsDataBuilder].
 */
data class CommonSapiDataBuilderInputs(
    override val closedCaptionsAvailable: Boolean,
    override var playerType: String,
    override val videoPlayerEventTag: String,
    override val videoPlayerPlaybackEventTag: String,
    override var playerVersion: String,
    override val playerRendererType: String,
    override val playerLocation: String,
    override val randomValue: Int,
    override var site: String,
    override val region: String,
    override var spaceId: String,
    override val source: String,
    override val bucketGroup: BucketGroup,
    override val videoSessionId: String,
    override val playerSessionId: String,
    override val soundState: String,
    override val auto: Boolean,
    override val mediaItem: SapiMediaItem,
    override val breakItem: SapiBreakItem,
    override val positionMs: Long,
    override val playerSize: PlayerDimensions,
    override val currentPlaylistPosition: Int)
    : CommonDataBuilderInputsI {

    /**
     * Build a [CommonSapiBatsData] using the [CommonSapiBatsDataBuilder] with
     * all inputs contained in this instance.
     */
    fun build() : CommonSapiBatsData {
        // Each call makes a new builder and hands it this whole instance, so the builder reads
        // whatever the var fields hold at call time, and nothing is reused between calls.
        return CommonSapiBatsDataBuilder(this).build()
    }
}
