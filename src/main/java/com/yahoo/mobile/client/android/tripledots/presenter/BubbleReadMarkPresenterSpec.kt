/*
 * Holds only whether the read mark beside a bubble is shown.
 */
package com.yahoo.mobile.client.android.tripledots.presenter

data class BubbleReadMarkPresenterSpec(
    val isVisible: Boolean
)
