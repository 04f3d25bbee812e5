/*
 * Links all four edges of a composable to the matching edges of the item image reference.
 */
package com.yahoo.mobile.client.android.ecauction.composable.seller

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * 與 itemImageRef top bottom start end 對齊
 */
private class ConstrainToItemImage(
    private val itemImageRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    /**
     * No width or height is set here, so these opposing links center the composable over the image
     * rather than stretching it to the image's size.
     */
    override fun invoke(constraint: ConstrainScope) {
        constraint.bottom.linkTo(itemImageRef.bottom)
        constraint.end.linkTo(itemImageRef.end)
        constraint.top.linkTo(itemImageRef.top)
        constraint.start.linkTo(itemImageRef.start)
    }
}
