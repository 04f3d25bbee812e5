/*
 * Spans a view from the middle guideline to the end guideline and aligns its bottom with the
 * bottom of the item image reference. The view therefore shares the image's bottom edge.
 */
package com.yahoo.mobile.client.android.ecauction.composable.order

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope.VerticalAnchor
import androidx.constraintlayout.compose.Dimension

internal class ItemImageFillConstraints(
    private val middleGuideline: VerticalAnchor,
    private val endGuideline: VerticalAnchor,
    private val itemImageRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        // The width comes from the two guidelines, not from the content.
        constrainAs.width = Dimension.fillToConstraints
        constrainAs.start.linkTo(middleGuideline)
        constrainAs.end.linkTo(endGuideline)
        constrainAs.bottom.linkTo(itemImageRef.bottom)
    }
}
