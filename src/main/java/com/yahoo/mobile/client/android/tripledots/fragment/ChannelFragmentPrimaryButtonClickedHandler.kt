/*
 * Handles a tap on the primary input button based on the channel's message limit. When the limit
 * is used up, it shows the limit-exceeded dialog. Otherwise it opens the group bubble editor and
 * then launches the message editor. The dialog's listener gets the same subscription the dialog
 * shows, so the upgrade link matches what the user sees.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import androidx.lifecycle.Lifecycle
import com.yahoo.mobile.client.android.tripledots.model.BcSubscription
import com.yahoo.mobile.client.android.tripledots.model.ChannelMsgLimit
import com.yahoo.mobile.client.android.tripledots.model.applyDefault
import com.yahoo.mobile.client.android.tripledots.model.isNoLimit
import com.yahoo.mobile.client.android.tripledots.model.remainingMsgCount

internal class ChannelFragmentPrimaryButtonClickedHandler(
    private val fragment: ChannelFragment,
    private val listener: ChannelFragmentInputPanelEventListener
) : ((ChannelMsgLimit) -> Unit) {

    override fun invoke(messageLimit: ChannelMsgLimit) {
        // A channel with no limit always goes to the editor. Otherwise, a remaining count of zero
        // or below, such as 0, blocks posting.
        if (!messageLimit.isNoLimit() && messageLimit.remainingMsgCount() <= 0) {
            // Below STARTED the dialog is skipped, so a tap that arrives while the fragment is
            // stopped does nothing at all.
            if (fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                val bcSubscription =
                    fragment.viewModel.bcSubscription.value ?: BcSubscription().applyDefault()
                MessageLimitationDialogFragment.newInstance(
                    MessageLimitationDialogFragment.Scenario.LimitExceeded,
                    messageLimit.limit,
                    messageLimit.currentMsgCount,
                    bcSubscription
                ).apply {
                    setEventListener(
                        ChannelFragmentMessageLimitationListener(fragment, bcSubscription)
                    )
                }.show(
                    fragment.childFragmentManager,
                    "MessageLimitationDialogFragment"
                )
            }
        } else {
            fragment.openGroupBubbleEditor(
                messageLimit,
                fragment.inputPanelFunction == null
            )
            listener.launchMessageEditor()
        }
    }
}
