package com.dratemex.mobile.client.android.player.ui.behaviors

import android.app.Activity
import android.util.AttributeSet
import androidx.annotation.FloatRange
import androidx.fragment.app.Fragment
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil
import java.lang.ref.WeakReference

/**
 * A default player view behavior for basic playback.
 */
open class BasicPlayerViewBehavior @JvmOverloads constructor(
    playerView: PlayerView,
    attrs: AttributeSet?,
    fragmentRef: WeakReference<Fragment>? = null,
    keepScreenOnSpecAttrOverride:KeepScreenOnSpec? = null,
    activity: Activity? = ActivityUtil.scanForActivity(playerView.context)
) : BaseAutoManagedPlayerViewBehavior(
        playerView,
        attrs,
        fragmentRef,
        keepScreenOnSpecAttrOverride,
        activity
    ) {

    protected var fragmentLifecycleRule: FragmentLifecycleRule? = null

    /**
     * Activity lifecycle and view visibility rules are always active; only the fragment rule
     * depends on a fragment being supplied.
     */
    protected val activityLifecycleRule: ActivityLifecycleRule =
        ActivityLifecycleRule(autoPlayControls, backgroundAudioPreferenceManager)

    protected val viewVisibilityRule: ViewVisibilityRule = ViewVisibilityRule(autoPlayControls)

    init {
        registerRule(activityLifecycleRule)
        registerRule(viewVisibilityRule)
    }

    /**
     * Any previous fragment rule is unregistered first, so swapping or clearing the fragment never
     * leaves a stale rule voting on playback.
     */
    override fun setFragmentRef(fragmentRef: WeakReference<Fragment>?) {
        fragmentLifecycleRule?.let { unregisterRule(it) }
        // A null ref clears the fragment on the base behavior; the old rule stays referenced in
        // the field but is no longer registered.
        if (fragmentRef == null) {
            super.setFragmentRef(null)
        } else {
            val rule = FragmentLifecycleRule(
                fragmentRef,
                autoPlayControls,
                backgroundAudioPreferenceManager
            )
            fragmentLifecycleRule = rule

            // The base behavior is given the new fragment before the rule is registered, so the
            // rule joins only once the fragment is set.
            super.setFragmentRef(fragmentRef)
            registerRule(rule)
        }
    }

    /**
     * Returns the current type of network condition to auto play.
     */
    val networkAutoConnectionRuleType: NetworkAutoPlayConnectionRule.Type
        get() = networkAutoPlayConnectionRule.type

    /**
     * Updates the fractional visible percentage of the player view used to trigger automatic play or pause.
     * @param percent the fractional visibility between which to start/stop autoplay
     */
    fun updateScrollVisibilityRule(@FloatRange(from = 0.0, to = 1.0) percent: Float) {
        // The percent is a fraction from 0.0 to 1.0, so 0.5 means half the view must be visible.
        viewVisibilityRule.updateRule(percent)
    }
}
