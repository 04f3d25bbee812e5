/*
 * Shows a replay image once the bound player reports that the video has completed, and restarts
 * playback from the beginning when tapped. The view starts hidden. bind moves one telemetry
 * listener from the old player to the new one. That listener shows the view on completion unless
 * the parent player view is in picture-in-picture, and hides it again when playback is preparing
 * or playing. The image is taken from the view attribute first, then the theme attribute, then a
 * built-in default.
 */
package com.dratemex.mobile.client.android.player.ui

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import com.dratemex.mobile.client.android.analytics.TelemetryListener
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType
import com.dratemex.mobile.client.android.player.VDMSPlayer

/**
 * An orb control that appears at the end of video playback
 */
class ReplayControlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    AppCompatImageView(context, attrs, defStyleAttr),
    IPlayerControl {
    companion object {
    }

    private var player: VDMSPlayer? = null

    @DrawableRes
    private var replayDrawable: Int = 0

    @DrawableRes
    private var replayIconColor: Int = 0

    /**
     * Event types arrive as strings and are compared with the enum names; any other type leaves
     * the visibility as it is.
     */
    private val telemetryListener = object : TelemetryListener {
        override fun onEvent(event: TelemetryEvent) {
            when (event.type()) {
                TelemetryEventType.VIDEO_COMPLETED.toString() -> {
                    showIfNotInPip()
                }
                TelemetryEventType.PLAYING.toString(),
                TelemetryEventType.VIDEO_PREPARING.toString() -> {
                    hide()
                }
            }
        }
    }

    init {
        parseAttributes(context, attrs)
        scaleType = ScaleType.FIT_CENTER
        adjustViewBounds = true

        hide()
        setClickListener()
    }

    private fun showIfNotInPip() {
        // A missing parent view counts as not being in picture-in-picture, because null == true is
        // false, so the view still shows.
        if (parentPlayerView()?.isCurrentlyInPip() == true) {
            return
        }
        show()
    }

    private fun replay() {
        // With no bound player, a tap does nothing here, and the click listener then only hides
        // the view.
        player?.run {
            seek(0L)
            play()

        }
    }

    private fun parseAttributes(context: Context, attrs: AttributeSet?) {
        context.obtainStyledAttributes(
            attrs, R.styleable.ReplayControlView
        ).apply {
            try {
                val typedValue = TypedValue()
                context.theme.run {
                    resolveAttribute(R.attr.replayIconColor, typedValue, true)
                    // The view's own replayIconColor attribute wins; otherwise the color resource
                    // the theme attribute points to is used, and if that is absent, white.
                    replayIconColor = getColor(
                        R.styleable.ReplayControlView_replayIconColor,
                        this@ReplayControlView.resources.getColor(
                            typedValue.resourceId.takeIf { it != 0 } ?: android.R.color.white
                        )
                    )

                    // Cleared so an unresolved attribute does not keep the color's resource id.
                    typedValue.resourceId = 0
                    resolveAttribute(R.attr.srcReplayOrb, typedValue, true)
                    // The image follows the same order: view attribute, then theme attribute, then
                    // ic_replay.
                    replayDrawable = getResourceId(
                        R.styleable.ReplayControlView_srcReplayOrb,
                        typedValue.resourceId.takeIf { it != 0 } ?: R.drawable.ic_replay
                    )

                    applyReplayDrawable()
                }
            } finally {
                recycle()
            }
        }
    }

    override fun bind(player: VDMSPlayer?) {
        if (!isInEditMode) {
            hide()
        }

        // The old player loses the listener first, so its events can no longer change this view; a
        // null player leaves no listener attached.
        this.player?.removeTelemetryListener(telemetryListener)
        this.player = player
        this.player?.addTelemetryListener(telemetryListener)
    }

    private fun hide() {
        visibility = View.GONE
    }

    private fun show() {
        visibility = View.VISIBLE
    }

    private fun setClickListener() {
        this.setOnClickListener {
            replay()
            hide()
        }
    }

    private fun applyReplayDrawable() {
        // The image is set through the view's message queue instead of directly inside the
        // constructor.
        post {
            setImageResource(replayDrawable)
        }
    }
}
