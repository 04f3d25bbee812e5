/*
 * Constraint lambda that pins a composable to all four parent edges, with 20.dp top and bottom
 * margins and 16.dp start and end margins.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

internal class BatchEditPanelTitleBarConstraints : ((ConstrainScope) -> Unit) {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.apply {
            // With both top and bottom linked, the item is centred vertically between the margins.
            top.linkTo(parent.top, margin = 20.dp)
            bottom.linkTo(parent.bottom, margin = 20.dp)
            start.linkTo(parent.start, margin = 16.dp)
            end.linkTo(parent.end, margin = 16.dp)
        }
    }
}
