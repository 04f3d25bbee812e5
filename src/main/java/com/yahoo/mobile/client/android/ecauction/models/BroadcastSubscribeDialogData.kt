/*
 * Mutable holder for a subscribe dialog's state, title and description resource ids, and its
 * positive and negative button labels and links.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucChatChannelViewModel

@Keep
data class BroadcastSubscribeDialogData(
    var subscribeState: AucChatChannelViewModel.SubscribeState = AucChatChannelViewModel.SubscribeState.UNDEFINED,
    var titleStringRes: Int = 0,
    var descStringRes: Int = 0,
    var posBtnTextStringRes: Int = 0,
    var negBtnTextStringRes: Int = 0,
    var posBtnLink: String = "",
    var negBtnLink: String = ""
)
