/*
 * Limits content types to speech, movie or music, each carrying the ExoPlayer constant passed to
 * the builder.
 */
package com.dratemex.mobile.client.android.player.extensions

import com.google.android.exoplayer2.C

internal enum class ContentTypeConstant(val value: Int) {
    CONTENT_TYPE_SPEECH(C.CONTENT_TYPE_SPEECH),
    CONTENT_TYPE_MOVIE(C.CONTENT_TYPE_MOVIE),
    CONTENT_TYPE_MUSIC(C.CONTENT_TYPE_MUSIC)
}
