/*
 * Sync settings that default to a rate of 0.2, with pause-back and seek-ahead both enabled.
 */
package com.dratemex.mobile.client.android.player.sync

data class PlayerSyncParameters @JvmOverloads constructor(val syncRate: Float = 0.2f, val pauseToPullBack: Boolean = true, val seekToCatchUp: Boolean = true)
