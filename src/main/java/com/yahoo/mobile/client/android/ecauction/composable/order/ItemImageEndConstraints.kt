/*
 * Places a view's end on the end guideline and its bottom level with the item image's bottom edge.
 * Width and top are left to the view's own measurement.
 */
package com.yahoo.mobile.client.android.ecauction.composable.order

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope.VerticalAnchor

internal class ItemImageEndConstraints(
    private val endGuideline: VerticalAnchor,
    private val itemImageRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.end.linkTo(endGuideline)
        constrainAs.bottom.linkTo(itemImageRef.bottom)
    }
}
