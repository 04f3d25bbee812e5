/*
 * Asks the user to confirm hiding a message, or undoing a hide, and then blocks or unblocks the
 * message's sender through the view model.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import com.yahoo.mobile.client.android.tripledots.utils.getThemedContext

internal suspend fun ChannelFragment.hiddenMessageCoroutine(
    canceled: Boolean,
    bubble: MessageBubble
) {
    val fragment = this
    val (dialogFactory, context, fragmentManager) = fragment.run {
        Triple(dialogFactory, getThemedContext(), childFragmentManager)
    }
    // When canceled is true, the earlier hide is undone: after confirmation, the sender's block is
    // deleted.
    if (canceled) {
        if (dialogFactory.confirmCancelHideMessage(context, fragmentManager)) {
            // A null or empty sender is skipped, so a confirmed dialog can still do nothing.
            bubble.message?.sender?.takeIf { string ->
                string.isNotEmpty()
            }?.let { sender -> fragment.viewModel.deleteBlockUser(sender) }
        }
    } else {
        if (dialogFactory.confirmHideMessage(context, fragmentManager)) {
            bubble.message?.sender?.takeIf { string ->
                string.isNotEmpty()
            }?.let { sender -> fragment.viewModel.postBlockUser(listOf(sender)) }
        }
    }
}
