/*
 * An image button that either opens a separate fullscreen activity for the bound player or
 * finishes the host activity to leave fullscreen. Its mode flag defaults to whether the host
 * activity is the fullscreen one, and a layout attribute can override it. The same flag chooses
 * the icon, the telemetry value and the click action. The click listener and the accessibility
 * description are applied when the view attaches to a window, so clicks have no effect before
 * that.
 */
package com.dratemex.mobile.client.android.player.ui

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView

import com.dratemex.mobile.client.android.analytics.events.playerui.FullScreenToggleEvent
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil
import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil

/**
 * An [androidx.appcompat.widget.AppCompatImageView] that shows the player view
 * in full screen in case this action is requested for the first time and hides
 * full screen in case it is not. By default, in case there are no attributes
 * specifying it, the "full screen" icon is shown unless the view is attached to
 * a full screen activity.
 *
 */
open class FullscreenToggleControlView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), IPlayerControl {

    protected var player: VDMSPlayer? = null

    private val telemetryManager = UiTelemetryManager()
    /**
     * Found by walking the context up to its Activity; readAttributes sets it again during
     * construction.
     */
    private var showFullScreenIcon = !isFullScreenActivity()
    @DrawableRes private var fullScreenIconRes: Int = R.drawable.ic_fullscreen
    @DrawableRes private var exitFullScreenIconRes: Int = R.drawable.ic_fullscreen_exit

    init {
        readAttributes(context, attrs)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.FullscreenToggleControlView)
        showFullScreenIcon = !isFullScreenActivity() // Default value
        // The enter and exit drawables are read only inside this branch, so they keep their
        // defaults unless fullScreen is also set.
        if (a.hasValue(R.styleable.FullscreenToggleControlView_fullScreen)) {
            val enterFullscreen = a.getBoolean(R.styleable.FullscreenToggleControlView_fullScreen, true)
            showFullScreenIcon = enterFullscreen
            fullScreenIconRes = a.getResourceId(
                R.styleable.FullscreenToggleControlView_srcFullScreenEnter,
                R.drawable.ic_fullscreen
            )
            exitFullScreenIconRes = a.getResourceId(
                R.styleable.FullscreenToggleControlView_srcFullScreenExit,
                R.drawable.ic_fullscreen_exit
            )
        }
        a.recycle()
        // Runs during construction, so the first icon matches the default or styled mode before
        // the view is shown.
        updateIcon()
    }

    private fun updateIcon() {
        if (showFullScreenIcon) {
            setImageResource(fullScreenIconRes)
        } else {
            setImageResource(exitFullScreenIconRes)
        }
    }

    /**
     * Ignored when no player is bound. Telemetry records the mode as it was before the action.
     */
    private val clickListener = View.OnClickListener {
        val currentPlayer = player ?: return@OnClickListener
        telemetryManager.logFullScreenToggle(
            currentPlayer,
            showFullScreenIcon,
            FullScreenToggleEvent.FullScreenToggleAction.TAP
        )
        if (showFullScreenIcon) {
            launchFullScreen()
        } else {
            // Leaving fullscreen finishes the host activity found from the context. A null result
            // means nothing happens.
            val activity: Activity? = ActivityUtil.scanForActivity(context)
            activity?.finish()
        }
        updateIcon()
    }

    /**
     * The description depends on the host activity type, not on the styled fullScreen value.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setOnClickListener(clickListener)
        if (isFullScreenActivity()) {
            UIAccessibilityUtil.setContentDescriptionFullscreen(this)
        } else {
            UIAccessibilityUtil.setContentDescriptionWindowed(this)
        }
    }

    private fun isFullScreenActivity(): Boolean {
        return ActivityUtil.scanForActivity(context) is FullscreenVideoActivity
    }

    override fun bind(player: VDMSPlayer?) {
        this.player = player
    }

    /**
     * Open so subclasses can change how fullscreen is launched. The new activity receives the
     * currently bound player, which may be null.
     */
    protected open fun launchFullScreen() {
        context.startActivity(FullscreenVideoActivity.create(context, player, true))
    }
}
