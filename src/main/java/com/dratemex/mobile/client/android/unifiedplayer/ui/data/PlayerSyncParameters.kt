/*
 * Carries player sync settings: rate 0.2, with pausing to pull back and seeking to catch up on,
 * and audio pitch and silence skipping off.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui.data

import kotlin.jvm.JvmOverloads

data class PlayerSyncParameters @JvmOverloads constructor(
    val syncRate: Float = 0.2f,
    val pauseToPullBack: Boolean = true,
    val seekToCatchUp: Boolean = true,
    val audioPitchRate: Float = 0.0f,
    val useAudioPitch: Boolean = false,
    val skipSilence: Boolean = false,
) {
}
