/*
 * Forwards each first-visible-item index it receives to the view model's
 * onFirstVisibleItemChanged, so it can be passed wherever an (Int) -> Unit is expected.
 */
package com.yahoo.mobile.client.android.ecauction.composable.imageSearch

import com.yahoo.mobile.client.android.ecauction.viewmodel.AucImageSearchResultViewModel

internal class FirstVisibleItemChangedHandler(
    private val viewModel: AucImageSearchResultViewModel,
) : (Int) -> Unit {
    @Suppress("NOTHING_TO_INLINE")
    override fun invoke(
        it: Int,
    ) = viewModel.onFirstVisibleItemChanged(it)
}
