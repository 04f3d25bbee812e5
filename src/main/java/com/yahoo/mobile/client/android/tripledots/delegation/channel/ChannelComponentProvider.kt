/*
 * Bridges channel delegate requests to a ChannelFragment held through a weak reference, so the
 * provider does not keep the fragment alive. Most members resolve the fragment via
 * getFragmentOrNull on each call and quietly do nothing or return null once it has been collected.
 * Input panel function changes bypass the fragment and go to InputPanelFunctionRepository under
 * channelId, so they are stored whether or not a fragment is present.
 */
package com.yahoo.mobile.client.android.tripledots.delegation.channel

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.tripledots.fragment.ChannelFragment
import com.yahoo.mobile.client.android.tripledots.fragment.repository.InputPanelFunctionRepository
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.listener.TDSValidationCallback
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.TDSInputPanelFunction
import java.lang.ref.WeakReference

class ChannelComponentProvider(
    private val channelId: String,
    private val fragmentRef: WeakReference<ChannelFragment>
) : TDSChannelDelegate.ComponentProvider {

    /**
     * Re-read on every access because the referent may be cleared at any time; no strong copy is
     * kept.
     */
    private fun getFragmentOrNull(): ChannelFragment? {
        return fragmentRef.get()
    }

    /**
     * If the fragment is gone the callback is never invoked, so callers awaiting it get neither
     * success nor failure.
     */
    override fun sendMessages(
        messages: List<TDSMessage>,
        callback: TDSCallback<Unit>?
    ) {
        getFragmentOrNull()?.sendMessages(messages, callback)
    }

    override fun sendVideoMessage(videoUri: Uri, listener: TDSCallback<Uri>) {
        getFragmentOrNull()?.sendVideoMessage(videoUri, listener)
    }

    /**
     * Same rule as sendMessages: with no fragment, neither validationCallback nor resultCallback
     * fires.
     */
    override fun sendScheduleMessages(
        messages: List<TDSMessage>,
        timeToSend: Long,
        validationCallback: TDSValidationCallback,
        resultCallback: TDSCallback<Unit>?
    ) {
        getFragmentOrNull()?.sendScheduleMessage(messages, timeToSend, validationCallback, resultCallback)
    }

    override fun sendMessage(message: TDSMessage, validationCallback: TDSValidationCallback) {
        getFragmentOrNull()?.sendMessage(message, validationCallback)
    }

    override fun rebindMessage(message: TDSMessage) {
        getFragmentOrNull()?.rebindMessage(message)
    }

    override fun updateInputPanelFunction(updatedFunction: Set<TDSInputPanelFunction>) {
        InputPanelFunctionRepository.updateFunctions(channelId, updatedFunction)
    }

    override fun replaceInputPanelFunction(replacedFunctions: List<TDSInputPanelFunction>) {
        InputPanelFunctionRepository.replaceFunctions(channelId, replacedFunctions)
    }

    override val inputPanelView: View?
        get() = getFragmentOrNull()?.inputPanelView

    override val headerStatusTextView: TextView?
        get() = getFragmentOrNull()?.headerStatusView

    override val headerTitleTextView: TextView?
        get() = getFragmentOrNull()?.headerTitleView

    override fun setInputPanelBlockView(blockView: View?) {
        getFragmentOrNull()?.setInputPanelBlockView(blockView)
    }

    override fun sendImage(imagePath: String) {
        getFragmentOrNull()?.sendImage(imagePath)
    }

    override fun removeAttachedMessage(message: TDSMessage) {
        getFragmentOrNull()?.removeAttachedMessage(message)
    }

    /**
     * Unlike the other members this throws IllegalStateException instead of returning null, so
     * read it only while the channel screen exists.
     */
    override val fragment: Fragment
        get() = getFragmentOrNull() ?: throw IllegalStateException("fragment is not yet created")

    override val channel: TDSChannel?
        get() = getFragmentOrNull()?.channel

    /**
     * Calls the fragment's refreshChannel; a collected fragment makes this a no-op.
     */
    override fun refresh() {
        getFragmentOrNull()?.refreshChannel()
    }

    override val peerUserId: String?
        get() = getFragmentOrNull()?.peerUserId

    override val backgroundView: ViewGroup?
        get() = getFragmentOrNull()?.backgroundView

    override val coverForegroundView: ViewGroup?
        get() = getFragmentOrNull()?.coverForegroundView

    override fun openGroupBubbleEditor() {
        getFragmentOrNull()?.openGroupBubbleEditor()
    }

    override val entityAlias: String?
        get() = getFragmentOrNull()?.entityAlias

    /**
     * Dismissal runs through the fragment's closeBehavior; nothing happens if either the fragment
     * or closeBehavior is null.
     */
    override fun dismiss() {
        getFragmentOrNull()?.closeBehavior?.onDismissFromApp()
    }
}
