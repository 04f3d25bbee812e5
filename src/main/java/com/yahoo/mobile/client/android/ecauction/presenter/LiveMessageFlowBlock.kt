/*
 * Pages through the player store's chat history from page 0 and turns each placeBid and
 * cancelledPlaceBid entry into a LiveMessage appended to the shared historyChatMessage list. All
 * other types are dropped. After every page it emits Unit, so the collector can refresh from the
 * list. It stops at the first page with no next offset, and a failed request counts as such a
 * page.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.LiveMessage
import com.yahoo.mobile.client.android.ecauction.models.SocketLiveMessages
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.flow.FlowCollector

/**
 * Loads the live chat history page by page into [historyChatMessage],
 * emitting once per page until no next offset is returned.
 */
class LiveMessageFlowBlock(
    private val presenter: AucLivePlayerForViewerPresenter<*>,
    private val historyChatMessage: MutableList<LiveMessage>
) {
    suspend operator fun invoke(collector: FlowCollector<Unit>) {
        for (page in 0 until Int.MAX_VALUE) {
            val data: SocketLiveMessages? = runCatching {
                presenter.playerStore.getSocketLiveMessagesHistory(page)
            }.getOrNull()
            data?.messages?.forEach {
                val liveMessage = LiveMessage()
                val content = it.content
                val createDate = it.timestamp ?: ""
                val type = it.type
                when {
                    type == "placeBid" -> {
                        // The nickname is the text before the localized bid action string. If that
                        // string is absent, indexOf gives -1, which is coerced to 0, so the
                        // nickname is empty and the content is the whole text. For example, "Amy
                        // bids 100" with the action "bids" gives index 4, nickname "Amy " and
                        // content "bids 100".
                        val index =
                            content.indexOf(string(R.string.auc_bid_notify_action_bid)).coerceAtLeast(0)
                        liveMessage.type = "placeBid"
                        liveMessage.nickname = content.substring(0, index)
                        liveMessage.content = content.substring(index)
                        liveMessage.createDate =
                            ECSuperTimeUtils.getEpochSecondFromIsoInstantString(createDate) * 1000
                        historyChatMessage.add(liveMessage)
                    }

                    type == "cancelledPlaceBid" -> {
                        liveMessage.type = "cancelledPlaceBid"
                        liveMessage.content = content
                        liveMessage.createDate =
                            ECSuperTimeUtils.getEpochSecondFromIsoInstantString(createDate) * 1000
                        historyChatMessage.add(liveMessage)
                    }
                }
            }
            // Emits even when the page is null or empty, so every attempted page signals once.
            collector.emit(Unit)
            if (data?.pagination?.nextOffset == null) {
                return
            }
        }
    }
}
