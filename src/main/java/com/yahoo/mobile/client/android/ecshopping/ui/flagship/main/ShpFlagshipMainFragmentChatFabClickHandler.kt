/*
 * Handles a tap on the flagship chat button by opening the broadcast chat for channelId, notifying
 * the feature hint and the tracker, and adding the flagship to the collection.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.flagship.main

import android.view.View
import com.yahoo.mobile.client.android.ecshopping.chat.ShpChatRequest
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpFlagship
import com.yahoo.mobile.client.android.tripledots.TDSChannelType

internal class ShpFlagshipMainFragmentChatFabClickHandler(
    private val channelId: String,
    private val fragment: ShpFlagshipMainFragment,
    private val flagship: ShpFlagship
) : (View) -> Unit {

    override fun invoke(view: View) {
        ShpChatRequest.ByChannelId(
            channelId,
            TDSChannelType.BROADCAST,
            null
        ).launchIn(fragment)
        fragment.chatFabFeatureHint?.notifyChatFabClicked()
        fragment.viewModel.tracker.logChatFabClick(flagship, fragment.getCurrentTabFragment())

        // Skipped when meta or catId is null; when the task completes, the listener checks the
        // header favorite only if no error occurred.
        flagship.meta?.catId?.let {
            fragment.addToCollection(
                it,
                ShpFlagshipMainFragmentChatFabListener(fragment)
            )
        }
    }
}
