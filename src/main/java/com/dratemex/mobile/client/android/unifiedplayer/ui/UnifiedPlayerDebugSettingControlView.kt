/*
 * Debug control that, when clicked, shows a player sync overlay inside the nearest PlayerView
 * ancestor. The overlay is created on the first click and kept in a field, so later clicks reuse
 * the same instance.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewParent
import com.dratemex.mobile.client.android.player.ui.DebugSettingControlView
import com.dratemex.mobile.client.android.player.ui.PlayerView

/**
 * DebugSettingControlView that shows the player sync debug overlay.
 */
class UnifiedPlayerDebugSettingControlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DebugSettingControlView(
    context,
    attrs,
    defStyleAttr
) {
    private var debugOverlayView: DebugPlayerSyncView? = null

    init {
        visibility = VISIBLE
        // on click, re-attach the existing overlay or create it the first time
        setOnClickListener { view: View? ->
            if (debugOverlayView != null) {
                val topLayout = findPlayerView()
                if (topLayout != null) {
                    // Removing and re-adding moves the overlay to the last child position, so it
                    // is drawn above the PlayerView's other children.
                    topLayout.removeView(debugOverlayView)
                    topLayout.addView(debugOverlayView)
                    debugOverlayView!!.findViewById<View>(R.id.player_sync_debug_view)
                        .visibility = VISIBLE
                }
                return@setOnClickListener
            }
            // Stored even when no PlayerView ancestor is found, so a later click takes the reuse
            // branch above.
            debugOverlayView = DebugPlayerSyncView(context)
            val topLayout = findPlayerView()
            if (topLayout != null) {
                topLayout.addView(debugOverlayView)
                debugOverlayView!!.findViewById<View>(R.id.player_sync_debug_view)
                    .visibility = VISIBLE
            }
        }
    }

    private fun findPlayerView(): PlayerView? {
        // Walks up the parent chain and returns the closest PlayerView. Returns null when the view
        // is detached or has no such ancestor.
        var parentView: ViewParent? = parent
        while (parentView != null) {
            if (parentView is PlayerView) {
                return parentView
            }
            parentView = parentView.getParent()
        }
        return null
    }
}
