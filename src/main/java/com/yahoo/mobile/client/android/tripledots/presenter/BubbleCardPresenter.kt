/*
 * Applies a BubbleCardPresenterSpec to a message bubble's views. It sets margins and start/end
 * padding on the row and a top margin, corner radii and alpha on the rounded container. It also
 * sets activated/selected states on the content wrapper for reply styling.
 */
package com.yahoo.mobile.client.android.tripledots.presenter

import android.view.View
import android.view.ViewGroup

import com.yahoo.mobile.client.android.tripledots.ui.RoundConstraintLayout

class BubbleCardPresenter(private val spec: BubbleCardPresenterSpec) {
    fun bindTo(
        holderItemView: View,
        roundedContainerView: RoundConstraintLayout,
        contentWrapperView: View
    ) {
        // region bind root
        val rootLayoutParams = holderItemView.layoutParams as ViewGroup.MarginLayoutParams
        // The cast above requires the parent to give MarginLayoutParams; any other type throws
        // ClassCastException.
        rootLayoutParams.topMargin = spec.rootTopMargin
        rootLayoutParams.bottomMargin = spec.rootBottomMargin
        // Reassigning layoutParams makes the view request a layout so the new margins take effect.
        holderItemView.layoutParams = rootLayoutParams
        // Only start and end padding come from the spec, and they follow layout direction. Top and
        // bottom keep the view's current values.
        holderItemView.setPaddingRelative(
            spec.containerStartPadding,
            holderItemView.paddingTop,
            spec.containerEndPadding,
            holderItemView.paddingBottom
        )
        // endregion

        // region bind content
        val contentLayoutParams =
            roundedContainerView.layoutParams as ViewGroup.MarginLayoutParams
        contentLayoutParams.topMargin = spec.contentTopMargin
        roundedContainerView.layoutParams = contentLayoutParams

        roundedContainerView.setRadius(
            topLeft = spec.contentCornerRadiusTopLeft,
            topRight = spec.contentCornerRadiusTopRight,
            bottomLeft = spec.contentCornerRadiusBottomLeft,
            bottomRight = spec.contentCornerRadiusBottomRight
        )

        roundedContainerView.alpha = spec.contentAlpha
        // endregion

        // region bind reply message view
        if (spec.showReplyMessage) {
            contentWrapperView.isActivated = true
            // When a reply is shown, selected marks a bubble from someone else and unselected
            // marks my own.
            contentWrapperView.isSelected = !spec.isSentByMe
        } else {
            // Only activated is reset here; selected keeps whatever value it had before.
            contentWrapperView.isActivated = false
        }
        // endregion
    }
}
