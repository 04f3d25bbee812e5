/*
 * Opens a chat with a store from any Fragment and sends signed-out users to sign-in instead. It
 * also builds the channel tab spec, whose input panel carries the default functions. chatWith asks
 * StoChatUtils for a channel, shows it as a dialog, and reports failures as a toast.
 */
package com.yahoo.mobile.client.android.ecstore.util

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecstore.account.ECAccountUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.showToast
import com.yahoo.mobile.client.android.tripledots.model.TDSChannelTabUiSpec
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContent
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.TDSInputPanelConfig
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.TDSInputPanelFunction

// Adds the image, video and listing functions
private fun TDSInputPanelConfig.Builder.applyDefault(): TDSInputPanelConfig.Builder {
    functions += listOf(
        TDSInputPanelFunction.newImageInstance(),
        TDSInputPanelFunction.newVideoInstance(),
        TDSInputPanelFunction.newListingInstance()
    )
    // Returns the receiver so calls can be chained.
    return this
}

fun Fragment.chatWith(storeUid: String, attachedMessage: TDSMessageContent? = null) {
    if (ECAccountUtils.isNotLogin) {
        ECAccountUtils.displaySignInActivity(requireActivity())
        return
    }
    // Suspends until the fragment is at least started, so the dialog is never shown on
    // childFragmentManager before then.
    lifecycleScope.launchWhenStarted {
        try {
            val fragmentChannel = StoChatUtils.createChannelByPeerUserId(
                storeUid, attachedMessage
            )
            val channelFragment = fragmentChannel as DialogFragment
            channelFragment.show(this@chatWith.childFragmentManager, "ChannelFragment")
        } catch (err: Throwable) {
            err.printStackTrace()
            err.message?.let { showToast(it) }
        }
    }
}

private fun generateChannelFragmentConfig(
    messageId: String? = null,
    attachedMessageContent: TDSMessageContent? = null
): TDSChannelTabUiSpec {
    val config = TDSInputPanelConfig.Builder().apply { applyDefault() }.build()
    return TDSChannelTabUiSpec(
        inputPanelConfig = config,
        isBackButtonVisible = true,
        messageId = messageId,
        attachedMessageContent = attachedMessageContent
    )
}
