/*
 * Click callback that deliberately does nothing when invoked.
 */
package com.yahoo.mobile.client.android.ecauction.composable

internal object ListingSpecClickNoOp : () -> Unit {
    override fun invoke() = Unit
}
