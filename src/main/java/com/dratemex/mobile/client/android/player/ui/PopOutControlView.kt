/*
 * Shows an icon that asks the hosting activity to enter picture-in-picture mode when clicked. The
 * view starts hidden. Once bound, a telemetry listener on the player shows it when playback is
 * requested, starts, renders its first frame or is paused, as long as the device supports
 * picture-in-picture and pipEnabled is true. A video error hides it. bind moves that listener from
 * the previous player to the new one, and clicks log a pop-out event on whichever player is bound.
 */
package com.dratemex.mobile.client.android.player.ui

import android.app.Activity
import android.app.PictureInPictureParams
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.dratemex.mobile.client.android.analytics.TelemetryListener
import com.dratemex.mobile.client.android.analytics.events.player.PopoutBeginEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil
import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil
import com.dratemex.mobile.client.android.player.ui.util.DeviceUtils

/**
 * The pop-out (picture-in-picture) control for [PlayerView].
 *
 * This view will put the hosting activity into picture-in-picture mode when clicked.
 * It should be hosted inside of a [PlayerView] to receive events from the player.
 *
 * ```
 * <com.dratemex.mobile.client.android.player.ui.PopOutControlView
 *   xmlns:android="http://schemas.android.com/apk/res/android"
 *   android:id="@+id/popout_control"
 *   android:layout_width="wrap_content"
 *   android:layout_height="wrap_content"
 *   android:padding="16dp"
 *   app:srcPopOut="[display a popout icon while PiP is enabled]"
 *   />
 * ```
 *
 */
open class PopOutControlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    AppCompatImageView(context, attrs, defStyleAttr),
    IPlayerControl {

    private var player: VDMSPlayer? = null
    /**
     * Checked only when a telemetry event or bind would show the view; clearing it does not hide a
     * view that is already visible.
     */
    var pipEnabled: Boolean = true

    private val telemetryListener = object : TelemetryListener {
        override fun onEvent(telemetryEvent: TelemetryEvent) {
            // Event types are matched by their string form; types not listed leave the visibility
            // unchanged.
            when (TelemetryEventType.fromString(telemetryEvent.type())) {
                TelemetryEventType.PLAY_REQUESTED,
                TelemetryEventType.PLAYING,
                TelemetryEventType.FIRSTFRAME_RENDERED,
                TelemetryEventType.PAUSE_REQUESTED -> updatePipVisibility()
                // Stays hidden until a later matching event shows it again.
                TelemetryEventType.VIDEO_ERROR -> hide()
                else -> {
                }
            }
        }
    }

    init {
        parseAttributes(context, attrs)

        setupClickListener()

        // Starts hidden so the icon appears only after bind or a playback event.
        hide()
    }

    /**
     * Can only show the view and never hides it.
     */
    private fun updatePipVisibility() {
        if (DeviceUtils.isPictureInPictureEnabled(context) && pipEnabled) {
            visibility = View.VISIBLE
        }
    }

    private fun parseAttributes(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.PopOutControlView
        )

        try {
            val value = TypedValue()
            context.theme.resolveAttribute(R.attr.srcPopOut, value, true)
            // The icon comes from srcPopOut in the layout, then from the theme's srcPopOut, then
            // from the bundled ic_popout drawable.
            val resourceId =
                if (value.resourceId == 0) R.drawable.ic_popout else value.resourceId
            setImageResource(
                typedArray.getResourceId(
                    R.styleable.PopOutControlView_srcPopOut,
                    resourceId
                )
            )

            UIAccessibilityUtil.setContentDescriptionPopOut(this)
        } finally {
            // Recycled in finally so the typed array is released even if setting the image throws.
            typedArray.recycle()
        }
    }

    /**
     * Bind the pop-out view to a user-provided [VDMSPlayer]. After bind() completes,
     * this view's visibility follows the player's telemetry events.
     *
     * @param player The player instance to bind this control to
     */
    override fun bind(player: VDMSPlayer?) {
        PlayerControlHelper.bind(this, player)

        // The old player's listener is removed before the field is replaced, and visibility is
        // updated even when the new player is null.
        this.player?.removeTelemetryListener(telemetryListener)
        updatePipVisibility()
        this.player = player
        this.player?.addTelemetryListener(telemetryListener)
    }

    private fun hide() {
        visibility = View.GONE
    }

    private fun setupClickListener() {
        setOnClickListener {
            // Logged before the version check, so the event is recorded even when no mode change
            // follows.
            player?.logEvent(PopoutBeginEvent())
            // Runs only on SDK levels above O; on O and below, a click only logs the event.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                if (DeviceUtils.isPictureInPictureEnabled(context)) {
                    // If no Activity is found from the context, the click does nothing more; the
                    // parameters are the builder's defaults.
                    val activity: Activity? = ActivityUtil.scanForActivity(context)
                    val pictureInPictureParams =
                        PictureInPictureParams.Builder().build()
                    activity?.enterPictureInPictureMode(pictureInPictureParams)
                }
            }
        }
    }

    override fun isValidPlayer(player: VDMSPlayer?): Boolean = PlayerControlHelper.isValidPlayer(this, player)

    override fun parentPlayerView(): PlayerView? = PlayerControlHelper.parentPlayerView(this)
}
