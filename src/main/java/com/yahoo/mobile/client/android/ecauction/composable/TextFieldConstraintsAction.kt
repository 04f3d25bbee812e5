/*
 * Places a composable beside a text field: its top and bottom match the field's, it starts after
 * the field's end, and it ends at the parent's end.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class TextFieldConstraintsAction(
    private val textFieldRef: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.top.linkTo(textFieldRef.top)
        constrainScope.bottom.linkTo(textFieldRef.bottom)
        // The 12 dp margin leaves a gap after the field.
        constrainScope.start.linkTo(
            textFieldRef.end,
            12.dp,
        )
        constrainScope.end.linkTo(constrainScope.parent.end)
    }
}
