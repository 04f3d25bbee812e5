/*
 * Pairs an audio usage with a content type and converts the pair into ExoPlayer AudioAttributes.
 */
package com.dratemex.mobile.client.android.player.extensions

import com.google.android.exoplayer2.audio.AudioAttributes

internal data class AudioAttrs(val audioUsage: AudioUsageConstant, val contentType: ContentTypeConstant) {
    companion object {
        /**
         * Media usage with music content; JvmStatic exposes it to Java as a static getter.
         */
        @JvmStatic
        val default = AudioAttrs(AudioUsageConstant.USAGE_MEDIA, ContentTypeConstant.CONTENT_TYPE_MUSIC)
    }

    fun asAudioAttributes(): AudioAttributes = AudioAttributes.Builder()
            .setContentType(contentType.value)
            .setUsage(audioUsage.value)
            .build()
}
