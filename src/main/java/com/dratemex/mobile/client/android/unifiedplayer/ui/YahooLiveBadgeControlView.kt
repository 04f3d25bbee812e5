/*
 * Shows a live badge over the player while a bound player plays live content, fading it in and out
 * with 250 ms alpha animations. bind attaches the view to a player and to the sibling chrome
 * controls layout, whose visibility callbacks drive onChromeVisible. Playback and play-time
 * listeners call updateBadge, which sets the text and background; when the badge is not marked
 * hidden, it also shows the badge and schedules a hide 5000 ms later on the main looper. The
 * hidden flag links these paths: updateBadge sets it after scheduling so later play-time ticks do
 * not repost the hide, and showBadge clears it.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.animation.AlphaAnimation

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children

import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener
import com.dratemex.mobile.client.android.player.listeners.PlaybackPlayTimeChangedListener
import com.dratemex.mobile.client.android.player.ui.ControlsLayout
import com.dratemex.mobile.client.android.player.ui.IPlayerControl
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMetaData

class YahooLiveBadgeControlView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), IPlayerControl, ControlsLayout.VisibilityListener {
    /**
     * The currently bound player; the listeners and isLivePlaying read this field rather than the
     * player they were registered on.
     */
    private var player: VDMSPlayer? = null
    /**
     * Picks the live or non-live background drawable in updateBadge.
     */
    private var liveStyle = true
    private var hidden = false

    companion object {
        const val ANIMATION_DURATION = 250L

        const val LIVE_LABEL_CHROME = "chrome"
        const val VISIBLE_ALPHA = 1f
        const val INVISIBLE_ALPHA = 0f
    }

    /**
     * Animates only when the badge is not already VISIBLE, which includes the GONE state set by
     * bind. Clearing hidden lets the next updateBadge schedule another auto-hide.
     */
    private fun showBadge() {
        hidden = false
        if (visibility != VISIBLE) {
            val animation = AlphaAnimation(INVISIBLE_ALPHA, VISIBLE_ALPHA)
            animation.duration = ANIMATION_DURATION
            startAnimation(animation)
            visibility = VISIBLE
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the badge keeps its layout space while faded out.
     */
    private fun hideBadge() {
        hidden = true
        if (visibility != INVISIBLE) {
            val animation = AlphaAnimation(VISIBLE_ALPHA, INVISIBLE_ALPHA)
            animation.duration = ANIMATION_DURATION
            startAnimation(animation)
            visibility = INVISIBLE
        }
    }

    private fun isLivePlaying(): Boolean {
        return player != null && player!!.hasPlaybackBegun() && player!!.isLive
    }

    private fun hasChromeLiveLabel(): Boolean {
        // let runs even when the chain yields null, so the null check inside returns false when
        // there is no player, item or metadata. Only SapiMetaData whose liveLabel equals "chrome"
        // counts.
        return player?.currentMediaItem?.metaData.let {
            it != null && it is SapiMetaData && LIVE_LABEL_CHROME == it.liveLabel
        }
    }

    /**
     * The parameter only gates on null; the live checks read the bound field. Text is set only
     * when empty, so existing text is kept.
     */
    private fun updateBadge(player: VDMSPlayer?) {
        player ?: return
        if (isLivePlaying() &&
            text.isEmpty()
        ) {
            text = resources.getString(R.string.vdms_acc_live)
        }
        background = resources.getDrawable(if (liveStyle) R.drawable.vdms_live_background else R.drawable.vdms_non_live_background)
        if (isLivePlaying() && !hidden) {
            visibility = VISIBLE
            alpha = VISIBLE_ALPHA

            // For example, on the first play-time tick of a live stream the badge is shown and
            // this flag is set. Later ticks skip this branch until showBadge clears the flag, so
            // the 5000 ms hide is not pushed back.
            hidden = true
            handler.removeCallbacks(hideChromeRunnable)
            handler.postDelayed(hideChromeRunnable, 5000L)
        } else if (!isLivePlaying()) {
            // Only alpha changes here, so a non-live badge stays in the layout at its current
            // visibility, fully transparent.
            alpha = INVISIBLE_ALPHA
        }
    }

    override fun bind(player: VDMSPlayer?) {
        // Listeners are removed before the field is overwritten, because afterwards the old player
        // can no longer be reached. The parent cast below fails if the view has no ViewGroup
        // parent.
        this.player?.removePlaybackEventListener(eventListener)
        this.player?.removePlaybackPlayTimeChangedListener(playTimeChangedListener)
        // content type 0 identifies the chrome controls layout
        val chromeLayout = (parent as ViewGroup).children
                .asSequence()
                .filterIsInstance<ControlsLayout>()
                .firstOrNull { layout -> layout.contentType == 0 }.also {
                    it?.removeListener(this)
                }
        handler.removeCallbacks(hideChromeRunnable)
        // In the layout editor the badge is not forced to GONE, so it still shows in previews.
        if (!isInEditMode) {
            visibility = GONE
        }
        this.player = player
        // A null player leaves the view GONE, unattached to the chrome layout and without
        // listeners.
        player ?: return
        chromeLayout?.addListener(this)
        updateBadge(player)

        player.addPlaybackEventListener(eventListener)
        player.addPlaybackPlayTimeChangedListener(playTimeChangedListener)
    }

    /**
     * Chrome becoming visible during live play shows the badge. Otherwise the badge hides only
     * when the item's label is "chrome", so items without that label keep their current state.
     */
    override fun onChromeVisible(visible: Boolean) {
        if (isLivePlaying() && visible) {
            // show your LIVE badge
            showBadge()
        } else if (hasChromeLiveLabel()) {
            hideBadge()
        }
    }

    private val eventListener = object : PlaybackEventListener.Base() {
        override fun onPlaying() {
            super.onPlaying()
            updateBadge(player)
        }
    }

    private val playTimeChangedListener = object : PlaybackPlayTimeChangedListener.Base() {
        override fun onPlayTimeChanged(playTime: Long, maxPlayTime: Long) {
            super.onPlayTimeChanged(playTime, maxPlayTime)
            updateBadge(player)
        }
    }

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Treats the timer expiring as if the chrome had become hidden.
     */
    private val hideChromeRunnable = object : Runnable {
        override fun run() {
            onChromeVisible(false)
        }
    }
}
