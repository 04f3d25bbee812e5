/*
 * Adds two auto-play rules to the basic player view behavior. Both are built in the init block
 * from the inherited autoPlayControls and then registered with the base class.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui.behavior

import android.app.Activity
import android.util.AttributeSet

import androidx.fragment.app.Fragment

import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.behaviors.BasicPlayerViewBehavior
import com.dratemex.mobile.client.android.player.ui.behaviors.KeepScreenOnSpec
import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil

import java.lang.ref.WeakReference

open class YahooPlayerViewBehavior @JvmOverloads constructor(
    playerView: PlayerView,
    attrs: AttributeSet?,
    fragmentRef: WeakReference<Fragment>? = null,
    keepScreenOnSpecAttrOverride: KeepScreenOnSpec? = null,
    activity: Activity? = ActivityUtil.scanForActivity(playerView.context)
): BasicPlayerViewBehavior(playerView, attrs, fragmentRef, keepScreenOnSpecAttrOverride, activity) {
    /**
     * Both rule fields are always assigned in init, so neither needs lateinit or a nullable type.
     */
    protected var displayConnectionRule: DisplayConnectionRule
    internal var networkChangeRule: NetworkChangeRule

    init {
        val controls = autoPlayControls

        // define rules
        displayConnectionRule = DisplayConnectionRule(controls, playerView.context)
        // The network rule takes its type from the inherited networkAutoPlayConnectionRule, which
        // is read here after the base constructor has finished.
        networkChangeRule = NetworkChangeRule(controls, networkAutoPlayConnectionRule.type)

        // register rules
        registerRule(displayConnectionRule)
        registerRule(networkChangeRule)
    }
}
