/*
 * Handles a tap on a permanent menu entry by mapping its position back to the items the loader
 * added. If the for-fans campaign item is shown and was the one tapped, campaigns are sent to the
 * chat room on Dispatchers.IO. Otherwise, the tapped auto Q&A becomes a question message posted to
 * the view model.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.tracking.ChatPermanentMenuTracker
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentAutoQna

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PermanentMenuItemClick(
    private val viewModel: TripleDotsChannelViewModel,
    private val position: Int,
    private val channelId: String?,
    private val peerUserId: String
) {
    suspend fun run() {
        if (viewModel.isShowForFansCampaign) {
            // The campaign item sits at position 1 when a welcome header precedes it, and at 0
            // otherwise.
            if ((viewModel.isShowWelcome && position == 1) || (!viewModel.isShowWelcome && position == 0)) {
                // send fans campaign
                withContext(Dispatchers.IO) {
                    // Without a channel id, nothing is sent or logged, but the tap still ends at
                    // the return below.
                    channelId ?: return@withContext

                    viewModel.repository.sendCampaignsToChatRoom(peerUserId, channelId)
                    ChatPermanentMenuTracker.logForFansCampaignClicked()
                }
                return
            }
        }

        // Removes the leading header and campaign slots. For example, with both shown, position 3
        // gives index 1.
        val index = position - (if (viewModel.isShowWelcome) 1 else 0) - (if (viewModel.isShowForFansCampaign) 1 else 0)
        viewModel.autoQnas[index]
            .let {
                TDSMessage(
                    content = TDSMessageContentAutoQna(
                        qnaType = TDSMessageContentAutoQna.Type.QUESTION.value,
                        qnaId = it.qnaId,
                        qnaOwner = peerUserId,
                        content = it.question
                    )
                )
            }
            .also {
                viewModel._permanentMenuClickLiveData.postValue(Event(it))
                ChatPermanentMenuTracker.logQnaClicked()
            }
    }
}
