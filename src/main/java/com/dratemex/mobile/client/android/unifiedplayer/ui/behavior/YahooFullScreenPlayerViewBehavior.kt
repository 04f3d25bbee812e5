/*
 * Full-screen behavior that overrides the launch step to start UnifiedFullScreenVideoActivity,
 * handing it the player, this behavior's runtime class, the network connection rule type and the
 * player's engine state.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui.behavior

import android.app.Activity
import android.util.AttributeSet
import androidx.fragment.app.Fragment
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.behaviors.FullScreenPlayerViewBehavior
import com.dratemex.mobile.client.android.player.ui.behaviors.KeepScreenOnSpec
import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil
import com.dratemex.mobile.client.android.unifiedplayer.ui.UnifiedFullScreenVideoActivity
import java.lang.ref.WeakReference

open class YahooFullScreenPlayerViewBehavior @JvmOverloads constructor(
    playerView: PlayerView,
    attrs: AttributeSet?,
    fragmentRef: WeakReference<Fragment>? = null,
    keepScreenOnSpecAttrOverride: KeepScreenOnSpec? = null,
    activity: Activity? = ActivityUtil.scanForActivity(playerView.context)
) : FullScreenPlayerViewBehavior(
    playerView,
    attrs,
    fragmentRef,
    keepScreenOnSpecAttrOverride,
    activity
) {
    /**
     * Because the class is open, this.javaClass is the runtime subclass, so the launched activity
     * receives the subclass type and not this base type.
     */
    override fun launchFullScreenActivity(player: VDMSPlayer) {
        playerView.context.startActivity(
            UnifiedFullScreenVideoActivity.create(
                playerView.context, player, false, this.javaClass,
                networkConnectionRuleType, player.engineState
            )
        )
    }
}
