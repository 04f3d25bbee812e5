/*
 * Builds the constraint block that ConstraintLayout applies to one view. The block puts the view
 * on the top guideline, in the span between the middle guideline and the start edge of the view
 * referenced by cvsIconRef.
 */
package com.yahoo.mobile.client.android.ecauction.composable.order

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope.HorizontalAnchor
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope.VerticalAnchor
import androidx.constraintlayout.compose.Dimension

internal class CvsIconConstraints(
    private val topGuideline: HorizontalAnchor,
    private val middleGuideline: VerticalAnchor,
    private val cvsIconRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(topGuideline)

        // Fill the space between the middle guideline and the CVS icon.
        constrainAs.start.linkTo(middleGuideline)
        // The 12.dp margin keeps a gap before that view's start edge.
        constrainAs.end.linkTo(cvsIconRef.start, margin = 12.dp)
        // The width is the span between the linked start and end anchors, minus the margin, not
        // the content's own width.
        constrainAs.width = Dimension.fillToConstraints
    }
}
