/*
 * Stateless singleton constraint block that pins a composable to the parent's bottom-end corner.
 * It needs no references, so one shared instance serves every call.
 */
package com.yahoo.mobile.client.android.ecauction.composable.seller

import androidx.constraintlayout.compose.ConstrainScope

/**
 * 與 parent end bottom 對齊
 */
private object ConstrainToParentEnd : (ConstrainScope) -> Unit {
    override fun invoke(constraint: ConstrainScope) {
        constraint.end.linkTo(constraint.parent.end)
        constraint.bottom.linkTo(constraint.parent.bottom)
    }
}
