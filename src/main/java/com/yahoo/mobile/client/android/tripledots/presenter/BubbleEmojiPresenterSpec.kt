package com.yahoo.mobile.client.android.tripledots.presenter

import com.yahoo.mobile.client.android.tripledots.model.TDSMessage

/**
 * @param isVisible whether the emoji dashboard under the card shows (reactions or read analytics)
 * @param showIndicator whether the add-emoji button shows
 */
data class BubbleEmojiPresenterSpec(
    val isVisible: Boolean,
    val showIndicator: Boolean,
    val showEmoji: Boolean,
    val showReadAnalytics: Boolean,
    val message: TDSMessage?
)
