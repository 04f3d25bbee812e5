/*
 * Implements every OPSSView member with no effect: each method body is empty and isVisible is
 * always false. Calls to enable, attach, show, hide and release therefore change nothing, and the
 * view never reports itself shown.
 */
package com.valsatec.mobile.client.android.opss.ui

import android.content.Context
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.valsatec.mobile.client.android.opss.OPSSInfoType

class NoOpOPSSViewProvider : OPSSView {
    override fun enable(context: Context) {
    }

    override fun attachToVDMSPlayer(player: VDMSPlayer) {
    }

    override fun detachFromVDMSPlayer(player: VDMSPlayer) {
    }

    override fun setStaticText(type: OPSSInfoType, information: Map<String, Any>) {
    }

    override fun onInitialValues(currentBitrate: Long,
                                 indicatedBitrate: Long,
                                 bufferDuration: Long,
                                 mediaItem: MediaItem<*, *, *, *, *, *>) {
    }

    /**
     * Set once at construction; onShow does not change it.
     */
    override val isVisible: Boolean = false

    override fun onShow() {
    }

    override fun onHide() {
    }

    override fun onRelease() {
    }
}
