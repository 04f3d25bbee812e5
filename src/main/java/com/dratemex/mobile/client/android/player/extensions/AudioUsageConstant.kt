/*
 * Wraps two ExoPlayer usage constants so AudioAttrs accepts only these.
 */
package com.dratemex.mobile.client.android.player.extensions

import com.google.android.exoplayer2.C

internal enum class AudioUsageConstant(val value: Int) {
    USAGE_MEDIA(C.USAGE_MEDIA),
    USAGE_GAME(C.USAGE_GAME)
}
