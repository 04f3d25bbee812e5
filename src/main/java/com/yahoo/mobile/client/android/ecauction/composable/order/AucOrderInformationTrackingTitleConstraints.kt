/*
 * Constraint block that places an element right after the tracking-number title reference, on the
 * same row.
 */
package com.yahoo.mobile.client.android.ecauction.composable.order

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class AucOrderInformationTrackingTitleConstraints(
    private val trackingNumberTitleRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {

    override fun invoke(constraint: ConstrainScope) {

        // Linking to both the title's top and its bottom centers it vertically on the title at the
        // default bias.
        constraint.top.linkTo(trackingNumberTitleRef.top)

        constraint.start.linkTo(trackingNumberTitleRef.end)

        constraint.bottom.linkTo(trackingNumberTitleRef.bottom)
    }
}
