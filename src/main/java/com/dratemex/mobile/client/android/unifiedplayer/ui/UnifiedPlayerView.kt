/*
 * Extends the base player view so Nielsen analytics follow the content being played, and sets live
 * ad-break schemes when a player is bound. While the view is attached to a window, an inner
 * listener handles content changes and play endings by calling setupNielsen. setupNielsen reads
 * flags from the UnifiedPlayerSdk feature manager, then attaches the shared Nielsen analytics to
 * the current player or detaches it.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui

import android.content.Context
import android.util.AttributeSet
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.VDMSPlayerImpl
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.PlayerViewEventListener
import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig

open class UnifiedPlayerView : PlayerView {

    /**
     * A single listener instance is kept so that the object removed on detach is the same one
     * added on attach.
     */
    private val playerViewEventListener: PlayerViewEventListener = PlayerViewEventListenerLocal()

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) { UIAccessibilityUtil.setContentDescriptionPlayerView(this) }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) { UIAccessibilityUtil.setContentDescriptionPlayerView(this) }
    constructor(context: Context) : super(context) { UIAccessibilityUtil.setContentDescriptionPlayerView(this) }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes) { UIAccessibilityUtil.setContentDescriptionPlayerView(this) }

    // Nielsen tracking runs only outside GDPR or when GDPR consent is present.
    private fun setupNielsen(mediaItem: MediaItem<*, *, *, *, *, *>?) {
        val nielsenAnalytics = getNielsenAnalytics()
        if (nielsenAnalytics != null && isNielsenEnabled()) {
            // With GDPR off, this is true whatever the consent; with GDPR on, it also needs a
            // non-null consent.
            if ((isGdpr() && hasGdprConsent()) || !isGdpr()) {
                nielsenAnalytics.disable(false)
                nielsenAnalytics.mediaItem = mediaItem
                // The player is nullable, so if no player is bound the media item is still set but
                // no listener is attached.
                player?.addTelemetryListener(nielsenAnalytics)
            } else {
                // Otherwise tracking is disabled, its media item is cleared, and it is removed
                // from the player's telemetry listeners.
                nielsenAnalytics.disable(true)
                nielsenAnalytics.mediaItem = null
                player?.removeTelemetryListener(nielsenAnalytics)
            }
        }
    }

    override fun bind(player: VDMSPlayer?) {
        super.bind(player)
        (player as? VDMSPlayerImpl)?.apply {
            liveInStreamBreakManager.apply {
                uplynkOmsdkAdScheme =
                        SapiMediaItemProviderConfig.getInstance().newUplynkLiveBreakScheme
                uplynkPreplayAdScheme =
                        SapiMediaItemProviderConfig.getInstance().oldUplynkLiveBreakScheme
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        addPlayerViewEventListener(playerViewEventListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removePlayerViewEventListener(playerViewEventListener)
    }

    private fun hasGdprConsent() = getFeatureManager().getGdprConsent() != null
    private fun isGdpr() = getFeatureManager().isGDPR()
    private fun isNielsenEnabled() = getFeatureManager().isNielsenEnabled()
    private fun getFeatureManager() = UnifiedPlayerSdk.instance.featureManager
    private fun getNielsenAnalytics() = UnifiedPlayerSdk.instance.getNielsenAnalytics()

    inner class PlayerViewEventListenerLocal : PlayerViewEventListener {
        override fun onContentChanged(contentType: Int, mediaItem: MediaItem<*, *, *, *, *, *>?, breakItem: BreakItem?) {
            super.onContentChanged(contentType, mediaItem, breakItem)
            setupNielsen(mediaItem)
        }

        override fun onPlayIncomplete() {
            super.onPlayIncomplete()
            // A play ending passes null, so the analytics keep no media item, though in the
            // enabled branch they are still added as a telemetry listener.
            setupNielsen(null)
        }

        override fun onPlayComplete() {
            super.onPlayComplete()
            setupNielsen(null)
        }
    }
}
