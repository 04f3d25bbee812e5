/*
 * Hosts the audio playback UI: construction inflates the audio layout and then applies XML
 * attributes, and binding a player attaches a listener that turns the player's telemetry into
 * notification-service actions and its errors into snackbars. Those actions go through the
 * playback use case of the attached behavior, which setPlayerViewBehavior tags as audio. With no
 * behavior attached, no action is sent. The error-overlay flag gates every snackbar, including the
 * listener's.
 */
package com.dratemex.mobile.client.android.player.ui.audio

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import com.dratemex.mobile.client.android.analytics.events.player.PauseRequestedEvent
import com.dratemex.mobile.client.android.analytics.events.player.PlayerReleasedEvent
import com.dratemex.mobile.client.android.analytics.events.player.PlayingEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.error.VDMSPlayerError
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener
import com.dratemex.mobile.client.android.player.ui.PlaybackUseCase
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.PlayerViewBehavior
import com.dratemex.mobile.client.android.player.ui.R
import com.dratemex.mobile.client.android.player.ui.notification.NotificationServiceAction
import com.dratemex.mobile.client.android.player.ui.util.SnackBar

/**
 * Displays Audio related UI.
 */
open class AudioPlayerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : PlayerView(context, attrs) {

    /**
     * Flag to determine whether player errors are shown to the user.
     */
    var shouldShowErrorOverlay: Boolean = true

    @DrawableRes
    var notificationIconResId: Int = R.drawable.ic_audio_notification_default

    /**
     * Both defaults are resolved once at construction and are used when showErrorToast is called
     * without arguments.
     */
    private val defaultAction: String =
            context.getString(R.string.unified_player_retry_text_no_questionMark)
    private val defaultErrorMessage: String =
            context.getString(R.string.player_generic_error_message)

    /**
     * Read on each access, so it follows whichever behavior is attached when an event arrives;
     * null when none is attached.
     */
    private val currentUseCase: PlaybackUseCase?
        get() = playerViewBehavior?.currentPlaybackUseCase

    /**
     * Runs after initView, so XML values override the property defaults; with no attrs both
     * properties keep their defaults.
     */
    private fun processAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.AudioPlayerView)

            shouldShowErrorOverlay = a.getBoolean(R.styleable.AudioPlayerView_shouldShowErrorOverlay, true)
            notificationIconResId = a.getResourceId(R.styleable.AudioPlayerView_notificationIconSrc,
                    R.drawable.ic_audio_notification_default)

            a.recycle()
        }
    }

    override fun bind(player: VDMSPlayer?) {
        // Detaches from the previously bound player before the new one is bound, so the old player
        // stops driving this view's notifications.
        this.player?.removeVDMSPlayerListener(vdmsPlayerListener)
        super.bind(player)

        // Removing before adding keeps the listener registered once when the same player is bound
        // again.
        this.player?.removeVDMSPlayerListener(vdmsPlayerListener)
        this.player?.addVDMSPlayerListener(vdmsPlayerListener)
    }

    override fun setPlayerViewBehavior(behavior: PlayerViewBehavior?) {
        // Tags the behavior as audio before handing it to super; a null behavior is passed on
        // unchanged.
        behavior?.currentPlaybackUseCase = PlaybackUseCase.AUDIO
        super.setPlayerViewBehavior(behavior)
    }

    fun showErrorToast(
            errorMessage: String = defaultErrorMessage,
            duration: Int = DEFAULT_ERROR_TOAST_DURATION,
            shouldShowRetryAction: Boolean = true,
            action: String = defaultAction
    ) {
        // With the flag off no snackbar appears, including for errors reported by the player
        // listener.
        if (!shouldShowErrorOverlay) {
            return
        }
        if (shouldShowRetryAction) {
            // The retry callback reads player only when tapped, so it retries whichever player is
            // bound at that moment, or does nothing if none is.
            SnackBar.showWithAction(context, errorMessage, duration, action) { player?.retry() }
        } else {
            SnackBar.show(context, errorMessage, duration)
        }
    }

    /**
     * Called from the init block, so an override runs before the overriding subclass's own
     * properties are initialized; overrides can pass another layout to setupUiElement.
     */
    protected open fun initView() {
        setupUiElement(R.layout.full_audio_player_layout)
    }

    protected fun setupUiElement(@LayoutRes inflateLayoutId: Int) {
        FrameLayout.inflate(context, inflateLayoutId, this)
    }

    private val vdmsPlayerListener = object : VDMSPlayerListener {

        override fun onEvent(event: TelemetryEvent) {
            when (event) {
                is PlayingEvent -> {
                    currentUseCase?.dispatchNotificationServiceAction(
                            context,
                            NotificationServiceAction.ShowNotification(playerId, notificationIconResId)
                    )
                }
                is PauseRequestedEvent -> {
                    currentUseCase?.dispatchNotificationServiceAction(context, NotificationServiceAction.PauseNotification)
                }
                is PlayerReleasedEvent -> {
                    currentUseCase?.dispatchNotificationServiceAction(context, NotificationServiceAction.StopService)
                }
            }
        }

        override fun onPlayerErrorEncountered(playerError: VDMSPlayerError) {
            // Uses the default duration and retry action.
            showErrorToast(playerError.errorMessage)
        }
    }

    /**
     * Placed after all property declarations, so the defaults and the listener exist before
     * initView and processAttributes run.
     */
    init {
        initView()
        processAttributes(context, attrs)
    }

    companion object {
        const val DEFAULT_ERROR_TOAST_DURATION = 3000
    }
}
