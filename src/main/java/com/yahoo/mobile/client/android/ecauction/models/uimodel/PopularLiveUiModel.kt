/*
 * Wraps one live room so it can be shown as a popular-live list item.
 */
package com.yahoo.mobile.client.android.ecauction.models.uimodel

import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom

data class PopularLiveUiModel(
    val liveRoom: ECLiveRoom
)
