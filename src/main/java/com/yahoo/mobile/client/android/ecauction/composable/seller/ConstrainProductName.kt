/*
 * Places a composable 8 dp below the bottom of a referenced element. It sits between two vertical
 * guidelines and is pushed toward the start side.
 */
package com.yahoo.mobile.client.android.ecauction.composable.seller

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope
import androidx.constraintlayout.compose.Dimension

/**
 * 與 productNameRef bottom 對齊
 * 再置於左右 guideline 之間並靠 start 對齊
 */
private class ConstrainProductName(
    private val productNameRef: ConstrainedLayoutReference,
    private val startGuideline: ConstraintLayoutBaseScope.VerticalAnchor,
    private val endGuideline: ConstraintLayoutBaseScope.VerticalAnchor,
) : (ConstrainScope) -> Unit {
    override fun invoke(constraint: ConstrainScope) {
        // preferredWrapContent lets the width follow the content, but shrinks it to fit between
        // the guidelines when the content is wider.
        constraint.width = Dimension.preferredWrapContent

        constraint.top.linkTo(
            productNameRef.bottom,
            8.dp
        )
        // A bias of 0 puts all leftover horizontal space on the end side, so short content sits
        // flush against startGuideline instead of being centered.
        constraint.linkTo(startGuideline, endGuideline, bias = 0f)
    }
}
