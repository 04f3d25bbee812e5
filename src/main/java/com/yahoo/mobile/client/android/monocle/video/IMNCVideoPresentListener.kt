package com.yahoo.mobile.client.android.monocle.video

/**
 * Lets the host app decide whether listing videos start by themselves.
 */
interface IMNCVideoPresentListener {
    fun shouldAutoPlayVideo(): Boolean
}
