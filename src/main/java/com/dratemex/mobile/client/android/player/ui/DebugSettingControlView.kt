/*
 * An image control that shows a debug-settings icon, starts hidden and only keeps a reference to
 * the player it is bound to. The checks for whether a player is valid and the lookup of the parent
 * player view are passed to PlayerControlHelper with this view as the subject.
 */
package com.dratemex.mobile.client.android.player.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil

open class DebugSettingControlView : AppCompatImageView, IPlayerControl {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):
            super(context, attrs, defStyleAttr) {
        this.setImageResource(R.drawable.ic_baseline_debug_settings)
        UIAccessibilityUtil.setContentDescriptionDebugSettings(this)
        // Starts GONE, so it takes no layout space until other code makes it visible.
        visibility = View.GONE
    }

    private var player: VDMSPlayer? = null

    override fun bind(player: VDMSPlayer?) {
        // Passing null clears the binding.
        this.player = player
    }

    override fun isValidPlayer(player: VDMSPlayer): Boolean {
        return PlayerControlHelper.isValidPlayer(this, player)
    }

    override fun parentPlayerView(): PlayerView? {
        return PlayerControlHelper.parentPlayerView(this)
    }
}
