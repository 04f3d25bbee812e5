/*
 * Describes a parcelable value that holds what is needed to build a SapiMediaItem, with the item's
 * identity reduced to exactly one IdentifierSpec. The companion turns an existing SapiMediaItem
 * into a spec by choosing the identifier by priority and parsing the poster string into a URL.
 * toMediaItem goes the other way by handing the spec to its IdentifierSpec. syncConfig sits
 * outside the primary constructor, so it is left out of equals, hashCode, toString, copy and the
 * parcel, and only the internal constructor sets it.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.spec

import android.location.Location
import com.dratemex.mobile.client.android.mediaitemprovider.data.SyncConfig
import com.dratemex.mobile.client.android.mediaitemprovider.data.specs.MediaItemSpec
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemInstrumentation
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize
import java.net.MalformedURLException
import java.net.URL
import java.util.Collections

/**
 * Provides a convenience data class for creating and persisting [SapiMediaItem] data
 */

@Parcelize
data class SapiMediaItemSpec @JvmOverloads constructor(
        val adDebug: String? = null,
        val aspectRatio: Float = 0F,
        val customOptions: Map<String, String> = Collections.emptyMap(),
        val experienceName: String,
        val experienceType: String? = null,

        // id, channelId and channelName are mutually exclusive,
        // so they are combined into a single IdentifierSpec
        val identifierSpec: IdentifierSpec,

        val location: Location? = null,
        val networkHeaders: Map<String, String> = Collections.emptyMap(),
        val posterURL: URL? = null,

        val sapiMediaItemInstrumentation: SapiMediaItemInstrumentation? = null,
        val mimeType: String = "mpd" // default is dash
): MediaItemSpec {

    // Constructor that also sets the syncConfig
    internal constructor(adDebug: String? = null,
                         aspectRatio: Float = 0F,
                         customOptions: Map<String, String> = Collections.emptyMap(),
                         experienceName: String,
                         experienceType: String? = null,
                         identifierSpec: IdentifierSpec,
                         location: Location? = null,
                         networkHeaders: Map<String, String> = Collections.emptyMap(),
                         posterURL: URL? = null,
                         sapiMediaItemInstrumentation: SapiMediaItemInstrumentation? = null,
                         mimeType: String = "mpd",
                         syncConfig: SyncConfig): this(
            adDebug,
            aspectRatio,
            customOptions,
            experienceName,
            experienceType,
            identifierSpec,
            location,
            networkHeaders,
            posterURL,
            sapiMediaItemInstrumentation,
            mimeType) {
        // This body runs after the primary constructor and property initializers, so it replaces
        // the default SyncConfig() assigned below.
        this.syncConfig = syncConfig
    }

    /**
     * Because it is ignored on parcel, a spec restored from a Parcel, or made with copy(), holds a
     * fresh SyncConfig() instead of the value set here.
     */
    @IgnoredOnParcel
    var syncConfig: SyncConfig = SyncConfig()

    // Functions to create the spec out of a SapiMediaItem
    companion object {
        // Fields are checked in a fixed priority: id, then channelId, then channelName. For
        // example, an identifier with both id and channelId set yields a UUIDSpec. If all three
        // are null, it throws IllegalArgumentException.
        private fun identifierSpecOf(sapiMediaItemIdentifier: SapiMediaItemIdentifier): IdentifierSpec {
            sapiMediaItemIdentifier.id?.let { return UUIDSpec(it) }
            sapiMediaItemIdentifier.channelId?.let { return ChannelIDSpec(it) }
            sapiMediaItemIdentifier.channelName?.let { return ChannelNameSpec(it) }
            throw IllegalArgumentException(
                    "Cannot determine IdentifierSpec from $sapiMediaItemIdentifier " +
                            "- id, channelId and ChannelName are all null")
        }

        @Throws(MalformedURLException::class)
        private fun specFromMediaItem(sapiMediaItem: SapiMediaItem) = with(sapiMediaItem) {
            // experienceName!! throws NullPointerException when the item has no experience name.
            // posterUrl is parsed only when present, and a malformed string raises
            // MalformedURLException.
            SapiMediaItemSpec(
                identifierSpec = identifierSpecOf(mediaItemIdentifier),
                adDebug = mediaItemIdentifier.adDebug,
                aspectRatio = aspectRatio,
                customOptions = customOptionsMap,
                experienceName = experienceName!!,
                experienceType = experienceType,
                location = location,
                networkHeaders = networkHeaders,
                posterURL = posterUrl?.let { URL(it) },
                sapiMediaItemInstrumentation = sapiMediaItem.mediaItemIdentifier.mediaItemInstrumentation,
                syncConfig = syncConfig.copy())
        }

        // @Throws declares the checked MalformedURLException for Java callers, which Kotlin would
        // otherwise not expose.
        @Throws(MalformedURLException::class)
        internal fun fromSapiMediaItem(sapiMediaItem: SapiMediaItem) =
                try {
                    specFromMediaItem(sapiMediaItem)
                } catch (e: IllegalStateException) {
                    // Only an IllegalStateException is rewrapped here, keeping it as the cause. An
                    // IllegalArgumentException from identifierSpecOf is not caught and propagates
                    // unchanged.
                    throw IllegalArgumentException("Could not create Spec from $sapiMediaItem", e)
                }
    }

    /**
     * Passing this lets the chosen IdentifierSpec read the other fields when it builds the
     * SapiMediaItem.
     */
    override fun toMediaItem(): SapiMediaItem = identifierSpec.toMediaItem(this)

}
