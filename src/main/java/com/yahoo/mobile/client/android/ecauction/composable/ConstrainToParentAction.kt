/*
 * Pins a composable's top and start edges to its parent's, leaving its bottom, end and size
 * unconstrained.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.constraintlayout.compose.ConstrainScope

private object ConstrainToParentAction : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.top.linkTo(constrainScope.parent.top)
        constrainScope.start.linkTo(constrainScope.parent.start)
    }
}
