/*
 * Holds what the created timestamp view shows: whether it is visible, and its text.
 */
package com.yahoo.mobile.client.android.tripledots.presenter

data class BubbleCreatedTimestampPresenterSpec(
    val isVisible: Boolean,
    val text: String
)
