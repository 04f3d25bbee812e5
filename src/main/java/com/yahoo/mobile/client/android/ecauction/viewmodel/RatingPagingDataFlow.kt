package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.paging.PagingData

import com.yahoo.mobile.client.android.ecauction.models.ECRatings
import com.yahoo.mobile.client.android.ecauction.models.repositories.RatingUiModel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Turns each page of raw ratings into UI models for the view model's order view type.
class RatingPagingDataFlow(
    private val upstream: Flow<PagingData<ECRatings>>,
    val viewModel: RatingListFragmentViewModel
): Flow<PagingData<RatingUiModel>> {

    /**
     * Each collection starts a new upstream collection, so every collector gets its own mapping
     * pass instead of sharing one.
     */
    override suspend fun collect(collector: FlowCollector<PagingData<RatingUiModel>>) {
        upstream.collect(RatingPagingDataCollector(collector, this))
    }
}
