/*
 * Builds a SapiMediaItem from a SapiMediaItemSpec by copying its presentation, location and
 * network fields onto a new item. The caller's identifier builder is first given the spec's ad
 * debug and instrumentation values. It is then built once inside the apply block, and the audio
 * flag becomes the item's audioOnly value.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.spec

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier

fun build(fromSapiMediaItemSpec :SapiMediaItemSpec, sapiMediaItemIdentifierBuilder : SapiMediaItemIdentifier.Builder, isAudioStream:Boolean = false) : SapiMediaItem {
    val mediaItem = SapiMediaItem()
    sapiMediaItemIdentifierBuilder
            .adDebug(fromSapiMediaItemSpec.adDebug)
            .mediaItemInstrumentation(fromSapiMediaItemSpec.sapiMediaItemInstrumentation)

    mediaItem.apply {
        aspectRatio = fromSapiMediaItemSpec.aspectRatio
        customOptionsMap = fromSapiMediaItemSpec.customOptions
        experienceName = fromSapiMediaItemSpec.experienceName
        experienceType = fromSapiMediaItemSpec.experienceType
        location = fromSapiMediaItemSpec.location
        mediaItemIdentifier = sapiMediaItemIdentifierBuilder.build()
        networkHeaders = fromSapiMediaItemSpec.networkHeaders
        // A null posterURL leaves posterUrl null; otherwise the URL is stored in its string form.
        posterUrl = fromSapiMediaItemSpec.posterURL?.toExternalForm()
        mimeType = fromSapiMediaItemSpec.mimeType
        syncConfig = fromSapiMediaItemSpec.syncConfig.copy()
        audioOnly = isAudioStream
    }
    return mediaItem
}
