/*
 * Creates a TDSPlayer for a given Android Context.
 */
package com.yahoo.mobile.client.android.tripledots.delegation.video

import android.content.Context

interface TDSPlayerFactory {
    fun createPlayer(context: Context): TDSPlayer
}
