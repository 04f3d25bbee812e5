package com.yahoo.mobile.client.android.libs.ecmix.live

import android.view.View
import android.view.ViewGroup
import com.yahoo.mobile.client.android.libs.ecmix.models.ECSuperLiveRoom

/**
 * Shows live content in a draggable picture-in-picture window above the screens of an activity.
 */
interface PipController {

    /**
     * Shows or hides the pip window without releasing it.
     */
    fun changePipVisibility(isVisible: Boolean)

    /**
     * Removes the pip window and returns its content view, if any. With [resetPipResource] the
     * cached content and room are dropped too.
     */
    fun detachPipView(resetPipResource: Boolean = false): View?

    fun resetPipResource()

    /**
     * With no arguments, shows the cached pip content again.
     */
    fun showPipView(
        pipView: ViewGroup? = null,
        videoContainerView: ViewGroup? = null,
        liveRoom: ECSuperLiveRoom? = null
    )

    /**
     * Called when the user taps the pip window.
     */
    fun onPipDragContainerViewClicked()

    fun isPipShowing(): Boolean
}
