/*
 * Pins a view's top to the top guideline and its end to the end guideline. Its start, bottom and
 * size are left to its content, so it sits in the corner that these guidelines mark.
 */
package com.yahoo.mobile.client.android.ecauction.composable.order

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope.HorizontalAnchor
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope.VerticalAnchor

internal class TopEndConstraints(
    private val topGuideline: HorizontalAnchor,
    private val endGuideline: VerticalAnchor
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(topGuideline)
        constrainAs.end.linkTo(endGuideline)
    }
}
