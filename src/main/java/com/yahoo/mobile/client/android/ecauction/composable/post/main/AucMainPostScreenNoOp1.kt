package com.yahoo.mobile.client.android.ecauction.composable.post.main

/**
 * A no-operation callback used by [AucMainPostScreen].
 */
object AucMainPostScreenNoOp1 : () -> Unit {
    /**
     * As an object, one shared instance serves every caller that passes it.
     */
    override fun invoke() { /* No operation */ }
}
