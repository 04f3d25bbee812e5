package com.yahoo.mobile.client.android.tripledots.delegation.channel

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.listener.TDSValidationCallback
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.TDSInputPanelFunction

/**
 * Combines the data, view and action delegates of a channel
 */
interface TDSChannelDelegate :
    TDSChannelDataDelegate, TDSChannelViewDelegate, TDSChannelActionDelegate {

    /**
     * View-layer access for a channel delegate. In ChannelComponentProvider the nullable members
     * return null and the actions do nothing once the fragment is gone. The input panel function
     * updates are the exception, and fragment throws instead.
     */
    interface ComponentProvider {

        val channel : TDSChannel?

        val peerUserId : String?

        val inputPanelView : View?

        val backgroundView: ViewGroup?

        val headerTitleTextView: TextView?

        val headerStatusTextView: TextView?

        val coverForegroundView: ViewGroup?

        val fragment : Fragment

        /**
         * Nullable like the other view-backed values. It is null when no fragment is available.
         */
        val entityAlias : String?

        /**
         * Remove the attached message.
         */
        fun removeAttachedMessage(message: TDSMessage)

        /**
         * Open the group bubble editor.
         */
        fun openGroupBubbleEditor()

        /**
         * Send a message from external resource.
         */
        fun sendMessage(message: TDSMessage, validationCallback: TDSValidationCallback)

        /**
         * Rebind a message again.
         */
        fun rebindMessage(message: TDSMessage)

        /**
         * Send an image from the local path to the current channel
         */
        fun sendImage(imagePath: String)

        /**
         * Send multiple messages from external resource.
         * If you only need to send one message, please use [TDSChannelDelegate.ComponentProvider.sendMessage]
         */
        fun sendMessages(messages: List<TDSMessage>, callback: TDSCallback<Unit>?)

        /**
         * Send messages at a scheduled time.
         */
        fun sendScheduleMessages(
            messages: List<TDSMessage>,
            timeToSend: Long,
            validationCallback: TDSValidationCallback,
            resultCallback: TDSCallback<Unit>?
        )

        fun setInputPanelBlockView(blockView: View?)

        /**
         * The listener receives a Uri. With no live fragment, ChannelComponentProvider never calls
         * it.
         */
        fun sendVideoMessage(videoUri: Uri, listener: TDSCallback<Uri>)

        /**
         * Update input panel function for the current channel.
         */
        fun updateInputPanelFunction(updatedFunction: Set<TDSInputPanelFunction>)

        /**
         * Replace all input panel functions of the current channel.
         */
        fun replaceInputPanelFunction(replacedFunctions: List<TDSInputPanelFunction>)

        /**
         * ChannelComponentProvider maps this to the fragment's refreshChannel.
         */
        fun refresh()

        /**
         * ChannelComponentProvider routes this to the fragment's closeBehavior.onDismissFromApp.
         */
        fun dismiss()
    }

    /**
     * Delegation depending on something from view layer should have [ComponentProvider]
     * For example: getting fragment context or validation callback
     */
    var componentProvider: ComponentProvider?
}
