/*
 * Restricts annotated String values to the four error code constants; because retention is
 * source-only, only lint enforces this.
 */
package com.dratemex.mobile.client.android.player.error

import androidx.annotation.StringDef

@Retention(AnnotationRetention.SOURCE)
@StringDef(ErrorCode.SOURCE_ERROR, ErrorCode.PLAYBACK_ERROR, ErrorCode.LIVE_PLAY_PAUSE_WARN, ErrorCode.DECODER_INITIALIZATION_ERROR)
annotation class ErrorCode {
    companion object {
        /**
         * Codes are digit strings, so they are compared as text rather than as numbers.
         */
        const val SOURCE_ERROR = "1"
        const val PLAYBACK_ERROR = "2"
        const val LIVE_PLAY_PAUSE_WARN = "3"
        const val DECODER_INITIALIZATION_ERROR = "4"
    }
}
