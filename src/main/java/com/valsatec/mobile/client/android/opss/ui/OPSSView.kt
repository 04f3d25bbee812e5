/*
 * Declares a view bound to a VDMSPlayer: enable it with a Context, attach and detach the player,
 * pass initial bitrate, buffer and media item values, set static text per info type, then show,
 * hide and release it.
 */
package com.valsatec.mobile.client.android.opss.ui

import android.content.Context
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.valsatec.mobile.client.android.opss.OPSSInfoType

interface OPSSView {
    fun enable(context: Context)
    fun onInitialValues(currentBitrate: Long, indicatedBitrate: Long, bufferDuration: Long, mediaItem: MediaItem<*, *, *, *, *, *>)
    fun attachToVDMSPlayer(player: VDMSPlayer)
    fun detachFromVDMSPlayer(player: VDMSPlayer)
    fun setStaticText(type: OPSSInfoType, information: Map<String, Any>)
    val isVisible: Boolean
    fun onShow()
    fun onHide()
    fun onRelease()
}
