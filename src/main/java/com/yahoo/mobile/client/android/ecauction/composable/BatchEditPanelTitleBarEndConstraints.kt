/*
 * Constraint lambda that anchors a composable to the parent's end with a 16.dp margin, centred
 * vertically between 20.dp margins.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

internal class BatchEditPanelTitleBarEndConstraints : ((ConstrainScope) -> Unit) {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.apply {
            top.linkTo(parent.top, margin = 20.dp)
            bottom.linkTo(parent.bottom, margin = 20.dp)
            // Without a start link, the item sits against the end instead of spanning the width.
            end.linkTo(parent.end, margin = 16.dp)
        }
    }
}
