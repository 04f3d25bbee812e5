/*
 * Ties autoplay to a fragment's lifecycle. fragmentResumed records the fragment as resumed and
 * asks the auto-play controls to play. fragmentPaused records it as paused and asks them to pause,
 * unless background audio is enabled. videoCanPlay then reports the recorded state: it answers
 * true only after a resume, and only while the referenced fragment still exists, is visible and
 * has its user-visible hint set.
 */
package com.dratemex.mobile.client.android.player.ui.behaviors

import androidx.fragment.app.Fragment
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.PlayerView
import java.lang.ref.WeakReference

class FragmentLifecycleRule(
    val fragmentRef: WeakReference<Fragment>,
    val autoPlayControls: AutoManagedPlayerViewBehavior.AutoPlayControls,
    val backgroundAudioPreferenceManager: BackgroundAudioPreferenceManager
) : AutoManagedPlayerViewBehavior.Rule {

    companion object {
        val TAG: String = "FragmentLifecycleRule"
    }

    enum class FragmentState {
        PAUSED, RESUMED, UNKNOWN
    }

    /**
     * The state starts as UNKNOWN, so videoCanPlay returns false until the first fragmentResumed
     * call.
     */
    private var state = FragmentState.UNKNOWN

    private fun isFragmentVisible(): Boolean {
        // Once the weak reference is cleared, the fragment counts as not visible, so a resumed
        // rule stops allowing play.
        val fragment = fragmentRef.get()
        return fragment != null
                && fragment.isVisible
                && fragment.userVisibleHint
    }

    override fun bind(player: VDMSPlayer?) {}

    override fun fragmentPaused() {
        logMessage("fragmentPaused")
        // With background audio enabled, the state is left unchanged. A fragment that was RESUMED
        // therefore still reports it can play, as long as it stays visible.
        if (!backgroundAudioPreferenceManager.isBackgroundAudioEnabled()) {
            state = FragmentState.PAUSED
            autoPlayControls.pause()
        }
    }

    override fun fragmentResumed() {
        logMessage("fragmentResumed")
        state = FragmentState.RESUMED
        autoPlayControls.play()
    }

    override fun onViewAttachedToWindow(playerView: PlayerView?) {
        // Noop
    }

    override fun onViewDetachedFromWindow(playerView: PlayerView?) {
        // Noop
    }

    override fun videoCanPlay(): Boolean {
        var canPlay = when (state) {
            FragmentState.PAUSED -> {
                logMessage("videoCanPlay...false as paused.")
                false
            }
            FragmentState.UNKNOWN -> {
                logMessage("videoCanPlay...false as unknown.")
                false
            }
            FragmentState.RESUMED -> {
                val visible = isFragmentVisible()
                logMessage("videoCanPlay...$visible as resumed.")
                visible
            }
        }
        return canPlay
    }

    private fun logMessage(msg: String) {
        "${describeFragment()} : $msg"
    }

    private fun describeFragment(): String? {
        return fragmentRef.get()?.toString()
    }
}
