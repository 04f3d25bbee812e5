/*
 * Feeds chat room names, built from the latest identity and refreshed room, to a
 * StartPresentingStringCollector.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.view.LivePlayerForViewerView
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import io.privobex.android.sdk.authentication.identity.Identity
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine

/**
 * Emits only after both flows have produced a value; an upstream error is turned to text and ends
 * the flow, while errors thrown by the collector still propagate.
 */
internal suspend fun <T : LivePlayerForViewerView> startPresentingRoomCollection(
    presenter: AucLivePlayerForViewerPresenter<T>,
    liveRoom: ECLiveRoom?,
    getIdentityFlow: SharedFlow<Identity>,
    refreshRoomFlow: SharedFlow<ECLiveRoom>
) = getIdentityFlow.combine(refreshRoomFlow, ::startPresentingChatRoomName)
    .catch { e -> startPresentingLogError(e) }
    .collect(StartPresentingStringCollector(presenter, liveRoom))
