package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble

// Matches every bubble.
internal val AllBubblesVisible: (MessageBubble) -> Boolean = { _ -> true }
