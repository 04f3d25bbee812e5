package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.monocle.model.MNCProduct

import kotlinx.coroutines.flow.FlowCollector

/** Collects MNC view also view listings and sets the live data **/
private class ViewAlsoViewCollector(private val viewModel: AucItemPageViewModelV2): FlowCollector<List<MNCProduct>> {
    override suspend fun emit(value: List<MNCProduct>) {
        // Reset runs before the LiveData update, and setting value requires collecting on the main
        // thread.
        viewModel.resetViewAlsoViewListings(value)
        viewModel._viewAlsoViewListingsLiveData.value = value
    }
}
