/*
 * Positions a view 4.dp below the view referenced by statusRef, inside the band between the middle
 * and end guidelines.
 */
package com.yahoo.mobile.client.android.ecauction.composable.order

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope.VerticalAnchor
import androidx.constraintlayout.compose.Dimension

internal class StatusConstraints(
    private val statusRef: ConstrainedLayoutReference,
    private val middleGuideline: VerticalAnchor,
    private val endGuideline: VerticalAnchor
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        // The view takes its content width but shrinks to fit the constrained span when the
        // content is wider.
        constrainAs.width = Dimension.preferredWrapContent

        constrainAs.top.linkTo(statusRef.bottom, margin = 4.dp)

        constrainAs.start.linkTo(middleGuideline)
        constrainAs.end.linkTo(endGuideline)
        // The start and end are linked again here with a 12.dp end margin, so the usable span ends
        // 12.dp before the end guideline.
        constrainAs.linkTo(
            start = middleGuideline,
            end = endGuideline,
            endMargin = 12.dp,
            bias = 0f, // Keep to the start when narrower than the available space.
        )
    }
}
