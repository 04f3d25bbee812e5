/*
 * A constraint block that pins a composable's top to one horizontal guideline and stretches its
 * width across the span between two vertical guidelines.
 */
package com.yahoo.mobile.client.android.ecauction.composable.seller

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope
import androidx.constraintlayout.compose.Dimension

/**
 * 與 topGuideline 對齊，填滿左右 guideline 之間
 */
private class ConstrainFillWidthBetweenGuidelines(
    private val startGuideline: ConstraintLayoutBaseScope.VerticalAnchor,
    private val endGuideline: ConstraintLayoutBaseScope.VerticalAnchor,
    private val topGuideline: ConstraintLayoutBaseScope.HorizontalAnchor,
) : (ConstrainScope) -> Unit {
    override fun invoke(constraint: ConstrainScope) {
        constraint.start.linkTo(startGuideline)
        constraint.end.linkTo(endGuideline)
        constraint.top.linkTo(topGuideline)
        // fillToConstraints sets the width to the distance between the start and end links above,
        // so both links are required. Without it, the composable keeps its own width and is
        // centered between the guidelines.
        constraint.width = Dimension.fillToConstraints
    }
}
