/*
 * Creates a player for a context; the video component supplies this factory.
 */
package com.yahoo.mobile.client.android.monocle.video

import android.content.Context

interface IMNCPlayerFactory {
    fun createPlayer(context: Context): IMNCPlayer
}
