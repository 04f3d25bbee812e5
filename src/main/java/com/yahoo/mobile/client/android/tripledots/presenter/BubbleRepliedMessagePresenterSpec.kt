package com.yahoo.mobile.client.android.tripledots.presenter

import com.yahoo.mobile.client.android.tripledots.ui.spec.ReplyMessageViewUiSpec

/**
 * @param needRequestReplySpec the bubble replies to a message whose spec is not known yet
 */
internal data class BubbleRepliedMessagePresenterSpec(
    val isVisible: Boolean,
    val needRequestReplySpec: Boolean,
    val uiSpec: ReplyMessageViewUiSpec?,
    val isSentByMe: Boolean
)
