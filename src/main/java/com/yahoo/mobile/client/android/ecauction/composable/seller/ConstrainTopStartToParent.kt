/*
 * Stateless singleton constraint block that pins a composable to the parent's top-start corner. It
 * needs no references, so one shared instance serves every call site.
 */
package com.yahoo.mobile.client.android.ecauction.composable.seller

import androidx.constraintlayout.compose.ConstrainScope

/**
 * 與 parent top start 對齊
 */
private object ConstrainTopStartToParent : (ConstrainScope) -> Unit {
    override fun invoke(constraint: ConstrainScope) {
        constraint.top.linkTo(constraint.parent.top)
        constraint.start.linkTo(constraint.parent.start)
    }
}
