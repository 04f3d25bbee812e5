/*
 * Validates a fixed placeholder text message through the channel view model as a non-scheduled
 * message and discards the result.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentText

private suspend fun validateKeyboardPanelMessage(fragment: ChannelFragment) {
    fragment.viewModel.validateMessage(TDSMessageContentText("validation message").createMessage(), false)
}
