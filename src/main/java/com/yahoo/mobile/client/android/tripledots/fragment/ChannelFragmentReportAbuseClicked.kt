/*
 * Asks the user to confirm an abuse report for a message bubble. Only after confirmation is the
 * report sent through the view model.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import com.yahoo.mobile.client.android.tripledots.utils.getThemedContext

internal suspend fun ChannelFragment.reportAbuseCoroutine(
    bubble: MessageBubble
) {
    run {
        if (dialogFactory.confirmReportAbuse(getThemedContext(), childFragmentManager)) {
            viewModel.reportAbuse(bubble)
        }
    }
}
