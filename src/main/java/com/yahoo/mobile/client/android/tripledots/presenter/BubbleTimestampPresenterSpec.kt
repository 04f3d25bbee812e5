/*
 * Visibility and hour-minute text of the time under one bubble.
 */
package com.yahoo.mobile.client.android.tripledots.presenter

data class BubbleTimestampPresenterSpec(
    val isVisible: Boolean,
    val text: String
)
