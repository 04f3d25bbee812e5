/*
 * Pages through the live message history and sorts each parsed message into the chat list or the
 * sticky list. It emits once per page, so a collector can refresh while data arrives. Paging
 * starts at page 1, asks for 100 messages per page in ascending order, and stops after the first
 * page that returns fewer than 100.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecauction.models.LiveMessage
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils
import com.yahoo.mobile.client.android.libs.live.LiveMessageManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

internal suspend fun FlowCollector<Unit>.historyMessageFlow(
    presenter: AucLivePlayerForViewerPresenter<*>,
    historyStickyMessage: MutableList<LiveMessage>,
    historyChatMessage: MutableList<LiveMessage>
) {

    // Fetch pages until one comes back with fewer messages than the page size
    for (i in 1 until Int.MAX_VALUE) {
        // A failed request or a null message manager yields an empty page, which is under 100, so
        // the loop ends after one more emit.
        val histories = runCatching {
            val request = LiveMessageManager.LiveMessageRequestBuilder()
                .also {
                    it.perPage(100)
                    it.earliestDate(0L)
                    it.page(i)
                    it.order("order_ascend")
                }
                .build()

            presenter.liveMsgManager?.getMessage(request).orEmpty()
        }.getOrElse { emptyArray() }

        for (initMessage in histories) {
            val liveMessage = withContext(Dispatchers.IO) {
                GsonUtils.fromJson(
                    initMessage.text,
                    object : TypeToken<LiveMessage>() {},
                    ECSuperGsonRegistry.gson
                )
            }

            if (liveMessage == null) {
                continue
            }

            // Chat types take their create date and creator from the raw record; sticky types go
            // through the presenter's transform and are dropped on null; other types are skipped.
            when (liveMessage.type) {
                "userMessage",
                "shareLive",
                "hostMessage" -> {
                    liveMessage.createDate = initMessage.createdDate
                    liveMessage.creator = initMessage.creator
                    historyChatMessage.add(liveMessage)
                }
                "addCart",
                "enterRoom",
                "grabListing",
                "favoriteHost" -> {
                    val stickyMessage = presenter.transformMessageToLiveMessage(initMessage)
                    if (stickyMessage != null) {
                        historyStickyMessage.add(stickyMessage)
                    }
                }
            }
        }

        emit(Unit)

        // Example: 250 messages give pages of 100, 100 and 50, so there are three emits and then a
        // stop.
        if (histories.size < 100) {
            break
        }
    }
}
