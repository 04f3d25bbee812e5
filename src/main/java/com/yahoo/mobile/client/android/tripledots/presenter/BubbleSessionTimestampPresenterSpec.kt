/*
 * Visibility and ready-formatted text of the timestamp above a session.
 */
package com.yahoo.mobile.client.android.tripledots.presenter

data class BubbleSessionTimestampPresenterSpec(
    val isVisible: Boolean,
    val text: String
)
