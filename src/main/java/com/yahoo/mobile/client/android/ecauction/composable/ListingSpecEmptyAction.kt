/*
 * Action that does nothing when invoked.
 */
package com.yahoo.mobile.client.android.ecauction.composable

internal object ListingSpecEmptyAction : () -> Unit {
    override fun invoke() = Unit
}
