/*
 * Holds whether the retry icon shows, which is true for bubbles that failed to send.
 */
package com.yahoo.mobile.client.android.tripledots.presenter

data class BubbleRetryIndicatorPresenterSpec(
    val isVisible: Boolean
)
