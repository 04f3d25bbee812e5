package com.yahoo.mobile.client.android.ecauction.fragments

/**
 * No-op block used while waiting for the started state.
 */
@Suppress("EmptyFunctionBlock")
private class AucPostedItemListFragmentShowBidHistory1 : () -> Unit {
    /**
     * Returns Unit and has no side effects, so calling it never changes state.
     */
    override operator fun invoke() = Unit
}
