/*
 * Anchors a composable's bottom to a horizontal guideline. Its width spans from the end edge of a
 * referenced element to a vertical guideline, filling the space after that element.
 */
package com.yahoo.mobile.client.android.ecauction.composable.seller

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope
import androidx.constraintlayout.compose.Dimension

/**
 * 與 bottomGuideline、stockNumRef end 對齊
 * 再與 endGuideline 對齊
 */
private class ConstrainStockNum(

    private val bottomGuideline: ConstraintLayoutBaseScope.HorizontalAnchor,
    private val stockNumRef: ConstrainedLayoutReference,
    private val endGuideline: ConstraintLayoutBaseScope.VerticalAnchor
) : (ConstrainScope) -> Unit {
    override fun invoke(constraint: ConstrainScope) {
        constraint.bottom.linkTo(bottomGuideline)
        constraint.start.linkTo(stockNumRef.end)
        constraint.end.linkTo(endGuideline)
        // fillToConstraints makes the width exactly the gap between stockNumRef's end and
        // endGuideline, so the width changes whenever that element's size changes.
        constraint.width = Dimension.fillToConstraints
    }
}
