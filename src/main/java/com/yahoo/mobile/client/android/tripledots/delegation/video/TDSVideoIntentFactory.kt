/*
 * Builds an Intent to play a video URL, optionally carrying a starting TDSVideoState and a
 * TDSPlayerStyle; either may be null.
 */
package com.yahoo.mobile.client.android.tripledots.delegation.video

import android.content.Context
import android.content.Intent

interface TDSVideoIntentFactory {
    fun createIntent(
        context: Context,
        videoUrl: String,
        videoState: TDSVideoState?,
        playerStyle: TDSPlayerStyle?
    ): Intent
}
