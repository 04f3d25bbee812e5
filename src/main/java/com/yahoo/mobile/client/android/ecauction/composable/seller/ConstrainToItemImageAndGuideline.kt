/*
 * Centers a composable horizontally on the item image reference and rests its bottom on a
 * horizontal guideline.
 */
package com.yahoo.mobile.client.android.ecauction.composable.seller

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope

/**
 * 與 itemImageRef start, end 對齊
 * 再來就是與 bottomGuideline 對齊
 */
private class ConstrainToItemImageAndGuideline(
    private val itemImageRef: ConstrainedLayoutReference,
    private val bottomGuideline: ConstraintLayoutBaseScope.HorizontalAnchor,
) : (ConstrainScope) -> Unit {
    /**
     * Start and end are both tied to the image with no width set, so the composable keeps its own
     * width and is centered on the image's horizontal span.
     */
    override fun invoke(constraint: ConstrainScope) {
        constraint.end.linkTo(itemImageRef.end)
        constraint.start.linkTo(itemImageRef.start)

        // Only the bottom edge is linked vertically, so the top edge stays free and the
        // composable's height extends upward from the guideline.
        constraint.bottom.linkTo(bottomGuideline)
    }
}
