/*
 * Anchors a view near the end guideline and the item image's bottom. Negative margins push the
 * view outward, past both anchors.
 */
package com.yahoo.mobile.client.android.ecauction.composable.order

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope.VerticalAnchor

internal class ItemImageOffsetConstraints(
    private val endGuideline: VerticalAnchor,
    private val itemImageRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        // The end sits 14.dp past the guideline, and the bottom sits 12.dp below the image's
        // bottom.
        constrainAs.end.linkTo(endGuideline, margin = (-14).dp)
        constrainAs.bottom.linkTo(itemImageRef.bottom, margin = (-12).dp)
    }
}
