/*
 * Stretches a view between the start and end guidelines and pins it 12.dp above the parent's
 * bottom. It sets no top constraint.
 */
package com.yahoo.mobile.client.android.ecauction.composable.order

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope.VerticalAnchor
import androidx.constraintlayout.compose.Dimension

internal class FillWidthBottomConstraints(
    private val startGuideline: VerticalAnchor,
    private val endGuideline: VerticalAnchor
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        // This relies on start and end both being linked below, so the width equals the gap
        // between the two guidelines.
        constrainAs.width = Dimension.fillToConstraints
        constrainAs.start.linkTo(startGuideline)
        constrainAs.end.linkTo(endGuideline)
        constrainAs.bottom.linkTo(constrainAs.parent.bottom, margin = 12.dp)
    }
}
