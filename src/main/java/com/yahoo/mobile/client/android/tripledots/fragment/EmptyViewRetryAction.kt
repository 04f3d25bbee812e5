package com.yahoo.mobile.client.android.tripledots.fragment

import android.view.View

/**
 * Retry action for the error empty view.
 */
private class EmptyViewRetryAction(
    private val fragment: ChannelFragment
) : Function1<View, Unit> {
    /**
     * Starts the refresh, then clears the error empty view by passing null.
     */
    override fun invoke(view: View) {
        fragment.viewModel.refreshChannelData()
        fragment.displayEmptyView(null)
    }
}
