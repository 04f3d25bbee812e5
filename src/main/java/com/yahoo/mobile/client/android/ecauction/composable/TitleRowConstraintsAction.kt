/*
 * Lays out a row below a title and to the left of a button, stretching across the space between
 * them.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

private class TitleRowConstraintsAction(
    private val titleRef: ConstrainedLayoutReference,
    private val buttonRef: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        // fillToConstraints makes the width span from the parent's start to the button's start
        // instead of wrapping the content.
        constrainScope.width = Dimension.fillToConstraints
        constrainScope.top.linkTo(
            titleRef.bottom,
            8.dp,
        )
        constrainScope.start.linkTo(constrainScope.parent.start)
        constrainScope.end.linkTo(buttonRef.start)
    }
}
