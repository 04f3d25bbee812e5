/*
 * Item-click callback that ignores its index and text.
 */
package com.yahoo.mobile.client.android.ecauction.composable

internal object ListingSpecPreviewNoOp : (Int, String) -> Unit {
    override fun invoke(index: Int, spec: String) = Unit
}
