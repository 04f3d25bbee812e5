/*
 * Carries the values BubbleCardPresenter applies to one bubble. Margins and paddings are pixel
 * ints passed straight to views, and radii are floats for RoundConstraintLayout.
 */
package com.yahoo.mobile.client.android.tripledots.presenter

data class BubbleCardPresenterSpec(
    val rootTopMargin: Int,
    val rootBottomMargin: Int,
    val contentTopMargin: Int,
    val contentAlpha: Float,
    val contentCornerRadiusTopLeft: Float,
    val contentCornerRadiusTopRight: Float,
    val contentCornerRadiusBottomRight: Float,
    val contentCornerRadiusBottomLeft: Float,
    val showReplyMessage: Boolean,
    val isSentByMe: Boolean,
    val containerStartPadding: Int = 0,
    val containerEndPadding: Int = 0
)
