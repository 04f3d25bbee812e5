/*
 * Hands each room from the shared flow to PagerInitCollector, which initializes the presenter's
 * pager.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import kotlinx.coroutines.flow.SharedFlow

internal suspend fun collectPagerInit(
    createRoomFlow: SharedFlow<ECLiveRoom>,
    presenter: AucLivePlayerForHostPresenter
) {
    // Never returns normally, because shared flows never complete.
    createRoomFlow
        .collect(PagerInitCollector(presenter))
}
