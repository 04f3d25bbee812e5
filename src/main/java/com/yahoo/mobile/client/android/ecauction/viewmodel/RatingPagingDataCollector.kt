/*
 * Sits between the paging flow and the real collector. It maps each PagingData of ECRatings to
 * RatingUiModel and forwards it. RatingPagingDataFlow creates one for each collect, passing itself
 * as owner so the view model's order view type can be reached.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.paging.PagingData
import androidx.paging.map

import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.models.ECRatings
import com.yahoo.mobile.client.android.ecauction.models.repositories.RatingUiModel

import kotlinx.coroutines.flow.FlowCollector

class RatingPagingDataCollector(
    private val collector: FlowCollector<PagingData<RatingUiModel>>,
    private val owner: RatingPagingDataFlow
): FlowCollector<PagingData<ECRatings>> {

    override suspend fun emit(value: PagingData<ECRatings>) {
        val paging = value.map {
            // Read per item from the view model. BUYER wraps the row as Buy and SELLER as Sell.
            val viewType = owner.viewModel.orderViewType
            when (viewType) {
                ECConstants.OrderViewType.BUYER -> RatingUiModel.Buy(
                    it
                )
                ECConstants.OrderViewType.SELLER -> RatingUiModel.Sell(
                    it
                )
            }
        }
        collector.emit(paging)
    }
}
