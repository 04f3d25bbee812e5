/*
 * Constraint block that places an element 4 dp below the seller-and-price reference, starting at
 * the middle guideline, with its bottom linked to the timestamp's top.
 */
package com.yahoo.mobile.client.android.ecauction.composable.order

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope

internal class AucOrderInformationPriceConstraints(
    private val sellerAndPriceRef: ConstrainedLayoutReference,
    private val middleGuideline: ConstraintLayoutBaseScope.VerticalAnchor,
    private val timestampRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {

    override fun invoke(constraint: ConstrainScope) {
        constraint.top.linkTo(sellerAndPriceRef.bottom, margin = 4.dp)
        constraint.start.linkTo(middleGuideline)
        // With both top and bottom linked, it is centered between those anchors at the default
        // bias.
        constraint.bottom.linkTo(timestampRef.top)
    }
}
