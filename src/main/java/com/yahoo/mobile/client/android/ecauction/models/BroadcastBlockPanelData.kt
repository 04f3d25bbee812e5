/*
 * Mutable holder for a broadcast block panel's text resource ids, button link and subscribe
 * action; defaults are zero, empty and UNDEFINED.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucChatChannelViewModel

@Keep
data class BroadcastBlockPanelData(
    var descStringRes: Int = 0,
    var btnTextStringRes: Int = 0,
    var btnLink: String = "",
    var btnAction: AucChatChannelViewModel.SubscribeState = AucChatChannelViewModel.SubscribeState.UNDEFINED
)
