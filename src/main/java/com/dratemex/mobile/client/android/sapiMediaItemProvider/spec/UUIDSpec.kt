/*
 * Identifies a media item by a UUID string and converts it through build(), with @Parcelize making
 * it Parcelable. isAudioStream is set only by the two-argument constructor. When it is true, the
 * identifier's base URL becomes the provider config's audio URL and the item is marked audio-only.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.spec

import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier

import kotlinx.android.parcel.Parcelize

@Parcelize
data class UUIDSpec @JvmOverloads constructor(val uuid: String) :
        IdentifierSpec {
    var isAudioStream = false

    constructor(uuid: String, isAudioStream: Boolean) : this(uuid) {
        this.isAudioStream = isAudioStream
    }

    override fun toMediaItem(sapiMediaItemSpec :SapiMediaItemSpec): SapiMediaItem =
            build(
                    sapiMediaItemSpec
                    , SapiMediaItemIdentifier.builder()
                    .id(uuid)
                    .let { builder ->
                        if (isAudioStream) {
                            // Config is read at conversion time, not when the spec is constructed.
                            val config = SapiMediaItemProviderConfig.getInstance()
                            builder.baseUrl(config.sapiAudioUrl)
                        }
                        builder
                    },
                    isAudioStream
            )
}
