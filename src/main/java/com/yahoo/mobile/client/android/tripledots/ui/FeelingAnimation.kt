/*
 * Looks up a feeling type by id and, unless it is NOT_FOUND, loads its lottieFile into the
 * inherited animation view, makes that view visible and starts playback.
 */
package com.yahoo.mobile.client.android.tripledots.ui

import android.view.View
import com.yahoo.mobile.client.android.tripledots.model.ChannelFeelingType

class FeelingAnimation : Animation() {

    fun play(feelingId: String) {
        val feeling = ChannelFeelingType.findById(feelingId)
        if (feeling == ChannelFeelingType.NOT_FOUND) return
        animationView?.setAnimation(feeling.lottieFile)
        animationView?.visibility = View.VISIBLE
        play()
    }
}
