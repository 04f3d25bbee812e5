/*
 * Anchors a composable's bottom to a horizontal guideline. Its width spans from a vertical
 * guideline to the start edge of a referenced element, filling the space before that element.
 */
package com.yahoo.mobile.client.android.ecauction.composable.seller

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope
import androidx.constraintlayout.compose.Dimension

/**
 * 與 bottomGuideline bottom 對齊
 * 再與 startGuideline, soldNumRef start 對齊
 */
private class ConstrainSoldNum(
    private val bottomGuideline: ConstraintLayoutBaseScope.HorizontalAnchor,
    private val startGuideline: ConstraintLayoutBaseScope.VerticalAnchor,
    private val soldNumRef: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(constraint: ConstrainScope) {
        constraint.bottom.linkTo(bottomGuideline)
        constraint.start.linkTo(startGuideline)
        constraint.end.linkTo(soldNumRef.start)
        // With fillToConstraints, the width equals the gap between startGuideline and soldNumRef's
        // start, so it shrinks as that element widens.
        constraint.width = Dimension.fillToConstraints
    }
}
