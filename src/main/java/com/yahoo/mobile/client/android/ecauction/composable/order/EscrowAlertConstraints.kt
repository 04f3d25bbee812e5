/*
 * Constrains a view to the top and start guidelines. It picks the bottom anchor from the state:
 * the escrow alert's top edge when that alert is shown, and otherwise the parent's bottom.
 */
package com.yahoo.mobile.client.android.ecauction.composable.order

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope.HorizontalAnchor
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope.VerticalAnchor

internal class EscrowAlertConstraints(
    private val topGuideline: HorizontalAnchor,
    private val startGuideline: VerticalAnchor,
    private val state: AucOrderInformationState,
    private val escrowAlertRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(topGuideline)
        constrainAs.start.linkTo(startGuideline)
        // The 12.dp margin applies to both branches. When needToShowEscrowAlert is false,
        // escrowAlertRef is not linked at all.
        constrainAs.bottom.linkTo(
            anchor = if (state.needToShowEscrowAlert) {
                escrowAlertRef.top
            } else {
                constrainAs.parent.bottom
            },
            margin = 12.dp,
        )
    }
}
