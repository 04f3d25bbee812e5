/*
 * Replaces the media control area of the cast controller dialog with a custom layout holding a
 * pause and a play button. Building that view starts both buttons disabled, registers the listener
 * with CastManager and asks the receiver for its status. Each status message then enables exactly
 * one button, or disconnects and closes the dialog when playback ended or failed. A click disables
 * the pressed button, sends the command and queries status again. The listener is removed when the
 * dialog leaves the window.
 */
package com.yahoo.mobile.client.android.yvideosdk.cast

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button

import androidx.mediarouter.app.MediaRouteControllerDialog

import com.yahoo.mobile.client.android.yvideosdk.R
import com.yahoo.mobile.client.android.yvideosdk.cast.data.CastDataHelper
import com.yahoo.mobile.client.android.yvideosdk.cast.data.generated.caststatus.CastStatus

@Suppress("ClickableViewAccessibility")
internal class CustomMediaRouteControllerDialog : MediaRouteControllerDialog, View.OnClickListener {

    /**
     * Both buttons are assigned in onCreateMediaControlView, and the listener is registered there
     * only after they are set.
     */
    private lateinit var pauseButton: Button
    private lateinit var playButton: Button
    /**
     * Read by the play branch of onClick; both enable methods reset it to false.
     */
    var doesPlayButtonRestartVideo = false
    private lateinit var mOwnerActivity: Activity
    val tag = "CustMediaRteCtrlDialog"
    /**
     * Listener to the various status updates of the remote media session.
     */
    val listener: CastDataHelper.CustomProtocolListener = object : CastDataHelper.CustomProtocolListener {
        override fun onMessage(castStatus: CastStatus) {
            Log.d(tag, "CastStatus plabackState= {" + castStatus.data.playbackState + "}")
            // "ended" and "error" both disconnect and dismiss the dialog. Any other value is only
            // logged and leaves the buttons as they are.
            when(val playBackState = castStatus.data.playbackState) {
                "playing" -> enablePauseButton()
                "paused" -> enablePlayButtonForResume()
                "ended" -> castManagerDisconnect()
                "error" -> castManagerDisconnect()
                else -> Log.d(tag, "Unknown cast playbackState: $playBackState")
            }
        }

        // A parse failure is only logged, so the buttons keep their current state and may both
        // stay disabled.
        override fun onMessageParseException(exception: Exception,
            messageType: CastDataHelper.MessageType) {
            Log.d(tag, "$exception for messageType: $messageType")
        }
    }

    constructor (context: Context): super(context)

    constructor (context: Context, theme: Int): super(context, theme)

    override fun onCreateMediaControlView(savedInstanceState: Bundle?): View? {
        // Inflated with no parent; the base dialog places the returned view.
        val customView = layoutInflater.inflate(
            R.layout.custom_media_route_controller_dialog, null)
        pauseButton = customView.findViewById<View>(R.id.cast_pause_button) as Button
        pauseButton.setOnClickListener(this)
        playButton = customView.findViewById<View>(R.id.cast_play_button) as Button
        playButton.setOnClickListener(this)
        mOwnerActivity = ownerActivity
        // Both buttons stay disabled until the listener handles the reply to the status query
        // below.
        pauseButton.isEnabled = false
        playButton.isEnabled = false
        // The listener is added before the query is sent so that it can receive the reply.
        CastManager.getInstance().addCustomProtocolListener(listener)
        CastManager.getInstance().queryStatusWithCustomProtocol()
        return customView
    }

    /**
     * Both enable methods leave exactly one button enabled, so play and pause are never offered
     * together.
     */
    internal fun enablePlayButtonForResume() {
        pauseButton.isEnabled = false
        playButton.isEnabled = true
        doesPlayButtonRestartVideo = false
    }

    internal fun enablePauseButton() {
        pauseButton.isEnabled = true
        playButton.isEnabled = false
        doesPlayButtonRestartVideo = false
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops status callbacks from updating the buttons after the dialog is detached.
        CastManager.getInstance().removeCustomProtocolListener(listener)
    }

    internal fun castManagerDisconnect() {
        CastManager.getInstance().disconnect()
        // The session is disconnected first, then the dialog closes.
        dismiss()
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches neither branch, so the click does nothing.
        val viewId: Int? = v?.id
        when {
            viewId == R.id.cast_pause_button -> {
                // Disabling the pressed button blocks repeat taps until the follow-up status reply
                // enables the matching button.
                pauseButton.isEnabled = false
                CastManager.getInstance().pauseWithCustomProtocol()
                CastManager.getInstance().queryStatusWithCustomProtocol()
            }
            viewId == R.id.cast_play_button -> {
                playButton.isEnabled = false
                when {
                    doesPlayButtonRestartVideo -> CastManager.getInstance()
                        .playWithCustomProtocol()
                    !doesPlayButtonRestartVideo -> CastManager.getInstance()
                        .playWithCustomProtocol()
                }
                CastManager.getInstance().queryStatusWithCustomProtocol()
            }
        }
    }
}
